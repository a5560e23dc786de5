/*
 * Hosts one StatusPlaybackFragment at a time in a FrameLayout and moves through a list of authors
 * as the fragments report back through PlaybackHost. onCreate works out the author list and the
 * start index from the Intent, then shows either a single status or the first author. onLoaded and
 * onAdvance replace the fragment to step through the authors and close the screen after the last
 * one. The paused flag records a pause the user asked for, so coming back to the screen only
 * resumes playback when nothing else is holding it.
 */
package com.mivevia.statusplayback;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.widget.FrameLayout;

import com.mivevia.BaseActivity2;
import com.mivevia.ParcelableMessageKey;
import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The screen that plays statuses: those of the Intent's "jid" ("" for the user's own), then of each
 * following author in "jids", or the one status of "message_key". A dialog shown over it pauses
 * playback until it is dismissed.
 */
public class StatusPlaybackActivity extends BaseActivity2 implements StatusPlaybackFragment.PlaybackHost {
    public final Rect windowInsets = new Rect();
    /**
     * Set only by pausePlayback and resumePlayback; onPause leaves it alone so onResume can tell a
     * user's pause from leaving the screen.
     */
    public boolean paused;
    public List<String> jids;
    /**
     * Position in jids of the author being shown.
     */
    public int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // Fragments are placed into this id, so it must be set before any transaction.
        root.setId(com.mivevia.R.id.status_playback_pages);
        setContentView(root);
        ViewCompat.setOnApplyWindowInsetsListener(root, new StatusPlaybackInsetsListener(this));
        root.setOnTouchListener(new StatusPlaybackTouchListener(this));
        String jid = getIntent().getStringExtra("jid");
        ArrayList<String> following = getIntent().getStringArrayListExtra("jids");
        // With no "jids" extra the list holds only the one author, and a missing jid is taken as
        // the empty one.
        this.jids = following != null ? following : new ArrayList<>(Collections.singletonList(jid == null ? "" : jid));
        // indexOf gives -1 for a jid not in the list, which becomes 0: with jids [a, b, c], jid b
        // starts at 1 and jid d starts at 0.
        this.index = Math.max(0, this.jids.indexOf(jid == null ? "" : jid));
        ParcelableMessageKey messageKey = getIntent().getParcelableExtra("message_key");
        // A message key plays that one status of the current author, with show_details passed
        // along.
        if (messageKey != null) {
            show(StatusPlaybackFragment.newMessageInstance(this.jids.get(this.index), messageKey, getIntent().getBooleanExtra("show_details", false)));
        } else {
            showAuthor(this.index);
        }
    }

    /**
     * Keeps index in step with the fragment shown; unseen_only from the Intent applies to every
     * author.
     */
    private void showAuthor(int index) {
        this.index = index;
        show(StatusPlaybackFragment.newInstance(this.jids.get(index), getIntent().getBooleanExtra("unseen_only", false)));
    }

    private void show(StatusPlaybackFragment fragment) {
        // commitNow makes the replacement at once, so getCurrentFragment returns the new page
        // straight afterwards.
        getSupportFragmentManager().beginTransaction().replace(com.mivevia.R.id.status_playback_pages, fragment).commitNow();
    }

    public StatusPlaybackFragment getCurrentFragment() {
        // The page held in the container, or null before the first show.
        return (StatusPlaybackFragment) getSupportFragmentManager().findFragmentById(com.mivevia.R.id.status_playback_pages);
    }

    public List<Fragment> getPlaybackFragments() {
        return getSupportFragmentManager().getFragments();
    }

    public void pausePlayback() {
        // The user's pause is recorded before the page is told, so it still holds after onResume.
        this.paused = true;
        StatusPlaybackFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.pausePlayback();
        }
    }

    public void resumePlayback() {
        this.paused = false;
        StatusPlaybackFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.resumePlayback();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen pauses the page without setting paused.
        super.onPause();
        StatusPlaybackFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.pausePlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusPlaybackFragment fragment = getCurrentFragment();
        // Resumes only if the user did not pause and the page reports nothing holding it.
        if (fragment != null && !this.paused && !fragment.isPlaybackBlocked()) {
            fragment.resumePlayback();
        }
    }

    /**
     * This host ignores progress, start and finish reports; only onLoaded and onAdvance act.
     */
    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onMessageStarted(Message2 msg) {
    }

    @Override
    public void onContentStarted(Object content) {
    }

    /** An author without statuses is passed over; the statuses of one with some start. */
    @Override
    public void onLoaded(String jid, int messages) {
        // Skipping goes forward, so several empty authors in a row are passed one by one, and an
        // empty last author closes the screen.
        if (messages == 0) {
            onAdvance(jid, true);
        } else {
            getCurrentFragment().startPlayback();
        }
    }

    /** Past the last author the screen closes; before the first there is nothing to go back to. */
    @Override
    public boolean onAdvance(String jid, boolean forward) {
        // With three authors at index 2, forward gives 3, which closes the screen; backward gives
        // 1.
        int next = this.index + (forward ? 1 : -1);
        if (next >= this.jids.size()) {
            finish();
            return true;
        }
        if (next < 0) {
            // Returns false without changing the index or the page.
            return false;
        }
        showAuthor(next);
        return true;
    }

    @Override
    public void onMessageFinished(Message2 msg) {
    }

    @Override
    public void onContentFinished(Object content) {
    }
}
