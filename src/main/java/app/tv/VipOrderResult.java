/*
 * Immutable record of one VIP purchase order: its identifiers, the chosen plan, the amount as a
 * number and as display text, and the bank transfer details with a QR URL and memo. equals,
 * hashCode and toString cover all eleven fields in declaration order, so two orders are equal only
 * when every field matches.
 */
package app.tv;

import app.bradelio.Formatter;
import runtime.AppLog;

public final class VipOrderResult {
    public final String orderCode;
    public final String orderToken;
    public final String planId;
    public final String planName;
    /**
     * Whole-number amount held in a long; amountFormatted is kept separately and is not derived
     * from it here.
     */
    public final long amountVnd;
    public final String amountFormatted;
    public final String qrUrl;
    public final String bankId;
    public final String accountNo;
    public final String accountName;
    public final String transferMemo;

    public VipOrderResult(String orderCode, String orderToken, String planId, String planName, long amountVnd, String amountFormatted, String qrUrl, String bankId, String accountNo, String accountName, String transferMemo) {
        this.orderCode = orderCode;
        this.orderToken = orderToken;
        this.planId = planId;
        this.planName = planName;
        this.amountVnd = amountVnd;
        this.amountFormatted = amountFormatted;
        this.qrUrl = qrUrl;
        this.bankId = bankId;
        this.accountNo = accountNo;
        this.accountName = accountName;
        this.transferMemo = transferMemo;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VipOrderResult)) {
            return false;
        }
        VipOrderResult vipOrderResult = (VipOrderResult) obj;
        if (!AppLog.areEqual(this.orderCode, vipOrderResult.orderCode)) {
            return false;
        }
        if (!AppLog.areEqual(this.orderToken, vipOrderResult.orderToken)) {
            return false;
        }
        if (!AppLog.areEqual(this.planId, vipOrderResult.planId)) {
            return false;
        }
        if (!AppLog.areEqual(this.planName, vipOrderResult.planName)) {
            return false;
        }
        // The amount is compared as a primitive, so no null handling applies to it.
        if (this.amountVnd != vipOrderResult.amountVnd) {
            return false;
        }
        if (!AppLog.areEqual(this.amountFormatted, vipOrderResult.amountFormatted)) {
            return false;
        }
        if (!AppLog.areEqual(this.qrUrl, vipOrderResult.qrUrl)) {
            return false;
        }
        if (!AppLog.areEqual(this.bankId, vipOrderResult.bankId)) {
            return false;
        }
        if (!AppLog.areEqual(this.accountNo, vipOrderResult.accountNo)) {
            return false;
        }
        if (!AppLog.areEqual(this.accountName, vipOrderResult.accountName)) {
            return false;
        }
        return AppLog.areEqual(this.transferMemo, vipOrderResult.transferMemo);
    }

    @Override
    public final int hashCode() {
        // Folds the four leading strings with multiplier 31. orderCode.hashCode() is called
        // directly, so orderCode must not be null.
        int head = Formatter.mix(Formatter.mix(Formatter.mix(this.orderCode.hashCode() * 31, 31, this.orderToken), 31, this.planId), 31, this.planName);
        long amountVnd = this.amountVnd;
        // The long amount is folded by xoring its high and low 32-bit halves, as Long.hashCode
        // does. For example, 50000 fits in the low half, so it contributes 50000 unchanged before
        // the remaining strings are mixed in.
        int tail = Formatter.mix(Formatter.mix(Formatter.mix(Formatter.mix(Formatter.mix((head + ((int) (amountVnd ^ (amountVnd >>> 32)))) * 31, 31, this.amountFormatted), 31, this.qrUrl), 31, this.bankId), 31, this.accountNo), 31, this.accountName);
        // transferMemo is added last without a further multiply, matching its place as the last
        // field compared in equals.
        return this.transferMemo.hashCode() + tail;
    }

    @Override
    public final String toString() {
        return "VipOrderResult(orderCode=" + this.orderCode + ", orderToken=" + this.orderToken + ", planId=" + this.planId + ", planName=" + this.planName + ", amountVnd=" + this.amountVnd + ", amountFormatted=" + this.amountFormatted + ", qrUrl=" + this.qrUrl + ", bankId=" + this.bankId + ", accountNo=" + this.accountNo + ", accountName=" + this.accountName + ", transferMemo=" + this.transferMemo + ")";
    }
}
