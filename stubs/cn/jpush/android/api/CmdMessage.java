/*
 * Stand-in for cn.jpush.android.api.CmdMessage of the JPush SDK, which no registry serves: the
 * result of an SDK command.
 */
package cn.jpush.android.api;

public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg=" + msg + "}";
    }
}
