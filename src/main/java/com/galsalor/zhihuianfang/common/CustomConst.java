package com.galsalor.zhihuianfang.common;

/**
 * 页面间传值的 key、请求码和服务端约定的常量
 */
public class CustomConst {

    // 打开页面时传入参数的 intent extra key
    public static final String INPUT_DATA_KEY = "input_data";
    // 页面关闭时返回数据的 intent extra key
    public static final String POP_DATA_KEY = "pop_data";

    // startActivityForResult 的请求码
    public static final int ActivityPushCode = 1000;
    // 页面带数据返回时的请求码 / 结果码
    public static final int ActivityPopCode = 1001;

    /**
     * 增值服务类型（服务端的 ServerType）
     */
    public static class ServiceType {
        // 短信服务
        public static final int ServiceTypeSms = 1;
        // 电话服务
        public static final int ServiceTypePhone = 2;
        // 人工值守
        public static final int ServiceTypeHuman = 3;
        // 基础服务
        public static final int ServiceTypeBase = 4;
        // 客流统计
        public static final int ServiceTypePassengerFlow = 5;
        // 智慧巡店
        public static final int ServiceTypeShopVisit = 6;
    }

    /**
     * 短信/电话提醒时段的编辑方式
     */
    public static class SmsTelEditTimeType {
        // 新增时段
        public static final int SmsTelEditTimeTypeNew = 0;
        // 修改时段
        public static final int SmsTelEditTimeTypeChange = 1;
    }

    /**
     * 分享终端的权限 Id（服务端 SharePower 列表中的值）
     */
    public static class ShareKey {
        // 布防、撤防、留守
        public static final String ShareOperationKey = "1";
        // 主动防御
        public static final String ShareDefenseKey = "2";
        // 预览
        public static final String PreviewKey = "3";
        // 回放
        public static final String PlaybackKey = "4";
        // 对讲
        public static final String IntercomKey = "5";
        // 监听
        public static final String MonitorKey = "6";
        // 云台
        public static final String PTZKey = "7";
        // AI
        public static final String AIKey = "8";
    }
}
