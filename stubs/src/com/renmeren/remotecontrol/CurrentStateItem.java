// Stand-in for the audio player maker's shared library, written from this app's calls.
package com.renmeren.remotecontrol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The playback state an app reports to the player's audio service (setMediaState) and reads back
 * from it (getMediaState). thumbnail and tempArr hold "key:value" or URL strings.
 */
public class CurrentStateItem implements Parcelable {
    private String playType;
    private String titleName;
    private String artistName;
    private int buf;
    private ArrayList<String> thumbnail = new ArrayList<>();
    private boolean playing;
    private int favCnt;
    private String duration;
    private String curPosition;
    private String trackInfo;
    private String subAppCurrentData;
    private ArrayList<String> tempArr = new ArrayList<>();

    public CurrentStateItem() {}

    protected CurrentStateItem(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<CurrentStateItem> CREATOR = new Creator<CurrentStateItem>() {
        @Override
        public CurrentStateItem createFromParcel(Parcel in) {
            return new CurrentStateItem(in);
        }

        @Override
        public CurrentStateItem[] newArray(int size) {
            return new CurrentStateItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playType);
        dest.writeString(titleName);
        dest.writeString(artistName);
        dest.writeInt(buf);
        dest.writeStringList(thumbnail);
        dest.writeInt(playing ? 1 : 0);
        dest.writeInt(favCnt);
        dest.writeString(duration);
        dest.writeString(curPosition);
        dest.writeString(trackInfo);
        dest.writeString(subAppCurrentData);
        dest.writeStringList(tempArr);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        playType = in.readString();
        titleName = in.readString();
        artistName = in.readString();
        buf = in.readInt();
        thumbnail = in.createStringArrayList();
        playing = in.readInt() != 0;
        favCnt = in.readInt();
        duration = in.readString();
        curPosition = in.readString();
        trackInfo = in.readString();
        subAppCurrentData = in.readString();
        tempArr = in.createStringArrayList();
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setBuf(int buf) {
        this.buf = buf;
    }

    public void setThumbnail(ArrayList<String> thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setFavCnt(int favCnt) {
        this.favCnt = favCnt;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setCurPosition(String curPosition) {
        this.curPosition = curPosition;
    }

    public void setTrackInfo(String trackInfo) {
        this.trackInfo = trackInfo;
    }

    public void setSubAppCurrentData(String subAppCurrentData) {
        this.subAppCurrentData = subAppCurrentData;
    }

    public ArrayList<String> getTempArr() {
        return tempArr;
    }
}
