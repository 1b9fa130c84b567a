/*
 * Immutable value describing one VIP order: its code, status text, paid flag, license key, plan id
 * and amount. equals compares all six fields, and hashCode and toString are built from the same
 * fields, so the three stay consistent.
 */
package app.tv;

import runtime.AppLog;
import core.HashSupport;

public final class VipOrderStatus {
    public final String orderCode;
    public final String status;
    public final boolean paid;
    public final String licenseKey;
    public final String planId;
    public final long amountVnd;

    public VipOrderStatus(String orderCode, String status, boolean paid, String licenseKey, String planId, long amountVnd) {
        this.orderCode = orderCode;
        this.status = status;
        this.paid = paid;
        this.licenseKey = licenseKey;
        this.planId = planId;
        this.amountVnd = amountVnd;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VipOrderStatus)) {
            return false;
        }
        VipOrderStatus that = (VipOrderStatus) other;
        if (!AppLog.areEqual(this.orderCode, that.orderCode)) {
            return false;
        }
        if (!AppLog.areEqual(this.status, that.status)) {
            return false;
        }
        if (this.paid != that.paid) {
            return false;
        }
        if (!AppLog.areEqual(this.licenseKey, that.licenseKey)) {
            return false;
        }
        return AppLog.areEqual(this.planId, that.planId) && this.amountVnd == that.amountVnd;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in the usual 31-multiplier order, and 1231 and 1237 are the values
        // Boolean.hashCode gives for true and false. orderCode is dereferenced directly, so it
        // must be non-null before hashing.
        int hash = HashSupport.combine(HashSupport.combine((HashSupport.combine(this.orderCode.hashCode() * 31, 31, this.status) + (this.paid ? 1231 : 1237)) * 31, 31, this.licenseKey), 31, this.planId);
        long amount = this.amountVnd;
        // Folds the 64-bit amount into an int the same way Long.hashCode does, so an amount such
        // as 5,000,000,000 still contributes its upper 32 bits.
        return hash + ((int) (amount ^ (amount >>> 32)));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("VipOrderStatus(orderCode=");
        sb.append(this.orderCode);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", paid=");
        sb.append(this.paid);
        sb.append(", licenseKey=");
        sb.append(this.licenseKey);
        sb.append(", planId=");
        sb.append(this.planId);
        sb.append(", amountVnd=");
        sb.append(this.amountVnd);
        sb.append(")");
        return sb.toString();
    }
}
