/*
 * Bridges a Flutter method channel to native Android screens, payments, preferences and
 * broadcasts. registerWith must run first: it creates the shared static channel and one handler
 * bound to the host activity. After that, onMethodCall sends each incoming method name to a branch
 * that opens an activity, reads or writes preferences, or answers at once. The map and scan
 * requests keep the Dart call waiting and answer from a broadcast receiver held in a single shared
 * field. Camera-setting requests are normalised by the toStr, toInt and toBool helpers and routed
 * through openYSCameraSettingAction, whose boolean becomes the reply.
 */
package com.galsalor.zhihuianfang;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDZImageSaver;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.PayUtil;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.WxPayInfo;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.YsZoomAlertActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.IntelligentVigilanceActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.PNDNVRVideoChannelActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.PNDXMCameraSettingActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMBaseSettingActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMCameraParamSettingActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMChooseFirstConfigOrChangeWifiActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMDeviceInfoActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMDeviceVoiceChooseActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMRecorderSettingActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMStorageSettingActivity;
import com.galsalor.zhihuianfang.ui.addDevice.AddDeviceAddressModel;
import com.galsalor.zhihuianfang.ui.addDevice.MapChooseAddressActivity;
import com.galsalor.zhihuianfang.ui.configwifi.ysy.ConfigWifiSSIDActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.mine.FeedBack.Activity.PNDFeedBackMainActivity;
import com.galsalor.zhihuianfang.ui.mine.agent.AgentInfoActivity;
import com.galsalor.zhihuianfang.ui.mine.device.activity.ScanQRCodeActivity;
import com.galsalor.zhihuianfang.ui.mine.order.Activity.PNDZOrderListOrderDetailActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 暴露给flutter调用的方法
 */
public class MethodChannelPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Channel name shared with the Dart side; both ends must use this exact string or calls never
     * reach this handler.
     */
    public static String MethodChannelName = "com.zhihuianfang.methodChannel";
    /**
     * Static so that invokeMethod can reach Dart without an instance; each registerWith call
     * replaces it, so native-to-Dart calls go to the most recently registered engine.
     */
    private static MethodChannel sChannel;

    /**
     * Host activity used as the context for every navigation, preference access and receiver
     * registration below; registerWith sets it once per instance.
     */
    private Activity activity;
    /**
     * Single receiver slot shared by the map and scan flows, so at most one of their receivers
     * from this instance is registered at a time.
     */
    private BroadcastReceiver locationReceiver;
    /**
     * In this class the handler is only handed on to PayUtil.AlyPay.
     */
    private Handler handler;

    /**
     * Each call builds a fresh handler instance, so the receiver slot is not carried over from an
     * earlier registration.
     */
    public static void registerWith(FlutterEngine flutterEngineForChannel, Activity activity, Handler handler) {
        sChannel = new MethodChannel(flutterEngineForChannel.getDartExecutor(), MethodChannelName);
        MethodChannelPlugin instance = new MethodChannelPlugin();
        instance.activity = activity;
        instance.handler = handler;
        sChannel.setMethodCallHandler(instance);
    }

    /**
     * Before registerWith has run, the call is dropped silently; with a null callback the call is
     * fire-and-forget and any reply from Dart is ignored.
     */
    public static void invokeMethod(String methodName, Object data, MethodChannel.Result callbackHandler) {
        if (sChannel != null) {
            if (callbackHandler != null) {
                sChannel.invokeMethod(methodName, data, callbackHandler);
            } else {
                sChannel.invokeMethod(methodName, data);
            }
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        PNDLogger.logCustomMessage("flutter call native method:" + call.method);
        // Dispatches on the exact method name; most branches answer synchronously, while the map,
        // scan and tech-support branches answer later from a receiver or callback.
        if (call.method.equals("flutterGetToken")) {
            result.success(App.getInstance().getAccessToken());
        } else if (call.method.equals("flutterGetBaseUrl")) {
            result.success(Configs.NetWork.BASE_URL);
        } else if (call.method.equals("nativePopToRoot")) {
            Intent intent = new Intent(activity, PNDZMainActivity.class);
            // navigateUpTo brings the task back to the main activity, finishing the screens
            // stacked above this one, before the call answers null.
            activity.navigateUpTo(intent);
            result.success(null);
        } else if (call.method.equals("callAliPay")) {
            // The key spelled Aliapy must match what Dart sends; true only means the payment
            // helper was invoked, not that the payment succeeded.
            String alipayinfo = call.argument("Aliapy");
            if (alipayinfo != null) {
                PayUtil.AlyPay(activity, handler, 17, alipayinfo);
                result.success(true);
            } else {
                //没有订单
                result.success(false);
            }
        } else if (call.method.equals("callWxPay")) {

            String MchID = call.argument("MchID");
            String PrepayID = call.argument("PrepayID");
            String NonceStr = call.argument("NonceStr");
            String TimeStamp = call.argument("TimeStamp");
            // The Dart key Package is stored through setWxPackage.
            String PackageName = call.argument("Package");
            String AppID = call.argument("AppID");
            String Sign = call.argument("Sign");
            // TextUtils.isEmpty treats null and empty alike, so one missing or blank field among
            // the seven answers false and starts no payment.
            if (!TextUtils.isEmpty(MchID) && !TextUtils.isEmpty(PrepayID) && !TextUtils.isEmpty(NonceStr) && !TextUtils.isEmpty(TimeStamp)
                    && !TextUtils.isEmpty(PackageName) && !TextUtils.isEmpty(AppID) && !TextUtils.isEmpty(Sign)) {
                WxPayInfo wxPayInfo = new WxPayInfo();
                wxPayInfo.setMchID(MchID);
                wxPayInfo.setPrepayID(PrepayID);
                wxPayInfo.setNonceStr(NonceStr);
                wxPayInfo.setTimeStamp(TimeStamp);
                wxPayInfo.setWxPackage(PackageName);
                wxPayInfo.setAppID(AppID);
                wxPayInfo.setSign(Sign);
                PayUtil.waPay(activity, wxPayInfo);
                result.success(true);
            } else {
                result.success(false);
            }

        } else if (call.method.equals("pushMapViewController")) { // 推入原生地图选择页面
            Intent intent = new Intent(activity, MapChooseAddressActivity.class);
            activity.startActivity(intent);
            // Any earlier map or scan receiver is unregistered first, so only the newest request
            // is listened for.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pnd.broadcast.Selectlocation");
            if (locationReceiver != null) {
                activity.unregisterReceiver(locationReceiver);
                locationReceiver = null;
            }
            // The receiver captures this call's result, so the Dart future stays pending until the
            // selection broadcast arrives.
            locationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    AddDeviceAddressModel location = (AddDeviceAddressModel) intent.getSerializableExtra("locationdata");
                    // A broadcast without location data is ignored, and the Dart call keeps
                    // waiting.
                    if (location == null) {
                        return;
                    }

                    PNDLogger.logCustomMessage("locationdata:" + location.detailAddress);
                    PNDLogger.logCustomMessage("result:" + result.toString());

                    // Numeric fields go through String.valueOf, so every map value is a string; a
                    // latitude of 30.5 becomes "30.5".
                    Map<String, String> dataMap = new HashMap<>();
                    dataMap.put("address", location.detailAddress);
                    dataMap.put("latitude", String.valueOf(location.latitude));
                    dataMap.put("longitude", String.valueOf(location.longitude));
                    dataMap.put("ProvinceName", location.province);
                    dataMap.put("provinceCode", String.valueOf(location.provinceCode));
                    dataMap.put("MarketName", location.city);
                    dataMap.put("MarketCode", String.valueOf(location.cityCode));
                    dataMap.put("CountyName", location.district);
                    dataMap.put("CountyCode", String.valueOf(location.districtCode));

                    Gson gson = new Gson();
                    // Gson turns the map into one JSON object string, and Dart receives that
                    // string rather than a map.
                    String json = gson.toJson(dataMap);
                    result.success(json);
                }
            };
            // Registration happens in this same call, before the started page can run, so its
            // broadcast cannot arrive before the receiver is in place.
            registerAppReceiver(locationReceiver, filter);
        } else if (call.method.equals("pushScanViewController")) { // 推入原生扫码页面
            Intent intent = new Intent(activity, ScanQRCodeActivity.class);
            intent.putExtra("title", "扫码查询场所");
            activity.startActivity(intent);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pnd.broadcast.scanResult");
            if (locationReceiver != null) {
                activity.unregisterReceiver(locationReceiver);
                locationReceiver = null;
            }
            locationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The raw scan text is forwarded as is; a broadcast without scan_result
                    // answers null.
                    String scanResultString = intent.getStringExtra("scan_result");
                    PNDLogger.logCustomMessage("scan_result:" + scanResultString);
                    result.success(scanResultString);
                }
            };
            registerAppReceiver(locationReceiver, filter);

        } else if (call.method.equals("pushFeedBackViewController")) { // 意见反馈
            Intent intent = new Intent(activity, PNDFeedBackMainActivity.class);
            activity.startActivity(intent);
            result.success(null);
        } else if (call.method.equals("saveImageToGallery")) {
            String imageData = call.argument("imageData");
            if (imageData != null) {
                // Base64.DEFAULT tolerates line breaks in the text; malformed input makes decode
                // throw IllegalArgumentException.
                byte[] imageBytes = Base64.decode(imageData, Base64.DEFAULT);
                // decodeByteArray returns null for bytes that are not a decodable image, and that
                // null is passed on to the saver.
                Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                Date date = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String timeString = simpleDateFormat.format(date);
                // The title is the fixed Chinese prefix followed by the local time in yyyy-MM-dd
                // HH:mm:ss form.
                String imageTitle = "智慧安防" + timeString;
                // Dart receives whatever the saver returns.
                result.success(PNDZImageSaver.saveBitmapToGallery(activity, decodedImage, imageTitle));
            } else {
                result.success(false);
            }
        } else if (call.method.equals("pushToNativeOrderDetail")) { // 跳转原生订单详情
            String orderNumber = call.argument("orderNumber");
            // An absent or empty order number opens nothing, but the call still answers null.
            if (orderNumber != null && !orderNumber.isEmpty()) {
                Intent intent = new Intent(activity, PNDZOrderListOrderDetailActivity.class);
                intent.putExtra("OrderNumber", orderNumber);
                activity.startActivity(intent);
            }
            result.success(null);
        } else if (call.method.equals("openYSCameraSettingAction")) {
            // 处理 Dart 传过来的参数
            Map<?, ?> args = (Map<?, ?>) call.arguments();
            // A call with no argument map answers false without reaching the helper.
            if (args == null) {
                result.success(false);
                return;
            }
            String action = toStr(args.get("action"));
            // deviceId is read twice, as text for most screens and as an int for those that need a
            // numeric id; 12 gives "12" and 12, while a non-numeric value gives 0 for the int.
            String deviceID = toStr(args.get("deviceId"));
            int channelID = toInt(args.get("channelNumber"));
            int deviceIDInt = toInt(args.get("deviceId"));
            int DeviceType = toInt(args.get("deviceType"));
            String serial = toStr(args.get("deviceNumber"));
            // Falls back to ipAddress when deviceNumber is absent or empty, so serial may hold an
            // IP address.
            if (TextUtils.isEmpty(serial)) serial = toStr(args.get("ipAddress"));
            // NVR 判断
            int channelTotal = toInt(args.get("channelTotal"));
            // A device counts as NVR when it reports more than one channel or when nvrStatus is
            // truthy; channelTotal 4 is enough alone, while channelTotal 1 needs nvrStatus true or
            // a non-zero number.
            boolean nvr = channelTotal > 1 || toBool(args.get("nvrStatus"));

            // 调用封装好的方法
            boolean ok = openYSCameraSettingAction(
                    action, deviceID, channelID, serial, deviceIDInt, DeviceType, nvr, args
            );

            // 统一返回给 Dart
            result.success(ok);
        } else if (call.method.equals("pushToYSCustomVoicePage")) {
            result.success(false);
        } else if (call.method.equals("flutterGetMobileOpenid")) {
            result.success(App.getInstance().getRegId());
        } else if (call.method.equals("flutterGetMobileType")) {
            result.success(2);  //2代表android
        } else if (call.method.equals("dismissFlutterPage")) {
            // Finishes the activity that hosts the Flutter page, then answers true.
            activity.finish();
            result.success(true);
        } else if (call.method.equals("getPendingAdFreeServiceId")) {
            // An absent key yields the default empty string, and a stored null is also turned into
            // "", so Dart always receives a string.
            String serviceId = (String) SPHelper.getKeyValue(activity, "pending_ad_free_service_id", "");
            result.success(serviceId != null ? serviceId : "");
        } else if (call.method.equals("clearPendingAdFreeServiceId")) {
            // Clearing writes an empty string rather than removing the key, and the getter above
            // reports that as "" too.
            SPHelper.saveKeyValue(activity, "pending_ad_free_service_id", "");
            result.success(true);
        } else if (call.method.equals("openTechSupport")) {
            // The reply is sent only when the callback given to openTechSupport runs.
            AgentInfoActivity.openTechSupport(activity, () -> result.success(true));
        } else if (call.method.equals("markTechSupportDismissed")) {
            // Recorded as the string "1" under tech_support_clicked, not as a boolean.
            SPHelper.saveKeyValue(activity, "tech_support_clicked", "1");
            result.success(true);
        }


    }

    /**
     * Maps an action name to one settings screen, packs the needed ids into that screen's Input
     * and starts it; returns true once the start is requested, and false for an unknown action or
     * missing ids.
     */
    private boolean openYSCameraSettingAction(
            String action,
            String deviceID,
            int channelID,
            String serial,
            int deviceIDInt,
            int DeviceType,
            boolean NVRStatus,
            Map<?, ?> args
    ) {
        // deviceID 为空直接返回
        if (!"ysyNetworkSetting".equals(action) && TextUtils.isEmpty(deviceID)) return false;

        // Only ysyNetworkSetting may run with an empty deviceID. action is never null here,
        // because toStr maps null to "", which falls to default and returns false. Every case
        // stores its Input under the one shared key CustomConst.INPUT_DATA_KEY.
        switch (action) {
            // Identified only by serial, which may hold the IP fallback.
            case "deviceInfo": {
                Intent intent = new Intent(activity, XMDeviceInfoActivity.class);
                XMDeviceInfoActivity.Input input = new XMDeviceInfoActivity.Input();
                input.serialNumber = serial;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                activity.startActivity(intent);
                return true;
            }
            // Needs only the string device id.
            case "networkSetting": {
                Intent intent = new Intent(activity, XMChooseFirstConfigOrChangeWifiActivity.class);
                XMChooseFirstConfigOrChangeWifiActivity.Input input = new XMChooseFirstConfigOrChangeWifiActivity.Input();
                input.deviceID = deviceID;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                activity.startActivity(intent);
                return true;
            }
            case "basicSetting": {
                Intent intent = new Intent(activity, XMBaseSettingActivity.class);
                XMBaseSettingActivity.Input input = new XMBaseSettingActivity.Input();
                input.deviceID = deviceID;
                input.channelID = channelID;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                activity.startActivity(intent);
                return true;
            }
            case "storageSetting": {
                Intent intent = new Intent(activity, XMStorageSettingActivity.class);
                XMStorageSettingActivity.Input input = new XMStorageSettingActivity.Input();
                input.deviceID = deviceID;
                input.channelID = channelID;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                activity.startActivity(intent);
                return true;
            }
            case "recorderSetting": {
                Intent intent = new Intent(activity, XMRecorderSettingActivity.class);
                XMRecorderSettingActivity.Input input = new XMRecorderSettingActivity.Input();
                input.deviceID = deviceID;
                input.channelID = channelID;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                activity.startActivity(intent);
                return true;
            }
            // Receives serial and channel plus both the string and numeric forms of the id.
            case "advancedSetting": {
                Intent intent = new Intent(activity, XMCameraParamSettingActivity.class);
                XMCameraParamSettingActivity.Input input = new XMCameraParamSettingActivity.Input();
                input.serialNumber = serial;
                input.deviceID = deviceID;
                input.channelID = channelID;
                input.deviceID_int = deviceIDInt;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                activity.startActivity(intent);
                return true;
            }
            // These five actions share one screen and the same Input, which also carries the NVR
            // flag, the device type, and the username and password taken from args ("" when
            // absent).
            case "lightDuration":
            case "lightSetting":
            case "timeSync":
            case "reboot":
            case "resetFactory": {
                Intent intent = new Intent(activity, PNDXMCameraSettingActivity.class);
                PNDXMCameraSettingActivity.Input input = new PNDXMCameraSettingActivity.Input();
                input.deviceID = deviceID;
                input.channelID = channelID;
                input.serialNumber = serial;
                input.deviceIDInt = deviceIDInt;
                input.DeviceType = DeviceType;
                input.NVRStatus = NVRStatus;
                input.username = toStr(args.get("username"));
                input.userPassword = toStr(args.get("userPassword"));
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                activity.startActivity(intent);
                return true;
            }
            // Needs the numeric id alone; a deviceId of "abc" or 0 gives 0 and returns false
            // before any screen opens.
            case "channelSetting": {
                if (deviceIDInt <= 0) return false;  // camera/device 没有 int id，防崩溃

                Intent intent = new Intent(activity, PNDNVRVideoChannelActivity.class);
                PNDNVRVideoChannelActivity.Input input = new PNDNVRVideoChannelActivity.Input();
                input.deviceID = deviceIDInt;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                activity.startActivity(intent);
                return true;
            }
            case "voiceLinkage": {
                Intent intent = new Intent(activity, XMDeviceVoiceChooseActivity.class);
                XMDeviceVoiceChooseActivity.Input input = new XMDeviceVoiceChooseActivity.Input();
                input.deviceID = deviceID;
                input.channelID = channelID;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                activity.startActivity(intent);
                return true;
            }
            // Like voiceLinkage, but also forwards the credentials from args.
            case "intelligentVigilance": {
                Intent intent = new Intent(activity, IntelligentVigilanceActivity.class);
                IntelligentVigilanceActivity.Input input = new IntelligentVigilanceActivity.Input();
                input.deviceID = deviceID;
                input.channelID = channelID;
                input.username = toStr(args.get("username"));
                input.userPassword = toStr(args.get("userPassword"));
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                activity.startActivity(intent);
                return true;
            }
            // Reachable even with an empty deviceId; this case uses serial and verifyCode instead.
            case "ysyNetworkSetting": {
                Log.d("MethodChannelPlugin", "========== ysyNetworkSetting 参数 ==========");
                Log.d("MethodChannelPlugin", "args: " + args.keySet());
                Log.d("MethodChannelPlugin", "serial: " + serial);
                // Logs only whether a verify code is present, never its value.
                Log.d("MethodChannelPlugin", "verifyCode from args present: " + (args.get("verifyCode") != null));
                Log.d("MethodChannelPlugin", "deviceNo from args: " + args.get("deviceNo"));
                Log.d("MethodChannelPlugin", "===========================================");

                Intent intent = new Intent(activity, ConfigWifiSSIDActivity.class);
                ConfigWifiSSIDActivity.Input input = new ConfigWifiSSIDActivity.Input();
                input.serialNumber = serial;

                // A missing verifyCode becomes "" rather than null.
                String verifyCode = toStr(args.get("verifyCode"));
                input.verifyCode = verifyCode;

                Log.d("MethodChannelPlugin", "input.serialNumber: " + input.serialNumber);
                Log.d("MethodChannelPlugin", "input.verifyCode set: " + !TextUtils.isEmpty(input.verifyCode));

                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                activity.startActivity(intent);
                return true;
            }
            case "openYsZoomAlert": {
                Intent intent = new Intent(activity, YsZoomAlertActivity.class);
                YsZoomAlertActivity.Input input = new YsZoomAlertActivity.Input();

                // 映射 Dart 传来的所有设备参数
                CameraInfo cameraInfo = new CameraInfo();
                // serial fills both the device number and the IP address, since after the fallback
                // it may hold either.
                cameraInfo.setDeviceNumber(serial);
                cameraInfo.setIpAddress(serial);
                cameraInfo.setChannelNumber(channelID);
                cameraInfo.setDeviceId(deviceIDInt);
                cameraInfo.setDeviceType(DeviceType);

                if (args != null) {
                    // Missing keys give 0 or "" through the helpers.
                    cameraInfo.setCameraType(toInt(args.get("cameraType")));
                    cameraInfo.setDeviceNo(toStr(args.get("deviceNo")));
                    cameraInfo.XDCloud = toInt(args.get("xdCloud"));

                    String ysyToken = toStr(args.get("ysyToken"));
                    if (!TextUtils.isEmpty(ysyToken)) {   // 有才设置
                        cameraInfo.setYsyToken(ysyToken);
                    }
                }

                input.cameraInfo = cameraInfo;

                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);

                Log.d("MethodChannelPlugin", "Starting YsZoomAlertActivity with cameraInfo: " + cameraInfo.toString());

                activity.startActivity(intent);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * On Android 13 (TIRAMISU) and later the receiver is registered as not exported, so only this
     * app's broadcasts reach it; the RECEIVER_NOT_EXPORTED flag exists only from that level.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    // 参数转换小工具
    private String toStr(Object o) {
        // Null becomes "" and anything else becomes its String.valueOf text, so 12 gives "12" and
        // 12.0 gives "12.0".
        return o == null ? "" : String.valueOf(o);
    }

    /**
     * Numbers are truncated through intValue (2.7 gives 2); other values are parsed as text, and
     * null or unparsable text such as "2.5" or "abc" gives 0.
     */
    private int toInt(Object o) {
        if (o == null) return 0;
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return Integer.parseInt(String.valueOf(o));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Booleans pass through, and numbers are true when non-zero. Text is true only for "true" in
     * any letter case, so null (read as "null") and the string "1" are both false.
     */
    private boolean toBool(Object o) {
        if (o instanceof Boolean) return (Boolean) o;
        if (o instanceof Number) return ((Number) o).intValue() != 0;
        return "true".equalsIgnoreCase(String.valueOf(o));
    }

}
