/*
 * Immutable value holding a user's VIP state: code, tier, three status flags, plan type, days left
 * and badge text. equals, hashCode and toString all cover the eight fields in declaration order,
 * so two instances are equal only when every field matches.
 */
package app.tv;

import app.bradelio.Formatter;
import runtime.AppLog;

public final class VipInfo {
    public final String vipCode;
    public final String tier;
    public final boolean isVip;
    public final boolean isValid;
    public final boolean isExpired;
    public final String planType;
    public final int daysLeft;
    public final String badgeText;

    public VipInfo(String vipCode, String tier, boolean isVip, boolean isValid, boolean isExpired, String planType, int daysLeft, String badgeText) {
        this.vipCode = vipCode;
        this.tier = tier;
        this.isVip = isVip;
        this.isValid = isValid;
        this.isExpired = isExpired;
        this.planType = planType;
        this.daysLeft = daysLeft;
        this.badgeText = badgeText;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VipInfo)) return false;
        VipInfo vipInfo = (VipInfo) o;
        if (!AppLog.areEqual(vipCode, vipInfo.vipCode)) return false;
        if (!AppLog.areEqual(tier, vipInfo.tier)) return false;
        if (isVip != vipInfo.isVip) return false;
        if (isValid != vipInfo.isValid) return false;
        if (isExpired != vipInfo.isExpired) return false;
        if (!AppLog.areEqual(planType, vipInfo.planType)) return false;
        if (daysLeft != vipInfo.daysLeft) return false;
        return AppLog.areEqual(badgeText, vipInfo.badgeText);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the same order as equals through Formatter.mix with multiplier 31.
        // Booleans add 1231 for true and 1237 for false, the values Boolean.hashCode uses. vipCode
        // and badgeText are dereferenced directly, so they must be non-null here.
        int hashCode = (Formatter.mix((((Formatter.mix(vipCode.hashCode() * 31, 31, tier) + (isVip ? 1231 : 1237)) * 31 + (isValid ? 1231 : 1237)) * 31 + (isExpired ? 1231 : 1237)) * 31, 31, planType) + daysLeft) * 31;
        return badgeText.hashCode() + hashCode;
    }

    @Override
    public final String toString() {
        return "VipInfo(vipCode=" + vipCode + ", tier=" + tier + ", isVip=" + isVip + ", isValid=" + isValid + ", isExpired=" + isExpired + ", planType=" + planType + ", daysLeft=" + daysLeft + ", badgeText=" + badgeText + ")";
    }
}
