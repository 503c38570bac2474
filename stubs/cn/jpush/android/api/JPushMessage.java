/*
 * Stand-in for cn.jpush.android.api.JPushMessage of the JPush SDK, which no registry serves: the
 * result of an alias or tag operation. The app only hands it on, so it has no members here.
 */
package cn.jpush.android.api;

public class JPushMessage {
}
