/*
 * Shows and controls the downloads of one Fetch download group. onCreate builds the list, the
 * Wi-Fi-only switch and a Fetch instance, then checks the storage permission. Once writing is
 * allowed, it enqueues the requests from DownloadPaths under groupId. Each onResume loads the
 * group's existing downloads into the DownloadAdapter and registers fetchListener, which passes
 * later add, progress and state events to the adapter. onPause unregisters the listener and
 * onDestroy closes Fetch. Row actions from the adapter come back through ActionListener and become
 * Fetch remove, pause, resume and retry calls.
 */
package com.torrelin.smartvpn.webbrowser.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.adapter.DownloadAdapter;
import com.torrelin.smartvpn.fast_vpn.binding.ActivityDownloadProgressBinding;
import com.torrelin.smartvpn.listener.ActionListener;
import com.torrelin.smartvpn.webbrowser.commonClass.DisplayUtils;
import com.torrelin.smartvpn.webbrowser.commonClass.DownloadPaths;
import com.torrelin.smartvpn.webbrowser.commonClass.PrefsHelper;
import com.google.android.material.snackbar.Snackbar;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.FetchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadProgressActivity extends AppCompatActivity implements ActionListener {
    // Group id under which this screen's downloads are kept
private static final int groupId;

    static {
        groupId = -1246295935;
    }


    /**
     * Created in setupNetworkSwitch. fetchListener and addDownloads both write to it, so it must
     * exist before onResume registers the listener.
     */
    private DownloadAdapter adapter;
    /**
     * Created in onCreate and closed in onDestroy; every row action, group query and listener
     * registration goes through it.
     */
    private Fetch fetchInstance;
    ActivityDownloadProgressBinding binding;
    /**
     * Forwards Fetch events to the adapter. Only onProgress passes a real ETA and speed; every
     * other event passes -1 ms for the ETA and 0 bytes per second for the speed.
     */
    private final FetchListener fetchListener = new AbstractFetchListener() {
        @Override
        public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
            super.onError(download, error, throwable);
            adapter.updateDownload(download, -1L, 0L);
        }

        @Override
        public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            adapter.updateDownload(download, etaInMilliSeconds, downloadedBytesPerSecond);
        }

        @Override
        public void onAdded(Download download) {
            adapter.addDownload(download);
        }

        @Override
        public void onCompleted(Download download) {
            adapter.updateDownload(download, -1L, 0L);
        }

        @Override
        public void onPaused(Download download) {
            adapter.updateDownload(download, -1L, 0L);
        }

        @Override
        public void onResumed(Download download) {
            adapter.updateDownload(download, -1L, 0L);
        }

        @Override
        public void onCancelled(Download download) {
            adapter.updateDownload(download, -1L, 0L);
        }

        @Override
        public void onRemoved(Download download) {
            adapter.updateDownload(download, -1L, 0L);
        }

        @Override
        public void onDeleted(Download download) {
            adapter.updateDownload(download, -1L, 0L);
        }

        @Override
        public void onQueued(Download download, boolean isAdded) {
            adapter.updateDownload(download, -1L, 0L);
        }
    };

    private void checkStoragePermission() {
        // From API 23 to 32 the write permission is asked at runtime and downloads start only from
        // onRequestPermissionsResult; older versions hold it from install, and from API 33 it is
        // no longer granted nor needed for the app's own files, so those enqueue at once.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33) {
            final String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
            // The request code 200 must match the check in onRequestPermissionsResult, or a grant
            // would never lead to enqueueDownloads.
            final int requestCode = 200;
            requestPermissions(new String[]{permission}, requestCode);
        } else {
            enqueueDownloads();
        }
    }


    /**
     * Builds the request list with DownloadPaths.setGroupForAll under groupId and enqueues it in
     * one batch. The enqueue callback does nothing; progress reaches the screen through
     * fetchListener while it is registered.
     */
    private void enqueueDownloads() {
        final List requests = DownloadPaths.setGroupForAll(groupId,this);
        String progress = "enqueueDownloads: progress  "+DownloadPaths.setGroupForAll(groupId,this);
        fetchInstance.enqueue(requests, result -> {});
        }


    private void addDownloads(final List<Download> downloads) {
        // The list is copied before sorting, so the list handed over by Fetch is left unchanged.
        final ArrayList<Download> sortedDownloads = new ArrayList<>(downloads);

        // Sorted ascending by creation time before adding, so the reversed layout shows them in that order
        // from the bottom up.
        Collections.sort(sortedDownloads, (first, second) -> Long.compare(first.getCreated(), second.getCreated()));
        for (Download download : sortedDownloads) {
            adapter.addDownload(download);
        }
    }

    /**
     * Applies to all downloads of this Fetch instance: when checked, downloads use Wi-Fi only;
     * when unchecked, any network is allowed.
     */
    private void onNetworkSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fetchInstance.setGlobalNetworkType(NetworkType.WIFI_ONLY);
        } else {
            fetchInstance.setGlobalNetworkType(NetworkType.ALL);
        }
    }

    /**
     * Builds a selector drawable that shows pressedResId while pressed, and unpressedResId while
     * focused or in any other state.
     */
    public static Drawable createStateDrawable(Context context, int pressedResId, int unpressedResId) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(pressedResId));
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, context.getResources().getDrawable(unpressedResId));
        // StateListDrawable uses the first entry whose states match, so the empty state set has to
        // come last as the catch-all; placed first, it would hide the pressed image.
        stateListDrawable.addState(new int[]{}, context.getResources().getDrawable(unpressedResId));
        return stateListDrawable;
    }

    /**
     * Besides wiring the switch, this sets up the recycler and creates the adapter, so it must run
     * in onCreate before any fetchListener event or addDownloads call.
     */
    private void setupNetworkSwitch() {
        final SwitchCompat networkSwitch = findViewById(R.id.networkSwitch);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, true));

        networkSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> { onNetworkSwitchChanged(buttonView, isChecked);
        });
        adapter = new DownloadAdapter(this, this);
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Passes the Fetch download id to remove; fetchListener.onRemoved then reports the change to
     * the adapter.
     */
    @Override
    public void onDelete(int id) {
        fetchInstance.remove(id);
    }

    /**
     * onOpen pauses the given download, onCopy resumes it and onShare retries it; each resulting
     * state change reaches the adapter through fetchListener.
     */
    @Override
    public void onOpen(int id) {
        fetchInstance.pause(id);
    }
    @Override
    public void onCopy(int id) {
        fetchInstance.resume(id);
    }

    @Override
    public void onShare(int id) {
        fetchInstance.retry(id);
    }

    /**
     * Clears the stored DownloadFileUrl preference when the user leaves by back, and the title's
     * back button takes this same path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        PrefsHelper.remove(this,"DownloadFileUrl");
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        binding = ActivityDownloadProgressBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.progressDownloadTitle.titleText.setText("Download Progress");

        DisplayUtils.updateScreenSize(this);
        DisplayUtils.setScaledSize(binding.progressDownloadTitle.container, 1080, 150);
        DisplayUtils.setScaledSizeByMode(binding.progressDownloadTitle.backImg, 75, 75, true);
        binding.progressDownloadTitle.backImg.setImageDrawable(createStateDrawable(getApplicationContext(), R.drawable.back_press_n, R.drawable.back_unpress_n));
        binding.progressDownloadTitle.backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        setupNetworkSwitch();

        // Under this configuration, at most four downloads run at the same time.
        final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(4)
                .setNamespace("DownloadListActivity").build();

         fetchInstance = Fetch.Impl.getInstance(fetchConfiguration);

        // Runs after fetchInstance is assigned, because checkStoragePermission may call
        // enqueueDownloads straight away.
        checkStoragePermission();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        fetchInstance.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with addListener in onResume, so events stop reaching the adapter while the screen
        // is not in front.
        fetchInstance.removeListener(fetchListener);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Enqueues only for request 200 with a first result of granted. A denial, an empty result
        // from an interrupted request, or any other code shows a snackbar that stays until
        // dismissed, and nothing is enqueued.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            enqueueDownloads();
        } else {
            Snackbar.make(binding.layout, R.string.permission_not_enabled, Snackbar.LENGTH_INDEFINITE).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume asks Fetch for the group's stored downloads, which addDownloads puts into
        // the adapter when the callback runs. It also registers fetchListener right away for later
        // changes.
        fetchInstance.getDownloadsInGroup(groupId, downloads -> {
            addDownloads(downloads);
        }).addListener(fetchListener);
    }



}
