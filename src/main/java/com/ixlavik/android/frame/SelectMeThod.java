package com.ixlavik.android.frame;

import android.os.Parcel;
import android.os.Parcelable;

/** A method of the choice dialog: its label, its discount rate and its id. */
public class SelectMeThod implements Parcelable {

    public String label;
    public double rate;
    public int methodid;

    public SelectMeThod(String label, double rate, int methodId) {
        this.label = label;
        this.rate = rate;
        this.methodid = methodId;
    }

    protected SelectMeThod(Parcel in) {
        label = in.readString();
        rate = in.readDouble();
        methodid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeDouble(rate);
        dest.writeInt(methodid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectMeThod> CREATOR = new Creator<SelectMeThod>() {
        @Override
        public SelectMeThod createFromParcel(Parcel in) {
            return new SelectMeThod(in);
        }

        @Override
        public SelectMeThod[] newArray(int size) {
            return new SelectMeThod[size];
        }
    };
}
