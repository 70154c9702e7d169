// Stand-in for the xUtils sample download module (org.xutils.sample.download, not part of the
// xUtils library): receives the progress and result of one download from DownloadManager.
package org.xutils.sample.download;

import android.view.View;

import org.xutils.common.Callback;

import java.io.File;

public abstract class DownloadViewHolder {
    /** view and downloadInfo may be null; the app passes null for both. */
    public DownloadViewHolder(View view, DownloadInfo downloadInfo) {
    }

    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
