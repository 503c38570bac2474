// Stand-in backend (not the app's code): devices of the backend stand-in — alarm panels, sensors
// and cameras added to terminals, their video channels, presets, and the settings the app sends to
// a panel (zones, remote controls, PGM outputs, sounds, ...), kept per device so that the setting
// pages read back what was set. Media streams cannot be served: those calls answer that the device
// does not answer.
package backend;

import static backend.Routes.fail;
import static backend.Routes.id;
import static backend.Routes.obj;
import static backend.Routes.on;
import static backend.Routes.v;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class Devices {
    /** The product dictionary: brand id, brand name, then type id, type name, model (0 single, 1 NVR). */
    static final Object[][] BRANDS = {
            {1, "天将军", 2, "智慧安防报警主机", 0},
            {4, "深圳万", 1, "红外报警器", 0},
            {6, "萤石云", 16, "萤石摄像机", 0, 17, "萤石NVR", 1},
            {7, "深研", 18, "深研报警器", 0},
            {8, "驰通达NB", 19, "小丁NB报警器", 0, 20, "NB101报警器", 0},
            {9, "富立智能NB", 22, "NB燃气报警器", 0, 26, "NB烟感报警器", 0},
            {10, "雄迈", 21, "雄迈摄像机", 0, 33, "雄迈NVR", 1, 80, "AI报警主机(XM)", 0, 103, "雄迈电源摄像机", 0},
            {11, "阿里安NB", 27, "烟感报警器", 0, 28, "门磁报警器", 0, 29, "燃气报警器", 0, 30, "紧急按钮", 0},
            {13, "科锐", 6, "科锐报警主机", 0, 7, "科锐报警器", 0},
            {15, "视客", 10, "智能烟感", 0, 11, "智能气感", 0, 12, "智能门窗磁", 0},
            {17, "北梦显睿", 58, "AIbox", 0},
            {18, "环球锁", 61, "环球锁报警主机", 0},
            {19, "国标GB28181", 90, "国标摄像机", 0, 91, "国标NVR", 1},
            {22, "创安电子", 81, "创安电子烟感", 0},
            {23, "独立联网报警主机", 79, "AI报警主机(XD)", 0},
            {24, "元航电子", 51, "车载4G设备", 0}};
    /** The channels an NVR has when its add sends no count. */
    static final int NVR_CHANNELS = 8;
    /** Types that are alarm panels (zones, remote controls, PGM outputs, sounds). */
    static final List<Long> PANELS = List.of(1L, 2L, 6L, 7L, 18L, 61L, 79L, 80L);
    /** The AI boxes and AI panels: welcome, early warning, off-duty check, passenger flow. */
    static final List<Long> AI = List.of(58L, 79L, 80L);
    static final List<Long> NB = List.of(19L, 20L, 22L, 26L, 27L, 28L, 29L, 30L, 81L);
    /** Camera types and the video protocol of their channels. */
    static final long[][] CAMERAS = {{16, 1}, {17, 9}, {21, 6}, {33, 8}, {80, 6}, {103, 6}, {90, 10}, {91, 10}};
    /** Panel types that learn wireless zones, sirens and switches (their wireless switch channels). */
    static final long[][] WIRELESS = {{2, 4}, {79, 4}, {80, 4}};
    /** What a typed or scanned number names: its prefix gives the type (longest first); any other number is a panel (2).
     *  A 4G device (type 51) carries a SIM: the digits after its prefix are its card number (IOTNumber). */
    static final Object[][] PREFIXES = {{"XMNVR", 33}, {"XMPGM", 103}, {"XM", 21}, {"EZNVR", 17}, {"EZ", 16}, {"4G", 51}, {"AI", 80}};

    static void routes() {
        on("app/device/devicetype", r -> {
            List<Object> out = new ArrayList<>();
            for (Object[] b : BRANDS) {
                List<Object> types = new ArrayList<>();
                for (int k = 2; k < b.length; k += 3) types.add(obj("DeviceType", b[k], "DeviceTypeName", b[k + 1], "Model", b[k + 2]));
                out.add(obj("BrandId", b[0], "BrandName", b[1], "DeviceTypeList", types));
            }
            return out;
        });
        on("app/device/type", r -> {
            List<Object> out = new ArrayList<>();
            for (Object[] b : BRANDS) for (int k = 2; k < b.length; k += 3) out.add(obj("Id", b[k], "Value", b[k + 1]));
            return out;
        });
        on("app/device/scancode", r -> {
            String number = r.need("设备编号", "DeviceNumber");
            if (byNumber(r.st, number) != null) throw fail("该设备已被添加");
            long type = kind(number);
            return obj("DeviceNumber", number, "Serial", number, "DeviceType", type, "DeviceTypeName", typeName(type), "DeviceModel", typeName(type), "SoftwareVersion", "");
        });
        on("app/device/onekeyadd", r -> {
            Map<String, Object> t = Terminals.own(r);
            String number = r.need("设备编号", "DeviceNumber");
            if (kind(number) == 51) r.p.put("IOTNumber", number.substring(2));
            Map<String, Object> d = add(r, t, kind(number), number);
            return obj("GroupId", Store.num(t.get("GroupId")), "DeviceId", id(d));
        });
        on("app/device/network", r -> obj("Serial", r.s0("Serial"), "IsSupport", false));
        on("app/device/addzhaf app/device/addysy app/device/addaep /app/device/addxiongmai app/device/add", r -> {
            Map<String, Object> t = Terminals.own(r);
            add(r, t, r.n("DeviceType"), r.need("设备编号", "Number", "Serial"));
            r.msg = "添加成功";
            return null;
        });
        on("app/device/addgbdevice", r -> {
            Map<String, Object> t = Terminals.own(r);
            return id(add(r, t, r.n("DeviceType"), r.need("设备编号", "Number")));
        });
        on("app/device/getgbdeviceid", r -> {
            return new ArrayList<>(); // no GB28181 device has registered with this platform
        });
        on("app/device/list app/device/terminallist", r -> {
            String key = r.s("KeyWord");
            List<Map<String, Object>> l = r.has("TerminalId") ? Terminals.devices(r.st, r.n("TerminalId")) : r.mine("device");
            l = Req.filter(l, d -> r.st.canSee(r.user, d) && (Routes.contains(d.get("DeviceName"), key) || Routes.contains(d.get("DeviceNumber"), key)));
            return r.page(l).stream().map(d -> item(r, d)).collect(Collectors.toList());
        });
        on("app/device/detail", r -> detail(r, dev(r)));
        // These edits only merge the sent fields into the stored device record, so the detail page
        // reads them back, and nothing reaches a device, whereas the app's server commands the
        // alarm panels and cameras it holds.
        on("app/device/edit app/device/modifystatus app/device/editdevicealarm app/device/editdevicewelcocme app/device/editpassengerflow "
                + "app/device/editdeviceoffduty", r -> {
            Map<String, Object> d = dev(r);
            r.p.remove("TerminalId");
            r.merge(d);
            if (r.has("OffDutyNumber")) d.put("OffDutyNumber", r.n("OffDutyNumber"));
            r.msg = "修改成功";
            return "";
        });
        on("app/device/editterminal", r -> {
            Map<String, Object> d = dev(r);
            Map<String, Object> t = Terminals.own(r);
            d.put("TerminalId", id(t));
            for (Map<String, Object> x : r.st.all("video")) if (Store.num(x.get("DeviceID")) == id(d)) x.put("TerminalId", id(t));
            r.msg = "修改成功";
            return "";
        });
        on("app/device/delete app/device/deleteysy app/device/deleteaep app/device/deletexiongmai", r -> {
            Map<String, Object> d = dev(r);
            for (String kind : new String[]{"video", "sector", "remote", "preset"}) {
                r.st.all(kind).removeIf(x -> Store.num(x.get("DeviceID")) == id(d));
            }
            r.st.remove(d);
            r.msg = "删除成功";
            return "";
        });
        on("app/device/userproduct", r -> new ArrayList<>());
        // The access token is made here from the app's own login token with an empty AppKey, so it
        // is no token issued by EZVIZ's open platform, which gives an access token for an AppKey.
        on("app/device/getysytoken", r -> obj("AccessToken", "ysy-" + r.token(), "AppKey", ""));
        on("app/device/productparameter", r -> {
            Map<String, Object> d = dev(r);
            return obj("DeviceType", d.get("DeviceTypeName"), "DeviceModel", d.get("DeviceModel"), "DeviceImage", "", "ConfigList", capabilities(Store.num(d.get("DeviceType"))));
        });
        on("app/device/cydic", r -> obj("AType", List.of(obj("Id", "1", "Name", "紧急报警"), obj("Id", "2", "Name", "超速报警"), obj("Id", "3", "Name", "断电报警")),
                "DType", List.of(obj("Id", "1", "Name", "摄像头"), obj("Id", "2", "Name", "油量传感器"))));
        on("app/device/gpsedit", r -> {
            Map<String, Object> d = dev(r);
            d.put(r.n("Type") == 1 ? "DType" : "AType", r.list("Id")); // 1 peripherals, 2 alarm types
            r.msg = "修改成功";
            return "";
        });
        on("app/device/nbsectoralarmtype", r -> List.of(obj("SectorNumber", 1, "SectorAlarmType", alarmTypes())));
        on("app/device/wirelessalarmtype", r -> alarmTypes());
        on("app/device/getvidiconset", r -> {
            Map<String, Object> d = bySerial(r);
            return obj("IsCmd", 1, "BuFangSong", num(d, "BuFangSong", 1), "CheFangSong", num(d, "CheFangSong", 1), "DefendBuFangSong", num(d, "DefendBuFangSong", 1),
                    "OfflineSong", num(d, "OfflineSong", 0), "RestartSong", num(d, "RestartSong", 0), "BacklightCompensation", num(d, "BacklightCompensationState", 0) == 1,
                    "WideDynamicState", num(d, "WideDynamicState", 0) == 1, "WideDynamicValue", num(d, "WideDynamicValue", 50));
        });
        // Each of these settings is only written onto the stored device record, and only setxmsong
        // also hands a volume on to Videos. The app's server sends such settings to the camera or
        // panel itself.
        on("app/device/editvidiconset app/device/editbufangsong app/device/editchefangsong app/device/editdefendsong app/device/editrestartsong "
                + "app/device/editofflinesong app/device/setxmsong app/device/xmtalk", r -> {
            Map<String, Object> d = bySerial(r);
            String what = r.path.substring(r.path.lastIndexOf('/') + 1).toLowerCase();
            String[][] keys = {{"editbufangsong", "BuFangSong"}, {"editchefangsong", "CheFangSong"}, {"editdefendsong", "DefendBuFangSong"},
                    {"editrestartsong", "RestartSong"}, {"editofflinesong", "OfflineSong"}, {"xmtalk", "Talk"}, {"setxmsong", "Song"}};
            for (String[] k : keys) if (k[0].equals(what)) d.put(k[1], r.n("Status", "Number"));
            if (what.equals("setxmsong")) Videos.handOn(d, "fVideo.Volume", obj("LeftVolume", d.get("Song"), "RightVolume", d.get("Song"))); // the camera's volume
            for (String k : new String[]{"BacklightCompensationState", "WideDynamicState", "WideDynamicValue"}) if (r.has(k)) d.put(k, "true".equalsIgnoreCase(r.s(k)) ? 1 : r.n(k)); // the states come as true/false
            r.msg = "设置成功";
            return "";
        });
        on("app/device/configdeviceinfo", r -> {
            Map<String, Object> d = bySerial(r);
            return obj("DeviceModel", d.get("DeviceModel"), "DeviceNumber", d.get("DeviceNumber"), "DeviceType", d.get("DeviceTypeName"),
                    "SoftwareVersion", d.get("SoftwareVersion"));
        });
        Panels.routes();
        Videos.routes();
    }

    // ---- helpers ----

    static Map<String, Object> dev(Req r) {
        return r.rec("device", "DeviceId", "DeviceID", "EquipmentId", "Id");
    }

    static long kind(String number) {
        for (Object[] k : PREFIXES) if (number.toUpperCase().startsWith((String) k[0])) return Store.num(k[1]);
        return 2;
    }

    /** The end of the service of the device's terminal ("1990-01-01 00:00:00", never activated, when it has none). */
    static String expire(Store st, Map<String, Object> d) {
        Map<String, Object> t = st.get("terminal", Store.num(d.get("TerminalId")));
        Object end = t == null ? null : t.get("ServerEndTime");
        return end == null ? "1990-01-01 00:00:00" : end.toString();
    }

    static long wireless(long type) {
        for (long[] w : WIRELESS) if (w[0] == type) return w[1];
        return 0;
    }

    static Map<String, Object> byNumber(Store st, String number) {
        for (Map<String, Object> d : st.all("device")) if (number.equals(d.get("DeviceNumber"))) return d;
        return null;
    }

    /** A camera addressed by its id or its serial (the XM settings calls use either). */
    static Map<String, Object> bySerial(Req r) {
        if (r.has("DeviceId") || r.has("DeviceID")) return dev(r);
        String serial = r.need("序列号", "Serial", "DeviceNumber");
        for (Map<String, Object> d : r.st.all("device")) {
            if ((serial.equals(d.get("Serial")) || serial.equals(d.get("DeviceNumber"))) && r.st.canSee(r.user, d)) return d;
        }
        throw fail("设备不存在");
    }

    static long num(Map<String, Object> d, String key, long def) {
        return d.get(key) == null ? def : Store.num(d.get(key));
    }

    static String typeName(long type) {
        for (Object[] b : BRANDS) for (int k = 2; k < b.length; k += 3) if (Store.num(b[k]) == type) return (String) b[k + 1];
        return "设备";
    }

    static long brandOf(long type) {
        for (Object[] b : BRANDS) for (int k = 2; k < b.length; k += 3) if (Store.num(b[k]) == type) return Store.num(b[0]);
        return 0;
    }

    /** Whether the type is an NVR (model 1 in the product dictionary). */
    static boolean nvr(long type) {
        for (Object[] b : BRANDS) for (int k = 2; k < b.length; k += 3) if (Store.num(b[k]) == type) return Store.num(b[k + 2]) == 1;
        return false;
    }

    static long protocol(long type) {
        for (long[] c : CAMERAS) if (c[0] == type) return c[1];
        return -1;
    }

    /** A device on the terminal; a camera gets its video channels, numbered from 1. */
    static Map<String, Object> add(Req r, Map<String, Object> t, long type, String number) {
        if (byNumber(r.st, number) != null) throw fail("该设备已被添加");
        Map<String, Object> d = r.st.add("device", Store.num(t.get("_owner")));
        r.merge(d);
        d.put("DeviceId", id(d));
        d.put("TerminalId", id(t));
        d.put("DeviceNumber", number);
        d.putIfAbsent("Serial", number);
        d.put("DeviceNo", number);
        d.put("Snid", number);
        d.put("DeviceType", type);
        d.put("DeviceTypeName", typeName(type));
        d.put("DeviceBrand", brandOf(type));
        d.put("DeviceModel", typeName(type));
        d.put("SoftwareVersion", "1.0.0"); // version numbers: the pages add the V
        d.put("HardwareVersion", "1.0");
        d.putIfAbsent("DeviceName", typeName(type));
        long protocol = protocol(type);
        if (protocol >= 0 && protocol != 10) {
            long total = Math.max(1, Store.num(d.get("Total")));
            if (d.get("Total") == null && nvr(type)) d.put("Total", total = NVR_CHANNELS); // added by its number alone
            for (int ch = 1; ch <= total; ch++) {
                Map<String, Object> v = r.st.add("video", Store.num(t.get("_owner")));
                v.put("VedioId", id(v));
                v.put("DeviceID", id(d));
                v.put("TerminalId", id(t));
                v.put("VideoProtocol", protocol);
                v.put("Passageway", d.get("DeviceName") + (total > 1 ? "-通道" + ch : ""));
                v.put("SerialNumber", number);
                v.put("CarmeraNumber", ch);
                v.put("ChannelTotal", total);
                v.put("LoginName", d.get("UserName"));
                v.put("LoginPassWord", d.get("PassWord"));
                v.put("VerificationCode", d.get("Number"));
                v.put("Status", 1);
                v.put("_own", true); // the device's own channel (app/vedio/deleteall keeps it)
            }
        }
        return d;
    }

    /** A device as the device lists read it (DeviceNews). */
    static Map<String, Object> item(Req r, Map<String, Object> d) {
        Map<String, Object> m = v(d, "DeviceName DeviceNumber DeviceType DeviceTypeName DeviceBrand Snid DeviceNo DeviceModel HardwareVersion SoftwareVersion");
        m.put("DeviceId", id(d));
        m.put("UserId", Store.num(d.get("_owner")));
        m.put("DeviceMold", Store.num(d.get("DeviceType")));
        m.put("DeviceState", 1);
        m.put("Status", Work.upgradeStatus(d));
        m.put("ExpireTime", expire(r.st, d));
        m.put("NowTime", Store.now());
        m.put("TerminalId", d.get("TerminalId"));
        return m;
    }

    /** A device as its detail page reads it (DeviceDetailModel): which settings it has. */
    static Map<String, Object> detail(Req r, Map<String, Object> d) {
        long type = Store.num(d.get("DeviceType"));
        boolean panel = PANELS.contains(type);
        Map<String, Object> t = r.st.get("terminal", Store.num(d.get("TerminalId")));
        Map<String, Object> m = v(d, "DeviceName DeviceNo DeviceNumber IOTNumber Serial DeviceType DeviceBrand AType DType");
        m.put("DeviceId", id(d));
        if (type == 51) m.put("DeviceBrand", 16); // the vehicle GPS device: its page shows peripherals and alarm types for brand 16
        m.put("TerminalId", d.get("TerminalId"));
        m.put("TerminalName", t == null ? "" : t.get("TerminalName"));
        m.put("DeviceCode", d.get("DeviceNumber"));
        m.put("Online", protocol(type) != 10); // a GB28181 camera's streams would come from this server, which serves none
        m.put("ExpireTime", expire(r.st, d));
        m.put("NowTime", Store.now());
        m.put("OperatorType", num(d, "OperatorType", 0));
        m.put("DeviceMold", type);
        m.put("WelcomeStatus", num(d, "WelcomeStatus", 0) == 1 || "true".equals(Store.text(d.get("WelcomeStatus"))));
        m.put("ReadyAlarmCount", num(d, "ReadyAlarmCount", 0));
        m.put("PassengerFlowStatus", num(d, "PassengerFlowStatus", 0) == 1 || "true".equals(Store.text(d.get("PassengerFlowStatus"))));
        boolean ai = AI.contains(type);
        m.put("IsUpdatePassengerFlow", ai);
        m.put("WirelessMultiChannelNo", wireless(type));
        m.put("TelSetStatus", panel);
        int on = panel ? 1 : 0;
        for (String k : new String[]{"TelStatus", "RemoteStatus", "SwitchStatus", "SirenStatus", "WirelessSectorStatus", "SectorStatus", "FirmwareStatus",
                "RestoreStatus", "SectorInfoStatus"}) {
            m.put(k, on);
        }
        m.put("TimeStatus", NB.contains(type) ? 1 : 0);
        m.put("ProductParameterStatus", 1);
        m.put("SetStatus", panel || NB.contains(type));
        m.put("PgmType", panel ? 1 : 0);
        m.put("OffDutyNumber", num(d, "OffDutyNumber", 0));
        m.put("VoiceControl", num(d, "VoiceControl", 0));
        m.put("VoiceControlStatus", panel);
        m.put("WaringLightStatus", panel ? 1 : 0);
        m.put("WirelessSiren", wireless(type) > 0);
        m.put("WirelessStatus", wireless(type) > 0);
        m.put("WirelessMultiStatus", false);
        m.put("AIStatus", ai);
        return m;
    }

    /** What a device of the type can do, as its capability page lists it (Id, Name, Image): what its detail page offers. */
    static List<Object> capabilities(long type) {
        List<String> c = new ArrayList<>();
        if (PANELS.contains(type)) c.addAll(List.of("布撤防", "有线防区", "遥控器", "电话报警", "PGM输出", "语音控制"));
        if (wireless(type) > 0) c.addAll(List.of("无线防区", "无线警号", "无线开关"));
        if (protocol(type) >= 0) c.addAll(List.of("实时视频", "录像回放", "语音对讲"));
        if (nvr(type)) c.add("多通道");
        if (AI.contains(type)) c.addAll(List.of("迎宾模式", "客流统计", "离岗检测", "预警"));
        if (NB.contains(type)) c.add("NB-IoT");
        if (type == 103) c.add("电源控制");
        if (type == 51) c.addAll(List.of("定位", "轨迹"));
        List<Object> out = new ArrayList<>();
        for (String name : c) out.add(obj("Id", String.valueOf(out.size() + 1), "Name", name, "Image", ""));
        return out;
    }

    static List<Object> alarmTypes() {
        String[] names = {"即时报警防区", "留守报警防区", null, "24小时防区", "延时防区"}; // the app's wireless zone types by their codes
        List<Object> out = new ArrayList<>();
        for (int k = 0; k < names.length; k++) if (names[k] != null) out.add(obj("Id", k, "SectorAlarmTypeName", names[k], "Name", names[k]));
        return out;
    }

    /** The panel's four PGM output channels (kept on the device): mode, duration, name, on/off. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> switches(Store st, Map<String, Object> d) {
        if (!PANELS.contains(Store.num(d.get("DeviceType"))) && Store.num(d.get("DeviceType")) != 103) return new ArrayList<>(); // 103: a camera with a power/PGM output
        Object l = d.get("_switches");
        if (l == null) {
            List<Map<String, Object>> made = new ArrayList<>();
            for (int k = 1; k <= 4; k++) made.add(Routes.obj("ChannelNo", k, "PGMNumber", 0, "PGMValue", 0, "PGMName", "PGM" + k, "_on", 0));
            d.put("_switches", made);
            l = made;
        }
        return (List<Map<String, Object>>) l;
    }

    static List<Map<String, Object>> videosOf(Req r, long terminalId) {
        return Req.filter(r.st.all("video"), x -> Store.num(x.get("TerminalId")) == terminalId);
    }

}
