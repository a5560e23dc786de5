/*
 * Lists diary entries from DiaryDays, optionally filtered by a text search and ordered by
 * real_date, and opens the editor for a tapped entry. Searching and reordering both work by
 * restarting this activity: the search dialog sends the choice and text in the "like_query" extra,
 * and the order dialog writes "query_order" to the default SharedPreferences, both read again in
 * onCreate. If no row matches, control passes to EmptyListActivity; otherwise the rows go to
 * CustomAdapter, and parallel lists map a tapped position back to its row id and date.
 */
package aegean.secretnotepad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.ads.InterstitialAd;
import com.mivevia.R;

import java.util.ArrayList;
import java.util.List;

public class ListDiaryActivity extends Activity {
    private DatabaseActivity dbKey;

    /**
     * Columns are later read by name through getColumnIndex, so their order here does not matter.
     */
    private  String[] SELECT ={"_id", "title", "date", "message"};
    ListView listemiz;

    LinearLayout list_layout_bg;

    /**
     * Static and shared across screens: set here when a note is tapped and reset to 0 by
     * EmptyListActivity before a new note is written.
     */
    public static int note_id;
    public static String dateClick;
    /**
     * An empty selection makes SQLiteDatabase.query add no WHERE clause, so with no search every
     * row is listed.
     */
    public String like_query = "";

    private ArrayAdapter<String> dataAdapterForFilter;
    private Spinner filter_spinner;

    String[]filter_items={"All","Title","Message"};

    /**
     * Filled once in onCreate and handed to CustomAdapter, which reads it by position.
     */
    final List<ListDiary> rows = new ArrayList<>();

    ImageView searchFilter;

    InterstitialAd mInterstitialAd;

    ImageView orderBtn;

    /**
     * Maps the search choice, given as a string, to a WHERE clause with ? placeholders: "0"
     * searches title or message and needs two arguments, "1" searches the title and needs one, and
     * any other value searches the message, so "2" gives " message LIKE ?". The caller must pass
     * exactly as many arguments as there are placeholders.
     */
    private static String likeSelection(String position){
        if("0".equals(position)){
            return " title LIKE ? OR message LIKE ?";
        } else if("1".equals(position)){
            return " title LIKE ?";
        }
        return " message LIKE ?";
    }

    /**
     * ListDiaryAdListener calls this from onAdLoaded; the ad is shown only once isLoaded reports
     * true.
     */
    final void showInterstitial(){
        if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed(){
        // Back starts MainActivity with the clearing flags instead of finishing this screen.
        Intent homeIntent = new Intent(this,MainActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_diary);

        final Context context = this;

        dbKey = new DatabaseActivity(this);
        list_layout_bg = (LinearLayout)findViewById(R.id.list_layout_bg);

        searchFilter = (ImageView)findViewById(R.id.filterSearch);
        // The search icon opens a dialog built from an inflated layout that holds the choice
        // spinner and the search text field.
        searchFilter.setOnClickListener( v -> {
            LayoutInflater filterı = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View filterView = filterı.inflate(R.layout.actionOverflowMenuStyle, null);
            AlertDialog.Builder filterDialog = new AlertDialog.Builder(context);
            filterDialog.setTitle(this.getResources().getString(R.string.notification_ticker_live_location_fg));
            filterDialog.setView(filterView);

            // Only the selected index reaches the query, so these three entries must stay in the
            // order likeSelection expects: 0 for both columns, 1 for title, anything else for
            // message.
            final String[]filter_items={this.getResources().getString(R.string.notification_ticker_live_location_fg),
                                        this.getResources().getString(com.gb.atnfas.R.string.conversation_imageview_size),
                                        this.getResources().getString(R.string.notification_ticker_live_location_fg)};

            Spinner filter_spinner = (Spinner)filterView.findViewById(R.id.conversation_row_document_left);
            filter_spinner.setAdapter(new ArrayAdapter(context,android.R.layout.simple_spinner_dropdown_item, filter_items));

            EditText filter_badge = (EditText)filterView.findViewById(R.id.conversation_row_document_popup);

            filterDialog.setPositiveButton(this.getResources().getString(R.string.notification_ticker_live_location_fg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Captured spinner and text field are read only when the positive button is
                    // pressed, so the values are those on screen at that moment.
                    int position = filter_spinner.getSelectedItemPosition();
                    // Arama metni sorguya parametre olarak veriliyor
                    String query = filter_badge.getText().toString().trim();
                    like_query = likeSelection(String.valueOf(position));
                    Intent filterIntent = new Intent(getApplicationContext(),ListDiaryActivity.class);
                    // The new instance rebuilds the query from this array, so the order must stay
                    // choice then text; for example choice 1 with "trip" becomes " title LIKE ?"
                    // with the argument "%trip%".
                    filterIntent.putExtra("like_query", new String[]{String.valueOf(position), query});
                    filterIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(filterIntent);
                }
            });
            filterDialog.setNegativeButton(this.getResources().getString(R.string.notification_ticker_live_location_fg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            filterDialog.show();
        });

        // A normal launch carries no extras, so like_query stays empty and likeArgs stays null and
        // every row is listed.
        Bundle bundle = getIntent().getExtras();
        String[] likeArgs = null;

        if(bundle != null){
            String[] filter = bundle.getStringArray("like_query");
            // A filter is applied only when the extra has exactly two elements and non-null text;
            // empty text still passes and becomes "%%", which matches every non-null value.
            if(filter != null && filter.length == 2 && filter[1] != null){
                like_query = likeSelection(filter[0]);
                // Wrapping the text in % turns it into a substring match; because it is bound as
                // an argument, quotes in it need no escaping, though % and _ typed by the user
                // still act as LIKE wildcards.
                String pattern = "%" + filter[1] + "%";
                // Choice "0" has two placeholders and so gets the pattern twice; every other
                // choice has one.
                likeArgs = "0".equals(filter[0]) ? new String[]{pattern, pattern} : new String[]{pattern};
            }
        }

        orderBtn = (ImageView)findViewById(R.id.orderBtn);
        // siralama tercihi icin preference
        SharedPreferences order_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The stored string is passed unchanged as the orderBy clause of the DiaryDays query, with
        // "real_date desc" as the default.
        String orderQue = order_preferences.getString("query_order", "real_date desc");
        String order = orderQue;

        int finalOrder_position = 0;
        // Only the exact default string counts as choice 0; any other stored value preselects
        // choice 1 in the order dialog.
        if (orderQue.equals("real_date desc")) {
            finalOrder_position = 0;
        }else{
            finalOrder_position = 1;
        }

        final int finalOrder_position1 = finalOrder_position;
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choice 0 stores "real_date desc" and choice 1 stores "real_date asc", matching
                // the preselection test above.
                final CharSequence[] order_choice = {getResources().getString(R.string.notification_ticker_live_location_fg),getResources().getString(R.string.notification_ticker_live_location_fg)};

                android.app.AlertDialog.Builder alert_order = new android.app.AlertDialog.Builder(ListDiaryActivity.this);
                alert_order.setTitle(getResources().getString(R.string.notification_ticker_live_location_fg));
                alert_order.setSingleChoiceItems(order_choice,finalOrder_position1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which){
                            case 0:
                                // commit writes synchronously, so the new order is stored before
                                // the restarted activity reads it in onCreate.
                                SharedPreferences.Editor desc = order_preferences.edit();
                                desc.putString("query_order","real_date desc");
                                desc.commit();
                                dialog.cancel();
                                Intent reloadPage = new Intent(ListDiaryActivity.this, ListDiaryActivity.class);
                                reloadPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(reloadPage);
                                break;
                            case 1:
                                SharedPreferences.Editor asc = order_preferences.edit();
                                asc.putString("query_order","real_date asc");
                                asc.commit();
                                dialog.cancel();
                                Intent reloadPage2 = new Intent(ListDiaryActivity.this, ListDiaryActivity.class);
                                reloadPage2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(reloadPage2);
                                break;
                        }
                    }
                });
                alert_order.create();
                alert_order.show();
            }
        });

        int totalRow = 0;

        // The same readable database serves both the TextSettings query and the DiaryDays query
        // below.
        SQLiteDatabase DBTxtSettings = dbKey.getReadableDatabase();
        Cursor cursor = DBTxtSettings.query(
                "TextSettings",
                new String[]{"textBackground,textColor,textSize"},
                null,
                null,
                null,
                null,
                null
        );

        // Fallback background used only when TextSettings has no rows; the loop keeps the values
        // of the last row.
        String txtBackground= "-65281";
        String txtColor;

        while(cursor.moveToNext()){
            txtBackground = cursor.getString(cursor.getColumnIndex("textBackground"));
            txtColor = cursor.getString(cursor.getColumnIndex("textColor"));
        }

        list_layout_bg.setBackgroundColor(Integer.parseInt(txtBackground));

        // Combines the search clause, its bound arguments and the stored order; each stays empty
        // or null when no filter was given.
        Cursor rs=DBTxtSettings.query("DiaryDays",SELECT, like_query, likeArgs,null,null, order);
        // These lists are filled in the same order as rows, so an index into the ListView also
        // indexes the matching id and date.
        final ArrayList<Integer>idList= new ArrayList<>();
        final ArrayList<String>titleList= new ArrayList<>();
        final ArrayList<String>dateList= new ArrayList<>();
        ArrayList<String>messageList= new ArrayList<>();


        while(rs.moveToNext()){
            int id= rs.getInt(rs.getColumnIndex("_id"));
            String diary_title= rs.getString(rs.getColumnIndex("title"));
            String diary_date= rs.getString(rs.getColumnIndex("date"));
            String diary_message= rs.getString(rs.getColumnIndex("message"));

            idList.add(id);
            titleList.add(diary_title);
            dateList.add(diary_date);
            messageList.add(diary_message);
            totalRow++;
            rows.add(new ListDiary(diary_date, diary_title,diary_message));
        }

        // A search that matches nothing also lands here, so an empty search result opens the empty
        // screen rather than an empty list.
        if(totalRow == 0){
           Intent nonThing= new Intent(getApplicationContext(),EmptyListActivity.class);
           nonThing.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
           startActivity(nonThing);
       }else{
           listemiz = (ListView)this.findViewById(R.id.diaryListView);

           CustomAdapter adapter =new CustomAdapter(this,rows);
           listemiz.setAdapter(adapter);

           listemiz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped date and id are kept in the static fields and also sent as extras
                    // to the editor.
                    dateClick = dateList.get(position);
                    note_id = idList.get(position);
                    Intent showNote = new Intent(getApplicationContext(),WriteDiaryActivity.class);
                    showNote.putExtra("nowDate",dateClick);
                    showNote.putExtra("note_id",note_id);
                    showNote.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(showNote);
                }
           });
       }
    }
}
