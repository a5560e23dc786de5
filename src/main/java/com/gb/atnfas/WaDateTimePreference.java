/*
 * Lets the user pick a moment in two steps. Clicking the preference opens a date picker seeded
 * from timeMillis, or from the current time when that is 0. Confirming it opens a time picker
 * seeded from the same calendar. Both dialogs write into that single shared calendar, so the date
 * chosen first survives when the time is set. The combined value goes to the preference change
 * listener as epoch milliseconds. The title and summary views and their first colors are captured
 * in onCreateView and reapplied on click.
 */
package com.gb.atnfas;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mivevia.WaPreference;

import java.util.Calendar;

public class WaDateTimePreference extends WaPreference {

    /**
     * Shared by both dialogs and reseeded on every click, so values from an abandoned earlier pick
     * are overwritten.
     */
    public final Calendar calendar = Calendar.getInstance();

    /**
     * Starting value for the pickers; 0 means none and selects the current time.
     */
    public long timeMillis;

    public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public final void onTimeSet(TimePicker timePicker, int hourOfDay,
                                    int minute) {
            // Only hour and minute change here; year, month and day stay as the date dialog set
            // them just before.
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            callChangeListener(calendar.getTimeInMillis());
        }
    };

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public final void onDateSet(DatePicker view, int year,
                                    int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            // DatePicker months are zero-based like Calendar.MONTH, so 0 (January) is stored
            // unchanged.
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        }
    };

    public DatePickerDialog dateDialog;

    public TimePickerDialog timeDialog;

    private View mTitleView = null;
    private View mSummaryView = null;

    // Colors of the title and summary as first laid out
    private ColorStateList defTitleColors = null;
    private ColorStateList defSummaryColors = null;
    /**
     * Color that resetTextColors applies to both views.
     */
    private int defColorInt = Color.RED;

    public WaDateTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Restores the colors captured in onCreateView; a view and its color are saved together there,
     * so a non-null TextView always has a saved color to apply.
     */
    public final void applyTextColors() {
        if (mTitleView != null) {
            if (mTitleView instanceof TextView) {
                ((TextView) mTitleView).setTextColor(defTitleColors);
            }
        }

        if (mSummaryView != null) {
            if (mSummaryView instanceof TextView) {
                ((TextView) mSummaryView).setTextColor(defSummaryColors);
            }
        }
    }

    /**
     * Paints both views red (defColorInt), whatever their saved colors.
     */
    public final void resetTextColors() {
        if (mTitleView != null) {
            if (mTitleView instanceof TextView) {
                ((TextView) mTitleView).setTextColor(defColorInt);
            }
        }

        if (mSummaryView != null) {
            if (mSummaryView instanceof TextView) {
                ((TextView) mSummaryView).setTextColor(defColorInt);
            }
        }
    }


    @Override
    protected void onClick() {
        super.onClick();
        applyTextColors();

        long currentDate = timeMillis;
        if (currentDate == 0) {
            currentDate = System.currentTimeMillis();
        }

        // Reseeds the shared calendar so both pickers open at the stored moment.
        calendar.setTimeInMillis(currentDate);

        dateDialog = new DatePickerDialog(this.getContext(),
                dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // A minDate of 0 or less leaves the date picker unbounded.
        if (minDate > 0) {
            dateDialog.getDatePicker().setMinDate(minDate);
        }

        dateDialog.setTitle("");

        // After the date is confirmed, ask for the time
        dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "button", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Delegating to the dialog's own handler makes it fire dateSetListener, so
                // calendar holds the picked date before the time dialog reads its hour and minute.
                dateDialog.onClick(dialog, which);

                // Follows the device's 12 or 24 hour setting.
                timeDialog = new TimePickerDialog(getContext(), timeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getContext()));

                timeDialog.setButton(DialogInterface.BUTTON_POSITIVE, "button2", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Likewise fires timeSetListener, which completes the value and notifies
                        // the change listener; dismissing the time dialog another way leaves the
                        // listener unnotified, though calendar already holds the new date.
                        timeDialog.onClick(dialog, which);
                    }
                });

                timeDialog.setTitle("");
                timeDialog.show();
            }
        });

        dateDialog.show();
    }

    private long minDate;

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Captures the title and summary views of each newly created row and their current colors,
        // which applyTextColors later restores.
        View v = super.onCreateView(parent);
        mTitleView = v.findViewById(android.R.id.title);
        mSummaryView = v.findViewById(android.R.id.summary);
        if (mTitleView != null) {
            if (mTitleView instanceof TextView) {
                defTitleColors = ((TextView) mTitleView).getTextColors();
            }
        }

        if (mSummaryView != null) {
            if (mSummaryView instanceof TextView) {
                defSummaryColors = ((TextView) mSummaryView).getTextColors();
            }
        }

        return v;
    }

}
