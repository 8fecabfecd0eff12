package org.fenvevel;

/**
 * Whether VPNPRXY_ExitActivity is open; it sets this in onCreate and clears it in onDestroy.
 */
public class ExitState {
    /**
     * This is static, so it resets to false only when the process starts.
     */
    public static boolean exitShown = false;
}
