/*
 * Checks a version endpoint for a newer build, asks the user whether to update, then downloads the
 * package through the system DownloadManager and opens the installer. checkUpdate posts the
 * request, and its callback stores the server version and download URL in fields that the dialog,
 * download and install steps read later. The download file path comes from the server version, so
 * downloadApk can reuse a package that was already downloaded. Completion broadcasts reach
 * checkDownloadStatus only between registerReceiver and unregisterReceiver.
 */
package com.edu.networkschool.manager;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.edu.networkschool.notifier.DownNotifier;
import com.edu.networkschool.utils.SharedpreferncesUtil;
import com.edu.networkschool.utils.Utils;
import com.edu.networkschool.view.UpdateDialog;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * <pre>
 *     desc   : 版本更新管理类
 * </pre>
 */
public class UpdateManager {

    protected static final String TAG = "UpdateManager";
    /**
     * Set from the first data entry in checkUpdate and 0 until then. It names the download file,
     * is compared with the archive's versionCode, and keys the stored close time.
     */
    private int UpDataVersionsNo = 0;// 服务器上最新的版本
    /**
     * Set just before the dialog is shown and cleared to null when the user declines. downloadAPK
     * parses it, so a download needs a check that reached the dialog.
     */
    private String VersionsUrl;//下载地址
    private Activity activity;

    /**
     * True when the user asked for the check. Then an up-to-date toast is shown and the waiting
     * period after a decline is skipped.
     */
    private boolean isFromUser;

    private DownNotifier downNotifier;
    private DownloadManager downloadManager;
    /**
     * Id returned by the last enqueue. Every broadcast reads the status of this one task, so a
     * second download changes which task is watched.
     */
    private long mTaskId;
    /**
     * Handles download-complete and notification-click broadcasts once registerReceiver has run.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the manager that enqueued a download looks at its status.
            if (downloadManager != null) {
                checkDownloadStatus();
            }
        }
    };

    public UpdateManager(Activity activity, boolean isFromUser) {
        this.activity = activity;
        this.isFromUser = isFromUser;
        // init is called before getInstance. The instance is used only to cancel its notification
        // when the user declines.
        DownNotifier.init(activity);
        downNotifier = DownNotifier.getInstance();
    }

    /**
     * The request is posted asynchronously, so this method returns before any result arrives;
     * every later step runs in onSuccess.
     */
    public void checkUpdate() {

        String url = "http://api.tutor.example/Api/Common/GetVersions";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("actionType", "Common/GetVersions");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("result: " + result);
                try {
                    // The raw response passes through Utils.cutJson before parsing. A malformed
                    // body or a missing key throws JSONException, which is caught at the end, and
                    // nothing is shown.
                    String fieldJson = Utils.cutJson(result.toString());
                    JSONObject obj = new JSONObject(fieldJson);

                    // Only resultCode 1 with a non-empty data array goes on, and only the first
                    // array entry is read.
                    if (obj.getInt("resultCode") != 1) {
                        return;
                    }
                    JSONArray jsonArray = obj.getJSONArray("data");
                    if (jsonArray.length() <= 0)
                        return;
                    JSONObject object = (JSONObject) jsonArray.get(0);
                    UpDataVersionsNo = object.getInt("VersionsNo");
                    LogUtil.i("VersionsNo" + UpDataVersionsNo);
                    LogUtil.i("getVersionCode()" + getVersionCode());

                    // getVersionCode gives 0 on failure, so any positive server version then
                    // counts as newer. Example: installed 11 and server 12 goes on; installed 12
                    // and server 12 stops here.
                    if (getVersionCode() >= UpDataVersionsNo) {
                        // 版本不需要更新
                        if (isFromUser)
                            Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT)
                                    .show();
                        return;
                    }

                    // A missing or unparsable stored close time leaves 0, so the elapsed time is
                    // the whole clock value and the dialog is shown.
                    long closeTiming = 0;
                    try {
                        closeTiming = Long.valueOf(SharedpreferncesUtil
                                .getInstance()
                                .getCloseUpDataTimg(UpDataVersionsNo));
                    } catch (Exception e) {
                    }
                    // The decline handler stores System.currentTimeMillis, so the difference below
                    // is the milliseconds since this version was declined.
                    LogUtil.e("当前时间" + System.currentTimeMillis());
                    // 用户主动检查时直接提示；否则在用户取消更新后需间隔一段时间才再次提示
                    if (isFromUser
                            || System.currentTimeMillis() - closeTiming > 175680000L) {
                        String CurrentVersionMessage = object
                                .getString("CurrentVersionMessage");
                        String CurrentVersionTitle = object
                                .getString("CurrentVersionTitle");
                        // Empty title or message text gets a default, while a missing key throws
                        // and aborts the whole callback.
                        if (TextUtils.isEmpty(CurrentVersionMessage)) {
                            CurrentVersionMessage = "修复了部分BUG";
                        }
                        if (TextUtils.isEmpty(CurrentVersionTitle)) {
                            CurrentVersionTitle = "有新版本更新了";
                        }
                        // The URL is stored only on this path, the one that shows the dialog.
                        VersionsUrl = object.getString("VersionsUrl");
                        showDownloadDialog(CurrentVersionTitle,
                                CurrentVersionMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged; the user sees no message even when isFromUser
                // is true.
                Log.e(TAG, "onError" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e(TAG, "onCancelled" + cex.getMessage());
            }

            @Override
            public void onFinished() {
                Log.i(TAG, "onFinished");
            }
        });

        LogUtil.i("checkUpdate");
    }

    /**
     * 获取下载文件目录路径
     */
    private String getDownFilePath() {
        // This must match the directory and file name given to setDestinationInExternalFilesDir
        // in downloadAPK. For example, server version 12 gives TutorDao_12.apk, so a file from an
        // older version is never taken for the current one.
        return activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath()
                + "/TutorDao_" + UpDataVersionsNo
                + ".apk";
    }

    /**
     * Kept in a field so the click listeners can dismiss the dialog they belong to.
     */
    UpdateDialog dialog;

    /**
     * 获取当前版本号
     */
    private int getVersionCode() {
        // Reads the versionCode of the installed package, and 0 remains if the package lookup
        // fails.
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 显示下载提示
    private void showDownloadDialog(String title, String message) {

        // Each call replaces the field with a new dialog. The positive button starts download or
        // install, and the negative one records the decline.
        dialog = UpdateDialog.createDialog(activity);
        dialog.setTitile(title)
                .setMessage(message)
                .setPositiveButton(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // downloadApk reads VersionsUrl and UpDataVersionsNo, which checkUpdate
                        // set.
                        downloadApk();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (downNotifier != null)
                            downNotifier.cancel();
                        // Clearing the URL and saving the current time under this version number
                        // makes automatic checks for this version wait. A check with isFromUser
                        // true still shows the dialog.
                        VersionsUrl = null;
                        dialog.dismiss();
                        SharedpreferncesUtil.getInstance().setCloseUpDataTimg(
                                UpDataVersionsNo, System.currentTimeMillis());
                    }
                }).show();

    }

    /**
     * An existing file is reused only when its archive versionCode equals the server version.
     * Otherwise, including when getPackageArchiveInfo cannot parse TutorDao_12.apk, the file is
     * deleted and a fresh download is enqueued.
     */
    private void downloadApk() {
        // 下载最新的版本
        LogUtil.e("localFilePath" + getDownFilePath());
        LogUtil.e("VersionsUrl" + VersionsUrl);
        getDownFilePath();
        if (new File(getDownFilePath()).exists()) {
            if (isTheLast()) {// 服务器最新版本号和已下载安装包的版本号一样
                installApk();
            } else {// 服务器最新版本号和已下载安装包的版本号不一样
                new File(getDownFilePath()).delete();
                downloadAPK();
            }
        } else {
            downloadAPK();
        }
    }

    /**
     * 下载apk
     */
    public long downloadAPK() {

        //创建下载任务
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(VersionsUrl));

        // Enqueues VersionsUrl with the system DownloadManager into the same file that
        // getDownFilePath builds, and excludes roaming networks.
        request.setAllowedOverRoaming(false);//漫游网络是否可以下载

        //设置文件类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type comes from the URL's extension; for an unknown extension the lookup gives
        // null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(VersionsUrl));
        request.setMimeType(mimeString);

        //在通知栏中显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);

        //保存到应用外部存储的下载目录下
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "TutorDao_" + UpDataVersionsNo + ".apk");

        //设置通知标题
        request.setTitle("善见书法");
        // This call replaces the visibility set above, so the notification stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        //允许媒体扫描器扫描该文件
        request.allowScanningByMediaScanner();

        //在下载管理显示
        request.setVisibleInDownloadsUi(true);

        // Assigning downloadManager here lets the receiver and getDownStatus run; before the first
        // download it is null.
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        //加入下载队列，会得到一个id,关于下载的信息，可以通过query(DownloadManager.Query)方法获取
        mTaskId = downloadManager.enqueue(request);

        Log.i(TAG, "任务ID" + mTaskId);
        // The returned id is also kept in mTaskId for the completion check.
        return mTaskId;
    }

    /**
     * 已下载安装包的版本号是否与服务器最新版本号一样
     */
    private boolean isTheLast() {
        // Reads the downloaded archive's versionCode. It returns false when the file cannot be
        // parsed as a package, which makes downloadApk download again.
        PackageManager pm = activity.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(
                getDownFilePath(),
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            String packageName = appInfo.packageName; // 得到安装包名称
            String version = info.versionName;
            int versionCode = info.versionCode;
            Log.e(TAG, "packageName" + packageName);
            Log.e(TAG, "versionCode" + versionCode);
            Log.e(TAG, "versionName" + version);
            return versionCode == UpDataVersionsNo;
        }
        return false;
    }

    /**
     * 检查下载任务情况
     */
    private void checkDownloadStatus() {
        // Paused and pending fall through to the running case's break, so only a successful status
        // installs, and failed or unknown statuses do nothing. A notification click after
        // completion also reaches the successful branch and opens the installer again.
        int status = getDownStatus(mTaskId);
        switch (status) {
            case DownloadManager.STATUS_PAUSED://下载暂停
                Log.i(TAG, ">>>下载暂停");
            case DownloadManager.STATUS_PENDING://下载延迟
                Log.i(TAG, ">>>下载延迟");
            case DownloadManager.STATUS_RUNNING://正在下载
                Log.i(TAG, ">>>正在下载");
                break;
            case DownloadManager.STATUS_SUCCESSFUL://下载完成
                Log.i(TAG, ">>>下载完成");
                installApk();
                break;
            default:
                break;
        }
    }

    /**
     * 获取下载状态
     *
     * @param taskId
     * @return
     */
    public int getDownStatus(long taskId) {
        // Paused is the default when the id has no row, and checkDownloadStatus treats that as no
        // action. Requires downloadManager, which downloadAPK sets.
        int statusCode = DownloadManager.STATUS_PAUSED;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(taskId);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            statusCode = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        }
        c.close();
        return statusCode;
    }

    /**
     * 注册下载的广播接收器
     */
    public void registerReceiver() {
        // Completion and notification-click actions both go to checkDownloadStatus. Registration
        // must happen before the download finishes for the install to start by itself.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        activity.registerReceiver(receiver, intentFilter);
    }

    /**
     * 反注册接收器广播
     */
    public void unregisterReceiver() {
        // Android throws IllegalArgumentException when unregistering a receiver that was never
        // registered, so this must follow registerReceiver.
        if (activity != null && receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    /**
     * 安装包的包名与签名是否与当前应用一致
     */
    private boolean isSignedAsCurrentApp(String path) {
        // Accepts an archive only if its package name equals this app's and its signature set
        // equals the installed one; containsAll in both directions ignores order. Any null, an
        // empty archive list or a failed lookup returns false.
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !activity.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo current = pm.getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] archiveSigs = archive.signatures;
            Signature[] currentSigs = current.signatures;
            if (currentSigs == null || archiveSigs.length == 0) {
                return false;
            }
            return Arrays.asList(currentSigs).containsAll(Arrays.asList(archiveSigs))
                    && Arrays.asList(archiveSigs).containsAll(Arrays.asList(currentSigs));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk() {
        // Works only on the file for the current server version, and a missing file does nothing.
        // An archive that fails the signature check is deleted and no installer opens.
        File file = new File(getDownFilePath());
        if (file.exists()) {
            if (!isSignedAsCurrentApp(file.getPath())) {
                Log.e(TAG, "安装包签名与当前应用不一致");
                file.delete();
                return;
            }
            // The installer is opened with a file scheme URI built from the raw path.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(
                    Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }

}
