package com.telrirex.techno.apps.internet.speed.test.utility;

/**
 * Names of the network classes that Connectivity.getNetworkClass reports and the history keeps.
 */
public class NetworkConnectionType {

    public static final String Wifi = "Wifi";
    public static final String _2G = "2G";
    public static final String _3G = "3G";
    public static final String _4G = "4G";
}
