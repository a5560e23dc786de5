package com.mivevia;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivevia.protocol.Message2;

/**
 * A message key that can travel in a Bundle.
 */
public final class MessageKeyParcel implements Parcelable {
    public final Message2.MessageKey key;

    public MessageKeyParcel(Message2.MessageKey key) {
        this.key = key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.key.remoteJid);
        out.writeInt(this.key.fromMe ? 1 : 0);
        out.writeString(this.key.id);
    }

    public static final Creator<MessageKeyParcel> CREATOR = new Creator<MessageKeyParcel>() {
        @Override
        public MessageKeyParcel createFromParcel(Parcel in) {
            return new MessageKeyParcel(new Message2.MessageKey(in.readString(), in.readInt() == 1, in.readString()));
        }

        @Override
        public MessageKeyParcel[] newArray(int size) {
            return new MessageKeyParcel[size];
        }
    };
}
