/*
 * Plays a video full screen in a VideoView and lets the user step through a list of videos found
 * in the app's "Videos" folder. onCreate inflates the binding and sizes and decorates the
 * controls. It then starts LoadVideosTask to fill the list in the background, wires up the player,
 * and finally plays the URL passed as the "videoUrl" extra. The list is a static field reached
 * through Companion, so every instance shares it, and it is replaced whenever an activity is
 * created or the task starts. The next, previous and completion handlers move currentIndex through
 * that list and call playVideo, whose prepared listener sets the duration, the seek bar range and
 * any restored position.
 */
package com.torrelin.smartvpn.webbrowser.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.model.VideoItem;
import com.torrelin.smartvpn.fast_vpn.binding.VideoPreviewBinding;
import com.torrelin.smartvpn.webbrowser.commonClass.AppState;
import com.torrelin.smartvpn.webbrowser.commonClass.DisplayUtils;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public final class VideoPreviewActivity extends AppCompatActivity  {

    public static final Companion Companion = new Companion();
    /**
     * Shared by every instance of the activity. Companion.getVideoList throws while this is null,
     * so onCreate sets it before any handler can read it.
     */
    public static ArrayList<VideoItem> videoList;
    public VideoPreviewBinding binding;

    private String Path = "";

    /**
     * Position in milliseconds, read from or sought on the VideoView; it is also used as the seek
     * bar's progress value.
     */
    private int currentPosition;
    private long duration;

    /**
     * Index into the shared list of the video chosen most recently; its starting value comes from
     * the "mediaPosition" extra.
     */
    private int currentIndex;
    /**
     * Position in milliseconds read from saved state. playVideo clears it, and its prepared
     * listener seeks to it.
     */
    private int restoredPosition;

    /**
     * Throws the Kotlin uninitialized-property exception if called before onCreate has stored the
     * binding, so every view access must come after setBinding.
     */
    public final VideoPreviewBinding getBinding() {
        VideoPreviewBinding videoPreviewBinding = this.binding;
        if (videoPreviewBinding != null) {
            return videoPreviewBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    public final void setBinding(VideoPreviewBinding videoPreviewBinding) {
        this.binding = videoPreviewBinding;
    }

    public final int getCurrentPosition() {
        return currentPosition;
    }

    public final void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Playback is paused, if it is running, before finish is called.
        if (!getBinding().myVideoView.isPlaying()) {
            finish();
        } else {
            getBinding().myVideoView.pause();
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoPreviewBinding inflate = VideoPreviewBinding.inflate(getLayoutInflater());
        setBinding(inflate);
        // FLAG_FULLSCREEN hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getBinding().getRoot());

        // Gives the static list a fresh empty value, so no handler reads a list left over from an
        // earlier activity before the task replaces it again.
        Companion.setVideoList(new ArrayList<>());

        setupViews();

        // String.valueOf turns a missing extra into the text "null", so Path is never null.
        Path = String.valueOf(getIntent().getStringExtra("videoUrl"));

        // onPreExecute runs here on the UI thread, but items are posted back to the UI thread
        // later. The list is therefore still empty when initPlayer calls playVideo just below.
        new LoadVideosTask().execute(new Unit[0]);
        initPlayer();

        // This runs after initPlayer, so this URI replaces whatever playVideo set and becomes the
        // first video shown.
        Uri parse = Uri.parse(Path);
        getBinding().myVideoView.setVideoURI(parse);
        getBinding().myVideoView.start();

        getBinding().imgPausePlay.setImageResource(R.drawable.pause_unpress_n);

        getBinding().previewToList.setOnClickListener(view -> VideoPreviewActivity.handleBackClick(VideoPreviewActivity.this, view));
    }

    /**
     * Runs after onCreate and onStart. Storing restoredPosition here lets the prepared listener in
     * playVideo seek to the same point and leave the video paused.
     */
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        restoredPosition = state.getInt("Position");
        getBinding().myVideoView.seekTo(this.restoredPosition);
    }

    /**
     * The position stored under "Position" is read back by onRestoreInstanceState; pausing keeps
     * the saved point close to where playback actually stops.
     */
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("Position", getBinding().myVideoView.getCurrentPosition());
        getBinding().myVideoView.pause();
    }

    private void initPlayer() {
        currentIndex = getIntent().getIntExtra("mediaPosition", 0);

        // These listeners are set before playVideo runs, so its own prepared listener replaces the
        // one set here whenever it gets that far.
        getBinding().myVideoView.setOnCompletionListener(mp -> VideoPreviewActivity.handleCompletion(this, mp));

        // Set up OnPreparedListener
        getBinding().myVideoView.setOnPreparedListener(mp -> {
            // Video is ready to be played
            VideoPreviewActivity.handlePrepared(this, mp);
        });

        playVideo(currentIndex);
        setupPreviousListener();
        setupNextListener();
        setupPlayPauseListener();

        startProgressUpdates();
        setupRewindListener();
        setupForwardListener();

    }

    /**
     * Reads duration and position at the moment it is called. It is called from initPlayer, when
     * the VideoView may not yet know the duration, and again from handlePrepared. The duration is
     * cast to int to serve as the seek bar maximum.
     */
    private final void startProgressUpdates() {

        currentPosition = getBinding().myVideoView.getCurrentPosition();
        duration = getBinding().myVideoView.getDuration();

        // Set initial duration
        getBinding().txtTotalDuration.setText(formatTime(duration));
        getBinding().txtStartDuration.setText(formatTime(currentPosition));

        // Set SeekBar range
        getBinding().seekbarVideo.setMax((int) duration);

        // Handle UI updates
        Handler handler = new Handler();
        // The runnable reposts itself every millisecond until the activity is destroyed or
        // getCurrentPosition throws IllegalStateException; each call to this method starts another
        // such loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                try {

                    currentPosition = getBinding().myVideoView.getCurrentPosition();
                    getBinding().txtStartDuration.setText(formatTime(currentPosition));
                    getBinding().seekbarVideo.setProgress(currentPosition);

                    handler.postDelayed(this, 1);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Log.e("ERRor","ERROR IS "  + e.getMessage());
                }
            }
        }, 1);

        // Listen for SeekBar progress changes
        getBinding().seekbarVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // The seek happens only when the drag ends, not for each intermediate value, which is
            // why onProgressChanged is left empty.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                currentPosition = seekBar.getProgress();
                getBinding().myVideoView.seekTo(currentPosition);
            }
        });
    }

    /**
     * Any exception, such as an index outside the list, is caught and printed. playVideo itself
     * then leaves currentIndex and the earlier video and listener unchanged, though
     * restoredPosition is still cleared.
     */
    private final void playVideo(int mediaPosition) {
        // A position restored from saved state applies only to the video chosen before the
        // restore; onRestoreInstanceState runs after the first call from onCreate.
        restoredPosition = 0;
        try {
            Uri videoUri = Uri.parse(Companion.getVideoList().get(mediaPosition).getUrl());
            // A new MediaController is created and anchored to the VideoView on each call.
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(getBinding().myVideoView);
            getBinding().myVideoView.setMediaController(mediaController);
            getBinding().myVideoView.setVideoURI(videoUri);
            getBinding().myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // This listener replaces the one from initPlayer, so the new video's duration
                    // is shown here.
                    duration = getBinding().myVideoView.getDuration();
                    getBinding().txtTotalDuration.setText(formatTime(duration));
                    getBinding().seekbarVideo.setMax((int) duration);
                    getBinding().myVideoView.seekTo(restoredPosition);
                    // Zero means a fresh start, so playback begins and any exception from start is
                    // ignored. A restored nonzero position leaves the video paused at that point.
                    if (restoredPosition == 0) {
                        try {
                            getBinding().myVideoView.requestFocus();
                            getBinding().myVideoView.start();
                        } catch (Exception e) {
                        }
                    } else {
                        getBinding().myVideoView.pause();
                    }
                }
            });
            getBinding().imgPausePlay.setImageResource(R.drawable.pause_unpress_n);
            currentIndex = mediaPosition;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Minutes wrap at 60 through the modulo; hours never wrap. For example, 3,725,000 ms gives
     * hours 1, minutes 2, seconds 5 and "01:02:05", while 125,000 ms gives "02:05".
     */
    public final String formatTime(long millis) {
        // The cast keeps values up to Integer.MAX_VALUE milliseconds. Small negative inputs such
        // as -1 format as "00:00" because every division truncates toward zero.
        int totalMillis = (int) millis;
        int hours = totalMillis / (60 * 60 * 1000); // hours
        int minutes = (totalMillis / (60 * 1000)) % 60; // minutes
        int seconds = (totalMillis % (60 * 1000)) / 1000; // seconds

        if (hours > 0) {
            String format = "%02d:%02d:%02d";
            Object[] args = {hours, minutes, seconds};
            return String.format(format, Arrays.copyOf(args, args.length));
        } else {
            String format = "%02d:%02d";
            Object[] args = {minutes, seconds};
            return String.format(format, Arrays.copyOf(args, args.length));
        }
    }

    public final void setupForwardListener() {
        getBinding().forwordImg.setOnClickListener(view -> VideoPreviewActivity.handleForward(this, view));
    }

    public final void setupRewindListener() {
        getBinding().backwordImg.setOnClickListener(view -> VideoPreviewActivity.handleRewind(this, view));
    }

    public final void setupNextListener() {
        getBinding().nextImg.setOnClickListener(view -> VideoPreviewActivity.handleNextClick(this, view));
    }

    public final void setupPreviousListener() {
        getBinding().previousImg.setOnClickListener(view -> VideoPreviewActivity.handlePreviousClick(this, view));
    }

    private final void setupPlayPauseListener() {
        getBinding().playPauseImage.setOnClickListener(view -> VideoPreviewActivity.handlePlayPauseClick(this, view));
    }

    private final void setupViews() {
        DisplayUtils.updateScreenSize(this);

        DisplayUtils.setScaledSize(getBinding().previewToList,75,75);
        DisplayUtils.setScaledSize(getBinding().videoPreviewRelative,1080,150);
        DisplayUtils.setScaledSize(getBinding().videoComponentRelative,1080,335);
        DisplayUtils.setScaledSizeByMode(getBinding().mediaControler,1080,1261,true);
        DisplayUtils.setScaledSizeByMode(getBinding().myVideoView,1080,1261,true);
        DisplayUtils.setScaledSize(getBinding().imgBackword,60,60);
        DisplayUtils.setScaledSize(getBinding().imgPreview,60,60);
        DisplayUtils.setScaledSize(getBinding().imgPausePlay,60,60);
        DisplayUtils.setScaledSize(getBinding().imgNext,60,60);
        DisplayUtils.setScaledSize(getBinding().imgForword,60,60);

        // Each button gets a drawable from createButtonDrawable, built from a pressed and an
        // unpressed resource.
        getBinding().imgBackword.setImageDrawable(AppState.companion.createButtonDrawable(this, R.drawable.backward_press_n, R.drawable.backward_unpress_n));
        getBinding().imgPreview.setImageDrawable(AppState.companion.createButtonDrawable(this, R.drawable.privious_press_vi_n, R.drawable.privious_unpress_vi_n));
        getBinding().imgNext.setImageDrawable(AppState.companion.createButtonDrawable(this, R.drawable.next_press_vi_n, R.drawable.next_unpress_vi_n));
        getBinding().imgForword.setImageDrawable(AppState.companion.createButtonDrawable(this, R.drawable.forward_press_n, R.drawable.forward_unpress_n));
        getBinding().previewToList.setImageDrawable(AppState.companion.createButtonDrawable(this, R.drawable.back_press_n, R.drawable.back_unpress_n));

    }

    private static final void handleBackClick(VideoPreviewActivity activity, View it) {
        activity.finish();
    }

    private static final void handleNextClick(VideoPreviewActivity activity, View it) {
        // Nothing to play while the list is empty (still loading or no videos in the folder).
        if (Companion.getVideoList().isEmpty()) return;
        // With a list of size 3 and currentIndex 2, the index wraps to 0 and the first item plays;
        // otherwise it advances by one.
        if (activity.currentIndex < Companion.getVideoList().size() - 1) {
            activity.currentIndex++;
            activity.playVideo(activity.currentIndex);
        } else {
            activity.currentIndex = 0;

            activity.playVideo(activity.currentIndex);
        }



    }

    private static final void handlePreviousClick(VideoPreviewActivity activity, View it) {
        // At index 0, previous wraps to the last item; an empty list has none, so nothing plays.
        if (Companion.getVideoList().isEmpty()) return;
        // With a list of size 3 and currentIndex 0, the index moves to 2 and the last item plays.
        if (activity.currentIndex > 0) {
            activity.currentIndex--;
            activity.playVideo(activity.currentIndex);

        } else {
            activity.currentIndex = Companion.getVideoList().size() - 1;
            activity.playVideo(activity.currentIndex);

        }
    }

    /**
     * There is no empty check here. With an empty list the index becomes 0 and playVideo catches
     * the failed lookup. With size 3, index 2 advances to 3, which is not below 3, so playback
     * wraps to index 0.
     */
    private static final void handleCompletion(VideoPreviewActivity activity, MediaPlayer it) {

        activity.currentIndex++;

        if (activity.currentIndex < Companion.getVideoList().size()) {
            activity.playVideo(activity.currentIndex);
        } else {
            activity.currentIndex = 0;
            activity.playVideo(activity.currentIndex);
        }
    }

    /**
     * Reached only while the listener from initPlayer is still attached; a successful playVideo
     * call installs its own prepared listener in its place.
     */
    private static final void handlePrepared(VideoPreviewActivity activity, MediaPlayer mediaPlayer) {
        // Video is prepared, start updating the progress
        activity.startProgressUpdates();
    }

    /**
     * The step is AppState.companion.getConnectTimeout(), and a jump past the end is clamped to
     * the duration. For example, at 95,000 ms of 100,000 with a step of 10,000, it seeks to
     * 100,000.
     */
    private static final void handleForward(VideoPreviewActivity activity, View it) {
        int forwardPosition = activity.getBinding().myVideoView.getCurrentPosition();
        if (AppState.companion.getConnectTimeout() + forwardPosition <= activity.getBinding().myVideoView.getDuration()) {
            activity.getBinding().myVideoView.seekTo(forwardPosition + AppState.companion.getConnectTimeout());
        } else {
            activity.getBinding().myVideoView.seekTo(activity.getBinding().myVideoView.getDuration());
        }
    }

    /**
     * The step is AppState.companion.getReadTimeout(), and a result below zero is clamped. For
     * example, at 3,000 ms with a step of 10,000, it seeks to 0.
     */
    private static final void handleRewind(VideoPreviewActivity activity, View it) {
        int rewindPosition = activity.getBinding().myVideoView.getCurrentPosition();
        if (rewindPosition - AppState.companion.getReadTimeout() >= 0) {
            activity.getBinding().myVideoView.seekTo(rewindPosition - AppState.companion.getReadTimeout());
        } else {
            activity.getBinding().myVideoView.seekTo(0);
        }
    }

    /**
     * The icon follows the new state: the pause image while playing, the play image while paused.
     */
    private static final void handlePlayPauseClick(VideoPreviewActivity activity, View it) {
        if (!activity.getBinding().myVideoView.isPlaying()) {
            activity.getBinding().myVideoView.start();
            activity.getBinding().imgPausePlay.setImageResource(R.drawable.pause_unpress_n);
        } else {
            activity.getBinding().myVideoView.pause();
            activity.getBinding().imgPausePlay.setImageResource(R.drawable.playu_unpress_n);
        }
    }


    /**
     * Gives static access to the shared list field from both the activity and the task.
     */
    public static final class Companion {
        private Companion() {
        }

        public final ArrayList<VideoItem> getVideoList() {
            ArrayList<VideoItem> arrayList = videoList;
            if (arrayList != null) {
                return arrayList;
            }
            Intrinsics.throwUninitializedPropertyAccessException("getVideoList");
            return null;
        }

        public final void setVideoList(ArrayList<VideoItem> arrayList) {
            videoList = arrayList;
        }
    }

    /**
     * Fills the shared list off the UI thread; the result string is always null.
     */
    public final class LoadVideosTask extends AsyncTask<Unit, Unit, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the list is empty again before any
            // item is added.
            Companion.setVideoList(new ArrayList<>());
        }

        protected String doInBackground(Unit... params) {
            loadVideos();
            return null;
        }

        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // Runs on the UI thread once loading has finished or thrown.
            DownloadHistoryActivity.Companion.getDialog().dismiss();
        }

        /**
         * The folder path comes from createMovieFolder with the app name and "Videos", and a null
         * file list leaves the list empty. The do-while loop visits indices 0 to size-1 once each
         * and returns after the last one.
         */
        public final void loadVideos() {
            try {
                String path = AppState.companion.createMovieFolder(VideoPreviewActivity.this.getResources().getString(R.string.app_name), "Videos");

                ArrayList<File> videos = AppState.companion.listFiles(path);

                if (videos != null) {
                    int size = videos.size();
                    int index = 0;
                    if (size > 0) {
                        do {
                            int next = index + 1;

                            File videoFile = videos.get(index);

                            Uri contentUri = Uri.parse(videos.get(index).toString());

                            // Files.size needs API 26, so older versions use File.length.
                            // Files.size can throw IOException, which reaches sneakyThrow through
                            // the catch below.
                            long fileSize = Build.VERSION.SDK_INT >= 26 ? Files.size(videoFile.toPath()) : videos.get(index).length();
                            String formatted = formatFileSize(fileSize);

                            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(contentUri.toString(), 2);
                            BitmapDrawable bd = new BitmapDrawable(thumbnail);

                            String fileName = videos.get(index).getName();
                            File file = videos.get(index).getAbsoluteFile();

                            // The list reference is read once per item, so each posted add goes to
                            // the list that was current when that item was read.
                            ArrayList<VideoItem> videoList = Companion.getVideoList();

                            String url = file.toString();

                            // Items are appended to the shared static list, so the order here
                            // decides which index the next, previous and completion handlers play.
                            // They are added on the UI thread, where those handlers read the list.
                            runOnUiThread(() -> videoList.add(new VideoItem(url, fileName, formatted, bd, "")));

                            if (next < size) {
                                index = next;
                            } else {
                                return;
                            }
                        } while (true);
                    }
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Picks the largest unit whose value exceeds 1. For example, 1,536 bytes gives kb 1.5 and
         * "1.50 KB", while exactly 1,024 bytes is not above 1 KB and shows as "1024.00 Bytes".
         */
        public final String formatFileSize(long sizeInBytes) {
            double bytes = (double) sizeInBytes;
            double kb = bytes / 1024;
            double mb = kb / 1024;
            double gb = mb / 1024;
            double tb = gb / 1024;

            // DecimalFormat uses the default locale, so the decimal separator can differ between
            // devices.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String formattedSize;

            if (tb > 1) {
                formattedSize = decimalFormat.format(tb) + " TB";
            } else if (gb > 1) {
                formattedSize = decimalFormat.format(gb) + " GB";
            } else if (mb > 1) {
                formattedSize = decimalFormat.format(mb) + " MB";
            } else if (kb > 1) {
                formattedSize = decimalFormat.format(kb) + " KB";
            } else {
                formattedSize = decimalFormat.format(bytes) + " Bytes";
            }

            return formattedSize;
        }

        // Rethrows checked exceptions (such as from Files.size) without wrapping them
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so the original exception is thrown as is.
            // The method never returns, and the caller's throw only satisfies the compiler's flow
            // analysis.
            throw (T) thrown;
        }

    }
}
