/*
 * Immutable record of a published app version: its code and name, whether an APK is available, the
 * APK's URL and size in bytes, and release notes. equals, hashCode and toString all cover the same
 * six fields, so two instances built from equal values compare equal and hash alike.
 */
package app.tv;

import app.bradelio.Formatter;
import runtime.AppLog;

public final class AppVersionInfo {
    public final boolean apkAvailable;
    public final long apkSizeBytes;
    public final String apkUrl;
    public final String releaseNotes;
    public final int versionCode;
    public final String versionName;

    public AppVersionInfo(int versionCode, String versionName, boolean apkAvailable, String apkUrl, long apkSizeBytes, String releaseNotes) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkAvailable = apkAvailable;
        this.apkUrl = apkUrl;
        this.apkSizeBytes = apkSizeBytes;
        this.releaseNotes = releaseNotes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppVersionInfo)) {
            return false;
        }
        AppVersionInfo appVersionInfo = (AppVersionInfo) obj;
        // Primitives compare with == and the strings go through AppLog.areEqual; any field added here must
        // also go into hashCode to keep the two consistent.
        return this.versionCode == appVersionInfo.versionCode && AppLog.areEqual(this.versionName, appVersionInfo.versionName) && this.apkAvailable == appVersionInfo.apkAvailable && AppLog.areEqual(this.apkUrl, appVersionInfo.apkUrl) && this.apkSizeBytes == appVersionInfo.apkSizeBytes && AppLog.areEqual(this.releaseNotes, appVersionInfo.releaseNotes);
    }

    @Override
    public final int hashCode() {
        // The boolean contributes 1231 or 1237, as Boolean.hashCode does, and each step multiplies
        // the running hash by 31.
        int hash = Formatter.mix((Formatter.mix(this.versionCode * 31, 31, this.versionName) + (this.apkAvailable ? 1231 : 1237)) * 31, 31, this.apkUrl);
        long size = this.apkSizeBytes;
        // The long is folded to an int by XOR-ing its high and low 32 bits, as Long.hashCode does;
        // for a size of 4294967297 (2^32 + 1) this gives (2^32 + 1) ^ 1 = 2^32, which casts to 0.
        return this.releaseNotes.hashCode() + ((((int) (size ^ (size >>> 32))) + hash) * 31);
    }

    @Override
    public final String toString() {
        return "AppVersionInfo(versionCode=" + this.versionCode + ", versionName=" + this.versionName + ", apkAvailable=" + this.apkAvailable + ", apkUrl=" + this.apkUrl + ", apkSizeBytes=" + this.apkSizeBytes + ", releaseNotes=" + this.releaseNotes + ")";
    }
}
