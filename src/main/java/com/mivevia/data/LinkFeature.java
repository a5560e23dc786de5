/*
 * Always answers true, from one shared instance.
 */
package com.mivevia.data;

/**
 * Whether the links in messages are indexed (messages_links) for the links gallery.
 */
public final class LinkFeature {
   private static final LinkFeature instance = new LinkFeature();

   public static LinkFeature getInstance() {
      return instance;
   }

   public boolean isEnabled() {
      return true;
   }
}
