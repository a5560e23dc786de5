package com.mivevia;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates the contacts that join or leave a picker's selection bar.
 */
final class SelectedItemAnimator extends DefaultItemAnimator {
}
