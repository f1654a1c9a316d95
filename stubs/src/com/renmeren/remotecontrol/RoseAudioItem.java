// Stand-in for the audio player maker's shared library, written from this app's calls.
package com.renmeren.remotecontrol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The player's audio service's view of one playing item, passed to its callbacks.
 */
public class RoseAudioItem implements Parcelable {
    private int nSeq;
    private int buf;
    private String state;

    public RoseAudioItem() {}

    protected RoseAudioItem(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<RoseAudioItem> CREATOR = new Creator<RoseAudioItem>() {
        @Override
        public RoseAudioItem createFromParcel(Parcel in) {
            return new RoseAudioItem(in);
        }

        @Override
        public RoseAudioItem[] newArray(int size) {
            return new RoseAudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nSeq);
        dest.writeInt(buf);
        dest.writeString(state);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        nSeq = in.readInt();
        buf = in.readInt();
        state = in.readString();
    }

    public int getnSeq() {
        return nSeq;
    }

    public void setnSeq(int nSeq) {
        this.nSeq = nSeq;
    }

    public int getBuf() {
        return buf;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
