/*
 * Keeps a camera's pan-tilt preset list in step between a server, reached through PresetService
 * requests that carry the user's access token, and the device, reached through presetManager,
 * which reports back via onFunSDKResult. Adding a preset compresses and uploads an image,
 * registers the preset on the server, and only then sends it to the device. Delete and rename also
 * change the server first and touch the device only after a 200 response. The first successful
 * list load snapshots the server's preset IDs and devId and asks the device for its list, so
 * onFunSDKResult can clear device presets the server does not know. setDevId must run before any
 * method that uses presetManager.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.widget.Toast;

import com.basic.G;
import com.google.gson.Gson;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.preset.ConfigGetPreset;
import com.manager.device.DeviceManager;
import com.manager.device.config.DevConfigManager;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.UploadImageModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.PresetService;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PanPreSetGridItem;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PanPresetListContract;
import com.xm.activity.base.XMBasePresenter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 功能：云台预置点列表Presenter
 */
public class PanPresetPresenter extends XMBasePresenter<DeviceManager> implements DevConfigManager.OnDevConfigResultListener, PanPresetListContract.IPresetListPresenter {
    /**
     * Channel passed to every presetManager call; nothing in this class changes it from 0.
     */
    private int chnId = 0;
    private PanPresetListContract.IPresetListView view;
    /**
     * Null until loadPresetList gets a 200 response; generatePresetId reads it, so that method
     * needs a completed load first.
     */
    private List<PanPreSetGridItem> presetlist;
    private XMIPresetManager presetManager;
    /**
     * Server-side identifier sent with the list and add requests, replaceable through setDiveoId.
     */
    private int diveoId;
    private String devId;
    /**
     * Set by the first successful load so that reconciliation with the device runs once, until
     * resetReconcileState clears it.
     */
    private boolean reconcileTriggered = false;
    /**
     * devId and server IDs captured when reconciliation starts; reconcileDevicePresets compares
     * the device reply against this snapshot rather than the live list.
     */
    private String reconcileSnapshotDevId = null;
    private List<Integer> reconcileSnapshotServerIds = new ArrayList<Integer>();
    /**
     * Times of server-confirmed adds and deletes; onFunSDKResult uses them to hold back the
     * matching device result, because the view has already been told.
     */
    private long lastHttpAddCallbackAt = 0L;
    private long lastHttpDeleteCallbackAt = 0L;
    private static final long DEVICE_CALLBACK_DEDUP_MS = 5000;

    /**
     * The view may be null, and every callback checks for that; presetManager does not exist until
     * setDevId is called.
     */
    public PanPresetPresenter(int diveoId, PanPresetListContract.IPresetListView view) {
        this.diveoId = diveoId;
        this.view = view;
    }


    public void setDiveoId(int diveoId) {
        this.diveoId = diveoId;
    }
    /**
     * After this, the next successful loadPresetList starts a new reconciliation, and any device
     * reply still in flight is dropped because the snapshot devId is null.
     */
    public void resetReconcileState() {
        this.reconcileTriggered = false;
        this.reconcileSnapshotDevId = null;
        this.reconcileSnapshotServerIds.clear();
    }

    /**
     * Presenter层与远程通讯层（设备层）打交道，实际执行设备的调用
     */
    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    /**
     * 设置设备ID
     */
    @Override
    public void setDevId(String devId) {
        super.setDevId(devId);
        // Kept here because reconcileDevicePresets compares it with the snapshot; this setter does
        // not reset reconcileTriggered, so a new devId is reconciled only after
        // resetReconcileState.
        this.devId = devId;
        // Each devId gets a new manager that reports back to this presenter through
        // onFunSDKResult; the previous one is released.
        if (this.presetManager != null) this.presetManager.release();
        this.presetManager = new XMPresetManager(devId, this); // 1.1 初始化预置点管理层
    }

    /**
     * 生成预置点编号
     * @return 未被占用的预置点编号，没有可用编号时返回0
     */
    public int generatePresetId() {
        // The IDs in use come from the server list last loaded, not from the device.
        List<Integer> usedIds = presetlist.stream().map(item -> item.getCruiseID()).collect(Collectors.toList()); // 获取当前所有的预置点编号
        // 99, 100, 128 and 250 are added as taken, so they are never handed out even when no
        // preset uses them.
        usedIds.addAll(Arrays.asList(99, 100, 128, 250));// 添加防止与预留编号重复的预置点编号
        // 从已占用的预置点编号列表中，生成一个未被使用的预置点编号
        List<Integer> availableIds = IntStream.rangeClosed(1, 255)
                .filter(i -> !usedIds.contains(i))
                .boxed()
                .collect(Collectors.toList());
        // Example: if presets use 1 and 2, then 255 − 2 − 4 reserved leaves 249 candidates and one
        // is picked at random; 0 comes back only when all 251 non-reserved IDs are taken.
        return availableIds.isEmpty() ? 0 : availableIds.get(new Random().nextInt(availableIds.size()));

    }


    /**
     * Clears every device preset that is absent from the server snapshot and is not reserved.
     * Example: the server has [1, 5] and the device reports 1, 5, 7, 100; only 7 is cleared,
     * because 100 is reserved.
     */
    private void reconcileDevicePresets(List<ConfigGetPreset> devicePresets) {
        if (devicePresets == null) return;
        // A null snapshot means resetReconcileState ran after the request was sent, so this reply
        // belongs to a cycle that is over.
        if (reconcileSnapshotDevId == null) {
            PNDLogger.logCustomMessage("🔧 对账回调丢弃: 快照已失效");
            return;
        }
        // The device list was requested for another devId, and clearing against this snapshot
        // would delete the wrong camera's presets.
        if (!reconcileSnapshotDevId.equals(devId)) {
            PNDLogger.logCustomMessage("🔧 对账回调丢弃: 快照devId不匹配");
            return;
        }
        List<Integer> serverIds = reconcileSnapshotServerIds;
        List<Integer> reservedIds = Arrays.asList(99, 100, 128, 250);
        for (ConfigGetPreset p : devicePresets) {
            Integer id = p.Id;
            // Entries without an ID cannot be matched or cleared, so they are skipped.
            if (id == null) continue;
            if (serverIds.contains(id)) continue;
            if (reservedIds.contains(id)) continue;
            PNDLogger.logCustomMessage("🔧 清理设备侧孤儿预置点: " + id + " (devId=" + reconcileSnapshotDevId + ")");
            presetManager.clearPreset(chnId, id);
        }
    }

    /**
     * 设备通用回调接口，对接口进行二次封装
     */
    @Override
    public void onFunSDKResult(Message msg, MsgContent ex) {
        // ex.str tells the reply types apart; "Uart.PTZPreset" answers
        // presetManager.getPresetList, and if parsing into ConfigGetPreset fails, nothing is
        // reconciled.
        if ("Uart.PTZPreset".equals(ex.str)) {
                HandleConfigData config2 = new HandleConfigData<>();
                if (config2.getDataObj(G.ToString(ex.pData) , ConfigGetPreset.class)){
                    reconcileDevicePresets((List<ConfigGetPreset>)config2.getObj());
                }

        } else if ("OPPTZControl".equals(ex.str)) {
            // With the view detached, device control results are dropped; the preset-list branch
            // above does not need the view and still runs.
            if (view == null) return;
            // Rename has no dedup window, because modifyPresetName does not notify the view on
            // success and this device result is the only one it gets.
            if (ex.seq == 4) { // 4 代表修改预置点名字
            view.onModifyPresetNameResult(msg.arg1 >= 0, msg.arg1);
            } else if (ex.seq == 2) { // 2 代表删除预置点
                // Example: the HTTP delete succeeds at t and the device answers at t+1200 ms; 1200
                // ≤ 5000, so the duplicate is held back. Since the timestamp starts at 0, a device
                // result with no recent HTTP delete always passes.
                if (System.currentTimeMillis() - lastHttpDeleteCallbackAt > DEVICE_CALLBACK_DEDUP_MS) {
                    view.onDeletePresetResult(msg.arg1 >= 0, msg.arg1);
                }
            } else if (ex.seq == 1) {
                // Same window for adds; addPresetAfterUpload sets the timestamp right after
                // sending the add to the device.
                if (System.currentTimeMillis() - lastHttpAddCallbackAt > DEVICE_CALLBACK_DEDUP_MS) {
                    // A non-negative msg.arg1 counts as success, and arg1 is passed on as the
                    // result code.
                    view.onAddPresetResult(msg.arg1 >= 0, msg.arg1);
                }
            } else if (ex.seq == 5) { // 5：转到预置点
                view.onGotoPresetResult(msg.arg1 >= 0, msg.arg1);
            }
        }
    }

    /**
     * 加载预置点列表
     * @param showLoading 是否显示加载对话框，true：显示，false：不显示
     */
    public void loadPresetList(Boolean showLoading) {
        // A null showLoading is treated as false.
        boolean obj = showLoading != null ? showLoading.booleanValue() : false;
        String token = App.getInstance().getAccessToken(); // 当前用户的访问令牌

        Single<NetResponse<List<PanPreSetGridItem>>> presetList = NetworkClient.getInstance().rxCreate(PresetService.class).getPresetList(token, diveoId); // 2.1 从服务器获取预置点列表
        // The logging operators take effect only because the result is reassigned to presetList,
        // which is the chain subscribed below.
        presetList = presetList.doOnSubscribe(disposable -> PNDLogger.logCustomMessage("✅ 请求已订阅")) // 2.2 订阅请求
                .doOnSuccess(response -> PNDLogger.logCustomMessage("✅ 请求成功，准备回调"))
                .doOnError(throwable -> PNDLogger.logCustomMessage("❌ 请求出错: " + throwable.getMessage()));
        boolean finalObj = obj; // finalObj = true 代表 显示加载对话框，false 代表不显示加载对话框
        // Callbacks run on the main thread, so the view calls and the writes to presetlist and the
        // reconcile fields happen there.
        presetList.observeOn(AndroidSchedulers.mainThread()) // 请求线程和回调线程分离
                .subscribe(new SingleObserver<NetResponse<List<PanPreSetGridItem>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onSuccess(NetResponse<List<PanPreSetGridItem>> response) {
                        PNDLogger.logCustomMessage("requestPresetList 请求完毕 obj:" + PanPresetPresenter.this + " type: " + (response.getData() == null ? 0 : response.getData().size()));
                        // Only code 200 replaces the list; null data becomes an empty list, so
                        // presetlist is never null after a successful load.
                        if (response.getCode() == 200) {
                            if (response.getData() == null) {
                                response.setData(new ArrayList<>());
                            }
                            presetlist = response.getData();
                            if (view != null) view.onGetPresetListResult(presetlist, finalObj); // 3.1 更新预置点列表

                            if (!reconcileTriggered) {
                                reconcileTriggered = true;
                                // snapshot devId & serverIds for this reconcile cycle
                                reconcileSnapshotDevId = devId;
                                // The previous snapshot is cleared before refilling, so IDs from
                                // an earlier cycle cannot protect device presets.
                                reconcileSnapshotServerIds.clear();
                                for (PanPreSetGridItem item : presetlist) {
                                    reconcileSnapshotServerIds.add(item.getCruiseID());
                                }
                                // The answer comes back asynchronously as "Uart.PTZPreset" in
                                // onFunSDKResult.
                                presetManager.getPresetList(chnId);
                            }
                        } else {
                            // On a non-200 code, the list and the view stay as they were and
                            // reconciliation does not start.
                            PNDLogger.logCustomMessage("requestTerminalList:" + response.getCode());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors are only logged; the view gets no callback.
                        PNDLogger.logCustomMessage("requestPresetList 请求完毕:" + e.getMessage());
                    }
                });
    }

    private List<PanPreSetGridItem> convertToGridItems(List<ConfigGetPreset> configPresets) {
        List<PanPreSetGridItem> gridItems = new ArrayList<>();
        return gridItems;
    }


    /**
     * 添加预置点
     * @param presetId
     * @param presetName
     */
    public void addPreset(int presetId, String presetName, String pathimag, int defence, int closeDefence) {
        // Out-of-range IDs return silently, and the view receives no add result.
        if (presetId < 1 || presetId > 255) { // 预置点编号范围：1-255
            return;
        }
        String token = App.getInstance().getAccessToken();

        // 💾 压缩图片（最大边长约1080px，质量80%）
        File imageFile = compressImage(pathimag);
        // Holds the compressed copy, or null, so the callbacks delete only the temporary file and
        // never the caller's original at pathimag.
        final File compressedCopy = imageFile;
        if (imageFile == null) {
            // 压缩失败，使用原文件
            PNDLogger.logCustomMessage("❌ 图片压缩失败，使用原文件: " + pathimag);
            imageFile = new File(pathimag);
        } else {
            PNDLogger.logCustomMessage("✅ 图片压缩成功，原大小: " + new File(pathimag).length() + ", 压缩后: " + imageFile.length());
        }

        List<MultipartBody.Part> parts = new ArrayList<>();
        File file = imageFile; // 使用压缩后的文件（压缩失败时为原文件）
        // A missing, unreadable or empty file ends the add here, and the view receives no result.
        if (file.exists() && file.canRead() && file.length() != 0) {
            StringBuilder sb = new StringBuilder();

            sb.append("开始上传图片 filesize:");
            sb.append(file.length());
            sb.append(", path: ");
            sb.append(pathimag);
            PNDLogger.logCustomMessage(sb.toString());

            try {
                // The part is labelled image/jpeg even when compression failed and the original
                // file of whatever format is sent.
                RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
                // 💾 清理文件名，移除可能导致解析问题的特殊字符
                String cleanFileName = file.getName().replace(":", "_");
                PNDLogger.logCustomMessage("✅ 安全文件名: " + cleanFileName);
                parts.add(MultipartBody.Part.createFormData("Image", cleanFileName, reqFile));
                RequestBody tokenBody = RequestBody.create(token, MediaType.parse("text/plain"));
                // 1.1 请求上传图片到服务器
                String msg = "开始上传图片到服务器";
                PNDLogger.logCustomMessage(msg);
                NetworkClient client = NetworkClient.getInstance();
                Single<NetResponse<UploadImageModel>> single = client.rxCreate(PresetService.class).uploadPresetImage(tokenBody, parts);

                single.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<UploadImageModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // 订阅时调用
                        PNDLogger.logCustomMessage("📤 开始上传图片...");
                    }

                    @Override
                    public void onSuccess(NetResponse<UploadImageModel> response) {
                        // The temporary copy is deleted whatever the response code is, since it is
                        // no longer needed after the upload.
                        if (compressedCopy != null) compressedCopy.delete();
                        // 2.1 上传图片成功
                        // 🔍 调试：打印服务器返回的完整数据
                        PNDLogger.logCustomMessage("🔍 完整响应: " + response.toString());
                        PNDLogger.logCustomMessage("🔍 Data对象: " + String.valueOf(response.getData()));
                        PNDLogger.logCustomMessage("🔍 完整响应JSON: " + new Gson().toJson(response));

                        if (response.getCode() == 200) {
                            PNDLogger.logCustomMessage("✅ 上传图片成功");
                            // 3.1 添加预置点到服务器
                            addPresetAfterUpload(presetId, presetName, response.getData().getImage(), defence, closeDefence);
                        } else {
                            PNDLogger.logCustomMessage("❌ 上传图片失败: " + response.getMsg());
                            // The server's code is passed so the view can show why the upload
                            // failed.
                            if (view != null) view.onAddPresetResult(false, response.getCode());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (compressedCopy != null) compressedCopy.delete();
                        PNDLogger.logCustomMessage("❌ 上传图片失败: " + e.getMessage());
                        // Code 0 marks a transport or parse failure that has no server code.
                        if (view != null) view.onAddPresetResult(false, 0);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                PNDLogger.logCustomMessage("❌ 创建上传请求失败: " + e.getMessage());
                // The view is not notified when building the request throws.
                if (compressedCopy != null) compressedCopy.delete();
            }
        } else {
            PNDLogger.logCustomMessage("❌ 文件不存在或不可读或文件大小为0:: " + pathimag);
        }
    }

    /**
     * 上传图片成功后，添加预置点到服务器
     * @param presetId 预置点编号
     * @param presetName 预置点名字
     * @param imagePath 服务器返回的图片地址
     */
    private void addPresetAfterUpload(int presetId, String presetName, String imagePath, int defence, int closeDefence) {
        // The second step of an add: only a 200 from the server lets the preset reach the device,
        // so a server rejection leaves the device untouched.
        String token = App.getInstance().getAccessToken();
        NetworkClient client2 = NetworkClient.getInstance();
        Single<NetResponse<String>> single = client2.rxCreate(PresetService.class).addPreset(
             token,
            imagePath,

            diveoId, presetId , presetName , defence , closeDefence
        );
        single.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                PNDLogger.logCustomMessage("✅ 请求已订阅");
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                if (response.getCode() == 200) {
                    PNDLogger.logCustomMessage("✅ 预置点添加成功");
                    // 3.2 添加预置点到设备本地
                    presetManager.addPreset(chnId, presetId, presetName);
                    // Set after the device call, so a device add result that arrives within 5 s is
                    // suppressed and the view sees a single success.
                    lastHttpAddCallbackAt = System.currentTimeMillis();
                    if (view != null) view.onAddPresetResult(true, 0); // 3.3 添加预置点结果回调
                } else {
                    PNDLogger.logCustomMessage("❌ 预置点添加失败: " + response.getMsg());
                    if (view != null) view.onAddPresetResult(false, response.getCode());
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                PNDLogger.logCustomMessage("❌ 添加预置点失败: " + e.getMessage());
                if (view != null) view.onAddPresetResult(false, 0);
            }
        });
    }


    @Override
    public void onFailed(String str, int i, String str2, int i2) {
    }

    @Override
    public void onSuccess(String str, int i, Object obj) {
    }

    @Override
    public void gotoPreset(int presetId) {
        presetManager.turnPreset(chnId, presetId);
    }

    @Override
    public void updatePresetList() {
        // Reloads without a loading dialog; reconciliation does not run again unless
        // resetReconcileState was called.
        loadPresetList(false);
    }

    @SuppressLint("CheckResult")
    public void setArmingPreset(String serial, Boolean enable) {
        String token = App.getInstance().getAccessToken();
        Single<NetResponse<String>> single = NetworkClient.getInstance().rxCreate(PresetService.class).setArmingPreset(token, serial,enable);
        single.doOnSubscribe(disposable -> PNDLogger.logCustomMessage("✅ 请求已订阅")) // 2.2 订阅请求
                .doOnSuccess(response -> PNDLogger.logCustomMessage("✅ 请求成功，准备回调"))
                .doOnError(throwable -> PNDLogger.logCustomMessage("❌ 请求出错: " + throwable.getMessage()));
        single.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<String>>() {

            @Override
            public void onSubscribe(Disposable d) {
                // 订阅时调用
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                PNDLogger.logCustomMessage("updatePreset 请求完毕 obj:" + PanPresetPresenter.this + " type:");
                if (response.getCode() == 200) {
                    if (view != null) view.onSetArmingSuccess();
                } else {
                    PNDLogger.logCustomMessage("updatePreset:" + response.getCode());
                    Toast.makeText(App.getAppContext(), "布防看守位设置失败: " + response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                PNDLogger.logCustomMessage("updatePreset 请求完毕:" + e.getMessage());
                Toast.makeText(App.getAppContext(), "布防看守位设置失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @SuppressLint("CheckResult")
    public void setDisArmPreset(String serial, Boolean enable) {
        String token = App.getInstance().getAccessToken();
        Single<NetResponse<String>> single = NetworkClient.getInstance().rxCreate(PresetService.class).setDisArmPreset(token, serial,enable);
        single.doOnSubscribe(disposable -> PNDLogger.logCustomMessage("✅ 请求已订阅")) // 2.2 订阅请求
                .doOnSuccess(response -> PNDLogger.logCustomMessage("✅ 请求成功，准备回调"))
                .doOnError(throwable -> PNDLogger.logCustomMessage("❌ 请求出错: " + throwable.getMessage()));
        single.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<String>>() {

            @Override
            public void onSubscribe(Disposable d) {
                // 订阅时调用
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                PNDLogger.logCustomMessage("updatePreset 请求完毕 obj:" + PanPresetPresenter.this + " type:");
                if (response.getCode() == 200) {
                    if (view != null) view.onSetDisArmSuccess();
                } else {
                    PNDLogger.logCustomMessage("updatePreset:" + response.getCode());
                    Toast.makeText(App.getAppContext(), "撤防联动设置失败: " + response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                PNDLogger.logCustomMessage("updatePreset 请求完毕:" + e.getMessage());
                Toast.makeText(App.getAppContext(), "撤防联动设置失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @SuppressLint("CheckResult")
    @Override
    public void deletePreset(int presetId, String deviceSerial) {
        String token = App.getInstance().getAccessToken();
        Single<NetResponse<String>> single = NetworkClient.getInstance().rxCreate(PresetService.class).deletePreset(token, deviceSerial);
        single.doOnSubscribe(disposable -> PNDLogger.logCustomMessage("✅ 请求已订阅")) // 2.2 订阅请求
                .doOnSuccess(response -> PNDLogger.logCustomMessage("✅ 请求成功，准备回调"))
                .doOnError(throwable -> PNDLogger.logCustomMessage("❌ 请求出错: " + throwable.getMessage()));
        single.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<String>>() {

            @Override
            public void onSubscribe(Disposable d) {
                // 订阅时调用
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                PNDLogger.logCustomMessage("deletePreset 删除完毕 obj:" + PanPresetPresenter.this + " type:");
                if (response.getCode() == 200) {
                    presetManager.clearPreset(chnId, presetId);
                    // Set after the device clear, so the device's seq 2 result within the next 5 s
                    // does not notify the view again.
                    lastHttpDeleteCallbackAt = System.currentTimeMillis();
                    if (view != null) view.onDeletePresetResult(true, 0);
                } else {
                    PNDLogger.logCustomMessage("deletePreset:" + response.getCode());
                    Toast.makeText(App.getAppContext(), "删除预置位失败: " + response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                PNDLogger.logCustomMessage("deletePreset 删除完毕:" + e.getMessage());
                Toast.makeText(App.getAppContext(), "删除预置位失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void modifyPresetName(int presetId, String deviceSerial, String newName, int defence, int closeDefence) {
        String token = App.getInstance().getAccessToken();
        // 创建一个单一的 Single<NetResponse<String>> 观测对象
        Single<NetResponse<String>> single = NetworkClient.getInstance().rxCreate(PresetService.class).updatePreset(token, deviceSerial, newName, defence, closeDefence);
        // 订阅操作
        single.doOnSubscribe(disposable -> PNDLogger.logCustomMessage("✅ 请求已订阅")) // 2.2 订阅请求
                .doOnSuccess(response -> PNDLogger.logCustomMessage("✅ 请求成功，准备回调"))
                .doOnError(throwable -> PNDLogger.logCustomMessage("❌ 请求出错: " + throwable.getMessage()));
        // 订阅操作
        single.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<String>>() {

            @Override
            public void onSubscribe(Disposable d) {
                // 订阅时调用
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                PNDLogger.logCustomMessage("updatePreset 请求完毕 obj:" + PanPresetPresenter.this + " type:");
                if (response.getCode() == 200) {
                    presetManager.modifyPresetName(chnId, presetId, newName);
                } else {
                    PNDLogger.logCustomMessage("updatePreset:" + response.getCode());
                    Toast.makeText(App.getAppContext(), "预置点编辑失败: " + response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                PNDLogger.logCustomMessage("updatePreset 请求完毕:" + e.getMessage());
                Toast.makeText(App.getAppContext(), "预置点编辑失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void clearPreset(int presetId) {
        presetManager.clearPreset(chnId, presetId);
    }

    private void testGsonParsingDirectly() {
    }

    /**
     * 获取下一个可用的预置点ID
     */
    private int getNextAvailablePresetId() {
        // 简化实现，可以根据实际需求提供更复杂的逻辑
        return 1;
    }

    /**
     * 获取最大预置点数量
     */
    private int getMaxPresetCount() {
        return 255; // 最大255个预置点
    }

    /**
     * 验证预置点ID是否有效
     */
    public boolean validatePresetId(int presetId) {
        // Same 1–255 range that addPreset checks before uploading.
        return presetId >= 1 && presetId <= 255; // 预置点范围是1-255
    }

    /**
     * 验证预置点名称是否有效
     */
    public boolean validatePresetName(String presetName) {
        // Length is checked on the untrimmed string in UTF-16 units; for example, "  ab  " passes
        // with length 6, and "   " fails because it trims to empty.
        return presetName != null && !presetName.trim().isEmpty() && presetName.length() <= 32;
    }

    /**
     * 清理资源
     */
    public void detachView() {
        // Later callbacks skip the view because it is null, but their toasts still appear, since
        // they use the application context.
        view = null;
        if (presetManager != null) presetManager.release();
    }

    /**
     * 💾 压缩图片，最大边长约1080px，质量80%
     * @param sourcePath 源图片路径
     * @return 压缩后的文件，失败返回null
     */
    private File compressImage(String sourcePath) {
        // The copy is written next to the source as a JPEG; any failure returns null, and
        // addPreset then falls back to the original file.
        try {
            File sourceFile = new File(sourcePath);
            if (!sourceFile.exists()) {
                return null;
            }

            // 第一步：仅读取图片尺寸信息，不加载像素数据
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only the size and MIME type are filled in and no pixel
            // memory is allocated.
            BitmapFactory.decodeFile(sourcePath, options);

            int width = options.outWidth;
            int height = options.outHeight;

            PNDLogger.logCustomMessage("📐 原始图片尺寸: " + width + "x" + height + ", 类型: " + options.outMimeType);

            // 第二步：计算缩放比例（以1080px为基准）
            int sampleSize = 1;
            int maxEdge = 1080;
            if (width > maxEdge || height > maxEdge) {
                // Integer division: 4000x3000 gives max(3, 2) = 3, which the decoder rounds down
                // to 2, giving 2000x1500. A 2000x1000 image gives max(1, 0) = 1, so it is not
                // reduced.
                sampleSize = Math.max(width / maxEdge, height / maxEdge);
            }

            PNDLogger.logCustomMessage("📏 缩放比例: 1/" + sampleSize);

            // 第三步：第二次解码，加载压缩后的图片
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // RGB_565 drops alpha and uses half the memory of ARGB_8888, which JPEG output does
            // not need anyway.
            options.inPreferredConfig = Bitmap.Config.RGB_565; // 使用RGB_565减少内存占用

            Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
            if (bitmap == null) {
                return null;
            }

            // 生成安全的文件名
            String compressedFileName = "compressed_" + System.currentTimeMillis() + ".jpg";
            File compressedFile = new File(sourceFile.getParent(), compressedFileName);

            FileOutputStream outputStream = new FileOutputStream(compressedFile);

            // Quality 80 trades file size against detail for the upload.
            boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

            outputStream.flush();
            outputStream.close();

            bitmap.recycle();

            if (success) {
                PNDLogger.logCustomMessage("✅ 压缩成功: " + (sourceFile.length() / 1024) + "KB -> " + (compressedFile.length() / 1024) + "KB");
                return compressedFile;
            } else {
                // If encoding fails, the partial file is deleted, so the caller never uploads a
                // broken image.
                compressedFile.delete();
                return null;
            }
        } catch (Exception e) {
            PNDLogger.logCustomMessage("❌ 压缩失败: " + e.getMessage());
            return null;
        }
    }
}
