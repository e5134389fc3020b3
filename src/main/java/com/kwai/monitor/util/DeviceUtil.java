/*
 * Reads device identifiers, the local IPv4 address, display metrics and the time-zone offset from
 * Android system services. getImei, getMac and getClientIp catch any exception and answer "",
 * while getAndroidId only maps null to "" and the display getters read the resources'
 * DisplayMetrics as they stand.
 */
package com.kwai.monitor.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.TimeZone;

/**
 * Device fields for the reports. An identifier the app may not read comes back as "".
 */
public class DeviceUtil {

    public static String getImei(Context context) {
        try {
            // getDeviceId throws a SecurityException without the phone-state permission; the catch
            // turns that into "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /** The first IPv4 address of this device that is not the loopback one. */
    public static String getClientIp() {
        try {
            // getNetworkInterfaces returns null when there are no interfaces; Collections.list
            // then throws and the catch yields "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped, and the answer depends on the order the
                    // interfaces are listed in.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug("DeviceUtil", "getClientIp error:" + e.getMessage());
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Offset of the default time zone from UTC, in whole hours. */
    public static int getTimezone() {
        // getRawOffset ignores daylight saving and integer division cuts toward zero: +5:30 is
        // 19800000 ms, giving 5, and -3:30 gives -3.
        return TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
    }
}
