/*
 * Lists the files of the app's video folder, using the same order that the player relies on.
 * onResume reads the files and builds thumbnails on a background thread, then swaps the result
 * into videoList on the UI thread, where the adapter reads it. A tap shows the loading dialog,
 * which is stored in a static field through Companion, and starts the player with the video's path
 * and position. The settings icon opens a dialog showing the file's path, with a button that
 * copies it to the clipboard.
 */
package com.torrelin.smartvpn.webbrowser.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.fast_vpn.binding.ActivityDownloadHistoryBinding;
import com.torrelin.smartvpn.fast_vpn.binding.LocationDialogBinding;
import com.torrelin.smartvpn.fast_vpn.binding.VideoListItemBinding;
import com.torrelin.smartvpn.model.VideoItem;
import com.torrelin.smartvpn.webbrowser.commonClass.AppState;
import com.torrelin.smartvpn.webbrowser.commonClass.DisplayUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Lists the downloaded videos (Movies/<app_name>/Videos) in the order VideoPreviewActivity plays them; a tap
 * opens the player at that video, behind a loading dialog that the player dismisses once its list is loaded.
 */
public final class DownloadHistoryActivity extends AppCompatActivity {

    /**
     * Mirrors a Kotlin companion object; the dialog it reaches is static, so it is shared by the
     * whole process.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Holds the loading dialog of the most recently created DownloadHistoryActivity, which also
     * ties that dialog to that activity's context.
     */
    public static Dialog dialog;
    public ActivityDownloadHistoryBinding binding;
    /**
     * Changed only inside runOnUiThread and read by the adapter and openVideo, so all access stays
     * on the main thread.
     */
    private final ArrayList<VideoItem> videoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDownloadHistoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.videoListTitle.titleText.setText("Downloaded Videos");

        DisplayUtils.updateScreenSize(this);
        DisplayUtils.setScaledSize(binding.videoListTitle.container, 1080, 150);
        DisplayUtils.setScaledSize(binding.videoListTitle.backImg, 80, 80);
        binding.videoListTitle.backImg.setImageDrawable(AppState.companion.createButtonDrawable(this, R.drawable.back_press_n, R.drawable.back_unpress_n));
        binding.videoListTitle.backImg.setOnClickListener(view -> onBackPressed());

        // Not cancelable, so the back key cannot close it while the player starts.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        // Stored during onCreate, before any row exists to tap, so openVideo's getDialog finds it.
        Companion.setDialog(progressDialog);

        binding.videoCallRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.videoCallRecycler.setAdapter(new VideoAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each return, so downloads finished meanwhile show up.
        new Thread(() -> {
            // File listing and thumbnail decoding happen here, off the main thread, since each
            // video has to be decoded.
            ArrayList<VideoItem> videos = loadVideos();
            runOnUiThread(() -> {
                // The list is replaced as a whole on the UI thread, so the adapter never sees it
                // half filled, and every row is redrawn.
                videoList.clear();
                videoList.addAll(videos);
                binding.videoCallRecycler.getAdapter().notifyDataSetChanged();
            });
        }).start();
    }

    // Same folder and file order as VideoPreviewActivity's list, so a row's position is its index there.
    private ArrayList<VideoItem> loadVideos() {
        ArrayList<VideoItem> videos = new ArrayList<>();
        String path = AppState.companion.createMovieFolder(getResources().getString(R.string.app_name), "Videos");
        ArrayList<File> files = AppState.companion.listFiles(path);
        // A null file list leaves the screen empty instead of failing.
        if (files != null) {
            for (File file : files) {
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                // Each item carries its absolute path, a formatted size and the last-modified time
                // in the device's date and time format.
                videos.add(new VideoItem(file.getAbsolutePath(), file.getName(), Formatter.formatFileSize(this, file.length()),
                        new BitmapDrawable(getResources(), thumbnail), DateFormat.getDateTimeInstance().format(new Date(file.lastModified()))));
            }
        }
        return videos;
    }

    private void openVideo(int position) {
        // Shown before the player starts and never cancelable, so it stays up until another part
        // of the app dismisses it.
        Companion.getDialog().show();
        Intent intent = new Intent(this, VideoPreviewActivity.class);
        intent.putExtra("videoUrl", videoList.get(position).getUrl());
        // The position is sent along with the path; it points at the right video only while both
        // screens list the files in the same order.
        intent.putExtra("mediaPosition", position);
        startActivity(intent);
    }

    // Shows where the video is stored, with a button that copies the location.
    private void showLocationDialog(VideoItem videoItem) {
        LocationDialogBinding dialogBinding = LocationDialogBinding.inflate(getLayoutInflater());
        Dialog locationDialog = new Dialog(this);
        // Colour 0 is fully transparent, so only the layout's own background shows around the
        // content.
        locationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        locationDialog.setContentView(dialogBinding.getRoot());
        dialogBinding.videoLocationRename.setText(videoItem.getName());
        dialogBinding.videoLocation.setText(videoItem.getUrl());
        dialogBinding.btnCancel.setImageDrawable(AppState.companion.createButtonDrawable(this, R.drawable.cancel_press_n, R.drawable.cancel_unpress_n));
        dialogBinding.btnCopyLocation.setImageDrawable(AppState.companion.createButtonDrawable(this, R.drawable.copy_press_n, R.drawable.copy_unpress_n));
        dialogBinding.btnCancel.setOnClickListener(view -> locationDialog.dismiss());
        dialogBinding.btnCopyLocation.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies the full absolute path under the clip label "location".
            clipboard.setPrimaryClip(ClipData.newPlainText("location", videoItem.getUrl()));
            Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show();
            locationDialog.dismiss();
        });
        locationDialog.show();
    }

    private final class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {
        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoHolder(VideoListItemBinding.inflate(getLayoutInflater(), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
            VideoItem videoItem = videoList.get(position);
            holder.binding.txtVideoName.setText(videoItem.getName());
            holder.binding.txtVideoSize.setText(videoItem.getSize());
            holder.binding.txtVideoTime.setText(videoItem.getTimeIs());
            holder.binding.imgVideoIcon.setImageDrawable(videoItem.getImgUrl());
            // The position is read when the row is clicked rather than when it is bound, so it
            // follows any rows that moved in between.
            holder.binding.playVideoLayout.setOnClickListener(view -> openVideo(holder.getAdapterPosition()));
            // Keeps the item bound here, so the dialog shows the file that this row displayed.
            holder.binding.settingVideo.setOnClickListener(view -> showLocationDialog(videoItem));
        }

        @Override
        public int getItemCount() {
            return videoList.size();
        }
    }

    private static final class VideoHolder extends RecyclerView.ViewHolder {
        final VideoListItemBinding binding;

        VideoHolder(VideoListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Only delegates; the marker is never read, and the single instance is built with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Dialog getDialog() {
            Dialog current = dialog;
            if (current != null) {
                return current;
            }
            // Throws until a DownloadHistoryActivity has been created in this process.
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            // Never reached, because the call above throws; it only gives the method a return.
            return null;
        }

        public final void setDialog(Dialog value) {
            dialog = value;
        }
    }
}
