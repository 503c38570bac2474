/*
 * Contract for turning drawn shape vertices into device coordinates for a view size.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent;

import com.lib.sdk.bean.smartanalyze.Points;

import java.util.List;

public interface XMAlertSetPreViewInterface {

    public List<Points> getConvertPoint(int width, int height);
}
