package com.galsalor.zhihuianfang.DevSDK.XM;

import android.os.Handler;
import android.os.Looper;

import com.manager.device.config.DevConfigInfo;
import com.manager.device.config.DevConfigManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A device that answers: config reads get the answer set for their JSON name (through the
 * request's listener, on the main thread); writes are recorded and left to the unreachable device
 * of the SDK stand-in. Put into a presenter in place of its config manager.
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
        if (answer == null) {
            super.getDevConfig(info);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> info.getListener().onSuccess(getDevId(), 0, answer));
    }

    @Override
    public void setDevConfig(DevConfigInfo info) {
        writtenNames.add(info.getJsonName());
        writtenJson.add(info.getJsonData());
        super.setDevConfig(info);
    }

    /** Puts this manager into the presenter's devConfigManager field. */
    AnsweringConfigManager into(Object presenter) throws Exception {
        Field field = presenter.getClass().getDeclaredField("devConfigManager");
        field.setAccessible(true);
        field.set(presenter, this);
        return this;
    }
}
