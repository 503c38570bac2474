/*
 * Carries one control request as a command string plus a nested parameter set, all in public
 * mutable fields; static constants supply command names, a JSON name and two numeric ids.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

public class XMOPPTZControlBean {
	public static final int OPPTZCONTROL_ID = 1400;
	public static final int PTZ_TOUR_END_RSP_ID = 2141;
	public static final String  OPPTZCONTROL_JSONNAME = "OPPTZControl";
	public static final String SET_PRESET = "SetPreset";
	public static final String EDIT_NAME = "SetPresetName";
	public static final String TURN_PRESET = "GotoPreset";
	public static final String REMOVE_PRESET = "ClearPreset";
	public static final String ADD_TOUR = "AddTour";
	public static final String START_TOUR = "StartTour";
	public static final String DELETE_TOUR = "DeleteTour";
	public static final String CLEAR_TOUR = "ClearTour";
	public static final String STOP_TOUR = "StopTour";
    public String Command;
    /**
     * Allocated with each bean, so callers can set its fields at once; unset ints stay zero and
     * PresetName null.
     */
    public Parameter Parameter = new Parameter();
    public static class Parameter {
        public int Channel;
        public int Preset;
        public String PresetName;
        public int Tour;
		public int Step;
		public int PresetIndex;
		public int TourTimes;
    }

}
