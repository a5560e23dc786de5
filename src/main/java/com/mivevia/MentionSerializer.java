/*
 * Turns a list of jids into one comma-joined string and back, with null or empty on either side
 * becoming null. Example: ["a@s", "b@s"] gives "a@s,b@s", which splits back into a new, mutable
 * list.
 */
package com.mivevia;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The jids a message mentions, as they are kept in the mentioned_jids column: joined by commas.
 */
public final class MentionSerializer {
   private MentionSerializer() {
   }

   public static String serialize(List<String> jids) {
      return jids == null || jids.isEmpty() ? null : TextUtils.join(",", jids);
   }

   public static List<String> deserialize(String text) {
      return TextUtils.isEmpty(text) ? null : new ArrayList<>(Arrays.asList(text.split(",")));
   }
}
