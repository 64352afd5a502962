/*
 * Declares an abstract parcel that reads and writes int, String and Parcelable values framed by
 * integer field ids. It holds three lookup maps, for read methods, write methods and classes,
 * which the constructor receives and never creates itself.
 */
package androidx.versionedparcelable;

import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Method;

/**
 * The base that UriHelper extends, written from its one caller: a field-framed parcel whose
 * sub-parcels share the method and class caches.
 */
abstract class VersionedParcelBase {
    protected final SimpleArrayMap<String, Method> readMethodCache;
    protected final SimpleArrayMap<String, Method> writeMethodCache;
    protected final SimpleArrayMap<String, Class> classCache;

    /**
     * Keeps the maps by reference, so parcels built with the same map instances see one another's
     * cached entries.
     */
    VersionedParcelBase(SimpleArrayMap<String, Method> readCache, SimpleArrayMap<String, Method> writeCache,
                        SimpleArrayMap<String, Class> classCache) {
        this.readMethodCache = readCache;
        this.writeMethodCache = writeCache;
        this.classCache = classCache;
    }

    public abstract void closeField();

    protected abstract VersionedParcelBase createSubParcel();

    public abstract boolean seekToField(int fieldId);

    public abstract int readInt();

    public abstract <T extends Parcelable> T readParcelable();

    public abstract String readString();

    public abstract void startField(int fieldId);

    public abstract void writeInt(int value);

    public abstract void writeParcelable(Parcelable value);

    public abstract void writeString(String value);
}
