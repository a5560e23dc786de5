/*
 * Wraps a message key so it can travel in a Parcel. writeToParcel writes the remote jid, then the
 * fromMe flag as 1 or 0, then the id. CREATOR reads them back in that same order to rebuild an
 * equal key.
 */
package com.mivevia;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivevia.protocol.Message2;

/** A message key that travels in an Intent's extras. */
public final class ParcelableMessageKey implements Parcelable {
    public static final Creator<ParcelableMessageKey> CREATOR = new Creator<ParcelableMessageKey>() {
        @Override
        public ParcelableMessageKey createFromParcel(Parcel in) {
            // The reads must follow the write order exactly. Java evaluates the arguments left to
            // right, so jid, flag and id come out in the order written. Any stored value other
            // than 1 reads back as not fromMe.
            return new ParcelableMessageKey(new Message2.MessageKey(in.readString(), in.readInt() == 1, in.readString()));
        }

        @Override
        public ParcelableMessageKey[] newArray(int size) {
            return new ParcelableMessageKey[size];
        }
    };
    public final Message2.MessageKey key;

    public ParcelableMessageKey(Message2.MessageKey key) {
        this.key = key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(key.remoteJid);
        // The flag travels as an int, so the reader must compare it with 1.
        out.writeInt(key.fromMe ? 1 : 0);
        out.writeString(key.id);
    }
}
