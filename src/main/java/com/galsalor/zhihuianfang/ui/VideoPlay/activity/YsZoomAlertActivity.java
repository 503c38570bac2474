/*
 * Shows a camera's stored snapshot and a grid of alert cells, loads the current cell mask from a
 * remote service, lets the user paint or erase cells, and sends the mask back. processLogic
 * decodes the fetched ints, one per row, into the boolean list mData, which backs the grid
 * adapter. The touch listener and the clear button change mData and the cell views together, and
 * the save handler encodes mData back into the same per-row ints. In both directions, column c of
 * a row maps to bit c of that row's int. Saving needs an earlier successful load, because it reads
 * the row and column counts from alertInfo.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatImageView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.ImageUtils;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.YsyRestService;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.YsySetZoomAlertResult;
import com.galsalor.zhihuianfang.model.YsyZoomAlertInfo;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.YsZoomAlertAdapter;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.YsZoomAlertGridView;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YsZoomAlertActivity extends BaseActivity {

    /**
     * The selected state of this button works as an eraser toggle: while it is selected, touched
     * cells are cleared instead of set.
     */
    private ImageButton btBrush;
    private AppCompatImageView ivclean;
    private Button btSave;
    private YsZoomAlertGridView gridView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ys_zoom_alert;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        gridView = (YsZoomAlertGridView) findView(R.id.grid_view);
        btSave = (Button) findView(R.id.bt_save);
        btBrush = (ImageButton) findView(R.id.bt_brush);
        ivclean = (AppCompatImageView) findView(R.id.iv_clean);
        snapshotImageView = (AppCompatImageView) findView(R.id.iv_snapshot);
    }

    @Override
    protected void processLogic() {
        PNDLogger.logCustomMessage("YsZoomAlertActivity processLogic");
        CameraInfo cameraInfo = input.cameraInfo;
        // The snapshot is looked up by the camera's IP address under the zoom-alert snapshot path.
        // When none is found, the image view keeps whatever the layout gives it.
        Bitmap bitmap = ImageUtils.getBitmap(
                App.getAppContext(),
                Configs.Path.ZoomAlertSnapshot,
                cameraInfo.getIpAddress());
        if (bitmap != null) {
            snapshotImageView.setImageBitmap(bitmap);
        }
        NetworkClient.getYsyInstance()
                .create(YsyRestService.class)
                .getYsyZoomAlertInfo(
                        cameraInfo.getIpAddress(),
                        cameraInfo.getChannelNumber(),
                        cameraInfo.getYsyToken())
                .enqueue(new Callback<YsyZoomAlertInfo>() {
                    @Override
                    public void onResponse(Call<YsyZoomAlertInfo> call, Response<YsyZoomAlertInfo> response) {
                        // The body is kept in the field so that the save handler can later read
                        // its row and column counts.
                        alertInfo = response.body();
                        if (alertInfo != null) {
                            PNDLogger.logCustomMessage(alertInfo.toString());
                            PNDLogger.logCustomMessage(String.valueOf(alertInfo.getCode()));
                            if (alertInfo.getCode() == 200) {
                                PNDLogger.logCustomMessage("getYsyZoomAlertInfo onResponse:" + alertInfo.toString());
                                List<Integer> intList = alertInfo.getData().getArea();
                                // Each row arrives as one int and is split into four big-endian
                                // bytes, so offset 3 of each group holds the lowest eight bits of
                                // that row.
                                int totalBytes = intList.size() * 4; // 每个int占4个字节
                                byte[] byteList = new byte[totalBytes];
                                for (int i = 0; i < intList.size(); i++) {
                                    int value = intList.get(i);
                                    int offset = i * 4;
                                    byteList[offset] = (byte) (value >> 24 & 0xFF);
                                    byteList[offset + 1] = (byte) (value >> 16 & 0xFF);
                                    byteList[offset + 2] = (byte) (value >> 8 & 0xFF);
                                    byteList[offset + 3] = (byte) (value & 0xFF);
                                }
                                int cols = alertInfo.getData().getColumns();
                                alertInfo.getData().getRows();
                                mData = new ArrayList<>();
                                // 每行4字节，从低字节低位开始逐位展开，取满一行的列数为止
                                boolean rowEnd = false;
                                // Each pass of this loop decodes one int, and so one grid row. For
                                // example, with cols = 10 and the value 0x00000301, byte 0x01
                                // gives true followed by seven false, then byte 0x03 gives true,
                                // true. That sets columns 0, 8 and 9.
                                for (int i = 0; i < totalBytes; i = i + 4) {
                                    int rowCon = 0;
                                    rowEnd = false;
                                    // j walks from the low byte to the high byte, and k reads each
                                    // byte from bit 0 upward, so cell c of the row is bit c of the
                                    // int and a row yields at most 32 cells.
                                    for (int j = 3; j >= 0; j--) {
                                        if (rowEnd) {
                                            rowEnd = false;
                                            break;
                                        }
                                        byte b = byteList[i + j];
                                        for (int k = 0; k < 8; k++) {
                                            byte temp = (byte) (b & 1);
                                            if (temp == 0) {
                                                mData.add(false);
                                            } else {
                                                mData.add(true);
                                            }
                                            // Only bit 0 is read after each shift, so sign
                                            // extension of the byte never changes which eight bits
                                            // are read.
                                            b = (byte) (b >> 1);
                                            rowCon++;
                                            // Reaching cols ends the row. rowEnd then breaks the
                                            // byte loop on the next j, so the padding bits beyond
                                            // cols are never added to mData.
                                            if (rowCon == cols) {
                                                rowEnd = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Cells bound as true get the selected background and all other
                                // cells get the normal one. The touch and clear handlers later set
                                // the same two drawables directly on the child views.
                                mAdapter = new YsZoomAlertAdapter(mData, R.layout.grid_item_ysy_zoom_alert) {
                                    @Override
                                    public void bindView(ViewHolder holder, Object o) {
                                        boolean selected = Boolean.TRUE.equals(o);
                                        View view = holder.getView(R.id.view);
                                        if (selected) {
                                            view.setBackgroundResource(R.drawable.ysy_zoom_alert_grid_selected);
                                        } else {
                                            view.setBackgroundResource(R.drawable.ysy_zoom_alert_grid_normal);
                                        }
                                    }
                                };
                                // The grid's dimensions come from the response, while mData's
                                // length comes from the number of ints times at most cols. The
                                // touch handlers guard positions past mData's end.
                                gridView.setNumColumns(alertInfo.getData().getColumns());
                                gridView.setNumRows(alertInfo.getData().getRows());
                                gridView.setSwipeGridAdapter(mAdapter);
                                gridView.update();
                            } else {
                                // A non-200 code shows the server's own message to the user.
                                PNDLogger.logCustomMessage("getYsyZoomAlertInfo onResponse:" + response.toString());
                                showToast(alertInfo.getMsg());
                            }
                        } else {
                            PNDLogger.logCustomMessage("没有获取到数据");
                            showToast("没有获取到数据");
                        }
                    }

                    @Override
                    public void onFailure(Call<YsyZoomAlertInfo> call, Throwable t) {
                        // No loading indicator is shown before this request, so this dismiss only
                        // clears one that the base class may already be showing.
                        dismissLoading();
                        showToast("没有获取到数据");
                    }
                });
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(view -> finish());
        btBrush.setOnClickListener(v -> v.setSelected(!v.isSelected()));
        ivclean.setOnClickListener(v -> {
            // Before the load completes there is nothing to clear. Afterwards, every cell is reset
            // in both mData and its child view.
            if (mData == null) return;
            for (int i = 0; i < mData.size(); i++) {
                mData.set(i, false);
                gridView.getChildAt(i).setBackgroundResource(R.drawable.ysy_zoom_alert_grid_normal);
            }
        });
        btSave.setOnClickListener(v -> {
            // Both the counts from alertInfo and the cell states in mData are needed to build the
            // mask.
            if (alertInfo == null || mData == null) {
                CommonUtil.showToast(this, "设置失败");
                return;
            }
            CameraInfo cameraInfo = input.cameraInfo;
            int cols = alertInfo.getData().getColumns();
            int rows = alertInfo.getData().getRows();
            // One int per row, kept in four bytes, so each row can hold at most 32 columns.
            int totalBytes = rows * 4;
            byte[] byteList = new byte[totalBytes];
            // 补足
            int colTemp1 = cols % 8;
            int colTemp2 = 0;
            if (colTemp1 != 0) {
                colTemp2 = cols + 8 - colTemp1;
            } else {
                colTemp2 = cols;
            }
            for (int i = 0; i < rows; i++) {
                int b = 0;
                for (int j = 0; j < colTemp2; j++) {
                    boolean tf = false;
                    if (j < cols && i * cols + j < mData.size()) {
                        // mData is row-major with cols entries per row. Padding columns, and
                        // rows mData lacks, stay false.
                        tf = mData.get(i * cols + j);
                    }
                    // Each cell enters at bit 7 and moves down on each later shift, so after eight
                    // cells the first one sits at bit 0. With cols = 10, only col0 and col9 set
                    // gives 0x01, then 0x02.
                    b = b >>> 1;
                    if (tf) b |= 0x80;
                    if ((j + 1) % 8 == 0) {
                        // Columns 0 to 7 go to offset 3, the low byte, and later groups go to
                        // lower offsets. The example row above becomes 0x00000201, which is 513,
                        // the inverse of the decode.
                        byteList[i * 4 + 3 - j / 8] = (byte) b;
                        b = 0;
                    }
                }
            }
            List<Integer> intList = new ArrayList<>();
            for (int i = 0; i < totalBytes; i += 4) {
                byte[] bytes = new byte[4];
                // totalBytes is always a multiple of four, so the copy always takes four bytes.
                System.arraycopy(byteList, i, bytes, 0, Math.min(4, totalBytes - i));
                // 将 byte[] 合成 int
                int data = (bytes[0] & 0xFF) << 24
                        | (bytes[1] & 0xFF) << 16
                        | (bytes[2] & 0xFF) << 8
                        | (bytes[3] & 0xFF);
                intList.add(data);
            }
            // The mask is sent as decimal ints separated by commas, one per row, such as
            // "513,0,0".
            List<String> stringList = intList.stream().map(Object::toString).collect(Collectors.toList());
            String areaList = String.join(",", stringList);
            PNDLogger.logCustomMessage("areaList:" + areaList);
            // The loading indicator stays up until one of the two callbacks dismisses it.
            showLoading("", false);
            NetworkClient
                    .getYsyInstance()
                    .create(YsyRestService.class)
                    .setYsyZoomAlertInfo(
                            cameraInfo.getIpAddress(),
                            cameraInfo.getChannelNumber(),
                            areaList,
                            cameraInfo.getYsyToken())
                    .enqueue(new Callback<YsySetZoomAlertResult>() {
                        @Override
                        public void onResponse(Call<YsySetZoomAlertResult> call, Response<YsySetZoomAlertResult> response) {
                            dismissLoading();
                            YsySetZoomAlertResult resultBody = response.body();
                            if (resultBody == null) {
                                showToast("设置失败");
                                return;
                            }
                            // On success the screen closes. The toast goes through CommonUtil with
                            // the activity as its context.
                            if (resultBody.getCode() == 200) {
                                finish();
                                PNDLogger.logCustomMessage("设置成功");
                                CommonUtil.showToast(YsZoomAlertActivity.this, "设置成功"); // showToast skips a finishing screen
                            } else {
                                PNDLogger.logCustomMessage("设置失败:" + resultBody.getMsg());
                                showToast(resultBody.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<YsySetZoomAlertResult> call, Throwable t) {
                            dismissLoading();
                            showToast("设置失败");
                        }
                    });
        });
        // A press and a drag both apply the same edit to the touched cell: clear it when the brush
        // is selected, otherwise set it. This keeps mData and the view in step.
        gridView.setListener(new YsZoomAlertGridView.Listener() {
            @Override
            public void onSwipeGridViewDown(int position) {
                // Cells past the end of mData have no decoded state, so touches on them are
                // ignored.
                if (position >= mData.size()) return;
                View view = gridView.getChildAt(position);
                if (btBrush.isSelected()) {
                    mData.set(position, false);
                    view.setBackgroundResource(R.drawable.ysy_zoom_alert_grid_normal);
                } else {
                    mData.set(position, true);
                    view.setBackgroundResource(R.drawable.ysy_zoom_alert_grid_selected);
                }
            }

            @Override
            public void onSwipeGridViewMove(int position) {
                if (position >= mData.size()) return;
                View view = gridView.getChildAt(position);
                if (btBrush.isSelected()) {
                    mData.set(position, false);
                    view.setBackgroundResource(R.drawable.ysy_zoom_alert_grid_normal);
                } else {
                    mData.set(position, true);
                    view.setBackgroundResource(R.drawable.ysy_zoom_alert_grid_selected);
                }
            }
        });
    }

    /**
     * This holds the camera whose mask is edited. processLogic and the save handler both read it.
     */
    private Input input;

    AppCompatImageView ivBack;
    /**
     * This stays null until a response with a body arrives, and save refuses to run while it is
     * null.
     */
    private YsyZoomAlertInfo alertInfo;
    private YsZoomAlertAdapter mAdapter = null;
    /**
     * These are the row-major cell states, cols entries per row, where true means the cell is part
     * of the alert area. They are shared by the adapter, the touch listener, clean and save.
     */
    private ArrayList<Boolean> mData = null;
    private AppCompatImageView snapshotImageView;

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * The extra is serializable so the camera can be passed through the Intent.
     */
    public static class Input implements Serializable {
        public CameraInfo cameraInfo;
    }

}
