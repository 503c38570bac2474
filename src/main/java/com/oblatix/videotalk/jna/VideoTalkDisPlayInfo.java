/*
 * Describes one video frame handed to the display callback: its size, track id and a pointer to
 * length bytes of native frame data, readable with pData.getByteArray(0, length).
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class VideoTalkDisPlayInfo extends Structure {
    public int width;  /**< 视频宽度*/
    public int height;		/**< 视频高度*/
    public int trackId;   /**< 视频流ID*/
    /**
     * Pointer width follows the platform, so the struct size differs between 32-bit and 64-bit
     * processes.
     */
    public Pointer pData;		/**< 视频数据*/
    public int length;		/**< 视频数据长度*/

    public VideoTalkDisPlayInfo() {
    }

    public VideoTalkDisPlayInfo(Pointer p) {
        super(p);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("width","height","trackId","pData","length");
    }

    public static class ByReference extends VideoTalkDisPlayInfo implements Structure.ByReference {

    }
}
