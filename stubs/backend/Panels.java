// Stand-in backend (not the app's code): the alarm-panel settings of the backend stand-in. What the
// app sets on a panel (zones, learned remote controls and sensors, PGM outputs, sirens, sounds,
// phone numbers, heartbeat, ...) is kept on the device record, and the matching read calls answer
// with it, or with the panel's defaults before anything was set.
package backend;

import static backend.Devices.dev;
import static backend.Devices.num;
import static backend.Routes.fail;
import static backend.Routes.id;
import static backend.Routes.obj;
import static backend.Routes.on;
import static backend.Routes.v;
import static backend.Routes.vs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Panels {
    /** Wired zones a panel has. */
    static final int WIRED = 8;

    static void routes() {
        on("app/remote/deviceinfo", r -> {
            Map<String, Object> d = dev(r);
            return obj("DeviceNumber", d.get("DeviceNumber"), "SoftwareVersion", d.get("SoftwareVersion"), "HardwareVersion", d.get("HardwareVersion"),
                    "SIM", d.getOrDefault("IOTNumber", ""), "IMEI", d.get("DeviceNumber"));
        });
        on("app/remote/reset", r -> {
            Map<String, Object> d = dev(r);
            for (String kind : new String[]{"sector", "remote", "urgent"}) r.st.all(kind).removeIf(x -> Store.num(x.get("DeviceID")) == id(d));
            d.keySet().removeIf(k -> k.startsWith("Set_") || k.equals("_switches"));
            r.msg = "恢复出厂设置成功";
            return "";
        });
        // sounds, siren, phone volume, heartbeat, voice control, warning light, NVR channels
        on("app/remote/soundinfo", r -> {
            Map<String, Object> d = dev(r);
            return obj("PoliceWhistleTime", num(d, "Set_PoliceWhistleTime", 3), "ClothWhistleTime", num(d, "Set_ClothWhistleTime", 1),
                    "WithdrawalWhistleTime", num(d, "Set_WithdrawalWhistleTime", 1), "Status", num(d, "Set_Siren", 1), "Number", num(d, "Set_TelVolume", 5));
        });
        on("app/remote/soundset", r -> set(r, "PoliceWhistleTime", "ClothWhistleTime", "WithdrawalWhistleTime"));
        on("app/remote/setsiren", r -> setAs(r, "Status", "Set_Siren"));
        on("app/remote/settelvolume", r -> setAs(r, "Number", "Set_TelVolume"));
        on("app/remote/gettime", r -> {
            Map<String, Object> d = dev(r);
            return obj("DeviceID", id(d), "AlarmTime", num(d, "Set_AlarmTime", 5), "HeartTime", num(d, "Set_HeartTime", 60));
        });
        on("app/remote/updatetime", r -> set(r, "AlarmTime", "HeartTime"));
        on("app/remote/voicecontrol", r -> {
            Map<String, Object> d = dev(r);
            d.put("VoiceControl", r.n("Number"));
            return "";
        });
        on("app/remote/warninglight", r -> obj("Status", num(dev(r), "Set_WarningLight", 0)));
        on("app/remote/setwarninglight", r -> setAs(r, "Status", "Set_WarningLight"));
        on("app/remote/getnvrinfo", r -> {
            Map<String, Object> d = Devices.bySerial(r);
            long count = Math.max(1, num(d, "Total", 1)); // one 0/1 a channel, channel 1 last: kept as text (leading zeros)
            return obj("Number", d.getOrDefault("Set_NvrNumber", "1".repeat((int) count)), "Count", count);
        });
        on("app/remote/setnvrinfo", r -> {
            Map<String, Object> d = Devices.bySerial(r);
            d.put("Set_NvrNumber", r.need("通道", "Number"));
            r.msg = "设置成功";
            return "";
        });
        on("app/remote/setdelaytime", r -> {
            Map<String, Object> d = dev(r);
            d.put("Set_DelayTime", r.n("DelayTime", "Time"));
            r.msg = "设置成功";
            return "";
        });

        // phone playback message and emergency numbers
        on("app/remote/telplay", r -> {
            Map<String, Object> d = dev(r);
            return obj("PlayId", String.valueOf(id(d)), "PlayCount", num(d, "Set_PlayCount", 1), "PlayContent", d.getOrDefault("Set_PlayContent", ""));
        });
        on("app/remote/telplayset", r -> {
            Map<String, Object> d = dev(r);
            d.put("Set_PlayCount", r.n("PlayCount"));
            d.put("Set_PlayContent", r.s0("PlayContent"));
            return obj("PlayId", String.valueOf(id(d)));
        });
        on("app/remote/telplayreset", r -> {
            Map<String, Object> d = dev(r);
            d.remove("Set_PlayCount");
            d.remove("Set_PlayContent");
            return "";
        });
        on("app/remote/urgentlis", r -> vs(Req.filter(r.st.all("urgent"), u -> Store.num(u.get("DeviceID")) == id(dev(r))), "Name Tel Number"));
        on("app/remote/updateurgent", r -> {
            Map<String, Object> d = dev(r);
            Map<String, Object> u = Req.filter(r.st.all("urgent"), x -> Store.num(x.get("DeviceID")) == id(d) && Store.num(x.get("Number")) == r.n("Number"))
                    .stream().findFirst().orElseGet(() -> r.st.add("urgent", Store.num(d.get("_owner"))));
            u.put("DeviceID", id(d));
            u.put("Number", r.n("Number"));
            u.put("Name", r.s0("Name"));
            u.put("Tel", r.s0("Tel"));
            return "";
        });
        on("app/remote/delurgent", r -> {
            long d = id(dev(r));
            r.st.all("urgent").removeIf(x -> Store.num(x.get("DeviceID")) == d && Store.num(x.get("Number")) == r.n("Number"));
            return "";
        });
        on("app/remote/delallurgent", r -> {
            long d = id(dev(r));
            r.st.all("urgent").removeIf(x -> Store.num(x.get("DeviceID")) == d);
            return "";
        });

        // PGM outputs: two-way info and the channel list
        on("app/remote/pgminfo", r -> {
            Map<String, Object> d = dev(r);
            Map<String, Object> m = obj();
            String[] n = {"One", "Two", "Three", "Four"};
            for (int k = 0; k < n.length; k++) {
                Map<String, Object> s = Devices.switches(r.st, d).size() > k ? Devices.switches(r.st, d).get(k) : obj();
                m.put("PGM" + n[k], Store.num(s.get("PGMNumber")));
                m.put("PGM" + n[k] + "Value", Store.num(s.get("PGMValue")));
                m.put("PGM" + n[k] + "Name", s.getOrDefault("PGMName", "PGM" + (k + 1)));
            }
            return m;
        });
        on("app/remote/pgmset", r -> {
            Map<String, Object> d = dev(r);
            String[] n = {"One", "Two"};
            for (int k = 0; k < n.length; k++) {
                Map<String, Object> s = Devices.switches(r.st, d).get(k);
                if (r.has("PGM" + n[k])) s.put("PGMNumber", r.n("PGM" + n[k]));
                if (r.has("PGM" + n[k] + "Value")) s.put("PGMValue", r.n("PGM" + n[k] + "Value"));
                if (r.has("PGM" + n[k] + "Name")) s.put("PGMName", r.s("PGM" + n[k] + "Name"));
            }
            r.msg = "保存成功";
            return "";
        });
        on("app/remote/pgmswitchinfo", r -> vs(Devices.switches(r.st, dev(r)), "ChannelNo PGMNumber PGMValue PGMName"));
        on("app/remote/setpgmswitch", r -> {
            Map<String, Object> d = dev(r);
            Object parsed = Json.parse(r.need("开关设置", "PGMSetContent"));
            for (Object o : (List<?>) parsed) {
                Map<?, ?> e = (Map<?, ?>) o;
                for (Map<String, Object> s : Devices.switches(r.st, d)) {
                    if (Store.num(s.get("ChannelNo")) == Store.num(e.get("ChannelNo"))) {
                        s.put("PGMNumber", Store.num(e.get("PGMNumber")));
                        s.put("PGMValue", Store.num(e.get("PGMValue")));
                        s.put("PGMName", e.get("PGMName"));
                    }
                }
            }
            r.msg = "保存成功";
            return "";
        });
        // wireless switches / sirens (one-, two- and three-way, multi-channel)
        on("app/remote/wcontrolinfo", r -> obj("Status", num(dev(r), "Set_WControl", 0)));
        on("app/remote/wirelesscontrol", r -> setAs(r, "Number", "Set_WControl"));
        on("app/remote/wirelessinfo", r -> wireless(dev(r), "W_", "PGM1 PGM2 PGM3 Status"));
        on("app/remote/wirelessmultiinfo", r -> {
            Map<String, Object> m = wireless(dev(r), "W" + r.n("DeviceChannelNo") + "_", "PGM1 PGM2 Relay");
            m.put("DeviceChannelNo", r.n("DeviceChannelNo"));
            return m;
        });
        on("app/remote/setwirelesspgmone app/remote/setwirelesspgmtwo app/remote/setwirelesspgmthree", r -> { // one switch: Number, Value, Name, SceneType
            Map<String, Object> d = dev(r);
            String c = r.path.endsWith("one") ? "PGM1" : r.path.endsWith("two") ? "PGM2" : "PGM3";
            d.put(c.equals("PGM3") ? "W_Status" : "W_" + c, r.n("Number")); // the third switch's mode is read as Status
            d.put("W_" + c + "Value", r.n("Value"));
            d.put("W_" + c + "Name", r.s0("Name"));
            d.put("W_" + c + "SceneType", r.n("SceneType"));
            r.msg = "设置成功";
            return "";
        });
        on("app/remote/setwirelessmulti", r -> { // one channel's switches and relay: PGM1Number, PGM1Value, ... RelaySceneType
            Map<String, Object> d = dev(r);
            String pre = "W" + r.n("DeviceChannelNo") + "_";
            for (Map.Entry<String, Object> e : r.p.entrySet()) {
                if (e.getKey().startsWith("PGM") || e.getKey().startsWith("Relay")) d.put(pre + e.getKey().replace("Number", ""), e.getValue());
            }
            r.msg = "设置成功";
            return "";
        });
        on("app/remote/studywireless app/remote/studywirelessmulti", r -> {
            Map<String, Object> d = dev(r);
            if (num(d, "Set_WControl", 0) != 1) throw new Backend.Fail(460, "请先开启无线控制功能");
            d.put("W_Learned", 1);
            r.msg = "学习成功";
            return "";
        });

        // zones
        on("app/remote/sectorlist", r -> {
            Map<String, Object> d = dev(r);
            long wireless = r.n("SectorType");
            long from = r.has("SectorStart") ? r.n("SectorStart") : 0, to = r.has("SectorEnd") ? r.n("SectorEnd") : Long.MAX_VALUE;
            long type = r.has("SectorAlarmType") ? r.n("SectorAlarmType") : -1;
            String key = r.s("KeyWord");
            List<Map<String, Object>> l = Req.filter(sectors(r, d), s -> Store.num(s.get("Wireless")) == wireless
                    && Store.num(s.get("SectorNumber")) >= from && Store.num(s.get("SectorNumber")) <= to
                    && (type < 0 || Store.num(s.get("SectorAlarmType")) == type) && Routes.contains(s.get("SectorName"), key));
            r.msg = "操作成功";
            return new Backend.Raw(withTelSet(Backend.reply(200, r.msg, vs(l, SECTOR)), d));
        });
        on("app/remote/sectorinfo", r -> {
            Map<String, Object> s = r.rec("sector", "SectorInfoID");
            Map<String, Object> m = v(s, "SectorInfoID SectorName SectorAlarmType DelayTime Evt VedioId SectorState FireSensitivity SirenStatus");
            m.put("FireSensitivityStatus", "火灾预警".equals(s.get("Evt")) ? 1 : 0); // a fire zone's detector has a sensitivity
            return m;
        });
        on("app/remote/sectorset", r -> {
            Map<String, Object> s = r.rec("sector", "SectorInfoID");
            for (String k : new String[]{"SectorName", "Evt"}) if (r.p.containsKey(k)) s.put(k, r.s0(k));
            if (r.p.containsKey("Evt")) s.put("EventType", r.s0("Evt")); // the list shows the zone's event
            for (String k : new String[]{"SectorAlarmType", "DelayTime", "VedioId", "SectorState", "FireSensitivity", "SirenStatus"}) {
                if (r.has(k)) s.put(k, r.n(k));
            }
            r.msg = "保存成功";
            return "";
        });
        on("app/remote/sectorstate", r -> {
            r.rec("sector", "SectorInfoID").put("SectorState", r.n("SectorState"));
            return "";
        });
        on("app/remote/sectortelstatus", r -> {
            if (r.has("SectorInfoID")) {
                r.rec("sector", "SectorInfoID").put("TelStatus", r.n("TelStatus", "Status"));
            } else {
                dev(r).put("Set_TelSet", r.n("TelStatus", "Status", "TelSet"));
            }
            return "";
        });
        on("app/remote/start", r -> {
            Map<String, Object> d = dev(r);
            if (r.n("StudyType") == 3 && num(d, "Set_WControl", 0) != 1) throw new Backend.Fail(460, "请先开启无线控制功能"); // sirens learn through wireless control
            return obj("OperationId", id(d) + "-" + r.n("StudyType") + "-" + System.nanoTime());
        });
        on("app/remote/sresult", r -> {
            Map<String, Object> d = dev(r);
            long n = sectors(r, d).stream().filter(s -> Store.num(s.get("Wireless")) == 1).mapToLong(s -> Store.num(s.get("SectorNumber"))).max().orElse(WIRED) + 1;
            Map<String, Object> s = sector(r, d, n, 1, r.s("Name") == null ? "无线防区" + n : r.s("Name"));
            return v(s, SECTOR);
        });
        on("app/remote/deletewireless", r -> {
            Map<String, Object> d = dev(r);
            boolean all = "true".equalsIgnoreCase(r.s0("IsDeleteAll"));
            r.st.all("sector").removeIf(s -> Store.num(s.get("DeviceID")) == id(d) && Store.num(s.get("Wireless")) == 1
                    && (all || id(s) == r.n("SectorInfoID")));
            return "";
        });
        on("remote/sector/vediolistbyterminal", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> x : Devices.videosOf(r, r.n("TerminalId"))) out.add(obj("VedioId", id(x), "VedioName", x.get("Passageway")));
            return out;
        });

        // learned remote controls: the page shows the list by position, so each is listed in its slot (RemoteControlID from 1),
        // a free slot below the last one blank
        on("app/remote/remotelearnlist", r -> {
            List<Map<String, Object>> l = remotes(r, dev(r));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> x : l) {
                while (out.size() < Store.num(x.get("RemoteControlID")) - 1) out.add(obj("RemoteControlInfoID", 0, "RemoteControlID", 0, "UserName", "", "StudyStatus", 0));
                out.add(v(x, "RemoteControlInfoID RemoteControlID UserName StudyStatus"));
            }
            return out;
        });
        on("app/remote/rresult", r -> { // the panel learns a remote into its first free slot
            Map<String, Object> d = dev(r);
            long n = 1;
            for (Map<String, Object> y : remotes(r, d)) if (Store.num(y.get("RemoteControlID")) == n) n++;
            Map<String, Object> x = r.st.add("remote", Store.num(d.get("_owner")));
            x.put("DeviceID", id(d));
            x.put("RemoteControlInfoID", id(x));
            x.put("RemoteControlID", n);
            x.put("UserName", r.s("Name") == null ? "遥控器" + n : r.s("Name"));
            x.put("StudyStatus", 1);
            return v(x, "RemoteControlInfoID RemoteControlID UserName StudyStatus");
        });
        on("app/remote/remotelearnconfirm", r -> { // the names the user gave the learned remotes
            for (Object o : (List<?>) Json.parse(r.need("遥控器", "Update"))) {
                Map<String, Object> e = Backend.map();
                e.putAll((Map<String, Object>) o);
                Map<String, Object> x = r.st.get("remote", Store.num(e.get("RemoteControlInfoID")));
                if (x != null && r.st.canSee(r.user, x) && e.get("UserName") != null) x.put("UserName", e.get("UserName"));
            }
            r.msg = "保存成功";
            return "";
        });
        on("app/remote/deleteremote", r -> {
            Map<String, Object> d = dev(r);
            boolean all = "true".equalsIgnoreCase(r.s0("IsDeleteAll"));
            r.st.all("remote").removeIf(x -> Store.num(x.get("DeviceID")) == id(d) && (all || id(x) == r.n("RemoteControlInfoID")));
            return "";
        });
    }

    /** The panel's learned remotes by slot. */
    static List<Map<String, Object>> remotes(Req r, Map<String, Object> d) {
        List<Map<String, Object>> l = Req.filter(r.st.all("remote"), x -> Store.num(x.get("DeviceID")) == id(d));
        l.sort(java.util.Comparator.comparingLong(x -> Store.num(x.get("RemoteControlID"))));
        return l;
    }

    static final String SECTOR = "SectorInfoID SectorNumber SectorName SectorAlarmType EventType SectorState TelStatus";

    /** The panel's zones: its wired ones (made on first use) and the learned wireless ones. */
    static List<Map<String, Object>> sectors(Req r, Map<String, Object> d) {
        List<Map<String, Object>> l = Req.filter(r.st.all("sector"), s -> Store.num(s.get("DeviceID")) == id(d));
        if (l.stream().noneMatch(s -> Store.num(s.get("Wireless")) == 0) && Devices.PANELS.contains(Store.num(d.get("DeviceType")))) {
            for (int n = 1; n <= WIRED; n++) l.add(sector(r, d, n, 0, "有线防区" + n));
        }
        return l;
    }

    static Map<String, Object> sector(Req r, Map<String, Object> d, long number, int wireless, String name) {
        Map<String, Object> s = r.st.add("sector", Store.num(d.get("_owner")));
        s.put("DeviceID", id(d));
        s.put("TerminalId", d.get("TerminalId"));
        s.put("SectorInfoID", id(s));
        s.put("SectorNumber", number);
        s.put("SectorName", name);
        s.put("SectorAlarmType", 0); // 即时报警防区
        s.put("EventType", "盗窃预警");
        s.put("SectorState", 0); // enabled
        s.put("TelStatus", 0);
        s.put("DelayTime", 0);
        s.put("Evt", "盗窃预警");
        s.put("VedioId", 0);
        s.put("FireSensitivity", 0);
        s.put("SirenStatus", 1);
        s.put("Wireless", wireless);
        return s;
    }

    private static Map<String, Object> withTelSet(Map<String, Object> reply, Map<String, Object> d) {
        reply.put("TelSet", num(d, "Set_TelSet", 1)); // the panel calls per zone: each zone's SMS-call flag is shown
        return reply;
    }

    private static Object set(Req r, String... keys) {
        Map<String, Object> d = dev(r);
        for (String k : keys) if (r.has(k)) d.put("Set_" + k, r.n(k));
        r.msg = "保存成功";
        return "";
    }

    private static Object setAs(Req r, String param, String key) {
        Map<String, Object> d = dev(r);
        if (!r.has(param)) throw fail("参数错误");
        d.put(key, r.n(param));
        r.msg = "设置成功";
        return "";
    }

    /** The wireless-switch settings as sent ("W_" + name), with names, durations and scenes. */
    private static Map<String, Object> wireless(Map<String, Object> d, String pre, String channels) {
        Map<String, Object> m = obj();
        for (String c : channels.split(" ")) {
            if (c.equals("Status")) {
                m.put(c, num(d, pre + c, 0));
                continue;
            }
            m.put(c, num(d, pre + c, 0));
            m.put(c + "Name", d.getOrDefault(pre + c + "Name", c));
            m.put(c + "Value", num(d, pre + c + "Value", 0));
            m.put(c + "SceneType", num(d, pre + c + "SceneType", 0));
        }
        return m;
    }
}
