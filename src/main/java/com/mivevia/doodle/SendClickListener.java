package com.mivevia.doodle;

import android.view.View;

import com.mivevia.doodle.shape.DoodleCallback;

public final class SendClickListener implements View.OnClickListener {

    private final DoodleView_2 doodleView;

    public SendClickListener(DoodleView_2 doodleView) {
        this.doodleView = doodleView;
    }

    @Override
    public final void onClick(View view) {
        DoodleView_2 doodleView = this.doodleView;
        // Clicks do nothing unless the canvas reports it can send; send gets no callback.
        if (doodleView.canvasView.canSend()) {
            doodleView.send((DoodleCallback) null);
        }
    }
}
