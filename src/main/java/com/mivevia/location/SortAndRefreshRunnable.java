/*
 * Refreshes a BlockList in one pass. It reloads locations and contacts, sorts the entries, updates
 * the views, notifies the adapter and updates the summary, with updating set to true for the whole
 * run.
 */
package com.mivevia.location;

import java.util.Collections;

public final class SortAndRefreshRunnable implements Runnable {
  private final BlockList target;
  
  public SortAndRefreshRunnable(BlockList target) {
    this.target = target;
  }
  
  @Override
  public final void run() {
    final BlockList list = this.target;
    list.updating = true;
    list.refreshLocations();
    list.refreshContacts();
    // The sort must follow both refreshes, because the comparator is built from the fresh
    // contacts, names and locations.
    Collections.sort(list.entries, new BlockList.EntryComparator(list.contacts, list.contactNames, list.meManager, list.locations));
    list.updateViews(false);
    list.adapter.notifyDataSetChanged();
    list.updateSummary();
    list.updating = false;
  }
}
