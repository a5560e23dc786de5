/*
 * Drives the picker's backspace key from touch events. A press deletes once through emojiListener
 * and schedules message 0 on the handler after repeatDelay. A release or cancel removes any
 * pending message 0.
 */
package com.mivevia;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;


public final class RepeatTouchListener implements View.OnTouchListener {
    private final EmojiPicker picker;
    private final Handler handler;

    public RepeatTouchListener(EmojiPicker picker, Handler handler) {
        this.picker = picker;
        this.handler = handler;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        EmojiPicker picker = this.picker;
        Handler handler = this.handler;
        switch (motionEvent.getAction()) {
            // Actions 0, 1 and 3 are MotionEvent's ACTION_DOWN, ACTION_UP and ACTION_CANCEL.
            case 0:
                if (picker.emojiListener != null) {
                    picker.emojiListener.onBackspace();
                    handler.sendEmptyMessageDelayed(0, EmojiPicker.repeatDelay);
                    break;
                }
                break;
            case 1:
            case 3:
                handler.removeMessages(0);
                break;
            default:
                break;
        }
        // Returning false leaves the event to the view's own touch handling as well.
        return false;
    }
}
