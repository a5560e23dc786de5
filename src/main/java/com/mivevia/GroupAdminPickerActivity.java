/*
 * Shows a group's participants in a bottom sheet over a dimmed backdrop, with a search mode that
 * filters them as the query changes. loadParticipants builds the participant list from the group
 * info store, and startSearch hands a copy of it plus the query to a background
 * ParticipantFilterTask, whose result replaces the adapter's rows and highlight terms. Contact and
 * group change listeners reload or re-search so the list follows outside updates. The sheet
 * expands after the first layout, its slide drives the backdrop alpha and status bar colour, and
 * reaching state 4 finishes the activity.
 */
package com.mivevia;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout$1;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.CoordinatorLayout$1;
import android.support.design.widget.FloatingActionButton$1;
import android.support.design.widget.b_2$5;
import android.support.design.widget.e;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import app.shared.ui.support.res.ColorIds;
import com.mivevia.contact.ContactHelper;
import com.mivevia.data.ContactInfo;
import com.mivevia.data.ContactStore;
import com.lanvedor.util.TaskRunner;
import com.lanvedor.util.TextSearch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GroupAdminPickerActivity extends BaseActivity {

    /**
     * Shows one row per ContactInfo in items; onCreate and ParticipantFilterTask.onPostExecute
     * replace items and highlightTerms wholesale and then call notifyDataSetChanged.
     */
    final class ParticipantAdapter extends RecyclerView.Adapter {
        /**
         * Terms from TextSearch.split of the current query, passed to the name and push-name
         * labels; the status line is given null, so it is never highlighted.
         */
        public ArrayList<String> highlightTerms;
        public List<ContactInfo> items = new ArrayList<>();

        public ParticipantAdapter() {
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder t, int position) {
            ParticipantViewHolder participantViewHolder = (ParticipantViewHolder) t;
            ContactInfo contactInfo = items.get(position);
            // The badge is hidden on every bind, including recycled rows, so it never shows in
            // this picker.
            participantViewHolder.badgeView.setVisibility(View.GONE);
            participantViewHolder.nameLabel.bind(contactInfo, highlightTerms);
            photoLoader.load(com.mivevia.data.ChatDataStore.getInstance().getChatInfo(contactInfo.jid), participantViewHolder.avatarView, true);
            // Rows are recycled, so visibility is set in both branches; a push name is shown with
            // a "~" prefix, e.g. "Ana" is shown as "~Ana".
            if (contactInfo.hasPushName()) {
                participantViewHolder.subjectLabel.setVisibility(View.VISIBLE);
                TextEmojiLabel subjectLabel = participantViewHolder.subjectLabel;
                subjectLabel.setHighlightedText(contactInfo.pushName != null ? "~" + contactInfo.pushName : null, highlightTerms);
            } else {
                participantViewHolder.subjectLabel.setVisibility(View.GONE);
            }
            participantViewHolder.statusLabel.setHighlightedText(contactInfo.status, null);
            // Stores the jid on the row view, which is the view the shared rowClickListener
            // receives on a click.
            participantViewHolder.itemView.setTag(contactInfo.jid);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ParticipantViewHolder(RtlLayoutHelper.inflate(activityTools, getLayoutInflater(), AppBarLayout$1.ds, viewGroup, false));
        }
    }

    /**
     * Finds the row's child views once and sets fixed colours, background and the shared click
     * listener, so onBindViewHolder only fills in data.
     */
    final class ParticipantViewHolder extends RecyclerView.ViewHolder {
        final ParticipantNameView nameLabel;
        final TextEmojiLabel statusLabel;
        final ImageView avatarView;
        final TextView badgeView;
        final TextEmojiLabel subjectLabel;

        ParticipantViewHolder(View view) {
            super(view);
            nameLabel = new ParticipantNameView(view, e.nP);
            statusLabel = (TextEmojiLabel) view.findViewById(e.vD);
            avatarView = (ImageView) view.findViewById(e.aj);
            badgeView = (TextView) view.findViewById(e.oC);
            subjectLabel = (TextEmojiLabel) view.findViewById(e.rs);
            nameLabel.setNameColor(android.support.v4.content.ContextCompat.getColor(view.getContext(), ColorIds.contact_title));
            statusLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(view.getContext(), ColorIds.group_chat_participant_status_text));
            view.setBackgroundResource(CoordinatorLayout$1.gF);
            view.setOnClickListener(rowClickListener);
        }
    }

    /**
     * Filters a snapshot of the participants off the main thread and holds the activity only
     * through a WeakReference, so a running task does not keep a closed activity reachable.
     */
    static final class ParticipantFilterTask extends AsyncTask {
        private final WeakReference<GroupAdminPickerActivity> activityRef;
        private final ContactHelper contactHelper = ContactHelper.getInstance();
        private final List<ContactInfo> filteredParticipants = new ArrayList<>();
        private final String query;

        ParticipantFilterTask(GroupAdminPickerActivity groupFilterActivity, List<ContactInfo> list, String str) {
            activityRef = new WeakReference<>(groupFilterActivity);
            // The list is copied, so listener edits to participants cannot change it while
            // doInBackground iterates.
            filteredParticipants.addAll(list);
            query = str;
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            List arrayList;
            ArrayList split;
            // An empty or null query returns the whole snapshot; otherwise each contact is kept if
            // ContactHelper matches it on the split terms or its push name matches them, in
            // original order.
            if (TextUtils.isEmpty(query)) {
                arrayList = filteredParticipants;
            } else {
                arrayList = new ArrayList();
                split = TextSearch.split(query);
                for (ContactInfo contactInfo : filteredParticipants) {
                    if (contactHelper.matches(contactInfo, split) || TextSearch.matches(contactInfo.pushName, split)) {
                        arrayList.add(contactInfo);
                    }
                }
            }
            return arrayList;
        }

        @Override
        public final void onPostExecute(Object obj) {
            List list = (List) obj;
            GroupAdminPickerActivity groupAdminPickerActivity = activityRef.get();
            // Nothing is updated if the activity has been collected or is finishing or destroyed.
            if (groupAdminPickerActivity != null && !app.common.ui.util.PluralIds.isFinishingOrDestroyed(groupAdminPickerActivity)) {
                ParticipantAdapter participantAdapter = groupAdminPickerActivity.adapter;
                String str = groupAdminPickerActivity.searchQuery;
                participantAdapter.items = list;
                // Highlights come from the activity's current searchQuery rather than this task's
                // query; a newer search cancels this task, so the two normally agree.
                participantAdapter.highlightTerms = TextSearch.split(str);
                participantAdapter.notifyDataSetChanged();
                TextView textView = (TextView) groupAdminPickerActivity.findViewById(e.tG);
                // The no-results message appears only for a non-empty query with no matches and
                // includes that query; an empty group with no query just shows an empty list.
                if (list.isEmpty() && !TextUtils.isEmpty(groupAdminPickerActivity.searchQuery)) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(groupAdminPickerActivity.getString(FloatingActionButton$1.AB, new Object[]{groupAdminPickerActivity.searchQuery}));
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }
    }

    private final PresenceTracker presenceTracker = PresenceTracker.INSTANCE;
    /**
     * Each per-contact callback ignores null jids and jids containing "-", and acts only when the
     * jid is already in participants.
     */
    private final PresenceTracker.Listener contactListener = new PresenceTracker.Listener() {
        @Override
        public final void onAllChanged() {
            // A bulk change re-runs the current search over the existing participants.
            startSearch(GroupAdminPickerActivity.this, searchQuery);
        }

        @Override
        protected final void onAdded(String str) {
            if (str != null && !str.contains("-")) {
                boolean found = false;
                for (ContactInfo contactInfo : participants) {
                    if (str.equals(contactInfo.jid)) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    ContactInfo.Added added = new ContactInfo.Added(contactStore.findContact(str));
                    ContactInfo.applyChange(participants, added);
                    // An addition can change which rows match the query, so the search runs again.
                    // Updates below only refresh the adapter; removals run the search again.
                    startSearch(GroupAdminPickerActivity.this, searchQuery);
                }
            }
        }

        @Override
        public final void onUpdated(String str) {
            if (str != null && !str.contains("-")) {
                boolean found = false;
                for (ContactInfo contactInfo : participants) {
                    if (str.equals(contactInfo.jid)) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    ContactInfo.Updated updated = new ContactInfo.Updated(contactStore.findContact(str));
                    ContactInfo.applyChange(participants, updated);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public final void onRemoved(String str) {
            if (str != null && !str.contains("-")) {
                boolean found = false;
                for (ContactInfo contactInfo : participants) {
                    if (str.equals(contactInfo.jid)) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    ContactInfo.Removed removed = new ContactInfo.Removed(contactStore.findContact(str));
                    ContactInfo.applyChange(participants, removed);
                    startSearch(GroupAdminPickerActivity.this, searchQuery);
                }
            }
        }
    };
    private final JidFilter jidFilter = JidFilter.getInstance();
    private final GroupStatusNotifier groupStatusNotifier = GroupStatusNotifier.INSTANCE;
    private final ContactSettings groupInfoStore = ContactSettings.getInstance();
    /**
     * When this group's record changes, participants is rebuilt before searching, because
     * startSearch copies whatever participants holds at that moment.
     */
    private final GroupStatusNotifier.Listener groupListener = new GroupStatusNotifier.Listener() {
        @Override
        public final void onGroupChanged(String str) {
            if (groupJid.equals(str)) {
                loadParticipants(GroupAdminPickerActivity.this);
                startSearch(GroupAdminPickerActivity.this, searchQuery);
            }
        }
    };
    /**
     * Created in onCreate, used by onBindViewHolder for avatars and released in onDestroy.
     */
    public com.mivevia.contact.photos.AvatarLoaderRegistry.AvatarLoader photoLoader;
    private final com.mivevia.contact.photos.AvatarLoaderRegistry contactManager = com.mivevia.contact.photos.AvatarLoaderRegistry.getInstance();
    public final View.OnClickListener rowClickListener = new RowClickListener(this);
    public final ContactStore contactStore = ContactStore.getInstance();
    public List<ContactInfo> participants;
    public ParticipantAdapter adapter;
    private SearchView searchView;
    public String groupJid;
    /**
     * The one search in flight; startSearch and onDestroy cancel it.
     */
    private ParticipantFilterTask searchTask;
    /**
     * Latest query, null outside search; onPostExecute and the listeners read it, so startSearch
     * sets it before starting a task.
     */
    private String searchQuery;
    public BottomSheetBehavior bottomSheetBehavior;
    /**
     * Background of dimView; onSlide, showSearch and exitSearch all change its colour.
     */
    public ColorDrawable dimDrawable;
    private View dimView;
    private View contentView;
    /**
     * Its visibility serves as the search-mode flag for back handling and saved state.
     */
    View searchLayout;
    public View bottomSheetView;

    // Records the touch position; never consumes the event.
    static final boolean storeTouchPoint(PointF pointF, MotionEvent motionEvent) {
        pointF.set(motionEvent.getX(), motionEvent.getY());
        return false;
    }

    /**
     * Cancels the previous task with interruption and starts one on the current participants, so
     * with fast typing only the last query's result is applied.
     */
    public static void startSearch(GroupAdminPickerActivity groupAdminPickerActivity, String searchQuery) {
        groupAdminPickerActivity.searchQuery = searchQuery;
        if (groupAdminPickerActivity.searchTask != null) {
            groupAdminPickerActivity.searchTask.cancel(true);
        }
        groupAdminPickerActivity.searchTask = new ParticipantFilterTask(groupAdminPickerActivity, groupAdminPickerActivity.participants, searchQuery);
        TaskRunner.execute(groupAdminPickerActivity.searchTask, new Void[0]);
    }

    /**
     * Reverses showSearch: restores the sheet's top padding and behaviour so it can be dragged
     * again, restores the backdrop colour, shows the content and clears the filter by searching
     * with null.
     */
    public static void exitSearch(GroupAdminPickerActivity groupAdminPickerActivity) {
        int dimensionPixelSize = groupAdminPickerActivity.getResources().getDimensionPixelSize(b_2$5.Y);
        View view = groupAdminPickerActivity.bottomSheetView;
        view.setPadding(0, dimensionPixelSize, 0, 0);
        ((CoordinatorLayout.LayoutParams) groupAdminPickerActivity.bottomSheetView.getLayoutParams()).setBehavior(groupAdminPickerActivity.bottomSheetBehavior);
        // semi-transparent black
        groupAdminPickerActivity.dimDrawable.setColor(2130706432);
        groupAdminPickerActivity.contentView.setVisibility(View.VISIBLE);
        groupAdminPickerActivity.searchLayout.setVisibility(View.GONE);
        startSearch(groupAdminPickerActivity, null);
    }

    /**
     * Builds a new list: the group's contacts first, then the contact for each participant jid
     * that jidFilter does not filter. Because the reference is replaced rather than edited, the
     * adapter keeps its old list until a search result arrives; groupJid must be set first.
     */
    public static void loadParticipants(GroupAdminPickerActivity groupAdminPickerActivity) {
        GroupParticipants groupInfo = groupAdminPickerActivity.groupInfoStore.getGroupInfo(groupAdminPickerActivity.groupJid);
        groupAdminPickerActivity.participants = new ArrayList<>(groupInfo.getContacts());
        for (GroupParticipant groupParticipant : groupInfo.getParticipants()) {
            if (!groupAdminPickerActivity.jidFilter.isFiltered(groupParticipant.jid)) {
                groupAdminPickerActivity.participants.add(groupAdminPickerActivity.contactStore.findContact(groupParticipant.jid));
            }
        }
    }

    /**
     * Turns the sheet into a full search page: padding and behaviour removed so it no longer
     * responds to dragging, a white backdrop, the search view expanded and the normal content
     * hidden.
     */
    final void showSearch() {
        View view = this.bottomSheetView;
        view.setPadding(0, 0, 0, 0);
        ((CoordinatorLayout.LayoutParams) this.bottomSheetView.getLayoutParams()).setBehavior(null);
        this.dimDrawable.setColor(android.support.v4.content.ContextCompat.getColor(this, android.R.color.white));
        this.searchView.setIconified(false);
        this.contentView.setVisibility(View.GONE);
        this.searchLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While searching, back first leaves search mode. Otherwise the sheet is sent
        // the value 4, which the state callback below treats as the signal to finish.
        if (this.searchLayout.getVisibility() == View.VISIBLE) {
            exitSearch(this);
        } else {
            this.bottomSheetBehavior.setState(4);
        }
    }

    /**
     * groupJid is read before loadParticipants, the adapter is filled before use, and the
     * listeners are registered last and removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(AppBarLayout$1.dr);
        // The same API 21 guard applies to the status bar colour change in onSlide.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(Integer.MIN_VALUE);
        }
        this.bottomSheetView = findViewById(e.aU);
        this.bottomSheetBehavior = BottomSheetBehavior.from(this.bottomSheetView);
        // Runs once: the listener removes itself, then sets state 3,
        // BottomSheetBehavior.STATE_EXPANDED, after the sheet has been laid out.
        this.bottomSheetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                bottomSheetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                bottomSheetBehavior.setState(3);
            }
        });
        this.dimView = findViewById(e.al);
        PointF pointF = new PointF();
        this.dimView.setOnClickListener(new DimClickListener(this, pointF));
        this.dimView.setOnTouchListener(new DimTouchListener(pointF));
        // semi-transparent black
        this.dimDrawable = new ColorDrawable(2130706432);
        ViewCompat.setBackground(this.dimView, this.dimDrawable);
        // The backdrop fades in from transparent over the platform's short animation time.
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration((long) getResources().getInteger(android.R.integer.config_shortAnimTime));
        this.dimView.startAnimation(alphaAnimation);
        int endColor = android.support.v4.content.ContextCompat.getColor(getBaseContext(), ColorIds.status_bar_end);
        int startColor = android.support.v4.content.ContextCompat.getColor(getBaseContext(), ColorIds.status_bar_start);
        this.bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public final void onSlide(View view, float f) {
                // Alpha grows with the slide offset from 0 to 127; e.g. offset 0.5 gives (int)
                // 63.5 = 63, so 0x3F000000, and offset 1.0 gives 127 << 24, the same value as the
                // initial colour.
                dimDrawable.setColor(((int) (127.0f * f)) << 24);
                if (Build.VERSION.SDK_INT >= 21) {
                    // The status bar goes from startColor at offset 0 to endColor at offset 1.
                    getWindow().setStatusBarColor(android.support.v4.graphics.ColorUtils.blendARGB(startColor, endColor, f));
                }
            }

            @Override
            public final void onStateChanged(View view, int i) {
                if (i == 4) {
                    // Passing 0, 0 to overridePendingTransition right after finish turns off the
                    // default exit animation.
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
        this.contentView = findViewById(e.xv);
        this.searchLayout = findViewById(e.tE);
        this.searchView = (SearchView) this.searchLayout.findViewById(e.tK);
        ((TextView) this.searchView.findViewById(e.tI)).setTextColor(android.support.v4.content.ContextCompat.getColor(this, ColorIds.search_query_text));
        this.searchView.setIconifiedByDefault(false);
        this.searchView.setQueryHint(getString(FloatingActionButton$1.AJ));
        ImageView imageView = (ImageView) this.searchView.findViewById(e.tF);
        // This search view icon gets a drawable whose draw does nothing, so it keeps its place in
        // the layout but paints nothing.
        imageView.setImageDrawable(new InsetDrawable(android.support.v4.content.ContextCompat.getDrawable(this, CoordinatorLayout$1.cb), 0) {
            @Override
            public final void draw(Canvas canvas) {
            }
        });
        // Every text change restarts the search; submit is not handled and returns false.
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public final boolean onQueryTextSubmit(String str) {
                return false;
            }

            @Override
            public final boolean onQueryTextChange(String str) {
                GroupAdminPickerActivity.startSearch(GroupAdminPickerActivity.this, str);
                return false;
            }
        });
        ImageView imageView2 = (ImageView) this.searchLayout.findViewById(e.tu);
        imageView2.setImageDrawable(new SearchIconDrawable(android.support.v4.content.ContextCompat.getDrawable(this, CoordinatorLayout$1.cb)));
        // This icon leaves search mode the same way back does while searching.
        imageView2.setOnClickListener(new com.lanvedor.util.SafeClickListener() {
            @Override
            public final void onSafeClick(View view) {
                GroupAdminPickerActivity.exitSearch(GroupAdminPickerActivity.this);
            }
        });
        findViewById(e.tx).setOnClickListener(new ClearSearchClickListener(this));
        RecyclerView recyclerView = (RecyclerView) findViewById(e.kK);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.photoLoader = this.contactManager.createLoader(this);
        // The group jid arrives as the "gid" extra, and loadParticipants below depends on it.
        this.groupJid = getIntent().getStringExtra("gid");
        loadParticipants(this);
        this.adapter = new ParticipantAdapter();
        ParticipantAdapter participantAdapter = this.adapter;
        // At first the adapter shares the participants list itself, so all participants show
        // before any search runs.
        participantAdapter.items = this.participants;
        participantAdapter.highlightTerms = TextSearch.split(null);
        participantAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(this.adapter);
        this.presenceTracker.addListener(this.contactListener);
        this.groupStatusNotifier.addListener(this.groupListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared notifiers from calling into this activity, releases the avatar loader
        // and cancels any running search.
        this.presenceTracker.removeListener(this.contactListener);
        this.groupStatusNotifier.removeListener(this.groupListener);
        this.photoLoader.release();
        if (this.searchTask != null) {
            this.searchTask.cancel(true);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Only the search mode is restored; this reopens search mode if it was visible.
        if (bundle.getBoolean("search")) {
            showSearch();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        boolean searching = false;
        // The saved "search" flag mirrors the visibility of searchLayout.
        if (this.searchLayout.getVisibility() == View.VISIBLE) {
            searching = true;
        }
        bundle.putBoolean("search", searching);
    }
}
