/*
 * Implements all five Transition.TransitionListener callbacks as empty methods, so a listener can
 * extend this and override just the callbacks it reacts to, such as onTransitionEnd.
 */
package com.mivevia.transition;

import android.transition.Transition;

/**
 * A transition listener whose callbacks do nothing; subclasses override the ones they need.
 */
public abstract class TransitionListenerAdapter implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
