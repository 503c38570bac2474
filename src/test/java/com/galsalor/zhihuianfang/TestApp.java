package com.galsalor.zhihuianfang;

import com.liulishuo.okdownload.OkDownload;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric, the host here, creates this in place of App (Robolectric takes Test + the
 * manifest's Application class when the tests hold one). Android's runtime installs a default
 * uncaught-exception handler before any app code runs, and App's crash handler wraps it; a plain
 * JVM has none, so the host installs one first, as Android does. Android's runtime also names its
 * VM "Dalvik", which Retrofit and OkHttp read to run as on Android (Retrofit then answers enqueued
 * calls on the main thread, where the screens' callbacks touch their views); a plain JVM names
 * itself, so the host gives the Android name before the app makes its first call. On Android an
 * app process creates its Application once; the host creates one per test in a JVM whose static
 * state stays, so the OkDownload singleton App sets up is dropped first.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        System.setProperty("java.vm.name", "Dalvik");
        ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
        super.onCreate();
    }
}
