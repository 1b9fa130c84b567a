/*
 * Wraps one delegate object whose type is fixed by kind. Most methods cast delegate to the type
 * they need without checking kind, so calling one on the wrong kind throws. The largest role, kind
 * 12, keeps the TV login session in private SharedPreferences: token and user JSON, a newest-first
 * list of saved profiles, subtitle style, VIP code, device id and pair code. Kind 28 keeps HTTP
 * headers as one flat list of alternating names and values, turned into okhttp Headers by
 * buildHeaders. Other kinds wrap ContentInfo, its builder, input content info, an Animator, a
 * thread pool or a ProfileInstallReceiver.
 */
package app.bradelio;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.tv.SavedTvProfile;
import app.tv.SubtitleStylePrefs;
import app.tv.UserProfile;

import imaging.Images;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.internal.ProgressionUtilKt;
import kotlin.ranges.RangesKt;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

import runtime.AppLog;
import strings.StringHelper;

/**
 * Multi-purpose holder whose {@link #delegate} depends on {@link #kind}: the TV session
 * preferences, a header name/value list, content info wrappers and several listener targets.
 */
public class TvSession implements ResultCallback {

    /**
     * Every session key below lives in this one private preferences file, which the activity
     * constructor opens.
     */
    private static final String PREFS_NAME    = "sysavex_tv_prefs";
    private static final String KEY_TOKEN     = "active_token";
    private static final String KEY_USER_JSON = "active_user_json";
    private static final String KEY_LOCAL_VIP = "local_vip_code";
    private static final String KEY_BASE_URL  = "base_url";
    private static final String KEY_DEVICE_ID = "sysavex_device_id";
    private static final String KEY_PAIR_CODE = "pair_code";
    private static final String KEY_SAVED_PROFILES = "saved_profiles_json";
    private static final String KEY_SUB_FONT_SP = "sub_font_sp";
    private static final String KEY_SUB_COLOR = "sub_color";
    private static final String KEY_SUB_BG_MODE = "sub_bg_mode";
    private static final String KEY_SUB_POS_MODE = "sub_pos_mode";

    /**
     * Cap on stored saved profiles; upsertSavedProfile keeps only the newest this many.
     */
    private static final int MAX_SAVED_PROFILES = 8;

    /**
     * getBaseUrl returns this when no base URL is stored.
     */
    private static final String DEFAULT_BASE_URL = "https://tvhost.example";

    public static TvSession sharedInstance;
    /**
     * Decides what delegate holds: 1 an application Context, 10 a plain Object, 12
     * SharedPreferences, 15 a ContentInfo.Builder, 16 a ContentInfo, 25 input content info, 28 the
     * header list, 29 a thread pool. The two-argument constructor stores whatever object it is
     * given, as kind 2 does with the Animator that j ends.
     */
    public final int kind;
    public Object delegate;

    public TvSession(AppCompatActivity activity) {
        this.kind = 12;
        // Kind 12 is the only kind whose delegate is SharedPreferences, and every session and
        // profile method below casts to it.
        this.delegate = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public TvSession(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    public TvSession(Context context) {
        this.kind = 1;
        // Kind 1 keeps the application context, not the context that was passed in.
        this.delegate = context.getApplicationContext();
    }

    public TvSession(int kind) {
        this.kind = kind;
        // Only kinds 10 and 28 get a delegate here; any other kind leaves it null.
        switch (kind) {
            case 10:
                delegate = new Object();
                break;
            case 28:
                // An initial capacity of 20 holds ten name/value pairs before the list grows.
                this.delegate = new ArrayList(20);
                break;
        }
    }

    public TvSession(ThreadFactory threadFactory) {
        this.kind = 29;
        // Laid out like a cached thread pool: no core threads, an unbounded maximum, idle threads
        // ending after 60 seconds. The SynchronousQueue hands each task straight to a thread and
        // starts a new one when none is idle.
        this.delegate = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    public TvSession(ContentInfo obj) {
        this.kind = 16;
        // Null is rejected here, so the kind 16 accessors always have a ContentInfo to cast.
        if (obj == null) {
            throw new NullPointerException();
        }
        this.delegate = (ContentInfo) obj;
    }

    public TvSession(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.kind = 25;
        // The platform InputContentInfo exists from API 25; older devices get the compat class, so
        // the delegate's type depends on the OS level.
        if (Build.VERSION.SDK_INT >= 25) {
            this.delegate = new InputContentInfo(uri, clipDescription, uri2);
        } else {
            this.delegate = new InputContentInfoCompat(uri, clipDescription, uri2);
        }
    }

    public TvSession(ClipData clipData, int source) {
        this.kind = 15;
        this.delegate = new ContentInfo.Builder(clipData, source);
    }

    public void addHeader(String name, String value) {
        // Appends the pair at the end of the flat list, with the name at an even index and the
        // value after it. The value goes through StringHelper.trim; the name is kept as given.
        // Duplicates are allowed; setHeader replaces instead.
        AppLog.checkNotNullParameter("name", name);
        AppLog.checkNotNullParameter("value", value);
        ArrayList headers = (ArrayList) this.delegate;
        headers.add(name);
        headers.add(StringHelper.trim(value).toString());
    }

    public void addHeaderLine(String line) {
        ArrayList headers;
        // The colon search starts at index 1, so a leading colon stays in the name when another
        // colon follows. For example, ':path: /x' gives name ':path' and value ' /x' before
        // trimming, and 'Host: a' gives 'Host'. The line must be non-empty, because charAt(0)
        // below fails on an empty string.
        int indexOf = line.indexOf(':', 1);
        if (indexOf != -1) {
            headers = (ArrayList) this.delegate;
            String substring = line.substring(0, indexOf);
            AppLog.checkNotNullExpressionValue("this as java.lang.String…ing(startIndex, endIndex)", substring);
            headers.add(substring);
            String substring2 = line.substring(indexOf + 1);
            AppLog.checkNotNullExpressionValue("this as java.lang.String).substring(startIndex)", substring2);
            headers.add(StringHelper.trim(substring2).toString());
        } else if (line.charAt(0) == ':') {
            headers = (ArrayList) this.delegate;
            headers.add("");
            String substring3 = line.substring(1);
            AppLog.checkNotNullExpressionValue("this as java.lang.String).substring(startIndex)", substring3);
            headers.add(StringHelper.trim(substring3).toString());
        } else {
            // With no colon at all, the whole line becomes the value under an empty name.
            headers = (ArrayList) this.delegate;
            headers.add("");
            headers.add(StringHelper.trim(line).toString());
        }
    }

    /**
     * Searches the name/value pairs from the end and returns the value of the last match.
     */
    public String getHeader(String name) {
        AppLog.checkNotNullParameter("name", name);
        ArrayList headers = (ArrayList) this.delegate;
        // Names sit at even indices, so the scan starts at the last name, index size minus 2. last
        // is the lowest index the step -2 walk reaches, which is 0 for an even-sized list. With an
        // empty list, i is -2 and last is 0, so null comes back. Example: [A,1,B,2,a,3] searched
        // for 'A' matches 'a' at index 4 and returns '3'.
        int i = headers.size() - 2;
        int last = ProgressionUtilKt.getProgressionLastElement(i, 0, -2);
        if (last <= i) {
            for (; !name.equalsIgnoreCase((String) headers.get(i)); i -= 2) {
                if (i == last) {
                    return null;
                }
            }
            i++;
            return (String) headers.get(i);
        }
        return null;
    }

    public void clearSession(boolean z) {
        // The profile is read before its JSON is removed, because getActiveProfile returns null
        // once that key is gone. Passing z as true also drops that user's saved-profile entry.
        // Both keys go in one apply, which commits to disk in the background.
        UserProfile userProfile = getActiveProfile();
        ((SharedPreferences) this.delegate).edit()
                .remove(KEY_TOKEN)
                .remove(KEY_USER_JSON)
                .apply();
        if (z && userProfile != null) {
            removeSavedProfile(userProfile.username);
        }
    }

    public void removeHeaderByName(String str) {
        AppLog.checkNotNullParameter("name", str);
        int i = 0;
        while (true) {
            // Removing a matched name and its value shifts the next pair into index i, so i steps
            // back 2 to recheck that index. Example: [a,1,A,2,b,3] with 'a' leaves [b,3].
            ArrayList<String> arrayList = (ArrayList) this.delegate;
            if (i >= arrayList.size()) {
                return;
            }
            String str2 = (String) arrayList.get(i);
            if (str.equalsIgnoreCase(str2)) {
                arrayList.remove(i);
                arrayList.remove(i);
                i -= 2;
            }
            i += 2;
        }
    }

    public void removeSavedProfile(String str) {
        try {
            ArrayList arrayList = new ArrayList();
            // Keeps every profile whose username differs case-insensitively, then rewrites the
            // whole JSON array under the same keys that getSavedProfiles reads.
            for (Object obj : getSavedProfiles()) {
                if (!((SavedTvProfile) obj).username.equalsIgnoreCase(str)) {
                    arrayList.add(obj);
                }
            }
            JSONArray jSONArray = new JSONArray();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                SavedTvProfile savedTvProfile = (SavedTvProfile) it.next();
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("username", savedTvProfile.username);
                jSONObject.put("display_name", savedTvProfile.displayName);
                jSONObject.put("token", savedTvProfile.token);
                jSONObject.put("vip_code", savedTvProfile.vipCode);
                jSONObject.put("vip_badge", savedTvProfile.vipBadge);
                jSONArray.put(jSONObject);
            }
            ((SharedPreferences) this.delegate).edit().putString(KEY_SAVED_PROFILES, jSONArray.toString()).apply();
        } catch (Throwable thrown) {
            // JSONObject.put declares the checked JSONException, which is rethrown as it is rather
            // than wrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    public void upsertSavedProfile(String str, UserProfile userProfile) {
        try {
            ArrayList arrayList = new ArrayList();
            for (Object obj : getSavedProfiles()) {
                // Drops any existing entry for this username, compared case-insensitively, so the
                // profile is stored at most once.
                if (!((SavedTvProfile) obj).username.equalsIgnoreCase(userProfile.username)) {
                    arrayList.add(obj);
                }
            }
            ArrayList updated = new ArrayList(arrayList);
            // The new entry goes first, with str as its token, and take keeps the first
            // MAX_SAVED_PROFILES. The list therefore runs newest first: with eight stored, a ninth
            // user pushes the oldest, last entry out.
            updated.add(0, new SavedTvProfile(userProfile.username, userProfile.displayName, str, userProfile.vipCode, userProfile.vip.badgeText));
            Iterable kept = CollectionsKt.take(updated, MAX_SAVED_PROFILES);
            JSONArray jSONArray = new JSONArray();
            Iterator it = kept.iterator();
            while (it.hasNext()) {
                SavedTvProfile savedTvProfile = (SavedTvProfile) it.next();
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("username", savedTvProfile.username);
                jSONObject.put("display_name", savedTvProfile.displayName);
                jSONObject.put("token", savedTvProfile.token);
                jSONObject.put("vip_code", savedTvProfile.vipCode);
                jSONObject.put("vip_badge", savedTvProfile.vipBadge);
                jSONArray.put(jSONObject);
            }
            ((SharedPreferences) this.delegate).edit().putString(KEY_SAVED_PROFILES, jSONArray.toString()).apply();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public AccessibilityNodeInfoCompat getFocusedNode(int id) {
        return null;
    }

    public AccessibilityNodeInfoCompat getNodeInfo(int id) {
        return null;
    }

    public boolean performNodeAction(int id, int action, Bundle arguments) {
        return false;
    }

    public void setHeader(String str, String str2) {
        AppLog.checkNotNullParameter("name", str);
        AppLog.checkNotNullParameter("value", str2);
        // Removing first means every same-named entry is replaced by one pair at the end of the
        // list.
        removeHeaderByName(str);
        addHeader(str, str2);
    }

    /**
     * Font size is stored coerced into 16..48 sp, so 60 is saved as 48. Both mode values pass
     * through Images.clamp with 2, the same limits getSubtitleStyle applies on read.
     */
    public void setSubtitleStyle(SubtitleStylePrefs prefs) {
        ((SharedPreferences) delegate).edit()
                .putFloat(KEY_SUB_FONT_SP, RangesKt.coerceIn(prefs.fontSizeSp, 16f, 48f))
                .putString(KEY_SUB_COLOR, prefs.textColorHex)
                .putInt(KEY_SUB_BG_MODE, Images.clamp(prefs.bgMode, 2))
                .putInt(KEY_SUB_POS_MODE, Images.clamp(prefs.positionMode, 2))
                .apply();
    }

    public boolean isVip() {
        // VIP holds when the active profile says so. Otherwise the VIP code decides, compared
        // after uppercasing, so a code 'td-42' counts through its 'TD-' prefix.
        UserProfile save = getActiveProfile();
        if (save == null || !save.vip.isVip) {
            String code = getVipCode().toUpperCase(Locale.ROOT);
            AppLog.checkNotNullExpressionValue("toUpperCase(...)", code);
            if (!StringHelper.startsWith(code, "TD-", false)) {
                return false;
            }
        }
        return true;
    }

    @Override // java.lang.Object
    public String toString() {
        // Only kind 16 prints the wrapped ContentInfo; every other kind uses Object's identity
        // string.
        switch (kind) {
            case 16:
                return "ContentInfoCompat{" + ((ContentInfo) this.delegate) + "}";
            default:
                return super.toString();
        }
    }

    public String getActiveToken() {
        // Returns an empty string rather than null when no token is stored, so callers test length
        // instead.
        String token = ((SharedPreferences) this.delegate).getString(KEY_TOKEN, "");
        if (token == null) {
            return "";
        }
        return token;
    }

    public String getBaseUrl() {
        String url = ((SharedPreferences) this.delegate).getString(KEY_BASE_URL, DEFAULT_BASE_URL);
        if (url == null) {
            return DEFAULT_BASE_URL;
        }
        return url;
    }

    public SubtitleStylePrefs getSubtitleStyle() {
        // Reads with defaults of 26 sp, white, background mode 1 and position mode 0. It reapplies
        // the setSubtitleStyle limits, so an out-of-range stored size still loads within 16..48.
        SharedPreferences prefs = (SharedPreferences) this.delegate;
        String color;
        return new SubtitleStylePrefs(
                RangesKt.coerceIn(prefs.getFloat(KEY_SUB_FONT_SP, 26f), 16f, 48f),
                (color = prefs.getString(KEY_SUB_COLOR, "#FFFFFF")) != null ? color : "#FFFFFF",
                Images.clamp(prefs.getInt(KEY_SUB_BG_MODE, 1), 2),
                Images.clamp(prefs.getInt(KEY_SUB_POS_MODE, 0), 2)
        );
    }

    public String getLocalVipCode() {
        String stored = ((SharedPreferences) delegate).getString(KEY_LOCAL_VIP, "");
        // The stored code comes back trimmed and uppercased, and empty when none is set.
        String upper = StringHelper.trim(stored != null ? stored : "").toString().toUpperCase(Locale.ROOT);
        AppLog.checkNotNullExpressionValue("toUpperCase(...)", upper);
        return upper;
    }

    public String getOrCreateDeviceId() {
        SharedPreferences prefs = (SharedPreferences) delegate;
        String stored = prefs.getString(KEY_DEVICE_ID, "");
        String existing = StringHelper.trim(stored == null ? "" : stored).toString();
        // A stored id of at least 16 characters after trimming is kept. A shorter or missing id is
        // replaced by 'tv_' plus the 32 hex digits of a random UUID with hyphens removed, 35
        // characters in all. That new id is persisted so later calls return it.
        if (existing.length() >= 16) {
            return existing;
        }
        String uuid = UUID.randomUUID().toString();
        AppLog.checkNotNullExpressionValue("toString(...)", uuid);
        String created = "tv_" + uuid.replace("-", "");
        prefs.edit().putString(KEY_DEVICE_ID, created).apply();
        return created;
    }

    public String getOrCreatePairCode() {
        SharedPreferences prefs = (SharedPreferences) delegate;
        String existing = prefs.getString(KEY_PAIR_CODE, "");
        if (existing == null) existing = "";
        // An existing code of four or more characters is reused untrimmed. Otherwise six
        // characters are drawn with SecureRandom from a 32-symbol alphabet lacking I, O, 0 and 1,
        // giving 32^6, about 1.07 billion, possible codes.
        if (existing.length() >= 4) {
            return existing;
        }
        Random random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        String code = builder.toString();
        AppLog.checkNotNullExpressionValue("toString(...)", code);
        prefs.edit().putString(KEY_PAIR_CODE, code).apply();
        return code;
    }

    public UserProfile getActiveProfile() {
        SharedPreferences prefs = (SharedPreferences) this.delegate;
        String json = prefs.getString(KEY_USER_JSON, "");
        if (json == null) json = "";
        // Missing JSON and JSON that parsing or UserProfile.fromJson rejects both give null rather
        // than an exception.
        if (json.length() == 0) return null;
        try {
            return UserProfile.fromJson(new JSONObject(json));
        } catch (Exception unused) {
            return null;
        }
    }

    public ArrayList<SavedTvProfile> getSavedProfiles() {
        SharedPreferences prefs = (SharedPreferences) this.delegate;
        // Malformed JSON yields an empty list. Entries that are not objects, or that lack a
        // non-empty username or token, are skipped; display_name falls back to the username.
        String raw = prefs.getString(KEY_SAVED_PROFILES, "[]");
        if (raw == null) raw = "[]";
        ArrayList<SavedTvProfile> result = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(raw);
            int i = 0;
            for (int count = arr.length(); i < count; i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj != null) {
                    String username = obj.optString("username", "");
                    String token = obj.optString("token", "");
                    AppLog.checkNotNull(username);
                    if (username.length() > 0) {
                        AppLog.checkNotNull(token);
                        if (token.length() > 0) {
                            String displayName = obj.optString("display_name", username);
                            AppLog.checkNotNullExpressionValue("optString(...)", displayName);
                            String vipCode = obj.optString("vip_code", "");
                            AppLog.checkNotNullExpressionValue("optString(...)", vipCode);
                            String vipBadge = obj.optString("vip_badge", "");
                            AppLog.checkNotNullExpressionValue("optString(...)", vipBadge);
                            result.add(new SavedTvProfile(username, displayName, token, vipCode, vipBadge));
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public Headers buildHeaders() {
        // The flat list is handed to okhttp as its alternating names-and-values array, so it must
        // hold whole pairs.
        return Headers.of((String[]) ((ArrayList) this.delegate).toArray(new String[0]));
    }

    public void g(int i) {}

    public void p(int i) {}

    /**
     * Returns the wrapped ContentInfo itself, which exists only for kind 16.
     */
    public ContentInfo o() {
        return (ContentInfo) this.delegate;
    }

    public String getVipCode() {
        UserProfile active = getActiveProfile();
        // The active profile's code wins when non-empty; otherwise the local code is used, which
        // is empty when none is stored.
        String vipCode = active != null ? active.vipCode : "";
        if (vipCode == null) vipCode = "";
        if (vipCode.length() == 0) {
            vipCode = getLocalVipCode();
        }
        return vipCode;
    }

    public void setActiveProfile(UserProfile profile) {
        AppLog.checkNotNullParameter("profile", profile);
        ((SharedPreferences) delegate).edit()
                .putString(KEY_USER_JSON, profile.toJson().toString())
                .apply();
        // The token already stored, not anything passed in, decides whether the saved list is
        // updated. With no active token, only the user JSON changes.
        String token = getActiveToken();
        if (token.length() > 0) {
            upsertSavedProfile(token, profile);
        }
    }

    /**
     * Kind 16 only: returns the clip of the wrapped ContentInfo.
     */
    public ClipData a() {
        return ((ContentInfo) this.delegate).getClip();
    }

    /**
     * t, h and q each set one field on the kind 15 ContentInfo.Builder: flags, extras and link URI
     * respectively.
     */
    public void t(int flags) {
        ((ContentInfo.Builder) delegate).setFlags(flags);
    }

    public void h(Bundle extras) {
        ((ContentInfo.Builder) delegate).setExtras(extras);
    }

    public void q(Uri linkUri) {
        ((ContentInfo.Builder) delegate).setLinkUri(linkUri);
    }

    public void setLocalVipCode(String str) {
        SharedPreferences.Editor editor = ((SharedPreferences) delegate).edit();
        // The code is trimmed and uppercased before saving, matching the form getLocalVipCode
        // returns.
        String upper = StringHelper.trim(str).toString().toUpperCase(Locale.ROOT);
        AppLog.checkNotNullExpressionValue("toUpperCase(...)", upper);
        editor.putString(KEY_LOCAL_VIP, upper).apply();
    }

    public void saveActiveSession(String str, UserProfile userProfile) {
        AppLog.checkNotNullParameter("token", str);
        AppLog.checkNotNullParameter("profile", userProfile);
        ((SharedPreferences) delegate).edit()
                .putString(KEY_TOKEN, str)
                .putString(KEY_USER_JSON, userProfile.toJson().toString())
                .apply();
        // Token and profile JSON are written together first, then the saved list is updated under
        // the same token.
        upsertSavedProfile(str, userProfile);
    }

    public void j() {
        // Only kind 2, whose delegate is an Animator, acts by ending the animation; other kinds do
        // nothing.
        switch (kind) {
            case 2:
                ((Animator) this.delegate).end();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(int resultCode, Serializable serializable) {
        String str;
        // Codes map to ProfileInstaller result names used only as the log message; 9 and unknown
        // codes give an empty string.
        switch (resultCode) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                str = "";
                break;
        }
        // Codes 6, 7 and 8 are logged as errors with the payload cast to Throwable, so for those
        // codes it must be a Throwable or null. Every code, logged or not, is then set as the
        // result code of the ProfileInstallReceiver held in delegate.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", str, (Throwable) serializable);
        }
        ((ProfileInstallReceiver) this.delegate).setResultCode(resultCode);
    }

    /**
     * r and l return the source and the flags of the kind 16 ContentInfo.
     */
    public int r() {
        return ((ContentInfo) this.delegate).getSource();
    }

    public int l() {
        return ((ContentInfo) this.delegate).getFlags();
    }

    public void synchronizeOnDelegate() {
        // Entering and leaving the delegate's monitor means this returns only after any thread
        // holding that lock releases it. A null delegate throws NullPointerException.
        synchronized (this.delegate) {
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked under erasure, so the original throwable leaves unchanged.
        // The method always throws, and its return type lets callers write throw at the call site.
        throw (T) thrown;
    }
}
