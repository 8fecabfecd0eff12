/*
 * Builds download requests for the Fetch library from values stored in preferences, and picks
 * where each file is saved. buildFetchRequests reads the saved URL. resolveFilePath reads the
 * saved file type to choose a video, music or general downloads folder named after the app.
 * setGroupForAll tags the resulting requests with a group id. The three create*Dir methods share
 * one pattern: build <public dir>/<folder>/<sub>, create it if missing, and return its absolute
 * path. fetchUrls and lastFileType are static and overwritten on each build.
 */
package com.torrelin.smartvpn.webbrowser.commonClass;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.torrelin.smartvpn.R;
import com.tonyodev.fetch2.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DownloadPaths {

    public static String[] fetchUrls = new String[1];
    public static String lastFileType;

    public static String createMoviesDir(String folderName, String subFolderName) {
        File createDir;
        // API 29 and below join the path with "/" onto the public directory. Newer versions pass
        // the joined relative path to getExternalStoragePublicDirectory.
        if (Build.VERSION.SDK_INT <= 29) {
            createDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/" + folderName + "/" + subFolderName);
            String log = "createDir:" + createDir;
            // mkdirs creates parent folders as needed. Its result is not checked.
            if (!createDir.exists()) {
                createDir.mkdirs();
            }
        } else {
            createDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + File.separator + folderName + File.separator + subFolderName).toString());
            String log = "createDir:" + createDir;
            if (!createDir.exists()) {
                createDir.mkdirs();
            }
        }
        return createDir.getAbsolutePath();
    }

    public static String createMusicDir(String folderName, String subFolderName) {
        File createDir;
        if (Build.VERSION.SDK_INT <= 29) {
            createDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/" + folderName + "/" + subFolderName);
            String log = "createDir:" + createDir;
            if (!createDir.exists()) {
                createDir.mkdirs();
            }
        } else {
            createDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + folderName + File.separator + subFolderName).toString());
            String log = "createDir:" + createDir;
            if (!createDir.exists()) {
                createDir.mkdirs();
            }
        }
        return createDir.getAbsolutePath();
    }

    public static String createDownloadsDir(String folderName, String subFolderName) {
        File createDir;
        if (Build.VERSION.SDK_INT <= 29) {
            createDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + folderName + "/" + subFolderName);
            String log = "createDir:" + createDir;
            if (!createDir.exists()) {
                createDir.mkdirs();
            }
        } else {
            createDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + folderName + File.separator + subFolderName).toString());
            String log = "createDir:" + createDir;
            if (!createDir.exists()) {
                createDir.mkdirs();
            }
        }
        return createDir.getAbsolutePath();
    }

    /**
     * The requests are rebuilt from preferences on every call, so each call returns a new list.
     */
    public static List<Request> setGroupForAll(int group, Context context)
    {
        List<Request> requests = buildFetchRequests(context);
        for (Request request : requests) {
            request.setGroupId(group);
        }
        return requests;
    }

    private static List<Request> buildFetchRequests(Context context)
    {
        // Returns "" when no URL has been stored.
        String getNewFileUrl = PrefsHelper.getString2(context, "DownloadFileUrl");
        String log1 = "data download getNewFileUrl: " + getNewFileUrl;
        // Replaces any earlier array, so fetchUrls holds only the URL from this call.
        fetchUrls = new String[]{getNewFileUrl};
        List<Request> fetchRequests = new ArrayList<>();
        // Any exception is caught and logged into an unused string. The method then returns
        // whatever requests were added before the failure.
        try {
            for (String sampleUrl : fetchUrls) {
                String log = "data download sampleUrl : " + sampleUrl.toString();
                // An empty stored URL adds no request, so a missing key yields an empty list.
                if(!sampleUrl.equals("") && !sampleUrl.equals(null)) {
                    fetchRequests.add(new Request(sampleUrl, resolveFilePath(sampleUrl, context)));
                }
            }
        }  catch (Exception e)
        {
            String log = "getFetchRequests: data null " + e.getMessage();
        }
        return fetchRequests;
    }

    // Target path is chosen by the stored "fileType": video, music or other downloads
    private static String resolveFilePath(String url, Context context)
    {
        // Only the final path segment is kept, so a URL whose path is /a/clip.mp4 gives
        // "clip.mp4".
        String lastSegment = Uri.parse(url).getLastPathSegment();
        lastFileType = PrefsHelper.getString2(context, "fileType");

        String parentDir;
        // The comparison is exact. ".mp4" and ".MP4" match, but a mixed-case value such as ".Mp4"
        // falls to the last branch.
        if (lastFileType.equals(".mp4") || lastFileType.equals(".MP4")) {
            parentDir = getVideosDir(context);
        } else if (lastFileType.equals(".mp3") || lastFileType.equals(".MP3")) {
            parentDir = getMusicDir(context);
        } else if (lastFileType.equals("others")) {
            parentDir = getMiniBrowserDir(context);
        } else {
            // An unrecognised type leaves the parent empty, so the result is "/" plus the file
            // name, for example "/clip.mp4".
            parentDir = "";
        }
        return parentDir + "/" + lastSegment;
    }

    public static String getVideosDir(Context context) {
        // The top folder name comes from the app_name string resource. Calling this also creates
        // the folder.
        return createMoviesDir(context.getResources().getString(R.string.app_name), "Videos");
    }

    public static String getMusicDir(Context context) {
        return createMusicDir(context.getResources().getString(R.string.app_name), "MyMusic");
    }

    public static String getMiniBrowserDir(Context context) {
        return createDownloadsDir(context.getResources().getString(R.string.app_name), "MiniBrowser_Fast");
    }

}
