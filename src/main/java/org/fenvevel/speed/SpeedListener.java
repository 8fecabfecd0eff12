package org.fenvevel.speed;

/**
 * Receives the measured speeds, in bytes per second, on the monitor's own thread.
 */
public interface SpeedListener {
    /**
     * Listeners must return quickly, because the next measurement is scheduled on the same thread
     * only after they all return.
     */
    void onSpeedChanged(double upSpeed, double downSpeed);
}
