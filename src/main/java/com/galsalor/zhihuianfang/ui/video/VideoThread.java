/*
 * A Thread subclass that only holds an integer id given at construction.
 */
package com.galsalor.zhihuianfang.ui.video;

public class VideoThread extends Thread{
    private int theId;

    public VideoThread(int theId) {
        this.theId = theId;
    }

    public int getTheId() {
        return theId;
    }
}
