/*
 * Provides a search overlay for the group info participant list, using the host activity's
 * participantAdapter and its filter for results. On open the list slides from the offset of the
 * first tagged row in the host list to its place while the search bar slides down, and the search
 * view expands when the list slide ends. hideSearch plays the reverse and then pops the fragment
 * off the back stack. Both methods cast the host activity to GroupChatInfo.
 */
package com.mivevia;

import android.graphics.Canvas;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout$1;
import android.support.design.widget.CoordinatorLayout$1;
import android.support.design.widget.FloatingActionButton$1;
import android.support.design.widget.b_2$5;
import android.support.design.widget.e;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.shared.ui.support.res.ColorIds;

public class GroupParticipantsSearchFragment extends Fragment {

    // First row of the group info list that carries a tag.
    private View findAnchorView() {
        View view = null;
        GroupChatInfo groupChatInfo = (GroupChatInfo) getActivity();
        if (groupChatInfo != null) {
            int childCount = groupChatInfo.getListContainer().getChildCount();
            // Returns null when detached or when no child has a tag; the loop stops at the first
            // tagged child.
            for (int i = 0; i < childCount && view == null; i++) {
                View childAt = groupChatInfo.getListContainer().getChildAt(i);
                if (childAt.getTag() != null) {
                    view = childAt;
                }
            }
        }
        return view;
    }

    /**
     * Clears and collapses the query, resets the shared filter to show every participant, then
     * fades out the search bar.
     */
    final void hideSearch() {
        View root = this.getView();
        if (root != null) {
            View anchorView = findAnchorView();
            SearchView searchView = (SearchView) root.findViewById(e.tK);
            searchView.setQuery("", false);
            searchView.setIconified(true);
            GroupChatInfo groupChatInfo = (GroupChatInfo) getActivity();
            if (groupChatInfo != null) {
                groupChatInfo.participantAdapter.getFilter().filter(null);
            }
            View searchLayout = root.findViewById(e.tE);
            searchLayout.setVisibility(View.GONE);
            // With an anchor the list slides down by the anchor's offset and the fragment is
            // popped when the slide ends; e.g. anchor top 300 and list top padding 20 move it 280
            // pixels. Without one it pops at once.
            if (anchorView != null) {
                Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(240);
                searchLayout.startAnimation(alphaAnimation);
                ListView listView = (ListView) root.findViewById(android.R.id.list);
                Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (anchorView.getTop() - listView.getPaddingTop()));
                translateAnimation.setDuration(240);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public final void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public final void onAnimationEnd(Animation animation) {
                        getFragmentManager().popBackStack();
                    }
                });
                listView.startAnimation(translateAnimation);
                return;
            }
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(AppBarLayout$1.dw, viewGroup, false);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        GroupChatInfo groupChatInfo = (GroupChatInfo) getActivity();
        View root = b_2$5.a(getView());
        ListView listView = (ListView) root.findViewById(android.R.id.list);
        listView.setAdapter(groupChatInfo.participantAdapter);
        groupChatInfo.registerForContextMenu(listView);
        listView.setOnItemClickListener(new ParticipantItemClickListener(groupChatInfo));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at 0, the idle scroll state.
            int lastScrollState = 0;

            @Override
            public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
            }

            @Override
            public final void onScrollStateChanged(AbsListView absListView, int i) {
                // Hides the keyboard only when scrolling leaves the idle state, not on every
                // scroll event.
                if (this.lastScrollState == 0 && i != this.lastScrollState) {
                    ((InputMethodManager) GroupParticipantsSearchFragment.this.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(absListView.getWindowToken(), 0);
                }
                this.lastScrollState = i;
            }
        });
        View searchLayout = root.findViewById(e.tE);
        SearchView searchView = (SearchView) searchLayout.findViewById(e.tK);
        ((TextView) searchView.findViewById(e.tI)).setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), ColorIds.search_query_text));
        searchView.setIconifiedByDefault(false);
        View anchorView = findAnchorView();
        // With no anchor the search view expands at once; otherwise it expands only after the list
        // reaches its place.
        if (anchorView == null) {
            searchView.setIconified(false);
        } else {
            Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (anchorView.getTop() - listView.getPaddingTop()), 0.0f);
            translateAnimation.setDuration(240);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationRepeat(Animation animation) {
                }

                @Override
                public final void onAnimationStart(Animation animation) {
                }

                @Override
                public final void onAnimationEnd(Animation animation) {
                    searchView.setIconified(false);
                }
            });
            listView.startAnimation(translateAnimation);
        }
        searchView.setQueryHint(getString(FloatingActionButton$1.AA));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public final boolean onQueryTextSubmit(String str) {
                return false;
            }

            @Override
            public final boolean onQueryTextChange(String str) {
                // The filter lives on the activity's adapter, so hideSearch must reset it with
                // null.
                groupChatInfo.participantAdapter.getFilter().filter(str);
                return false;
            }
        });
        ImageView imageView = (ImageView) searchView.findViewById(e.tF);
        // The icon gets a drawable that draws nothing, so it keeps its layout space but is
        // invisible.
        imageView.setImageDrawable(new InsetDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(), CoordinatorLayout$1.cb), 0) {
            @Override
            public final void draw(Canvas canvas) {
            }
        });
        imageView = (ImageView) searchLayout.findViewById(e.tu);
        imageView.setImageDrawable(new SearchIconDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(), CoordinatorLayout$1.cb)));
        imageView.setOnClickListener(new com.lanvedor.util.SafeClickListener() {
            @Override
            public final void onSafeClick(View view) {
                GroupParticipantsSearchFragment.this.hideSearch();
            }
        });
        // Relative-to-self values: the bar starts one full height of its own above its place and
        // slides down to it over 240 ms.
        Animation translateAnimation2 = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, -1.0f, 1, 0.0f);
        translateAnimation2.setDuration(240);
        searchLayout.startAnimation(translateAnimation2);
    }
}
