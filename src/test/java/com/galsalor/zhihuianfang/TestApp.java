package com.galsalor.zhihuianfang;

import com.liulishuo.okdownload.OkDownload;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric, the host here, creates this in place of App (Robolectric takes Test + the
 * manifest's Application class when the tests hold one). Android's runtime installs a default
 * uncaught-exception handler before any app code runs, and App's crash handler wraps it; a plain
 * JVM has none, so the host installs one first, as Android does. Android's runtime also calls
 * itself "Dalvik" (java.vm.name), which is how Retrofit picks its Android platform: callbacks on
 * the main thread. The host's JVM says otherwise, so Retrofit's platform is chosen under that name.
 * On Android an app process creates its Application once; the host creates one per test in a JVM
 * whose static state stays, so the OkDownload singleton App sets up is dropped first.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestApp.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
        super.onCreate();
    }
}
