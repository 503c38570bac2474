// Stand-in backend (not the app's code): one request to the backend stand-in and the helpers the
// route table uses to read its parameters and to list, add, change and delete the account's records.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Req {
    final String path;
    final Store st;
    final String base;
    final Map<String, Object> p = Backend.map();
    final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final List<String> files = new ArrayList<>();
    Map<String, Object> user;
    String msg = "操作成功";
    /** Size of the whole list a page was cut from (-1: no paged list), answered as "Total". */
    int total = -1;
    /** Counts sent beside a list, answered as "StatisticData" (null: none). */
    Object statistic;

    Req(String path, Store st, String base) {
        this.path = path;
        this.st = st;
        this.base = base;
    }

    /** The token: the Authorization header (plain or "Bearer x"), a Token part, or accessToken. */
    String token() {
        String a = headers.get("Authorization");
        if (a != null && a.startsWith("Bearer ")) a = a.substring(7);
        if (a == null || a.isEmpty()) a = s("Token");
        if (a == null || a.isEmpty()) a = headers.get("accessToken");
        return a;
    }

    long uid() {
        return Store.num(user.get("_id"));
    }

    /** First non-empty parameter among the names. */
    String s(String... keys) {
        for (String k : keys) {
            Object v = p.get(k);
            if (v instanceof List) v = ((List<?>) v).isEmpty() ? null : ((List<?>) v).get(0);
            if (v != null && !v.toString().isEmpty()) return v.toString();
        }
        return null;
    }

    String s0(String... keys) {
        String v = s(keys);
        return v == null ? "" : v;
    }

    long n(String... keys) {
        return Store.num(s(keys));
    }

    boolean has(String key) {
        return s(key) != null;
    }

    String need(String what, String... keys) {
        String v = s(keys);
        if (v == null) throw new Backend.Fail(500, what + "不能为空");
        return v;
    }

    /** Parameter as a list: a JSON array, repeated keys, or a comma separated text. */
    List<String> list(String key) {
        Object v = p.get(key);
        List<String> out = new ArrayList<>();
        if (v instanceof List) {
            for (Object o : (List<?>) v) out.add(Store.text(o));
        } else if (v != null) {
            String t = v.toString().replaceAll("[\\[\\]\"]", "");
            for (String x : t.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        }
        return out;
    }

    // ---- records of the account ----

    List<Map<String, Object>> mine(String kind) {
        return st.all(kind).stream().filter(m -> Store.num(m.get("_owner")) == uid()).collect(Collectors.toList());
    }


    /** A new record of the kind from the parameters, its id written under each id name. */
    Map<String, Object> add(String kind, String... idNames) {
        Map<String, Object> m = st.add(kind, uid());
        merge(m);
        for (String k : idNames) m.put(k, m.get("_id"));
        return m;
    }

    /** Copies the parameters (all but the transport ones) into the record. */
    Map<String, Object> merge(Map<String, Object> m) {
        for (Map.Entry<String, Object> e : p.entrySet()) {
            String k = e.getKey();
            if (k.equalsIgnoreCase("Token") || k.equalsIgnoreCase("MobileType") || k.equalsIgnoreCase("MobileOpenid")
                    || k.equalsIgnoreCase("TokenType") || k.equalsIgnoreCase("Version") || k.equalsIgnoreCase("CreateSource")) {
                continue;
            }
            m.put(k, e.getValue());
        }
        return m;
    }

    /** The record of the kind whose id is in one of the parameters; shared records count too. */
    Map<String, Object> rec(String kind, String... keys) {
        long id = n(keys);
        Map<String, Object> m = st.get(kind, id);
        if (m == null || !st.canSee(user, m)) throw new Backend.Fail(500, "记录不存在");
        return m;
    }

    Map<String, Object> recOrNull(String kind, String... keys) {
        Map<String, Object> m = st.get(kind, n(keys));
        return m != null && st.canSee(user, m) ? m : null;
    }

    void del(String kind, String... keys) {
        st.remove(rec(kind, keys));
    }

    /** One page of the list, by Page (from 1) and PageSize or Count; everything if none is sent. */
    <T> List<T> page(List<T> all) {
        total = all.size();
        long size = n("PageSize", "Count", "pageSize", "Limit");
        if (size <= 0) return all;
        long page = Math.max(1, n("Page", "PageIndex", "page", "PageNum"));
        int from = (int) Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, (int) Math.min(all.size(), from + size)));
    }

    static <T> List<T> filter(List<T> l, Predicate<T> f) {
        return l.stream().filter(f).collect(Collectors.toList());
    }
}
