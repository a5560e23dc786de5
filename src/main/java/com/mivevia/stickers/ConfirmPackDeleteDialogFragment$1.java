/*
 * Holds the confirm-delete fragment passed at construction in a final field and declares no
 * methods of its own.
 */
package com.mivevia.stickers;

final class ConfirmPackDeleteDialogFragment$1 implements android.support.design.widget.f.c {
    final ConfirmPackDeleteDialogFragment fragment;

    ConfirmPackDeleteDialogFragment$1(ConfirmPackDeleteDialogFragment fragment) {
        this.fragment = fragment;
    }
}
