package org.fenvevel.speed;

import java.util.Locale;

public class SpeedFormatter {
    /**
     * Formats a speed given in bytes per second, as bits when inBits is set: 1536 gives "1.5 KB/s".
     */
    public static String format(double bytesPerSecond, boolean inBits) {
        // In bits, 1536 B/s becomes 12288, shown as "12.0 Kb/s".
        double value = inBits ? bytesPerSecond * 8 : bytesPerSecond;
        String unit = inBits ? "b/s" : "B/s";
        String[] prefixes = {"", "K", "M", "G"};
        int i = 0;
        // The loop stops at G, so 2048 GB/s comes out as "2048.0 GB/s".
        while (value >= 1024 && i < prefixes.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.1f %s%s", value, prefixes[i], unit);
    }
}
