/*
 * Configures the shared contact selection screen for creating a group: its title, the bounds on
 * how many contacts may be picked, the message shown at the limit, and the forward icon with its
 * description. start passes any preselected jids as the "selected" extra and launches the screen
 * for a result. When the user confirms, onSelectionConfirmed returns the picked jids with
 * RESULT_OK and finishes, so the caller receives them in onActivityResult under the requestCode it
 * passed.
 */
package com.mivevia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Picks the members of a new group: at least one, at most the group's size less its creator. The
 * picked jids come back as the result's "contacts" extra.
 */
public class NewGroup extends ContactSelectionActivity {

    public static void start(Activity activity, int requestCode, Collection<String> selected) {
        Intent intent = new Intent(activity, NewGroup.class);
        // With null, nothing is preselected. The collection is copied into an ArrayList because
        // putStringArrayListExtra takes only that type.
        if (selected != null) {
            intent.putStringArrayListExtra("selected", new ArrayList<>(selected));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithContacts(Activity activity, int requestCode, Collection<String> selected) {
        // Behaves exactly like start.
        start(activity, requestCode, selected);
    }

    @Override
    protected int getTitleResId() {
        return R.string.new_group;
    }

    @Override
    protected int getMaxSelectionCount() {
        // Example: with maxGroupParticipants at 257, up to 256 contacts may be picked.
        return AppSettings.maxGroupParticipants - 1;
    }

    @Override
    protected int getMinSelectionCount() {
        return 1;
    }

    @Override
    protected int getLimitMessageResId() {
        return R.plurals.new_group_limit;
    }

    @Override
    protected Drawable getPlaceholderIcon() {
        return android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.ic_fab_next);
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.next;
    }

    @Override
    protected void onSelectionConfirmed() {
        // The list goes under "contacts", not "selected", so a caller reads a different key from
        // the one it wrote.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("contacts", getSelectedJids()));
        finish();
    }
}
