/*
 * String constants used as names for stored values: login credentials and flags, session
 * identifiers, the login time, PTZ speed, and alarm and arming sound settings. Readers and writers
 * must use the same constant, or they address different entries.
 */
package com.galsalor.zhihuianfang;

public class AppContents {


    public static final String ACCESS_TOKEN = "accessToken";
    public static final String THREE_UID = "threeUid";
    public static final String OPER_USER = "operUser";
    public static final String LOGIN_TYPE = "loginType";
    public static final String USER_NAME = "userName";
    public static final String PASSWORD = "password";
    public static final String ROLE_ID = "RoleId";
    public static final String REMEMBER_ME = "rememberMe";   //记住密码
    public static final String AUTO_Login = "autoLogin";   //自动登录
    public static final String REMEMBER_PRIVACY = "rememberPrivacy";   //记住隐私条款勾选
    public static final String LATEST_LOGIN_TIME = "latest_login_time";   //最新登陆时间（切换账号登陆时也会修改）
    public static final String PTZ_SPEED = "ptz_speed";


    /**
     * Unlike its neighbours, this is not final. Reassigning it at runtime would change the key for
     * every later reader.
     */
    public static String FIRST_ENTER = "first_enter";

    public static final String USER_TYPE = "UserType";
    public static final String USER_ID = "userId";


    /**
     * For these sound keys, each stored name is the same text as the constant's name.
     */
    public static final String DEPLOY_SOUND = "DEPLOY_SOUND";   //布防语音
    public static final String DIS_DEPLOY_SOUND = "DIS_DEPLOY_SOUND";   //撤防语音
    public static final String ALARM_RING_DURATION = "ALARM_RING_DURATION";   //布防铃声持续时间
    public static final String ALARMING_SOUND = "ALARMING_SOUND";   //报警铃声
    public static final String DIS_ALL_PUSH_SOUND = "DIS_ALL_PUSH_SOUND";   //全部推送语音

    public static final String NOTIFICATION_CALL = "NOTIFICATION_CALL";

}
