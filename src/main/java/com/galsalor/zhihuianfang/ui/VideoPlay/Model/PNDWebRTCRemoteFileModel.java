/*
 * Describes one remote recorded file: its start time, name, length in seconds and event value. An
 * instance is built either by fromJson from a JSON string or directly through the constructor. The
 * time helpers turn the start Date into epoch seconds, into seconds since local midnight, or into
 * a point partway through the file. A nested static grid item class carries preset fields and is a
 * separate type from the top-level PanPreSetGridItem in the same package.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.Model;

import com.galsalor.zhihuianfang.Tool.PNDLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class PNDWebRTCRemoteFileModel {
    private Date starttime;
    private String filename;
    private int filetime;
    private int event;

    public PNDWebRTCRemoteFileModel(Date starttime, String filename, int filetime, int event) {
        this.starttime = starttime;
        this.filename = filename;
        this.filetime = filetime;
        this.event = event;
    }

    /**
     * 获取开始时间（秒）
     */
    public long getBeginTime() {
        // A missing start time yields 0 instead of an exception. Otherwise milliseconds are
        // truncated to whole seconds, so 1500 ms past the epoch gives 1.
        if(starttime == null) return 0;
        return this.starttime.getTime()/1000;
    }

    /**
     * Formats the time in the default time zone and sums the fields. For example, 14:05:30 gives
     * 14*3600 + 5*60 + 30 = 50730. A null start time gives 0.
     */
    public int getDaySeconds()
    {
        if(starttime == null) return 0;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        String time = format.format(starttime);
        String[] times = time.split(":");
        return Integer.parseInt(times[0]) * 3600 + Integer.parseInt(times[1]) * 60 + Integer.parseInt(times[2]);
    }

    public Date getStarttime() {
        return starttime;
    }

    /**
     * per is a percentage of filetime, and the offset uses integer division. For example, filetime
     * 600 with per 25 gives 150 seconds after starttime, and filetime 7 with per 50 gives 3.
     */
    public Date getPerOffTime(int per)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(starttime);
        calendar.add(Calendar.SECOND, (filetime * per)/100);
        return calendar.getTime();
    }

    public void setStarttime(Date starttime) {
        this.starttime = starttime;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getFiletime() {
        return filetime;
    }

    public void setFiletime(int filetime) {
        this.filetime = filetime;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    @Override
    public String toString() {
        return "PNDWebRTCRemoteFileModel{" +
                "starttime=" + starttime +
                ", filename='" + filename + '\'' +
                ", filetime=" + filetime +
                ", event=" + event +
                '}';
    }

    /**
     * Logs the raw input, then requires all four keys, and starttime must match yyyy-MM-dd
     * HH:mm:ss. A missing key, a wrong type or a bad date is rethrown as a RuntimeException with
     * the cause attached, so callers get either an object or an exception, never null.
     */
    public static PNDWebRTCRemoteFileModel fromJson(String jsonString) {
        try {
            PNDLogger.logCustomMessage(jsonString);
            // 定义日期格式
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // 解析JSON字符串
            JSONObject jsonObject = new JSONObject(jsonString);

            // 获取并转换日期
            Date starttime = dateFormat.parse(jsonObject.getString("starttime"));

            // 获取其余字段
            String filename = jsonObject.getString("filename");
            // org.json's getInt also accepts numeric strings such as "120", but it throws on
            // non-numeric values.
            int filetime = jsonObject.getInt("filetime");
            int event = jsonObject.getInt("event");

            PNDLogger.logCustomMessage(starttime.toString());

            // 创建对象并返回
            return new PNDWebRTCRemoteFileModel(starttime, filename, filetime, event);

        } catch (Exception e) {
            throw new RuntimeException("Failed to parse JSON string into PNDWebRTCRemoteFileModel", e);
        }
    }
    /**
     * Static nested class holding only the eight constructor fields and their accessors, with no
     * Defence or CloseDefence values. Code that imports the top-level Model.PanPreSetGridItem does
     * not use this class.
     */
    public static class PanPreSetGridItem {
        private String urlPath;

        private String title;
        private int cruiseID;
        private String cruiseName;
        private int time;
        private boolean trackEnable;
        private boolean sensitivity;
        private boolean returnTime;

        // Constructor, Getter and Setter
        public PanPreSetGridItem(String urlPath, String title, int cruiseID, String cruiseName, int time, boolean trackEnable,
                                 boolean sensitivity, boolean returnTime) {
            this.urlPath = urlPath;
            this.title = title;
            this.cruiseID = cruiseID;
            this.cruiseName = cruiseName;
            this.time = time;
            this.trackEnable = trackEnable;
            this.sensitivity = sensitivity;
            this.returnTime = returnTime;
        }

        public String getUrlPath() {
            return urlPath;
        }

        public void setUrlPath(String urlPath) {
            this.urlPath = urlPath;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCruiseID() {
            return cruiseID;
        }

        public void setCruiseID(int cruiseID) {
            this.cruiseID = cruiseID;
        }

        public String getCruiseName() {
            return cruiseName;
        }

        public void setCruiseName(String cruiseName) {
            this.cruiseName = cruiseName;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public boolean isTrackEnable() {
            return trackEnable;
        }

        public void setTrackEnable(boolean trackEnable) {
            this.trackEnable = trackEnable;
        }

        public boolean isSensitivity() {
            return sensitivity;
        }

        public void setSensitivity(boolean sensitivity) {
            this.sensitivity = sensitivity;
        }

        public boolean isReturnTime() {
            return returnTime;
        }

        public void setReturnTime(boolean returnTime) {
            this.returnTime = returnTime;
        }
    }
}
