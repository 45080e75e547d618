/*
 * Carries an enabled flag and a total count, mapped from the JSON keys "enabled" and "total"
 * through JsonKey annotations, and passed between Android components as a Parcelable. The Parcel
 * constructor must read fields in the same order that writeToParcel writes them: the flag first as
 * a boxed value, then the int. Changing one side without the other corrupts the values that are
 * read back.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.utils.json.annotation.JsonKey;
import com.syrira.syriraSDK.utils.json.annotation.ParcelCreator;

public class Notifications implements Parcelable {

    /**
     * Marked with ParcelCreator. Android uses CREATOR to rebuild instances through the protected
     * Parcel constructor.
     */
    @ParcelCreator
    public static final Creator<Notifications> CREATOR = new Creator<Notifications>() {
        @Override
        public Notifications createFromParcel(Parcel in) {
            return new Notifications(in);
        }

        @Override
        public Notifications[] newArray(int size) {
            return new Notifications[size];
        }
    };

    @JsonKey(value = "enabled")
    protected boolean enabled;

    @JsonKey(value = "total")
    protected int total;

    public Notifications() {
    }

    public Notifications(boolean enabled, int total) {
        this.setEnabled(enabled);
        this.setTotal(total);
    }

    protected Notifications(Parcel in) {
        // writeToParcel stores the flag with writeValue, so it is read back with readValue, cast
        // to Boolean and unboxed.
        this.enabled = (Boolean) in.readValue(boolean.class.getClassLoader());
        this.total = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public int getTotal() {
        return this.total;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "Notifications{enabled=" + this.enabled + ", total=" + this.total + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.enabled);
        dest.writeInt(this.total);
    }
}
