package com.galsalor.zhihuianfang;

/**
 * Robolectric, the host here, creates this in place of App (Robolectric takes Test + the
 * manifest's Application class when the tests hold one). Android's runtime installs a default
 * uncaught-exception handler before any app code runs, and App's crash handler wraps it; a plain
 * JVM has none, so the host installs one first, as Android does.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        super.onCreate();
    }
}
