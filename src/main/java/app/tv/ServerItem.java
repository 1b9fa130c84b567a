/*
 * Value describing one playback server: its name, URL, kind string and referer, whether it is the
 * active one and whether it is blocked. Only active can change after construction.
 */
package app.tv;

import runtime.AppLog;
import core.HashSupport;

public final class ServerItem {
    public final boolean blocked;

    /**
     * This field is mutable and part of equals and hashCode, so flipping it changes the item's
     * hash and its equality with other items.
     */
    public boolean active;
    public final String kind;
    public final String name;
    public final String referer;

    public final String url;

    public ServerItem(String name, String url, String kind, String referer, boolean active, boolean blocked) {
        this.name = name;
        this.url = url;
        this.kind = kind;
        this.referer = referer;
        this.active = active;
        this.blocked = blocked;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ServerItem)) {
            return false;
        }
        ServerItem that = (ServerItem) other;
        if (!AppLog.areEqual(this.name, that.name)) {
            return false;
        }
        if (!AppLog.areEqual(this.url, that.url)) {
            return false;
        }
        if (!AppLog.areEqual(this.kind, that.kind)) {
            return false;
        }
        return AppLog.areEqual(this.referer, that.referer) && this.active == that.active && this.blocked == that.blocked;
    }

    @Override
    public final int hashCode() {
        // name.hashCode() is called directly, so name must be non-null to hash. Each boolean adds
        // 1231 for true or 1237 for false, as Boolean.hashCode does. An item that is blocked but
        // not active therefore adds 1237 before the last 31 multiply and 1231 at the end.
        return (this.blocked ? 1231 : 1237) + ((HashSupport.combine(HashSupport.combine(HashSupport.combine(this.name.hashCode() * 31, 31, this.url), 31, this.kind), 31, this.referer) + (this.active ? 1231 : 1237)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ServerItem(name=");
        sb.append(this.name);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", kind=");
        sb.append(this.kind);
        sb.append(", referer=");
        sb.append(this.referer);
        sb.append(", active=");
        sb.append(this.active);
        sb.append(", blocked=");
        sb.append(this.blocked);
        sb.append(")");
        return sb.toString();
    }
}
