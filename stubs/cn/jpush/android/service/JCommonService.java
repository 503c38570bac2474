/*
 * Stand-in for cn.jpush.android.service.JCommonService of the JPush SDK, which no registry serves:
 * the service the push core runs in. There is no push core, so it does nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
