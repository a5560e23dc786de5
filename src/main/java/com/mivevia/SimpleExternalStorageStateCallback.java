/*
 * Turns storage-state callbacks into alert dialogs shown on a host activity. Unavailable and
 * unmounted storage both lead to one dialog whose wording depends on whether external storage is
 * removable, and both permission-denied callbacks lead to a second dialog. Each dialog fragment is
 * added through a transaction committed with state loss allowed, so a callback that arrives after
 * the host has saved its state still adds the dialog instead of throwing.
 */
package com.mivevia;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton$1;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.mivevia.storage.ExternalStorage;

public final class SimpleExternalStorageStateCallback implements ExternalStorage.StorageStateCallback {
    /**
     * Activity whose fragment manager receives every dialog; it is fixed at construction.
     */
    private final FragmentActivity host;

    SimpleExternalStorageStateCallback(FragmentActivity host1) {
        host = host1;
    }

    public static void showSdCardUnavailableDialog(FragmentActivity host1) {
        // The fragment is added with no tag and no container, and each call creates a new
        // fragment, so repeated calls stack separate dialogs.
        host1.getSupportFragmentManager().beginTransaction().add(new SDCardUnavailableDialogFragment(), null).commitAllowingStateLoss();
    }

    private static void showPermissionDeniedDialog(FragmentActivity host1) {
        host1.getSupportFragmentManager().beginTransaction().add(new PermissionDeniedDialogFragment(), null).commitAllowingStateLoss();
    }

    @Override
    public final void onStorageUnavailable() {
        showSdCardUnavailableDialog(host);
    }

    @Override
    public final void onStorageUnmounted() {
        showSdCardUnavailableDialog(host);
    }

    @Override
    public final void onPermissionDenied() {
        showPermissionDeniedDialog(host);
    }

    @Override
    public final void onPermissionDeniedForever() {
        // A permanent denial shows the same dialog as a single denial; the two cases are not told
        // apart here.
        showPermissionDeniedDialog(host);
    }

    public static class PermissionDeniedDialogFragment extends DialogFragment {

        @Override
        public final Dialog onCreateDialog(Bundle bundle) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            builder.setTitle(FloatingActionButton$1.G);
            builder.setMessage(FloatingActionButton$1.wL);
            builder.setPositiveButton(FloatingActionButton$1.sf, DismissDialogClickListener2.INSTANCE);
            return builder.create();
        }
    }

    public static class SDCardUnavailableDialogFragment extends DialogFragment {

        @Override
        public final Dialog onCreateDialog(Bundle bundle) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            ExternalStorage.getInstance();
            // The removable flag selects one title and message pair for removable storage and the
            // other pair otherwise, so the two texts always change together.
            boolean flag = ExternalStorage.isExternalStorageRemovable();
            builder.setTitle(flag ? FloatingActionButton$1.yo : FloatingActionButton$1.yp);
            builder.setMessage(flag ? FloatingActionButton$1.ym : FloatingActionButton$1.yn);
            builder.setPositiveButton(FloatingActionButton$1.sf, DismissDialogClickListener2.INSTANCE);
            return builder.create();
        }
    }
}
