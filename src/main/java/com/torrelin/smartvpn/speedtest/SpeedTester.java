/*
 * Runs a timed upload test. run starts four SpeedUploadTask workers against one URL, waits for all
 * of them to end, then turns the shared count of uploaded data into a rate. Workers add to the
 * static transferredKb, which run resets to zero first. calculateSpeed gives a rate while the test
 * is still running, and getUploadSpeed gives the final one. Callers poll isFinished.
 */
package com.torrelin.smartvpn.speedtest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeedTester extends Thread {


    public String url = "";
    double totalElapsedSeconds = 0;
    boolean finished = false;
    static int transferredKb = 0;
    double currentElapsedSeconds = 0;
    long startTime;
    double uploadSpeed = 0;

    public SpeedTester(String url) {
        this.url = url;
    }

    private double roundTo(double value, int decimalPlace) {
        if (decimalPlace < 0) {
            throw new IllegalArgumentException();
        }

        try {
            return new BigDecimal(value).setScale(decimalPlace, RoundingMode.HALF_UP).doubleValue();

        } catch (Exception e) {
            // new BigDecimal rejects NaN and infinite doubles, so a rate computed over zero
            // elapsed seconds comes back as 0.0 instead of throwing.
            return 0.0;
        }

    }

    /*get upload speed*/
    public double getUploadSpeed() {
        return roundTo(uploadSpeed, 2);
    }

    /*calculate upload speed*/
    public double calculateSpeed() {
        double speed = 0.0;

        try {
            BigDecimal big = new BigDecimal(transferredKb);

        } catch (Exception e) {
            return speed;
        }
        if (transferredKb >= 0) {
            currentElapsedSeconds = (System.currentTimeMillis() - startTime) / 1000.0;
            // Example: a count of 6000 with 8 s elapsed gives 6000 / 1000 * 8 / 8 = 6.0.
            speed = roundTo((transferredKb / 1000.0) * 8 / currentElapsedSeconds, 2);
        }
        return speed;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(this.url);
            transferredKb = 0;
            startTime = System.currentTimeMillis();
            ExecutorService executor = Executors.newFixedThreadPool(4);

            for (int i = 0; i < 4; i++) {
                Runnable worker = new SpeedUploadTask(url);
                executor.execute(worker);
            }

            executor.shutdown();

            // shutdown only stops new tasks from being accepted. This loop polls every 100 ms
            // until all four workers finish, and an interrupt just continues the wait.
            while (!executor.isTerminated()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                }
            }

            totalElapsedSeconds = (System.currentTimeMillis() - startTime) / 1000.0;
            uploadSpeed = (transferredKb / 1000.0 * 8) / totalElapsedSeconds;

        } catch (Exception e) {
            e.printStackTrace();
            String message = "run: " + e.getMessage();

        }
        String message = "run: " + uploadSpeed;
        // This is set outside the try, so a test that fails before the rate is computed still
        // reports finished, with uploadSpeed unchanged.
        finished = true;
    }
}
