package app.bradelio;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.u_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.material.behavior.SwipeDismissBehavior;

import app.tv.SavedTvProfile;
import app.tv.SubtitleStylePrefs;
import app.tv.UserProfile;

import j0.b0_2;
import j0.r0_2;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import k0.x_2;

import l.f0_2;
import l.y_2;

import m.a1_2;
import m.i2_2;
import m.k3_2;

import o3.t_2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Multi-purpose holder whose {@link #delegate} depends on {@link #kind}: the TV session
 * preferences, a header name/value list, content info wrappers and several listener targets.
 */
public class TvSession implements ResultCallback, androidx.emoji2.text.j_2, f0.c_2, j0.d, j0.f_2, i2_2, x_2, y_2, l.k_2, a1_2, o1.a_2 {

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

    private static final int MAX_SAVED_PROFILES = 8;

    private static final String DEFAULT_BASE_URL = "https://tvhost.example";

    public static TvSession sharedInstance;
    public final int kind;
    public Object delegate;

    public TvSession(AppCompatActivity activity) {
        this.kind = 12;
        this.delegate = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public TvSession(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    public TvSession(Context context) {
        this.kind = 1;
        this.delegate = context.getApplicationContext();
    }

    public TvSession(int kind) {
        this.kind = kind;
        switch (kind) {
            case 10:
                delegate = new Object();
                new Handler(Looper.getMainLooper(), new e2.e_2(this));
                break;
            case 18:
                if (Build.VERSION.SDK_INT >= 26) {
                    delegate = new k0.n_2(this);
                } else {
                    delegate = new k0.m_2(this);
                }
                break;
            case 27:
                h3.d.e("timeUnit", TimeUnit.MINUTES);
                this.delegate = new s3.n_2(r3.c_2.h);
                break;
            case 28:
                this.delegate = new ArrayList(20);
                break;
        }
    }

    public TvSession(p3.a_2 threadFactory) {
        this.kind = 29;
        this.delegate = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    public TvSession(ContentInfo obj) {
        this.kind = 16;
        if (obj == null) {
            throw new NullPointerException();
        }
        this.delegate = (ContentInfo) obj;
    }

    public TvSession(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.kind = 25;
        if (Build.VERSION.SDK_INT >= 25) {
            this.delegate = new m0.f_2(uri, clipDescription, uri2);
        } else {
            this.delegate = new androidx.fragment.app.f_2(uri, clipDescription, uri2, 5);
        }
    }

    public TvSession(ClipData clipData, int source) {
        this.kind = 15;
        this.delegate = androidx.media3.exoplayer.audio.a_2.k(clipData, source);
    }

    public void addHeader(String name, String value) {
        h3.d.e("name", name);
        h3.d.e("value", value);
        ArrayList headers = (ArrayList) this.delegate;
        headers.add(name);
        headers.add(n3.e_2.A0(value).toString());
    }

    public void addHeaderLine(String line) {
        ArrayList headers;
        int indexOf = n3.e_2.r0(line, ':', 1, 4);
        if (indexOf != -1) {
            headers = (ArrayList) this.delegate;
            String substring = line.substring(0, indexOf);
            h3.d.d("this as java.lang.String…ing(startIndex, endIndex)", substring);
            headers.add(substring);
            String substring2 = line.substring(indexOf + 1);
            h3.d.d("this as java.lang.String).substring(startIndex)", substring2);
            headers.add(n3.e_2.A0(substring2).toString());
        } else if (line.charAt(0) == ':') {
            headers = (ArrayList) this.delegate;
            headers.add("");
            String substring3 = line.substring(1);
            h3.d.d("this as java.lang.String).substring(startIndex)", substring3);
            headers.add(n3.e_2.A0(substring3).toString());
        } else {
            headers = (ArrayList) this.delegate;
            headers.add("");
            headers.add(n3.e_2.A0(line).toString());
        }
    }

    /**
     * Searches the name/value pairs from the end and returns the value of the last match.
     */
    public String getHeader(String name) {
        h3.d.e("name", name);
        ArrayList headers = (ArrayList) this.delegate;
        int i = headers.size() - 2;
        int last = x3.d.F(i, 0, -2);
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
        UserProfile userProfile = getActiveProfile();
        ((SharedPreferences) this.delegate).edit()
                .remove(KEY_TOKEN)
                .remove(KEY_USER_JSON)
                .apply();
        if (z && userProfile != null) {
            removeSavedProfile(userProfile.username);
        }
    }

    public void executePendingActions() {
        ((u_2) this.delegate).k.E();
    }

    public void removeHeaderByName(String str) {
        h3.d.e("name", str);
        int i = 0;
        while (true) {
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
            throw rethrowUnchecked(thrown);
        }
    }

    public void upsertSavedProfile(String str, UserProfile userProfile) {
        try {
            ArrayList arrayList = new ArrayList();
            for (Object obj : getSavedProfiles()) {
                if (!((SavedTvProfile) obj).username.equalsIgnoreCase(userProfile.username)) {
                    arrayList.add(obj);
                }
            }
            ArrayList updated = w2.h.q(arrayList);
            updated.add(0, new SavedTvProfile(userProfile.username, userProfile.displayName, str, userProfile.vipCode, userProfile.vip.badge));
            Iterable kept = w2.h.o(updated, MAX_SAVED_PROFILES);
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

    public k0.l_2 getFocusedNode(int id) {
        return null;
    }

    public k0.l_2 getNodeInfo(int id) {
        return null;
    }

    public boolean performNodeAction(int id, int action, Bundle arguments) {
        return false;
    }

    @Override
    public j0.g_2 d() {
        return new j0.g_2(new TvSession(((ContentInfo.Builder) this.delegate).build()));
    }

    public void setHeader(String str, String str2) {
        h3.d.e("name", str);
        h3.d.e("value", str2);
        x3.l_2.n(str);
        x3.l_2.s(str2, str);
        addHeader(str, str2);
    }

    public void setSubtitleStyle(SubtitleStylePrefs prefs) {
        ((SharedPreferences) delegate).edit()
                .putFloat(KEY_SUB_FONT_SP, x3.d.k(prefs.fontSizeSp))
                .putString(KEY_SUB_COLOR, prefs.color)
                .putInt(KEY_SUB_BG_MODE, x3.d.l(prefs.backgroundMode, 2))
                .putInt(KEY_SUB_POS_MODE, x3.d.l(prefs.positionMode, 2))
                .apply();
    }

    public boolean isVip() {
        UserProfile save = getActiveProfile();
        if (save == null || !save.vip.active) {
            String code = getVipCode().toUpperCase(Locale.ROOT);
            h3.d.d("toUpperCase(...)", code);
            if (!n3.m_2.l0(code, "TD-", false)) {
                return false;
            }
        }
        return true;
    }

    @Override // java.lang.Object
    public String toString() {
        switch (kind) {
            case 16:
                return "ContentInfoCompat{" + ((ContentInfo) this.delegate) + "}";
            default:
                return super.toString();
        }
    }

    public String getActiveToken() {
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
        SharedPreferences prefs = (SharedPreferences) this.delegate;
        String color;
        return new SubtitleStylePrefs(
                x3.d.k(prefs.getFloat(KEY_SUB_FONT_SP, 26f)),
                (color = prefs.getString(KEY_SUB_COLOR, "#FFFFFF")) != null ? color : "#FFFFFF",
                x3.d.l(prefs.getInt(KEY_SUB_BG_MODE, 1), 2),
                x3.d.l(prefs.getInt(KEY_SUB_POS_MODE, 0), 2)
        );
    }

    public String getLocalVipCode() {
        String stored = ((SharedPreferences) delegate).getString(KEY_LOCAL_VIP, "");
        String upper = n3.e_2.A0(stored != null ? stored : "").toString().toUpperCase(Locale.ROOT);
        h3.d.d("toUpperCase(...)", upper);
        return upper;
    }

    public String getOrCreateDeviceId() {
        SharedPreferences prefs = (SharedPreferences) delegate;
        String stored = prefs.getString(KEY_DEVICE_ID, "");
        String existing = n3.e_2.A0(stored == null ? "" : stored).toString();
        if (existing.length() >= 16) {
            return existing;
        }
        String uuid = UUID.randomUUID().toString();
        h3.d.d("toString(...)", uuid);
        String created = "tv_" + n3.m_2.j0(uuid, "-", "");
        prefs.edit().putString(KEY_DEVICE_ID, created).apply();
        return created;
    }

    public String getOrCreatePairCode() {
        SharedPreferences prefs = (SharedPreferences) delegate;
        String existing = prefs.getString(KEY_PAIR_CODE, "");
        if (existing == null) existing = "";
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
        h3.d.d("toString(...)", code);
        prefs.edit().putString(KEY_PAIR_CODE, code).apply();
        return code;
    }

    public UserProfile getActiveProfile() {
        SharedPreferences prefs = (SharedPreferences) this.delegate;
        String json = prefs.getString(KEY_USER_JSON, "");
        if (json == null) json = "";
        if (json.length() == 0) return null;
        try {
            return android.support.v4.media.session.b_2.z(new JSONObject(json));
        } catch (Exception unused) {
            return null;
        }
    }

    public ArrayList<SavedTvProfile> getSavedProfiles() {
        SharedPreferences prefs = (SharedPreferences) this.delegate;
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
                    h3.d.b(username);
                    if (username.length() > 0) {
                        h3.d.b(token);
                        if (token.length() > 0) {
                            String displayName = obj.optString("display_name", username);
                            h3.d.d("optString(...)", displayName);
                            String vipCode = obj.optString("vip_code", "");
                            h3.d.d("optString(...)", vipCode);
                            String vipBadge = obj.optString("vip_badge", "");
                            h3.d.d("optString(...)", vipBadge);
                            result.add(new SavedTvProfile(username, displayName, token, vipCode, vipBadge));
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public t_2 buildHeaders() {
        return new t_2((String[]) ((ArrayList) this.delegate).toArray(new String[0]));
    }

    @Override
    public void n(l.m_2 menu) {
        k3_2 presenter = ((ActionMenuView) this.delegate).u;
        if (presenter != null) {
            presenter.n(menu);
        }
    }

    @Override
    public void g(int i) {}

    @Override
    public void p(int i) {}

    @Override
    public ContentInfo o() {
        return (ContentInfo) this.delegate;
    }

    public String getVipCode() {
        UserProfile active = getActiveProfile();
        String vipCode = active != null ? active.vipCode : "";
        if (vipCode == null) vipCode = "";
        if (vipCode.length() == 0) {
            vipCode = getLocalVipCode();
        }
        return vipCode;
    }

    public void setActiveProfile(UserProfile profile) {
        h3.d.e("profile", profile);
        ((SharedPreferences) delegate).edit()
                .putString(KEY_USER_JSON, profile.toJson().toString())
                .apply();
        String token = getActiveToken();
        if (token.length() > 0) {
            upsertSavedProfile(token, profile);
        }
    }

    @Override
    public ClipData a() {
        return ((ContentInfo) this.delegate).getClip();
    }

    @Override
    public void t(int flags) {
        androidx.media3.exoplayer.audio.a_2.t((ContentInfo.Builder) delegate, flags);
    }

    @Override
    public void h(Bundle extras) {
        androidx.media3.exoplayer.audio.a_2.v((ContentInfo.Builder) delegate, extras);
    }

    @Override
    public void q(Uri linkUri) {
        androidx.media3.exoplayer.audio.a_2.u((ContentInfo.Builder) delegate, linkUri);
    }

    @Override
    public void m(l.m_2 menuBuilder, l.o_2 menuItem) {
        l.g_2 popupMenuHandler = (l.g_2) this.delegate;
        popupMenuHandler.f.removeCallbacksAndMessages(null);
        ArrayList entries = popupMenuHandler.h;
        int size = entries.size();
        int index = 0;
        while (true) {
            if (index < size) {
                if (menuBuilder == ((l.f_2) entries.get(index)).b) {
                    break;
                }
                index++;
            } else {
                index = -1;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        int nextIndex = index + 1;
        l.f_2 next = nextIndex < entries.size() ? (l.f_2) entries.get(nextIndex) : null;
        l.e_2 runnable = new l.e_2(this, next, menuItem, menuBuilder);
        long uptime = SystemClock.uptimeMillis() + 200;
        popupMenuHandler.f.postAtTime(runnable, menuBuilder, uptime);
    }

    @Override
    public void b(l.m_2 menu, boolean closeAll) {
        if (menu instanceof f0_2) {
            ((f0_2) menu).z.k().c(false);
        }

        y_2 callback = ((m.j_2) this.delegate).e;
        if (callback != null) {
            callback.b(menu, closeAll);
        }
    }

    public void setLocalVipCode(String str) {
        SharedPreferences.Editor editor = ((SharedPreferences) delegate).edit();
        String upper = n3.e_2.A0(str).toString().toUpperCase(Locale.ROOT);
        h3.d.d("toUpperCase(...)", upper);
        editor.putString(KEY_LOCAL_VIP, upper).apply();
    }

    public void saveActiveSession(String str, UserProfile userProfile) {
        h3.d.e("token", str);
        h3.d.e("profile", userProfile);
        ((SharedPreferences) delegate).edit()
                .putString(KEY_TOKEN, str)
                .putString(KEY_USER_JSON, userProfile.toJson().toString())
                .apply();
        upsertSavedProfile(str, userProfile);
    }

    @Override
    public void j() {
        switch (kind) {
            case 2:
                ((Animator) this.delegate).end();
                break;
            default:
                ((androidx.fragment.app.r0_2) this.delegate).a();
                break;
        }
    }

    @Override
    public void onResult(int resultCode, Serializable serializable) {
        String str;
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
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", str, (Throwable) serializable);
        }
        ((ProfileInstallReceiver) this.delegate).setResultCode(resultCode);
    }

    @Override
    public void i(l.m_2 menu, l.o_2 menuItem) {
        ((l.g_2) this.delegate).f.removeCallbacksAndMessages(menu);
    }

    @Override
    public boolean c(View view) {
        SwipeDismissBehavior<?> behavior = (SwipeDismissBehavior<?>) this.delegate;
        if (behavior.r(view)) {
            WeakHashMap weakHashMap = r0_2.a;
            boolean rtl = b0_2.d(view) == 1;
            int direction = behavior.d;
            if ((direction == 0 && rtl) || (direction == 1 && !rtl)) {
                view.offsetLeftAndRight(-view.getWidth());
            } else {
                view.offsetLeftAndRight(view.getWidth());
            }
            view.setAlpha(0.0f);
            return true;
        }
        return false;
    }

    @Override
    public int r() {
        return ((ContentInfo) this.delegate).getSource();
    }

    @Override
    public int l() {
        return ((ContentInfo) this.delegate).getFlags();
    }

    @Override
    public boolean f(l.m_2 menu, MenuItem menuItem) {
        m.m_2 listener = ((ActionMenuView) this.delegate).z;
        if (listener != null) {
            Iterator it = ((CopyOnWriteArrayList) ((k3_2) listener).a.G.c).iterator();
            if (it.hasNext()) {
                throw a1.e_2.e(it);
            }
        }
        return false;
    }

    @Override
    public boolean k(l.m_2 menu) {
        m.j_2 presenter = (m.j_2) this.delegate;
        if (menu == presenter.c) {
            return false;
        }
        ((f0_2) menu).A.getClass();
        presenter.getClass();
        y_2 callback = presenter.e;
        return callback != null && callback.k(menu);
    }

    @Override
    public void s(x3.l_2 callback) {
        androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer", 0);
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new androidx.emoji2.text.l_2(this, callback, threadPoolExecutor, 0));
    }

    public void synchronizeOnDelegate() {
        synchronized (this.delegate) {
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
