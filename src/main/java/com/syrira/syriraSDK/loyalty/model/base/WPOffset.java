/*
 * Holds an x and y offset as doubles and can be both serialized and parcelled. The Parcel
 * constructor reads x then y, matching the order writeToParcel writes them. The class has no
 * setters, and the public no-arg constructor leaves both values at 0.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.utils.json.annotation.ParcelCreator;

import java.io.Serializable;

public class WPOffset implements Parcelable, Serializable {

    @ParcelCreator
    public static final Creator<WPOffset> CREATOR = new Creator<WPOffset>() {
        @Override
        public WPOffset createFromParcel(Parcel in) {
            return new WPOffset(in);
        }

        @Override
        public WPOffset[] newArray(int size) {
            return new WPOffset[size];
        }
    };
    private double x;
    private double y;

    public WPOffset() {
    }

    protected WPOffset(Parcel in) {
        this.x = in.readDouble();
        this.y = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Narrows the stored double to float, so extra precision is lost; for example, 1.0000000001
     * comes back as 1.0f.
     */
    public float getX() {
        return (float) this.x;
    }

    public float getY() {
        return (float) this.y;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.x);
        dest.writeDouble(this.y);
    }
}
