/*
 * Writes and reads a Parcel as a run of field records, each a size int, a field-id int and the
 * payload. On write, startField reserves the size slot and closeField patches it in later. On
 * read, seekToField hops from header to header using those sizes inside the [start, end) window.
 * Sub-helpers share the same Parcel and reflection caches but cover a narrower window.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

class UriHelper extends VersionedParcelBase {
    /**
     * Field id to the Parcel offset of its size slot, so closeField can go back and fill it in.
     */
    private final SparseIntArray offsets = new SparseIntArray();
    private final int start;
    private final int end;
    private final String prefix;

    private final Parcel parcel;

    /**
     * Id of the last field started; -1 until the first startField, which makes closeField do
     * nothing.
     */
    private int markId = -1;
    /**
     * Read offset of the next record header.
     */
    private int position;
    private int currentFieldId = -1;

    UriHelper(final Parcel parcel) {
        // Covers the Parcel from its current position up to its data size, with fresh caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new androidx.collection.SimpleArrayMap<String, Method>(), new androidx.collection.SimpleArrayMap<String, Method>(), new androidx.collection.SimpleArrayMap<String, Class>());
    }

    private UriHelper(final Parcel parcel, final int start, final int end, final String prefix,
                      final androidx.collection.SimpleArrayMap<String, Method> readCache, final androidx.collection.SimpleArrayMap<String, Method> writeCache,
                      final androidx.collection.SimpleArrayMap<String, Class> classCache) {
        super(readCache, writeCache, classCache);
        this.parcel = parcel;
        this.start = start;
        this.end = end;
        this.position = start;
        this.prefix = prefix;
    }

    @Override
    public void closeField() {
        int markId = this.markId;
        // The size counts the whole record including both header ints, e.g. slot at 100 and
        // position now 120 gives 20.
        if (markId >= 0) {
            int offset = offsets.get(markId);
            int dataPosition = parcel.dataPosition();
            // Jump back, overwrite the placeholder, then restore the position so later writes
            // append after the payload.
            parcel.setDataPosition(offset);
            parcel.writeInt(dataPosition - offset);
            parcel.setDataPosition(dataPosition);
        }
    }

    @Override
    protected VersionedParcelBase createSubParcel() {
        Parcel parcel = this.parcel;
        // With nothing read yet the child keeps the parent's end; otherwise it stops at the end of
        // the current record, since position already moved past it.
        return new UriHelper(parcel, parcel.dataPosition(), this.position == this.start ? this.end : this.position,
                prefix + "  ", readMethodCache, writeMethodCache, classCache);
    }

    @Override
    public boolean seekToField(int fieldId) {
        while (true) {
            int position = this.position;
            if (position < end) {
                int currentFieldId = this.currentFieldId;
                if (currentFieldId == fieldId) {
                    return true;
                }
                // Ids compare as decimal strings, not numbers: seeking 5 walks past a record 12,
                // but seeking 12 stops with false once it reaches 5. The initial -1 sorts before
                // any non-negative id.
                if (String.valueOf(currentFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                    return false;
                }
                // Reading the header leaves the Parcel at the payload, ready for the read methods,
                // while position jumps to the next header.
                parcel.setDataPosition(this.position);
                int size = parcel.readInt();
                this.currentFieldId = parcel.readInt();
                this.position += size;
            } else {
                // At the window end, the last header read may still be the wanted field.
                return this.currentFieldId == fieldId;
            }
        }
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public void startField(int fieldId) {
        // Patches the previous field's size before starting a new one.
        closeField();
        markId = fieldId;
        offsets.put(fieldId, parcel.dataPosition());
        // Size placeholder, overwritten by closeField.
        writeInt(0);
        writeInt(fieldId);
    }

    @Override
    public void writeInt(int value) {
        parcel.writeInt(value);
    }

    @Override
    public void writeParcelable(Parcelable value) {
        parcel.writeParcelable(value, 0);
    }

    @Override
    public void writeString(String value) {
        parcel.writeString(value);
    }
}
