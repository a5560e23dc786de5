/*
 * Starts Settings from the stored context with an explicit intent. The tapped view isn't used, so
 * every such picture opens the same screen.
 */
package com.lanvedor.plus;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivevia.Settings;

// Tap on the user's own picture beside a message in a group chat: opens the settings, where the own profile is.
final class GroupMyPicClickListener implements View.OnClickListener {
    private final Context context;

    GroupMyPicClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(context, Settings.class));
    }
}
