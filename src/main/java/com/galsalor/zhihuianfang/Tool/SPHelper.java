/*
 * Reads and writes app settings and login data as key/value pairs in the shared-preferences file
 * named by fileName, mostly through static save/get pairs that pass a caller's Context and a
 * default to SharedPreferenceUtil. A single instance, created once by initInstance and fetched by
 * getInstance, keeps the first Context it was given. It also caches role ID, user type and the
 * auto-upgrade no-remind date in fields. readData fills those caches from storage, and their save
 * methods update cache and storage together, so readData must run before the cached getters show
 * stored values. Two private helpers write a serializable object to a File and read one back.
 */
package com.galsalor.zhihuianfang.Tool;

import android.content.Context;

import com.galsalor.zhihuianfang.AppContents;
import com.galsalor.zhihuianfang.common.util.SharedPreferenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class SPHelper {
    private static final String threeAccountFile = "three_file";
    private static final String userInfoFile = "user_file";
    /**
     * Volatile so the double-checked locking in initInstance never lets another thread see a
     * partly built instance.
     */
    private static volatile SPHelper instance;
    /**
     * Preferences file name shared by every accessor here, so all keys live in one store.
     */
    public static final String fileName = "config";
    /**
     * Key for the no-remind date; public so other code can read or write the same entry.
     */
    public final static String AutoUpgradeNoremind = "AutoUpgradeNoremind";
    /**
     * Created only in readData and used there for the three cached reads.
     */
    private SharedPreferenceUtil sharedPreferenceUtil;

    private Context mContext;
    /**
     * -1 and "" mark values not yet loaded by readData or set by a save method.
     */
    private int roleID = -1;
    private int userType = -1;
    private String AutoUpgradeNoremindDate = "";

    /**
     * Private, so the only instance is the one initInstance creates.
     */
    private SPHelper(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking: only the first call creates the instance, and later calls with a
     * different Context are ignored, so the first Context is the one kept.
     */
    public static void initInstance(Context context){
        if (instance == null) {
            synchronized (SPHelper.class) {
                if (instance == null) {
                    instance = new SPHelper(context);
                }
            }
        }
    }

    /**
     * Returns null until initInstance has run, so callers of the instance methods depend on that
     * order.
     */
    public static SPHelper getInstance() {
        return instance;
    }

    /**
     * Loads role ID, user type and the no-remind date into the cached fields, falling back to -1,
     * -1 and "" when a key is absent. The casts assume each key holds an int or String. Without
     * this call the cached getters return those defaults even when values are stored.
     */
    public void readData(Context context){
        sharedPreferenceUtil = new SharedPreferenceUtil();
        sharedPreferenceUtil.init(context, fileName);

        // Times the three reads; the elapsed milliseconds are logged below.
        long startTime = System.currentTimeMillis();
        roleID = (int) sharedPreferenceUtil.getPreference("RoleId", -1);
        userType = (int) sharedPreferenceUtil.getPreference("UserType", -1);
        AutoUpgradeNoremindDate = (String) sharedPreferenceUtil.getPreference(AutoUpgradeNoremind, "");
        long endTime = System.currentTimeMillis();
        PNDLogger.logCustomMessage("StrictMode SharedPreferenceUtil getPreference time: " + (endTime - startTime) + " ms");
    }

    /**
     * 判断是否第一次进入应用
     *
     * @return
     */
    public static boolean isFirstUse(Context context) {
        // Defaults to true, so on a fresh install with no key stored the app counts as first use
        // until setFirstUse(false) is saved.
        return (Boolean) SharedPreferenceUtil.getPreference(context, fileName, AppContents.FIRST_ENTER, true);
    }

    /**
     * 设置用户是否是第一次进入应用
     *
     * @param isFirst [true:是第一次进入应用，false:不是]
     */
    public static void setFirstUse(Context context, boolean isFirst) {
        SharedPreferenceUtil.savePreference(context, fileName, AppContents.FIRST_ENTER, isFirst);
    }

    /**
     * 保存 AccessToken
     *
     * @param accessToken
     */
    public static void savedAccessToken(Context context, String accessToken) {
        SharedPreferenceUtil.savePreference(context, fileName, "accessToken", accessToken);
    }

    /**
     * 获取 AccessToken
     *
     * @return
     */
    public static String getAccessToken(Context context) {
        return (String) SharedPreferenceUtil.getPreference(context, fileName, "accessToken", "");
    }

    /**
     * 保存ptz速度
     *
     * @param ptzSpeed
     */
    public static void savedPtzSpeed(Context context, Integer ptzSpeed) {
        SharedPreferenceUtil.savePreference(context, fileName, "ptz_speed", ptzSpeed);
    }

    /**
     * 获取ptz速度
     *
     * @return
     */
    public static Integer getPtzSpeed(Context context) {
        // Falls back to a speed of 4 when nothing has been saved.
        return (Integer) SharedPreferenceUtil.getPreference(context, fileName, "ptz_speed", 4);
    }

    /**
     * 保存布防播放语音
     *
     */
    public static void savedDeploySound(Context context, Boolean needSound) {
        SharedPreferenceUtil.savePreference(context, fileName, "DEPLOY_SOUND", needSound);
    }

    /**
     * 获取布防是否播放语音
     *
     * @return
     */
    public static Boolean getDeploySound(Context context) {
        // Voice prompt on arming defaults to on when the key is absent; the disarm and alarm sound
        // getters below follow the same pattern.
        return (Boolean) SharedPreferenceUtil.getPreference(context, fileName, "DEPLOY_SOUND", new Boolean(true));
    }

    /**
     * 保存撤防播放语音
     *
     */
    public static void savedDisdeploySound(Context context, Boolean needSound) {
        SharedPreferenceUtil.savePreference(context, fileName, "DIS_DEPLOY_SOUND", needSound);
    }

    /**
     * 获取撤防是否播放语音
     *
     * @return
     */
    public static Boolean getDisdeploySound(Context context) {
        return (Boolean) SharedPreferenceUtil.getPreference(context, fileName, "DIS_DEPLOY_SOUND", new Boolean(true));
    }

    /**
     * 保存报警声音
     *
     * @param needSound
     */
    public static void savedAlarmSound(Context context, Boolean needSound) {
        SharedPreferenceUtil.savePreference(context, fileName, "ALARMING_SOUND", needSound);
    }

    /**
     * 获取是否播放报警声音
     *
     * @return
     */
    public static Boolean getAlarmSound(Context context) {
        return (Boolean) SharedPreferenceUtil.getPreference(context, fileName, "ALARMING_SOUND", new Boolean(true));
    }

    /**
     * 保存通知自动呼叫
     *
     * @param needCall
     */
    public static void savedNotificationCall(Context context, Boolean needCall) {
        SharedPreferenceUtil.savePreference(context, fileName, "NOTIFICATION_CALL", needCall);
    }

    /**
     * 获取是否自动呼叫安防预警
     *
     * @return
     */
    public static Boolean getNotificationCall(Context context) {
        // Unlike the sound settings, auto-call defaults to off.
        return (Boolean) SharedPreferenceUtil.getPreference(context, fileName, "NOTIFICATION_CALL", new Boolean(false));
    }

    /**
     * 保存报警铃声播放时长
     *
     * @param duration
     */
    public static void savedAlarmRingDuration(Context context, Integer duration) {
        SharedPreferenceUtil.savePreference(context, fileName, "ALARM_RING_DURATION", duration);
    }

    /**
     * 获取报警铃声播放时长
     *
     * @return
     */
    public static Integer getAlarmRingDuration(Context context) {
        // A duration of 0 is returned when none has been saved.
        return (Integer) SharedPreferenceUtil.getPreference(context, fileName, "ALARM_RING_DURATION", 0);
    }

    /**
     * 保存免打扰
     *
     */
    public static void savedNoDisturbing(Context context, Boolean noDisturbing) {
        // Stored under DIS_ALL_PUSH_SOUND, the same key getNoDisturbing reads.
        SharedPreferenceUtil.savePreference(context, fileName, "DIS_ALL_PUSH_SOUND", noDisturbing);
    }

    /**
     * 获取 pndz_def_alert_value 设置 默认false
     *
     * @return
     */
    public boolean get_def_alert_value() {
        // Instance method using the Context kept by initInstance, so it needs getInstance to be
        // non-null first.
        return (Boolean) SharedPreferenceUtil.getPreference(mContext, fileName, "pndz_def_alert_value", false);
    }

    public void save_def_alert_value(boolean def_value) {
        SharedPreferenceUtil.savePreference(mContext, fileName, "pndz_def_alert_value", def_value);
    }

    /**
     * Stores the extra-map string as given; get_push_notification_extramap returns "" when none
     * was saved.
     */
    public void save_push_notification_extramap(String extramap) {
        SharedPreferenceUtil.savePreference(mContext, fileName, "pndz_push_notification_extramap", extramap);
    }

    public String get_push_notification_extramap() {
        return (String) SharedPreferenceUtil.getPreference(mContext, fileName, "pndz_push_notification_extramap", "");
    }

    /**
     * 获取免打扰设置
     *
     * @return
     */
    public static Boolean getNoDisturbing(Context context) {
        return (Boolean) SharedPreferenceUtil.getPreference(context, fileName, "DIS_ALL_PUSH_SOUND", new Boolean(false));
    }

    /**
     * 保存用户账号
     *
     * @param userName
     */
    public static void saveUserName(Context context, String userName) {
        SharedPreferenceUtil.savePreference(context, fileName, "userName", userName);
    }

    /**
     * 获取用户账号
     *
     * @return
     */
    public static String getUserName(Context context) {
        return (String) SharedPreferenceUtil.getPreference(context, fileName, "userName", "");
    }

    /**
     * 保存用戶角色
     *
     * @param roleId
     */
    public void saveRoleID(Integer roleId) {
        // The cache is set before persisting, so getRoleID returns the new value at once, even if
        // readData has not run.
        roleID = roleId;
        SharedPreferenceUtil.savePreference(mContext, fileName, "RoleId", roleId);
    }

    /**
     * 获取用户角色
     *
     * @return
     */
    public Integer getRoleID() {
        // Returns the cached field, not a fresh read of storage.
        return roleID;
    }

    /**
     * 保存当前用户类型
     *
     * @param userType
     */
    public void saveUserType(Integer userType) {
        // Maps null to -1, the same default readData uses. Without it, assigning null to the int
        // field would throw a NullPointerException on unboxing.
        if (null == userType) {
            userType = -1;
        }
        this.userType = userType;
        SharedPreferenceUtil.savePreference(mContext, fileName, "UserType", userType);
    }

    /**
     * 获取当前用户类型
     *
     * @return
     */
    public Integer getUserType() {
        return userType;
    }

    /**
     * 保存操作用户
     *
     * @param operUser
     */
    public static void saveOperUser(Context context, String operUser) {
        SharedPreferenceUtil.savePreference(context, fileName, "operUser", operUser);
    }

    /**
     * 获取操作用户
     *
     * @return
     */
    public static String getOperUser(Context context) {
        return (String) SharedPreferenceUtil.getPreference(context, fileName, "operUser", "");
    }

    /**
     * 保存UserId
     *
     * @param userId
     */
    public static void saveUserId(Context context, String userId) {
        SharedPreferenceUtil.savePreference(context, fileName, "userId", userId);
    }

    /**
     * 获取UserId
     *
     * @return
     */
    public static String getUserId(Context context) {
        return (String) SharedPreferenceUtil.getPreference(context, fileName, "userId", "");
    }

    /**
     * 保存登录密码
     *
     * @param password
     */
    public static void savePassword(Context context, String password) {
        SharedPreferenceUtil.savePreference(context, fileName, "password", password);
    }

    /**
     * 获取登录密码
     *
     * @return
     */
    public static String getPassword(Context context) {
        // Returns the stored string, or "" when none was saved.
        return (String) SharedPreferenceUtil.getPreference(context, fileName, "password", "");
    }

    /**
     * 保存登陆类型
     *
     * @param loginType
     */
    public static void saveLoginType(Context context, String loginType) {
        SharedPreferenceUtil.savePreference(context, fileName, "loginType", loginType);
    }

    /**
     * 获取登陆类型
     *
     * @return
     */
    public static String getLoginType(Context context) {
        return (String) SharedPreferenceUtil.getPreference(context, fileName, "loginType", "");
    }

    /**
     * 保存“记住密码”状态
     *
     * @param isRemember
     */
    public static void saveRememberMe(Context context, boolean isRemember) {
        SharedPreferenceUtil.savePreference(context, fileName, "rememberMe", isRemember);
    }

    /**
     * 获取“记住密码”状态
     *
     * @return
     */
    public static boolean isRememberMe(Context context) {
        return (Boolean) SharedPreferenceUtil.getPreference(context, fileName, "rememberMe", false);
    }

    /**
     * 保存隐私保护政策提示框状态
     */
    public static void saveRememberPrivacy(Context context, boolean isRemember) {
        SharedPreferenceUtil.savePreference(context, fileName, "rememberPrivacy", isRemember);
    }

    /**
     * 获取隐私保护政策提示框状态
     */
    public static boolean isRememberPrivacy(Context context) {
        return (Boolean) SharedPreferenceUtil.getPreference(context, fileName, "rememberPrivacy", false);
    }

    /**
     * 保存“自动登录”状态
     *
     * @param isAutoLogin
     */
    public static void saveAutoLogin(Context context, boolean isAutoLogin) {
        SharedPreferenceUtil.savePreference(context, fileName, "autoLogin", isAutoLogin);
    }

    /**
     * 获取“自动登录”状态
     *
     * @return
     */
    public static boolean isAutoLogin(Context context) {
        return (Boolean) SharedPreferenceUtil.getPreference(context, fileName, "autoLogin", false);
    }

    public void saveAutoUpgradeNoremind(String date) {
        // As with role ID, cache then storage, so isAutoUpgradeNoremind sees the date immediately.
        AutoUpgradeNoremindDate = date;
        SharedPreferenceUtil.savePreference(mContext, fileName, AutoUpgradeNoremind, date);
    }

    /**
     * Returns the cached date string, not a boolean; "" means no date is stored or readData has
     * not run.
     */
    public String isAutoUpgradeNoremind() {
        return AutoUpgradeNoremindDate;
    }

    /**
     * 保存一个键值对
     *
     * @param key
     * @param value
     */
    public static void saveKeyValue(Context context, String key, String value) {
        // Takes String values only, though getKeyValue may return whatever type was stored under
        // the key.
        SharedPreferenceUtil.savePreference(context, fileName, key, value);
    }

    /**
     * 获取key对应的值
     *
     * @param key
     * @param defValue
     * @return
     */
    public static Object getKeyValue(Context context, String key, String defValue) {
        // Returns Object, so the caller must cast to the type actually stored under key.
        return SharedPreferenceUtil.getPreference(context, fileName, key, defValue);
    }

    /**
     * 将指定对象写入指定路径的文件中
     */
    private static boolean writeObject(File threeFile, Object obj) {
        // Stays true only when the write and flush finish without an exception.
        boolean ret = true;
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;
        try {
            // Opening the stream creates the file or truncates an existing one before writing.
            fileOut = new FileOutputStream(threeFile);
            // 步骤1:创建一个包装流对象，传入构造方法一个File类对象
            out = new ObjectOutputStream(fileOut);
            // 步骤2:写出对象，该对象的原始类中必须实现了Serializable接口
            out.writeObject(obj);
            // Flushes buffered object data before the streams are closed in finally.
            out.flush();
            ret = true;
        } catch (Exception e) {
            // Any failure, including a non-serializable object, becomes a false return plus a
            // printed stack trace instead of propagating.
            ret = false;
            e.printStackTrace();
        } finally {
            // Each close sits in its own try, so a failure closing the object stream does not skip
            // closing the file stream.
            try {
                // 释放资源
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 从指定路径的文件中读取指定对象
     */
    private static Object readObject(File threeFile) {
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        // Stays null on any failure, such as a missing file, corrupt data or an unknown class.
        Object obj = null;
        try {
            // 步骤1: 创建FileInputStream流的对象，并且传入一个文件的路径
            fileIn = new FileInputStream(threeFile);
            // 步骤2: 创建ObjectInputStream的流对象，并且传入FileInputStream的对象
            in = new ObjectInputStream(fileIn);
            // 步骤3: 使用反序列化流中的方法，readObject，读出对象
            obj = in.readObject();
        } catch (Exception e) {
            obj = null;
            e.printStackTrace();
        } finally {
            // 步骤4: 释放资源
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileIn != null) {
                    fileIn.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The caller gets either the deserialized object or null, and must cast and null-check.
        return obj;
    }
}
