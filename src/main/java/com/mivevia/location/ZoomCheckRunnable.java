/*
 * For the second activity, calls the map's k() only when the activity is not paused, the map
 * exists, and the camera zoom is 16 or less.
 */
package com.mivevia.location;

public final class ZoomCheckRunnable implements Runnable {
  private final GroupChatLiveLocationsActivity2 activity;
  
  public ZoomCheckRunnable(GroupChatLiveLocationsActivity2 activity) {
    this.activity = activity;
  }
  
  @Override
  public final void run() {
      final GroupChatLiveLocationsActivity2 activity = this.activity;
      if (!activity.paused && activity.map != null && activity.map.getCameraPosition().zoom <= 16.0F) {
          activity.map.k();
      }
  }
}
