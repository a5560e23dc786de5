package com.mivevia.location;

/**
 * Every callback triggers a full refreshClusters.
 */
final class ClusterRefreshListener implements com.facebook.a.a.e.c {
  private final GroupChatLiveLocationsActivity activity;
  
  ClusterRefreshListener(GroupChatLiveLocationsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void a(final com.facebook.a.a.b.c position) {
    this.activity.refreshClusters();
  }
}
