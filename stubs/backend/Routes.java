// Stand-in backend (not the app's code): the route table of the backend stand-in. Each path the app
// calls (Retrofit interfaces and PNDNetWrokTool requests) maps to a handler that reads the account's
// records from the Store and answers with the field names the app's models read.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import backend.Backend.Fail;

final class Routes {
    interface H {
        Object run(Req r);
    }

    static final class Route {
        final boolean open;
        final H handler;

        Route(boolean open, H handler) {
            this.open = open;
            this.handler = handler;
        }
    }

    private static final Map<String, Route> TABLE = new HashMap<>();

    /** The route of a path; an unknown leading segment (a base URL's own prefix) is dropped. */
    static Route find(String path) {
        String p = path.toLowerCase();
        while (true) {
            Route r = TABLE.get(p);
            if (r != null) return r;
            int s = p.indexOf('/');
            if (s < 0) return null;
            p = p.substring(s + 1);
        }
    }

    /** Routes that need the token; paths separated by blanks. */
    static void on(String paths, H h) {
        for (String p : paths.trim().split("\\s+")) TABLE.put(p.replaceAll("^/", "").toLowerCase(), new Route(false, h));
    }

    /** Routes that answer without a token (login, register, codes). */
    static void open(String paths, H h) {
        for (String p : paths.trim().split("\\s+")) TABLE.put(p.replaceAll("^/", "").toLowerCase(), new Route(true, h));
    }

    static {
        Accounts.routes();
        Terminals.routes();
        Devices.routes();
        Messages.routes();
        Services.routes();
        Operators.routes();
    }

    // ---- helpers shared by the route groups ----

    /** An ordered map from name/value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * A record seen through a model: spec lists the output names, "Out=Src" takes another field,
     * "Out=Src|Src2" the first present one. Absent fields are left out.
     */
    static Map<String, Object> v(Map<String, Object> rec, String spec) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : spec.trim().split("\\s+")) {
            int e = f.indexOf('=');
            String out = e < 0 ? f : f.substring(0, e);
            for (String src : (e < 0 ? f : f.substring(e + 1)).split("\\|")) {
                Object val = rec.get(src);
                if (val != null) {
                    m.put(out, val);
                    break;
                }
            }
        }
        return m;
    }

    static List<Map<String, Object>> vs(List<Map<String, Object>> recs, String spec) {
        return recs.stream().map(x -> v(x, spec)).collect(Collectors.toList());
    }

    static long id(Map<String, Object> rec) {
        return Store.num(rec.get("_id"));
    }

    static Fail fail(String msg) {
        return new Fail(500, msg);
    }

    /** Newest first, by creation order. */
    static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
        List<Map<String, Object>> r = new ArrayList<>(l);
        r.sort(Comparator.comparingLong(Routes::id).reversed());
        return r;
    }

    static boolean contains(Object field, String key) {
        return key == null || (field != null && field.toString().contains(key));
    }
}
