/*
 * Downloads an update APK on a worker thread, then launches the system installer from the
 * activity's handler thread. Mode 0 downloads apkUrl into file while a TvWsHandler receives
 * progress, then posts a new instance of this class with mode 1; any other mode hides the download
 * progress bar, re-enables the update button labelled for reinstalling that version, and opens the
 * file through a FileProvider content URI. The two steps must run in this order, because the
 * install step reads the file that the download wrote.
 */
package app.tv;

import androidx.core.content.FileProvider;

import java.io.File;

import site.sysavex.tv.TvMainActivity;

public final class ApkInstallTask implements Runnable {
    public final int mode;
    public final site.sysavex.tv.TvMainActivity activity;
    public final AppVersionInfo apkInfo;
    public final File file;

    public ApkInstallTask(TvMainActivity activity, AppVersionInfo apkInfo, File file, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
        this.apkInfo = apkInfo;
        this.file = file;
    }

    @Override
    public final void run() {
        AppVersionInfo appVersionInfo = this.apkInfo;
        File file = this.file;
        site.sysavex.tv.TvMainActivity activity = this.activity;
        switch (mode) {
            case 0:
                try {
                    ApiClient api = activity.api;
                    if (api == null) {
                        runtime.AppLog.uninitialized("api");
                        throw null;
                    }
                    // downloadApk blocks until the file is written; if it throws, the install step
                    // is never posted and error toast mode 3 appears instead.
                    api.downloadApk(appVersionInfo.apkUrl, file, new TvWsHandler(activity, 3));
                    // Reposting with mode 1 moves the view changes and the installer launch onto
                    // the handler thread.
                    activity.handler.post(new ApkInstallTask(activity, appVersionInfo, file, 1));
                } catch (Exception e) {
                    activity.handler.post(new MainErrorToastTask(activity, e, 3));
                }
                return;
            default:
                android.view.View view = activity.pbApkDownload;
                if (view == null) {
                    runtime.AppLog.uninitialized("pbApkDownload");
                    throw null;
                }
                view.setVisibility(8);
                android.view.View view2 = activity.btnCheckApkUpdate;
                if (view2 == null) {
                    runtime.AppLog.uninitialized("btnCheckApkUpdate");
                    throw null;
                }
                // The button is re-enabled before the installer opens, so the user can retry if
                // launching fails.
                view2.setEnabled(true);
                android.widget.TextView textView = activity.btnCheckApkUpdate;
                if (textView == null) {
                    runtime.AppLog.uninitialized("btnCheckApkUpdate");
                    throw null;
                }
                textView.setText("Cài đặt lại v".concat(appVersionInfo.versionName));
                // The authority string must match a FileProvider configured for the app, and file
                // must lie in one of that provider's paths, or getUriForFile throws.
                android.net.Uri build = FileProvider.getUriForFile(activity, "site.sysavex.tv.fileprovider", file);
                runtime.AppLog.checkNotNullExpressionValue("getUriForFile(...)", build);
                android.content.Intent intent = new android.content.Intent("android.intent.action.VIEW");
                // The package-archive MIME type is what lets the system installer handle the VIEW
                // intent.
                intent.setDataAndType(build, "application/vnd.android.package-archive");
                intent.addFlags(268435457);
                // A failure to start the installer is shown as a toast with the exception message,
                // and the task does not retry.
                try {
                    activity.startActivity(intent);
                } catch (Exception e2) {
                    android.content.Context context2 = activity;
                    android.widget.Toast.makeText(context2, "Không mở được trình cài đặt APK: " + e2.getMessage(), 1).show();
                }
                return;
        }
    }
}
