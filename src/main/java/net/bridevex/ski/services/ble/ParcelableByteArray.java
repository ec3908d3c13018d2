/*
 * Wraps a byte array so it can travel in an Android Parcel. writeToParcel writes the length, then
 * the bytes, and readFromParcel reads that length first to allocate an array of exactly that size
 * before filling it.
 */
package net.bridevex.ski.services.ble;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableByteArray implements Parcelable {
    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<ParcelableByteArray> CREATOR = new Creator<ParcelableByteArray>() {
        @Override
        public ParcelableByteArray createFromParcel(Parcel parcel) {
            return new ParcelableByteArray(parcel);
        }

        @Override
        public ParcelableByteArray[] newArray(int i) {
            return new ParcelableByteArray[i];
        }
    };
    private byte[] bytes;

    public ParcelableByteArray() {

    }

    public ParcelableByteArray(Parcel parcel) {
        readFromParcel(parcel);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // bytes must be set before writing; this length prefix is what readFromParcel uses to size
        // its array.
        parcel.writeInt(bytes.length);
        parcel.writeByteArray(bytes);
    }

    public void readFromParcel(Parcel parcel) {
        int arrayLength = parcel.readInt();
        // Parcel.readByteArray expects an array whose length matches what was written, hence
        // allocating from the stored count.
        bytes = new byte[arrayLength];
        parcel.readByteArray(bytes);
    }
}
