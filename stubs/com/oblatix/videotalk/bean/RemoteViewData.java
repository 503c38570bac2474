// Stand-in for the video talk bean com.oblatix.videotalk.bean.RemoteViewData (size of a remote picture);
// the vendor engine is not served.
package com.oblatix.videotalk.bean;

public class RemoteViewData {
    public int clientId;
    public int width;
    public int height;
}
