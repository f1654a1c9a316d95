package com.renmeren.rosepodcasts.network.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One featured subject (genre): its id, used to request the subject's feed, and its display name.
 */
public class SubjectData implements Parcelable {
    private String genreID;
    private String genreName;

    /**
     * Both fields start null and have no setters, so they are filled by parsing or from a Parcel.
     */
    public SubjectData() {}

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected SubjectData(Parcel in) {
        // The read order must match writeToParcel; swapped reads would silently swap the id and
        // the name.
        genreID = in.readString();
        genreName = in.readString();
    }

    public static final Creator<SubjectData> CREATOR = new Creator<SubjectData>() {
        @Override
        public SubjectData createFromParcel(Parcel in) {
            return new SubjectData(in);
        }

        @Override
        public SubjectData[] newArray(int size) {
            return new SubjectData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(genreID);
        dest.writeString(genreName);
    }

    public String getGenreID() {
        return genreID;
    }

    public String getGenreName() {
        return genreName;
    }
}
