/*
 * Limits a Material date range picker so that the end lies at most numberOfDays days after the
 * chosen start, counting the start day. setDatePicker must be called before the picker asks
 * isValid, because isValid reads the picker's selection. Only numberOfDays goes through the
 * Parcel.
 */
package com.calnevan.tracingmanager.util;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.util.concurrent.TimeUnit;

public class RangeDateValidator implements CalendarConstraints.DateValidator {

    int numberOfDays;
    private MaterialDatePicker<Pair<Long, Long>> rangePicker;

    public RangeDateValidator(int numberOfDays) {
        this.numberOfDays = numberOfDays;
    }

    public void setDatePicker(MaterialDatePicker<Pair<Long, Long>> picker) {
        this.rangePicker = picker;
    }

    private RangeDateValidator(Parcel in) {
        numberOfDays = (Integer) in.readValue(getClass().getClassLoader());
    }

    // While only the start is chosen, dates beyond numberOfDays from it are disabled
    @Override
    public boolean isValid(long date) {
        int N = numberOfDays-1;
        Pair<Long, Long> range = rangePicker.getSelection();
        if( range != null ) {
            Long start = range.first;
            Long end = range.second;
            // Once both ends are set, no date is disabled.
            if( end != null ) {
                return true;
            }
            // Example: numberOfDays 7 gives N 6, so with start S any date later than S plus six
            // days in milliseconds is disabled. The product is computed as a long.
            if( start != null && date > ( start + (N * TimeUnit.DAYS.toMillis(1) ) ) ) {
                return false;
            }
        }
        return true;
    }

    public static final Parcelable.Creator<RangeDateValidator> CREATOR = new Parcelable.Creator<RangeDateValidator>() {
        @Override
        public RangeDateValidator createFromParcel(Parcel in) {
            return new RangeDateValidator(in);
        }

        @Override
        public RangeDateValidator[] newArray(int size) {
            return new RangeDateValidator[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(numberOfDays);
    }
}
