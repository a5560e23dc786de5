/*
 * Fills a single spinner with the fixed choices All, Title and Message, using the platform's
 * checked list item layout and its text1 view for each label.
 */
package aegean.secretnotepad;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.mivevia.R;

public class FilterActivity extends Activity {
    private Spinner filter_spinner;
    String[]filter_items={"All","Title","Message"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.APKTOOL_DUMMY_219);
        filter_spinner = (Spinner)this.findViewById(R.id.APKTOOL_DUMMY_8d3);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_checked, android.R.id.text1,filter_items);
        filter_spinner.setAdapter(arrayAdapter);
    }
}
