/*
 * Checks RangeDateValidator, which limits a Material date range picker to a span of days counted
 * from the chosen start, the start day included. Each validator is attached to a picker that is
 * really shown in a bare FragmentActivity, because which days are valid depends on the picker's
 * current selection. With only a start chosen, earlier days and up to N-1 days after the start are
 * valid. With both ends chosen, any day is valid again. A parcel round trip keeps the day count.
 */
package com.calnevan.tracingmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.calnevan.tracingmanager.util.RangeDateValidator;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** The daily dashboard's range picker allows at most 7 days, counting both ends. */
@RunWith(RobolectricTestRunner.class)
public class RangeDateValidatorTest {
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    /**
     * Today at UTC midnight; every date in the tests is this plus whole days.
     */
    private static final long START = MaterialDatePicker.todayInUtcMilliseconds();

    /** The validator of a range picker shown with this selection, as DashboardDiarioFragment builds it. */
    private static RangeDateValidator shown(RangeDateValidator validator, Pair<Long, Long> selection) {
        MaterialDatePicker<Pair<Long, Long>> picker = MaterialDatePicker.Builder.dateRangePicker()
                .setSelection(selection)
                .setCalendarConstraints(new CalendarConstraints.Builder().setValidator(validator).build())
                .build();
        // The validator sits in the constraints and is also handed the picker through
        // setDatePicker, which gives it the selection it judges by.
        validator.setDatePicker(picker);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        picker.show(activity.getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
        // The looper is idled before returning so the picker's show has run before any isValid
        // call.
        Host.idleUntil(() -> true);
        return validator;
    }

    @Test
    public void onlyTheStartChosenAllowsSevenDaysFromIt() {
        RangeDateValidator validator = shown(new RangeDateValidator(7), new Pair<>(START, null));

        // A day before the start stays valid; only days after it are limited.
        assertTrue(validator.isValid(START - DAY));
        // With 7 days, start + 6 is the seventh day counting the start, and start + 7 would be the
        // eighth.
        assertTrue(validator.isValid(START + 6 * DAY));
        assertFalse(validator.isValid(START + 7 * DAY));
    }

    @Test
    public void bothEndsChosenAllowsAnyDayAgain() {
        // Once an end is chosen, even a day 30 days out is valid again.
        assertTrue(shown(new RangeDateValidator(7), new Pair<>(START, START + DAY)).isValid(START + 30 * DAY));
    }

    @Test
    public void numberOfDaysSurvivesAParcel() {
        Parcel parcel = Parcel.obtain();
        new RangeDateValidator(3).writeToParcel(parcel, 0);
        // The parcel is rewound to its start so createFromParcel reads what was just written.
        parcel.setDataPosition(0);
        RangeDateValidator restored = shown(RangeDateValidator.CREATOR.createFromParcel(parcel), new Pair<>(START, null));

        assertTrue(restored.isValid(START + 2 * DAY));
        // With 3 days, start + 2 is the last allowed day and start + 3 is the first refused.
        assertFalse(restored.isValid(START + 3 * DAY));
    }
}
