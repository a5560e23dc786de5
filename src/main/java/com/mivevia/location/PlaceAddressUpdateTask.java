/*
 * Applies a geocoded Address to the picker's currentPlace, refreshes the two title views, then
 * calls onAddressResolved. A null Address leaves currentPlace and locality unchanged, but the
 * titles are still redrawn and onAddressResolved still runs.
 */
package com.mivevia.location;

import android.location.Address;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

final class PlaceAddressUpdateTask implements Runnable {
    private final Address address;
    private final String addressStr;
    private final LocationPickerController.AddressLookup holder;

    PlaceAddressUpdateTask(LocationPickerController.AddressLookup addressLookup, Address address, String addressStr) {
        this.holder = addressLookup;
        this.address = address;
        this.addressStr = addressStr;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LocationPickerController.AddressLookup holder = this.holder;
        Address address = this.address;
        String addressStr = this.addressStr;
        if (address != null) {
            if (address.getMaxAddressLineIndex() >= 0) {
                holder.picker.currentPlace.name = address.getAddressLine(0);
            }
            holder.picker.currentPlace.address = addressStr;
            // An Address without a locality keeps the previous locality, which the title may still
            // show.
            if (address.getLocality() != null && !TextUtils.isEmpty(address.getLocality())) {
                holder.picker.locality = address.getLocality();
            }
        }
        TextView titleView = (TextView) holder.picker.activity.findViewById(android.arch.persistence.a.c.c_2.kQ);
        TextView headerTitleView = (TextView) holder.picker.headerView.findViewById(android.arch.persistence.a.c.c_2.kv);
        String title;
        // The title is the locality when useLocality is set, else the name, else the address. For
        // example, useLocality false with a null name shows the address string.
        if (holder.picker.useLocality) {
            title = holder.picker.locality;
        } else if (holder.picker.currentPlace.name != null) {
            title = holder.picker.currentPlace.name;
        } else {
            title = holder.picker.currentPlace.address;
        }
        if (titleView != null) {
            // An empty or null title hides the view, and setText still runs.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleView.setText(title);
        }
        if (headerTitleView != null) {
            headerTitleView.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
            headerTitleView.setText(title);
        }
        LocationPickerController.onAddressResolved(holder.picker);
    }
}
