// Stand-in for the Xiongmai FunSDK account manager base com.manager.account.BaseAccountManager; the
// vendor SDK is not served.
package com.manager.account;

public abstract class BaseAccountManager {
    /** Listener of account results; the app's presenters take it, nothing in the app calls it. */
    public interface OnAccountManagerListener {
    }
}
