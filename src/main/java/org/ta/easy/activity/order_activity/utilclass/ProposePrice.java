/*
 * Keeps the price limits from a server answer and the price the customer picked, and carries both
 * between screens as a Parcelable. update stores min, max, starting value and step, and switches
 * the proposal on. setPrice and doResetValue change only the picked price, so the limits stay for
 * the next pick. The parcel constructor reads the six fields back in the order writeToParcel
 * writes them.
 */
package org.ta.easy.activity.order_activity.utilclass;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's limits for a proposed price (min, max, the price it starts from, step) and the
 * price the customer proposed on the slider (in hundredths, 0 = none).
 */
public class ProposePrice implements Parcelable {
    /**
     * False until update is first called, so a fresh instance, or one read from a parcel written
     * before update, reports no proposal.
     */
    private boolean mEnabled;
    private double mMin;
    private double mMax;
    private double mValue;
    private double mStep;
    private double mPrice;

    public ProposePrice() {
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Drops the proposed price; the limits stay.
     */
    public void doResetValue() {
        mPrice = 0;
    }

    public void update(double min, double max, double value, double step) {
        mEnabled = true;
        mMin = min;
        mMax = max;
        mValue = value;
        mStep = step;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    protected ProposePrice(Parcel in) {
        // The flag travels as an int, 1 or 0, written by writeToParcel. Reads must keep the same
        // order as the writes, or each double lands in the wrong field.
        mEnabled = in.readInt() != 0;
        mMin = in.readDouble();
        mMax = in.readDouble();
        mValue = in.readDouble();
        mStep = in.readDouble();
        mPrice = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mEnabled ? 1 : 0);
        dest.writeDouble(mMin);
        dest.writeDouble(mMax);
        dest.writeDouble(mValue);
        dest.writeDouble(mStep);
        dest.writeDouble(mPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProposePrice> CREATOR = new Creator<ProposePrice>() {
        @Override
        public ProposePrice createFromParcel(Parcel in) {
            return new ProposePrice(in);
        }

        @Override
        public ProposePrice[] newArray(int size) {
            return new ProposePrice[size];
        }
    };
}
