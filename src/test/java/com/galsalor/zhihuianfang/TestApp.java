package com.galsalor.zhihuianfang;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;

import com.galsalor.zhihuianfang.common.Configs;
import com.liulishuo.okdownload.OkDownload;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Robolectric, the host here, creates this in place of App (Robolectric takes Test + the
 * manifest's Application class when the tests hold one). Android's runtime installs a default
 * uncaught-exception handler before any app code runs, and App's crash handler wraps it; a plain
 * JVM has none, so the host installs one first, as Android does. Android's runtime also names its
 * VM "Dalvik", which Retrofit and OkHttp read to run as on Android (Retrofit then answers enqueued
 * calls on the main thread, where the screens' callbacks touch their views); a plain JVM names
 * itself, so the host gives the Android name before the app makes its first call. On Android an
 * app process creates its Application once; the host creates one per test in a JVM whose static
 * state stays, so the OkDownload singleton and FlutterBoost's engine App sets up, and the LocalBroadcastManager that holds the
 * receivers of an earlier test's screens, are dropped first. The phone is joined to a
 * Wi-Fi network (its connection, DhcpInfo and scan entry), as the phone the app sets cameras up from,
 * its location service is on, at {@link #here()}, it plays every sound the app gives it (3 s), and it
 * has a camera app and a gallery app (the start answers their screens with `result <file>`). Its name service
 * points the hosts of the documents the code fetches (DOCUMENT_HOSTS) at the server the app is pointed at
 * (Configs' setting), path kept, as a hosts file would; the backend stand-in serves them over plain HTTP.
 */
public class TestApp extends App {
    /** The fixed hosts of the PDFs the code opens with java.net.URL (agreements, notices, service rules). */
    public static final List<String> DOCUMENT_HOSTS = Arrays.asList("docs.app-host.example", "resources.example",
            "resources.vendor.example", "files.vendor.example");

    @Override
    public void onCreate() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        System.setProperty("java.vm.name", "Dalvik");
        ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
        ReflectionHelpers.setField(com.idlefish.flutterboost.FlutterBoost.instance(), "engine", null); // set up anew, on this App
        ReflectionHelpers.setStaticField(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        joinWifi();
        pointDocumentHosts();
        otherApp(new ComponentName("com.android.camera2", "com.android.camera.CaptureActivity"),
                MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE);
        otherApp(new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity"),
                Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here());
        super.onCreate();
    }

    /** An app of the phone whose screen answers these actions (for any data type). */
    private void otherApp(ComponentName activity, String... actions) {
        shadowOf(getPackageManager()).addActivityIfNotPresent(activity);
        for (String action : actions) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                filter.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException impossible) {
                throw new IllegalStateException(impossible);
            }
            shadowOf(getPackageManager()).addIntentFilterForActivity(activity, filter);
            IntentFilter plain = new IntentFilter(action);
            plain.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(getPackageManager()).addIntentFilterForActivity(activity, plain);
        }
    }

    /** https to a document host goes to the server of Configs' setting; any other address as before. */
    private static void pointDocumentHosts() {
        try {
            URL https = new URL("https://localhost/"); // its handler: the platform's, for every other host
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String server = System.getProperty(Configs.SERVER_PROPERTY);
                    return server != null && DOCUMENT_HOSTS.contains(u.getHost())
                            ? new URL(server.replaceFirst("/*$", "") + u.getFile()).openConnection()
                            : new URL(https, u.toExternalForm()).openConnection();
                }
            });
        } catch (MalformedURLException | Error alreadySet) {
            // set once a process (JVM): it reads the setting at each call
        }
    }

    /** Where the phone is: the network provider's fix (Hangzhou, West Lake district). */
    public static Location here() {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(30.2741);
        l.setLongitude(120.1551);
        l.setAccuracy(30);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** The host's Wi-Fi: joined to "home-wifi" (2.4 GHz) at 192.168.1.23 through the router 192.168.1.1. */
    private void joinWifi() {
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home-wifi");
        shadowOf(info).setBSSID("02:00:00:00:01:01");
        shadowOf(info).setFrequency(2437);
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x1701A8C0; // 192.168.1.23, little-endian as Android gives it
        dhcp.gateway = 0x0101A8C0;
        dhcp.netmask = 0x00FFFFFF;
        dhcp.dns1 = 0x0101A8C0;
        dhcp.serverAddress = 0x0101A8C0;
        shadowOf(wm).setDhcpInfo(dhcp);
        ScanResult router = new ScanResult();
        router.SSID = "home-wifi";
        router.BSSID = "02:00:00:00:01:01";
        router.capabilities = "[WPA2-PSK-CCMP][ESS]";
        router.frequency = 2437;
        router.level = -50;
        shadowOf(wm).setScanResults(Collections.singletonList(router));
        wm.setWifiEnabled(true);
    }
}
