/*
 * Immutable record of a signed-in profile holding a username, display name, token and two VIP
 * values, with equals, hashCode and toString over all five.
 */
package app.tv;

import runtime.AppLog;
import core.HashSupport;

public final class SavedTvProfile {
    public final String displayName;
    public final String token;
    public final String username;
    public final String vipBadge;
    public final String vipCode;

    /**
     * The parameter order (username, displayName, token, vipCode, vipBadge) differs from the field
     * declaration order, so callers must follow this signature.
     */
    public SavedTvProfile(String username, String displayName, String token, String vipCode, String vipBadge) {
        AppLog.checkNotNullParameter("token", token);
        this.username = username;
        this.displayName = displayName;
        this.token = token;
        this.vipCode = vipCode;
        this.vipBadge = vipBadge;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SavedTvProfile)) {
            return false;
        }
        SavedTvProfile that = (SavedTvProfile) other;
        if (!AppLog.areEqual(this.username, that.username)) {
            return false;
        }
        if (!AppLog.areEqual(this.displayName, that.displayName)) {
            return false;
        }
        if (!AppLog.areEqual(this.token, that.token) || !AppLog.areEqual(this.vipCode, that.vipCode)) {
            return false;
        }
        return AppLog.areEqual(this.vipBadge, that.vipBadge);
    }

    @Override
    public final int hashCode() {
        // username.hashCode() is called directly, so it must be non-null to hash; a null vipBadge
        // counts 0. The other three fields go through a1.e_2.d.
        return (this.vipBadge == null ? 0 : this.vipBadge.hashCode()) + HashSupport.combine(HashSupport.combine(HashSupport.combine(this.username.hashCode() * 31, 31, this.displayName), 31, this.token), 31, this.vipCode);
    }

    @Override
    public final String toString() {
        // The output is labelled SavedTvProfile rather than with the class name, so searches in
        // logged text must use that label.
        StringBuilder sb = new StringBuilder("SavedTvProfile(username=");
        sb.append(this.username);
        sb.append(", displayName=");
        sb.append(this.displayName);
        sb.append(", token=");
        sb.append(this.token);
        sb.append(", vipCode=");
        sb.append(this.vipCode);
        sb.append(", vipBadge=");
        return sb.append(this.vipBadge).append(")").toString();
    }
}
