package com.galsalor.zhihuianfang.common;

import android.os.Environment;

import com.galsalor.zhihuianfang.BuildConfig;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;

import java.io.File;

/**
 * 全局配置：服务器地址、第三方平台的 key 和本地文件目录
 */
public class Configs {

    /**
     * System property that points every base URL at one server, e.g. "http://127.0.0.1:8080".
     * Unset, the addresses of BuildConfig are used.
     */
    public static final String SERVER_PROPERTY = "zhihuianfang.server";

    /**
     * 服务器地址
     */
    public static class NetWork {
        public static String APP_URL;
        public static String BASE_URL;
        public static String GPS_URL;
        public static String H5_URL;
        // 萤石开放平台接口
        public static String YSY_URL;
        // 雄迈语音接口
        public static String XM_URL;

        static {
            load();
        }

        /**
         * Reads the addresses again, so a server property set after the class was loaded takes
         * effect on the next setup().
         */
        static void load() {
            String server = System.getProperty(SERVER_PROPERTY);
            if (server == null || server.trim().isEmpty()) {
                APP_URL = BuildConfig.PND_APP_URL;
                BASE_URL = BuildConfig.PND_BASE_URL;
                GPS_URL = BuildConfig.PND_GPS_URL;
                H5_URL = BuildConfig.PND_H5_URL;
                YSY_URL = "https://open.ys7.com/api/";
                XM_URL = "https://tts.service.example/";
            } else {
                String root = server.trim();
                if (root.endsWith("/")) {
                    root = root.substring(0, root.length() - 1);
                }
                APP_URL = root + "/app/";
                BASE_URL = root + "/";
                GPS_URL = root + "/gps/";
                H5_URL = root + "/h5/";
                YSY_URL = root + "/ysy/";
                XM_URL = root + "/xm/";
            }
        }
    }

    /**
     * 第三方平台的 key
     */
    public static class Key {
        // 萤石 AppKey
        public static final String EzAppKey = "YOUR_EZ_APP_KEY";
        // 极光广告
        public static final String JGADAppId = "YOUR_JG_AD_APP_ID";
        public static final String JGAdSplashID = "YOUR_JG_AD_SPLASH_ID";
        public static final String JGBigAdBanneID = "YOUR_JG_AD_BIG_BANNER_ID";
        public static final String JGSmallAdBanneID = "YOUR_JG_AD_SMALL_BANNER_ID";
    }

    /**
     * 本地文件目录，setup() 时创建
     */
    public static class Path {
        public static final String Root = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "zhihuianfang";
        // 截图
        public static final String SnapShot = Root + File.separator + "SnapShot";
        // 本地录像
        public static final String LocalVideo = Root + File.separator + "LocalVideo";
        // 拍照等临时文件
        public static final String Temp = Root + File.separator + "Temp";
        // 萤石移动侦测区域设置用的截图
        public static final String ZoomAlertSnapshot = Root + File.separator + "ZoomAlertSnapshot";
        // 从设备 SD 卡下载的录像
        public static final String downloadSDVideoPath = Root + File.separator + "SDVideo";
    }

    /**
     * Reads the server addresses, hands them to PNDNetWrokTool and creates the local folders. Runs once at start on a
     * background thread.
     */
    public static void setup() {
        NetWork.load();
        PNDNetWrokTool.APP_URL = NetWork.APP_URL;
        PNDNetWrokTool.BASE_URL = NetWork.BASE_URL;
        PNDNetWrokTool.GPS_URL = NetWork.GPS_URL;
        PNDNetWrokTool.H5_URL = NetWork.H5_URL;
        String[] dirs = {Path.SnapShot, Path.LocalVideo, Path.Temp, Path.ZoomAlertSnapshot, Path.downloadSDVideoPath};
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }
}
