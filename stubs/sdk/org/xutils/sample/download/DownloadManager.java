// Stand-in for the xUtils sample download module (org.xutils.sample.download, not part of the
// xUtils library): downloads a URL into a file with x.http() and hands each step to the holder.
// Downloads are not recorded in a database.
package org.xutils.sample.download;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** label names the download in the original module's records, which this one does not keep. */
    public void startDownload(String url, String label, String savePath, boolean autoResume,
            boolean autoRename, final DownloadViewHolder viewHolder) throws DbException {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        params.setAutoResume(autoResume);
        params.setAutoRename(autoRename);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                viewHolder.onWaiting();
            }

            @Override
            public void onStarted() {
                viewHolder.onStarted();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                viewHolder.onLoading(total, current);
            }

            @Override
            public void onSuccess(File result) {
                viewHolder.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                viewHolder.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                viewHolder.onCancelled(cex);
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
