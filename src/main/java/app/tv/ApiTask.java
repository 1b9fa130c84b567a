/*
 * Runs one of four blocking network requests for the TV main activity off the UI thread, chosen by
 * mode, and posts the outcome to the activity's handler so the screen is only touched there. Mode
 * 0 loads filtered watch history, mode 1 creates a TV pairing, mode 2 deletes the account with a
 * password, and any other mode redeems a VIP code and stores the returned profile. Each branch
 * catches Exception and posts an error or fallback task, so a failed request never escapes the
 * worker. The constructor sets all fields once, so one instance carries exactly one request.
 */
package app.tv;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bradelio.TvSession;

/**
 * What token and input hold depends on mode: a filter for history, a device name and code for
 * pairing, a password for deletion, or a VIP code for redemption.
 */
public final class ApiTask implements Runnable {
    public final int mode;
    public final site.sysavex.tv.TvMainActivity activity;
    public final String token;
    public final String input;

    public ApiTask(site.sysavex.tv.TvMainActivity activity, String token, String input, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
        this.token = token;
        this.input = input;
    }

    @Override
    public final void run() {
        String token = this.token;
        String input = this.input;
        site.sysavex.tv.TvMainActivity activity = this.activity;
        // Modes 0, 1 and 2 are matched explicitly; every other value, including negatives, falls
        // to the VIP redemption branch.
        switch (mode) {
            case 0:
                try {
                    ApiClient api = activity.api;
                    if (api == null) {
                        runtime.AppLog.uninitialized("api");
                        // Throwing null raises a NullPointerException, which the catch below turns
                        // into an error toast, so an uninitialized client shows up as an error
                        // message.
                        throw null;
                    }
                    // The filter is URL-encoded before it is appended, so input "abc" gives the
                    // path "/api/history?filter=abc" and spaces or ampersands cannot break the
                    // query.
                    String urlEncode = ApiClient.urlEncode(input);
                    JSONObject json = ApiClient.getJson(api, "/api/history?filter=".concat(urlEncode), token, null, 4);
                    JSONArray optJSONArray = json.optJSONArray("items");
                    Object list;
                    // A response without an "items" array yields an empty list rather than an
                    // error, so the result task still runs and can show an empty history.
                    if (optJSONArray == null) {
                        list = kotlin.collections.CollectionsKt.emptyList();
                    } else {
                        ArrayList arrayList = new ArrayList();
                        int length = optJSONArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                            // Entries that are not JSON objects are skipped, so the list can be
                            // shorter than the array.
                            if (optJSONObject != null) {
                                arrayList.add(HistoryItem.fromJson(optJSONObject));
                            }
                        }
                        list = arrayList;
                    }
                    activity.handler.post(new MainResultTask(activity, list, input, 8));
                } catch (Exception e) {
                    activity.handler.post(new MainErrorToastTask(activity, e, 1));
                }
                return;
            case 1:
                site.sysavex.tv.TvMainActivity activity3 = activity;
                String str3 = token;
                String str4 = input;
                try {
                    ApiClient api2 = activity3.api;
                    if (api2 == null) {
                        runtime.AppLog.uninitialized("api");
                        throw null;
                    }
                    // Only the first element of the returned pair is used; it is passed on with
                    // the original token and input to the follow-up task.
                    String str12 = (String) api2.createTvPairing(str3, str4).getFirst();
                    activity3.handler.post(new MainFollowUpTask(activity3, str12, str3, str4, 1));
                } catch (Exception e2) {
                    // A pairing failure posts UI task mode 4 and drops the exception, so no error
                    // detail reaches the user.
                    activity3.handler.post(new MainUiTask(activity3, 4));
                }
                return;
            case 2:
                android.os.Handler handler = activity.handler;
                String str6 = token;
                try {
                    ApiClient api3 = activity.api;
                    if (api3 == null) {
                        runtime.AppLog.uninitialized("api");
                        throw null;
                    }
                    runtime.AppLog.checkNotNullParameter("password", input);
                    // An empty token stops the request before any network call; the
                    // IllegalStateException is caught and shown through error toast mode 5.
                    if (str6.length() == 0) {
                        throw new IllegalStateException("Chưa đăng nhập");
                    }
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("password", input);
                    ApiClient.postJson(api3, "/api/auth/delete-account", jSONObject, str6, null, 8);
                    handler.post(new MainUiTask(activity, 5));
                } catch (Exception e3) {
                    handler.post(new MainErrorToastTask(activity, e3, 5));
                }
                return;
            default:
                String str8 = token;
                String str9 = input;
                android.os.Handler handler2 = activity.handler;
                try {
                    ApiClient api4 = activity.api;
                    if (api4 == null) {
                        runtime.AppLog.uninitialized("api");
                        throw null;
                    }
                    UserProfile redeemVipCode = api4.redeemVipCode(str8, str9);
                    TvSession tvSession = activity.prefs;
                    if (tvSession == null) {
                        runtime.AppLog.uninitialized("prefs");
                        throw null;
                    }
                    // The profile is saved to the session before the UI task is posted, so the
                    // stored state already holds it when the screen updates.
                    tvSession.setActiveProfile(redeemVipCode);
                    handler2.post(new AuthResultTask(activity, redeemVipCode, 0));
                } catch (Exception e4) {
                    handler2.post(new MainErrorToastTask(activity, e4, 0));
                }
                return;
        }
    }
}
