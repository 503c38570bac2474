package com.galsalor.zhihuianfang.model;

/**
 * A third-party (WeChat) account to sign in with, as the old login screen's threeLogin takes it.
 * That method reads none of its fields.
 */
public class ThirdAccount {
}
