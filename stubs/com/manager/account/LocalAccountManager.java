// Stand-in for the Xiongmai FunSDK local (no cloud account) mode com.manager.account.LocalAccountManager;
// the vendor SDK is not served. It only records that local mode was chosen.
package com.manager.account;

public class LocalAccountManager extends BaseAccountManager {
    private static LocalAccountManager instance;
    private boolean initialized;

    public static synchronized LocalAccountManager getInstance() {
        if (instance == null) {
            instance = new LocalAccountManager();
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }
}
