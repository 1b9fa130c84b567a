/*
 * Runs the TV pairing and VIP payment steps. Each of the four constructors fixes a mode and stores
 * its arguments in shared fields of loose types, and run() casts them back. Mode 0 sends an OTP
 * and posts either AuthRunnable or a reset task. Mode 1 creates a pairing token, stores it in a
 * ResultBox, renders a QR bitmap and posts a mode 2 instance. Mode 2, on the UI thread, shows the
 * code, the QR image and instructions, then restarts the ResendTimer. Mode 3 checks a payment
 * order, saves the license key, redeems it on the active account if one exists, and posts a
 * success or failure task. Each cast in run() must match the constructor that set that mode.
 */
package app.tv;

import app.bradelio.Formatter;
import app.bradelio.TvSession;

public final class PairingTask implements Runnable {
    /**
     * Fixed by the constructor: 3, 0, 2 and 1, in declaration order.
     */
    public final int mode;
    public final site.sysavex.tv.TvMainActivity activity;
    /**
     * These fields hold different types per mode, so the types and meanings of state, pairCode,
     * value, callback and view are set by each constructor rather than by the field names.
     */
    public final Object state;
    public final java.io.Serializable pairCode;
    public final android.widget.TextView label;
    public final Object value;
    public final Object callback;
    public final android.view.KeyEvent.Callback view;

    /**
     * Mode 3: state and pairCode are boxes whose values are read as the two arguments of
     * checkOrder when the task runs, value is the countdown flag, and callback is the boxed stop
     * task.
     */
    public PairingTask(android.app.Dialog view, android.widget.TextView label, kotlin.jvm.internal.Ref.BooleanRef value, runtime.ResultBox state, runtime.ResultBox pairCode, runtime.ResultBox callback, site.sysavex.tv.TvMainActivity activity) {
        super();
        this.mode = 3;
        this.activity = activity;
        this.state = state;
        this.pairCode = pairCode;
        this.label = label;
        this.value = value;
        this.callback = callback;
        this.view = view;
    }

    /**
     * Mode 0: pairCode and value are the two arguments passed to sendOtp.
     */
    public PairingTask(site.sysavex.tv.TvMainActivity activity, String pairCode, String value, android.app.Dialog view, android.widget.TextView label, runtime.ResultBox state, android.widget.Button callback) {
        super();
        this.mode = 0;
        this.activity = activity;
        this.pairCode = pairCode;
        this.value = value;
        this.view = view;
        this.label = label;
        this.state = state;
        this.callback = callback;
    }

    /**
     * Mode 2 is built by mode 1 and posted to the UI thread; value may be null, in which case the
     * image is left unchanged.
     */
    public PairingTask(android.widget.TextView label, String pairCode, android.graphics.Bitmap value, android.widget.ImageView view, android.widget.TextView state, site.sysavex.tv.TvMainActivity activity, ResendTimer callback) {
        super();
        this.mode = 2;
        this.label = label;
        this.pairCode = pairCode;
        this.value = value;
        this.view = view;
        this.state = state;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Mode 1: pairCode is the code passed to createTvPairing and embedded in the QR link, and the
     * box receives the new token.
     */
    public PairingTask(site.sysavex.tv.TvMainActivity activity, String pairCode, runtime.ResultBox state, android.widget.TextView label, android.widget.ImageView value, android.widget.TextView view, ResendTimer callback) {
        super();
        this.mode = 1;
        this.activity = activity;
        this.pairCode = pairCode;
        this.state = state;
        this.label = label;
        this.value = value;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void run() {
        android.view.KeyEvent.Callback callback = this.view;
        Object obj = this.callback;
        Object obj2 = this.value;
        java.io.Serializable serializable = this.pairCode;
        Object obj3 = this.state;
        switch (mode) {
            case 0:
                String str = (String) serializable;
                String str2 = (String) obj2;
                site.sysavex.tv.TvMainActivity activity = this.activity;
                try {
                    ApiClient api = activity.api;
                    if (api == null) {
                        runtime.AppLog.uninitialized("api");
                        throw null;
                    }
                    String str6 = api.sendOtp(str, str2);
                    // The string returned by sendOtp is handed to AuthRunnable together with the
                    // dialog, label, box and button.
                    Runnable authRunnable = new AuthRunnable((android.app.Dialog) callback, this.label, str6, (runtime.ResultBox) obj3, (android.widget.Button) obj, activity);
                    activity.handler.post(authRunnable);
                } catch (Exception e) {
                    // On failure, MainFollowUpTask mode 2 receives the dialog, button, label and
                    // the exception.
                    Runnable buttonReset = new MainFollowUpTask((android.app.Dialog) callback, (android.widget.Button) obj, this.label, e, 2);
                    activity.handler.post(buttonReset);
                }
                return;
            case 1:
                String str7 = (String) serializable;
                runtime.ResultBox resultBox = (runtime.ResultBox) obj3;
                site.sysavex.tv.TvMainActivity activity2 = this.activity;
                try {
                    ApiClient api2 = activity2.api;
                    if (api2 == null) {
                        runtime.AppLog.uninitialized("api");
                        throw null;
                    }
                    String model = android.os.Build.MODEL;
                    // Build.MODEL is sent as the device name, with "Android TV" if it is null;
                    // only the first element of the returned pair is used, as the token.
                    String token = (String) api2.createTvPairing(model == null ? "Android TV" : model, str7).getFirst();
                    // The token is written into the shared box before the QR is drawn, so later
                    // steps holding the same box can read it.
                    resultBox.value = token;
                    TvSession prefs = activity2.prefs;
                    if (prefs == null) {
                        runtime.AppLog.uninitialized("prefs");
                        throw null;
                    }
                    // With base URL B, token T and code C, the QR encodes "B/m?tv_auth=T&pair=C"
                    // at size 320.
                    android.graphics.Bitmap bitmap = imaging.Images.qrBitmap(320, prefs.getBaseUrl() + "/m?tv_auth=" + token + "&pair=" + str7);
                    // The token, not the pairing code, is passed as pairCode, so mode 2 shows the
                    // token in the label and in the instructions.
                    Runnable qrDrawTask = new PairingTask(this.label, token, bitmap, (android.widget.ImageView) obj2, (android.widget.TextView) callback, activity2, (ResendTimer) obj);
                    activity2.handler.post(qrDrawTask);
                } catch (Exception e2) {
                    // Errors are shown through ImageLoadTask mode 9 on the TextView taken from the
                    // view field.
                    Runnable errorTask = new ImageLoadTask((android.widget.TextView) callback, 9, e2);
                    activity2.handler.post(errorTask);
                }
                return;
            case 2:
                String pairCodeStr = (String) serializable;
                char[] charArray = pairCodeStr.toCharArray();
                runtime.AppLog.checkNotNullExpressionValue("toCharArray(...)", charArray);
                // The characters are formatted with CharFormat before being shown, so the label
                // can differ from the raw string used in the instructions.
                String string = lists.CharFormat.format(charArray).toString();
                this.label.setText(string);
                android.graphics.Bitmap qrBitmap = (android.graphics.Bitmap) obj2;
                if (qrBitmap != null) {
                    ((android.widget.ImageView) callback).setImageBitmap(qrBitmap);
                }
                String str12 = Formatter.concat3("Quét QR hoặc nhập mã ", pairCodeStr, " vào mục 'Kết nối TV' trên App điện thoại");
                ((android.widget.TextView) obj3).setText(str12);
                site.sysavex.tv.TvMainActivity activity3 = this.activity;
                android.os.Handler handler = activity3.handler;
                // Removing the timer before reposting it keeps only one pending resend callback;
                // without this, each run would add another timer.
                handler.removeCallbacks((ResendTimer) obj);
                activity3.handler.postDelayed((ResendTimer) obj, 2200L);
                return;
            default:
                site.sysavex.tv.TvMainActivity activity4 = this.activity;
                runtime.ResultBox resultBoxOtp = (runtime.ResultBox) obj3;
                runtime.ResultBox otpCodeBox = (runtime.ResultBox) serializable;
                android.widget.TextView qrTextView = this.label;
                kotlin.jvm.internal.Ref.BooleanRef countdownRef = (kotlin.jvm.internal.Ref.BooleanRef) obj2;
                runtime.ResultBox stopCountdownTask = (runtime.ResultBox) obj;
                try {
                    ApiClient apiClient = activity4.api;
                    if (apiClient == null) {
                        runtime.AppLog.uninitialized("api");
                        throw null;
                    }
                    // Both box values are read when this task runs, so they must be filled before
                    // it is posted.
                    String pairingToken = (String) resultBoxOtp.value;
                    VipOrderStatus status = apiClient.checkOrder(pairingToken, (String) otpCodeBox.value);
                    String licenseKey = status.licenseKey;
                    // Success needs both a paid status and a non-empty key; for example, paid with
                    // an empty key falls through to the failure task.
                    if (status.paid && licenseKey.length() > 0) {
                        TvSession p0 = activity4.prefs;
                        if (p0 == null) {
                            runtime.AppLog.uninitialized("prefs");
                            throw null;
                        }
                        // The active token is read before the key is saved; the key is stored
                        // locally whether or not anyone is logged in.
                        String activeToken = p0.getActiveToken();
                        TvSession p1 = activity4.prefs;
                        if (p1 == null) {
                            runtime.AppLog.uninitialized("prefs");
                            throw null;
                        }
                        p1.setLocalVipCode(licenseKey);
                        runtime.ResultBox accResult = new runtime.ResultBox();
                        // With no active token, nothing is redeemed and AuthRunnable receives an
                        // empty accResult box.
                        if (activeToken.length() > 0) {
                            try {
                                ApiClient api3 = activity4.api;
                                if (api3 == null) {
                                    runtime.AppLog.uninitialized("api");
                                    throw null;
                                }
                                UserProfile account = api3.redeemVipCode(activeToken, licenseKey);
                                accResult.value = account;
                                TvSession p2 = activity4.prefs;
                                if (p2 == null) {
                                    runtime.AppLog.uninitialized("prefs");
                                    throw null;
                                }
                                p2.setActiveProfile(account);
                            } catch (Exception ignored) {
                                // Refreshing the account is best effort; the license key is already saved.
                            }
                        }
                        Runnable accountTask = new AuthRunnable(accResult, activity4, qrTextView, status, countdownRef, stopCountdownTask);
                        activity4.handler.post(accountTask);
                        return;
                    }
                } catch (Exception e3) {
                    // Any failure falls through to the failure handler below.
                }
                // Reached when the order is unpaid, the key is empty, or anything above threw,
                // including the throw null for a missing client.
                android.os.Handler handler2 = activity4.handler;
                android.app.Dialog qrDialog = (android.app.Dialog) callback;
                handler2.post(new MainFollowUpTask(countdownRef, qrDialog, stopCountdownTask, activity4, 3));
                return;
        }
    }
}
