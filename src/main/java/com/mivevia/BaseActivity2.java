/*
 * Gives every screen one set of shared singletons as fields, several under alias names, plus
 * helpers for dialogs, toasts and progress. A screen with its own Toolbar calls initWindow before
 * setting its content. onSupportContentChanged then finds the first Toolbar in the view tree,
 * installs it as the action bar and calls onContentViewChanged for the subclass. Progress comes in
 * two forms: a blocking ProgressDialog kept in progressDialog, and a spinner added to the content
 * frame when first needed.
 */
package com.mivevia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Base of the app's screens: the app-wide helpers they share, and the helpers that show their
 * dialogs, messages and progress.
 */
public class BaseActivity2 extends AppCompatActivity {
    /**
     * Static and stateless, so all screens share one; its dismiss accepts a null or already hidden
     * dialog.
     */
    public static final ProgressDialogs progressDialogs = new ProgressDialogs();
    /**
     * The app-wide UI helper. Screens name it after the use they make of it.
     */
    public final ActivityLauncher globalUi = ActivityLauncher.getInstance();
    /**
     * This and the following fields are aliases of globalUi; all of them point at the one
     * ActivityLauncher.
     */
    public final ActivityLauncher MessageDisplayer = this.globalUi;
    public final ActivityLauncher messageDisplayer = this.globalUi;
    public final ActivityLauncher uiHelper = this.globalUi;
    public final ActivityLauncher activityTools = this.globalUi;
    public final ActivityLauncher locale = this.globalUi;
    public final ActivityLauncher activityLauncher = this.globalUi;
    /**
     * Each singleton is fetched once, when the activity object is constructed.
     */
    public final AppSettings serverProps = AppSettings.getInstance();
    public final JidRegistry myAccount = JidRegistry.getInstance();
    public final StatusSender statusSender = StatusSender.getInstance();
    public final com.lanvedor.fieldstats.FieldStats fieldStatsLogger = com.lanvedor.fieldstats.FieldStats.getInstance();
    /**
     * Aliases of fieldStatsLogger, the same FieldStats instance.
     */
    public final com.lanvedor.fieldstats.FieldStats analyticsLogger = this.fieldStatsLogger;
    public final com.lanvedor.fieldstats.FieldStats statistics = this.fieldStatsLogger;
    /** Background work, the network's state, the app's preferences, and the location permission and settings. */
    public final java.util.concurrent.Executor workers = android.os.AsyncTask.THREAD_POOL_EXECUTOR;
    public final com.mivevia.core.NetworkStatus connectivity = com.mivevia.core.NetworkStatus.getInstance();
    public final com.mivevia.data.AppPrefs preferences = com.mivevia.data.AppPrefs.getInstance();
    public final com.mivevia.location.LocationHelper locationPermission = com.mivevia.location.LocationHelper.getInstance();
    /**
     * Alias of locationPermission; both name the one LocationHelper.
     */
    public final com.mivevia.location.LocationHelper locationSettings = this.locationPermission;
    /**
     * The dialog of the last showProgressDialog call.
     */
    public ProgressDialog progressDialog;
    /**
     * Created lazily by setProgressVisible, and made again once a new content view has detached
     * the old one.
     */
    private ProgressBar progressBar;
    /**
     * Set by initWindow; tells onSupportContentChanged to look for a Toolbar in the layout.
     */
    private boolean ownToolbar;

    /**
     * A screen that closes when the user confirms (ConfirmClickListener2).
     */
    public interface ExitActivity {
        void exit();
    }

    /**
     * A screen as the way back to registration takes it (ReregisterClickListener): the registration,
     * and the screen that leaves for it.
     */
    public static final class RegistrationActivity {
        public final com.mivevia.registration.RegistrationManager registration;
        /**
         * Kept private and exposed through getHost.
         */
        private final android.app.Activity host;

        public RegistrationActivity(android.app.Activity host, com.mivevia.registration.RegistrationManager registration) {
            this.host = host;
            this.registration = registration;
        }

        public android.app.Activity getHost() {
            return this.host;
        }
    }

    public static final class ProgressDialogs {
        public void dismiss(Dialog dialog) {
            // Only a showing dialog is dismissed, so a null field or a repeated call does nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Requests a window feature; call it before the content view is set.
     */
    public void setActivityFeature(int feature) {
        // Must come before setContentView; AppCompat rejects window features requested after the
        // content is added.
        supportRequestWindowFeature(feature);
    }

    /**
     * For a screen whose layout has its own Toolbar: the window gets no action bar, and the
     * layout's Toolbar becomes the action bar once the content view is set.
     */
    public void initWindow() {
        // FEATURE_NO_TITLE stops AppCompat from supplying its own action bar, which
        // setSupportActionBar would otherwise conflict with.
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        this.ownToolbar = true;
    }

    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();
        if (this.ownToolbar) {
            // The search starts at the decor view, so a Toolbar anywhere in the window is found.
            android.view.View toolbar = findToolbar(getWindow().getDecorView());
            // If the layout has no Toolbar, nothing is installed and the screen has no action bar.
            if (toolbar != null) {
                setSupportActionBar((android.support.v7.widget.Toolbar) toolbar);
            }
        }
        // Runs for every screen, whether or not it has its own toolbar, after the action bar is in
        // place.
        onContentViewChanged();
    }

    private static android.view.View findToolbar(android.view.View view) {
        if (view instanceof android.support.v7.widget.Toolbar) {
            return view;
        }
        // Depth-first: each child's whole subtree is searched before the next child, so the first
        // Toolbar in child order wins.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findToolbar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Called each time the content view has been set; subclasses look their views up here.
     */
    public void onContentViewChanged() {
    }

    /**
     * Ends the screen's share of its drawing, once a report has taken its screenshot.
     */
    public void finishSharing() {
        // Turns the drawing cache of the root view off, so it stops keeping a cached bitmap.
        getWindow().getDecorView().getRootView().setDrawingCacheEnabled(false);
    }

    public void showDialogFragment(DialogFragment fragment) {
        showDialogFragment(fragment, null);
    }

    public void showDialogFragment(DialogFragment fragment, String tag) {
        // A null tag is allowed; such a fragment cannot later be found by tag.
        fragment.show(getSupportFragmentManager(), tag);
    }

    public void showToast(int messageId) {
        // Duration 0 is Toast.LENGTH_SHORT.
        globalUi.showToast(messageId, 0);
    }

    public void showMessage(int messageId) {
        showMessage(getString(messageId));
    }

    public void showMessage(String message) {
        // With a null listener, the OK button only closes the dialog.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public void dismissDialog(DialogInterface dialog) {
        dialog.dismiss();
    }

    public void showProgressDialog(int messageId) {
        // Indeterminate and not cancelable, so the user cannot close it; the caller has to dismiss
        // it, for example with progressDialogs.dismiss(progressDialog).
        this.progressDialog = ProgressDialog.show(this, null, getString(messageId), true, false);
    }

    /**
     * Shows or hides a spinner at the top end of the content, above it.
     */
    public void setProgressVisible(boolean visible) {
        // A new content view drops the spinner with the old views, so it is added again.
        if (this.progressBar == null || this.progressBar.getParent() == null) {
            // Hiding a spinner that does not exist needs no view, so nothing is created.
            if (!visible) {
                return;
            }
            // Made only to show it; later calls reuse it while it stays attached.
            this.progressBar = new ProgressBar(this);
            this.progressBar.setIndeterminate(true);
            ((ViewGroup) findViewById(android.R.id.content)).addView(this.progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        // GONE rather than INVISIBLE, so the hidden spinner takes no space.
        this.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
