/*
 * Collects the photos for an insurance application: six required slots in a grid, each with its
 * own hint image, plus a sortable list of extra photos. processLogic creates the slots and splits
 * any photos already held by the InsuranceInfoParam singleton: the first six go into the slots and
 * the rest into the extra list. Tapping an empty slot opens a sheet to shoot or pick one image,
 * and selectedIndex remembers the slot until the picker answers; the delegate callbacks fill the
 * extra list in the same way. The next button refuses to continue until all six slots hold a URL.
 * It then writes the slot photos followed by the extras back to the singleton, first asking for a
 * change reason on change entries, and opens the browse screen with the same input values.
 */
package com.galsalor.zhihuianfang.ui.insurance;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.bumptech.glide.Glide;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kevin.photo_browse.PhotoBrowse;
import com.kevin.photo_browse.ShowType;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.BannerModel;
import com.galsalor.zhihuianfang.ui.adapter.base.CommonAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.message.GlideEngine;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.stx.xhb.xbanner.XBanner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 上传保险照片
 */
public class InsurancePhotoActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {

    //标题栏
    private TitleBar titleBar;

    //固定图片的GridView
    private GridView gv_fixed_photo;

    //可变图片的GridView
    private BGASortableNinePhotoLayout mPhotosSnpl;

    private RecyclerView recyclerView;

    //适配器
    private CommonAdapter<FixedPhotoModel> mAdapter = null;

    //下一步
    private QMUIRoundButton btn_next;


    //页面传入参数
    private Input input;

    //存放固定的图片
    private ArrayList<FixedPhotoModel> fixedPhotoModels;

    //用户点击的GridView上的item
    private int selectedIndex;

    /**
     * Serializable so that getExtraParams can read it back from the intent extra stored under
     * CustomConst.INPUT_DATA_KEY. Its three fields are copied unchanged into the browse screen's
     * Input when the user moves on, so they only pass through this screen.
     */
    public static class Input implements Serializable {
        //页面来源类型
        public InsuranceFromType fromType;
        //终端的id
        public int terminalID;

        public String orderId;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_insurance_photo;
    }

    /**
     * Looks up the views that processLogic and setListener use afterwards, so it has to run before
     * either of them or they would hit null fields.
     */
    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        gv_fixed_photo = findView(R.id.gv_fixed_photo);
        mPhotosSnpl = findView(R.id.snpl_moment_add_photos);
        btn_next = findView(R.id.btn_next);
    }

    @Override
    protected void processLogic() {
        // One slot per hint image. The order of the slots decides which hint, and which example
        // picture in the item-click sheet, belongs to which slot.
        fixedPhotoModels = new ArrayList<>();

        // The last three slots share the same hint image, while the example pictures shown in the
        // item-click handler differ for each of them.
        int[] hint_images = {R.mipmap.ying_ye_zhi_zhao, R.mipmap.men_tou_zhao_pian, R.mipmap.an_fang_she_bei,
                R.mipmap.nei_bu_huan_jing, R.mipmap.nei_bu_huan_jing, R.mipmap.nei_bu_huan_jing};
        for (int i = 0; i < 6; i++) {
            FixedPhotoModel model = new FixedPhotoModel();
            model.havePhoto = false;
            model.hintImage = hint_images[i];
            fixedPhotoModels.add(model);
        }


        // Each slot is bound from its own model. A filled slot shows its photo with a delete icon,
        // and an empty slot shows its hint image and hides the icon.
        mAdapter = new CommonAdapter<FixedPhotoModel>(fixedPhotoModels, R.layout.adapter_insurance_fixed_photo) {
            @Override
            public void bindView(ViewHolder holder, FixedPhotoModel photoModel) {
                ImageView iv_photo = holder.getView(R.id.iv_photo);
                ImageView iv_delete = holder.getView(R.id.iv_delete);

                if (photoModel.havePhoto) {
                    Glide.with(InsurancePhotoActivity.this).load(photoModel.url).into(iv_photo);
                    iv_delete.setVisibility(View.VISIBLE);
                } else {
                    Glide.with(InsurancePhotoActivity.this).load(photoModel.hintImage).into(iv_photo);
                    iv_delete.setVisibility(View.GONE);
                }

                // Deleting only clears the slot's state and redraws it. The slot falls back to its
                // hint image, and because it is now empty, tapping it opens the picker again.
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoModel.havePhoto = false;
                        photoModel.url = null;
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        gv_fixed_photo.setAdapter(mAdapter);

        //从保险信息参数对象中获取图片数组
        ArrayList<String> allPhotos = InsuranceInfoParam.getInstance().getPhotoArray();

        // Restores photos the singleton already holds. With 8 stored paths, indexes 0 to 5 fill
        // the six slots and 6 to 7 go to the extra list. With 4 paths, only slots 0 to 3 are
        // filled and slots 4 and 5 stay empty.
        if (allPhotos != null && allPhotos.size() > 0) {
            ArrayList<String> first_photos = new ArrayList<>();
            ArrayList<String> last_photos = new ArrayList<>();

            if (allPhotos.size() <= 6) {
                // Six or fewer photos are all treated as slot photos, so last_photos stays empty
                // and the extra list is not touched.
                first_photos = allPhotos;
            } else {
                first_photos.addAll(allPhotos.subList(0, 6));
                last_photos.addAll(allPhotos.subList(6, allPhotos.size()));
            }

            // Reading from allPhotos gives the same values as first_photos here, because
            // first_photos holds the first entries of allPhotos in the same order. The loop never
            // runs past index 5.
            for (int i = 0; i < first_photos.size(); i++) {
                FixedPhotoModel fixedPhotoModel = fixedPhotoModels.get(i);
                fixedPhotoModel.havePhoto = true;
                fixedPhotoModel.url = allPhotos.get(i);
            }
            if (first_photos.size() > 0) {
                mAdapter.notifyDataSetChanged();
            }
            if (last_photos.size() > 0) {
                mPhotosSnpl.setData(last_photos);
            }
        }
        // Routes the extra list's add, delete, item-click and exchange events to the delegate
        // methods further down.
        mPhotosSnpl.setDelegate(this);

    }

    @Override
    protected void setListener() {
        //返回
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });


        // Builds the final list with slot URLs in slot order first, then the extras. A slot counts
        // only if havePhoto is set and url is non-null. Fewer than six such slots stops with a
        // toast, so every slot must be filled, while the extras are optional.
        btn_next.setOnClickListener(v -> {
            ArrayList<String> photos = new ArrayList<>();
            for (FixedPhotoModel fixedPhotoModel : fixedPhotoModels) {
                if (fixedPhotoModel.havePhoto) {
                    if (fixedPhotoModel.url != null) {
                        photos.add(fixedPhotoModel.url);
                    }
                }
            }
            if (photos.size() < 6) {
                showToast("必须上传的证明材料没有上传齐全，请补齐证明材料。");
                return;
            }
            ArrayList<String> other_photos = mPhotosSnpl.getData();
            if (other_photos != null && other_photos.size() > 0) {
                photos.addAll(other_photos);
            }
            // Change entries (changeInfo or changePrice) must give a reason first. The singleton
            // is only updated when the dialog is confirmed with non-empty text, so dismissing the
            // dialog leaves the stored reason and photos as they were.
            if (input.fromType == InsuranceFromType.changeInfo || input.fromType == InsuranceFromType.changePrice) {
                //如果是保险变更入口进来的，那么弹出提示对话框，输入变更原因
                DialogTextView dialogTextView = new DialogTextView(this);
                dialogTextView.setTitle("变更原因");
                dialogTextView.listener = new DialogTextView.IDialogTextView() {
                    @Override
                    public void onConfirm(DialogTextView dialog) {
                        String reason = dialog.et_content.getText().toString();
                        if (reason == null || reason.isEmpty()) {
                            showToast("请输入变更原因");
                            return;
                        }
                        //将变更原因设置到保险信息参数对象中
                        InsuranceInfoParam.getInstance().setChangeReason(reason);
                        //将图片设置到保险信息参数对象中
                        InsuranceInfoParam.getInstance().setPhotoArray(photos);
                        Intent intent = new Intent(InsurancePhotoActivity.this, InsuranceInfoBrowseActivity.class);
                        InsuranceInfoBrowseActivity.Input input1 = new InsuranceInfoBrowseActivity.Input();
                        input1.fromType = input.fromType;
                        input1.terminalID = input.terminalID;
                        input1.orderId = input.orderId;
                        intent.putExtra(CustomConst.INPUT_DATA_KEY, input1);
                        startActivity(intent);
                    }
                };
                // The popup is destroyed on dismiss, so each press of next builds a fresh dialog
                // and listener around the photos collected for that press.
                new XPopup.Builder(this)
                        .hasShadowBg(true)
                        .enableDrag(false)
                        .borderRadius(10)
                        .isDestroyOnDismiss(true)
                        .asCustom(dialogTextView)
                        .show();
            } else {
                //将图片设置到保险信息参数对象中
                InsuranceInfoParam.getInstance().setPhotoArray(photos);
                // Every other entry type stores the photos and navigates straight away, passing
                // the same three input fields as the change path.
                Intent intent = new Intent(InsurancePhotoActivity.this, InsuranceInfoBrowseActivity.class);
                InsuranceInfoBrowseActivity.Input input1 = new InsuranceInfoBrowseActivity.Input();
                input1.fromType = input.fromType;
                input1.terminalID = input.terminalID;
                input1.orderId = input.orderId;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input1);
                startActivity(intent);
            }
        });

        // Only empty slots react to a tap. A filled slot has to be cleared with its delete icon
        // before it can be replaced.
        gv_fixed_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FixedPhotoModel fixedPhotoModel = fixedPhotoModels.get(position);
                if (fixedPhotoModel.havePhoto) {
                    //有照片了就无需选择
                } else {
                    // selectedIndex carries the tapped slot into the picker callbacks. Those
                    // callbacks run later and write their result into whichever slot was tapped
                    // last.
                    selectedIndex = position;
                    QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(InsurancePhotoActivity.this);
                    builder.setGravityCenter(true)
                            .setSkinManager(QMUISkinManager.defaultInstance(InsurancePhotoActivity.this))
                            .setTitle("请选择获取照片方式")
                            .setAddCancelBtn(true)
                            .setAllowDrag(false)
                            .setNeedRightMark(false)
                            .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                                @Override
                                public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                                    dialog.dismiss();
                                    // The choice is matched by the item text passed to addItem
                                    // below, so the strings here and there must stay identical or
                                    // neither branch runs.
                                    if (tag.equals("拍照")) {
                                        PictureSelector.create(InsurancePhotoActivity.this)
                                                .openCamera(SelectMimeType.ofImage())
                                                .setOutputCameraDir(Configs.Path.Temp)
                                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                    @Override
                                                    public void onResult(ArrayList<LocalMedia> result) {
                                                        // The camera result's path is stored as it is, and
                                                        // only the first entry of the result fills the slot.
                                                        List<String> paths = result.stream().map(localMedia -> {
                                                            return localMedia.getPath();
                                                        }).collect(Collectors.toList());
                                                        fixedPhotoModels.get(selectedIndex).url = paths.get(0);
                                                        fixedPhotoModels.get(selectedIndex).havePhoto = true;
                                                        mAdapter.notifyDataSetChanged();
                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                });
                                    } else if (tag.equals("从相册获取")) {
                                        // Limited to one image, because a slot holds a single
                                        // photo and only the first result is used.
                                        PictureSelector.create(InsurancePhotoActivity.this)
                                                .openGallery(SelectMimeType.ofImage())
                                                .setImageEngine(GlideEngine.createGlideEngine())
                                                .setMaxSelectNum(1)
                                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                    @Override
                                                    public void onResult(ArrayList<LocalMedia> result) {
                                                        // Gallery paths are parsed as a URI and resolved to
                                                        // a file path through getRealPathFromURI before
                                                        // being stored in the slot.
                                                        List<String> paths = result.stream().map(localMedia -> {
                                                            Uri fileUri = Uri.parse(localMedia.getPath());
                                                            //返回的数据是uri形式的，需要转换成文件的绝对路径
                                                            String path = getRealPathFromURI(App.getAppContext(), fileUri);

                                                            return path;
                                                        }).collect(Collectors.toList());
                                                        fixedPhotoModels.get(selectedIndex).url = paths.get(0);
                                                        fixedPhotoModels.get(selectedIndex).havePhoto = true;
                                                        mAdapter.notifyDataSetChanged();
                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                });
                                    }
                                }
                            });
                    builder.addItem("拍照");
                    builder.addItem("从相册获取");


                    // Builds a banner that shows the example picture for the tapped slot on top of
                    // the sheet. The six examples use the same order as the slots.
                    XBanner banner = new XBanner(InsurancePhotoActivity.this);
                    List<BannerModel> bannerModels = new ArrayList<>();
                    Integer[] res_photos = {R.mipmap.ex_ying_ye_zhi_zhao, R.mipmap.ex_men_tou_zhao_pian, R.mipmap.ex_an_fang_she_bei,
                            R.mipmap.ex_dian_nei_huan_jing_1, R.mipmap.ex_dian_nei_huan_jing_2, R.mipmap.ex_dian_nei_huan_jing_3};
                    // A one-element subList keeps only this slot's example. For example, position
                    // 4 yields ex_dian_nei_huan_jing_2 alone.
                    bannerModels = Arrays.asList(res_photos).subList(position, position + 1).stream().map(e -> {
                        BannerModel model = new BannerModel();
                        // The resource id is stored as text because the model holds a string.
                        // loadBanner and the click handler parse it back to an int.
                        model.setPhoto(e.toString());
                        return model;
                    }).collect(Collectors.toList());

                    banner.setBannerData(bannerModels);
                    // With a single item and both scrolling and autoplay turned off, the banner
                    // stays fixed on this slot's example.
                    banner.setAllowUserScrollable(false);
                    banner.setAutoPlayAble(false);
                    banner.loadImage(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, Object model, View view, int position) {
                            int photo = Integer.valueOf(((BannerModel)model).getPhoto());
                            ((ImageView)view).setImageResource(photo);
                        }
                    });
                    banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                        @Override
                        public void onItemClick(XBanner banner, Object model, View view, int position) {
                            // Tapping the example opens the same resource in the full-screen photo
                            // viewer.
                            int photo = Integer.valueOf(((BannerModel)model).getPhoto());
                            PhotoBrowse.with(InsurancePhotoActivity.this)
                                    .res(photo)
                                    .showType(ShowType.SINGLE_RES)
                                    .show();
                        }
                    });

                    // The banner is 200dp tall and sits 100dp below the top of the sheet's window.
                    // The same params are used again when it is added to that window.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            CommonUtil.dip2px(InsurancePhotoActivity.this,200));
                    params.setMargins(0,CommonUtil.dip2px(InsurancePhotoActivity.this,100),0,0);
                    banner.setLayoutParams(params);
                    banner.setBackgroundColor(Color.RED);

                    QMUIBottomSheet bottomSheet = builder.build();
                    // Touching outside does not dismiss the sheet, so the user must pick a source
                    // or use the cancel button that setAddCancelBtn adds.
                    bottomSheet.setCanceledOnTouchOutside(false);
                    // The banner is added as extra content to the sheet's window rather than to
                    // the sheet's list, so it overlays the sheet's own layout.
                    bottomSheet.getWindow().addContentView(banner, params);
                    bottomSheet.show();

                }
            }
        });

    }

    @Override
    protected void getExtraParams() {
        // input stays null when there is no intent or no extra. The next button reads its fields,
        // so callers must always supply an Input.
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * 通过Uri获取图片的绝对路径
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        // Queries the media store's DATA column for the URI and returns that column from the first
        // row. Any exception, such as a null cursor or an empty result where reading after
        // moveToFirst fails, is printed and turns into null. The cursor is closed on every path.
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 使用BGAPhotoPicker框架选择拍照上传图片
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Called when the extra list's add button is tapped. It offers the same two sources as a
        // slot, but appends every result to the list instead of filling one slot.
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(true)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setTitle("请选择获取照片方式")
                .setAddCancelBtn(true)
                .setAllowDrag(false)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        if (tag.equals("拍照")) {
                            PictureSelector.create(InsurancePhotoActivity.this)
                                    .openCamera(SelectMimeType.ofImage())
                                    .setOutputCameraDir(Configs.Path.Temp)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            // Every path from the camera result is appended,
                                            // wrapped in an ArrayList because addMoreData takes
                                            // one.
                                            List<String> paths = result.stream().map(localMedia -> {
                                                return localMedia.getPath();
                                            }).collect(Collectors.toList());
                                            ArrayList<String> arrayList = new ArrayList<>();
                                            arrayList.addAll(paths);
                                            mPhotosSnpl.addMoreData(arrayList);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }

                                    });
                        } else if (tag.equals("从相册获取")) {
                            PictureSelector.create(InsurancePhotoActivity.this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngine.createGlideEngine())
                                    .setMaxSelectNum(mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount())
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            List<String> paths = result.stream().map(localMedia -> {
                                                Uri fileUri = Uri.parse(localMedia.getPath());
                                                //返回的数据是uri形式的，需要转换成文件的绝对路径
                                                String path = getRealPathFromURI(App.getAppContext(), fileUri);
                                                return path;
                                            }).filter(p -> p != null).collect(Collectors.toList());
                                            ArrayList<String> arrayList = new ArrayList<>();
                                            arrayList.addAll(paths);
                                            mPhotosSnpl.addMoreData(arrayList);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }
                });
        builder.addItem("拍照");
        builder.addItem("从相册获取");

        QMUIBottomSheet bottomSheet = builder.build();
        bottomSheet.setCanceledOnTouchOutside(false);
        bottomSheet.show();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The layout's data only loses the photo when this call removes it at the reported
        // position. The next button reads the list through getData, so it sees the change.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }



    /**
     * State of one required slot. havePhoto decides whether url or hintImage is shown and whether
     * the slot counts toward the six that the next button needs.
     */
    static class FixedPhotoModel {
        String url;
        boolean havePhoto;
        int hintImage;
    }
}
