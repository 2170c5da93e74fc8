/*
 * Wraps one drawable resource id and makes it Parcelable, so a frame can be passed through Intents
 * or Bundles. The parcel carries exactly one int, written in writeToParcel and read back in the
 * Parcel constructor.
 */
package com.belvedex.photoframes.pongal;

import android.os.Parcel;
import android.os.Parcelable;

public class FrameItem implements Parcelable {

    int drawableId;

    public FrameItem(int drawableId)
    {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }


    @Override
    public String toString() {
        return "Dreamy_Frames{" +
                "DrawableId=" + drawableId +
                '}';
    }

    /**
     * Reads the single int that writeToParcel writes; any field added later must be read here in
     * the same order it is written.
     */
    protected FrameItem(Parcel in) {
        this.drawableId = in.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.drawableId);

    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds instances through this static CREATOR; newArray supplies typed arrays of
     * the right size.
     */
    public static final Parcelable.Creator<FrameItem> CREATOR = new Parcelable.Creator<FrameItem>() {
        public FrameItem createFromParcel(Parcel in) {
            return new FrameItem(in);
        }

        public FrameItem[] newArray (int size) {
            return new FrameItem[size];
        }
    };
}
