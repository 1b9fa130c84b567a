/*
 * Drives the main TV screen: a tabbed shell for continue watching, bookmarks, cast pairing and
 * account, whose views are looked up once in onCreate and later refreshed by the render and load
 * methods. Network and disk work goes to task objects run on one shared cached thread pool. The
 * main-thread Handler holds delayed runnables such as refreshTask and the auth polling runnable.
 * The sign-in, VIP purchase and APK update flows share mutable holder objects between a dialog,
 * its listeners and background tasks. The WebSocket follows onStart/onStop, the pool is shut down
 * in onDestroy, and openPlayer packs playback state into an Intent for TvPlayerActivity.
 */
package site.sysavex.tv;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.graphics.drawable.DrawableCompat;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lists.CharFormat;
import kotlin.collections.CollectionsKt;
import collections.ListHelper;

import kotlin.jvm.internal.Ref;
import runtime.ResultBox;

import strings.StringHelper;
import runtime.AppLog;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

import app.tv.TvWsHandler;
import app.tv.ApiClient;
import app.tv.ApiTask;
import app.tv.ApkInstallTask;
import app.tv.AppGlobals;
import app.tv.AppVersionInfo;
import app.tv.AsyncResultTask;
import app.tv.DialogClickListener;
import app.tv.CatalogClickListener;
import app.tv.CatalogMovieAdapter;
import app.tv.DialogDismissListener;
import app.tv.DismissClickListener;
import app.tv.MovieListAdapter;
import app.tv.ResendTimer;
import app.tv.OtpSendClickListener;
import app.tv.PairingTask;
import app.tv.PlansLoadTask;
import app.tv.ItemClickListener;
import app.tv.RegenQrClickListener;
import app.tv.SavedTvProfile;
import app.tv.SessionSelectClickListener;
import app.tv.SubmitClickListener;
import app.tv.TvSearchEditorListener;
import app.tv.UserProfile;
import app.tv.VideoResolveTask;
import app.tv.ViewClickListener;
import app.tv.DismissSaveListener;
import app.tv.VipInfo;
import app.tv.PairSocketClient;
import app.tv.MainUiTask;
import app.tv.TvMainTask;

import app.bradelio.TvSession;

/**
 * All view fields are null until onCreate assigns them, so none of the render or load methods may
 * run before onCreate has finished its findViewById calls.
 */
public final class TvMainActivity extends AppCompatActivity {
    public static String lastPlayedUrl = "";
    public static long lastPlayedTimeMs;
    public PairSocketClient wsManager;
    public LinearLayout llSavedProfiles;
    public MovieListAdapter historyAdapter;
    public TextView tvUpdateTitle;
    public TextView tvUpdateDesc;
    public Button btnCheckApkUpdate;
    public TextView tvHdrVer;
    public ProgressBar pbApkDownload;
    public Button btnHdrUpdate;
    /**
     * Tab index set by selectTab: 0 continue watching, 1 bookmarks, 2 cast, 3 account, 4 catalog.
     * onResume reloads the library only for 0 and 1.
     */
    public int currentTab;
    public TextView tvHdrPairPill;
    /**
     * Null when no account is loaded. renderAccountState and renderSavedProfiles branch on null,
     * and onCreate seeds it from the cached account before the first render.
     */
    public UserProfile accountState;
    public Button btnHdrAccount;
    public AppVersionInfo apkUpdateInfo;
    public Button navCatalog;
    public boolean reloadPending;
    public Button navContinue;
    public Dialog authDialog;
    public Button navBookmarks;
    /**
     * Together with lastPairAttemptMs, this is the throttle state for requestDevicePairing.
     * checkLoginStatus clears it on its early exits and onStop clears it, so a pairing request can
     * go out again as soon as the activity restarts.
     */
    public boolean pairingInFlight;
    public Button navCast;
    public long lastPairAttemptMs;
    public Button navAccount;
    public TextView tvRailWsStatus;
    public LinearLayout stageCatalog;
    public int catalogPage;
    public LinearLayout stageLibrary;
    public LinearLayout stageCast;
    public ScrollView stageAccount;
    public Button btnTvCatSrcAll;
    public Button btnTvCatCh1;
    public Button btnTvCatCh2;
    public Button btnTvCatCh3;
    public Button btnTvCatCh4;
    public Button btnTvCatSync;
    public EditText etTvCatSearch;
    public Button btnTvCatSearch;
    public RecyclerView rvTvCatalog;
    public Button btnTvCatLoadMore;
    public CatalogMovieAdapter catalogAdapter;
    public TextView tvStageTitle;
    public Button btnLibRefresh;
    public LinearLayout libEmptyBox;
    public TextView tvLibEmptyMsg;
    public Button btnEmptyLogin;
    public Button btnEmptyCast;
    public RecyclerView rvHistory;
    public ImageView ivCastQr;
    public TextView tvCastCodeBig;
    public Button btnRegenPair;
    public EditText etDirectUrl;
    public Button btnPlayDirectUrl;
    public TextView tvDirectUrlStatus;
    public TextView tvAccSummaryTitle;
    public TextView tvAccVipStatus;
    public TextView tvAccWatchlistStatus;
    public TextView tvAccReferralInfo;
    public Button btnAccOpenAuth;
    public Button btnAccBindVip;
    public Button btnAccBuyVip;
    public Button btnAccToggleAutonext;
    public TvSession prefs;
    public Button btnAccLogout;
    public ApiClient api;
    public Button btnAccDeleteAccount;
    /**
     * Every background task in this class runs here. onDestroy calls shutdownNow, after which
     * execute throws RejectedExecutionException, so nothing may be submitted once the activity is
     * destroyed.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so runnables posted here may touch views. cancelAuthPolling and
     * onStop remove pending runnables from it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String currentSource = "";
    public String searchQuery = "";
    /**
     * onStop removes any pending post of this runnable from handler, so it cannot run while the
     * activity is stopped.
     */
    public final Runnable refreshTask = new MainUiTask(this, 6);

    public static final void regenerateAuthQr(TextView statusView, TvMainActivity activity, ResultBox authSession,
            TextView codeView, ImageView qrView, ResendTimer countdown) {
        // The status text is set before the task is queued, so the user sees the waiting message
        // while AuthQrTask works on the pool thread.
        statusView.setText("\u0110ang t\u1ea1o m\u00e3 QR m\u1edbi...");
        // Uses the same pair code that renderPairCode shows on the cast tab, taken from prefs
        // rather than created per dialog.
        String pairCode = activity.prefs.getOrCreatePairCode();
        PairingTask qrTask = new PairingTask(activity, pairCode, authSession, codeView, qrView, statusView, countdown);
        activity.executor.execute(qrTask);
    }

    public static final void applyAuthMode(Ref.IntRef authMode, LinearLayout otpRow, EditText displayField,
            EditText referralField, EditText vipField, EditText passwordField, TextView errorView,
            Button submitButton, Button loginButton, Button registerButton, Button forgotButton, int mode) {
        // Stored in the shared AuthMode holder, so the submit and OTP listeners built in
        // showAuthDialog read the mode chosen most recently.
        authMode.element = mode;
        boolean register = mode == 1;
        boolean forgot = mode == 2;
        // The OTP row is shown only for register (1) and forgot (2). For example, mode 2 shows the
        // OTP row, hides the display, referral and VIP fields, and switches the password hint and
        // submit text to their forgot variants.
        otpRow.setVisibility(!register && !forgot ? 8 : 0);
        displayField.setVisibility(register ? 0 : 8);
        referralField.setVisibility(register ? 0 : 8);
        vipField.setVisibility(register ? 0 : 8);
        passwordField.setHint(forgot ? "M\u1eadt kh\u1ea9u m\u1edbi (>= 6 k\u00fd t\u1ef1)"
                : "M\u1eadt kh\u1ea9u (>= 6 k\u00fd t\u1ef1)");
        // The error text is hidden on every mode switch, so a message left over from another mode
        // never stays on screen.
        errorView.setVisibility(8);
        // The nested ternary picks one submit label per mode. Any value other than 1 or 2 gets the
        // login label.
        submitButton.setText(mode != 1
                ? mode != 2 ? "\u0110\u0103ng nh\u1eadp ngay"
                : "\u0110\u1ed5i m\u1eadt kh\u1ea9u & \u0110\u0103ng nh\u1eadp"
                : "X\u00e1c th\u1ef1c & T\u1ea1o t\u00e0i kho\u1ea3n");
        // Only the button whose mode matches gets the primary background and white (-1) text,
        // while the other two get the plain background and gray text. A mode outside 0..2
        // highlights none of them.
        loginButton.setBackgroundResource(mode == 0 ? R.drawable.tv_btn_primary_bg : R.drawable.tv_btn_bg);
        loginButton.setTextColor(mode == 0 ? -1 : Color.parseColor("#A1A1AA"));
        registerButton.setBackgroundResource(mode == 1 ? R.drawable.tv_btn_primary_bg : R.drawable.tv_btn_bg);
        registerButton.setTextColor(mode == 1 ? -1 : Color.parseColor("#A1A1AA"));
        forgotButton.setBackgroundResource(mode == 2 ? R.drawable.tv_btn_primary_bg : R.drawable.tv_btn_bg);
        forgotButton.setTextColor(mode != 2 ? Color.parseColor("#A1A1AA") : -1);
    }

    public static final int pxFromDp(TvMainActivity activity, int dp) {
        // Truncates toward zero. With density 1.5, 22 dp gives 33 px and 1 dp gives 1 px. Its body
        // is identical to dpToPx.
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    public static final int dpToPx(TvMainActivity activity, int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    /** dpToPx under the name the main-screen click handler calls it by. */
    public static final int dp(TvMainActivity activity, int dp) {
        return dpToPx(activity, dp);
    }

    public static final GradientDrawable roundedBackground(TvMainActivity activity, String fillColor,
            String strokeColor, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException for a malformed color string, so both
        // color arguments must be valid "#RRGGBB" or "#AARRGGBB" values.
        drawable.setColor(Color.parseColor(fillColor));
        // The stroke is always 1 dp wide. Only the corner radius varies with radiusDp.
        drawable.setStroke(dpToPx(activity, 1), Color.parseColor(strokeColor));
        drawable.setCornerRadius(dpToPx(activity, radiusDp));
        return drawable;
    }

    public static final void cancelAuthPolling(Ref.BooleanRef polling, ResultBox pendingRunnable, TvMainActivity activity) {
        // The flag is cleared first, so polling code that checks polling.active stops even when no
        // runnable is pending.
        polling.element = false;
        Runnable runnable = (Runnable) pendingRunnable.value;
        if (runnable != null) {
            // Removes only this exact Runnable instance. Nulling the box afterwards makes a second
            // call a harmless no-op.
            activity.handler.removeCallbacks(runnable);
        }
        pendingRunnable.value = null;
    }

    /** cancelAuthPolling under the name the payment dialog's listeners and tasks call it by. */
    public static final void cancelPendingTask(Ref.BooleanRef polling, ResultBox pendingRunnable, TvMainActivity activity) {
        cancelAuthPolling(polling, pendingRunnable, activity);
    }

    // Each set bit in defaultsMask makes the matching parameter fall back to its default value.
    public static void openPlayer(TvMainActivity activity, String videoUrl, String pageUrl, String referer,
            String title, String videoKind, String youtubeId, boolean needsProxy, double startTimeSec,
            String seriesInfoJson, boolean isBookmarked, String seriesKey, Double lastEpNum, String lastEpLabel,
            String castSessionId, String castSessionToken, String castAccessKey, String targetLang,
            String transStyle, String transMode, String initialError, int defaultsMask) {
        // Each bit replaces one argument with a default. playHlsStream passes 2096640 (0x1FFE00),
        // which sets bits 0x200 through 0x100000. That keeps kind "hls" (0x10 is clear), forces
        // bookmarked false, clears the key, episode, cast fields and error, reads language, style
        // and mode from prefs, and, because 0x80000 is set, sends open_server_drawer as false.
        String kind = (defaultsMask & 0x10) != 0 ? "" : videoKind;
        boolean bookmarked = (defaultsMask & 0x200) != 0 ? false : isBookmarked;
        String key = (defaultsMask & 0x400) != 0 ? "" : seriesKey;
        Double episodeNum = (defaultsMask & 0x800) != 0 ? null : lastEpNum;
        String episodeLabel = (defaultsMask & 0x1000) != 0 ? "" : lastEpLabel;
        String sessionId = (defaultsMask & 0x2000) != 0 ? "" : castSessionId;
        String sessionToken = (defaultsMask & 0x4000) != 0 ? "" : castSessionToken;
        String accessKey = (0x8000 & defaultsMask) != 0 ? "" : castAccessKey;
        String lang;
        if ((0x10000 & defaultsMask) != 0) {
            // Falls back to "en" when the stored value is missing or null.
            lang = ((SharedPreferences) activity.prefs.delegate).getString("target_lang", "en");
            if (lang == null) {
                lang = "en";
            }
        } else {
            lang = targetLang;
        }
        String style;
        if ((0x20000 & defaultsMask) != 0) {
            SharedPreferences sharedPreferences = (SharedPreferences) activity.prefs.delegate;
            // Same pattern as the language: the stored trans_style wins unless it is null,
            // otherwise "xianxia". trans_mode below does the same with "fast".
            style = "xianxia";
            String stored = sharedPreferences.getString("trans_style", "xianxia");
            if (stored != null) {
                style = stored;
            }
        } else {
            style = transStyle;
        }
        String mode;
        if ((defaultsMask & 0x40000) != 0) {
            SharedPreferences sharedPreferences = (SharedPreferences) activity.prefs.delegate;
            mode = "fast";
            String stored = sharedPreferences.getString("trans_mode", "fast");
            if (stored != null) {
                mode = stored;
            }
        } else {
            mode = transMode;
        }
        // This bit works the other way round from the others: the drawer opens only when the bit
        // is clear, and no parameter feeds this value.
        boolean openServerDrawer = (defaultsMask & 0x80000) == 0;
        String error = (defaultsMask & 0x100000) != 0 ? "" : initialError;
        Intent intent = new Intent(activity, TvPlayerActivity.class);
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("page_url", pageUrl);
        intent.putExtra("referer", referer);
        intent.putExtra("title", title);
        intent.putExtra("video_kind", kind);
        intent.putExtra("youtube_id", youtubeId);
        intent.putExtra("needs_proxy", needsProxy);
        intent.putExtra("start_time_sec", startTimeSec);
        intent.putExtra("series_info_json", seriesInfoJson);
        intent.putExtra("is_bookmarked", bookmarked);
        intent.putExtra("series_key", key);
        // The extra is left out entirely when there is no episode number, so the player sees no
        // last_ep_num key rather than a 0.
        if (episodeNum != null) {
            intent.putExtra("last_ep_num", episodeNum.doubleValue());
        }
        intent.putExtra("last_ep_label", episodeLabel);
        intent.putExtra("cast_session_id", sessionId);
        intent.putExtra("cast_session_token", sessionToken);
        intent.putExtra("cast_access_key", accessKey);
        intent.putExtra("target_lang", lang);
        intent.putExtra("trans_style", style);
        intent.putExtra("trans_mode", mode);
        intent.putExtra("open_server_drawer", openServerDrawer);
        intent.putExtra("initial_error", error);
        activity.startActivity(intent);
    }

    public static String localize(String english, String vietnamese) {
        // Reads the default locale on every call, so a locale change shows up in the next text
        // rendered. Any language other than "vi" gets the English string.
        if (AppLog.areEqual(Locale.getDefault().getLanguage(), "vi")) {
            return vietnamese;
        }
        return english;
    }

    public final void showAuthDialog() {
        // requestWindowFeature(1) is FEATURE_NO_TITLE. It must come before setContentView, because
        // window features cannot be requested after content is set.
        Dialog dialog = new Dialog(this, R.style.TvDialogTheme);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_tv_auth);
        ImageView ivAuthQr = (ImageView) dialog.findViewById(R.id.iv_auth_qr);
        TextView tvAuthCode = (TextView) dialog.findViewById(R.id.tv_auth_code);
        TextView tvAuthQrStatus = (TextView) dialog.findViewById(R.id.tv_auth_qr_status);
        Button btnRegenQr = (Button) dialog.findViewById(R.id.btn_auth_regen_qr);
        Button btnClose = (Button) dialog.findViewById(R.id.btn_auth_close);
        Button btnModeLogin = (Button) dialog.findViewById(R.id.btn_auth_mode_login);
        Button btnModeRegister = (Button) dialog.findViewById(R.id.btn_auth_mode_register);
        Button btnModeForgot = (Button) dialog.findViewById(R.id.btn_auth_mode_forgot);
        EditText etUsername = (EditText) dialog.findViewById(R.id.et_auth_username);
        LinearLayout llOtpRow = (LinearLayout) dialog.findViewById(R.id.ll_auth_otp_row);
        EditText etOtp = (EditText) dialog.findViewById(R.id.et_auth_otp);
        Button btnSendOtp = (Button) dialog.findViewById(R.id.btn_auth_send_otp);
        EditText etPassword = (EditText) dialog.findViewById(R.id.et_auth_password);
        EditText etDisplay = (EditText) dialog.findViewById(R.id.et_auth_display);
        EditText etReferral = (EditText) dialog.findViewById(R.id.et_auth_referral);
        EditText etVip = (EditText) dialog.findViewById(R.id.et_auth_vip);
        TextView tvError = (TextView) dialog.findViewById(R.id.tv_auth_err);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btn_auth_submit);
        // These holders are shared, by reference, between the listeners and tasks created below:
        // authMode for the selected mode, authSession starting as "", polling starting active, and
        // otpTimer starting empty.
        Ref.IntRef authMode = new Ref.IntRef();
        ResultBox authSession = new ResultBox();
        authSession.value = "";
        Ref.BooleanRef polling = new Ref.BooleanRef();
        polling.element = true;
        ResultBox otpTimer = new ResultBox();
        btnSendOtp.setOnClickListener(new OtpSendClickListener(etUsername, tvError, authMode, btnSendOtp, this, dialog,
                otpTimer));
        // A single countdown instance is given to the QR regenerate button, the dismiss listener
        // and the first regenerateAuthQr call, so all of them act on the same countdown.
        ResendTimer countdown = new ResendTimer(polling, dialog, authSession, this, tvAuthQrStatus);
        btnModeLogin.setOnClickListener(new DialogClickListener(authMode, llOtpRow, etDisplay, etReferral, etVip,
                etPassword, tvError, btnSubmit, btnModeLogin, btnModeRegister, btnModeForgot, 0));
        btnModeRegister.setOnClickListener(new DialogClickListener(authMode, llOtpRow, etDisplay, etReferral, etVip,
                etPassword, tvError, btnSubmit, btnModeLogin, btnModeRegister, btnModeForgot, 1));
        btnModeForgot.setOnClickListener(new DialogClickListener(authMode, llOtpRow, etDisplay, etReferral, etVip,
                etPassword, tvError, btnSubmit, btnModeLogin, btnModeRegister, btnModeForgot, 2));
        btnRegenQr.setOnClickListener(new RegenQrClickListener(tvAuthQrStatus, this, authSession, tvAuthCode, ivAuthQr,
                countdown));
        btnClose.setOnClickListener(new DismissClickListener(dialog, 1));
        SubmitClickListener submitListener = new SubmitClickListener(etUsername, etPassword, etOtp, etDisplay,
                etReferral, this, etVip, tvError, btnSubmit, authMode, polling, dialog);
        btnSubmit.setOnClickListener(submitListener);
        // The dismiss listener receives the polling flag, countdown and OTP timer, so closing the
        // dialog in any way, including back or the close button, reaches the same cleanup.
        dialog.setOnDismissListener(new DialogDismissListener(polling, this, dialog, countdown, otpTimer));
        // Kept in a field so other code can reach the current auth dialog. It is replaced each
        // time this method runs.
        authDialog = dialog;
        // Applied before show so the dialog first appears in login mode (0), with register-only
        // fields hidden.
        applyAuthMode(authMode, llOtpRow, etDisplay, etReferral, etVip, etPassword, tvError, btnSubmit, btnModeLogin,
                btnModeRegister, btnModeForgot, 0);
        dialog.show();
        // The QR is requested after show, so the dialog is already visible while the code is being
        // generated.
        regenerateAuthQr(tvAuthQrStatus, this, authSession, tvAuthCode, ivAuthQr, countdown);
    }

    public final void showVipPlansDialog() {
        Dialog dialog = new Dialog(this, R.style.TvDialogTheme);
        dialog.requestWindowFeature(1);
        // The whole dialog is built in code. Orientation 1 is vertical, 0 is horizontal, gravity
        // 16 centers vertically, and typeface style 1 is bold.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(1);
        root.setBackgroundColor(Color.parseColor("#0A0A0C"));
        root.setPadding(dpToPx(this, 22), dpToPx(this, 18), dpToPx(this, 22), dpToPx(this, 18));
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(0);
        header.setGravity(16);
        TextView titleView = new TextView(this);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
        titleView.setText("Mua / Gia h\u1ea1n M\u00e3 VIP tr\u00ean TV (Qu\u00e9t VietQR)");
        titleView.setTextColor(Color.parseColor("#F4F4F6"));
        titleView.setTextSize(18.0F);
        titleView.setTypeface(null, 1);
        Button closeButton = new Button(this);
        closeButton.setText("\u0110\u00f3ng");
        closeButton.setFocusable(true);
        closeButton.setBackgroundResource(R.drawable.tv_btn_bg);
        closeButton.setTextColor(-1);
        closeButton.setAllCaps(false);
        closeButton.setTextSize(12.0F);
        closeButton.setOnClickListener(new DismissClickListener(dialog, 2));
        header.addView(titleView);
        header.addView(closeButton);
        root.addView(header);
        // A code starting with "TD-" selects the hint that shows the current code. Any other
        // value, including empty, selects the generic hint.
        String vipCode = prefs.getVipCode();
        TextView hintView = new TextView(this);
        hintView.setText(StringHelper.startsWith(vipCode, "TD-", false)
                ? "M\u00e3 VIP hi\u1ec7n t\u1ea1i: " + vipCode
                + " (Qu\u00e9t chuy\u1ec3n kho\u1ea3n \u0111\u1ec3 t\u1ef1 \u0111\u1ed9ng c\u1ed9ng th\u00eam ng\u00e0y VIP)"
                : "D\u00f9ng Remote ch\u1ecdn g\u00f3i b\u00ean d\u01b0\u1edbi -> m\u1edf App Ng\u00e2n h\u00e0ng tr\u00ean \u0111i\u1ec7n tho\u1ea1i qu\u00e9t QR tr\u00ean m\u00e0n h\u00ecnh TV.");
        hintView.setTextColor(Color.parseColor("#A1A1AA"));
        hintView.setTextSize(12.5F);
        hintView.setPadding(0, dpToPx(this, 4), 0, dpToPx(this, 12));
        root.addView(hintView);
        LinearLayout plansRow = new LinearLayout(this);
        plansRow.setOrientation(0);
        // The loading text is a placeholder inside plansRow. PlansLoadTask receives plansRow, so
        // it can replace this placeholder with the plan buttons.
        TextView loadingView = new TextView(this);
        loadingView.setText("\u0110ang t\u1ea3i danh s\u00e1ch g\u00f3i VIP...");
        loadingView.setTextColor(Color.parseColor("#D4D4D8"));
        loadingView.setTextSize(14.0F);
        plansRow.addView(loadingView);
        root.addView(plansRow);
        LinearLayout paymentRow = new LinearLayout(this);
        paymentRow.setOrientation(0);
        // The payment row starts hidden (8 is GONE) and is handed to PlansLoadTask along with the
        // plan and order holders.
        paymentRow.setVisibility(8);
        paymentRow.setGravity(16);
        root.addView(paymentRow);
        // selectedPlan and orderCode start as "", and the dismissed flag and pollRunnable are
        // shared with the dismiss listener so polling can be stopped when the dialog closes.
        Ref.BooleanRef dismissed = new Ref.BooleanRef();
        ResultBox selectedPlan = new ResultBox();
        selectedPlan.value = "";
        ResultBox orderCode = new ResultBox();
        orderCode.value = "";
        ResultBox pollRunnable = new ResultBox();
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // The width is 86% of the screen and truncated: 1920 px gives 1651 px, while the height
        // wraps content (-2). This runs after setContentView because the window layout applies to
        // the content already set.
        if (window != null) {
            window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.86F), -2);
        }
        dialog.setOnDismissListener(new DismissSaveListener(dismissed, pollRunnable, this));
        // The dialog is shown before the plans task is queued, so the loading placeholder is
        // visible while the plans load.
        dialog.show();
        PlansLoadTask plansTask = new PlansLoadTask(this, dialog, plansRow, vipCode, paymentRow, selectedPlan,
                orderCode, dismissed, pollRunnable);
        executor.execute(plansTask);
    }

    public final void startApkDownload(AppVersionInfo versionInfo) {
        // The progress bar is reset to 0 and the check button disabled before the task starts, so
        // a second download cannot be started from this button while one runs.
        pbApkDownload.setVisibility(0);
        pbApkDownload.setProgress(0);
        btnCheckApkUpdate.setEnabled(false);
        btnCheckApkUpdate.setText("\u0110ang t\u1ea3i APK...");
        // The APK always goes to the same path under the app cache dir, so each download targets
        // the same file.
        File apkFile = new File(new File(getCacheDir(), "updates"), "SysaVex_TV.apk");
        ApkInstallTask downloadTask = new ApkInstallTask(this, versionInfo, apkFile, 0);
        executor.execute(downloadTask);
    }

    public final void connectWebSocket() {
        String pairCode = prefs.getOrCreatePairCode();
        // The same pair code the UI shows is used to connect. onStart calls this and onStop
        // disconnects, so a connection exists only while the activity is started.
        wsManager.start(pairCode, new TvWsHandler(this, 0), new TvWsHandler(this, 1));
    }

    // Throttled: at most every 4 s, or every 8 s while a request is still in flight.
    public final void requestDevicePairing() {
        // Pairing is requested only while no auth token is stored. Allowed when not in flight and
        // at least 4 s have passed, or when in flight and at least 8 s have passed. With the last
        // attempt at t=0 and in flight, a call at 5 s is skipped and one at 9 s goes ahead. If not
        // in flight, a call at 3 s is skipped and one at 4.5 s goes ahead.
        if (prefs.getActiveToken().length() <= 0) {
            long currentTimeMillis = System.currentTimeMillis();
            if ((!pairingInFlight || currentTimeMillis - lastPairAttemptMs >= 8000L)
                    && currentTimeMillis - lastPairAttemptMs >= 4000L) {
                // The flag and timestamp are set before the task is queued, so a second call right
                // after this one is throttled even before the task starts.
                pairingInFlight = true;
                lastPairAttemptMs = currentTimeMillis;
                String pairCode = prefs.getOrCreatePairCode();
                String model = Build.MODEL;
                // Build.MODEL may be null, in which case a fixed device name is sent.
                String deviceName = model == null ? "Android TV" : model;
                ApiTask pairTask = new ApiTask(this, deviceName, pairCode, 1);
                executor.execute(pairTask);
                return;
            }
        }
    }

    public final void checkForUpdates(boolean manual) {
        // Only a manual check disables the button and changes its label first. The call made from
        // onCreate passes false and leaves the button untouched.
        if (manual) {
            btnCheckApkUpdate.setEnabled(false);
            btnCheckApkUpdate.setText("\u0110ang ki\u1ec3m tra...");
        }
        Runnable updateCheck = () -> {
            // GET /api/app/tv-version; the result or the failure is applied on the main thread.
            try {
                AppVersionInfo versionInfo = api.fetchAppVersion();
                handler.post(new AsyncResultTask(this, versionInfo, manual, 1));
            } catch (Exception e) {
                handler.post(new AsyncResultTask(this, manual, e));
            }
        };
        executor.execute(updateCheck);
    }

    public final void checkLoginStatus(String loginToken, boolean notify, boolean force) {
        // A blank token only clears the in-flight flag, so requestDevicePairing is throttled only
        // by its 4 s gap afterwards.
        if (!StringHelper.isBlank(loginToken)) {
            // Unless forced, an existing auth token means the device is already signed in: the
            // in-flight flag is cleared and no PairingTask is started.
            if (!force) {
                if (prefs.getActiveToken().length() > 0) {
                    pairingInFlight = false;
                    return;
                }
            }
            AsyncResultTask pairingTask = new AsyncResultTask(this, loginToken, notify, 0);
            executor.execute(pairingTask);
            return;
        }
        pairingInFlight = false;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 128 is FLAG_KEEP_SCREEN_ON, which stops the TV from sleeping while this activity is in
        // front.
        getWindow().addFlags(128);
        setContentView(R.layout.activity_tv_main);
        // prefs must exist before anything below, because the API client, WebSocket manager, pair
        // code and cached account all come from it.
        prefs = new TvSession(this);
        String baseUrl = prefs.getBaseUrl();
        Function0 apiCallback = () -> prefs.getOrCreateDeviceId();
        api = new ApiClient(baseUrl, apiCallback);
        String wsBaseUrl = prefs.getBaseUrl();
        // The WebSocket manager reuses the API client's HttpClient instead of building a second
        // one.
        OkHttpClient wsClient = (OkHttpClient) api.client;
        wsManager = new PairSocketClient(wsBaseUrl, wsClient);
        tvHdrVer = (TextView) findViewById(R.id.tv_hdr_ver);
        btnHdrUpdate = (Button) findViewById(R.id.btn_hdr_update);
        tvHdrPairPill = (TextView) findViewById(R.id.tv_hdr_pair_pill);
        btnHdrAccount = (Button) findViewById(R.id.btn_hdr_account);
        navCatalog = (Button) findViewById(R.id.nav_btn_catalog);
        navContinue = (Button) findViewById(R.id.nav_btn_continue);
        navBookmarks = (Button) findViewById(R.id.nav_btn_bookmarks);
        navCast = (Button) findViewById(R.id.nav_btn_cast);
        navAccount = (Button) findViewById(R.id.nav_btn_account);
        tvRailWsStatus = (TextView) findViewById(R.id.tv_rail_ws_status);
        // The catalog nav button is hidden at start, and selectTab also hides the catalog stage
        // for every tab.
        navCatalog.setVisibility(8);
        stageCatalog = (LinearLayout) findViewById(R.id.stage_catalog);
        stageLibrary = (LinearLayout) findViewById(R.id.stage_library);
        stageCast = (LinearLayout) findViewById(R.id.stage_cast);
        stageAccount = (ScrollView) findViewById(R.id.stage_account);
        btnTvCatSrcAll = (Button) findViewById(R.id.btn_tv_cat_src_all);
        btnTvCatCh1 = (Button) findViewById(R.id.btn_tv_cat_ch1);
        btnTvCatCh2 = (Button) findViewById(R.id.btn_tv_cat_ch2);
        btnTvCatCh3 = (Button) findViewById(R.id.btn_tv_cat_ch3);
        btnTvCatCh4 = (Button) findViewById(R.id.btn_tv_cat_ch4);
        btnTvCatSync = (Button) findViewById(R.id.btn_tv_cat_sync);
        etTvCatSearch = (EditText) findViewById(R.id.et_tv_cat_search);
        btnTvCatSearch = (Button) findViewById(R.id.btn_tv_cat_search);
        TextView catStatusBar = (TextView) findViewById(R.id.tv_cat_status_bar);
        rvTvCatalog = (RecyclerView) findViewById(R.id.rv_tv_catalog);
        btnTvCatLoadMore = (Button) findViewById(R.id.btn_tv_cat_load_more);
        tvStageTitle = (TextView) findViewById(R.id.tv_stage_title);
        btnLibRefresh = (Button) findViewById(R.id.btn_lib_refresh);
        libEmptyBox = (LinearLayout) findViewById(R.id.lib_empty_box);
        tvLibEmptyMsg = (TextView) findViewById(R.id.tv_lib_empty_msg);
        btnEmptyLogin = (Button) findViewById(R.id.btn_empty_login);
        btnEmptyCast = (Button) findViewById(R.id.btn_empty_cast);
        rvHistory = (RecyclerView) findViewById(R.id.rv_history);
        ivCastQr = (ImageView) findViewById(R.id.iv_cast_qr);
        tvCastCodeBig = (TextView) findViewById(R.id.tv_cast_code_big);
        TextView castWsDetail = (TextView) findViewById(R.id.tv_cast_ws_detail);
        btnRegenPair = (Button) findViewById(R.id.btn_regen_pair);
        etDirectUrl = (EditText) findViewById(R.id.et_direct_url);
        btnPlayDirectUrl = (Button) findViewById(R.id.btn_play_direct_url);
        tvDirectUrlStatus = (TextView) findViewById(R.id.tv_direct_url_status);
        tvAccSummaryTitle = (TextView) findViewById(R.id.tv_acc_summary_title);
        tvAccVipStatus = (TextView) findViewById(R.id.tv_acc_vip_status);
        tvAccWatchlistStatus = (TextView) findViewById(R.id.tv_acc_watchlist_status);
        tvAccReferralInfo = (TextView) findViewById(R.id.tv_acc_referral_info);
        btnAccOpenAuth = (Button) findViewById(R.id.btn_acc_open_auth);
        btnAccBindVip = (Button) findViewById(R.id.btn_acc_bind_vip);
        btnAccBuyVip = (Button) findViewById(R.id.btn_acc_buy_vip);
        btnAccToggleAutonext = (Button) findViewById(R.id.btn_acc_toggle_autonext);
        btnAccLogout = (Button) findViewById(R.id.btn_acc_logout);
        btnAccDeleteAccount = (Button) findViewById(R.id.btn_acc_delete_account);
        llSavedProfiles = (LinearLayout) findViewById(R.id.ll_saved_profiles);
        tvUpdateTitle = (TextView) findViewById(R.id.tv_update_title);
        tvUpdateDesc = (TextView) findViewById(R.id.tv_update_desc);
        btnCheckApkUpdate = (Button) findViewById(R.id.btn_check_apk_update);
        pbApkDownload = (ProgressBar) findViewById(R.id.pb_apk_download);
        tvHdrVer.setText("v2.2.2");
        tvUpdateDesc.setText(localize("Current TV version: v2.2.2 (build 6)",
                "Phi\u00ean b\u1ea3n hi\u1ec7n t\u1ea1i tr\u00ean TV: v2.2.2 (build 6)"));
        OkHttpClient existingPosterClient = AppGlobals.posterClient;
        OkHttpClient sharedClient = (OkHttpClient) api.client;
        // Poster images get their own client with a disk cache, built once per process.
        if (AppGlobals.posterClient == null) {
            File cacheDir = getApplicationContext().getCacheDir();
            File posterCacheDir = new File(cacheDir, "tv_cat_posters");
            // The builder starts from the API client's configuration, and a disk cache in the
            // tv_cat_posters cache folder plus its own timeouts are added on top.
            OkHttpClient.Builder builder = sharedClient.newBuilder();
            builder.cache(new Cache(posterCacheDir, 50L * 1024L * 1024L));
            TimeUnit unit = TimeUnit.SECONDS;
            builder.connectTimeout(10L, unit);
            builder.readTimeout(12L, unit);
            AppGlobals.posterClient = builder.build();
        }
        // The history grid uses three columns and the catalog grid four. The ActivityCallback ids
        // 2, 4 and 5 are what distinguish the three history callbacks.
        TvWsHandler openCallback = new TvWsHandler(this, 2);
        TvWsHandler bookmarkCallback = new TvWsHandler(this, 4);
        TvWsHandler removeCallback = new TvWsHandler(this, 5);
        historyAdapter = new MovieListAdapter(openCallback, bookmarkCallback, removeCallback);
        rvHistory.setLayoutManager(new GridLayoutManager(this, 3));
        rvHistory.setAdapter(historyAdapter);
        Object catalogOpen = null;
        Object catalogFocus = null;
        catalogAdapter = new CatalogMovieAdapter(catalogOpen, catalogFocus);
        rvTvCatalog.setLayoutManager(new GridLayoutManager(this, 4));
        rvTvCatalog.setAdapter(catalogAdapter);
        navCatalog.setOnClickListener(new CatalogClickListener());
        navContinue.setOnClickListener(new ViewClickListener(this, 7));
        navBookmarks.setOnClickListener(new ViewClickListener(this, 18));
        navCast.setOnClickListener(new ViewClickListener(this, 21));
        navAccount.setOnClickListener(new ViewClickListener(this, 22));
        // Every catalog source, sync and load-more button gets its own CatalogClickListener built
        // from the activity.
        btnTvCatSrcAll.setOnClickListener(new CatalogClickListener(this));
        btnTvCatCh1.setOnClickListener(new CatalogClickListener(this));
        btnTvCatCh2.setOnClickListener(new CatalogClickListener(this));
        btnTvCatCh3.setOnClickListener(new CatalogClickListener(this));
        btnTvCatCh4.setOnClickListener(new CatalogClickListener(this));
        btnTvCatSearch.setOnClickListener(new ViewClickListener(this, 0));
        etTvCatSearch.setOnEditorActionListener(new TvSearchEditorListener(this));
        btnTvCatSync.setOnClickListener(new CatalogClickListener(this));
        btnTvCatLoadMore.setOnClickListener(new CatalogClickListener(this));
        btnHdrAccount.setOnClickListener(new ViewClickListener(this, 1));
        btnHdrUpdate.setOnClickListener(new ViewClickListener(this, 2));
        btnLibRefresh.setOnClickListener(new ViewClickListener(this, 3));
        btnEmptyLogin.setOnClickListener(new ViewClickListener(this, 4));
        btnEmptyCast.setOnClickListener(new ViewClickListener(this, 5));
        View btnEmptySample = findViewById(R.id.btn_empty_sample);
        // findViewById returns null when the layout has no such view, so these optional buttons
        // are wired only if present.
        if (btnEmptySample != null) {
            btnEmptySample.setOnClickListener(new ViewClickListener(this, 6));
        }
        View btnTvSample1 = findViewById(R.id.btn_tv_sample_1);
        if (btnTvSample1 != null) {
            btnTvSample1.setOnClickListener(new ViewClickListener(this, 8));
        }
        View btnTvSample2 = findViewById(R.id.btn_tv_sample_2);
        if (btnTvSample2 != null) {
            btnTvSample2.setOnClickListener(new ViewClickListener(this, 9));
        }
        View btnAccPrivacy = findViewById(R.id.btn_acc_privacy);
        if (btnAccPrivacy != null) {
            btnAccPrivacy.setOnClickListener(new ViewClickListener(this, 10));
        }
        btnRegenPair.setOnClickListener(new ViewClickListener(this, 11));
        btnPlayDirectUrl.setOnClickListener(new ViewClickListener(this, 12));
        btnAccOpenAuth.setOnClickListener(new ViewClickListener(this, 13));
        btnAccBindVip.setOnClickListener(new ViewClickListener(this, 14));
        btnAccBuyVip.setOnClickListener(new ViewClickListener(this, 15));
        btnAccToggleAutonext.setOnClickListener(new ViewClickListener(this, 16));
        btnAccLogout.setOnClickListener(new ViewClickListener(this, 17));
        btnAccDeleteAccount.setOnClickListener(new ViewClickListener(this, 19));
        btnCheckApkUpdate.setOnClickListener(new ViewClickListener(this, 20));
        // Order matters. The cached account is rendered first so the screen fills in at once, then
        // the pair code and tab 0 are shown, then a server refresh and a silent update check are
        // queued.
        accountState = prefs.getActiveProfile();
        renderAccountState();
        renderPairCode(prefs.getOrCreatePairCode());
        selectTab(0);
        refreshAccount();
        checkForUpdates(false);
    }

    @Override
    public final void onDestroy() {
        // shutdownNow interrupts running tasks and drops queued ones, so results that arrive after
        // destruction are not delivered through this pool.
        wsManager.stop();
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads the library only when signed in and on tab 0 (all) or 1 (bookmarked), so
        // returning from the player refreshes watch progress.
        reloadPending = false;
        if (prefs.getActiveToken().length() > 0) {
            int tab = currentTab;
            if (tab == 0 || tab == 1) {
                loadLibrary(tab == 1 ? "bookmarked" : "all");
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        reloadPending = false;
        // Paired with the disconnect in onStop, so the socket is live only while the activity is
        // visible.
        connectWebSocket();
    }

    @Override
    public final void onStop() {
        // Pending refreshTask runs are cancelled, and pairingInFlight is cleared so a pairing
        // request is not held back by the 8 s gap after restart.
        handler.removeCallbacks(refreshTask);
        pairingInFlight = false;
        wsManager.stop();
        super.onStop();
    }

    public final void loadLibrary(String filter) {
        String token = prefs.getActiveToken();
        // With no token, the list is emptied, the grid hidden (8 is GONE), and the empty box shown
        // with a login prompt. No request is made.
        if (token.length() == 0) {
            historyAdapter.items = CollectionsKt.emptyList();
            historyAdapter.notifyDataSetChanged();
            rvHistory.setVisibility(8);
            libEmptyBox.setVisibility(0);
            tvLibEmptyMsg.setText("H\u00e3y \u0111\u0103ng nh\u1eadp t\u00e0i kho\u1ea3n \u0111\u1ec3 t\u1ef1 \u0111\u1ed9ng l\u01b0u l\u1ecbch s\u1eed xem, v\u1ecb tr\u00ed t\u1eebng t\u1eadp & m\u00e3 VIP.");
            btnEmptyLogin.setVisibility(0);
            return;
        }
        // The login button is hidden before the request, so it no longer shows once a token
        // exists. filter is "all" or "bookmarked" in the callers shown here.
        btnEmptyLogin.setVisibility(8);
        ApiTask libraryTask = new ApiTask(this, token, filter, 0);
        executor.execute(libraryTask);
    }

    public final UserProfile attemptAutoRedeemLocalVip(String token, UserProfile session) {
        // An empty token returns the session unchanged without looking at any VIP code.
        if (token.length() == 0) {
            return session;
        }
        // A local code is bound only when the server session has no active VIP and the stored code
        // starts with "TD-". On success, the session returned by bindVipCode replaces the one
        // passed in.
        if (!session.vip.isVip) {
            String localVipCode = prefs.getLocalVipCode();
            if (StringHelper.startsWith(localVipCode, "TD-", false)) {
                try {
                    return api.redeemVipCode(token, localVipCode);
                } catch (Exception e) {
                    // keep the current session when binding the local code fails
                }
            }
        }
        return session;
    }

    public final void playHlsStream(String title, String streamUrl) {
        // The stream URL is sent as both video and page URL, with an empty referer, start time 0
        // and kind "hls". The mask makes the remaining fields take their defaults.
        openPlayer(this, streamUrl, streamUrl, "", title, "hls", "", false, 0.0, "", false, null, null, null, null,
                null, null, null, null, null, null, 2096640);
    }

    public final void renderAccountState() {
        UserProfile session = accountState;
        // The referral line and delete button are reset to hidden first, so a signed-out render
        // never keeps them from a previous signed-in render.
        tvAccReferralInfo.setVisibility(8);
        btnAccDeleteAccount.setVisibility(8);
        tvAccWatchlistStatus.setText("T\u1ee7 phim Free: t\u1ed1i \u0111a 5 phim \u2022 M\u1eddi b\u1ea1n ho\u1eb7c VIP \u0111\u1ec3 l\u01b0u kh\u00f4ng gi\u1edbi h\u1ea1n");
        boolean vip;
        // VIP counts as active if the server session says so, otherwise the local flag in prefs
        // decides. Auto-next is read only for VIP, defaults to on, and is forced off for free
        // users.
        if (session == null || !session.vip.isVip) {
            vip = prefs.isVip();
        } else {
            vip = true;
        }
        boolean autoNext;
        if (vip) {
            autoNext = ((SharedPreferences) prefs.delegate).getBoolean("vip_auto_next_enabled", true);
        } else {
            autoNext = false;
        }
        btnAccToggleAutonext.setText(vip ? "T\u1ef1 chuy\u1ec3n t\u1eadp VIP: ".concat(autoNext ? "B\u1eacT" : "T\u1eaeT")
                : "\ud83d\udd12 T\u1ef1 chuy\u1ec3n t\u1eadp (VIP)");
        btnAccToggleAutonext.setTextColor(Color.parseColor(autoNext ? "#86EFAC" : "#FFA25C"));
        if (session != null) {
            VipInfo vipInfo = session.vip;
            boolean active = vipInfo.isVip;
            // For example, an active VIP with daysLeft 30 shows "VIP 30d" next to the display
            // name, while an inactive one shows "Free".
            String plan = active ? "VIP " + vipInfo.daysLeft + "d" : "Free";
            String displayName = session.displayName;
            btnHdrAccount.setText(displayName + " \u2022 " + plan);
            btnHdrAccount.setTextColor(active ? Color.parseColor("#FFA25C") : Color.parseColor("#86EFAC"));
            tvAccSummaryTitle.setText(displayName + " (@" + session.username + ")");
            String vipCode = session.vipCode;
            String statusText = vipInfo.badgeText;
            // The bound VIP code is prefixed to the server status text only when it is non-empty.
            tvAccVipStatus.setText(vipCode.length() > 0
                    ? "M\u00e3 VIP \u0111\u00e3 g\u1eafn: " + vipCode + " \u2014 " + statusText : statusText);
            int watchlistCount = session.bookmarkCount;
            tvAccWatchlistStatus.setText(vip
                    ? "T\u1ee7 phim: " + watchlistCount + " phim (Kh\u00f4ng gi\u1edbi h\u1ea1n VIP)"
                    : "T\u1ee7 phim Free: " + watchlistCount + "/" + session.freeBookmarkLimit
                    + " phim (M\u1eddi b\u1ea1n ho\u1eb7c VIP \u0111\u1ec3 m\u1edf kh\u00f4ng gi\u1edbi h\u1ea1n)");
            String referralCode = session.referralCode;
            // The referral line is shown only when the account has a referral code, with reward
            // days, maximum days and friend count taken from the session.
            if (referralCode.length() > 0) {
                tvAccReferralInfo.setVisibility(0);
                tvAccReferralInfo.setText("M\u00e3 m\u1eddi b\u1ea1n b\u00e8: " + referralCode
                        + "  \u2022  \u0110\u00e3 th\u01b0\u1edfng: " + session.referralBonusDays + "/"
                        + session.referralMaxDays + " ng\u00e0y VIP (" + session.referralCount + " b\u1ea1n)");
            }
            btnAccBindVip.setVisibility(0);
            btnAccLogout.setVisibility(0);
            btnAccDeleteAccount.setVisibility(0);
        } else {
            btnHdrAccount.setText("\u0110\u0103ng nh\u1eadp / T\u00e0i kho\u1ea3n");
            btnHdrAccount.setTextColor(Color.parseColor("#F4F4F6"));
            tvAccSummaryTitle.setText("Ch\u01b0a \u0111\u0103ng nh\u1eadp t\u00e0i kho\u1ea3n");
            // When signed out, a local code starting with "TD-" is shown as activated on this TV.
            // Otherwise a sign-in hint is shown.
            String localVipCode = prefs.getLocalVipCode();
            tvAccVipStatus.setText(StringHelper.startsWith(localVipCode, "TD-", false)
                    ? "M\u00e3 VIP \u0111\u00e3 k\u00edch ho\u1ea1t tr\u00ean TV: ".concat(localVipCode)
                    : "\u0110\u0103ng nh\u1eadp b\u1eb1ng QR t\u1eeb \u0111i\u1ec7n tho\u1ea1i ho\u1eb7c Remote \u0111\u1ec3 \u0111\u1ed3ng b\u1ed9 VIP & T\u1ee7 phim.");
            btnAccBindVip.setVisibility(8);
            btnAccLogout.setVisibility(8);
        }
        // Saved profiles are redrawn last so the current-profile highlight follows the account
        // just rendered.
        renderSavedProfiles();
    }

    /** renderAccountState under the name the click handlers and tasks call it by. */
    public final void refreshAccountUi() {
        renderAccountState();
    }

    public final void refreshAccount() {
        String token = prefs.getActiveToken();
        // Does nothing when signed out. Otherwise the account is fetched on the pool.
        if (token.length() == 0) {
            return;
        }
        TvMainTask refreshTask = new TvMainTask(this, token, 1);
        executor.execute(refreshTask);
    }

    public final void renderPairCode(String pairCode) {
        tvHdrPairPill.setText(localize("TV Code: ".concat(pairCode), "M\u00e3 TV: ".concat(pairCode)));
        // The big code is formatted from the raw characters by CharFormat, while the pill shows
        // the code as is.
        char[] codeChars = pairCode.toCharArray();
        tvCastCodeBig.setText(CharFormat.format(codeChars));
        // The QR is built from the base URL plus "/m?pair=" and the code. For example, the code
        // ABC123 gives "<base>/m?pair=ABC123".
        String pairUrl = prefs.getBaseUrl() + "/m?pair=" + pairCode;
        TvMainTask qrTask = new TvMainTask(pairUrl, this);
        executor.execute(qrTask);
    }

    public final void renderSavedProfiles() {
        // The list is rebuilt from scratch each time, so calling this repeatedly never duplicates
        // rows.
        llSavedProfiles.removeAllViews();
        ArrayList profiles = prefs.getSavedProfiles();
        if (profiles.isEmpty()) {
            TextView emptyView = new TextView(this);
            emptyView.setText("Ch\u01b0a c\u00f3 h\u1ed3 s\u01a1 n\u00e0o \u0111\u01b0\u1ee3c l\u01b0u tr\u00ean TV n\u00e0y.");
            emptyView.setTextColor(Color.parseColor("#A1A1AA"));
            emptyView.setTextSize(13.0F);
            llSavedProfiles.addView(emptyView);
            return;
        }
        UserProfile session = accountState;
        // Signed out, the current username is "", so no saved profile is highlighted unless its
        // username is empty.
        String currentUsername;
        if (session != null) {
            currentUsername = session.username;
        } else {
            currentUsername = "";
        }
        for (SavedTvProfile profile : (ArrayList<SavedTvProfile>) profiles) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(0);
            // Padding, margins and the delete button size here are raw pixels, not scaled through
            // dpToPx like the dialogs.
            row.setPadding(12, 10, 12, 10);
            row.setBackgroundColor(Color.parseColor(profile.username.equals(currentUsername) ? "#26160B" : "#131317"));
            int switchTextColor = -1;
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.topMargin = 8;
            row.setLayoutParams(rowParams);
            TextView labelView = new TextView(this);
            labelView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
            String vipLabel = profile.vipBadge;
            // An empty VIP label is shown as "Free".
            if (vipLabel.length() <= 0) {
                vipLabel = "Free";
            }
            String displayName = profile.displayName;
            String username = profile.username;
            labelView.setText(displayName + " (@" + username + ")  \u2022  " + vipLabel);
            labelView.setTextColor(-1);
            labelView.setTextSize(13.0F);
            Button switchButton = new Button(this);
            switchButton.setText(username.equals(currentUsername) ? "\u0110ang d\u00f9ng" : "Chuy\u1ec3n sang");
            // The active profile's switch button is disabled and not focusable, so D-pad
            // navigation skips it.
            switchButton.setEnabled(!username.equals(currentUsername));
            switchButton.setFocusable(!username.equals(currentUsername));
            switchButton.setBackgroundResource(username.equals(currentUsername) ? R.drawable.tv_btn_bg
                    : R.drawable.tv_btn_primary_bg);
            if (username.equals(currentUsername)) {
                switchTextColor = Color.parseColor("#A1A1AA");
            }
            switchButton.setTextColor(switchTextColor);
            switchButton.setAllCaps(false);
            switchButton.setTextSize(12.0F);
            switchButton.setOnClickListener(new ItemClickListener(this, 3, profile));
            Button deleteButton = new Button(this);
            deleteButton.setText("X\u00f3a");
            deleteButton.setFocusable(true);
            deleteButton.setBackgroundResource(R.drawable.tv_btn_bg);
            deleteButton.setTextColor(Color.parseColor("#FCA5A5"));
            deleteButton.setTextSize(12.0F);
            ViewGroup.MarginLayoutParams deleteParams = new LinearLayout.LayoutParams(96, 78);
            deleteParams.setMarginStart(12);
            deleteButton.setLayoutParams(deleteParams);
            // The delete listener receives the current username along with the profile.
            deleteButton.setOnClickListener(new SessionSelectClickListener(this, profile, currentUsername));
            row.addView(labelView);
            row.addView(switchButton);
            row.addView(deleteButton);
            llSavedProfiles.addView(row);
        }
    }

    public final void resolveAndPlay(String url, String title, double startTimeSec, String seriesInfoJson,
            String referer, String seriesKey, boolean isBookmarked, Double lastEpNum, String lastEpLabel) {
        // The status line and a short toast (length 0) appear before the task is queued, so
        // feedback shows while the URL is resolved off the main thread.
        tvDirectUrlStatus.setText(localize("Loading media stream...", "\u0110ang ph\u00e2n gi\u1ea3i lu\u1ed3ng ph\u00e1t..."));
        Toast.makeText(this, localize("Loading video...", "\u0110ang n\u1ea1p video..."), 0).show();
        VideoResolveTask resolveTask = new VideoResolveTask(this, url, referer, title, seriesInfoJson, startTimeSec,
                isBookmarked, seriesKey, lastEpNum, lastEpLabel);
        executor.execute(resolveTask);
    }

    public final void selectTab(int tab) {
        currentTab = tab;
        // Pairs each nav button with its tab index. The catalog button is index 4, matching
        // currentTab values above 3.
        Pair catalogEntry = new Pair(4, navCatalog);
        Pair continueEntry = new Pair(0, navContinue);
        Pair bookmarksEntry = new Pair(1, navBookmarks);
        Pair castEntry = new Pair(2, navCast);
        for (Pair entry : (List<Pair>) ListHelper.listOf(new Pair[]{catalogEntry,
                continueEntry, bookmarksEntry, castEntry, new Pair(3, navAccount)})) {
            int index = ((Number) entry.getFirst()).intValue();
            Button navButton = (Button) entry.getSecond();
            navButton.setSelected(index == tab);
            int color = Color.parseColor(index == tab ? "#FF6B00" : "#A1A1AA");
            navButton.setTextColor(color);
            // Only the start drawable is tinted. mutate() gives this button its own drawable
            // state, so tinting does not change other views sharing the same icon resource.
            Drawable icon = navButton.getCompoundDrawablesRelative()[0];
            if (icon != null) {
                Drawable tintedIcon = icon.mutate();
                DrawableCompat.setTint(tintedIcon, color);
                navButton.setCompoundDrawablesRelativeWithIntrinsicBounds(tintedIcon, null, null, null);
            }
        }
        // The catalog stage is hidden for every tab. The library stage serves both tab 0 and tab
        // 1, with different titles and filters.
        stageCatalog.setVisibility(8);
        stageLibrary.setVisibility(tab != 0 && tab != 1 ? 8 : 0);
        stageCast.setVisibility(tab == 2 ? 0 : 8);
        stageAccount.setVisibility(tab != 3 ? 8 : 0);
        // Each tab loads its own content after the stage switch: 3 redraws profiles, 2 redraws the
        // pair code and QR, 1 loads bookmarks, and 0 loads all history. Tab 4 loads nothing.
        if (tab != 0) {
            if (tab != 1) {
                if (tab != 2) {
                    if (tab != 3) {
                        return;
                    }
                    renderSavedProfiles();
                    return;
                }
                renderPairCode(prefs.getOrCreatePairCode());
                return;
            }
            tvStageTitle.setText("T\u1ee7 phim \u0111\u00e3 l\u01b0u");
            loadLibrary("bookmarked");
            return;
        }
        tvStageTitle.setText("Phim \u0111ang xem d\u1edf");
        loadLibrary("all");
    }
}
