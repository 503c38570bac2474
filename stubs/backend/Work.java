// Stand-in backend (not the app's code): work orders, dashboard statistics, device upgrades,
// feedback and commission of the backend stand-in. Statistics are counted from the account's own
// records; the firmware server offers one newest package (FIRMWARE) for every kind of device.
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

final class Work {
    static final String[] TYPES = {"安装", "售后", "巡逻", "出警"};
    static final String[] STATES = {"待完成", "待审核", "已完成", "已取消", "已超时"};
    static final String LIST_SPEC = "WorkNumber WorkTitle WorkTypeInt WorkType StateInt State TerminalName StartTime EndTime FollowAccountId "
            + "FollowAccountName FollowAccountPhone CreateTime Evaluate WorkAccountType";
    static final String DETAIL_SPEC = LIST_SPEC + " TerminalId WorkContent WorkPhotos AlarmId AlarmPhotos AlarmTime Alarmdetail AlarmHandleExplain "
            + "AlarmType AlarmTypeInt TerminalContactOne TerminalContactsPhoneOne DetailAddress Longitude Latitude GroupId GroupName TerminalType "
            + "TerminalTypeId TerminalTypeExplain TerminalTypeExplainId ProvinceId CityId=MarketId CountyId ProvinceName CityName=MarketName CountyName "
            + "FollowAccountUserId=FollowAccountId";

    static void routes() {
        on("workapi/app/workorder/create", r -> {
            Map<String, Object> t = r.rec("terminal", "TerminalId");
            Map<String, Object> w = r.add("workorder");
            w.put("WorkNumber", "GD" + Store.now().replaceAll("\\D", "").substring(0, 8) + String.format("%05d", id(w)));
            w.put("WorkTypeInt", r.n("WorkType"));
            w.put("WorkType", TYPES[(int) Math.max(0, Math.min(3, r.n("WorkType")))]);
            w.put("WorkPhotos", r.s0("Photos"));
            w.put("StateInt", 0);
            w.put("Evaluate", 0);
            w.put("Synergy", r.list("SynergyAccountId"));
            w.put("Record", new ArrayList<>());
            times(w);
            fill(r, w, t);
            record(r, w, 0, "创建工单", "", "");
            notify(r, w, "新工单");
            r.msg = "创建成功";
            return w.get("WorkNumber");
        });
        on("workapi/app/workorder/edit", r -> {
            Map<String, Object> w = manage(r);
            for (String k : new String[]{"WorkTitle", "StartTime", "EndTime", "WorkContent", "WorkPhotos", "AlarmId", "AlarmPhotos"}) {
                if (r.p.containsKey(k)) w.put(k, r.s0(k));
            }
            times(w);
            w.put("Synergy", r.list("SynergyAccountId"));
            w.put("FollowAccountId", r.n("FollowAccountId"));
            fill(r, w, r.rec("terminal", "TerminalId"));
            r.msg = "修改成功";
            return "";
        });
        on("workapi/app/workorder/list", r -> {
            String key = r.s("KeyWord");
            long type = r.has("WorkType") ? r.n("WorkType") : -1, state = r.has("State") ? r.n("State") : -1, time = r.has("TimeType") ? r.n("TimeType") : -1;
            // the app's time filter: -1 all, 0 today, 1 yesterday, 2 the last 7 days, 3 the last 30 days (by creation)
            String from = time < 0 ? "" : since(new int[]{0, 1, 7, 30}[(int) Math.min(3, time)]), to = time == 1 ? since(0) : "9";
            List<Map<String, Object>> l = Req.filter(Routes.newest(r.st.all("workorder")), w -> role(r, w) >= 0
                    && String.valueOf(w.get("CreateTime")).compareTo(from) >= 0 && String.valueOf(w.get("CreateTime")).compareTo(to) < 0
                    && (type < 0 || Store.num(w.get("WorkTypeInt")) == type) && (state < 0 || state(w) == state)
                    && (Routes.contains(w.get("WorkTitle"), key) || Routes.contains(w.get("TerminalName"), key) || Routes.contains(w.get("WorkNumber"), key)));
            return r.page(l).stream().map(w -> view(r, w, LIST_SPEC)).collect(Collectors.toList());
        });
        on("workapi/app/workorder/userlist", r -> {
            String key = r.s("KeyWord");
            List<Map<String, Object>> l = Req.filter(Routes.newest(r.st.all("workorder")), w -> ownsTerminal(r, w)
                    && (Routes.contains(w.get("WorkTitle"), key) || Routes.contains(w.get("TerminalName"), key)));
            return r.page(l).stream().map(w -> view(r, w, LIST_SPEC)).collect(Collectors.toList());
        });
        on("workapi/app/workorder/detail", r -> {
            Map<String, Object> w = find(r);
            Map<String, Object> m = view(r, w, DETAIL_SPEC);
            m.put("Record", w.get("Record"));
            List<Object> syn = new ArrayList<>();
            for (Object u : (List<?>) w.getOrDefault("Synergy", List.of())) {
                Map<String, Object> a = r.st.get("user", Store.num(u));
                if (a != null) syn.add(obj("UserId", id(a), "UserName", name(a)));
            }
            m.put("SynergyAccounts", syn);
            return m;
        });
        on("workapi/app/workorder/workuserlist", r -> {
            String key = r.s("KeyWord");
            // the company's staff: the account that invited this one (or this one) and those it invited
            Map<String, Object> boss = r.st.get("user", Store.num(r.user.get("_inviter")));
            Map<String, Object> head = boss == null ? r.user : boss;
            List<Map<String, Object>> users = new ArrayList<>();
            users.add(head);
            users.addAll(Req.filter(r.st.all("user"), u -> Store.num(u.get("_inviter")) == id(head)));
            return r.page(Req.filter(users, u -> Routes.contains(name(u), key))).stream()
                    .map(u -> obj("UserId", id(u), "UserName", name(u), "Phone", u.get("Phone"))).collect(Collectors.toList());
        });
        on("workapi/app/workorder/addrecord", r -> {
            Map<String, Object> w = find(r);
            record(r, w, r.n("RecordUserType"), "添加跟进", r.s0("RecordContent"), r.s0("RecordPhotos"));
            r.msg = "添加成功";
            return "";
        });
        on("workapi/app/workorder/submitwork", r -> {
            Map<String, Object> w = find(r);
            if (state(w) != 0 && state(w) != 4) throw fail("工单状态不能提交");
            w.put("StateInt", 1);
            record(r, w, 1, "提交工单", r.s0("Content"), r.s0("Photo"));
            r.msg = "提交成功";
            return "";
        });
        on("workapi/app/workorder/workaudit", r -> {
            Map<String, Object> w = manage(r);
            if (state(w) != 1) throw fail("工单不在待审核状态");
            boolean pass = r.n("WorkAudit") == 1;
            w.put("StateInt", pass ? 2 : 0);
            record(r, w, 2, pass ? "审核通过" : "审核不通过", r.s0("RecordContent"), "");
            r.msg = "审核成功";
            return "";
        });
        on("workapi/app/workorder/cancel", r -> {
            Map<String, Object> w = manage(r);
            if (state(w) == 2 || state(w) == 3) throw fail("工单不能取消");
            w.put("StateInt", 3);
            record(r, w, 2, "取消工单", "", "");
            r.msg = "取消成功";
            return "";
        });
        on("workapi/app/workorder/editworkendtime", r -> {
            Map<String, Object> w = manage(r);
            w.put("EndTime", r.need("截止时间", "EndTime"));
            times(w);
            r.msg = "修改成功";
            return "";
        });
        on("workapi/app/workorder/addsynergy", r -> {
            Map<String, Object> w = find(r);
            List<String> syn = new ArrayList<>();
            for (Object o : (List<?>) w.getOrDefault("Synergy", List.of())) syn.add(String.valueOf(o));
            for (String u : r.list("SynergyAccountId")) if (!syn.contains(u)) syn.add(u);
            w.put("Synergy", syn);
            r.msg = "添加成功";
            return "";
        });
        on("workapi/app/workorder/evaluate", r -> {
            Map<String, Object> w = find(r);
            if (state(w) != 2) throw fail("工单未完成");
            w.put("Evaluate", Math.max(1, r.n("Evaluate")));
            w.put("EvaluateContent", r.s0("EvaluateContent"));
            r.msg = "评价成功";
            return "";
        });

        // ---- dashboard statistics, counted from the account's records ----
        on("workapi/app/home/hometerminalcount", r -> {
            List<Map<String, Object>> l = Terminals.visible(r);
            long armed = l.stream().filter(t -> Terminals.state(r.st, t) == 1).count();
            long disarmed = l.stream().filter(t -> Terminals.state(r.st, t) == 2).count();
            long offline = l.stream().filter(t -> Terminals.state(r.st, t) == 3).count();
            return obj("TerminalSum", l.size(), "TerminalOnLine", l.size() - offline, "TerminalOffLine", offline, "TerminalWithdraw", disarmed, "TerminalDefence", armed);
        });
        on("workapi/app/home/homealarmcount", r -> {
            List<Object> out = new ArrayList<>();
            for (int sel = 0; sel <= 3; sel++) {
                String from = since(sel == 0 ? 0 : sel == 1 ? 1 : 7), to = sel == 1 ? since(0) : "9";
                List<Map<String, Object>> l = Req.filter(Messages.query(r, 1, List.of(), null, null),
                        m -> String.valueOf(m.get("AlarmTime")).compareTo(from) >= 0 && String.valueOf(m.get("AlarmTime")).compareTo(to) < 0);
                long done = l.stream().filter(m -> Store.num(m.get("State")) == 1).count();
                out.add(obj("TimeSelect", sel, "AlarmSum", l.size(), "CompletedAlarm", done, "UntreatedAlarm", l.size() - done));
            }
            return out;
        });
        on("workapi/app/home/homeworkordercount", r -> {
            List<Object> out = new ArrayList<>();
            for (int sel = 0; sel <= 3; sel++) {
                String from = since(sel == 0 ? 0 : sel == 1 ? 1 : 30), to = sel == 1 ? since(0) : "9";
                List<Map<String, Object>> l = Req.filter(r.st.all("workorder"), w -> role(r, w) >= 0
                        && String.valueOf(w.get("CreateTime")).compareTo(from) >= 0 && String.valueOf(w.get("CreateTime")).compareTo(to) < 0);
                long done = l.stream().filter(w -> state(w) == 2).count();
                out.add(obj("TimeSelect", sel, "WorkOrderSum", l.size(), "CompletedWorkOrder", done, "UntreatedWorkOrder", l.size() - done));
            }
            return out;
        });
        on("workapi/app/home/homeservercount", r -> {
            List<Object> out = new ArrayList<>();
            int[] days = {0, 7, 15, 30};
            for (int sel = 0; sel < days.length; sel++) {
                final int d = days[sel];
                long basic = r.mine("terminal").stream().filter(t -> {
                    String end = Services.endOf(r, t, 4);
                    return !end.isEmpty() && end.compareTo(Store.now()) >= 0 && Terminals.daysLeft(t) <= Math.max(1, d);
                }).count();
                out.add(obj("TimeSelect", sel, "BasicServer", basic, "CollocationServer", 0, "InsuranceServer", 0));
            }
            return out;
        });
        // the cards count the account's own terminals: shown once it holds one
        on("app/passengerflow/homepassenger app/evaluation/administrativepage", r -> obj("Today", 0, "Yesterday", 0, "ThisWeeek", 0, "ThisMonth", 0,
                "IsShow", !Terminals.visible(r).isEmpty()));
        on("app/passengerflow/judgepassengerflowexists app/evaluation/judgepassengerflowexists", r -> obj("Judge", false));
        on("firefightingapi/app/placemanager/jurisdiction", r -> new ArrayList<>());

        // ---- device firmware upgrades: the firmware server's newest package (FIRMWARE) for every kind ----
        on("upgrade/app/manager/list", r -> {
            String key = r.s("KeyWord");
            List<Map<String, Object>> l = Req.filter(r.mine("device"), d -> Routes.contains(d.get("DeviceName"), key) || Routes.contains(d.get("DeviceNumber"), key));
            return r.page(l).stream().map(d -> {
                Map<String, Object> m = v(d, "DeviceName DeviceNo DeviceNumber Snid DeviceModel HardwareVersion SoftwareVersion DeviceType DeviceTypeName TerminalId");
                Map<String, Object> t = r.st.get("terminal", Store.num(d.get("TerminalId")));
                m.put("TerminalName", t == null ? "" : t.get("TerminalName"));
                m.put("Status", upgradeStatus(d));
                return m;
            }).collect(Collectors.toList());
        });
        on("upgrade/app/manager/upgradedetail", r -> {
            Map<String, Object> d = Devices.byNumber(r.st, r.need("设备编号", "DeviceNumber"));
            if (d == null || !r.st.canSee(r.user, d)) throw fail("设备不存在");
            boolean newer = upgradeStatus(d) != 2;
            return obj("DeviceNumber", d.get("DeviceNumber"), "HardwareVersion", d.get("HardwareVersion"), "SoftwareVersion", d.get("SoftwareVersion"),
                    "PackageId", newer ? packageOf(d) : null, "PackageName", newer ? "V" + FIRMWARE : "", "PackageDetail", newer ? "修复已知问题，提升稳定性" : "已是最新版本");
        });
        on("upgrade/app/manager/upgrade upgrade/app/manager/batchupgrade", r -> {
            for (String n : r.list("DeviceNumber")) {
                Map<String, Object> d = Devices.byNumber(r.st, n);
                if (d == null || !r.st.canSee(r.user, d)) throw fail("设备不存在");
                if (upgradeStatus(d) == 2) throw fail("设备已是最新版本");
                if (r.has("PackageId") && !r.s("PackageId").equals(packageOf(d))) throw fail("升级包不存在");
                d.put("_upgrading", packageOf(d)); // sent to the device, which does not answer: it stays upgrading
            }
            r.msg = "升级指令已发送";
            return "";
        });
        on("upgrade/app/manager/autodetail", r -> v(r.user, "Status=AutoStatus Hours=AutoHours Minutes=AutoMinutes"));
        on("upgrade/app/manager/auto", r -> {
            r.user.put("AutoStatus", r.n("Status"));
            r.user.put("AutoHours", r.n("Hours"));
            r.user.put("AutoMinutes", r.n("Minutes"));
            r.msg = "设置成功";
            return "";
        });
        // the prompt to turn on automatic upgrades: while it is off and a device has a newer package
        on("upgrade/app/manager/autoremind", r -> obj("IsUpgrade", Store.num(r.user.get("AutoStatus")) != 1
                && r.mine("device").stream().anyMatch(d -> upgradeStatus(d) == 1)));

        // ---- help centre and feedback ----
        // (articles and hot searches: published by the operators, Operators)
        on("studycentre/app/feedback/select", r -> List.of(obj("Id", "1", "Sort", 1, "Content", "功能异常"), obj("Id", "2", "Sort", 2, "Content", "产品建议"),
                obj("Id", "3", "Sort", 3, "Content", "其他问题")));
        on("studycentre/app/feedback/add", r -> {
            r.add("feedback");
            r.msg = "提交成功";
            return "";
        });

        // ---- commission of distributors: no order is ever paid, so there is none ----
        on("app/withdrawals/getgrosscommission", r -> obj("Payee", r.user.get("NickName"), "Phone", r.user.get("Phone"), "AlipayNumber", "",
                "Balance", 0, "TodayInCome", 0, "WithdrawMoney", 0, "NoPay", 0));
        on("app/order/myorder app/order/mycommission app/withdrawal/list", r -> new ArrayList<>());
        on("app/withdrawal/detail", r -> obj("UserPrice", 0, "Certification", false, "WithdrawInfoId", 0, "WithdrawName", "", "AlipayAccount", "",
                "Phone", r.user.get("Phone")));
        on("app/withdrawal/add", r -> {
            throw fail("可提现金额不足");
        });
        on("app/withdrawal/addauthinfo app/withdrawal/editauthinfo", r -> {
            r.user.put("WithdrawName", r.s0("WithdrawName", "Name"));
            r.user.put("AlipayAccount", r.s0("AlipayAccount"));
            return null;
        });
    }

    /** The newest firmware's version number (its package is named V1.1.0). */
    static final String FIRMWARE = "1.1.0";

    /** The device list's upgrade state: 0 upgrading, 1 a newer package, 2 up to date. */
    static long upgradeStatus(Map<String, Object> d) {
        if (d.get("_upgrading") != null) return 0;
        return FIRMWARE.compareTo(String.valueOf(d.get("SoftwareVersion"))) > 0 ? 1 : 2;
    }

    static String packageOf(Map<String, Object> d) {
        return "PKG-" + Store.num(d.get("DeviceType")) + "-" + FIRMWARE;
    }

    static String name(Map<String, Object> u) {
        Object n = u.get("NickName");
        return n == null || n.toString().isEmpty() ? String.valueOf(u.get("UserName")) : n.toString();
    }

    static String since(int days) {
        return Store.date(-days);
    }

    /** 0 follower, 1 collaborator, 2 manager (creator), -1 none. */
    static int role(Req r, Map<String, Object> w) {
        if (Store.num(w.get("_owner")) == r.uid()) return 2;
        if (Store.num(w.get("FollowAccountId")) == r.uid()) return 0;
        for (Object u : (List<?>) w.getOrDefault("Synergy", List.of())) if (Store.num(u) == r.uid()) return 1;
        return -1;
    }

    static boolean ownsTerminal(Req r, Map<String, Object> w) {
        Map<String, Object> t = r.st.get("terminal", Store.num(w.get("TerminalId")));
        return t != null && Store.num(t.get("_owner")) == r.uid();
    }

    /** 4 (timed out) for an open order past its end time. */
    static long state(Map<String, Object> w) {
        long s = Store.num(w.get("StateInt"));
        Object end = w.get("EndTime");
        return s == 0 && end != null && !end.toString().isEmpty() && end.toString().compareTo(Store.now()) < 0 ? 4 : s;
    }

    static Map<String, Object> find(Req r) {
        String n = r.need("工单号", "WorkNumber");
        for (Map<String, Object> w : r.st.all("workorder")) {
            if (n.equals(w.get("WorkNumber")) && (role(r, w) >= 0 || ownsTerminal(r, w))) return w;
        }
        throw fail("工单不存在");
    }

    static Map<String, Object> manage(Req r) {
        Map<String, Object> w = find(r);
        if (role(r, w) != 2) throw fail("没有权限");
        return w;
    }

    /** Terminal, follower and alarm fields copied into the order as the detail reads them. */
    static void fill(Req r, Map<String, Object> w, Map<String, Object> t) {
        w.put("TerminalId", id(t));
        for (String k : new String[]{"TerminalName", "Longitude", "Latitude", "GroupId", "TerminalType", "TerminalTypeId",
                "TerminalTypeExplain", "TerminalTypeExplainId", "ProvinceId", "MarketId", "CountyId", "ProvinceName", "MarketName", "CountyName"}) {
            w.put(k, t.get(k));
        }
        w.put("DetailAddress", t.get("Address")); // the street: the detail puts the city and county before it
        w.put("TerminalContactOne", t.get("ContactOne"));
        w.put("TerminalContactsPhoneOne", t.get("ContactsPhoneOne"));
        Map<String, Object> g = r.st.get("group", Store.num(t.get("GroupId")));
        w.put("GroupName", g == null ? "" : g.get("GroupName"));
        Map<String, Object> f = r.st.get("user", Store.num(w.get("FollowAccountId")));
        if (f == null) f = r.user;
        w.put("FollowAccountId", id(f));
        w.put("FollowAccountName", name(f));
        w.put("FollowAccountPhone", f.get("Phone"));
        Map<String, Object> a = r.st.get("message", Store.num(w.get("AlarmId")));
        if (a != null) {
            w.put("AlarmTime", a.get("AlarmTime"));
            w.put("Alarmdetail", a.get("Alarmdetail"));
            w.put("AlarmHandleExplain", a.get("HandleContent"));
            w.put("AlarmTypeInt", a.get("AlarmType"));
            w.put("AlarmType", "报警");
        }
    }

    @SuppressWarnings("unchecked")
    static void record(Req r, Map<String, Object> w, long userType, String action, String content, String photos) {
        ((List<Object>) w.get("Record")).add(0, obj("RecordTime", Store.now(), "RecordUserName", name(r.user), "RecordInt", userType,
                "Record", action, "RecordContent", content, "RecordPhotos", photos));
    }

    /** Start and end kept to the second, as the lists read them (the app's pickers send minutes). */
    static void times(Map<String, Object> w) {
        for (String k : new String[]{"StartTime", "EndTime"}) {
            Object t = w.get(k);
            if (t != null && t.toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) w.put(k, t + ":00");
        }
    }

    static void notify(Req r, Map<String, Object> w, String title) {
        long follower = Store.num(w.get("FollowAccountId"));
        if (follower != r.uid()) Messages.notice(r.st, follower, title, "工单：" + w.get("WorkTitle"), 3, obj("WorkNumber", w.get("WorkNumber")));
    }

    static Map<String, Object> view(Req r, Map<String, Object> w, String spec) {
        Map<String, Object> m = v(w, spec);
        long s = state(w);
        m.put("StateInt", s == 4 ? 0 : s);
        m.put("State", STATES[(int) s]);
        m.put("WorkAccountType", Math.max(0, role(r, w)));
        return m;
    }
}
