package com.galsalor.zhihuianfang.ui.insurance;

/**
 * The flow the insurance pages were entered for. Each constant's comment names it.
 */
public enum InsuranceFromType {
    newInsurance, //新投保
    supplementInfo, //补全信息
    renewInfo,//完善信息
    changePrice,//改价
    changeInfo,//变更信息
    continueInsurance;//续保
;
}
