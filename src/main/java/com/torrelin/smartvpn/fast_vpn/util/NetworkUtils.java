/*
 * Static helpers: a lowercase two-letter country code from the SIM or the mobile network, the
 * location permission names, IPv4 formatting and splitting a string into fixed-size pieces.
 */
package com.torrelin.smartvpn.fast_vpn.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NetworkUtils {

    /**
     * The SIM country wins; the network country is tried only on non-CDMA phones, and any
     * exception or value not exactly two characters long yields null.
     */
    public static String getCountryCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Try with Sim details
            String ccFromSim = tm.getSimCountryIso();
            if(ccFromSim!=null && ccFromSim.length()==2) return ccFromSim.toLowerCase(Locale.US);
            // Try with network details
            if(tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String ccFromCell = tm.getNetworkCountryIso();
                if(ccFromCell!=null && ccFromCell.length()==2) return ccFromCell.toLowerCase(Locale.US);
            }
        }
        catch (Exception ignored) {}
        // No country code available
        return null;
    }

    public static int sCount;
    public static final String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Formats an IPv4 address held low byte first, as WifiInfo and DhcpInfo give it: 0x0100A8C0
     * gives "192.168.0.1".
     */
    public static String formatIpAddress(int ip) {
        // The top byte uses >>> so values of 128 or more print unsigned; >> 24 would turn 192 into
        // -64.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
    }
    /**
     * Pieces hold size characters, the last one possibly fewer: "abcdefg" with 3 gives abc, def,
     * g. Capacity is the rounded-up quotient, an empty string gives an empty list, and size must
     * be positive.
     */
    public static List<String> splitIntoChunks(final String s, final int size) {
        List<String> result = new ArrayList<>((s.length() + size - 1) / size);
        for (int i = 0; i < s.length(); i += size) {
            result.add(s.subSequence(i, Math.min(s.length(), i + size)).toString());
        }
        return result;
    }
}
