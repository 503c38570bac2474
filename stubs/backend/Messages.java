// Stand-in backend (not the app's code): messages of the backend stand-in — alarms reported by the
// account's devices, operation records (arm, disarm, switches) and system notices (shares, work
// orders), their handling, evaluation and remark templates; bulletins are the operators' (Operators).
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

final class Messages {
    static final String LIST_SPEC = "AlarmType AlarmTime AlarmDetail=Alarmdetail SectorName TerminalName TerminalId Image DeviceInfo=DeviceName "
            + "Address Processor=HandlePeople DoDate=HandleTime HandResult=HandleContent";

    static void routes() {
        on("app/app/message app/terminal/usealarm app/api/appdevice/userevtlistdata", r -> {
            List<Map<String, Object>> l = query(r, r.n("AlarmType"), r.list("TerminalID"), r.s("AlarmBeginDate", "StartTime"), r.s("AlarmEndDate", "EndTime"));
            return r.page(l).stream().map(Messages::item).collect(Collectors.toList());
        });
        on("workapi/app/workorder/alarmmessage", r -> {
            String key = r.s("AlarmKey");
            List<Map<String, Object>> l = Req.filter(query(r, 1, r.list("TerminalID"), r.s("AlarmBeginDate"), r.s("AlarmEndDate")),
                    m -> Routes.contains(m.get("Alarmdetail"), key) || Routes.contains(m.get("TerminalName"), key));
            if (r.has("HandType") && r.n("HandType") >= 0) l = Req.filter(l, m -> Store.num(m.get("State")) == r.n("HandType"));
            return r.page(l).stream().map(Messages::item).collect(Collectors.toList());
        });
        on("app/alarm/newotherdetail", r -> {
            Map<String, Object> m = r.rec("message", "AlarmId");
            long state = r.n("QueryState");
            if (state != 0) {
                long type = r.n("MessageType"); // 4: the 全部 tab (MessageInfoActivity's mapping), every type
                List<Map<String, Object>> l = query(r, type == 4 ? 0 : type, r.list("TerminalId"), r.s("StartTime"), r.s("EndTime"));
                int at = l.indexOf(m) + (state == 1 ? -1 : 1);
                if (at < 0 || at >= l.size() || l.indexOf(m) < 0) throw fail(state == 1 ? "已经是第一条了" : "已经是最后一条了");
                m = l.get(at);
            }
            return detail(r, m);
        });
        on("app/alarm/handle", r -> {
            Map<String, Object> m = r.rec("message", "Id", "AlarmId");
            m.put("State", 1);
            m.put("HandleContent", r.s0("Content"));
            m.put("HandlePeople", r.user.get("NickName") == null || r.user.get("NickName").toString().isEmpty() ? r.user.get("UserName") : r.user.get("NickName"));
            m.put("HandleTime", Store.now());
            r.msg = "处警成功";
            return "";
        });
        on("app/alarm/evaluation", r -> {
            Map<String, Object> m = r.rec("message", "Id", "AlarmId");
            if (Store.num(m.get("State")) != 1) throw fail("报警未处理，不能评价");
            m.put("EvaluationNumber", Double.valueOf(r.s0("EvaluationNumber").isEmpty() ? "0" : r.s0("EvaluationNumber")));
            m.put("EvaluationContent", r.s0("EvaluationContent"));
            m.put("EvaluationImage", r.list("EvaluationImage"));
            m.put("EvaluationTime", Store.now());
            r.msg = "已评价成功";
            return "";
        });
        on("app/terminal/alarm", r -> {
            List<Map<String, Object>> l = query(r, 1, List.of(), null, null);
            Map<String, Object> last = l.isEmpty() ? obj() : l.get(0);
            return obj("EventDetail", last.get("Alarmdetail"), "AlarmTime", last.get("AlarmTime"), "AlarmPhoto", last.get("Image"),
                    "NoHandleCount", l.stream().filter(m -> Store.num(m.get("State")) == 0).count());
        });
        on("app/terminal/okalarm", r -> {
            for (Map<String, Object> m : query(r, 1, List.of(), null, null)) m.put("State", 1);
            return null;
        });

        // remark templates for handling alarms
        on("app/customcontent/list", r -> Routes.vs(r.mine("content"), "Id Content"));
        on("app/customcontent/add", r -> {
            Map<String, Object> c = r.add("content", "Id");
            c.put("Content", r.need("内容", "Content"));
            r.msg = "添加成功";
            return v(c, "Id Content");
        });
        on("app/customcontent/update", r -> {
            r.rec("content", "Id").put("Content", r.need("内容", "Content"));
            r.msg = "修改成功";
            return "";
        });
        on("app/customcontent/delete", r -> {
            r.del("content", "Id");
            r.msg = "删除成功";
            return "";
        });

        // what a panel reports to the server: an alarm of one of its zones
        Routes.open("device/alarm", r -> {
            long id = r.st.raiseAlarm(r.need("设备编号", "DeviceNumber"), r.s0("Detail"), r.n("SectorNumber"));
            if (id < 0) throw fail("设备不存在");
            if (!r.files.isEmpty()) r.st.get("message", id).put("Image", r.files.get(0)); // the picture the device took of it
            return id;
        });

        // business notices
        on("app/ccbx/messagerecord", r -> r.page(Routes.newest(r.mine("notice"))).stream()
                .map(n -> v(n, "Id=WorkNumber|ItemId Title Content CreateTime MessageType TerminalId WorkNumber OrderId")).collect(Collectors.toList()));

        // bulletins: published by the operators (Operators)

        // uploads (alarm evaluation, work orders, feedback, offline payment vouchers)
        on("app/upload/uploadimage", r -> {
            if (r.files.isEmpty()) throw fail("请选择图片");
            r.msg = "上传成功";
            return obj("Image", r.files.get(0));
        });
    }

    /** The account's messages (own and shared terminals) of one type (0 = all), newest first. */
    static List<Map<String, Object>> query(Req r, long type, List<String> terminals, String from, String to) {
        return Req.filter(Routes.newest(r.st.all("message")), m -> r.st.canSee(r.user, m)
                && (type == 0 || Store.num(m.get("AlarmType")) == type)
                && (terminals.isEmpty() || terminals.contains(String.valueOf(Store.num(m.get("TerminalId")))))
                && (from == null || String.valueOf(m.get("AlarmTime")).compareTo(from) >= 0)
                && (to == null || String.valueOf(m.get("AlarmTime")).compareTo(to.length() <= 10 ? to + " 23:59:59" : to) <= 0));
    }

    static Map<String, Object> item(Map<String, Object> m) {
        Map<String, Object> o = v(m, LIST_SPEC);
        o.put("Id", String.valueOf(id(m)));
        o.put("State", Store.num(m.get("State")) == 1);
        return o;
    }

    /** An alarm as the alarm page reads it (MessageDetailModel); the detail of an operation record (type 2 in the lists) is type 99. */
    static Map<String, Object> detail(Req r, Map<String, Object> m) {
        Map<String, Object> t = r.st.get("terminal", Store.num(m.get("TerminalId")));
        Map<String, Object> d = r.st.get("device", Store.num(m.get("DeviceId")));
        Object type = Store.num(m.get("AlarmType")) == 2 ? 99 : m.get("AlarmType");
        Map<String, Object> o = obj("AlarmId", String.valueOf(id(m)), "AlarmType", type, "AlarmTime", m.get("AlarmTime"),
                "AlarmDetail", m.get("Alarmdetail"), "AlarmImage", m.get("Image") == null ? List.of() : List.of(m.get("Image")),
                "IsEvaluation", m.get("EvaluationTime") != null, "Operationer", m.get("Operationer"), "AlgorithmResult", "");
        o.put("TerminalInfo", t == null ? obj("TerminalId", m.get("TerminalId"), "TerminalName", m.get("TerminalName"))
                : obj("TerminalId", id(t), "TerminalName", t.get("TerminalName"), "Detail", t.get("DetailAddress"), "Phone", t.get("ContactsPhoneOne"),
                "Phone2", "", "Phone3", "", "Lng", t.get("Longitude"), "Lat", t.get("Latitude")));
        o.put("DeviceInfo", d == null ? null : obj("DevciceName", d.get("DeviceName"), "DeviceNo", d.get("DeviceNumber"), "DeviceState", 1));
        o.put("SectorInfo", m.get("SectorName") == null ? null : obj("SectorNumber", m.get("SectorNumber"), "SectorName", m.get("SectorName")));
        o.put("HandleInfo", obj("HandleState", Store.num(m.get("State")) == 1, "HandlePeople", m.get("HandlePeople"),
                "HandleContent", m.get("HandleContent"), "HandleTime", m.get("HandleTime")));
        o.put("EvaluationInfo", m.get("EvaluationTime") == null ? null : obj("EvaluationNumber", m.get("EvaluationNumber"), "EvaluationState", true,
                "EvaluationContent", m.get("EvaluationContent"), "EvaluationImage", m.get("EvaluationImage"),
                "EvaluationThumbnailImage", m.get("EvaluationImage"), "EvaluationTime", m.get("EvaluationTime")));
        o.put("VedioInfo", null);
        return o;
    }

    /** An operation record (type 2) on the terminal, by the acting account, with the device that took it (an alarm's DeviceId). */
    static void operation(Req r, Map<String, Object> t, String what, Map<String, Object> d) {
        Map<String, Object> m = r.st.add("message", Store.num(t.get("_owner")));
        m.put("Id", id(m));
        m.put("DeviceId", d == null ? null : id(d));
        m.put("DeviceName", d == null ? null : d.get("DeviceName"));
        m.put("AlarmType", 2);
        m.put("Alarmdetail", what);
        m.put("AlarmTime", Store.now());
        m.put("TerminalId", id(t));
        m.put("TerminalName", t.get("TerminalName"));
        m.put("Address", t.get("DetailAddress"));
        m.put("Operationer", r.user.get("UserName"));
        m.put("State", 1);
    }

    /** A system notice (message type 3, and a business notice of the given kind) for an account. */
    static void system(Store st, long uid, String title, String content) {
        notice(st, uid, title, content, 5, null);
    }

    static Map<String, Object> notice(Store st, long uid, String title, String content, int messageType, Map<String, Object> extra) {
        Map<String, Object> m = st.add("message", uid);
        m.put("Id", id(m));
        m.put("AlarmType", 3);
        m.put("Alarmdetail", content);
        m.put("AlarmTime", Store.now());
        m.put("State", 1);
        Map<String, Object> n = st.add("notice", uid);
        n.put("Title", title);
        n.put("Content", content);
        n.put("MessageType", messageType);
        if (extra != null) n.putAll(extra);
        return n;
    }
}
