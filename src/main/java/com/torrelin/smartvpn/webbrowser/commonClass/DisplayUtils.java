/*
 * Converts sizes given in a 1080×1920 design space into real pixels for the current display. The
 * update methods cache the display's pixel width and height in static fields. scaleWidth,
 * scaleHeight, setScaledSize and setScaledSizeByMode read those cached fields, so updateScreenSize
 * has to run first or they scale against 0. setViewSize reads the display metrics directly
 * instead. Every result uses integer division, which rounds down.
 */
package com.torrelin.smartvpn.webbrowser.commonClass;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class DisplayUtils {
    public static int screenHeight;
    public static int DESIGN_WIDTH = 1080;
    public static int DESIGN_HEIGHT = 1920;
    public static int screenWidth;

    public static int updateScreenHeight(Context context) {
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }

    public static void updateScreenSize(Context context) {
        updateScreenHeight(context);
        updateScreenWidth(context);
    }
    public static int updateScreenWidth(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    // Scales a value from the 1920 px design height to the stored screen height
    public static int scaleHeight(int percent) {
        // Example: with screenHeight 2400, an input of 100 gives 2400*100/1920 = 125.
        return screenHeight * percent / 1920;
    }

    public static void setViewSize(Context context, View view, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: on a 1440 px wide display, a design width of 540 gives 1440*540/1080 = 720.
        int newWidth = metrics.widthPixels * width / DESIGN_WIDTH;
        int newHeight = metrics.heightPixels * height / DESIGN_HEIGHT;
        view.getLayoutParams().width = newWidth;
        view.getLayoutParams().height = newHeight;
    }
    public static void setScaledSize(View view, int width, int height) {
        view.getLayoutParams().height = scaleHeight(height);
        view.getLayoutParams().width = scaleWidth(width);
    }

    public static void setScaledSizeByMode(View view, int width, int height, boolean isLandscape) {
        // Landscape scales both sides by width, and portrait scales both by height. Using one
        // factor keeps the design aspect ratio, so a square stays square.
        if (isLandscape) {
            view.getLayoutParams().height = scaleWidth(height);
            view.getLayoutParams().width = scaleWidth(width);
        } else {
            view.getLayoutParams().height = scaleHeight(height);
            view.getLayoutParams().width = scaleHeight(width);
        }

    }

    // Scales a value from the 1080 px design width to the stored screen width
    public static int scaleWidth(int percent) {
        return screenWidth * percent / 1080;
    }
}
