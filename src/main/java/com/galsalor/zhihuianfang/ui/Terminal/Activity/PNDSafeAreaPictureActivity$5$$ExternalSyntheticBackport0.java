/*
 * Declares an empty final class with no members in this package.
 */
package com.galsalor.zhihuianfang.ui.Terminal.Activity;

public final class PNDSafeAreaPictureActivity$5$$ExternalSyntheticBackport0 {}
