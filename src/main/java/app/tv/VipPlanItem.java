/*
 * Immutable value for one purchasable VIP plan: id, name, price in VND, duration in days,
 * description and badge. equals, hashCode and toString all cover the same six fields.
 */
package app.tv;

import runtime.AppLog;
import core.HashSupport;

public final class VipPlanItem {
    public final int durationDays;

    public final String badge;

    public final String description;

    public final String planId;

    public final String planName;

    public final long priceVnd;

    /**
     * The argument order is planId, planName, priceVnd, durationDays, description, badge, which is
     * not the field declaration order.
     */
    public VipPlanItem(String planId, String planName, long priceVnd, int durationDays, String description, String badge) {
        this.planId = planId;
        this.planName = planName;
        this.priceVnd = priceVnd;
        this.durationDays = durationDays;
        this.description = description;
        this.badge = badge;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VipPlanItem)) {
            return false;
        }
        VipPlanItem that = (VipPlanItem) other;
        if (!AppLog.areEqual(this.planId, that.planId)) {
            return false;
        }
        if (!AppLog.areEqual(this.planName, that.planName)) {
            return false;
        }
        if (this.priceVnd != that.priceVnd) {
            return false;
        }
        if (this.durationDays != that.durationDays) {
            return false;
        }
        return AppLog.areEqual(this.description, that.description) && AppLog.areEqual(this.badge, that.badge);
    }

    @Override
    public final int hashCode() {
        // planId.hashCode() here and badge.hashCode() below are called directly, so both fields
        // must be non-null to hash.
        int hash = HashSupport.combine(this.planId.hashCode() * 31, 31, this.planName);
        long price = this.priceVnd;
        // The 64-bit price is folded like Long.hashCode. A price of 99,000 has zero upper bits, so
        // it contributes exactly 99000 before durationDays is added and the next 31 multiply is
        // applied.
        int hash2 = HashSupport.combine(((hash + ((int) (price ^ (price >>> 32)))) * 31 + this.durationDays) * 31, 31, this.description);
        return this.badge.hashCode() + hash2;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("VipPlanItem(id=");
        sb.append(this.planId);
        sb.append(", name=");
        sb.append(this.planName);
        sb.append(", priceVnd=");
        sb.append(this.priceVnd);
        sb.append(", durationDays=");
        sb.append(this.durationDays);
        sb.append(", description=");
        sb.append(this.description);
        sb.append(", badge=");
        sb.append(this.badge);
        sb.append(")");
        return sb.toString();
    }
}
