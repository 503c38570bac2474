/*
 * Groups three enums that tie named device, brand and authorization kinds to integer ids. The ids
 * are set per constant and have gaps, such as nothing between 12 and 16 in AddDeviceType. Callers
 * must therefore read them through getId rather than relying on ordinal().
 */
package com.galsalor.zhihuianfang.ui.mine.device.model;

public class AddDeviceParam {
    public enum AddDeviceType {
        szw_hm_y(1),
        zhihuianfang(2),
        kl_1(6),
        kl_2(7),
        xd_zhinengyangan(10),
        xd_zhinengqigan(11),
        xd_zhinengmenchuangci(12),


        ysy(16),
        ysy_nvr(17),
        shenyanbaojing(18),
        xiaoding_nb(19),
        nb101(20),
        xiongMai(21),
        nb_ranQi(22),
        nb_YanGan(26),
        ala_YanGan(27),  //阿里安烟感
        ala_MenCi(28),   //阿里安门磁
        ala_RanQi(29),
        ala_Button(30),
        xm_nvr(33),

        vehicle_mounted_4g(51),//车载4g

        xiRui(58), // 北梦显睿 AIbox(通用)
        quanQiuSuo_baoJingZhuJi(61), // 环球锁(通用)

        qingZhaoKuaiLian_AIBaojingZhuJi_XD(79),//XD_AI报警主机
        qingZhaoKuaiLian_AIBaojingZhuJi_XM(80),//XM_AI报警主机

        chuangAnDianZi_YanGan(81),//创安电子烟感


;


        /**
         * Can be changed through setId. Each enum constant exists once per process, so a change
         * here is seen by every user of that constant.
         */
        private int id;

        AddDeviceType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returns its argument unchanged, so for example 21 maps to 21. No lookup against the
         * constants above is made.
         */
        public static int mapRealID(int psoID) {
            return psoID;
        }
    }

    public enum AddBrandType {
        tianJiangJun(1),
        szw_hm_yl(4),

        yingShiYun(6),
        shenYan(7),
        chiTongDa_NB(8),
        fuLiZhiNeng_NB(9),
        xiongMai(10),
        aLiAn_NB(11),
        keRui(13),

        shiKe(15),
        xiRui(17),// 北梦显睿 AIbox(通用)
        quanQiuSuo_baoJingZhuJi(18),//环球锁
        gb28181(19),
        chuangAnDianZi(22),//创安电子(烟感)

        duLiLianWang_baojingZhuJi(23),
        yuanHang(24)//元航电子
        ;

        /**
         * Same rule as the device ids: setId changes the value for every user of the constant in
         * the process.
         */
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        AddBrandType(int id) {
            this.id = id;
        }
    }

    public enum AuthBrandType {
        auth_brand_nb(11),
        auth_brand_baojingzhuji(12),
        auth_brand_shexiangji(13),
        auth_brand_nvr_less_16(14),//nvr16以下
        auth_brand_nvr_more_16(15),
        ;
        /**
         * A boxed Integer, unlike the int ids of the other two enums, so getId here hands back an
         * Integer object.
         */
        private Integer id;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        AuthBrandType(Integer id) {
            this.id = id;
        }
    }
}
