package com.gb.CodesOther;

import android.app.Activity;
import android.content.DialogInterface;

import com.mivevia.ChatActionHelper;
import com.mivevia.data.ChatInfo;

/**
 * Dialog click listener that captures a chat entity, an activity, a mode and two flags at
 * construction. On any button press it forwards them unchanged to the owning ChatActionHelper's
 * performAction.
 */
public class ShowDialogListener  implements DialogInterface.OnClickListener {

    ChatInfo entity;
    Activity activity;
    /**
     * Kept boxed and passed through as is, so a null mode reaches performAction.
     */
    Integer mode;
    boolean forceFlag;
    boolean cancelable;
    ChatActionHelper owner;

    public ShowDialogListener(ChatActionHelper owner, ChatInfo entity, Activity activity, Integer mode, boolean forceFlag, boolean cancelable) {
        this.entity = entity;
        this.activity = activity;
        this.mode = mode;
        this.forceFlag = forceFlag;
        this.cancelable = cancelable;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog,int which) {
         owner.performAction(entity, activity, mode, forceFlag, cancelable);
    }

}
