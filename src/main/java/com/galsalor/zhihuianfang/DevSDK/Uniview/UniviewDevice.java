/*
 * Keeps one device's login handle, its cloud device info and two lookups: channel to video handle,
 * and video handle to window index. Zero means absent in both: setting zero removes the entry, and
 * a missing entry reads back as zero. getWinIndexWithChannelID chains the two lookups.
 */
package com.galsalor.zhihuianfang.DevSDK.Uniview;

import com.sdk.NETDEV_CLOUD_DEV_INFO_S;
import com.sdk.NETDEV_VIDEO_CHL_DETAIL_INFO_S;

import java.util.ArrayList;
import java.util.HashMap;

public class UniviewDevice {
    //设备登录句柄
   long loginHandle;

    /**
     * Back link to the owning account, set by UniviewAccount.addDevice. readyForDevice reads the
     * cloud login from it.
     */
    UniviewAccount univiewAccount;

   private HashMap<Integer, Long> videoHandleMap = new HashMap<>();
   public HashMap<Long, Integer> winIndexMap = new HashMap<>();

    NETDEV_CLOUD_DEV_INFO_S deviceInfo = new NETDEV_CLOUD_DEV_INFO_S();

    ArrayList<NETDEV_VIDEO_CHL_DETAIL_INFO_S> channelList = new ArrayList<>();

    public long getLoginHandle(){
        return loginHandle;
    }

    public void setVideoHandleWithChannelID(int channelID, long videoHandle){
        if (videoHandle == 0) {
            videoHandleMap.remove(channelID);
        } else {
            videoHandleMap.put(channelID, videoHandle);
        }
    }

    public void setWinIndexWithVideoHandle(long videoHandle, int winIndex){
        if (winIndex == 0) {
            winIndexMap.remove(videoHandle);
        } else {
            winIndexMap.put(videoHandle, winIndex);
        }
    }

    public long getVideoHandle(int channelID){
        Long videoHandle = videoHandleMap.get(channelID);
        return videoHandle == null ? 0 : videoHandle;
    }

    public int getWinIndex(long videoHandle){
        Integer winIndex = winIndexMap.get(videoHandle);
        return winIndex == null ? 0 : winIndex;
    }

    /**
     * Example: channel 3 holds video handle 77, and 77 maps to window 2, so the result is 2. A
     * channel with no handle looks up key 0, which normally yields 0.
     */
    public int getWinIndexWithChannelID(int channelID){
        long videoHandle = getVideoHandle(channelID);
        return getWinIndex(videoHandle);
    }
}
