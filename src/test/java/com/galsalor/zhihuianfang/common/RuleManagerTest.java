/*
 * Reads a sample role-list answer through Jackson into NetResponse and RuleModel, hands the parsed
 * list to the RuleManager singleton and checks which permission flags it reports. The singleton
 * keeps its list between tests, so the list is reset to null after each test.
 */
package com.galsalor.zhihuianfang.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.RuleModel;

import org.junit.After;
import org.junit.Test;

import java.util.List;

public class RuleManagerTest {

    // Answer of app/jurisdiction/rolelist: terminals browse + add, devices edit, groups, work orders without create
    private static final String ROLE_LIST = "{\"Code\":200,\"Msg\":\"成功\",\"Data\":["
            + "{\"FirstId\":1,\"Second\":[{\"SecondId\":11,\"Third\":[{\"ThirdId\":111},{\"ThirdId\":112}]}]},"
            + "{\"FirstId\":2,\"Second\":[{\"SecondId\":21,\"Third\":[{\"ThirdId\":212}]}]},"
            + "{\"FirstId\":3,\"Second\":[{\"SecondId\":31}]},"
            + "{\"FirstId\":4,\"Second\":[{\"SecondId\":41,\"Third\":null}]}]}";

    /**
     * Without this reset, the list granted in one test would still be in force in the next,
     * because every test reads the same instance.
     */
    @After
    public void clear() {
        RuleManager.getInstance().setRuleModelList(null);
    }

    private static NetResponse<List<RuleModel>> read(String json) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // Turning off FAIL_ON_UNKNOWN_PROPERTIES lets an envelope carry fields the models lack,
        // such as Msg details, without the read failing.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // The anonymous TypeReference keeps the nested generic type, so Data becomes a list of
        // RuleModel rather than raw maps.
        return mapper.readValue(json, new TypeReference<NetResponse<List<RuleModel>>>() {
        });
    }

    @Test
    public void roleListAnswerGrantsExactlyTheListedOperations() throws Exception {
        NetResponse<List<RuleModel>> response = read(ROLE_LIST);
        assertEquals(200, response.getCode());
        RuleManager.getInstance().setRuleModelList(response.getData());

        RuleManager rules = RuleManager.getInstance();
        // The test expects each flag to follow from the ids in the sample. Third-level 111 and 112
        // under 11 give terminal browse and add, but not edit or delete. 212 under 21 gives device
        // edit only. Second-level 31 and 41, with a missing or null Third, still grant groups and
        // work-order management, while create work order stays off.
        assertTrue(rules.isEnableTerminalBrowse());
        assertTrue(rules.isEnableTerminalAdd());
        assertFalse(rules.isEnableTerminalEdit());
        assertFalse(rules.isEnableTerminalDelete());
        assertFalse(rules.isEnableDeviceAdd());
        assertTrue(rules.isEnableDeviceEdit());
        assertFalse(rules.isEnableDeviceDelete());
        assertTrue(rules.isEnableGroup());
        assertTrue(rules.is_enable_work_order_manager());
        assertFalse(rules.is_enable_create_work_order());
    }

    @Test
    public void nothingIsGrantedBeforeTheListLoads() {
        // A null list, as before the answer arrives, must deny every checked flag rather than
        // throw.
        RuleManager.getInstance().setRuleModelList(null);
        assertFalse(RuleManager.getInstance().isEnableTerminalBrowse());
        assertFalse(RuleManager.getInstance().isEnableGroup());
    }
}
