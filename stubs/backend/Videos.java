// Stand-in backend (not the app's code): video channels of the backend stand-in — the cameras of a
// terminal, channel management, PTZ presets, the EZVIZ motion-detection grid, and the stream calls.
// No media can be served: live, playback and talk streams answer that the device is offline. The text-to-speech
// service (tts) answers plain tones for the text's characters.
package backend;

import static backend.Routes.fail;
import static backend.Routes.id;
import static backend.Routes.obj;
import static backend.Routes.on;
import static backend.Routes.v;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Registers the video routes, which read and write the request store's "video", "preset",
 * "motiongrid" and "device" records: channels point to their device by DeviceID and presets to
 * their channel by VideoId, so deleting a channel first removes its presets. handOn collects
 * configs under a device's "_camera" map, and the device/config route returns that map and removes
 * it, so each queued config is handed out once. The listed live, playback and talk routes throw
 * the offline message instead of opening a stream. The motion grid is looked up by the serial and
 * channel headers, and a new one with 18 zero entries is stored on first use.
 */
final class Videos {
    static final String OFFLINE = "设备不在线";

    @SuppressWarnings("unchecked")
    static void routes() {
        on("app/terminal/camerainfo", r -> {
            Map<String, Object> t = r.rec("terminal", "TerminalID", "TerminalId");
            return Devices.videosOf(r, id(t)).stream().filter(x -> Store.num(x.get("Status")) == 1).map(x -> camera(r, x)).collect(Collectors.toList());
        });
        on("app/vedio/list", r -> {
            Map<String, Object> d = Devices.dev(r);
            List<Map<String, Object>> l = Req.filter(r.st.all("video"), x -> Store.num(x.get("DeviceID")) == id(d));
            return r.page(l).stream().map(x -> {
                Map<String, Object> m = v(x, "VideoProtocol Passageway");
                m.put("VedioId", id(x));
                m.put("ExpireTime", expire(r, x));
                m.put("NowTime", Store.now());
                m.put("Status", x.get("Status"));
                return m;
            }).collect(Collectors.toList());
        });
        on("app/vedio/detail", r -> {
            Map<String, Object> x = r.rec("video", "VedioId");
            Map<String, Object> m = v(x, "VideoProtocol Passageway SerialNumber CarmeraNumber ChannelTotal Status VerificationCode Url AppKey AppSercet LoginName LoginPassWord");
            m.put("VedioId", id(x));
            m.put("DeviceID", x.get("DeviceID"));
            m.put("DeviceNo", x.get("SerialNumber"));
            m.put("IsOwner", x.get("_own") != null); // the device's own channel: edited only; an added one can be deleted
            m.put("ExpireTime", expire(r, x));
            return m;
        });
        on("app/vedio/add", r -> {
            Map<String, Object> d = Devices.dev(r);
            long count = Math.max(1, r.n("PassagewayCount"));
            for (int ch = 1; ch <= count; ch++) {
                Map<String, Object> x = r.st.add("video", Store.num(d.get("_owner")));
                r.merge(x);
                x.put("VedioId", id(x));
                x.put("DeviceID", id(d));
                x.put("TerminalId", d.get("TerminalId"));
                x.put("CarmeraNumber", ch);
                x.put("ChannelTotal", count);
                x.put("Status", 1);
                if (count > 1) x.put("Passageway", r.s0("Passageway") + "-通道" + ch);
            }
            r.msg = "添加成功";
            return "";
        });
        on("app/vedio/addgblist", r -> {
            Map<String, Object> add = (Map<String, Object>) Json.parse(r.need("通道", "JosnString"));
            r.p.put("DeviceId", add.get("DeviceId"));
            Map<String, Object> d = Devices.dev(r);
            int ch = 0;
            for (Object o : (List<?>) add.getOrDefault("Vedios", List.of())) {
                Map<String, Object> x = r.st.add("video", Store.num(d.get("_owner")));
                x.putAll((Map<String, Object>) o);
                x.put("VedioId", id(x));
                x.put("DeviceID", id(d));
                x.put("TerminalId", d.get("TerminalId"));
                x.put("CarmeraNumber", ++ch);
                x.put("Status", 1);
            }
            r.msg = "添加成功";
            return "";
        });
        on("app/vedio/edit", r -> {
            Map<String, Object> x = r.rec("video", "VedioId");
            r.p.remove("DeviceID");
            r.merge(x);
            r.msg = "修改成功";
            return "";
        });
        on("app/vedio/status", r -> {
            r.rec("video", "VedioId").put("Status", r.n("Status"));
            return "";
        });
        on("app/vedio/delete", r -> {
            Map<String, Object> x = r.rec("video", "VedioId");
            r.st.all("preset").removeIf(p -> Store.num(p.get("VideoId")) == id(x));
            r.st.remove(x);
            r.msg = "删除成功";
            return "";
        });
        on("app/vedio/deleteall", r -> {
            Map<String, Object> d = Devices.dev(r);
            r.st.all("video").removeIf(x -> Store.num(x.get("DeviceID")) == id(d) && x.get("_own") == null); // the device's own channels stay
            r.msg = "删除成功";
            return "";
        });

        // presets (view angles) of a channel
        on("app/app/getviewangleconfiglist", r -> {
            Map<String, Object> x = r.rec("video", "VideoId");
            return Req.filter(r.st.all("preset"), p -> Store.num(p.get("VideoId")) == id(x)).stream().map(Videos::preset).collect(Collectors.toList());
        });
        on("app/app/addviewangleconfig", r -> {
            Map<String, Object> x = r.rec("video", "VideoId");
            Map<String, Object> p = r.st.add("preset", Store.num(x.get("_owner")));
            p.put("VideoId", id(x));
            p.put("DeviceID", x.get("DeviceID"));
            p.put("TerminalId", x.get("TerminalId"));
            p.put("urlPath", r.s0("urlPath"));
            p.put("cruiseID", r.n("cruiseID"));
            p.put("cruiseName", r.s0("cruiseName"));
            p.put("Defence", r.n("Defence"));
            p.put("CloseDefence", r.n("CloseDefence"));
            r.msg = "添加成功";
            return "";
        });
        on("app/app/updateviewangleconfig", r -> {
            Map<String, Object> p = r.rec("preset", "Id", "ID");
            if (r.has("CruiseName")) p.put("cruiseName", r.s("CruiseName"));
            for (String k : new String[]{"Defence", "CloseDefence", "Arming", "Disarm"}) if (r.has(k)) p.put(k, r.n(k));
            r.msg = "设置成功";
            return "";
        });
        on("app/app/delviewangleconfig", r -> {
            r.del("preset", "ID", "Id");
            r.msg = "删除成功";
            return "";
        });
        on("app/upload/uploadcameraviewangleconfigimage app/ccbx/uploadimage", r -> {
            if (r.files.isEmpty()) throw fail("请选择图片");
            return obj("Image", String.join(",", r.files));
        });

        // EZVIZ open API: motion-detection grid of a channel
        Routes.open("v3/device/motion/detect/get", r -> {
            Map<String, Object> g = grid(r);
            return new Backend.Raw(obj("code", 200, "msg", "操作成功", "data", obj("area", g.get("area"), "columns", 22, "rows", 18)));
        });
        Routes.open("v3/device/motion/detect/set", r -> {
            Map<String, Object> g = grid(r);
            List<Long> area = new ArrayList<>();
            for (String s : r.s0("area").split(",")) if (!s.trim().isEmpty()) area.add(Store.num(s.trim()));
            g.put("area", area);
            return new Backend.Raw(obj("code", 200, "msg", "操作成功"));
        });

        // EZVIZ cloud: the SDK stand-in's device probe finds a camera of the account its access token was issued to
        Routes.open("ysy/device/probe", r -> {
            Map<String, Object> user = r.st.userByToken(r.s0("accessToken").replaceFirst("^ysy-", ""));
            for (Map<String, Object> d : r.st.all("device")) {
                long protocol = Devices.protocol(Store.num(d.get("DeviceType")));
                if (user != null && r.s0("deviceSerial").equals(d.get("DeviceNumber")) && (protocol == 1 || protocol == 9) && r.st.canSee(user, d)) {
                    return new Backend.Raw(obj("code", 200, "msg", "操作成功", "data", obj("fullSerial", d.get("Serial"))));
                }
            }
            return new Backend.Raw(obj("code", 404, "msg", "设备不存在"));
        });

        // XM cloud: a camera takes in the configs this server has set on it since it last asked (the FunSDK stand-in asks)
        Routes.open("device/config", r -> {
            String number = r.need("设备号", "DeviceNumber");
            for (Map<String, Object> d : r.st.all("device")) {
                if (number.equals(d.get("DeviceNumber")) || number.equals(d.get("Serial"))) return d.containsKey("_camera") ? d.remove("_camera") : obj();
            }
            throw fail("设备不存在");
        });

        // streams: nothing can be played from here
        on("app/gb/appid", r -> obj("VedioAppId", "live", "TalkAppId", "talk"));
        on("app/gb/getdevicetype", r -> List.of(obj("Id", 1, "DeviceTypeName", "摄像机"), obj("Id", 2, "DeviceTypeName", "NVR")));
        on("app/gb/playzlm app/gb/updatestreamzlm app/gb/playbackzlm app/gb/playbackrecord app/gb/talk streammediaapi/play/openstream "
                + "enzapi/operation/play talkapi/manage/operation app/cloudstorage/videolist", r -> {
            throw fail(OFFLINE);
        });
        on("streammediaapi/platformmanager/platformplayrecord enzapi/operation/stop", r -> "");
        on("app/alarm/vedioalarm", r -> new ArrayList<>()); // no alarm of a camera's channel carries a video clip
        on("api gps/track", r -> {
            throw fail("定位设备离线");
        });
        Routes.open("tts", r -> new Backend.Raw(speech(r.need("文字", "text"), "female".equals(r.s0("voice")))));
    }

    /**
     * The text-to-speech service's answer: raw 8 kHz mono 16-bit little-endian PCM, as the custom alarm voice takes
     * it. Each character is a short tone (a fifth of a second, its pitch from the character, higher for the female
     * voice) followed by a short pause; no words are spoken.
     */
    static byte[] speech(String text, boolean female) {
        int rate = 8000, tone = rate / 5, gap = rate / 20;
        java.nio.ByteBuffer pcm = java.nio.ByteBuffer.allocate(text.codePointCount(0, text.length()) * (tone + gap) * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        text.codePoints().forEach(c -> {
            double hz = (female ? 440 : 220) * Math.pow(2, (c % 12) / 12.0);
            for (int i = 0; i < tone; i++) pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate) * Math.min(1, (tone - i) / 400.0)));
            for (int i = 0; i < gap; i++) pcm.putShort((short) 0);
        });
        return pcm.array();
    }

    /** Hands a config on to the camera (its fields, by the config's name), which takes it in when it next asks. */
    @SuppressWarnings("unchecked")
    static void handOn(Map<String, Object> d, String name, Map<String, Object> fields) {
        Map<String, Object> configs = (Map<String, Object>) d.computeIfAbsent("_camera", k -> obj());
        ((Map<String, Object>) configs.computeIfAbsent(name, k -> obj())).putAll(fields);
    }

    /** A channel's service ends with its device's. */
    static String expire(Req r, Map<String, Object> x) {
        Map<String, Object> d = r.st.get("device", Store.num(x.get("DeviceID")));
        return d == null ? null : Devices.expire(r.st, d);
    }

    /** A channel as the live view reads it (CameraInfo). */
    static Map<String, Object> camera(Req r, Map<String, Object> x) {
        Map<String, Object> d = r.st.get("device", Store.num(x.get("DeviceID")));
        long protocol = Store.num(x.get("VideoProtocol"));
        Map<String, Object> m = obj("VideoId", id(x), "CarmeraType", protocol, "CarmeraName", x.get("Passageway"), "DeviceId", Store.num(x.get("DeviceID")),
                "DeviceNo", x.get("SerialNumber"), "DeviceNumber", x.get("SerialNumber"), "RSSnid", x.get("SerialNumber"), "IPAddress", x.get("SerialNumber"),
                "ChannelNumber", x.get("CarmeraNumber"), "ChannelTotal", x.get("ChannelTotal"), "UserName", x.get("LoginName"),
                "UserPassWord", x.get("LoginPassWord"), "ChannelPassWord", x.get("VerificationCode"), "LoginAccount", x.get("LoginName"),
                "LoginPassword", x.get("LoginPassWord"), "AppKey", x.get("AppKey"), "YsyToken", "ysy-" + r.token(), "IsExpire", false,
                "CloudStorageStatus", 0, "NVRStatus", protocol == 8 || protocol == 9, "GBDeviceId", x.get("SerialNumber"),
                "GBDeviceType", Store.text(x.get("GBDeviceType")), "GBIPAddress", x.get("SerialNumber"), "XDCloud", 0, "XDCloudChannelNo", 0);
        if (d != null) {
            m.put("DeviceType", d.get("DeviceType"));
            m.put("Brand", d.get("DeviceBrand"));
            m.put("BrandName", Devices.typeName(Store.num(d.get("DeviceType"))));
            m.put("DeviceModel", d.get("DeviceModel"));
            m.put("VedioVersion", d.get("SoftwareVersion"));
        }
        return m;
    }

    static Map<String, Object> preset(Map<String, Object> p) {
        return obj("Id", String.valueOf(id(p)), "urlPath", p.get("urlPath"), "title", p.get("cruiseName"), "cruiseID", p.get("cruiseID"),
                "cruiseName", p.get("cruiseName"), "time", 0, "trackEnable", false, "sensitivity", false, "returnTime", false,
                "arming", Store.num(p.get("Arming")) == 1, "disarm", Store.num(p.get("Disarm")) == 1,
                "Defence", Store.num(p.get("Defence")), "CloseDefence", Store.num(p.get("CloseDefence")));
    }

    /** The motion grid of one EZVIZ channel, kept by serial and channel (22 x 18 cells, all off). */
    private static Map<String, Object> grid(Req r) {
        String key = r.headers.getOrDefault("deviceSerial", "") + "/" + r.headers.getOrDefault("channelNo", "");
        for (Map<String, Object> g : r.st.all("motiongrid")) if (key.equals(g.get("Key"))) return g;
        Map<String, Object> g = r.st.add("motiongrid", 0);
        g.put("Key", key);
        g.put("area", new ArrayList<>(Collections.nCopies(18, 0L)));
        return g;
    }
}
