/*
 * Holds four numbers that describe a cached item, two ints and two longs, and persists them as a
 * fixed 24-byte big-endian record through the Data streams. read restores them in the same field
 * order. Stamps compare by value, so a stamp read from disk can be checked against a freshly built
 * one.
 */
package app.bradelio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class CacheStamp {
    public final int major;
    public final int minor;
    public final long length;
    public final long modified;

    /**
     * Arguments come in the order length, major, minor, modified, which differs from the stored
     * order; read passes its values to match.
     */
    public CacheStamp(long length, int major, int minor, long modified) {
        this.major = major;
        this.minor = minor;
        this.length = length;
        this.modified = modified;
    }

    public static CacheStamp read(File path) throws IOException {
        try (DataInputStream dataInputStream = new DataInputStream(new FileInputStream(path))) {
            // Fields are read in the order write emits them: major, minor, length, modified. A
            // file shorter than 24 bytes ends in EOFException.
            int major = dataInputStream.readInt();
            int minor = dataInputStream.readInt();
            long length = dataInputStream.readLong();
            long modified = dataInputStream.readLong();
            return new CacheStamp(length, major, minor, modified);
        }
    }

    public final void write(File stampFile) throws IOException {
        // Any earlier stamp file is deleted first, and the delete result is ignored.
        stampFile.delete();
        try (DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(stampFile))) {
            dataOutputStream.writeInt(this.major);
            dataOutputStream.writeInt(this.minor);
            dataOutputStream.writeLong(this.length);
            dataOutputStream.writeLong(this.modified);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof CacheStamp)) {
            return false;
        }
        CacheStamp other = (CacheStamp) obj;
        return this.minor == other.minor && this.length == other.length && this.major == other.major && this.modified == other.modified;
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares, so equal stamps always hash alike.
        return Objects.hash(this.minor, this.length, this.major, this.modified);
    }
}
