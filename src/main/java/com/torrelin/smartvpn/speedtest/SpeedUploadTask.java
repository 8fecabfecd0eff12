/*
 * Uploads a fixed 150 KiB zero-filled buffer to a URL by repeated POST requests for about eight
 * seconds, opening one connection per request. After each request gets a response, it adds 150 to
 * SpeedTester.transferredKb, which SpeedTester uses to compute the rate.
 */
package com.torrelin.smartvpn.speedtest;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class SpeedUploadTask extends Thread {
    URL url;

    public SpeedUploadTask(URL url) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            int size = 1024 * 150;
            byte[] buffer = new byte[size];
            long startTime= System.currentTimeMillis();
            do {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                String message = "URL CHECK run: " + url;
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.connect();
                DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                dos.write(buffer, 0, size);
                dos.flush();

                // Reading the response code waits for the server's reply, so each buffer is
                // counted only after its request has completed.
                int responseCode=urlConnection.getResponseCode();
                // Four workers add to this shared static counter, so each addition is made under
                // the class lock and none is lost.
                synchronized (SpeedTester.class) {
                    SpeedTester.transferredKb += (int) (size / (1024.0));
                }
                dos.close();
                urlConnection.disconnect();//close the connection

                // stop uploading after 8 seconds
                double elapsedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000.0);
                // elapsedSeconds is truncated to whole seconds and checked only after an upload. A
                // worker therefore keeps going until an upload ends at 8 full seconds or later,
                // and each worker makes at least one request.
                if(elapsedSeconds>=8){
                    break;
                }
            } while (true);
        } catch (Exception e) {
            // A failure ends only this worker; the other workers keep uploading.
            e.printStackTrace();
            String message = "run: " + e.getMessage();
        }
    }
}
