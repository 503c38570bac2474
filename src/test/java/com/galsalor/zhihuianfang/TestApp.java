package com.galsalor.zhihuianfang;

/**
 * Robolectric, the host here, creates this in place of App (Robolectric takes Test + the
 * manifest's Application class when the tests hold one). Android's runtime installs a default
 * uncaught-exception handler before any app code runs, and App's crash handler wraps it; a plain
 * JVM has none, so the host installs one first, as Android does. Android's runtime also calls
 * itself "Dalvik" (java.vm.name), which is how Retrofit picks its Android platform: callbacks on
 * the main thread. The host's JVM says otherwise, so Retrofit's platform is chosen under that name.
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
        super.onCreate();
    }
}
