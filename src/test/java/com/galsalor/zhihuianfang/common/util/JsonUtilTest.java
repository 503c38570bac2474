/*
 * Checks JsonUtil's typed read and write on RuleModel: unknown keys are skipped on read, and a
 * write emits the model's own keys under their JSON names.
 */
package com.galsalor.zhihuianfang.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.fasterxml.jackson.core.type.TypeReference;
import com.galsalor.zhihuianfang.model.resp.RuleModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonUtilTest {

    @Test
    public void typedReadIgnoresUnknownKeysAndWritesTheSameKeys() {
        List<RuleModel> list = JsonUtil.json2Java("[{\"FirstId\":3,\"Name\":\"分组\",\"Second\":[]}]",
                new TypeReference<List<RuleModel>>() {
                });
        assertEquals(Integer.valueOf(3), list.get(0).getFirstId());
        // Name is dropped on read, so the write holds only FirstId and the empty Second, in that
        // order, and no null fields.
        assertEquals("{\"FirstId\":3,\"Second\":[]}", JsonUtil.java2Json(list.get(0)));
    }

    @Test
    public void malformedJsonGivesNull() {
        // A truncated array gives null instead of an exception.
        List<Integer> list = JsonUtil.json2Java("[1,", new TypeReference<List<Integer>>() {
        });
        assertNull(list);
    }
}
