/*
 * Keeps one row per download id in an in-memory list and redraws only the row that changed.
 * addDownload and updateDownload both find a row through indexOf, so a download that arrives again
 * replaces its row rather than adding a second one. updateDownload also stores the speed and ETA
 * and drops the row once the status is REMOVED. onBindViewHolder turns the stored values into
 * texts, visibility and click targets, reading the status afresh on every bind.
 */
package com.torrelin.smartvpn.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.listener.ActionListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the download screen: file name, status, progress, speed and time left. The action button pauses a
 * queued or running download (onOpen), resumes a paused one (onCopy) or retries a failed one (onShare); the
 * remove button calls onDelete. Each hands the download's id to the ActionListener.
 */
public final class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {

    private final Context context;
    private final ActionListener actionListener;
    /**
     * A row's position on screen is its index here, so the indexes passed to the notify calls must
     * match this list at the moment of the call.
     */
    private final List<DownloadData> downloads = new ArrayList<>();

    public DownloadAdapter(Context context, ActionListener actionListener) {
        this.context = context;
        this.actionListener = actionListener;
    }

    /** Adds a row, or refreshes the row of a download already shown. */
    public void addDownload(Download download) {
        int index = indexOf(download);
        if (index >= 0) {
            // Only the Download is swapped, so the row keeps the speed and ETA from its last
            // updateDownload.
            downloads.get(index).download = download;
            notifyItemChanged(index);
            return;
        }
        DownloadData data = new DownloadData();
        data.download = download;
        downloads.add(data);
        // New rows always go at the end, so the new row's index is size() - 1.
        notifyItemInserted(downloads.size() - 1);
    }

    /** etaInMilliSeconds -1 and bytesPerSecond 0 mean unknown; a removed download loses its row. */
    public void updateDownload(Download download, long etaInMilliSeconds, long bytesPerSecond) {
        int index = indexOf(download);
        // Updates for a download that addDownload never added are ignored.
        if (index < 0) {
            return;
        }
        if (download.getStatus() == Status.REMOVED) {
            // Removing shifts every later row up by one, and notifyItemRemoved tells the
            // RecyclerView that those positions moved.
            downloads.remove(index);
            notifyItemRemoved(index);
            return;
        }
        DownloadData data = downloads.get(index);
        data.download = download;
        data.etaInMilliSeconds = etaInMilliSeconds;
        data.bytesPerSecond = bytesPerSecond;
        notifyItemChanged(index);
    }

    private int indexOf(Download download) {
        for (int i = 0; i < downloads.size(); i++) {
            // Compares by id rather than by object, since each event can bring a new Download
            // object for the same download.
            if (downloads.get(i).download.getId() == download.getId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout parameters only; the RecyclerView attaches the row view
        // itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.download_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DownloadData data = downloads.get(position);
        Download download = data.download;
        // The id is copied into a local so each click lambda keeps the id of the download bound
        // here, even after the holder is reused.
        int id = download.getId();
        int progress = download.getProgress();
        holder.fileName.setText(new File(download.getFile()).getName());
        // A negative progress means unknown: the bar spins only while downloading, and otherwise
        // sits at 0 with no percent text.
        holder.progressBar.setIndeterminate(progress < 0 && download.getStatus() == Status.DOWNLOADING);
        holder.progressBar.setProgress(Math.max(progress, 0));
        holder.progressText.setText(progress < 0 ? "" : progress + "%");

        String speed = "";
        if (download.getStatus() == Status.DOWNLOADING && data.bytesPerSecond > 0) {
            speed = Formatter.formatShortFileSize(context, data.bytesPerSecond) + "/s";
            // The ETA is rounded up to whole seconds: 1500 ms gives (1500 + 999) / 1000 = 2, 1000
            // ms gives 1, and 0 ms gives 0.
            if (data.etaInMilliSeconds >= 0) {
                speed += ", " + (data.etaInMilliSeconds + 999) / 1000 + " s left";
            }
        }
        holder.speedText.setText(speed);

        // Holders are reused, so the button is made visible again here; otherwise a row that once
        // showed Done would keep it hidden.
        holder.actionButton.setVisibility(View.VISIBLE);
        switch (download.getStatus()) {
            case QUEUED:
            case DOWNLOADING:
                holder.statusText.setText(download.getStatus() == Status.QUEUED ? "Queued" : "Downloading");
                holder.actionButton.setText("Pause");
                holder.actionButton.setOnClickListener(view -> actionListener.onOpen(id));
                break;
            case PAUSED:
                holder.statusText.setText("Paused");
                holder.actionButton.setText("Resume");
                holder.actionButton.setOnClickListener(view -> actionListener.onCopy(id));
                break;
            case FAILED:
                holder.statusText.setText("Failed");
                holder.actionButton.setText("Retry");
                holder.actionButton.setOnClickListener(view -> actionListener.onShare(id));
                break;
            // Every status not listed above shows Done and hides the action button.
            default:
                holder.statusText.setText("Done");
                holder.actionButton.setVisibility(View.GONE);
        }
        // The remove button works for every status, including finished downloads.
        holder.removeButton.setOnClickListener(view -> actionListener.onDelete(id));
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    private static final class DownloadData {
        Download download;
        /**
         * Starts at -1 so no time is shown until an update arrives; bytesPerSecond starts at 0,
         * which likewise hides the speed.
         */
        long etaInMilliSeconds = -1;
        long bytesPerSecond;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView fileName;
        final TextView statusText;
        final ProgressBar progressBar;
        final TextView progressText;
        final TextView speedText;
        final Button actionButton;
        final Button removeButton;

        ViewHolder(View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.downloadFileName);
            statusText = itemView.findViewById(R.id.downloadStatus);
            progressBar = itemView.findViewById(R.id.downloadProgressBar);
            progressText = itemView.findViewById(R.id.downloadProgressText);
            speedText = itemView.findViewById(R.id.downloadSpeed);
            actionButton = itemView.findViewById(R.id.downloadAction);
            removeButton = itemView.findViewById(R.id.downloadRemove);
        }
    }
}
