// Stand-in for Fetch2's Fetch: a small download manager that fetches each request's URL into its file over OkHttp,
// a few at a time, and reports the downloads' events to the listeners on the main looper.
package com.tonyodev.fetch2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads live only in this process's memory here, so each is lost once its manager is closed or
 * the app stops; the real Fetch2 keeps them in a database and finds them again on the next
 * getInstance.
 */
public interface Fetch {
    Fetch enqueue(List<Request> requests, Func<List<Request>> func);

    Fetch getDownloadsInGroup(int group, Func<List<Download>> func);

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    Fetch pause(int id);

    Fetch resume(int id);

    Fetch retry(int id);

    Fetch remove(int id);

    Fetch setGlobalNetworkType(NetworkType networkType);

    void close();

    /**
     * One manager per namespace, shared by every getInstance call for it; when each caller has closed it, its
     * downloads stop and it is forgotten.
     */
    final class Impl implements Fetch {
        private static final Map<String, Impl> instances = new HashMap<>();
        private static final long PROGRESS_INTERVAL_NS = 500_000_000L;

        private interface Event {
            void send(FetchListener listener, Download download);
        }

        private final FetchConfiguration config;
        private final OkHttpClient client = new OkHttpClient();
        private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "fetch-" + runnable.hashCode());
            thread.setDaemon(true);
            return thread;
        });
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final Set<FetchListener> listeners = new CopyOnWriteArraySet<>();
        private final Map<Integer, Download> downloads = new LinkedHashMap<>();
        // The running call of each download; a worker whose call is no longer here stops.
        private final Map<Integer, Call> calls = new HashMap<>();
        private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onNetworkChanged();
            }
        };
        private NetworkType networkType = NetworkType.ALL;
        private int users;

        private Impl(FetchConfiguration config) {
            this.config = config;
            config.context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        public static Fetch getInstance(FetchConfiguration config) {
            Impl fetch;
            synchronized (instances) {
                fetch = instances.get(config.namespace);
                if (fetch == null) {
                    fetch = new Impl(config);
                    instances.put(config.namespace, fetch);
                }
                synchronized (fetch) {
                    fetch.users++;
                }
            }
            fetch.startQueued();
            return fetch;
        }

        @Override
        public Fetch enqueue(List<Request> requests, Func<List<Request>> func) {
            synchronized (this) {
                for (Request request : requests) {
                    Download download = new Download(request);
                    // A request already known (same URL and file) keeps its download as it is.
                    if (!downloads.containsKey(download.id)) {
                        downloads.put(download.id, download);
                        post(download, (listener, d) -> {
                            listener.onAdded(d);
                            listener.onQueued(d, true);
                        });
                    }
                }
            }
            startQueued();
            mainHandler.post(() -> func.call(requests));
            return this;
        }

        @Override
        public Fetch getDownloadsInGroup(int group, Func<List<Download>> func) {
            List<Download> result = new ArrayList<>();
            synchronized (this) {
                for (Download download : downloads.values()) {
                    if (download.group == group) {
                        result.add(download.copy());
                    }
                }
            }
            mainHandler.post(() -> func.call(result));
            return this;
        }

        @Override
        public Fetch addListener(FetchListener listener) {
            listeners.add(listener);
            return this;
        }

        @Override
        public Fetch removeListener(FetchListener listener) {
            listeners.remove(listener);
            return this;
        }

        @Override
        public Fetch pause(int id) {
            synchronized (this) {
                Download download = downloads.get(id);
                if (download != null && (download.status == Status.QUEUED || download.status == Status.DOWNLOADING)) {
                    stop(download, Status.PAUSED);
                    post(download, FetchListener::onPaused);
                }
            }
            startQueued();
            return this;
        }

        @Override
        public Fetch resume(int id) {
            requeue(id, Status.PAUSED, FetchListener::onResumed);
            return this;
        }

        @Override
        public Fetch retry(int id) {
            requeue(id, Status.FAILED, (listener, d) -> listener.onQueued(d, false));
            return this;
        }

        /** Removes the download from the list; its file stays. */
        @Override
        public Fetch remove(int id) {
            synchronized (this) {
                Download download = downloads.remove(id);
                if (download != null) {
                    stop(download, Status.REMOVED);
                    post(download, FetchListener::onRemoved);
                }
            }
            startQueued();
            return this;
        }

        @Override
        public Fetch setGlobalNetworkType(NetworkType networkType) {
            synchronized (this) {
                this.networkType = networkType;
            }
            onNetworkChanged();
            return this;
        }

        @Override
        public void close() {
            synchronized (instances) {
                synchronized (this) {
                    if (users == 0 || --users > 0) {
                        return;
                    }
                    for (Download download : downloads.values()) {
                        if (download.status == Status.DOWNLOADING) {
                            stop(download, Status.QUEUED);
                        }
                    }
                }
                // Dropping the instance drops its download list with it, so a later getInstance
                // for this namespace starts empty, where the real Fetch2 would reload the list
                // from its database.
                instances.remove(config.namespace);
                config.context.unregisterReceiver(networkReceiver);
            }
        }

        private void requeue(int id, Status from, Event event) {
            synchronized (this) {
                Download download = downloads.get(id);
                if (download == null || download.status != from) {
                    return;
                }
                download.status = Status.QUEUED;
                post(download, event);
            }
            startQueued();
        }

        private void onNetworkChanged() {
            synchronized (this) {
                if (!networkAllowed()) {
                    for (Download download : downloads.values()) {
                        if (download.status == Status.DOWNLOADING) {
                            stop(download, Status.QUEUED);
                            post(download, (listener, d) -> listener.onQueued(d, false));
                        }
                    }
                }
            }
            startQueued();
        }

        private boolean networkAllowed() {
            if (networkType == NetworkType.ALL) {
                return true;
            }
            ConnectivityManager manager = (ConnectivityManager) config.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Every type but ALL counts as Wi-Fi only here; the real Fetch2 also tells unmetered
            // networks apart from Wi-Fi.
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }

        private void stop(Download download, Status status) {
            download.status = status;
            Call call = calls.remove(download.id);
            if (call != null) {
                call.cancel();
            }
        }

        /** Starts queued downloads, oldest first, while fewer than the limit run and the network is allowed. */
        private synchronized void startQueued() {
            if (users == 0 || !networkAllowed()) {
                return;
            }
            for (Download download : downloads.values()) {
                if (calls.size() >= config.concurrentLimit) {
                    break;
                }
                if (download.status == Status.QUEUED) {
                    // A partly written file is continued from where it stops.
                    long offset = new File(download.file).length();
                    okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(download.url);
                    if (offset > 0) {
                        request.header("Range", "bytes=" + offset + "-");
                    }
                    Call call = client.newCall(request.build());
                    download.status = Status.DOWNLOADING;
                    calls.put(download.id, call);
                    executor.execute(() -> run(download, call, offset));
                }
            }
        }

        private void run(Download download, Call call, long offset) {
            Error error = null;
            Throwable throwable = null;
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    error = Error.REQUEST_NOT_SUCCESSFUL;
                    throwable = new IOException("HTTP " + response.code());
                } else {
                    write(download, call, response.body(), response.code() == 206 ? offset : 0);
                }
            } catch (IOException e) {
                error = Error.UNKNOWN_IO_ERROR;
                throwable = e;
            }
            synchronized (this) {
                if (calls.get(download.id) != call) {
                    return;
                }
                calls.remove(download.id);
                if (error == null) {
                    download.status = Status.COMPLETED;
                    post(download, FetchListener::onCompleted);
                } else {
                    final Error failure = error;
                    final Throwable cause = throwable;
                    download.status = Status.FAILED;
                    post(download, (listener, d) -> listener.onError(d, failure, cause));
                }
            }
            startQueued();
        }

        private void write(Download download, Call call, ResponseBody body, long offset) throws IOException {
            File file = new File(download.file);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long length = body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, offset > 0)) {
                synchronized (this) {
                    download.downloaded = offset;
                    download.total = length < 0 ? -1 : offset + length;
                }
                byte[] buffer = new byte[8192];
                long lastTime = System.nanoTime();
                long lastBytes = offset;
                boolean reported = false;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    synchronized (this) {
                        if (calls.get(download.id) != call) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        download.downloaded += n;
                        long now = System.nanoTime();
                        if (!reported || now - lastTime >= PROGRESS_INTERVAL_NS) {
                            final long bytesPerSecond = (download.downloaded - lastBytes) * 1_000_000_000L / Math.max(1, now - lastTime);
                            final long eta = download.total < 0 || bytesPerSecond == 0 ? -1
                                    : (download.total - download.downloaded) * 1000 / bytesPerSecond;
                            post(download, (listener, d) -> listener.onProgress(d, eta, bytesPerSecond));
                            lastTime = now;
                            lastBytes = download.downloaded;
                            reported = true;
                        }
                    }
                }
            }
        }

        /** Hands a snapshot of the download to each listener on the main looper. */
        private void post(Download download, Event event) {
            Download snapshot = download.copy();
            mainHandler.post(() -> {
                for (FetchListener listener : listeners) {
                    event.send(listener, snapshot);
                }
            });
        }
    }
}
