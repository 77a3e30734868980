/*
 * Process-wide singleton that starts file downloads and fans each task's listener callbacks out to
 * every registered DownloadStatusUpdater. Each call creates one task tagged with its URL, and
 * updaters match events to their own items by that tag. pending and progress both go through
 * progressing, which also triggers update; paused and error trigger update alone. completed calls
 * complete on each updater and logs that updater's checked failures, so the loop goes on to the
 * rest.
 */
package com.lanviza.live.down;

import com.lanviza.live.utils.ALog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.qzx.tv.library_http.exception.MD5Exception;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts FileDownloader tasks tagged with their URL and forwards every task's events to all
 * registered updaters (each updater filters by tag itself).
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    /**
     * Created eagerly at class load; getImpl always returns this same instance.
     */
    private static final DownloadManager instance = new DownloadManager();
    // blockComplete arrives on a worker thread while updaters are added on the main thread.
    private final List<DownloadStatusUpdater> updaterList = new CopyOnWriteArrayList<>();

    /**
     * Shared by every task from startDownLoad; each callback visits the updaters in the order they
     * were added.
     */
    private final FileDownloadListener listener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A pending task is reported like progress, so updaters get its byte counts through
            // progressing and then a refresh through update.
            progressing(task, soFarBytes, totalBytes);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            for (DownloadStatusUpdater updater : updaterList) {
                // Passes the task's tag, which is the URL set in startDownLoad, cast to String.
                // Updaters are told only when a task starts, so an updater added later never gets
                // bindTag for a task that is already running.
                updater.bindTag(task, (String) task.getTag());
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            progressing(task, soFarBytes, totalBytes);
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            // Runs on the worker thread noted at updaterList, so updater work done here must not
            // touch views directly.
            for (DownloadStatusUpdater updater : updaterList) {
                updater.blockComplete(task);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            for (DownloadStatusUpdater updater : updaterList) {
                // Only FileNotFoundException and MD5Exception are caught and logged here, which
                // lets the loop move on to the next updater.
                try {
                    updater.complete(task);
                } catch (FileNotFoundException | MD5Exception e) {
                    ALog.e(TAG, "complete " + task.getTag() + " " + e);
                }
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A pause gives updaters no byte counts, only a state refresh through update.
            update(task);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            ALog.e(TAG, "error " + task.getTag() + " " + e);
            // After logging, an error is reported like a pause, through update only; updaters read
            // the failed state from the task.
            update(task);
        }

        // Warnings reach no updater.
        @Override
        protected void warn(BaseDownloadTask task) {
        }

        private void progressing(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            for (DownloadStatusUpdater updater : updaterList) {
                updater.progressing(task, soFarBytes, totalBytes);
            }
            // All updaters get progressing before any of them gets update.
            update(task);
        }

        private void update(BaseDownloadTask task) {
            for (DownloadStatusUpdater updater : updaterList) {
                updater.update(task);
            }
        }
    };

    private DownloadManager() {
    }

    public static DownloadManager getImpl() {
        return instance;
    }

    /**
     * Builds and starts a new task on every call. The URL doubles as the tag, so two calls with
     * the same URL produce tags that updaters cannot tell apart.
     */
    public void startDownLoad(String url, String path) {
        FileDownloader.getImpl().create(url).setPath(path).setTag(url).setListener(listener).start();
    }

    /**
     * The list keeps duplicates and DownloadManager only offers adding, so an updater added twice
     * gets every event twice, and any added updater stays referenced by the singleton.
     */
    public void addUpdater(DownloadStatusUpdater updater) {
        updaterList.add(updater);
    }

    /**
     * Callbacks each observer implements; complete may throw FileNotFoundException or
     * MD5Exception, which the listener logs for that updater.
     */
    public interface DownloadStatusUpdater {
        void blockComplete(BaseDownloadTask task);

        void update(BaseDownloadTask task);

        void progressing(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void complete(BaseDownloadTask task) throws FileNotFoundException, MD5Exception;

        void bindTag(BaseDownloadTask task, String tag);
    }
}
