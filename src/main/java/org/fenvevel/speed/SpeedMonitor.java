/*
 * Samples the device-wide TrafficStats byte totals on a background HandlerThread and turns the
 * change between two samples into upload and download rates in bytes per second. start records the
 * baseline counters and schedules the first sample a second later. Each sample reschedules itself
 * and notifies every registered listener on the monitor thread. stop quits that thread.
 */
package org.fenvevel.speed;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Measures the device's live upload and download speeds from TrafficStats once a second, on its
 * own thread, and reports them to the listeners.
 */
public class SpeedMonitor {
    public enum MonitorMode { ALL }

    /**
     * CopyOnWriteArrayList lets other threads add or remove listeners while the monitor thread is
     * iterating over them.
     */
    private final List<SpeedListener> listeners = new CopyOnWriteArrayList<>();
    private HandlerThread thread;
    private Handler handler;
    /**
     * Totals and timestamp of the previous sample. start sets them, and after that only the
     * monitor thread writes them.
     */
    private long lastTxBytes, lastRxBytes, lastTime;

    /**
     * ALL counts the traffic of every network interface.
     */
    public SpeedMonitor(MonitorMode mode) {
    }

    private final Runnable measure = new Runnable() {
        @Override
        public void run() {
            long txBytes = TrafficStats.getTotalTxBytes();
            long rxBytes = TrafficStats.getTotalRxBytes();
            long now = SystemClock.elapsedRealtime();
            // Uses the elapsed time actually measured rather than assuming one second. For
            // example, if 3072 more bytes were sent over 1.5 s, upSpeed is 3072 / 1.5 = 2048 B/s.
            double seconds = (now - lastTime) / 1000.0;
            double upSpeed = (txBytes - lastTxBytes) / seconds;
            double downSpeed = (rxBytes - lastRxBytes) / seconds;
            lastTxBytes = txBytes;
            lastRxBytes = rxBytes;
            lastTime = now;
            for (SpeedListener listener : listeners) {
                listener.onSpeedChanged(upSpeed, downSpeed);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public void start() {
        thread = new HandlerThread("SpeedMonitor");
        thread.start();
        handler = new Handler(thread.getLooper());
        // The baseline is taken before the first post, so the first report covers only the first
        // second and not all traffic since boot.
        lastTxBytes = TrafficStats.getTotalTxBytes();
        lastRxBytes = TrafficStats.getTotalRxBytes();
        lastTime = SystemClock.elapsedRealtime();
        handler.postDelayed(measure, 1000);
    }

    public void stop() {
        if (thread != null) {
            thread.quit();
            thread = null;
        }
    }

    public void addListener(SpeedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SpeedListener listener) {
        listeners.remove(listener);
    }
}
