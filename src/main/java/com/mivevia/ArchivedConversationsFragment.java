/*
 * Shows only archived conversations by narrowing the inherited list to the archived jids kept in
 * the shared ChatCache. On resume it calls g().finish() when no chats are archived, unless
 * GB.keepArchiveOpen() is true. After the view is created it restores the list position once the
 * first layout is done, and it hides the banner, header and footer views.
 */
package com.mivevia;

import android.view.View;
import android.view.ViewTreeObserver;

import com.gb.atnfas.GB;
import com.mivevia.data.ChatCache;

import java.util.ArrayList;
import java.util.Iterator;

public class ArchivedConversationsFragment
        extends ConversationsFragment {
    private final ChatCache archivedChats = ChatCache.INSTANCE;

    @Override
    protected final ArrayList<ConversationsFragment.ListItem> getConversationItems() {
        ArrayList<String> arrayList = this.archivedChats.getArchivedJids();
        // Each element of the filtered list is cast to String below and used as a chat jid.
        ArrayList arrayList2 = GB.filterArchived(this.archivedChats.getChats(), arrayList);
        // Sized to the filtered count so the list need not grow while it is filled.
        ArrayList<ConversationsFragment.ListItem> arrayList3 = new ArrayList<>(arrayList2.size());
        Iterator iterator = arrayList2.iterator();
        while (iterator.hasNext()) {
            arrayList3.add(new ConversationsFragment.ChatItem((String) iterator.next()));
        }
        return arrayList3;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Checked on every resume, so if the archived count has dropped to zero while this screen
        // was away, it closes on return.
        if (this.archivedChats.getArchivedCount() == 0 && !GB.keepArchiveOpen()) {
            g().finish();
        }
    }

    @Override
    protected final void onViewCreated(View view) {
        super.onViewCreated(view);
        if (this.archivedChats.getArchivedCount() != 0) {
            // Read before layout and captured as final so the listener can pass it once layout
            // finishes.
            final int n = view.getTop();
            // Restore the list position once the layout has been done
            this.getListView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                public final void onGlobalLayout() {
                    // Removed first so the restore runs on the first layout pass only, not on
                    // every later one.
                    ArchivedConversationsFragment.this.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    ArchivedConversationsFragment.this.restoreListPosition(n);
                }
            });
        }
    }

    @Override
    protected final void hideAds() {
        bannerView.setBannerVisibility(View.GONE);
        headerView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }
}
