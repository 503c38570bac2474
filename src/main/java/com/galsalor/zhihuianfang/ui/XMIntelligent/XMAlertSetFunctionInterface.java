/*
 * Operations for setting up an alert area or line: initial edge count, area and direction mask
 * strings, geometry type, line type, and revert.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent;

public interface XMAlertSetFunctionInterface {
    void initAlertAreaEdgeCount(int count);
    void setAreaMask(String areaMask);
    void setDirectionMask(String directionMask);
    void setGeometryType(int index);
    void setAlertLineType(int alertLineType);
    void initAlertLineType(int alertLineType);
    void revert();
}
