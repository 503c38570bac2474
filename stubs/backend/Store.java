// Stand-in backend (not the app's code): what the backend stand-in keeps, in memory: accounts,
// tokens, verification codes, uploaded files and every other record by kind (terminal, device,
// group, share, alarm, ...), each owned by the account that made it.
package backend;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {
    private final Map<String, List<Map<String, Object>>> kinds = new HashMap<>();
    private final Map<Long, Map<String, Object>> byId = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long next = 1;

    synchronized List<Map<String, Object>> all(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    synchronized Map<String, Object> add(String kind, long owner) {
        Map<String, Object> m = Backend.map();
        long id = next++;
        m.put("_id", id);
        m.put("_kind", kind);
        m.put("_owner", owner);
        m.put("CreateTime", now());
        all(kind).add(m);
        byId.put(id, m);
        return m;
    }

    synchronized Map<String, Object> get(String kind, long id) {
        Map<String, Object> m = byId.get(id);
        return m != null && kind.equals(m.get("_kind")) ? m : null;
    }

    synchronized void remove(Map<String, Object> m) {
        all((String) m.get("_kind")).remove(m);
        byId.remove(num(m.get("_id")));
    }

    // ---- accounts ----

    Map<String, Object> userByName(String name) {
        if (name == null) return null;
        for (Map<String, Object> u : all("user")) {
            if (name.equals(u.get("UserName")) || name.equals(u.get("Phone"))) return u;
        }
        return null;
    }

    Map<String, Object> userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : get("user", id);
    }

    String login(Map<String, Object> user) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, num(user.get("_id")));
        return t;
    }

    void logout(String token) {
        tokens.remove(token);
    }

    void logoutAll(Map<String, Object> user) {
        tokens.values().removeIf(v -> v == num(user.get("_id")));
    }

    /** Makes a six-digit code for the phone and "sends" it: the console shows it. */
    String sendCode(String phone) {
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        codes.put(phone, code);
        System.out.println("backend: verification code for " + phone + " is " + code);
        return code;
    }

    boolean checkCode(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone));
    }

    // ---- what a record may be seen by ----

    /** The owner sees a record; so does an account a terminal or group was shared with, for
     *  that terminal and for the records that belong to it. */
    boolean canSee(Map<String, Object> user, Map<String, Object> m) {
        if (user == null) return false;
        long uid = num(user.get("_id"));
        if (num(m.get("_owner")) == uid) return true;
        Object tid = "terminal".equals(m.get("_kind")) ? m.get("_id") : m.get("TerminalId");
        return tid != null && sharedPower(uid, num(tid)) != null;
    }

    /** The powers a terminal is shared with the account with (directly or by its group), or null. */
    List<String> sharedPower(long uid, long terminalId) {
        Map<String, Object> t = get("terminal", terminalId);
        if (t == null) return null;
        for (Map<String, Object> s : all("share")) {
            if (num(s.get("UserId")) != uid) continue;
            if (num(s.get("TerminalId")) == terminalId
                    || (s.get("GroupId") != null && num(s.get("GroupId")) == num(t.get("GroupId")) && num(s.get("_owner")) == num(t.get("_owner")))) {
                @SuppressWarnings("unchecked")
                List<String> p = (List<String>) s.get("Power");
                return p == null ? new ArrayList<>() : p;
            }
        }
        return null;
    }

    // ---- files ----

    String saveFile(byte[] data) {
        String id = UUID.randomUUID().toString().replace("-", "") + ".png";
        files.put(id, data);
        return id;
    }

    byte[] file(String id) {
        return files.get(id);
    }

    // ---- alarms ----

    /** An alarm reported by a device (by its number): kept for the device's owner, shown with its
     *  terminal and, when given, the zone it came from. */
    synchronized long raiseAlarm(String deviceNumber, String detail, long sector) {
        Map<String, Object> d = null;
        for (Map<String, Object> x : all("device")) if (String.valueOf(x.get("DeviceNumber")).equals(deviceNumber)) d = x;
        if (d == null) return -1;
        Map<String, Object> t = get("terminal", num(d.get("TerminalId")));
        Map<String, Object> a = add("message", num(d.get("_owner")));
        a.put("Id", a.get("_id"));
        a.put("AlarmType", 1);
        a.put("Alarmdetail", detail);
        a.put("AlarmTime", now());
        a.put("DeviceId", d.get("_id"));
        a.put("DeviceName", d.get("DeviceName"));
        a.put("TerminalId", d.get("TerminalId"));
        a.put("TerminalName", t == null ? "" : t.get("TerminalName"));
        a.put("Address", t == null ? "" : t.get("DetailAddress"));
        a.put("State", 0);
        for (Map<String, Object> s : all("sector")) {
            if (num(s.get("DeviceID")) == num(d.get("_id")) && num(s.get("SectorNumber")) == sector && sector > 0) {
                a.put("SectorNumber", sector);
                a.put("SectorName", s.get("SectorName"));
            }
        }
        return num(a.get("_id"));
    }

    // ---- helpers ----

    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        if (o == null) return 0;
        try {
            return (long) Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String text(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? null : o.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String date(long plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
