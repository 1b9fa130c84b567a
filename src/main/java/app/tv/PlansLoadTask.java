/*
 * Loads VIP plans for the payment dialog and hands the list to the handler's thread. It fetches
 * /api/plans through the API client and maps each entry of the "plans" array into a VipPlanItem.
 * It falls back to a fixed list of three plans when the array is missing or empty, or when the
 * request or parsing fails. The chosen list goes to PaymentViewUpdater with the dialog, both
 * containers, the token, the result boxes and the dialog reference from the caller, so once posted
 * the dialog always gets some plans.
 */
package app.tv;

import android.app.Dialog;
import android.os.Handler;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import collections.ListHelper;

import runtime.AppLog;
import kotlin.jvm.internal.Ref;
import runtime.ResultBox;

import site.sysavex.tv.TvMainActivity;

public final class PlansLoadTask implements Runnable {
    public final TvMainActivity activity;
    public final Dialog dialog;
    public final LinearLayout planContainer;
    public final String token;
    public final LinearLayout secondContainer;
    public final ResultBox resultBox;
    public final ResultBox resultBox2;
    public final Ref.BooleanRef dialogRef;
    public final ResultBox resultBox3;

    public PlansLoadTask(TvMainActivity tvMainActivity, Dialog dialog, LinearLayout linearLayout, String str, LinearLayout linearLayout2, ResultBox resultBox, ResultBox resultBox2, Ref.BooleanRef dialogRef, ResultBox resultBox3) {
        this.activity = tvMainActivity;
        this.dialog = dialog;
        this.planContainer = linearLayout;
        this.token = str;
        this.secondContainer = linearLayout2;
        this.resultBox = resultBox;
        this.resultBox2 = resultBox2;
        this.dialogRef = dialogRef;
        this.resultBox3 = resultBox3;
    }

    @Override
    public final void run() {
        List list;
        TvMainActivity tvMainActivity = this.activity;
        ApiClient apiClient = tvMainActivity.api;
        // This check sits outside the try. A missing client therefore throws out of run instead of
        // falling back to the defaults, and nothing is posted.
        if (apiClient == null) {
            AppLog.throwUninitialized("api");
            throw null;
        }
        // The defaults are built before the request so that every failure path can use them. Their
        // prices are long values in the same unit as the API's price_vnd.
        List defaults = ListHelper.listOf(new VipPlanItem[]{new VipPlanItem("TRIAL_1D", "1-Day Pass", 10000L, 1, "High-accuracy AI translation • 24h", "1 Ngày"), new VipPlanItem("VIP_30D", "VIP Pro 30 Ngày", 69000L, 30, "Full AI models • Smart TV Cast • 30 ngày", "VIP 30 Ngày"), new VipPlanItem("VIP_365D", "VIP Pro 1 Năm", 500000L, 365, "Best value • Save 40% • Smart TV • 365 ngày", "VIP 1 Năm")});
        try {
            // optJSONArray returns null when "plans" is absent or not an array, which selects the
            // defaults.
            JSONArray optJSONArray = ApiClient.getJson(apiClient, "/api/plans", null, null, 6).optJSONArray("plans");
            if (optJSONArray != null) {
                list = new ArrayList();
                int length = optJSONArray.length();
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws if an element is not an object. The catch then discards
                    // any entries already parsed and uses the defaults.
                    JSONObject jSONObject = optJSONArray.getJSONObject(i);
                    String optString = jSONObject.optString("id");
                    AppLog.checkNotNullValue("optString(...)", optString);
                    String optString2 = jSONObject.optString("name");
                    AppLog.checkNotNullValue("optString(...)", optString2);
                    // Missing fields get defaults: price 0, duration 30 days, and empty strings
                    // from optString. For example, {"id":"X"} becomes plan X with an empty name,
                    // price 0 and 30 days.
                    long optLong = jSONObject.optLong("price_vnd", 0L);
                    int optInt = jSONObject.optInt("duration_days", 30);
                    String optString3 = jSONObject.optString("description");
                    AppLog.checkNotNullValue("optString(...)", optString3);
                    String optString4 = jSONObject.optString("badge");
                    AppLog.checkNotNullValue("optString(...)", optString4);
                    list.add(new VipPlanItem(optString, optString2, optLong, optInt, optString3, optString4));
                }
                // An empty array is treated like a missing one.
                if (list.isEmpty()) {
                    list = defaults;
                }
            } else {
                list = defaults;
            }
        } catch (Exception unused) {
            list = defaults;
        }
        Handler handler = tvMainActivity.handler;
        handler.post(new PaymentViewUpdater(this.dialog, list, this.planContainer, tvMainActivity, this.token, this.secondContainer, this.resultBox, this.resultBox2, this.dialogRef, this.resultBox3));
    }
}
