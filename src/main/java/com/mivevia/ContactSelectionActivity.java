/*
 * Runs a contact picker: a searchable list of contacts plus a horizontal bar of the contacts
 * chosen so far. onCreate wires the views and calls startLoadingContacts, whose LoadTask fills,
 * sorts and marks contacts off the main thread; setContacts stores the result and starts a
 * FilterTask, which copies the matches into filteredContacts, the list adapter's backing list.
 * toggleSelection keeps each ChatInfo.selected flag, selectedContacts, the bar adapter, the hint
 * bar and the subtitle in step. Subclasses supply the title, the limits, the button icon and what
 * happens on confirm, and contact change events are only received between onResume and onPause.
 */
package com.mivevia;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.common.shared.util.ActivityUtils;
import com.gb.atnfas.GB;
import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.contact.photos.AvatarLoaderRegistry;
import com.mivevia.ContactChangeNotifier.ContactChangeListener;
import com.mivevia.data.BlockList;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;
import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.FileSizeFormatter;
import com.lanvedor.util.MirroredInsetDrawable;
import com.lanvedor.util.Preconditions;
import com.lanvedor.util.SafeClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A getMaxSelectionCount of zero or less means there is no upper limit, because every limit check
 * first tests for a value above zero.
 */
public abstract class ContactSelectionActivity extends ListActivityBase {

	/**
	 * Holds one row's child views so that they are looked up once per inflated row; getView stores
	 * it as the row's tag.
	 */
	static final class ContactViewHolder {
		final View rootView;
		final ImageView avatarView;
		final TextEmojiLabel nameView;
		final TextEmojiLabel statusView;
		final SelectionCheckView selectionView;

		ContactViewHolder(final View rootView) {
			this.rootView = rootView;
			avatarView = (ImageView) rootView.findViewById(R.id.avatar);
			nameView = (TextEmojiLabel) rootView.findViewById(R.id.name);
			ViewCompat.setImportantForAccessibility(nameView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
			AppResources.applyTextStyle(nameView);
			statusView = (TextEmojiLabel) rootView.findViewById(R.id.status);
			selectionView = (SelectionCheckView) rootView.findViewById(R.id.selection_check);
		}
	}

	/**
	 * Reads selectedContacts directly, so every change to that list must be followed by a notify
	 * call on this adapter, as toggleSelection and setContacts do.
	 */
	final class SelectedRecyclerAdapter extends RecyclerView.Adapter {

		public SelectedRecyclerAdapter() {
		}

		@Override
		public final int getItemCount() {
			return selectedContacts.size();
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			final View rootView = getLayoutInflater().inflate(R.layout.selected_contact, parent, false);
			return new ThumbnailRowHolder(rootView);
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			final ThumbnailRowHolder row = (ThumbnailRowHolder) holder;
			final ChatInfo chat = selectedContacts.get(position);
			row.titleView.setText(contactManager.getDisplayName(ContactSelectionActivity.this, chat));
			if (avatarLoader != null)
				avatarLoader.loadAvatar(chat, row.thumbnail, true);
			// Each bind sets a new listener that holds the chat shown in the row, so a recycled
			// row never keeps the previous chat.
			row.itemView.setOnClickListener(new SelectedContactClickListener(this, chat));
		}

	}

	/**
	 * Backed by filteredContacts, the list passed in onCreate, so FilterTask's in-place clear and
	 * addAll followed by notifyDataSetChanged changes what the list shows.
	 */
	final class SelectionListAdapter extends ArrayAdapter<ChatInfo> {

		public SelectionListAdapter(final Context context, final int layoutId, final List<ChatInfo> items) {
			super(context, layoutId, items);
		}

		@Override
		public final View getView(final int position, final View rowView, final ViewGroup parent) {
			final ChatInfo chat = Preconditions.checkNotNull(getItem(position));
			final View view;
			final ContactViewHolder holder;
			// A recycled row already carries its holder in its tag, set in the branch below, so no
			// view lookup is repeated.
			if (rowView != null) {
				view = rowView;
				holder = (ContactViewHolder) view.getTag();
			} else {
				final View inflatedView = RtlLayoutHelper.inflate(globalUi,
						ContactSelectionActivity.this.getLayoutInflater(), R.layout.contact_selection_row, parent,
						false);
				holder = new ContactViewHolder(inflatedView);
				view = inflatedView;
				view.setTag(holder);
			}
			bindRow(holder, chat);
			return view;
		}

	}

	/**
	 * Filters on copies of the terms and contacts taken at construction, so the background loop
	 * never reads the activity's lists while they change; the weak reference lets a finished
	 * activity be collected while the task runs.
	 */
	static final class FilterTask extends AsyncTask<Object, Object, Object> {

		final ContactDisplayNames contactManager = ContactDisplayNames.getInstance();
		private final ArrayList<String> terms;
		private final List<ChatInfo> contacts;
		private final WeakReference<ContactSelectionActivity> activityRef;

		FilterTask(final ContactSelectionActivity activity, final List<String> terms,
				final List<ChatInfo> contacts) {
			this.terms = (terms != null ? new ArrayList<>(terms) : null);
			this.contacts = new ArrayList<>(contacts);
			activityRef = new WeakReference<>(activity);
		}

		@Override
		protected final Object doInBackground(final Object[] Object) {
			final List<ChatInfo> filteredContacts = new ArrayList<>();
			// Runs off the main thread and only reads the copies made in the constructor.
			for (final ChatInfo chat : contacts)
				if (contactManager.matchesSearch(chat, terms))
					filteredContacts.add(chat);
			return filteredContacts;
		}

		@Override
		protected final void onPostExecute(final Object Object) {
			final var result = (List<ChatInfo>) Object;
			final var activity = activityRef.get();
			if (activity != null) {
				activity.filterTask = null;
				activity.filteredContacts.clear();
				activity.filteredContacts.addAll(result);
				if (activity.adapter != null)
					activity.adapter.notifyDataSetChanged();
				// Runs after filterTask is cleared and the list refreshed, so the empty, progress
				// and no-result views match the new filtered list.
				activity.updateEmptyState();
			}
		}

	}

	/**
	 * Reloads all contacts off the main thread and carries the current selection over by jid, so
	 * the new ChatInfo objects come back already checked.
	 */
	static final class LoadTask extends AsyncTask<Object, Object, Object> {

		final Set<String> selectedJids = new HashSet<>();
		final ChatDataStore chatDataStore = ChatDataStore.getInstance();
		final ContactDisplayNames contactManager = ContactDisplayNames.getInstance();
		final WeakReference<ContactSelectionActivity> activityRef;

		LoadTask(final ContactSelectionActivity activity, final List<ChatInfo> initialSelection) {
			// Contacts that share a jid collapse into one set entry.
			for (final ChatInfo chat : initialSelection)
				selectedJids.add(chat.jid);
			activityRef = new WeakReference<>(activity);
		}

		@Override
		protected final Object doInBackground(final Object[] Object) {
			final var chats = new ArrayList<ChatInfo>();
			final var activity = activityRef.get();
			if (activity != null) {
				// fillContactList is the subclass hook; the default loads contacts from
				// chatDataStore.
				activity.fillContactList(chats);
				// Chats with a nickname come first, the rest keeps the name order
				Collections.sort(chats, new ContactNameComparator(activity, contactManager) {

					@Override
					public final int compareContacts(final ChatInfo lhs, final ChatInfo rhs) {
						// For example, if lhs has a nickname and rhs has none the result is -1 and
						// lhs sorts first; if both or neither have one, the inherited name order
						// decides.
						final var nameOrder = (lhs.nickname != null) == (rhs.nickname != null)
								? super.compareContacts(lhs, rhs)
								: (lhs.nickname != null ? -1 : 1);
						return nameOrder;
					}

				});
			}
			// If the activity is already gone the list is empty and nothing is marked.
			for (final var chat : chats)
				chat.selected = selectedJids.contains(chat.jid);
			return chats;
		}

		@Override
		protected final void onPostExecute(final Object Object) {
			final var result = (List<ChatInfo>) Object;
			final var activity = activityRef.get();
			// setContacts also clears loadTask, which ends the progress state in updateEmptyState.
			if (activity != null)
				activity.setContacts(result);
		}

	}

	/**
	 * Reads searchTerms and contacts at call time and cancels a running filter first, so only the
	 * newest query's result reaches filteredContacts.
	 */
	public static void startFiltering(final ContactSelectionActivity activity) {
		if (activity.filterTask != null) {
			activity.filterTask.cancel(true);
			activity.filterTask = null;
		}
		activity.filterTask = new FilterTask(activity, activity.searchTerms, activity.contacts);
		AsyncExecutor.execute(activity.filterTask, new Void[0]);
	}

	/**
	 * A running filter is cancelled as well because it works on the old list; setContacts starts a
	 * new one once loading finishes.
	 */
	public static void startLoadingContacts(final ContactSelectionActivity activity) {
		if (activity.loadTask != null)
			activity.loadTask.cancel(true);
		if (activity.filterTask != null) {
			activity.filterTask.cancel(true);
			activity.filterTask = null;
		}
		// Passing selectedContacts keeps the current choices checked after a reload.
		activity.loadTask = new LoadTask(activity, activity.selectedContacts);
		AsyncExecutor.execute(activity.loadTask, new Void[0]);
	}

	public InputMethodManager inputMethodManager;

	public SelectionListAdapter adapter;
	/**
	 * Full loaded list; setContacts replaces the reference instead of copying into it.
	 */
	public List<ChatInfo> contacts = new ArrayList<>();
	/**
	 * Must stay the same instance the adapter was built with, so it is only changed in place.
	 */
	private final ArrayList<ChatInfo> filteredContacts = new ArrayList<>();

	/**
	 * Kept in the order of selection; an entry's index is its position in the bar.
	 */
	public final List<ChatInfo> selectedContacts = new ArrayList<>();

	public final SelectedRecyclerAdapter selectedAdapter = new SelectedRecyclerAdapter();

	private ListView listView2;

	/**
	 * The intent's "selected" extra is applied only on the first setContacts call.
	 */
	private boolean firstLoad = true;

	private MenuItem searchMenuItem;

	public String query;

	/**
	 * Null when the query yields no terms, and also after the search item collapses.
	 */
	public ArrayList<String> searchTerms;

	private SearchBarAnimator searchBarController;

	protected final ChatDataStore mediaStore = ChatDataStore.getInstance();

	protected final JidRegistry messageStore = JidRegistry.getInstance();

	protected final ChatDataStore chatDataStore = ChatDataStore.getInstance();

	protected final ContactDisplayNames contactManager = ContactDisplayNames.getInstance();

	protected final BlockList blockList = BlockList.getInstance();

	/**
	 * Non-null while a load runs; updateEmptyState shows the progress bar in that state.
	 */
	private LoadTask loadTask;

	private FilterTask filterTask;

	private final ContactChangeNotifier observerHub = ContactChangeNotifier.instance;

	/**
	 * True when getSubtitle gave non-empty text; set once in onCreate.
	 */
	private boolean hasHint;

	private View selectionBar;

	private View hintView;

	private RecyclerView selectedList;

	protected AvatarLoaderRegistry.AvatarLoader avatarLoader;

	/**
	 * Registered in onResume and removed in onPause, so it only updates a visible activity.
	 */
	private final ContactChangeListener changeListener = new ContactChangeListener() {

		@Override
		public final void onRefresh() {
			// A full reload; the selection survives because LoadTask copies it by jid.
			startLoadingContacts(ContactSelectionActivity.this);
		}

		@Override
		public final void onContactChanged(final String jid) {
			// Jids that contain a hyphen are ignored here; for the others, both adapters refresh
			// only when updateMatching reports a change in contacts.
			if (!jid.contains("-")) {
				final ChatInfo chat = chatDataStore.getChatInfo(jid);
				if (ChatInfo.updateMatching(contacts, new ChatInfo.AddedMatcher(chat))) {
					adapter.notifyDataSetChanged();
					selectedAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public final void onContactsChanged(final Collection<String> jids) {
			// The changed jids are not inspected; only the list is refreshed.
			adapter.notifyDataSetChanged();
		}

		@Override
		public final void onNameChanged(final String jid) {
			if (!jid.contains("-")) {
				final ChatInfo chat = chatDataStore.getChatInfo(jid);
				if (ChatInfo.updateMatching(contacts, new ChatInfo.RemovedMatcher(chat))) {
					adapter.notifyDataSetChanged();
					selectedAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public final void onPhotoChanged(final String jid) {
			// Unlike the handlers above, this one has no hyphen check and refreshes only the list,
			// not the bar.
			final ChatInfo chat = chatDataStore.getChatInfo(jid);
			if (ChatInfo.updateMatching(contacts, new ChatInfo.ChangedMatcher(chat)))
				adapter.notifyDataSetChanged();
		}

	};

	/**
	 * Blocked contacts always show unchecked and are the only long-clickable rows, which is how
	 * the unblock context menu is reached; a null status shows as empty text. The chat is set as
	 * the check view's tag so toggleSelection can find it with findViewWithTag.
	 */
	public void bindRow(final ContactViewHolder holder, final ChatInfo chat) {
		if (avatarLoader != null)
			avatarLoader.loadAvatar(chat, holder.avatarView, true);
		holder.nameView.setChatName(chat, searchTerms);
		if (blockList.isBlocked(chat.jid)) {
			holder.statusView.setText(R.string.list_recipient_blocked_title);
			holder.nameView.setTextColor(-7829368);
			holder.rootView.setLongClickable(true);
			holder.selectionView.setChecked(false, false);
		} else {
			holder.statusView.setEmojiText(chat.status != null ? chat.status : "");
			holder.nameView.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.list_item_title));
			holder.rootView.setLongClickable(false);
			holder.selectionView.setChecked(chat.selected, false);
		}
		holder.selectionView.setTag(chat);
	}

	/**
	 * Blocked contacts are ignored. checkView is null when the row is scrolled off screen, so each
	 * use of it is guarded.
	 */
	public void toggleSelection(final ChatInfo chat) {
		if (!blockList.isBlocked(chat.jid)) {
			final var checkView = (SelectionCheckView) listView2.findViewWithTag(chat);

			if (chat.selected) {
				// Uncheck
				chat.selected = false;
			} else {
				// Check
				final var maxSelectionCount = getMaxSelectionCount();
				// For example, with a limit of 5 and 5 already selected, the limit message is
				// shown, the box is reset to unchecked and nothing else changes.
				if (maxSelectionCount > 0 && selectedContacts.size() >= maxSelectionCount) {
					showMessage(getResources().getQuantityString(getLimitMessageResId(), maxSelectionCount,
							Integer.valueOf(maxSelectionCount)));
					if (checkView != null)
						checkView.setChecked(false, false);
					return;
				}
				// Clear search query state on new added contact selection
				final var filter = (EditText) findViewById(R.id.search_holder).findViewById(R.id.search_src_text);
				if (filter != null)
					filter.setText("");
				chat.selected = true;
			}

			// Add to or remove from the selected contacts bar
			if (chat.selected) {
				// Selected
				if (selectedContacts.add(chat)) {
					// The first entry refreshes the whole bar; later entries are inserted at the
					// end so the item animator can play, for example position 2 when the third
					// contact is added.
					if (selectedContacts.size() == 1)
						selectedAdapter.notifyDataSetChanged();
					else {
						final var position = selectedContacts.size() - 1;
						selectedAdapter.notifyItemInserted(position);
					}
				}
			} else {
				// The bar may hold a different object for the same contact, for example one kept
				// from before a reload, so a search by jid follows when indexOf finds nothing.
				var position = selectedContacts.indexOf(chat);
				if (position < 0) {
					position = -1;
					for (var i = 0; i < selectedContacts.size(); i++)
						if (chat.jid.equals(selectedContacts.get(i).jid)) {
							position = i;
							break;
						}
				}
				// When no entry matches, the bar is left unchanged.
				if (position >= 0) {
					selectedContacts.remove(position);
					selectedAdapter.notifyItemRemoved(position);
				}
			}

			// Update the check box of the row
			if (checkView != null)
				checkView.setChecked(chat.selected, false);
			if (selectedContacts.isEmpty()) {
				// Hide selection bar & show hint bar if no contacts selected
				selectionBar.setVisibility(View.GONE);
				// Show hint bar if there is one
				updateHintVisibility();
				// Animate the list into place when there is no hint bar
				if (!hasHint) {
					// The bar has just been hidden and the list moved up, so it starts diff pixels
					// lower and slides up into place over 240 ms.
					final var diff = getResources().getDimensionPixelSize(R.dimen.selected_contacts_layout_height);
					var animation = new TranslateAnimation(0, 0, diff, 0);
					animation.setDuration(240L);
					listView2.startAnimation(animation);
				}
			} else if (selectionBar.getVisibility() == View.VISIBLE) {
				// Update selection bar
				if (chat.selected)
					selectedList.smoothScrollToPosition(selectedContacts.size() - 1);
			} else {
				// Showing the bar in place of a visible hint bar needs no animation.
				if (hintView.getVisibility() == View.VISIBLE) {
					// Hide hint bar if selection bar wasn't visible due to no contacts selected
					// earlier
					hintView.setVisibility(View.GONE);
					// Show selection bar
					selectionBar.setVisibility(View.VISIBLE);
				} else {
					// Just show selection bar with animation
					final var diff = getResources().getDimensionPixelSize(R.dimen.selected_contacts_layout_height);
					selectionBar.setVisibility(View.VISIBLE);
					// Animate the list into place
					final var animation = new TranslateAnimation(0, 0, -diff, 0);
					animation.setDuration(240L);
					listView2.startAnimation(animation);
				}
			}

			// Update subtitle with the selection count
			updateTitle(selectedContacts.size());

			// For example, if a contact appears twice in contacts, checking one row sets the other
			// copy's flag too and refreshes the whole list.
			var updateUI = false;
			// Update selection state of all ChatInfo copies of the same contact
			for (final var contactChat : contacts)
				if (contactChat != chat && chat.jid.equals(contactChat.jid)) {
					contactChat.selected = chat.selected;
					updateUI = true;
				}
			// Refresh the list if selection state for other rows changed
			if (updateUI)
				adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs on LoadTask's background thread; subclasses override it to load a different set of
	 * chats.
	 */
	protected void fillContactList(final ArrayList<ChatInfo> chats) {
		chatDataStore.loadContacts(chats);
	}

	/**
	 * Only the first matching state applies: no contact permission, then a load in progress, then
	 * a non-empty query, then the default. The select button is hidden only when both the loaded
	 * list and the selection are empty.
	 */
	private void updateEmptyState() {
		final var emptyAdapterView = findViewById(R.id.empty);
		final var emptyViewListView = findViewById(R.id.list);
		final var emptyTextView = findViewById(R.id.empty_txt);
		final var progressBar = findViewById(R.id.progress_bar);

		if (!ContactPermission.isGranted()) {
			progressBar.setVisibility(View.GONE);
			emptyAdapterView.setVisibility(View.VISIBLE);
			emptyViewListView.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.GONE);
		} else if (loadTask != null) {
			progressBar.setVisibility(View.VISIBLE);
			emptyAdapterView.setVisibility(View.GONE);
			emptyViewListView.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(query)) {
			progressBar.setVisibility(View.GONE);
			emptyAdapterView.setVisibility(View.GONE);
			emptyViewListView.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.VISIBLE);
			((TextView) emptyTextView).setText(getString(R.string.search_no_results, query));
		} else {
			progressBar.setVisibility(View.GONE);
			emptyAdapterView.setVisibility(View.GONE);
			emptyViewListView.setVisibility(View.VISIBLE);
			emptyTextView.setVisibility(View.GONE);
		}

		final var selectButton = (ImageView) findViewById(R.id.fab);
		if (contacts.isEmpty() && selectedContacts.isEmpty())
			selectButton.setVisibility(View.GONE);
		else
			selectButton.setVisibility(View.VISIBLE);
	}

	/**
	 * The hint shows only while the selection bar is hidden and there is hint text, and stays
	 * hidden while GB.hideSelectionHint is set; onDestroy resets that flag to false.
	 */
	private void updateHintVisibility() {
		if ((selectionBar.getVisibility() != View.VISIBLE) && hasHint) {
			hintView.setVisibility(View.VISIBLE);
			if (GB.hideSelectionHint) {
				hintView.setVisibility(View.GONE);
			}

		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the main thread with LoadTask's result. loadTask is cleared before filtering starts,
	 * so the filter's updateEmptyState no longer shows the progress state.
	 */
	public final void setContacts(final List<ChatInfo> chats) {
		loadTask = null;
		contacts = chats;
		startFiltering(this);

		if (firstLoad) {
			// onCreate cleared selectedContacts before the first load, so on this first pass the
			// checks come only from this jid list in the intent.
			final var initialSelection = getIntent().getStringArrayListExtra("selected");

			final var selectedJids = new HashSet<>();

			// If intent used to open contact selection provides list of contacts then
			// pre-select them
			if ((initialSelection != null) && !initialSelection.isEmpty()) {
				for (final var chat : contacts) {
					if (initialSelection.contains(chat.jid)) {
						chat.selected = true;
						// Double protection setting against duplicate contact
						if (!selectedJids.contains(chat.jid)) {
							selectedContacts.add(chat);
							selectedJids.add(chat.jid);
						}
					}
				}

				selectedAdapter.notifyDataSetChanged();
			}
			firstLoad = false;
		}

		updateTitle(selectedContacts.size());

		selectionBar.setVisibility((selectedContacts.isEmpty() ? View.GONE : View.VISIBLE));
		// searchMenuItem is still null if the options menu has not been created yet;
		// onCreateOptionsMenu applies the same visibility rule then.
		if (searchMenuItem != null)
			searchMenuItem.setVisible(!contacts.isEmpty());
	}

	/**
	 * For example, with a limit of 10 and 3 selected, the subtitle uses the with-limit plural with
	 * the values 3 and 10; with no limit only the count is shown.
	 */
	protected void updateTitle(final int selectedCount) {
		final var actionBar = Preconditions.checkNotNull(getSupportActionBar());
		if (getMaxSelectionCount() > 0)
			actionBar.setSubtitle(getResources().getQuantityString(R.plurals.n_contacts_selected_with_limit, selectedCount,
					Integer.valueOf(selectedCount), Integer.valueOf(getMaxSelectionCount())));
		else
			actionBar.setSubtitle(getResources().getQuantityString(R.plurals.n_contacts_selected, selectedCount,
					Integer.valueOf(selectedCount)));
	}

	/**
	 * An IllegalArgumentException thrown while dispatching a touch is caught, and the event is
	 * reported as not handled instead of being rethrown.
	 */
	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		try {
			return super.dispatchTouchEvent(ev);
		} catch (final IllegalArgumentException e) {
			return false;
		}
	}

	protected abstract int getTitleResId();

	/**
	 * The default empty text makes hasHint false, so no hint bar is shown.
	 */
	protected String getSubtitle() {
		return "";
	}

	protected abstract int getMaxSelectionCount();

	/**
	 * The select button compares the selection size with this before calling onSelectionConfirmed.
	 */
	protected abstract int getMinSelectionCount();

	protected abstract int getLimitMessageResId();

	protected abstract Drawable getPlaceholderIcon();

	protected abstract int getDescriptionResId();

	/**
	 * Called only once the minimum count is met.
	 */
	protected abstract void onSelectionConfirmed();

	protected final ArrayList<String> getSelectedJids() {
		final var contactJids = new ArrayList<String>(selectedContacts.size());
		for (final var contact : selectedContacts)
			contactJids.add(contact.jid);
		return contactJids;
	}

	/**
	 * Back closes an open search bar first and only finishes the activity when the search bar is
	 * not visible.
	 */
	@Override
	public void onBackPressed() {
		if (searchBarController.isSearchVisible())
			searchBarController.hideSearch();
		else
			finish();
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// Item id 0 is the unblock entry that onCreateContextMenu adds only for blocked contacts;
		// the position refers to the filtered list.
		final var acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final var chat = (ChatInfo) getListView().getItemAtPosition(acmi.position);

		switch (item.getItemId()) {
		case 0:
			blockList.unblock(this, false, chat.jid);
			return true;

		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Loading starts before the list adapter exists, which is why FilterTask checks the adapter
	 * for null. The final updateEmptyState call shows the progress state because loadTask is
	 * already set.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_selection);

		final var toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		final var actionBar = Preconditions.checkNotNull(getSupportActionBar());
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);

		// Released and set to null in onDestroy; every use checks it for null.
		avatarLoader = AvatarLoaderRegistry.getInstance().createLoader(this);

		// Search bar controller
		searchBarController = new SearchBarAnimator(this, globalUi, findViewById(R.id.search_holder), toolbar,
				new SearchView.OnQueryTextListener() {

					@Override
					public boolean onQueryTextSubmit(final String s) {
						return false;
					}

					@Override
					public boolean onQueryTextChange(final String newText) {
						// A query that splits into no terms leaves searchTerms null, and every
						// change starts a new filter.
						query = newText;
						searchTerms = FileSizeFormatter.splitSearchTerms(query);
						if (searchTerms.isEmpty())
							searchTerms = null;
						startFiltering(ContactSelectionActivity.this);
						return false;
					}

				});

		setTitle(getTitleResId());

		listView2 = getListView();
		listView2.setDivider(new MirroredInsetDrawable(
				android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.list_divider)));
		listView2.setFastScrollAlwaysVisible(true);
		listView2.setScrollBarStyle(33554432);

		inputMethodManager = (InputMethodManager) getSystemService("input_method");

		// Clearing first means LoadTask snapshots an empty selection; initial checks come from the
		// intent in setContacts.
		selectedContacts.clear();
		startLoadingContacts(this);

		selectedList = (RecyclerView) findViewById(R.id.selected_contacts);
		final var padding = getResources().getDimensionPixelSize(R.dimen.selected_contacts_item_padding);
		selectedList.addItemDecoration(new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
				// Adds the same top and bottom padding to every item in the bar.
				outRect.set(0, padding, 0, padding);
			}

		});
		final var layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(0);
		selectedList.setLayoutManager(layoutManager);
		selectedList.setAdapter(selectedAdapter);
		selectedList.setItemAnimator(new SelectedItemAnimator());

		// Hide the soft keyboard when the list starts scrolling
		listView2.setOnScrollListener(new AbsListView.OnScrollListener() {
			int lastScrollState = 0;

			@Override
			public final void onScroll(final AbsListView view, final int firstVisibleItem,
					final int visibleItemCount, final int totalItemCount) {
				// Do nothing on scroll
			}

			// The keyboard is hidden only when the list leaves the idle state, not on later state
			// changes during the same scroll.
			@Override
			public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
				// Only react when the list leaves the idle state
				if ((lastScrollState == SCROLL_STATE_IDLE)
						&& (scrollState != lastScrollState))
					inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				// Update last state
				lastScrollState = scrollState;
			}

		});

		listView2.setFastScrollEnabled(true);
		listView2.setScrollbarFadingEnabled(true);

		// In right-to-left layouts the scrollbar side and the start and end padding are swapped.
		if (globalUi.rtl) {
			listView2.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
			listView2.setPadding(getResources().getDimensionPixelSize(R.dimen.contact_list_padding_end), 0,
					getResources().getDimensionPixelSize(R.dimen.contact_list_padding_start), 0);
		} else {
			listView2.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);
			listView2.setPadding(getResources().getDimensionPixelSize(R.dimen.contact_list_padding_start), 0,
					getResources().getDimensionPixelSize(R.dimen.contact_list_padding_end), 0);
		}

		listView2.setOnItemClickListener(new ContactListItemClickListener(this));

		selectionBar = findViewById(R.id.selection_bar);
		selectionBar.setVisibility(View.GONE);

		hintView = findViewById(R.id.hint_holder);
		final var hintText = (TextView) findViewById(R.id.hint_txt);
		hintText.setText(getSubtitle());
		// Decides once whether a hint bar exists; updateHintVisibility and toggleSelection rely on
		// it.
		hasHint = !TextUtils.isEmpty(hintText.getText());
		updateHintVisibility();

		adapter = new SelectionListAdapter(this, R.layout.contact_selection_row, filteredContacts);
		setListAdapter(adapter);

		final ImageView selectButton = (ImageView) Preconditions.checkNotNull(findViewById(R.id.fab));
		selectButton.setImageDrawable(getPlaceholderIcon());
		selectButton.setContentDescription(getResources().getString(getDescriptionResId()));
		selectButton.setOnClickListener(new SafeClickListener() {

			@Override
			public void onSafeClick(final View id) {
				// For example, with a minimum of 2 and one contact selected, a toast names the
				// required count and onSelectionConfirmed is not called.
				if (selectedContacts.size() < getMinSelectionCount())
					globalUi.showToast(getResources().getQuantityString(R.plurals.min_contacts_required,
							getMinSelectionCount(), Integer.valueOf(getMinSelectionCount())), 0);
				else
					onSelectionConfirmed();
			}

		});

		// Close buttons
		findViewById(R.id.button_close).setOnClickListener(new CloseClickListener(this));
		findViewById(R.id.hint_button_close).setOnClickListener(new SafeClickListener() {

			@Override
			public void onSafeClick(final View v) {
				ActivityUtils.closeHint(ContactSelectionActivity.this);
			}
		});

		// Only rows of blocked contacts are long-clickable, and only those get a menu entry.
		registerForContextMenu(listView2);

		updateEmptyState();
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View view,
			final ContextMenu.ContextMenuInfo menuInfo) {
		final var acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		final var chat = (ChatInfo) getListView().getItemAtPosition(acmi.position);

		// Non-blocked contacts get no menu items.
		if (blockList.isBlocked(chat.jid)) {
			super.onCreateContextMenu(menu, view, menuInfo);
			menu.add(0, 0, 0, String.format(getString(R.string.unblock_contact_name),
					contactManager.getDisplayName(adapter.getContext(), chat)));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		searchMenuItem = menu.add(0, R.id.menuitem_search, 0, R.string.search)
				.setIcon(R.drawable.ic_action_search);
		searchMenuItem.setShowAsAction(10);
		searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			@Override
			public final boolean onMenuItemActionCollapse(final MenuItem item) {
				// Clearing the terms and filtering again brings back the full list when the search
				// collapses.
				searchTerms = null;
				startFiltering(ContactSelectionActivity.this);
				return true;
			}

			@Override
			public final boolean onMenuItemActionExpand(final MenuItem item) {
				return true;
			}

		});
		searchMenuItem.setVisible(!contacts.isEmpty());
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// Both tasks are cancelled so their onPostExecute never runs against the destroyed
		// activity.
		super.onDestroy();
		GB.hideSelectionHint = false;
		contacts.clear();
		filteredContacts.clear();
		if (avatarLoader != null) {
			avatarLoader.release();
			avatarLoader = null;
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (filterTask != null) {
			filterTask.cancel(true);
			filterTask = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final var itemId = item.getItemId();
		// Every item is reported as handled, including ids this method does not act on.
		if (itemId == R.id.menuitem_search)
			onSearchRequested();
		else if (itemId == android.R.id.home)
			finish();
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with addListener in onResume.
		observerHub.removeListener(changeListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		observerHub.addListener(changeListener);
		// Refreshes rows for changes that happened while the listener was removed.
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onSearchRequested() {
		// Opens the activity's own search bar and returns false.
		searchBarController.showSearch();
		return false;
	}

}
