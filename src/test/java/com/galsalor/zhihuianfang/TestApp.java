package com.galsalor.zhihuianfang;

/**
 * Robolectric, the host here, creates this in place of App (Robolectric takes Test + the
 * manifest's Application class when the tests hold one). Android's runtime installs a default
 * uncaught-exception handler before any app code runs, and App's crash handler wraps it; a plain
 * JVM has none, so the host installs one first, as Android does. Android's runtime also names its
 * VM "Dalvik", which Retrofit and OkHttp read to run as on Android (Retrofit then answers enqueued
 * calls on the main thread, where the screens' callbacks touch their views); a plain JVM names
 * itself, so the host gives the Android name before the app makes its first call.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        System.setProperty("java.vm.name", "Dalvik");
        super.onCreate();
    }
}
