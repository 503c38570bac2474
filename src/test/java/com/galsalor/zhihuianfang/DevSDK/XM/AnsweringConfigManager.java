package com.galsalor.zhihuianfang.DevSDK.XM;

import android.os.Handler;
import android.os.Looper;

import com.lib.FunSDK;
import com.manager.device.config.DevConfigInfo;
import com.manager.device.config.DevConfigManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A device that answers only what a test sets: config reads get the answer set for their JSON name
 * (through the request's listener, on the main thread); other reads, and writes (recorded), fail as
 * an unreachable device does. Put into a presenter in place of its config manager.
 */
class AnsweringConfigManager extends DevConfigManager {
    final Map<String, Object> answers = new HashMap<>();
    /** The JSON name and data of each write, as they were when sent (a request object may be reused). */
    final List<String> writtenNames = new ArrayList<>();
    final List<String> writtenJson = new ArrayList<>();

    AnsweringConfigManager(String devId) {
        super(devId);
    }

    @Override
    public void getDevConfig(DevConfigInfo info) {
        Object answer = answers.get(info.getJsonName());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer == null) {
                info.getListener().onFailed(getDevId(), MSG_GET_CONFIG, info.getJsonName(), FunSDK.EE_DEV_UNREACHABLE);
            } else {
                info.getListener().onSuccess(getDevId(), 0, answer);
            }
        });
    }

    @Override
    public void setDevConfig(DevConfigInfo info) {
        writtenNames.add(info.getJsonName());
        writtenJson.add(info.getJsonData());
        new Handler(Looper.getMainLooper()).post(() -> info.getListener().onFailed(getDevId(), MSG_SET_CONFIG, info.getJsonName(), FunSDK.EE_DEV_UNREACHABLE));
    }

    /** Puts this manager into the presenter's devConfigManager field. */
    AnsweringConfigManager into(Object presenter) throws Exception {
        Field field = presenter.getClass().getDeclaredField("devConfigManager");
        field.setAccessible(true);
        field.set(presenter, this);
        return this;
    }
}
