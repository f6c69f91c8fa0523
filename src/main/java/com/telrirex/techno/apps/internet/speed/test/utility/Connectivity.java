/*
 * Static helpers that read the device's current network: whether one is connected, which class it
 * falls into, and the Wi-Fi SSID. isConnected and getNetworkClass both go through getNetworkInfo,
 * so each call asks ConnectivityManager for the active network afresh and nothing is cached.
 */
package com.telrirex.techno.apps.internet.speed.test.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Reads the active network from the system services.
 */
public class Connectivity {

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This returns null when no network is active, and both callers check for that before
        // using the result.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Wifi, 2G, 3G or 4G for a connected network, or "?" when there is none or its class is
     * unknown.
     */
    public static String getNetworkClass(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // A network that exists but is not connected is treated the same as no network.
        if (info == null || !info.isConnected()) {
            return "?";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkConnectionType.Wifi;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Only mobile networks are split by subtype. A subtype not listed here, or any type
            // other than Wi-Fi or mobile, falls through to the final "?".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetworkConnectionType._2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NetworkConnectionType._3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkConnectionType._4G;
            }
        }
        return "?";
    }

    /**
     * The SSID as the system gives it, in double quotes when it is a plain name, such as
     * "\"Home\"".
     */
    public static String GetConnectedWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // This reads the application context's WifiManager and does not check whether Wi-Fi is the
        // active network.
        return wifiManager.getConnectionInfo().getSSID();
    }
}
