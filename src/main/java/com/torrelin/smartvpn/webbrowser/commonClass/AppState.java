/*
 * Holds process-wide values as static fields: a mutable current path and name, which start as null
 * and keep the last value set, and fixed limit and timeout numbers. The nested Companion forwards
 * its getters and setters to the static methods, so both access routes read and write the same
 * state. The Companion also provides file helpers that create a folder under the shared Movies
 * directory, list a folder's entries, and build a button background that changes when pressed or
 * focused.
 */
package com.torrelin.smartvpn.webbrowser.commonClass;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public final class AppState {
    private static String currentPath;
    private static String currentName;
    private static final int ONE = 1;
    private static final int maxRandom = 100000000;
    private static final Random random = new Random();
    /**
     * nextInt(100000000) yields 0 to 99999999, and adding one shifts the range to 1 to 100000000.
     * The value is drawn once, when the class loads.
     */
    private static final int randomNumber = random.nextInt(maxRandom - ONE + 1) + ONE;
    /**
     * Captured once at class load, so it records when AppState was first touched, not when a
     * method ran.
     */
    private static final Date startTime = Calendar.getInstance().getTime();
    /**
     * Formats hours, minutes and seconds with no separators, for example 14:05:09 becomes
     * "140509".
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss", Locale.getDefault());
    private static final int defaultLimit = 65;

    private static final int connectTimeout = 5000;
    private static final int readTimeout = 5000;

    /**
     * The constructor is private, so this is the one Companion instance that callers reach.
     */
    public static final AppState.Companion companion = new AppState.Companion();

    public static final String getCurrentName() {
        return currentName;
    }

    public static final int getDefaultLimit() {
        return defaultLimit;
    }

    public static final int getReadTimeout() {
        return readTimeout;
    }

    public static final int getConnectTimeout() {
        return connectTimeout;
    }

    public static final String getCurrentPath() {
        return currentPath;
    }

    public static final void setCurrentName(String name) {
        currentName = name;
    }

    public static final void setCurrentPath(String path) {
        currentPath = path;
    }

    public static final class Companion {

        private Companion() {
        }

        public final String getCurrentName() {
            return AppState.getCurrentName();
        }

        public final int getDefaultLimit() {
            return AppState.getDefaultLimit();
        }

        public final int getReadTimeout() {
            return AppState.getReadTimeout();
        }

        public final int getConnectTimeout() {
            return AppState.getConnectTimeout();
        }

        public final String getCurrentPath() {
            return AppState.getCurrentPath();
        }

        public final void setCurrentName(String name) {
            AppState.setCurrentName(name);
        }

        // Creates Movies/<foldername>/<subfolder> if missing and returns its absolute path
        public final String createMovieFolder(String foldername, String subfolder) {
            File folder;
            // API 29 and below append the subfolders to the Movies root with "/". Newer versions
            // pass the joined relative path to getExternalStoragePublicDirectory. Both produce the
            // same shape, for example "App" and "Videos" give <Movies root>/App/Videos.
            if (Build.VERSION.SDK_INT <= 29) {
                folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString() + "/" + foldername + "/" + subfolder);
                String log = "createDir 1 :" + folder;
                // mkdirs also creates missing parents. Its result is not checked, so the path is
                // returned whether or not creation succeeded.
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            } else {
                folder = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_MOVIES + File.separator + foldername + File.separator + subfolder).toString());

                String log = "createDir 2:" + folder;
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            }

            return folder.getAbsolutePath();
        }

        // Returns the entries of the given folder, or null if it is missing or empty
        public final ArrayList<File> listFiles(String path) {
            ArrayList<File> files = new ArrayList<>();
            File candidate = new File(path);
            File folder;
            // A path that does not exist leaves folder null and falls through to the final return
            // null.
            if (candidate.exists()) {
                folder = new File(path);
                String log = "onResume: " + folder;
            } else {
                folder = null;
            }

            if (folder != null) {
                File[] children = folder.listFiles();
                // File.listFiles returns null when the path is not a directory or cannot be read,
                // so a plain file also yields null here.
                if (children == null) {
                    return null;
                }

                // An empty directory skips this block and also returns null, so callers never
                // receive an empty list.
                if (children.length != 0) {
                    for (int index = 0; index <= children.length - 1; ++index) {
                        files.add(children[index]);
                    }

                    return files;
                }
            }

            return null;
        }

        public final Drawable createButtonDrawable(Context context, int pressedRes, int normalRes) {
            StateListDrawable drawable = new StateListDrawable();
            // StateListDrawable picks the first state set that matches, so the pressed image wins
            // over focused. The empty state set added last matches any state and serves as the
            // fallback.
            drawable.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(pressedRes));
            drawable.addState(new int[]{android.R.attr.state_focused}, context.getResources().getDrawable(normalRes));
            int[] defaultState = new int[0];
            drawable.addState(defaultState, context.getResources().getDrawable(normalRes));
            return drawable;
        }

        public final void setCurrentPath(String path) {
            AppState.setCurrentPath(path);
        }
    }
}
