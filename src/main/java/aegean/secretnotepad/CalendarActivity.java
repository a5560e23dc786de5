/*
 * Shows a date picker and, on the first change, sends the chosen day as a "day-month-year" string
 * with the current note id to the note editor. There is no confirm step.
 */
package aegean.secretnotepad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import com.mivevia.R;

/**
 * Picks the note's date on a calendar and goes back to the note (ListDiaryActivity.note_id) with it.
 */
public class CalendarActivity extends Activity {
    DatePicker calendarPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar);
        calendarPicker = (DatePicker) findViewById(R.id.calendarPicker);
        calendarPicker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // WriteDiaryActivity pads the day; the month is given with two digits
                String nowDate = dayOfMonth + "-" + String.format("%02d", monthOfYear + 1) + "-" + year;
                Intent intent = new Intent(CalendarActivity.this, WriteDiaryActivity.class);
                intent.putExtra("nowDate", nowDate);
                // note_id is a static field read at the moment of the change, so it must still
                // name the note that opened this screen.
                intent.putExtra("note_id", ListDiaryActivity.note_id);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
