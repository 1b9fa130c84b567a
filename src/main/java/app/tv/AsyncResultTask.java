/*
 * Carries one of three follow-ups for the main screen, chosen by mode: polling a TV sign-in code,
 * applying the result of an app update check, or reporting that check's failure. Mode 0 makes a
 * network call and posts its outcome through the activity's handler, which suits a worker thread.
 * Modes 1 and 2 change views and show toasts directly, so they have to run on the UI thread. The
 * notify flag adds a visible step to each mode: a delayed status hide, an immediate download, or a
 * toast.
 */
package app.tv;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import app.bradelio.TvSession;
import runtime.AppLog;
import site.sysavex.tv.R;
import site.sysavex.tv.TvMainActivity;

public final class AsyncResultTask implements Runnable {
    public final int mode;
    public final TvMainActivity activity;
    /**
     * Holds a String code for mode 0, an AppVersionInfo for mode 1, or an Exception for any other
     * mode. run casts without checking, so mode and payload must match.
     */
    public final Object payload;
    public final boolean notify;

    public AsyncResultTask(TvMainActivity activity, Object payload, boolean notify, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
        this.notify = notify;
    }

    /**
     * Shortcut for the failure case: it fixes mode to 2 so the default branch receives the
     * Exception.
     */
    public AsyncResultTask(TvMainActivity activity, boolean notify, Exception error) {
        this.mode = 2;
        this.activity = activity;
        this.notify = notify;
        this.payload = error;
    }

    @Override
    public final void run() {
        Object payload = this.payload;
        boolean notify = this.notify;
        TvMainActivity tvMainActivity = this.activity;
        switch (this.mode) {
            case 0:
                String code = (String) payload;
                String lastPlayedUrl = TvMainActivity.lastPlayedUrl;
                try {
                    ApiClient apiClient = tvMainActivity.api;
                    if (apiClient == null) {
                        AppLog.throwUninitialized("api");
                        throw null;
                    }
                    AppLog.checkNotNullParameter("code", code);
                    JSONObject json = ApiClient.getJson(apiClient, "/api/tv-auth/poll/".concat(ApiClient.urlEncode(code)), null, null, 6);
                    // A reply without a status is read as PENDING. That matches no case below and
                    // ends like any unfinished poll.
                    String status = json.optString("status", "PENDING");
                    if (status != null) {
                        // Cases are matched by string hash first and each one confirms with
                        // equals, so a colliding status breaks out instead of acting.
                        switch (status.hashCode()) {
                            case -591252731:
                                if (!status.equals("EXPIRED")) {
                                    break;
                                } else {
                                    // EXPIRED and CONSUMED both post the same AuthExpiredTask and
                                    // return without the delayed status hide.
                                    tvMainActivity.handler.post(new MainUiTask(tvMainActivity, 0));
                                    return;
                                }
                            case 214856680:
                                if (!status.equals("CONSUMED")) {
                                    break;
                                } else {
                                    tvMainActivity.handler.post(new MainUiTask(tvMainActivity, 0));
                                    return;
                                }
                            case 1967871671:
                                if (status.equals("APPROVED")) {
                                    // A missing token or user object throws JSONException. The
                                    // catch below swallows it, so the approval is then treated
                                    // like a pending poll.
                                    String token = json.getString("token");
                                    AppLog.checkNotNull(token);
                                    JSONObject userJson = json.getJSONObject("user");
                                    AppLog.checkNotNullExpressionValue("getJSONObject(...)", userJson);
                                    // The parsed user goes through refreshAccountIfVip with the
                                    // new token before anything is saved. The returned profile is
                                    // what gets stored and shown.
                                    UserProfile profile = tvMainActivity.attemptAutoRedeemLocalVip(token, UserProfile.fromJson(userJson));
                                    TvSession tvSession = tvMainActivity.prefs;
                                    if (tvSession != null) {
                                        // The session is saved before the local VIP code and
                                        // before AuthResultTask is posted, so that task runs after
                                        // prefs already hold the token.
                                        tvSession.saveActiveSession(token, profile);
                                        String vipCode = profile.vipCode;
                                        // An empty VIP code leaves the locally stored code
                                        // untouched.
                                        if (vipCode.length() > 0) {
                                            TvSession tvSession2 = tvMainActivity.prefs;
                                            if (tvSession2 != null) {
                                                tvSession2.setLocalVipCode(vipCode);
                                            } else {
                                                AppLog.throwUninitialized("prefs");
                                                throw null;
                                            }
                                        }
                                        tvMainActivity.handler.post(new AuthResultTask(tvMainActivity, profile, 1));
                                        return;
                                    }
                                    // A null prefs throws inside the try and is swallowed like any
                                    // other failure.
                                    AppLog.throwUninitialized("prefs");
                                    throw null;
                                }
                                break;
                        }
                    }
                } catch (Exception unused) {
                }
                // Reached for PENDING, unknown statuses and every failure. With notify, the status
                // line is hidden 2000 ms later via statusHideTask.
                if (notify) {
                    tvMainActivity.handler.postDelayed(tvMainActivity.refreshTask, 2000L);
                    return;
                }
                return;
            case 1:
                AppVersionInfo appVersionInfo = (AppVersionInfo) payload;
                // Stored first, so the activity keeps the result even if a missing view ends this
                // branch with a throw.
                tvMainActivity.apkUpdateInfo = appVersionInfo;
                View view = tvMainActivity.btnCheckApkUpdate;
                if (view == null) {
                    AppLog.throwUninitialized("btnCheckApkUpdate");
                    throw null;
                }
                // The button is re-enabled in every outcome of mode 1.
                view.setEnabled(true);
                // 6 is the version code of this build
                if (appVersionInfo.versionCode > 6 && appVersionInfo.apkAvailable) {
                    // Both conditions are needed: a newer versionCode without an APK, e.g. 7 with
                    // apkAvailable false, takes the up-to-date branch below.
                    TextView textView = tvMainActivity.btnHdrUpdate;
                    if (textView == null) {
                        AppLog.throwUninitialized("btnHdrUpdate");
                        throw null;
                    }
                    textView.setVisibility(0);
                    TextView textView2 = tvMainActivity.btnHdrUpdate;
                    if (textView2 == null) {
                        AppLog.throwUninitialized("btnHdrUpdate");
                        throw null;
                    }
                    String versionName = appVersionInfo.versionName;
                    // The same versionName feeds the header button, the dialog title and the
                    // action button label.
                    textView2.setText("Cập nhật v".concat(versionName));
                    TextView textView3 = tvMainActivity.tvUpdateTitle;
                    if (textView3 == null) {
                        AppLog.throwUninitialized("tvUpdateTitle");
                        throw null;
                    }
                    textView3.setText("Có bản mới: SysaVex TV v".concat(versionName));
                    TextView textView4 = tvMainActivity.tvUpdateDesc;
                    if (textView4 == null) {
                        AppLog.throwUninitialized("tvUpdateDesc");
                        throw null;
                    }
                    String releaseNotes = appVersionInfo.releaseNotes;
                    // Empty release notes are replaced with a fixed install hint, so the
                    // description is never blank.
                    if (releaseNotes.length() == 0) {
                        releaseNotes = "Nhấn nút bên phải để tải và cài đặt.";
                    }
                    textView4.setText(releaseNotes);
                    TextView textView5 = tvMainActivity.btnCheckApkUpdate;
                    if (textView5 == null) {
                        AppLog.throwUninitialized("btnCheckApkUpdate");
                        throw null;
                    }
                    textView5.setText("Tải & Cài v".concat(versionName));
                    View view2 = tvMainActivity.btnCheckApkUpdate;
                    if (view2 == null) {
                        AppLog.throwUninitialized("btnCheckApkUpdate");
                        throw null;
                    }
                    view2.setBackgroundResource(R.drawable.tv_btn_primary_bg);
                    TextView textView6 = tvMainActivity.btnCheckApkUpdate;
                    if (textView6 == null) {
                        AppLog.throwUninitialized("btnCheckApkUpdate");
                        throw null;
                    }
                    textView6.setTextColor(-1);
                    if (notify) {
                        // With notify, the download starts at once instead of waiting for another
                        // press.
                        tvMainActivity.startApkDownload(appVersionInfo);
                        return;
                    }
                    return;
                } else {
                    // Hiding the header button also clears one left visible by an earlier positive
                    // check.
                    View view3 = tvMainActivity.btnHdrUpdate;
                    if (view3 == null) {
                        AppLog.throwUninitialized("btnHdrUpdate");
                        throw null;
                    }
                    view3.setVisibility(8);
                    TextView textView7 = tvMainActivity.btnCheckApkUpdate;
                    if (textView7 == null) {
                        AppLog.throwUninitialized("btnCheckApkUpdate");
                        throw null;
                    }
                    textView7.setText("Kiểm tra lại");
                    if (notify) {
                        // The up-to-date toast appears only when notify is set; otherwise only the
                        // button label changes.
                        Toast.makeText(tvMainActivity, "Bạn đang dùng bản mới nhất v2.2.2", 0).show();
                        return;
                    }
                    return;
                }
            default:
                // Failure path: the button is restored to its enabled original label, so the check
                // can be retried.
                View view4 = tvMainActivity.btnCheckApkUpdate;
                if (view4 == null) {
                    AppLog.throwUninitialized("btnCheckApkUpdate");
                    throw null;
                }
                view4.setEnabled(true);
                TextView textView8 = tvMainActivity.btnCheckApkUpdate;
                if (textView8 == null) {
                    AppLog.throwUninitialized("btnCheckApkUpdate");
                    throw null;
                }
                textView8.setText("Kiểm tra & Cài bản mới");
                if (notify) {
                    // The exception message is shown only with notify; otherwise the failure is
                    // silent apart from the button reset.
                    Toast.makeText(tvMainActivity, "Không kiểm tra được bản cập nhật: " + ((Exception) payload).getMessage(), 0).show();
                    return;
                }
                return;
        }
    }
}
