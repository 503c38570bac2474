/*
 * Declares an empty public class with no fields or methods.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

public class PanPresetModel {
}
