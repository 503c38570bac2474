/*
 * Lists local snapshots or recorded videos in a two-column grid, chosen by the MediaType in the
 * Input extra, and lets the user open or delete them. loadData reads the folder for the chosen
 * type, sorts it by file name in descending order and, for videos, keeps only .mp4 names before
 * handing the list to LocalMediaListAdapter. updateEmptyView and the total label are refreshed
 * after each load and each deletion. The delete button toggles the adapter into delete mode, where
 * an item's child click asks for confirmation and then removes the file from disk and from the
 * adapter.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.FileUtil;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.adapter.LocalMediaListAdapter;
import com.galsalor.zhihuianfang.ui.widget.GridSpacingItemDecoration;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class LocalMediaListActivity extends BaseActivity {

    /**
     * Selects the folder, title, empty-state placeholder, item viewer and extra deletion for the
     * whole screen.
     */
    public enum MediaType {
        Video,
        Photo
    }

    /**
     * Passed as a serializable intent extra under CustomConst.INPUT_DATA_KEY; a null mediaType
     * matches neither branch anywhere in the activity.
     */
    public static class Input implements Serializable {
        public MediaType mediaType;
    }

    private RecyclerView recyclerView;
    private LocalMediaListAdapter adapter;
    private TextView tvTotalMedia;
    AppCompatImageView ivBack;
    private AppCompatTextView tvTitle;
    Button btnDelete;
    private Input input;
    ViewGroup emptyGroup;
    AppCompatImageView emptyImage;
    AppCompatTextView emptyTitle;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_local_media_list;
    }

    @Override
    protected void initUIComponent() {
        recyclerView = findView(R.id.recyclerView);
        tvTotalMedia = findView(R.id.tv_total);
        ivBack = findView(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        btnDelete = findViewById(R.id.btn_delete);
        emptyGroup = findViewById(R.id.empty_group);
        emptyImage = findViewById(R.id.empty_image);
        emptyTitle = findViewById(R.id.empty_title);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        int spanCount = 2;
        int spacing = 10;
        boolean includeEdge = true;
        // spanCount repeats the grid's column count of 2 for the spacing decoration.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        adapter = new LocalMediaListAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void processLogic() {
        loadData();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(l -> finish());
        btnDelete.setOnClickListener(l -> {
            // The button's selected state doubles as the delete-mode flag; it flips on each tap,
            // and the label switches between the cancel and delete texts.
            btnDelete.setSelected(!btnDelete.isSelected());
            if (btnDelete.isSelected()) {
                btnDelete.setText("取消");
            } else {
                btnDelete.setText("删除");
            }
            // The adapter gets the same flag, and every item is rebound so all visible items
            // switch mode at once.
            adapter.isDelete = btnDelete.isSelected();
            adapter.notifyDataSetChanged();
        });
        adapter.setChildItemClickListener((v, position) -> {
            // position is captured at the click and used only after the user confirms in the
            // dialog.
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("确定要删除吗？")
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction("删除", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            File file = adapter.getData(position);
                            // The file is removed from disk first, then from the list.
                            FileUtil.deleteFileWithPath(file.getPath());
                            if (input.mediaType == MediaType.Video) {
                                // For videos, also deletes the path made by replacing .JPEG and
                                // then .jpg with .mp4; a path containing neither stays unchanged
                                // by the replacement.
                                FileUtil.deleteFileWithPath(file.getPath().replace(".JPEG", ".mp4").replace(".jpg", ".mp4"));
                            }
                            adapter.removeData(position);
                            adapter.notifyDataSetChanged();
                            // Refreshed after removal, so the placeholder appears when the last
                            // item goes and the total drops by one.
                            updateEmptyView();
                            tvTotalMedia.setText("共" + adapter.getData().size() + "张");
                        }
                    })
                    .create(com.qmuiteam.qmui.R.style.QMUI_Dialog).show();
        });
        adapter.setOnItemClickListener((v, i) -> {
            // Photos open the file itself in the photo viewer.
            if (input.mediaType == MediaType.Photo) {

                Intent intent = new Intent(this, BroswerLocalPhotoActivity.class);
                BroswerLocalPhotoActivity.Input input = new BroswerLocalPhotoActivity.Input();
                input.photoFile = adapter.getData(i);
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);

            } else {
                File videoFile = adapter.getData(i);
                Intent intent = new Intent(LocalMediaListActivity.this, BrowserLocalVideoActivity.class);
                BrowserLocalVideoActivity.Input input1 = new BrowserLocalVideoActivity.Input();
                // The video viewer gets the path with any .JPEG or .jpg replaced by .mp4; a path
                // containing neither is passed as it is.
                input1.videoPath = videoFile.getPath().replace(".JPEG", ".mp4").replace(".jpg", ".mp4");
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    private void loadData() {
        // The adapter takes the media type and always starts outside delete mode.
        adapter.mediaType = input.mediaType;
        adapter.isDelete = false;
        if (input.mediaType == MediaType.Photo) {
            tvTitle.setText("本地图片");
            List<File> photos = (List<File>) FileUtil.listPathFiles(Configs.Path.SnapShot);
            // Names are compared with every ':' and '-' removed, in reverse order: 12-30.jpg and
            // 12-05.jpg become 1230.jpg and 1205.jpg, so 12-30.jpg is listed first.
            Collections.sort(photos, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    final String fileName1 = f1.getName().replace(":", "").replace("-", "");
                    final String fileName2 = f2.getName().replace(":", "").replace("-", "");
                    return fileName2.compareTo(fileName1);
                }
            });
            adapter.setData(photos);
        } else if (input.mediaType == MediaType.Video) {
            tvTitle.setText("本地视频");
            List<File> videos = FileUtil.listPathFiles(Configs.Path.LocalVideo);
            PNDLogger.logCustomMessage("videos size:" + videos.size());
            Collections.sort(videos, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    final String fileName1 = f1.getName().replace(":", "").replace("-", "");
                    final String fileName2 = f2.getName().replace(":", "").replace("-", "");
                    return fileName2.compareTo(fileName1);
                }
            });
            PNDLogger.logCustomMessage("videos size:" + videos.size());
            // Keeps only files whose name contains .mp4 anywhere, e.g. clip.mp4 is kept and
            // clip.jpg is dropped.
            List<File> videos2 = videos.stream().filter(new Predicate<File>() {
                @Override
                public boolean test(File f) {
                    if (f.getName().contains(".mp4")) {
                        return true;
                    }
                    return false;
                }
            }).collect(Collectors.toList());
            PNDLogger.logCustomMessage("videos size:" + videos2.size());

            adapter.setData(videos2);
        }
        updateEmptyView();
        // The label shows the list size after loading; the deletion handler rewrites it the same
        // way.
        tvTotalMedia.setText("共" + adapter.getData().size() + "张");
    }

    void updateEmptyView() {
        // The placeholder text and image for the current type are set on every call, and the group
        // is shown only when the list is empty.
        if (input.mediaType == MediaType.Photo) {
            emptyTitle.setText("暂无图片哦");
            emptyImage.setImageResource(R.mipmap.no_local_photo);
        } else if (input.mediaType == MediaType.Video) {
            emptyTitle.setText("暂无录像哦");
            emptyImage.setImageResource(R.mipmap.no_local_video);
        }
        if (adapter.getData().size() > 0) {
            emptyGroup.setVisibility(View.GONE);
        } else {
            emptyGroup.setVisibility(View.VISIBLE);
        }
    }
}
