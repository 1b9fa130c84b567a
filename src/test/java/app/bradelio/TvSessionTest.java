/*
 * Rules of the TV session store (TvSession over its SharedPreferences) that sign-in, profile switching,
 * pairing and the VIP checks depend on. JUnit 4 + Robolectric, through an AppCompatActivity as the app builds it.
 */
package app.bradelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.tv.SavedTvProfile;
import app.tv.UserProfile;
import app.tv.VipInfo;

@RunWith(RobolectricTestRunner.class)
public class TvSessionTest {
    private AppCompatActivity activity;
    private TvSession session;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        session = new TvSession(activity);
    }

    private static UserProfile user(String name, String vipCode, boolean vip) {
        VipInfo info = new VipInfo(vipCode, vip ? "vip" : "free", vip, vip, !vip, "", vip ? 30 : 0, vip ? "VIP" : "");
        return new UserProfile(1, name, name.toUpperCase(), vipCode, info, "", 0, 0, 0, 0, 5);
    }

    private List<String> savedNames() {
        List<String> names = new ArrayList<>();
        for (SavedTvProfile p : session.getSavedProfiles()) names.add(p.username);
        return names;
    }

    @Test
    public void savedProfilesNewestFirstAtMostEightRemovedIgnoringCase() {
        // Nine saves with distinct usernames leave only the eight newest, newest first, so the
        // first one saved falls off the end of the list.
        for (int i = 1; i <= 9; i++) session.saveActiveSession("tok" + i, user("u" + i, "", false));
        assertEquals(List.of("u9", "u8", "u7", "u6", "u5", "u4", "u3", "u2"), savedNames());

        // "U4" differs from the stored u4 only in case, so the old entry is dropped and the new
        // one goes to the front; the list stays at eight: U4, u9, u8, u7, u6, u5, u3, u2.
        session.saveActiveSession("tok-new", user("U4", "", true));
        List<SavedTvProfile> saved = session.getSavedProfiles();
        assertEquals(List.of("U4", "u9", "u8", "u7", "u6", "u5", "u3", "u2"), savedNames());
        // The front entry carries the newest token and the "VIP" badge built by user for a vip
        // profile.
        assertEquals("tok-new", saved.get(0).token);
        assertEquals("VIP", saved.get(0).vipBadge);
        // A profile without a VIP badge still hashes, equal to its equal.
        assertEquals(new SavedTvProfile("u1", "U1", "t", "", null).hashCode(), new SavedTvProfile("u1", "U1", "t", "", null).hashCode());
        // saveActiveSession also makes this token and profile the active ones.
        assertEquals("tok-new", session.getActiveToken());
        assertEquals("U4", session.getActiveProfile().username);

        // "U9" removes the stored u9 despite the case difference. The expected list below also
        // lacks U4, so clearSession(true) drops the active account's saved entry as well as
        // clearing the active token and profile.
        session.removeSavedProfile("U9");
        session.clearSession(true);
        assertEquals(List.of("u8", "u7", "u6", "u5", "u3", "u2"), savedNames());
        assertEquals("", session.getActiveToken());
        assertEquals(null, session.getActiveProfile());
    }

    @Test
    public void setHeaderReplacesEveryEarlierValueOfTheName() {
        // Here the int constructor is used only as a header builder. Header names compare without
        // case, so "referer" and "Referer" are one name and setHeader drops both earlier values.
        TvSession headers = new TvSession(28);
        headers.addHeader("Referer", "a");
        headers.addHeader("referer", "b");
        headers.setHeader("Referer", "c");
        assertEquals(List.of("c"), headers.buildHeaders().values("Referer"));
    }

    @Test
    public void pairCodeAndDeviceIdAreCreatedOnceAndReused() {
        // The pair code is six characters from an alphabet that leaves out I, O, 0 and 1. The
        // device id starts with "tv_" and is at least 16 characters long.
        String pair = session.getOrCreatePairCode();
        String device = session.getOrCreateDeviceId();
        assertTrue(pair, pair.matches("[ABCDEFGHJKLMNPQRSTUVWXYZ23456789]{6}"));
        assertTrue(device, device.startsWith("tv_") && device.length() >= 16);

        // A second TvSession over the same activity reads back the stored values instead of making
        // new ones, and the first instance keeps returning the same ones too.
        TvSession again = new TvSession(activity);
        assertEquals(pair, again.getOrCreatePairCode());
        assertEquals(device, again.getOrCreateDeviceId());
        assertEquals(pair, session.getOrCreatePairCode());
        assertEquals(device, session.getOrCreateDeviceId());
    }

    @Test
    public void localVipCodeIsStoredUpperCaseAndVipNeedsTdPrefixOrActiveVip() {
        assertFalse(session.isVip());
        // The code is trimmed and upper-cased before it is stored. Both getters return the stored
        // form, and its TD prefix makes isVip true.
        session.setLocalVipCode("  td-ab12-cd34 ");
        assertEquals("TD-AB12-CD34", ((SharedPreferences) session.delegate).getString("local_vip_code", null));
        assertEquals("TD-AB12-CD34", session.getLocalVipCode());
        assertEquals("TD-AB12-CD34", session.getVipCode());
        assertTrue(session.isVip());

        // "promo-2024" upper-cases to PROMO-2024, which lacks the TD prefix, so isVip turns false.
        session.setLocalVipCode("promo-2024");
        assertFalse(session.isVip());

        // The saved profile's own code wins over the local one. It is returned in lower case, as
        // given, and it still counts as VIP even though the profile's VIP flags are false.
        session.saveActiveSession("tok", user("ann", "td-zz99", false));
        assertEquals("td-zz99", session.getVipCode());
        assertTrue(session.isVip());

        // With no profile code, isVip follows the profile's VIP flags, and the stored PROMO-2024
        // code does not help.
        session.saveActiveSession("tok", user("ann", "", true));
        assertTrue(session.isVip());
        session.saveActiveSession("tok", user("ann", "", false));
        assertFalse(session.isVip());
    }
}
