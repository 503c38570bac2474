/*
 * Shows and edits the zone pictures stored for one terminal, whose ID comes from the "TerminalId"
 * intent extra. loadData fetches a record Id and a single "|"-separated Image string, splits it
 * into imageArray and hands that list to the adapter. A tap on an existing entry opens a viewer,
 * and a tap past the end of the list starts adding a picture. Adding goes through selectPicture, a
 * permission request, the camera or gallery picker, and selectUploadPicture, which uploads the
 * file, appends the returned URL and saves the rejoined string with updatesectorimage. Deleting
 * removes one entry and saves the same way, and each successful save calls loadData again so the
 * list is refreshed from the server.
 */
package com.galsalor.zhihuianfang.ui.Terminal.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.khoiron.actionsheets.ActionSheet;
import com.khoiron.actionsheets.callback.ActionSheetCallBack;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.Terminal.Adapter.PNDSafeAreaPictureRecyclerViewAdapter;
import com.galsalor.zhihuianfang.ui.Terminal.Request.PNDTerminalRequest;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.message.GlideEngine;
import com.galsalor.zhihuianfang.ui.mine.Activity.BroswerLocalPhotoActivity;
import com.galsalor.zhihuianfang.ui.widget.XXPermissions.PermissionInterceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PNDSafeAreaPictureActivity extends BaseActivity {
    /**
     * 标题栏
     */
    private TitleBar mTitleBar;
    private RecyclerView recyclerView;
    private PNDSafeAreaPictureRecyclerViewAdapter mAdapter;
    // 终端ID
    private int TerminalID = 0;
    /**
     * Record Id returned with the picture string and sent back with every update; it stays 0 until
     * a loadData call succeeds.
     */
    private int Id = 0;
    /**
     * Raw picture string from the server, with URLs joined by "|", for example "a.jpg|b.jpg".
     */
    private String Image = "";
    /**
     * Parsed picture URLs, replaced rather than edited on each load; after a non-empty split this
     * is a fixed-size Arrays.asList view, so the add and remove paths work on a copied ArrayList.
     */
    private List<String> imageArray = new ArrayList<>();

    public int getTerminalID() {
        return TerminalID;
    }

    public void setTerminalID(int terminalID) {
        TerminalID = terminalID;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pndsafe_area_picture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取传入的 TerminalId
        TerminalID = getIntent().getIntExtra("TerminalId", 0);
        // initView must run first, because initListener and loadData both use mTitleBar and
        // mAdapter, which it creates.
        initView();
        initListener();
        loadData();
    }

    /**
     * Fetches the terminal's picture record and rebuilds imageArray; it runs at creation and again
     * after every successful upload or delete.
     */
    void loadData(){
        PNDTerminalRequest.getSectorimageInfo(TerminalID, new PNDTerminalRequest.getSectorimageInfoCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                // Only the "Id" and "Image" keys are read and other keys are ignored; a missing
                // key leaves the previous field value in place.
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (key.equals("Id")) {
                        // The numeric Id is expected as a Double, so it is cast and then
                        // truncated, for example 12.0 becomes 12.
                        Id = ((Double)value).intValue();
                    } else if (key.equals("Image")) {
                        // A null value leaves Image null, which the emptiness check below handles.
                        Image = (String)value;
                    }
                }
                PNDLogger.logCustomMessage("loadData: " + map.toString());

                PNDLogger.logCustomObject(Image);
                // 多张图片地址以 | 分隔
                if (Image != null && Image != "" && Image.length() >= 1) {
                    // The pipe is escaped because split takes a regex; "a|b" gives two entries, a
                    // string without "|" gives one, and String.split drops trailing empty parts.
                    imageArray = Arrays.asList(Image.split("\\|"));
                } else {
                    // A null or empty Image gives an empty list, so the adapter shows no stored
                    // pictures.
                    imageArray = new ArrayList<>();
                }

                PNDLogger.logCustomMessage("图片地址：" + imageArray.size());
                PNDLogger.logCustomObject(imageArray.toString());

                // Adapter positions follow the order of imageArray, and the click handlers index
                // imageArray with the positions the adapter reports.
                mAdapter.setImageArray(imageArray);
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the previous imageArray and adapter contents stay unchanged, and only
                // the exception text is shown.
                Toast.makeText(PNDSafeAreaPictureActivity.this,e.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * These BaseActivity hooks are left empty; view setup, listeners and loading are started
     * directly from onCreate.
     */
    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Builds the vertical list and its adapter; mAdapter has to exist before initListener
     * registers the item callbacks on it.
     */
    void initView(){
        // 标题栏ID
        mTitleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recyclerView);
        mAdapter = new PNDSafeAreaPictureRecyclerViewAdapter();
        recyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
    }

    void initListener(){
        // The left title button closes the screen; the right button has no action.
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {

            }
        });

        mAdapter.setmOnItemClickListener(new PNDSafeAreaPictureRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions inside the list are existing pictures, and any other position is
                // treated as a request to add one; with 3 pictures, position 3 opens the picker.
                if (position < imageArray.size()) {
                    // 去到图片浏览
                    Intent intent = new Intent(PNDSafeAreaPictureActivity.this, BroswerLocalPhotoActivity.class);
                    BroswerLocalPhotoActivity.Input data = new BroswerLocalPhotoActivity.Input();
                    data.photoUrl = imageArray.get(position);
                    // The viewer receives the chosen URL inside this Input object under
                    // CustomConst.INPUT_DATA_KEY.
                    intent.putExtra(CustomConst.INPUT_DATA_KEY,data);
                    startActivity(intent);
                } else {
                    selectPicture(position);
                }
            }

            @Override
            public void onItemDeleteClick(int position) {
                // A delete tap outside the current list is ignored.
                if (position < imageArray.size()) {
                    // 删除图片
                    showDeleteConfirmationDialog(position);
                }
            }
        });
    }

    /**
     * Asks for confirmation, then saves the picture string without the entry at position; Cancel
     * changes nothing.
     */
    private void showDeleteConfirmationDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("请问是否删除该防区图?")
                .setPositiveButton("删除", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copying first keeps imageArray untouched and avoids calling remove on a
                        // fixed-size Arrays.asList view.
                        List<String> copyList = new ArrayList<>();
                        for (int i = 0; i < imageArray.size(); i++) {
                            copyList.add(imageArray.get(i));
                        }
                        // remove(int) removes by index, so ["a","b","c"] at position 1 leaves
                        // ["a","c"].
                        copyList.remove(position);
                        // The rejoined string is "a|c" in that example; removing the only picture
                        // sends an empty string.
                        String result = String.join("|", copyList);

                        showLoading();
                        // The whole new list is saved in place of the old one, using Id from the
                        // last loadData.
                        PNDTerminalRequest.updatesectorimage(TerminalID, Id, result, new PNDTerminalRequest.updatesectorimageCallback() {
                            @Override
                            public void onSuccess() {
                                dismissLoading();
                                showToast("删除成功");
                                // Reloading makes imageArray and the adapter match the string the
                                // server now stores.
                                loadData();
                            }

                            @Override
                            public void onFailure(Exception e) {
                                dismissLoading();
                                // On failure nothing is changed locally, so the deleted picture
                                // stays in the list.
                                showToast(e.getMessage());
                                PNDLogger.logCustomMessage(e.getMessage());
                            }
                        });


                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();


    }

    /**
     * Offers camera or gallery; the position is only passed on to selectUploadPicture.
     */
    void selectPicture(int position) {
        ArrayList<String> mArrayList = new ArrayList<>();
        mArrayList.add("拍照");
        mArrayList.add("从相册获取");

        new ActionSheet(this, mArrayList)
                .setTitle("请选择获取照片方式")
                .setCancelTitle("取消")
                .setColorTitleCancel(0xFF196EF5)
                .setColorData(0xFF196EF5)
                .create(new ActionSheetCallBack() {
                    @Override
                    public void data(String data, int position_item) {

                        if (data.equals("拍照")) {
                            // 拍照
                            PermissionInterceptor interceptor = new PermissionInterceptor("需要获取相机权限来获取照片，实现上传防区图功能。");
                            interceptor.setTitleString("智慧安防app请求“相机”权限使用说明");
                            // The camera opens only when the request reports every permission
                            // granted; otherwise nothing happens here.
                            XXPermissions.with(PNDSafeAreaPictureActivity.this).permission(Permission.CAMERA).interceptor(interceptor).request(new OnPermissionCallback() {

                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (all) {
                                        PictureSelector.create(PNDSafeAreaPictureActivity.this)
                                                .openCamera(SelectMimeType.ofImage())
                                                .setOutputCameraDir(Configs.Path.Temp)
                                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                    @Override
                                                    public void onResult(ArrayList<LocalMedia> result) {
                                                        PNDLogger.logCustomMessage("选择图片成功");
                                                        PNDLogger.logCustomMessage("选择图片路径：" + result.size());
                                                        // Only the first result is used, and its path is
                                                        // treated directly as a file path.
                                                        selectUploadPicture(position, result.get(0).getPath());
                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                });
                                    }
                                }
                            });
                        } else if (data.equals("从相册获取")) {
                            // 从相册获取
                            PermissionInterceptor interceptor = new PermissionInterceptor("需要获取相册权限，实现选择照片，实现上传防区图功能。");
                            interceptor.setTitleString("智慧安防app请求“相册”权限使用说明");
                            // The gallery needs READ_EXTERNAL_STORAGE and, like the camera branch,
                            // opens only when every permission is granted.
                            XXPermissions.with(PNDSafeAreaPictureActivity.this).permission(Permission.READ_EXTERNAL_STORAGE).interceptor(interceptor).request(new OnPermissionCallback() {

                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (all) {
                                        PictureSelector.create(PNDSafeAreaPictureActivity.this)
                                                .openGallery(SelectMimeType.ofImage())
                                                .setImageEngine(GlideEngine.createGlideEngine())
                                                .setMaxSelectNum(1)
                                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                    @Override
                                                    public void onResult(ArrayList<LocalMedia> result) {
                                                        PNDLogger.logCustomMessage("选择图片成功");
                                                        PNDLogger.logCustomMessage("选择图片路径：" + result.size());
                                                        PNDLogger.logCustomMessage("选择图片路径：" + result.get(0).getPath());
                                                        // The gallery path is parsed as a content URI and
                                                        // resolved through MediaStore; a null result stops
                                                        // the upload with a toast.
                                                        Uri uri = Uri.parse(result.get(0).getPath());
                                                        String imagePath = getRealPathFromURI(App.getAppContext(),uri);
                                                        PNDLogger.logCustomMessage("选择图片路径：" + imagePath);
                                                        if (imagePath == null) {
                                                            showToast("上传图片失败");
                                                            return;
                                                        }
                                                        selectUploadPicture(position, imagePath);
                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                });
                                    }
                                }
                            });
                        }
                    }
                });

    }

    /**
     * Uploads the file, then appends the returned URL and saves the joined list, so the new
     * picture always goes at the end; ["a"] plus "b" saves "a|b".
     */
    private void selectUploadPicture(int position,String imagePath) {
        // 创建File对象，指定文件路径
        File file = new File(imagePath);
        showLoading();
        PNDNetWrokTool.getInstance().postRequestUploadPictureTokenJson(file,new PNDNetWrokTool.PNDNetCallback(){
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
                // The loading indicator is dismissed as soon as the upload returns, before the
                // save request below starts.
                dismissLoading();
                PNDLogger.logCustomMessage("上传图片成功");
                PNDLogger.logCustomMessage(model.Data.toString());
                // Data is read as a LinkedTreeMap with an "Image" key; a missing key gives null,
                // which is handled by the else branch.
                String imageUrl = ((LinkedTreeMap<String, String>)model.Data).get("Image");
                PNDLogger.logCustomMessage("图片地址：" + imageUrl);
                if (imageUrl != null) {
                    // The list is copied before the new URL is added, for the same fixed-size
                    // reason as in delete.
                    List<String> copyList = new ArrayList<>();
                    for (int i = 0; i < imageArray.size(); i++) {
                        copyList.add(imageArray.get(i));
                    }
                    copyList.add(imageUrl);

                    String result = String.join("|", copyList);
                    PNDTerminalRequest.updatesectorimage(TerminalID, Id, result, new PNDTerminalRequest.updatesectorimageCallback() {
                        @Override
                        public void onSuccess() {
                            dismissLoading();
                            PNDLogger.logCustomMessage("上传成功1");
                            showToast("上传成功");
                            // Reload so the list shows the server's stored order.
                            loadData();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            dismissLoading();
                            PNDLogger.logCustomMessage("上传图片失败");
                            // The exception may be null, so a fixed message is used in that case.
                            if (e != null) {
                                showToast(e.getMessage());
                            } else {
                                showToast("上传图片失败");
                            }
                        }
                    });
                } else {
                    PNDLogger.logCustomMessage("上传图片url获取失败");
                    dismissLoading();
                    showToast("上传图片失败");
                }
            }

            @Override
            public void onFailure(Exception e, int statusCode) {
                dismissLoading();
                PNDLogger.logCustomMessage("上传图片失败");
                if (e != null) {
                    showToast(e.getMessage());
                } else {
                    showToast("上传图片失败");
                }
            }
        });
    }

    /**
     * Looks up the MediaStore DATA column for a content URI. Any exception, including one from a
     * null cursor or an empty result, is caught and returns null. A non-null cursor is always
     * closed.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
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
}
