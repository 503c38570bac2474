/*
 * Stand-in for cn.jiguang.jgssp.adapter.gdt.material.ReportSwitch of the JiGuang ad aggregation
 * SDK (not served by any registry): the switch for reporting parsed ad material. It is off, as no
 * report server is reachable; a report is only logged.
 */
package cn.jiguang.jgssp.adapter.gdt.material;

import cn.jiguang.jgssp.util.ADJgLogUtil;

public class ReportSwitch {
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void report(String channel, String scene, Object material) {
        ADJgLogUtil.d("material report, channel=" + channel + ", scene=" + scene + ", material=" + material);
    }
}
