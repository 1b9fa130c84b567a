/*
 * Holds an immutable account profile: identity, referral counters, bookmark quota and a nested
 * VipInfo. toJson flattens it into snake_case keys and builds a separate "vip" object from
 * VipInfo's fields. equals and hashCode both work over the same eleven constructor values, so
 * equal profiles always hash alike.
 */
package app.tv;

import org.json.JSONObject;

import core.HashSupport;
import runtime.AppLog;

public final class UserProfile {
    public final int bookmarkCount;
    public final String displayName;
    public final int freeBookmarkLimit;
    public final int id;
    public final String referralCode;
    public final int referralBonusDays;
    public final int referralCount;
    public final int referralMaxDays;
    /**
     * Must be non-null, because toJson reads its fields and hashCode calls its hashCode directly,
     * so a null vip throws in both.
     */
    public final VipInfo vip;
    /**
     * Stored apart from vip.vipCode. toJson writes this value at the top level and vip.vipCode
     * inside "vip", so the two can differ in the output.
     */
    public final String vipCode;
    public final String username;

    public UserProfile(int id, String username, String displayName, String vipCode, VipInfo vip, String referralCode, int referralBonusDays, int referralMaxDays, int referralCount, int bookmarkCount, int freeBookmarkLimit) {
        this.id = id;
        this.username = username;
        this.displayName = displayName;
        this.vipCode = vipCode;
        this.vip = vip;
        this.referralCode = referralCode;
        this.referralBonusDays = referralBonusDays;
        this.referralMaxDays = referralMaxDays;
        this.referralCount = referralCount;
        this.bookmarkCount = bookmarkCount;
        this.freeBookmarkLimit = freeBookmarkLimit;
    }

    /**
     * Builds a new JSONObject on each call, so a caller may change the result without affecting
     * the profile.
     */
    public final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("id", this.id);
            json.put("username", this.username);
            json.put("display_name", this.displayName);
            json.put("vip_code", this.vipCode);
            json.put("referral_code", this.referralCode);
            json.put("referral_bonus_days", this.referralBonusDays);
            json.put("referral_max_days", this.referralMaxDays);
            json.put("referral_count", this.referralCount);
            json.put("bookmark_count", this.bookmarkCount);
            json.put("free_bookmark_limit", this.freeBookmarkLimit);
            // Only the eight VipInfo fields listed here reach the JSON; any other VipInfo field is
            // left out.
            JSONObject vipJson = new JSONObject();
            vipJson.put("vip_code", this.vip.vipCode);
            vipJson.put("tier", this.vip.tier);
            vipJson.put("is_vip", this.vip.isVip);
            vipJson.put("is_valid", this.vip.isValid);
            vipJson.put("is_expired", this.vip.isExpired);
            vipJson.put("plan_type", this.vip.planType);
            vipJson.put("days_left", this.vip.daysLeft);
            vipJson.put("badge_text", this.vip.badgeText);
            json.put("vip", vipJson);
            return json;
        } catch (Throwable throwable) {
            // put declares the checked JSONException, which rethrow passes on unwrapped from a
            // method that declares no exceptions.
            throw rethrow(throwable);
        }
    }

    /**
     * The inverse of toJson, also used for the server's "user" objects: missing keys give "", 0 or
     * false, except free_bookmark_limit, which defaults to 5; a missing "vip" object gives a
     * VipInfo of those defaults.
     */
    public static UserProfile fromJson(JSONObject json) {
        JSONObject vipJson = json.optJSONObject("vip");
        if (vipJson == null) {
            vipJson = new JSONObject();
        }
        VipInfo vip = new VipInfo(vipJson.optString("vip_code", ""), vipJson.optString("tier", ""),
                vipJson.optBoolean("is_vip", false), vipJson.optBoolean("is_valid", false),
                vipJson.optBoolean("is_expired", false), vipJson.optString("plan_type", ""),
                vipJson.optInt("days_left", 0), vipJson.optString("badge_text", ""));
        return new UserProfile(json.optInt("id", 0), json.optString("username", ""),
                json.optString("display_name", ""), json.optString("vip_code", ""), vip,
                json.optString("referral_code", ""), json.optInt("referral_bonus_days", 0),
                json.optInt("referral_max_days", 0), json.optInt("referral_count", 0),
                json.optInt("bookmark_count", 0), json.optInt("free_bookmark_limit", 5));
    }

    /**
     * Returns false at the first differing value, checking in constructor order from id through
     * freeBookmarkLimit.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserProfile)) {
            return false;
        }
        UserProfile other = (UserProfile) obj;
        int i = other.id;
        if (this.id != i) {
            return false;
        }
        if (!AppLog.areEqual(this.username, other.username)) {
            return false;
        }
        if (!AppLog.areEqual(this.displayName, other.displayName)) {
            return false;
        }
        if (!AppLog.areEqual(this.vipCode, other.vipCode)) {
            return false;
        }
        if (!AppLog.areEqual(this.vip, other.vip)) {
            return false;
        }
        if (!AppLog.areEqual(this.referralCode, other.referralCode)) {
            return false;
        }
        if (this.referralBonusDays != other.referralBonusDays) {
            return false;
        }
        if (this.referralMaxDays != other.referralMaxDays) {
            return false;
        }
        if (this.referralCount != other.referralCount) {
            return false;
        }
        if (this.bookmarkCount != other.bookmarkCount) {
            return false;
        }
        return this.freeBookmarkLimit == other.freeBookmarkLimit;
    }

    public final int hashCode() {
        // Mixes the same eleven values as equals with multiplier 31. The int counts enter as hash
        // * 31 + value, so a referralMaxDays of 30 adds 30 before the next multiply.
        int hash = HashSupport.combine(HashSupport.combine(this.id * 31, 31, this.username), 31, this.displayName);
        int hash2 = HashSupport.combine((this.vip.hashCode() + HashSupport.combine(hash, 31, this.vipCode)) * 31, 31, this.referralCode)
            + this.referralBonusDays;
        return ((((((hash2 * 31) + this.referralMaxDays) * 31) + this.referralCount) * 31)
                + this.bookmarkCount)
                * 31
            + this.freeBookmarkLimit;
    }

    /**
     * Lists every field in constructor order, with vip appended through its own toString.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("UserProfile(id=");
        sb.append(this.id);
        sb.append(", username=");
        sb.append(this.username);
        sb.append(", displayName=");
        sb.append(this.displayName);
        sb.append(", vipCode=");
        sb.append(this.vipCode);
        sb.append(", vip=");
        sb.append(this.vip);
        sb.append(", referralCode=");
        sb.append(this.referralCode);
        sb.append(", referralBonusDays=");
        sb.append(this.referralBonusDays);
        sb.append(", referralMaxDays=");
        sb.append(this.referralMaxDays);
        sb.append(", referralCount=");
        sb.append(this.referralCount);
        sb.append(", bookmarkCount=");
        sb.append(this.bookmarkCount);
        sb.append(", freeBookmarkLimit=");
        sb.append(this.freeBookmarkLimit);
        sb.append(")");
        return sb.toString();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
