/*
 * Declares preset and tour operations addressed by channel number and id, each returning a
 * boolean, plus release.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

public interface XMIPresetManager {
    public boolean  getPresetList(int chnNO);
    public boolean  addPreset(int chnNO,int id, String presetStr);
    public boolean  clearPreset(int chnNO,int id);
    public boolean  editPreset(int chnNO,int id);
    public boolean  turnPreset(int chnNO,int id);
    public boolean  modifyPresetName(int chnNO, int id, String namestr);
    public boolean  controlTour(int chnNO,int id,int control, String tourstr);
   
    /**
     * Overload of controlTour taking tour, step, style, preset index and span instead of an id,
     * control code and string.
     */
    public boolean  controlTour(int chnNO,int tour,int mstep,String style,int PresetIndex,int span);
    public void release();

}
