// Stand-in backend (not the app's code): what only the server's operators make and the app only
// reads: bulletins, help-centre articles, terminal attachments, the app's newest version, the
// customer-service hotline and the roles of accounts. Operators publish them on open routes under
// "operator/" (the app never calls these; see the README for a curl example each); the app's own
// paths read them back.
package backend;

import static backend.Routes.fail;
import static backend.Routes.id;
import static backend.Routes.obj;
import static backend.Routes.on;
import static backend.Routes.open;
import static backend.Routes.v;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class Operators {
    static void routes() {
        // ---- bulletins: Title, Abstract, Content, AbstractPhoto (or an uploaded picture) ----
        open("operator/bulletin", r -> {
            Map<String, Object> b = r.st.add("bulletin", 0);
            for (String k : new String[]{"Title", "Abstract", "Content", "AbstractPhoto"}) b.put(k, r.s0(k));
            if (!r.files.isEmpty()) b.put("AbstractPhoto", r.files.get(0));
            r.need("标题", "Title");
            return obj("BulletinId", String.valueOf(id(b)));
        });
        on("app/bulletin/bulletintop", r -> {
            List<Map<String, Object>> l = Routes.newest(r.st.all("bulletin"));
            long unread = l.stream().filter(b -> !read(r, b)).count();
            return obj("Top", l.isEmpty() ? obj() : bulletin(r, l.get(0)), "NoRead", unread);
        });
        on("app/bulletin/bulletinrecord", r -> {
            long type = r.n("ReadType"); // 0 all, 1 unread, 2 read
            List<Map<String, Object>> l = Req.filter(Routes.newest(r.st.all("bulletin")), b -> type == 0 || read(r, b) == (type == 2));
            return r.page(l).stream().map(b -> bulletin(r, b)).collect(Collectors.toList());
        });
        on("app/bulletin/bulletinshow", r -> {
            Map<String, Object> b = r.st.get("bulletin", r.n("BulletinId"));
            if (b == null) throw fail("公告不存在");
            return bulletin(r, b);
        });
        on("app/bulletin/read", r -> {
            Map<String, Object> b = r.st.get("bulletin", r.n("RecordId", "BulletinId"));
            if (b != null) readSet(r).add(id(b));
            return "";
        });
        on("app/bulletin/okeyread", r -> {
            for (Map<String, Object> b : r.st.all("bulletin")) readSet(r).add(id(b));
            return "";
        });

        // ---- help centre: articles by module (Module, Title, Content); hot searches are the most read modules ----
        open("operator/article", r -> {
            Map<String, Object> a = r.st.add("article", 0);
            a.put("Module", r.need("模块", "Module"));
            a.put("Title", r.need("标题", "Title"));
            a.put("Content", r.s0("Content"));
            a.put("EyeCount", 0L);
            return obj("Id", String.valueOf(id(a)));
        });
        on("studycentre/app/centre/showlist", r -> {
            List<Object> out = new ArrayList<>();
            int sort = 0;
            for (Map.Entry<String, List<Map<String, Object>>> m : modules(r).entrySet()) {
                out.add(obj("ModuleId", moduleId(r, m.getKey()), "ModuleName", m.getKey(), "Sort", ++sort,
                        "TitleList", m.getValue().stream().map(Operators::title).collect(Collectors.toList())));
            }
            return out;
        });
        on("studycentre/app/centre/hotsearch", r -> {
            List<Map.Entry<String, List<Map<String, Object>>>> l = new ArrayList<>(modules(r).entrySet());
            l.sort((a, b) -> Long.compare(eyes(b.getValue()), eyes(a.getValue())));
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> m : l) out.add(obj("ModuleId", moduleId(r, m.getKey()), "ModuleName", m.getKey(), "Sort", out.size() + 1));
            return out;
        });
        on("studycentre/app/centre/searchlist", r -> Routes.newest(r.st.all("article")).stream().map(Operators::title).collect(Collectors.toList()));
        on("studycentre/app/centre/detail", r -> {
            Map<String, Object> a = r.st.get("article", r.n("Id"));
            if (a == null) throw fail("文章不存在");
            a.put("EyeCount", Store.num(a.get("EyeCount")) + 1);
            return obj("Id", String.valueOf(id(a)), "Title", a.get("Title"), "Content", a.get("Content"), "UpdateTime", a.get("CreateTime"),
                    "EyeCount", a.get("EyeCount"));
        });

        // ---- terminal attachments (contracts): TerminalId, Name, Type, and the file (multipart "File") or its Url ----
        open("operator/attachment", r -> {
            Map<String, Object> t = r.st.get("terminal", r.n("TerminalId"));
            if (t == null) throw fail("终端不存在");
            Map<String, Object> e = r.st.add("enclosure", Store.num(t.get("_owner")));
            e.put("TerminalId", id(t));
            e.put("EnclosureName", r.need("附件名称", "Name"));
            e.put("EnclosureType", r.n("Type"));
            e.put("Url", r.files.isEmpty() ? r.need("附件", "Url") : r.files.get(0));
            return obj("EnclosureID", id(e));
        });
        on("app/terminal/enclosureinfo", r -> {
            Map<String, Object> t = r.rec("terminal", "TerminalID", "TerminalId");
            return Req.filter(r.st.all("enclosure"), e -> Store.num(e.get("TerminalId")) == id(t)).stream()
                    .map(e -> obj("EnclosureID", id(e), "EnclosureName", e.get("EnclosureName"), "EnclosureType", e.get("EnclosureType"))).collect(Collectors.toList());
        });
        on("app/terminal/enclosuredetail", r -> r.rec("enclosure", "EnclosureID").get("Url"));

        // ---- the app's newest version: Version, VersionDetail, and DownLoadUrl (or the package, multipart "File") ----
        open("operator/version", r -> {
            Map<String, Object> x = r.st.add("appversion", 0);
            x.put("Version", r.need("版本号", "Version"));
            x.put("VersionDetail", r.s0("VersionDetail"));
            x.put("DownLoadUrl", r.files.isEmpty() ? r.need("下载地址", "DownLoadUrl") : r.files.get(0));
            return "";
        });
        on("app/app/version", r -> {
            List<Map<String, Object>> l = Routes.newest(r.st.all("appversion"));
            return l.isEmpty() ? obj("Version", "0.0.0", "DownLoadUrl", "", "VersionDetail", "") : v(l.get(0), "Version DownLoadUrl VersionDetail");
        });

        // ---- the customer-service hotline (about us): HelpPhone ----
        open("operator/hotline", r -> {
            r.st.add("hotline", 0).put("HelpPhone", r.need("客服热线", "HelpPhone"));
            return "";
        });
        on("app/terminal/getsysteminfo app/api/appdevice/getsysteminfo", r -> {
            List<Map<String, Object>> l = Routes.newest(r.st.all("hotline")); // the latest one published
            return obj("SystemName", "智慧安防", "CompanyName", "智慧安防", "AppLogo", "", "HelpPhone", l.isEmpty() ? "" : l.get(0).get("HelpPhone"));
        });

        // ---- business notices to an account: UserName, MessageType (1 insurance, 3 work order, 4 and 5 shares,
        // 7 cloud storage, 8 data traffic), Title, Content, and the TerminalId and Id (order, work order, channel, card) it names ----
        open("operator/notice", r -> {
            Map<String, Object> u = r.st.userByName(r.need("账号", "UserName"));
            if (u == null) throw fail("该账号不存在");
            Map<String, Object> extra = obj("TerminalId", r.n("TerminalId"));
            if (!r.s0("Id").isEmpty()) extra.put("ItemId", r.s0("Id"));
            return String.valueOf(id(Messages.notice(r.st, id(u), r.need("标题", "Title"), r.s0("Content"), (int) r.n("MessageType"), extra)));
        });

        // ---- roles: UserName and RoleId (2 servicer, 3/4 terminal user, 5 distributor, another id a worker) ----
        open("operator/role", r -> {
            Map<String, Object> u = r.st.userByName(r.need("账号", "UserName"));
            if (u == null) throw fail("该账号不存在");
            u.put("RoleId", r.n("RoleId"));
            return "";
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Long> readSet(Req r) {
        return (List<Long>) r.user.computeIfAbsent("_readBulletins", k -> new ArrayList<Long>());
    }

    private static boolean read(Req r, Map<String, Object> b) {
        return readSet(r).contains(id(b));
    }

    private static Map<String, Object> bulletin(Req r, Map<String, Object> b) {
        Map<String, Object> m = v(b, "Title Abstract Content AbstractPhoto CreateTime");
        m.put("BulletinId", String.valueOf(id(b)));
        m.put("RecordId", String.valueOf(id(b)));
        m.put("IsRead", read(r, b) ? 1 : 0);
        return m;
    }

    /** Articles by module name, in the order the modules were first published. */
    private static Map<String, List<Map<String, Object>>> modules(Req r) {
        Map<String, List<Map<String, Object>>> m = new LinkedHashMap<>();
        for (Map<String, Object> a : r.st.all("article")) m.computeIfAbsent((String) a.get("Module"), k -> new ArrayList<>()).add(a);
        return m;
    }

    /** A module's id: the id of its first article. */
    private static String moduleId(Req r, String module) {
        return String.valueOf(id(modules(r).get(module).get(0)));
    }

    private static long eyes(List<Map<String, Object>> articles) {
        return articles.stream().mapToLong(a -> Store.num(a.get("EyeCount"))).sum();
    }

    private static Map<String, Object> title(Map<String, Object> a) {
        return obj("Id", String.valueOf(id(a)), "Title", a.get("Title"), "CreateTime", a.get("CreateTime"), "EyeCount", a.get("EyeCount"));
    }
}
