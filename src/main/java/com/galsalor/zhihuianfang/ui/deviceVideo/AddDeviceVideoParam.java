/*
 * Maps the integer video-protocol id used in device video data to an enum constant, and gives each
 * constant a display label through its toString. DeviceVideoType.get is the only lookup from an id
 * to a constant. It never returns null: any id it does not match falls back to
 * video_zhihuianfang_3G. The list of ids in the comments above the enum matches the constants.
 */
package com.galsalor.zhihuianfang.ui.deviceVideo;

public class AddDeviceVideoParam {

    // video_xd1 = 0;
    // video_ysy = 1;              萤石云
    // video_xd2 = 2;
    // video_zhihuianfang = 3;     智慧安防
    // video_ys = 4;
    // video_ysy_chinese_ipc = 5;  萤石云IPC
    // video_ysy_chinese_nvr = 9;  萤石云NVR
    // video_xiongMai_ipc = 6;     雄迈IPC
    // video_zhihuianfang_3G = 7;  智慧安防AI系列，未知的 id 也按此类型处理
    // video_xiongMai_nvr = 8;     雄迈NVR
    // video_gb28181 = 10;         国标GB/T28181
    // video_11 = 11;              小盯云1.0

    public enum DeviceVideoType {

        /**
         * Each constant passes its numeric id to the constructor and overrides toString with its
         * label. The declaration order is not id order, so ordinal() must not be used in place of
         * getId().
         */
        video_xd1(0) {
            @Override
            public String toString() {
                return "XD1";
            }
        },
        video_ysy(1) {
            @Override
            public String toString() {
                return "YSY";
            }
        },
        video_xd2(2) {
            @Override
            public String toString() {
                return "XD";
            }
        },
        video_zhihuianfang(3) {
            @Override
            public String toString() {
                return "智慧安防";
            }
        },
        video_ys(4) {
            @Override
            public String toString() {
                return "YS";
            }
        },
        video_ysy_chinese_ipc(5) {
            @Override
            public String toString() {
                return "萤石云IPC";
            }
        },
        /**
         * Declared seventh, so its ordinal is 6, but its id is 9. This is the case where ordinal
         * and id part ways.
         */
        video_ysy_chinese_nvr(9) {
            @Override
            public String toString() {
                return "萤石云NVR"   ;
            }
        },
        /**
         * Ordinal 7 with id 6. The constants from here to video_xiongMai_nvr each sit one place
         * after their id.
         */
        video_xiongMai_ipc(6) {
            @Override
            public String toString() {
                return "雄迈IPC";
            }
        },
        video_zhihuianfang_3G(7) {
            @Override
            public String toString() {
                return "智慧安防AI系列";
            }
        },
        video_xiongMai_nvr(8) {
            @Override
            public String toString() {
                return "雄迈NVR";
            }
        },
        video_gb28181(10) {
            @Override
            public String toString() {
                return "国标GB/T28181";
            }
        },

        video_11(11) {
            @Override
            public String toString() {
                return "小盯云1.0";
            }
        };

        /**
         * The protocol number that get matches against. It is set once in the constructor and
         * never changes.
         */
        final int id;

        DeviceVideoType(int id) {
            this.id = id;
        }

        public final int getId() {
            return id;
        }

        /**
         * Checks the ids one constant at a time and returns the first match. For example, get(9)
         * returns video_ysy_chinese_nvr, and get(12) matches nothing and so reaches the fallback.
         */
        public static DeviceVideoType get(int id) {
            if (id == video_xd1.getId()) {
                return video_xd1;
            }
            if (id == video_ysy.getId()) {
                return video_ysy;
            }
            if (id == video_xd2.getId()) {
                return video_xd2;
            }
            if (id == video_zhihuianfang.getId()) {
                return video_zhihuianfang;
            }
            if (id == video_ys.getId()) {
                return video_ys;
            }
            if (id == video_ysy_chinese_ipc.getId()) {
                return video_ysy_chinese_ipc;
            }
            if (id == video_ysy_chinese_nvr.getId()) {
                return video_ysy_chinese_nvr;
            }
            if (id == video_xiongMai_ipc.getId()) {
                return video_xiongMai_ipc;
            }
            if (id == video_xiongMai_nvr.getId()) {
                return video_xiongMai_nvr;
            }
            if (id == video_gb28181.getId()) {
                return video_gb28181;
            }
            if (id == video_11.getId()) {
                return video_11;
            }
            // The fallback. Id 7 has no check of its own and lands here, as do unknown values such
            // as 12 or -1.
            return video_zhihuianfang_3G;
        }
    }

}
