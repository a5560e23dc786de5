/*
 * Shows the sticker store as a bottom sheet with two tabs, featured packs and the user's own
 * packs, paged by a ViewPager. onCreateView inflates the layout and links tab and pager selection
 * both ways, marking only the visible tab fragment active. onStart then gets the sheet's
 * BottomSheetBehavior, sets the peek height to half the screen, and forwards each slide offset to
 * both tabs. onStart relies on rootView, viewPager and both tab fields having been set by
 * onCreateView.
 */
package com.mivevia.stickers;

import android.content.Context;
import android.graphics.Point;
import android.support.design.widget.AppBarLayout$1;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout$1;
import android.support.design.widget.FloatingActionButton$1;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mivevia.BidiToolbar;
import com.mivevia.NavigationIconDrawable;

import java.util.ArrayList;
import java.util.List;

public class StickerStoreDialogFragment extends BottomSheetDialogFragment {

    public StickerStoreFeaturedTabFragment featuredTab;
    public StickerStoreMyTabFragment myTab;
    public ViewPager viewPager;
    /**
     * Last slide offset reported by the sheet callback.
     */
    public float sheetOffset;

    private StickerRepository repository = StickerRepository.getInstance();
    public View rootView;
    private TabLayout tabLayout;
    protected BottomSheetBehavior sheetBehavior;
    private BidiToolbar toolbar;

    /**
     * Adds to the adapter list and to the tab strip in the same call, so a tab's index always
     * equals its page index; the adapter must already exist.
     */
    private void addTab(android.support.v4.app.Fragment fragment, int tabNameResource) {
        adapter.fragments.add(fragment);
        TabLayout tabLayout = this.tabLayout;
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(tabNameResource);
        tabLayout.addTab(tab);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {

        rootView = inflater.inflate(AppBarLayout$1.gb, container, false);

        tabLayout = (TabLayout) rootView.findViewById(android.support.design.widget.e.wj);

        viewPager = (ViewPager) rootView.findViewById(android.support.design.widget.e.wi);

        adapter = new TabPagerAdapter(getChildFragmentManager());

        featuredTab = new StickerStoreFeaturedTabFragment();

        myTab = new StickerStoreMyTabFragment();
        addTab(featuredTab, FloatingActionButton$1.Eh);
        addTab(myTab, FloatingActionButton$1.Ei);

        viewPager.setAdapter(adapter);
        // This listener moves the tab indicator as pages scroll; the one below handles selection
        // only.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Only one tab fragment is active at a time; positions other than 0 and 1 change
                // nothing.
                switch (position) {
                    case 0:
                        featuredTab.setActive(true);
                        myTab.setActive(false);
                        break;
                    case 1:
                        featuredTab.setActive(false);
                        myTab.setActive(true);
                        break;
                }

                rootView.requestLayout();
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab tap switches the pager page, which in turn fires onPageSelected above.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        toolbar = (BidiToolbar) rootView.findViewById(android.support.design.widget.e.xD);
        toolbar.setNavigationIcon(new NavigationIconDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(), CoordinatorLayout$1.cb)));
        toolbar.setTitle(FloatingActionButton$1.Ek);
        toolbar.setTitleTextColor(getResources().getColor(app.res.values.generated.color.ColorIds.toolbarTitle));
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // BottomSheetBehavior.from needs the view whose layout params carry the behavior, which is
        // the container rootView was added to, not rootView itself.
        View parent = (View) rootView.getParent();
        sheetBehavior = BottomSheetBehavior.from(parent);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // With no default display, neither the peek height nor the slide callback is set.
        if (display != null) {

            Point size = new Point();
            display.getSize(size);
            final int screenHeight = size.y;
            // Example: a 1920-pixel-tall display gives a 960-pixel peek height.
            sheetBehavior.setPeekHeight(screenHeight / 2);

            sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                    sheetOffset = slideOffset;

                    // Example: peek 960, pager top 200 and pager height 1500 give maxScrollY = 960
                    // - 200 - 1500 = -740, which is negative whenever the pager extends past the
                    // peek line.
                    float maxScrollY = sheetBehavior.getPeekHeight() - viewPager.getTop() - viewPager.getHeight();

                    featuredTab.applyOffset(sheetOffset, maxScrollY);
                    myTab.applyOffset(sheetOffset, maxScrollY);
                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    switch (newState) {
                        // 5 is BottomSheetBehavior.STATE_HIDDEN, so dragging the sheet away closes
                        // the whole dialog; other states are ignored.
                        case 5:
                            StickerStoreDialogFragment.this.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });

            // Hideable must be on, or the sheet could never reach the hidden state that dismisses
            // it.
            sheetBehavior.setHideable(true);

            // Posting defers the runnable to the pager's message queue instead of running it
            // inside onStart; it receives the same screen height.
            viewPager.post(new PagerLayoutRunnable(this, screenHeight));
        }
    }

    private TabPagerAdapter adapter;

    static final class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        final List<android.support.v4.app.Fragment> fragments = new ArrayList<>();

        TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Returns the stored instance rather than building one, so page 0 is featuredTab and
            // page 1 is myTab, in the order addTab was called.
            return this.fragments.get(position);
        }

        @Override
        public final int getCount() {
            return this.fragments.size();
        }
    }
}
