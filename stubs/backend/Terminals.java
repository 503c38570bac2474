// Stand-in backend (not the app's code): terminals (the guarded sites), their groups, shares with
// other accounts, arming state, timed arming, linkage and defence switches of the backend stand-in.
package backend;

import static backend.Routes.fail;
import static backend.Routes.id;
import static backend.Routes.obj;
import static backend.Routes.on;
import static backend.Routes.v;
import static backend.Routes.vs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class Terminals {
    /** Terminal types (id, name) and their categories: the server's dictionary. */
    static final String[][] TYPES = {{"zhaf00001", "店铺"}, {"zhaf00002", "住宅"}, {"zhaf00003", "仓库"}, {"zhaf00004", "工厂"}, {"zhaf00005", "车辆"}};
    static final String[] EXPLAINS = {"小型", "中型", "大型"};
    /** Regions (code, name) the server knows. */
    static final String[][] REGIONS = {{"330000", "浙江省"}, {"330100", "杭州市"}, {"330106", "西湖区"}};
    /** Share powers: parent id, name, then its sons as id/name pairs. */
    static final Object[][] POWERS = {{1, "终端操作", 2, "布撤防"}, {3, "视频预览", 4, "录像回放", 5, "语音对讲", 6, "声音监听", 7, "云台控制", 8, "智能分析"}};
    static final String TERMINAL_SPEC = "TerminalName TerminalTypeId TerminalTypeExplainId TerminalType TerminalTypeExplain ContactOne ContactsPhoneOne "
            + "GroupId GroupName ProvinceId MarketId CountyId ProvinceName MarketName CountyName Address DetailAddress Remark Longitude Latitude "
            + "ServerStartTime ServerEndTime";

    static void routes() {
        on("app/terminal/add app/terminal/addnogroup", r -> {
            String name = r.need("终端名称", "TerminalName");
            for (Map<String, Object> t : r.mine("terminal")) if (name.equals(t.get("TerminalName"))) throw fail("终端名称已存在");
            Map<String, Object> t = r.add("terminal", "TerminalId");
            fill(r, t);
            t.put("TerminalState", 2);
            t.put("ServerStartTime", t.get("CreateTime")); // the basic service runs from creation for a year
            t.put("ServerEndTime", plusDays((String) t.get("CreateTime"), 365));
            r.msg = "添加成功";
            return obj("TerminalId", id(t));
        });
        on("app/terminal/edit", r -> {
            Map<String, Object> t = own(r);
            r.merge(t);
            fill(r, t);
            r.msg = "修改成功";
            return null;
        });
        on("app/terminal/delete", r -> {
            Map<String, Object> t = own(r);
            if (!devices(r.st, id(t)).isEmpty()) throw fail("请先删除终端下的设备");
            r.st.all("share").removeIf(s -> Store.num(s.get("TerminalId")) == id(t));
            r.st.remove(t);
            r.msg = "删除成功";
            return null;
        });
        on("app/terminal/detail", r -> detail(r, r.rec("terminal", "TerminalId", "TerminalID", "Id")));
        on("app/terminal/newlist app/terminal/devicelist app/terminal/devicesearch", r -> {
            List<Map<String, Object>> l = visible(r);
            String content = r.s("Content", "content", "KeyWord");
            List<String> groups = r.list("GroupId");
            groups.removeIf(g -> Store.num(g) <= 0);
            long state = r.n("State");
            l = Req.filter(l, t -> Routes.contains(t.get("TerminalName"), content) || Routes.contains(t.get("DetailAddress"), content));
            if (!groups.isEmpty()) l = Req.filter(l, t -> groups.contains(String.valueOf(Store.num(t.get("GroupId")))));
            l = Req.filter(l, t -> matches(r.st, t, state));
            sort(l, r.n("Sortord"), r.n("SortOrder"));
            return r.page(l).stream().map(t -> listItem(r, t)).collect(Collectors.toList());
        });
        on("app/terminal/mylist app/terminal/list app/terminal/queryterminal app/terminal/shareterminallist", r -> {
            String key = r.s("KeyWord", "Content");
            List<Map<String, Object>> l = Req.filter(r.path.toLowerCase().endsWith("mylist") ? visible(r) : Routes.newest(r.mine("terminal")),
                    t -> Routes.contains(t.get("TerminalName"), key));
            return r.page(l).stream().map(t -> myItem(r.st, t)).collect(Collectors.toList());
        });
        on("app/terminal/updategroup", r -> {
            Map<String, Object> t = own(r);
            t.put("GroupId", r.n("GroupId"));
            return "";
        });
        on("app/terminal/initimage", r -> {
            own(r).remove("TerminalImage");
            return "";
        });
        on("app/user/updateterminalimg", r -> {
            Map<String, Object> t = own(r);
            if (r.files.isEmpty()) throw fail("请选择图片");
            t.put("TerminalImage", r.files.get(0));
            r.msg = "上传成功";
            return r.files.get(0);
        });
        on("app/terminal/clothwithdrawal", r -> {
            Map<String, Object> t = r.rec("terminal", "TerminalID", "TerminalId");
            List<String> power = r.st.sharedPower(r.uid(), id(t));
            if (Store.num(t.get("_owner")) != r.uid() && (power == null || !power.contains("2"))) throw fail("该分享终端没有布撤防权限");
            if (expired(t)) throw fail("终端服务已到期");
            long type = r.n("Type");
            int state = type == 1 ? 1 : type == 2 ? 4 : 2;
            t.put("TerminalState", state);
            String what = state == 1 ? "布防" : state == 4 ? "留守" : "撤防";
            Messages.operation(r, t, "在线" + what, panel(r.st, t));
            r.msg = what + "成功";
            return "";
        });
        on("app/terminal/terminalstate", r -> obj("State", state(r.st, r.rec("terminal", "TerminalID", "TerminalId"))));
        on("app/terminal/powerdetail", r -> {
            Map<String, Object> t = r.rec("terminal", "TerminalId", "TerminalID");
            List<String> power = r.st.sharedPower(r.uid(), id(t));
            return obj("IsShare", power != null && Store.num(t.get("_owner")) != r.uid(), "SharePower", power == null ? List.of() : power);
        });
        on("app/terminal/terminaltype", r -> {
            List<Object> l = new ArrayList<>();
            for (String[] t : TYPES) l.add(obj("TerminalTypeId", t[0], "Name", t[1]));
            return l;
        });
        on("app/terminal/terminaltypeexplain", r -> {
            List<Object> l = new ArrayList<>();
            String type = r.s0("TerminalTypeId");
            for (int k = 0; k < EXPLAINS.length; k++) l.add(obj("TerminalTypeExplainId", type + "-" + (k + 1), "Name", EXPLAINS[k]));
            return l;
        });
        on("app/terminal/regionall app/ccbx/regionall", r -> new ArrayList<>());
        on("app/terminal/basicservicerenew", r -> {
            Map<String, Object> t = own(r);
            long days = r.n("RechargeDays") * (r.n("RechargType") == 1 ? -1 : 1); // 1: back to an earlier date; 0 days: the same day
            String from = t.get("ServerEndTime") != null ? (String) t.get("ServerEndTime") : Store.now();
            t.putIfAbsent("ServerStartTime", Store.now());
            t.put("ServerEndTime", plusDays(from, days));
            r.msg = "续费成功";
            return "";
        });
        // zone pictures: one record per terminal, the picture addresses joined by "|"
        on("app/terminal/sectorimage", r -> {
            Map<String, Object> i = sectorImage(r, r.rec("terminal", "TerminalId"));
            return obj("Id", id(i), "Image", i.getOrDefault("Image", ""));
        });
        on("app/terminal/updatesectorimage", r -> {
            sectorImage(r, r.rec("terminal", "TerminalId")).put("Image", r.s0("Image"));
            r.msg = "保存成功";
            return "";
        });
        on("app/terminal/gpsterminaldevice", r -> {
            Map<String, Object> t = r.rec("terminal", "TerminalId");
            Map<String, Object> d = devices(r.st, id(t)).stream().findFirst().orElseThrow(() -> fail("终端下没有定位设备"));
            return obj("TerminalId", id(t), "DeviceId", id(d), "DeviceNumberID", d.get("DeviceNumber"), "DeviceKey", "", "Url", r.base + "gps/track");
        });
        // the home map steps through the terminals in the home list's order: SortNumber -1 / +1 (0: the terminal itself)
        on("app/terminal/sortterminaldetail", r -> {
            long from = id(r.rec("terminal", "TerminalID", "TerminalId"));
            List<Map<String, Object>> l = visible(r);
            int k = 0;
            while (id(l.get(k)) != from) k++;
            k += (int) r.n("SortNumber");
            if (k < 0) throw fail("已经是第一个终端");
            if (k >= l.size()) throw fail("已经是最后一个终端");
            Map<String, Object> m = v(l.get(k), "TerminalName Address=DetailAddress|Address Longitude Latitude");
            m.put("TerminalId", id(l.get(k)));
            return m;
        });

        // ---- timed arming ----
        on("app/terminal/gettiming", r -> {
            Map<String, Object> t = r.rec("terminal", "TerminalId");
            List<Object> week = new ArrayList<>(); // every day of the week, an unset one empty
            for (long day = 1; day <= 7; day++) {
                final long d = day;
                Map<String, Object> x = Req.filter(r.st.all("timing"), m -> Store.num(m.get("TerminalId")) == id(t) && Store.num(m.get("WeekNo")) == d)
                        .stream().findFirst().orElse(obj("TimingClothTime", "", "TimingWithdrawal", "", "IsEnable", false));
                Map<String, Object> m = v(x, "TimingClothTime TimingWithdrawal IsEnable");
                m.put("TerminalId", id(t));
                m.put("WeekNo", day);
                week.add(m);
            }
            return week;
        });
        on("app/terminal/addtiming", r -> {
            Map<String, Object> t = own(r);
            Object parsed = Json.parse(r.need("定时设置", "Timing"));
            Object data = parsed instanceof Map ? ((Map<?, ?>) parsed).get("Data") : parsed;
            for (Object o : data instanceof List ? (List<?>) data : List.of(data)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> e = (Map<String, Object>) o;
                long week = Store.num(e.get("WeekNo"));
                Map<String, Object> x = Req.filter(r.st.all("timing"), m -> Store.num(m.get("TerminalId")) == id(t) && Store.num(m.get("WeekNo")) == week)
                        .stream().findFirst().orElseGet(() -> r.st.add("timing", Store.num(t.get("_owner"))));
                x.putAll(e);
                x.put("TerminalId", id(t));
            }
            r.msg = "保存成功";
            return "";
        });

        // ---- linkage between the terminal's devices ----
        on("app/terminal/devicelinkage", r -> {
            Map<String, Object> t = r.rec("terminal", "TerminalId");
            String key = "Linkage" + r.n("LinkageType");
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> d : devices(r.st, id(t))) {
                l.add(obj("DeviceId", id(d), "DeviceName", d.get("DeviceName"), "DeviceTypeString", d.get("DeviceTypeName"), "Status", Store.num(d.get(key))));
            }
            return l;
        });
        on("app/terminal/devicelinkageupdate", r -> {
            Map<String, Object> d = r.rec("device", "DeviceId");
            d.put("Linkage" + r.n("LinkageType"), linkage(r));
            return "";
        });
        on("app/terminal/devicelinkageupdateall", r -> {
            Map<String, Object> t = r.rec("terminal", "TerminalId");
            for (Map<String, Object> d : devices(r.st, id(t))) d.put("Linkage" + r.n("LinkageType"), linkage(r));
            return "";
        });

        // ---- active defence (two scenes) and PGM switches of the terminal's panels ----
        on("app/terminal/newdefenselist", r -> {
            Map<String, Object> t = r.rec("terminal", "TerminalID", "TerminalId");
            List<Object> scenes = new ArrayList<>();
            for (Map<String, Object> d : devices(r.st, id(t))) {
                for (Map<String, Object> s : Devices.switches(r.st, d)) {
                    if (Store.num(s.get("PGMNumber")) == 9) scenes.add(obj("Name", s.get("PGMName"), "Number", s.get("ChannelNo")));
                }
            }
            while (scenes.size() < 2) scenes.add(obj("Name", "无", "Number", 0));
            return obj("PGMONE", scenes.get(0), "PGMTWO", scenes.get(1));
        });
        on("app/terminal/newdefenseaction", r -> {
            Map<String, Object> t = r.rec("terminal", "TerminalID", "TerminalId");
            t.put("PGMONE", r.n("PGMONE"));
            t.put("PGMTWO", r.n("PGMTWO"));
            Messages.operation(r, t, "主动防御" + (r.n("PGMONE") + r.n("PGMTWO") > 0 ? "启动" : "撤销"), panel(r.st, t));
            r.msg = "设置成功";
            return "";
        });
        on("app/terminal/terminalpgm", r -> {
            Map<String, Object> t = r.rec("terminal", "TerminalId");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> d : devices(r.st, id(t))) {
                List<Object> pgms = new ArrayList<>();
                for (Map<String, Object> s : Devices.switches(r.st, d)) {
                    long mode = Store.num(s.get("PGMNumber"));
                    if (mode != 10) continue; // only outputs in remote-control mode can be switched
                    pgms.add(obj("PGMId", id(d) + "-" + s.get("ChannelNo"), "ChannelNo", s.get("ChannelNo"), "Name", s.get("PGMName"),
                            "Value", Store.num(s.get("_on")), "Type", mode, "Time", Store.num(s.get("PGMValue"))));
                }
                if (!pgms.isEmpty()) out.add(obj("DeviceId", id(d), "DeviceName", d.get("DeviceName"), "PGMList", pgms));
            }
            return out;
        });
        on("app/terminal/pgmaction", r -> {
            String[] pgm = r.need("开关", "PGMId").split("-");
            Map<String, Object> d = r.st.get("device", Store.num(pgm[0]));
            if (d == null || !r.st.canSee(r.user, d)) throw fail("设备不存在");
            for (Map<String, Object> s : Devices.switches(r.st, d)) {
                if (pgm.length > 1 && pgm[1].equals(Store.text(s.get("ChannelNo")))) s.put("_on", r.n("Status"));
            }
            Messages.operation(r, r.st.get("terminal", Store.num(d.get("TerminalId"))), (r.n("Status") == 1 ? "打开" : "关闭") + "开关", d);
            r.msg = "设置成功";
            return "";
        });

        // ---- groups ----
        on("app/group/list", r -> {
            String key = r.s("KeyWord");
            List<Map<String, Object>> l = Req.filter(r.mine("group"), g -> Routes.contains(g.get("GroupName"), key));
            return r.page(l).stream().map(g -> group(r.st, g)).collect(Collectors.toList());
        });
        on("app/group/add", r -> {
            String name = r.need("分组名称", "GroupName");
            for (Map<String, Object> g : r.mine("group")) if (name.equals(g.get("GroupName"))) throw fail("分组名称已存在");
            Map<String, Object> g = r.add("group", "GroupId");
            r.msg = "添加成功";
            return obj("GroupId", id(g));
        });
        on("app/group/edit", r -> {
            Map<String, Object> g = ownGroup(r);
            g.put("GroupName", r.need("分组名称", "GroupName"));
            r.msg = "修改成功";
            return null;
        });
        on("app/group/delete", r -> {
            Map<String, Object> g = ownGroup(r);
            if (r.mine("terminal").stream().anyMatch(t -> Store.num(t.get("GroupId")) == id(g))) {
                throw new Backend.Fail(511, "删除分组前请先清空该分组的终端");
            }
            r.st.all("share").removeIf(s -> Store.num(s.get("GroupId")) == id(g));
            r.st.remove(g);
            r.msg = "删除成功";
            return null;
        });
        on("app/group/rank", r -> null);

        // ---- shares ----
        on("app/share/shareterminal", r -> share(r, "TerminalId", own(r)));
        on("app/share/sharegroup", r -> share(r, "GroupId", ownGroup(r)));
        on("app/share/shareterminaluser", r -> sharedUsers(r, "TerminalId", id(own(r))));
        on("app/share/sharegroupuser", r -> sharedUsers(r, "GroupId", id(ownGroup(r))));
        on("app/share/cancelshareterminal", r -> {
            long tid = id(own(r));
            r.st.all("share").removeIf(s -> Store.num(s.get("TerminalId")) == tid && Store.num(s.get("UserId")) == r.n("UserId"));
            r.msg = "取消分享成功";
            return "";
        });
        on("app/share/cancelsharegroup", r -> {
            long gid = id(ownGroup(r));
            r.st.all("share").removeIf(s -> Store.num(s.get("GroupId")) == gid && Store.num(s.get("UserId")) == r.n("UserId"));
            r.msg = "取消分享成功";
            return "";
        });
        on("app/terminal/allsharelist", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : r.mine("terminal")) {
                List<Object> users = new ArrayList<>();
                for (Map<String, Object> s : r.mine("share")) {
                    Map<String, Object> u = r.st.get("user", Store.num(s.get("UserId")));
                    if (Store.num(s.get("TerminalId")) == id(t) && u != null) users.add(obj("UserName", u.get("UserName"), "ShareUserId", id(u)));
                }
                if (!users.isEmpty()) out.add(obj("TerminalId", id(t), "TerminalName", t.get("TerminalName"), "UserList", users));
            }
            return out;
        });
        on("app/share/terminalsharelist", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : r.mine("terminal")) {
                if (r.mine("share").stream().anyMatch(s -> Store.num(s.get("TerminalId")) == id(t))) out.add(myItem(r.st, t));
            }
            return out;
        });
        on("app/share/receiveterminallist", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> s : r.st.all("share")) {
                Map<String, Object> t = r.st.get("terminal", Store.num(s.get("TerminalId")));
                if (t != null && Store.num(s.get("UserId")) == r.uid()) out.add(myItem(r.st, t));
            }
            return out;
        });
        on("app/share/groupsharelist", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> g : r.mine("group")) {
                if (r.mine("share").stream().anyMatch(s -> Store.num(s.get("GroupId")) == id(g))) out.add(group(r.st, g));
            }
            return out;
        });
        on("app/share/receivegrouplist", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> s : r.st.all("share")) {
                Map<String, Object> g = r.st.get("group", Store.num(s.get("GroupId")));
                if (g != null && Store.num(s.get("UserId")) == r.uid()) out.add(group(r.st, g));
            }
            return out;
        });
        on("app/share/deleteshareterminal app/terminal/delshare", r -> {
            r.st.all("share").removeIf(s -> Store.num(s.get("TerminalId")) == r.n("TerminalId") && Store.num(s.get("UserId")) == r.uid());
            return "";
        });
        on("app/share/deletesharegroup", r -> {
            r.st.all("share").removeIf(s -> Store.num(s.get("GroupId")) == r.n("GroupId") && Store.num(s.get("UserId")) == r.uid());
            return "";
        });
        on("app/share/sharegroupterminal", r -> {
            Map<String, Object> g = r.rec("group", "GroupId");
            return Req.filter(r.st.all("terminal"), t -> Store.num(t.get("GroupId")) == id(g) && Store.num(t.get("_owner")) == Store.num(g.get("_owner")))
                    .stream().map(t -> myItem(r.st, t)).collect(Collectors.toList());
        });
        on("app/share/terminaljurisdiction", r -> obj("Id", shareOf(r, "TerminalId", id(own(r))).get("Power")));
        on("app/share/grouppower", r -> obj("Id", shareOf(r, "GroupId", id(ownGroup(r))).get("Power")));
        on("app/share/editterminalpower", r -> {
            shareOf(r, "TerminalId", id(own(r))).put("Power", r.list("Id"));
            r.msg = "设置成功";
            return "";
        });
        on("app/share/editgrouppower", r -> {
            shareOf(r, "GroupId", id(ownGroup(r))).put("Power", r.list("Id"));
            r.msg = "设置成功";
            return "";
        });
        on("app/share/sharepower", r -> {
            List<Object> out = new ArrayList<>();
            for (Object[] p : POWERS) {
                List<Object> sons = new ArrayList<>();
                for (int k = 2; k < p.length; k += 2) sons.add(obj("Id", p[k], "Value", p[k + 1], "Son", new ArrayList<>()));
                out.add(obj("Id", p[0], "Value", p[1], "Son", sons));
            }
            return out;
        });
        on("app/terminal/addshare", r -> share(r, "TerminalId", own(r)));

        // ---- older calls of the same data (terminal info, devices, services, attachments) ----
        on("app/terminal/terminalinfo app/api/appdevice/getstoreinfo", r -> detail(r, r.rec("terminal", "TerminalID", "TerminalId", "store_id")));
        on("app/terminal/getdeviceinfo app/api/appdevice/getstoredeviceinfo", r -> Terminals.devices(r.st, id(r.rec("terminal", "TerminalID", "store_id")))
                .stream().map(d -> Devices.item(r, d)).collect(Collectors.toList()));
        on("app/api/appdevice/customerlist_search", r -> Req.filter(visible(r), t -> Routes.contains(t.get("TerminalName"), r.s("content")))
                .stream().map(t -> listItem(r, t)).collect(Collectors.toList()));
        on("app/api/appdevice/devopenevt", r -> {
            r.p.put("TerminalID", r.s0("sbID"));
            r.p.put("Type", r.s0("ialarm"));
            return find("app/terminal/clothwithdrawal").handler.run(r);
        });
        on("app/terminal/issetservice", r -> obj("ServiceId", 0, "State", 0));
        on("app/terminal/terminalservice app/api/appdevice/getservice app/terminal/appyslist", r -> new ArrayList<>());
        on("app/terminal/getnowcompactinfo app/api/appdevice/getnowcompactinfo", r -> {
            throw fail("暂无合同信息");
        });
        // attachments (contracts) are attached by the operators (Operators), not from the app
    }

    private static Routes.Route find(String path) {
        return Routes.find(path);
    }

    // ---- helpers ----

    static Map<String, Object> own(Req r) {
        Map<String, Object> t = r.rec("terminal", "TerminalId", "TerminalID", "Id");
        if (Store.num(t.get("_owner")) != r.uid()) throw fail("分享的终端不能修改");
        return t;
    }

    static Map<String, Object> ownGroup(Req r) {
        Map<String, Object> g = r.rec("group", "GroupId", "Id");
        if (Store.num(g.get("_owner")) != r.uid()) throw fail("分享的分组不能修改");
        return g;
    }

    /** Names of the type, category, regions and group, and the contact under the names the detail reads. */
    static void fill(Req r, Map<String, Object> t) {
        if (r.has("Contract")) t.put("ContactOne", r.s("Contract"));
        if (r.has("ContractPhone")) t.put("ContactsPhoneOne", r.s("ContractPhone"));
        if (r.has("latitude")) t.put("Latitude", r.s("latitude"));
        for (String[] type : TYPES) if (type[0].equals(t.get("TerminalTypeId"))) t.put("TerminalType", type[1]);
        for (String k : new String[] {"Province", "Market", "County"}) {
            t.remove(k + "Name");
            for (String[] region : REGIONS) if (region[0].equals(Store.text(t.get(k + "Id")))) t.put(k + "Name", region[1]);
        }
        String ex = Store.text(t.get("TerminalTypeExplainId"));
        if (ex != null && ex.contains("-")) t.put("TerminalTypeExplain", EXPLAINS[(int) Math.max(0, Math.min(EXPLAINS.length - 1, Store.num(ex.substring(ex.lastIndexOf('-') + 1)) - 1))]);
        Map<String, Object> g = r.st.get("group", Store.num(t.get("GroupId")));
        if (g != null && Store.num(g.get("_owner")) != r.uid()) throw fail("分组不存在");
    }

    static Map<String, Object> sectorImage(Req r, Map<String, Object> t) {
        for (Map<String, Object> i : r.st.all("sectorimage")) if (Store.num(i.get("TerminalId")) == id(t)) return i;
        Map<String, Object> i = r.st.add("sectorimage", Store.num(t.get("_owner")));
        i.put("TerminalId", id(t));
        return i;
    }

    static List<Map<String, Object>> devices(Store st, long terminalId) {
        return Req.filter(st.all("device"), d -> Store.num(d.get("TerminalId")) == terminalId);
    }

    /** The device that takes the terminal's arming and defence commands: its alarm panel, else its first device. */
    static Map<String, Object> panel(Store st, Map<String, Object> t) {
        List<Map<String, Object>> l = devices(st, id(t));
        for (Map<String, Object> d : l) if (Devices.PANELS.contains(Store.num(d.get("DeviceType")))) return d;
        return l.isEmpty() ? null : l.get(0);
    }

    /** The account's own terminals and those shared with it, newest first. */
    static List<Map<String, Object>> visible(Req r) {
        return Req.filter(Routes.newest(r.st.all("terminal")), t -> r.st.canSee(r.user, t));
    }

    static boolean expired(Map<String, Object> t) {
        Object end = t.get("ServerEndTime");
        return end != null && end.toString().compareTo(Store.now()) < 0;
    }

    /** 1 armed, 2 disarmed, 4 stay, 5 service expired. */
    static long state(Store st, Map<String, Object> t) {
        return expired(t) ? 5 : Store.num(t.get("TerminalState"));
    }

    /** The home list's filter: 0 all, 1 online, 2 offline, 3 expired, 4 armed, 5 disarmed, 6 stay. */
    static boolean matches(Store st, Map<String, Object> t, long filter) {
        long s = state(st, t);
        switch ((int) filter) {
            case 1: return s != 3 && s != 5;
            case 2: return s == 3;
            case 3: return s == 5;
            case 4: return s == 1;
            case 5: return s == 2;
            case 6: return s == 4;
            default: return true;
        }
    }

    /** Sortord 1 by creation, 2 by service end; SortOrder 1 descending, 2 ascending. */
    static void sort(List<Map<String, Object>> l, long by, long order) {
        Comparator<Map<String, Object>> c = by == 2
                ? Comparator.comparing((Map<String, Object> t) -> String.valueOf(t.getOrDefault("ServerEndTime", "")))
                : Comparator.comparingLong(Routes::id);
        if (by == 0) return;
        l.sort(order == 2 ? c : c.reversed());
    }

    static long daysLeft(Map<String, Object> t) {
        Object end = t.get("ServerEndTime");
        if (end == null) return 0;
        try {
            long ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(end.toString()).getTime() - System.currentTimeMillis();
            return Math.max(0, (ms + 86399999L) / 86400000L);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** Whole days from one time to a later one (yyyy-MM-dd HH:mm:ss); 0 when not later or unknown. */
    static long daysBetween(Object from, String to) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return Math.max(0, (f.parse(to).getTime() - f.parse(String.valueOf(from)).getTime()) / 86400000L);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static String plusDays(String from, long days) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return f.format(new java.util.Date(f.parse(from).getTime() + days * 86400000L));
        } catch (java.text.ParseException e) {
            return Store.now();
        }
    }

    /** A terminal as the home list reads it (StoreInfoEntity). */
    static Map<String, Object> listItem(Req r, Map<String, Object> t) {
        List<Map<String, Object>> ds = devices(r.st, id(t));
        long s = state(r.st, t);
        List<String> power = r.st.sharedPower(r.uid(), id(t));
        boolean shared = Store.num(t.get("_owner")) != r.uid();
        Map<String, Object> m = v(t, "TerminalName TerminalAddress=DetailAddress TerminalImage Latitude Longitude");
        m.put("TerminalID", id(t));
        m.put("TerminalState", s);
        m.put("TerminalServiceTime", daysLeft(t));
        m.put("TerminalEndDate", t.get("ServerEndTime") == null ? null : "到期时间:" + t.get("ServerEndTime"));
        m.put("DeviceID", ds.stream().map(Routes::id).collect(Collectors.toList()));
        m.put("IsShare", shared);
        m.put("SharePower", shared && power != null ? power : new ArrayList<>());
        m.put("Defence", s == 1 ? ds.size() : 0);
        m.put("ColseDefence", s == 2 ? ds.size() : 0);
        m.put("OnDefence", s == 4 ? ds.size() : 0);
        m.put("Offline", 0);
        return m;
    }

    /** A terminal as the management lists read it (TerminalModel), with its latest alarm. */
    static Map<String, Object> myItem(Store st, Map<String, Object> t) {
        Map<String, Object> m = v(t, "TerminalName Longitude Latitude DetailAddress");
        m.put("TerminalId", id(t));
        m.put("TerminalState", state(st, t));
        m.put("DeviceIds", devices(st, id(t)).stream().map(Routes::id).collect(Collectors.toList()));
        m.put("Servers", new ArrayList<>());
        Req.filter(Routes.newest(st.all("message")), a -> Store.num(a.get("TerminalId")) == id(t) && Store.num(a.get("AlarmType")) == 1)
                .stream().findFirst().ifPresent(a -> {
                    m.put("EventDetail", a.get("Alarmdetail"));
                    m.put("AlarmTime", a.get("AlarmTime"));
                    m.put("AlarmPhoto", a.get("Image"));
                });
        return m;
    }

    /** The power to renew a terminal's service (ExpirePower): a servicer's (role 2), expired or not. */
    static int expirePower(Req r) {
        return Store.num(r.user.get("RoleId")) == 2 ? 1 : 0;
    }

    /** A terminal as its detail page reads it (TerminalDetail). */
    static Map<String, Object> detail(Req r, Map<String, Object> t) {
        Map<String, Object> m = v(t, TERMINAL_SPEC);
        m.put("TerminalId", id(t));
        Map<String, Object> g = r.st.get("group", Store.num(t.get("GroupId")));
        m.put("GroupName", g == null ? "" : g.get("GroupName"));
        m.put("DeviceCount", devices(r.st, id(t)).size());
        m.put("ExpireStatus", expired(t) ? 1 : 0);
        m.put("ExpirePower", expirePower(r));
        List<String> power = r.st.sharedPower(r.uid(), id(t));
        boolean shared = Store.num(t.get("_owner")) != r.uid();
        m.put("IsShare", shared);
        m.put("SharePower", shared && power != null ? power : new ArrayList<>());
        m.put("TerminalImage", t.get("TerminalImage"));
        m.put("TerminalState", state(r.st, t));
        return m;
    }

    static Map<String, Object> group(Store st, Map<String, Object> g) {
        long count = st.all("terminal").stream().filter(t -> Store.num(t.get("GroupId")) == id(g) && Store.num(t.get("_owner")) == Store.num(g.get("_owner"))).count();
        return obj("GroupId", id(g), "GroupName", g.get("GroupName"), "TerminalCount", count);
    }

    private static Object share(Req r, String key, Map<String, Object> what) {
        Map<String, Object> u = r.st.userByName(r.need("账号", "UserName"));
        if (u == null) throw fail("该账号不存在");
        if (id(u) == r.uid()) throw fail("不能分享给自己");
        for (Map<String, Object> s : r.mine("share")) {
            if (Store.num(s.get(key)) == id(what) && Store.num(s.get("UserId")) == id(u)) throw fail("已分享给该账号");
        }
        Map<String, Object> s = r.st.add("share", r.uid());
        s.put(key, id(what));
        s.put("UserId", id(u));
        List<String> all = new ArrayList<>();
        for (Object[] p : POWERS) for (int k = 0; k < p.length; k += 2) all.add(String.valueOf(k == 0 ? p[0] : p[k]));
        s.put("Power", all);
        String label = "TerminalId".equals(key) ? "终端：" + what.get("TerminalName") : "分组：" + what.get("GroupName");
        Messages.system(r.st, id(u), "收到分享", r.user.get("UserName") + "分享给您" + label);
        r.msg = "分享成功";
        return obj("UserId", id(u));
    }

    private static Object sharedUsers(Req r, String key, long what) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : r.mine("share")) {
            if (Store.num(s.get(key)) != what) continue;
            Map<String, Object> u = r.st.get("user", Store.num(s.get("UserId")));
            if (u != null) out.add(obj("UserId", id(u), "UserName", u.get("UserName"), "CompanyName", u.get("NickName")));
        }
        return out;
    }

    private static Map<String, Object> shareOf(Req r, String key, long what) {
        for (Map<String, Object> s : r.mine("share")) {
            if (Store.num(s.get(key)) == what && Store.num(s.get("UserId")) == r.n("UserId")) return s;
        }
        throw fail("分享不存在");
    }

    /** A linkage switch the app sends as true/false (or 1/0): stored 1 on, 0 off. */
    static long linkage(Req r) {
        return "true".equalsIgnoreCase(r.s("Status")) || r.n("Status") == 1 ? 1 : 0;
    }
}
