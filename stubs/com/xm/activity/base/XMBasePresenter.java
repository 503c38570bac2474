// Stand-in for the Xiongmai FunSDK presenter base com.xm.activity.base.XMBasePresenter; the vendor SDK is
// not served. Holds the manager the subclass names, the device id, the channel and the life cycle.
package com.xm.activity.base;

public abstract class XMBasePresenter<T> {
    public enum LIFE_CYCLE {
        START, STOP, DESTROY
    }

    protected T manager;
    private String devId;
    private int chnId;
    private LIFE_CYCLE lifeCycle = LIFE_CYCLE.START;

    public XMBasePresenter() {
        manager = getManager();
    }

    protected abstract T getManager();

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public int getChnId() {
        return chnId;
    }

    public void setLifeCycle(LIFE_CYCLE lifeCycle) {
        this.lifeCycle = lifeCycle;
    }
}
