/*
 * Answers permission checks for the current role from a three-level tree of RuleModel items, held
 * in one lazily created instance. setRuleModelList replaces the whole tree, and each isEnable
 * method then walks it. findSecond scans the top-level entries for the module id and returns the
 * first matching function entry, and hasThird then scans that entry's operation list. Group and
 * work-order-manager checks need only the function entry, while the others need all three ids.
 * Null entries, ids and lists are skipped instead of failing, so a partial tree simply grants
 * less.
 */
package com.galsalor.zhihuianfang.common;

import com.galsalor.zhihuianfang.model.resp.RuleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前账号角色的操作权限。权限树来自 app/jurisdiction/rolelist：一级为模块（FirstId），
 * 二级为功能（SecondId），三级为操作（ThirdId）。树里出现的 Id 即为有权限；
 * 权限树加载之前没有任何权限。
 */
public class RuleManager {

    // 终端管理
    public static final int TERMINAL = 1;
    public static final int TERMINAL_MANAGE = 11;
    public static final int TERMINAL_BROWSE = 111;
    public static final int TERMINAL_ADD = 112;
    public static final int TERMINAL_EDIT = 113;
    public static final int TERMINAL_DELETE = 114;
    // 设备管理
    public static final int DEVICE = 2;
    public static final int DEVICE_MANAGE = 21;
    public static final int DEVICE_ADD = 211;
    public static final int DEVICE_EDIT = 212;
    public static final int DEVICE_DELETE = 213;
    // 分组管理
    public static final int GROUP = 3;
    public static final int GROUP_MANAGE = 31;
    // 工单
    public static final int WORK_ORDER = 4;
    public static final int WORK_ORDER_MANAGE = 41;
    public static final int WORK_ORDER_CREATE = 411;

    private static RuleManager instance;
    /**
     * Starts empty, so every check returns false until a tree is set, and it is never null because
     * null is swapped for an empty list.
     */
    private List<RuleModel> ruleModelList = new ArrayList<>();

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized RuleManager getInstance() {
        if (instance == null) {
            instance = new RuleManager();
        }
        return instance;
    }

    /**
     * 替换整棵权限树，null 视为没有权限
     */
    public void setRuleModelList(List<RuleModel> ruleModelList) {
        // The caller's list is kept as is, not copied, so later changes to that list change the
        // answers.
        this.ruleModelList = ruleModelList != null ? ruleModelList : new ArrayList<>();
    }

    public boolean isEnableTerminalBrowse() {
        return hasThird(TERMINAL, TERMINAL_MANAGE, TERMINAL_BROWSE);
    }

    public boolean isEnableTerminalAdd() {
        return hasThird(TERMINAL, TERMINAL_MANAGE, TERMINAL_ADD);
    }

    public boolean isEnableTerminalEdit() {
        return hasThird(TERMINAL, TERMINAL_MANAGE, TERMINAL_EDIT);
    }

    public boolean isEnableTerminalDelete() {
        return hasThird(TERMINAL, TERMINAL_MANAGE, TERMINAL_DELETE);
    }

    public boolean isEnableDeviceAdd() {
        return hasThird(DEVICE, DEVICE_MANAGE, DEVICE_ADD);
    }

    public boolean isEnableDeviceEdit() {
        return hasThird(DEVICE, DEVICE_MANAGE, DEVICE_EDIT);
    }

    public boolean isEnableDeviceDelete() {
        return hasThird(DEVICE, DEVICE_MANAGE, DEVICE_DELETE);
    }

    public boolean isEnableGroup() {
        return findSecond(GROUP, GROUP_MANAGE) != null;
    }

    public boolean is_enable_work_order_manager() {
        return findSecond(WORK_ORDER, WORK_ORDER_MANAGE) != null;
    }

    public boolean is_enable_create_work_order() {
        return hasThird(WORK_ORDER, WORK_ORDER_MANAGE, WORK_ORDER_CREATE);
    }

    private RuleModel.Second findSecond(int firstId, int secondId) {
        // When two top-level entries share the module id, both are searched, and the first
        // function entry with the wanted id wins.
        for (RuleModel first : ruleModelList) {
            // getFirstId returns a boxed value, so the null test must come before the !=
            // comparison, which unboxes it.
            if (first == null || first.getFirstId() == null || first.getFirstId() != firstId
                    || first.getSecondList() == null) {
                continue;
            }
            for (RuleModel.Second second : first.getSecondList()) {
                if (second != null && second.getSecondId() != null && second.getSecondId() == secondId) {
                    return second;
                }
            }
        }
        return null;
    }

    private boolean hasThird(int firstId, int secondId, int thirdId) {
        RuleModel.Second second = findSecond(firstId, secondId);
        // A function with no operation list grants the function but none of its operations. For
        // example, module 4 holding function 41 with no list makes is_enable_work_order_manager
        // true and is_enable_create_work_order false.
        if (second == null || second.getThirdList() == null) {
            return false;
        }
        for (RuleModel.Second.Third third : second.getThirdList()) {
            if (third != null && third.getThirdId() != null && third.getThirdId() == thirdId) {
                return true;
            }
        }
        return false;
    }
}
