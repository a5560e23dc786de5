/*
 * Turns a list of ListDiary entries into ListView rows, each showing a shortened title, a
 * plain-text preview of the HTML message and the entry's date split into day, month and year. The
 * activity given to the constructor supplies the LayoutInflater, and the list is kept by
 * reference, so getCount and getItem read it directly. getView builds a fresh row on every call
 * and styles the month label and the left border by the month number.
 */
package aegean.secretnotepad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivevia.R;

import java.util.List;

public class CustomAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ListDiary> mDiaryList;
    private DatabaseActivity dbKey;

    /**
     * Only the inflater and the list are set here; the caller's list is stored, not copied, so
     * rows added to it later are counted by getCount.
     */
    public CustomAdapter(Activity activity, List<ListDiary> listDiary) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDiaryList = listDiary;
    }

    @Override
    public int getCount() {
        return mDiaryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDiaryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the DiaryDays _id; ListDiaryActivity keeps its own
        // idList to turn a clicked position back into a database id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates and fills a new row instead of reusing a
        // recycled one.
        final View row_view = mInflater.inflate(R.layout.row_layout, null);

        TextView title = (TextView) row_view.findViewById(R.id.txtTitle);
        TextView message = (TextView) row_view.findViewById(R.id.txtMessage);
        TextView day = (TextView) row_view.findViewById(R.id.txtDay);
        TextView month = (TextView) row_view.findViewById(R.id.txtMonth);
        TextView year = (TextView) row_view.findViewById(R.id.txtYear);

        LinearLayout listItemLeftBorder = (LinearLayout)row_view.findViewById(R.id.listItemLeftBorder);
        LinearLayout listItemBottomBorder = (LinearLayout)row_view.findViewById(R.id.listItemBottomBorder);

        ListDiary list = mDiaryList.get(position);

        // Titles longer than 25 characters keep their first 25 plus "...", so a 30-character title
        // shows 25 characters and the dots, while one of exactly 25 is shown whole; getTitle must
        // not return null.
        if(list.getTitle().length() > 25){
            title.setText(list.getTitle().substring(0,25) + "...");
        } else{
            title.setText(list.getTitle());
        }

        // Html etiketleri Html.fromHtml dediğimiz zaman siliniyor.

        Spanned html_parser;
        html_parser =Html.fromHtml(list.getMessage());
        // The length test below runs on the stripped text, so a message of "<b>hi</b>" counts as 2
        // characters, not 9.
        String html_strip = html_parser.toString();

        // Same cut as the title but at 30 characters: a 40-character plain message shows its first
        // 30 followed by "...".
        if(html_strip.length() > 30){
            message.setText(html_strip.substring(0,30) + "...");
        } else{
            message.setText(html_strip);
        }

        // Tarihi gun ay ve yil diye ayrisiyoruz.

        String[] date = list.getDate().split("-");;
        // The stored date must hold at least three dash-separated parts in day-month-year order,
        // as produced by the "dd-MM-yyyy" format in EmptyListActivity; fewer parts make these
        // index reads throw ArrayIndexOutOfBoundsException.
        day.setText(date[0]);
        // The raw month number shown here is replaced below when it falls between 1 and 12.
        month.setText(date[1]);
        year.setText(date[2]);

        // Ay numarasina gore ay adi, arka plan ve sol kenar rengi

        if(Integer.parseInt(date[1]) == 1){
            // Each branch of this chain swaps the number for that month's string resource, gives
            // the label a month-specific background and paints the left border with a fixed hex
            // color through Color.parseColor. date[1] is parsed again for every test, so "03"
            // matches 3; a month outside 1 to 12 keeps the raw number and the layout's default
            // colors, and non-digit text throws NumberFormatException.
            month.setText(R.string.month1);
            month.setBackgroundResource(com.gb.atnfas.R.drawable.snackbar_text_size);
            listItemLeftBorder.setBackgroundColor(Color.parseColor("#f0241b"));
        } else if(Integer.parseInt(date[1]) == 2){
            month.setText(R.string.month2);
            month.setBackgroundResource(com.gb.atnfas.R.drawable.submit_button_size);
            listItemLeftBorder.setBackgroundColor(Color.parseColor("#619eff"));
        } else if(Integer.parseInt(date[1]) == 3){
            month.setText(R.string.month3);
            month.setBackgroundResource(com.gb.atnfas.R.drawable.subtitle_text_size);
            listItemLeftBorder.setBackgroundColor(Color.parseColor("#fc8f4b"));
        } else if(Integer.parseInt(date[1]) == 4){
            month.setText(R.string.month4);
            month.setBackgroundResource(com.gb.atnfas.R.drawable.tabSelectorHeight);
            listItemLeftBorder.setBackgroundColor(Color.parseColor("#9138c0"));
        } else if(Integer.parseInt(date[1]) == 5){
            month.setText(R.string.month5);
            month.setBackgroundResource(com.gb.atnfas.R.drawable.tab_height);
            listItemLeftBorder.setBackgroundColor(Color.parseColor("#ff61d5"));
        } else if(Integer.parseInt(date[1]) == 6){
            month.setText(R.string.month6);
            month.setBackgroundResource(com.gb.atnfas.R.drawable.tab_max_width);
            listItemLeftBorder.setBackgroundColor(Color.parseColor("#b2a039"));
        } else if(Integer.parseInt(date[1]) == 7){
            month.setText(R.string.month7);
            month.setBackgroundResource(com.gb.atnfas.R.drawable.tab_min_width);
            listItemLeftBorder.setBackgroundColor(Color.parseColor("#000004"));
        } else if(Integer.parseInt(date[1]) == 8){
            month.setText(R.string.month8);
            month.setBackgroundResource(com.gb.atnfas.R.drawable.tabhostHeight);
            listItemLeftBorder.setBackgroundColor(Color.parseColor("#62c339"));
        } else if(Integer.parseInt(date[1]) == 9){
            month.setText(R.string.month9);
            month.setBackgroundResource(com.gb.atnfas.R.drawable.ten_dp);
            listItemLeftBorder.setBackgroundColor(Color.parseColor("#620f12"));
        } else if(Integer.parseInt(date[1]) == 10){
            month.setText(R.string.month10);
            month.setBackgroundResource(com.gb.atnfas.R.drawable.snackbar_padding_horizontal);
            listItemLeftBorder.setBackgroundColor(Color.parseColor("#2947ae"));
        } else if(Integer.parseInt(date[1]) == 11){
            month.setText(R.string.month11);
            month.setBackgroundResource(com.gb.atnfas.R.drawable.snackbar_padding_vertical);
            listItemLeftBorder.setBackgroundColor(Color.parseColor("#844e07"));
        } else if(Integer.parseInt(date[1]) == 12){
            month.setText(R.string.month12);
            month.setBackgroundResource(com.gb.atnfas.R.drawable.snackbar_padding_vertical_2lines);
            listItemLeftBorder.setBackgroundColor(Color.parseColor("#09c5cb"));
        }

        return row_view;
    }
}
