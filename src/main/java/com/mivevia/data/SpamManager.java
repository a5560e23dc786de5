/*
 * Reads the comma-joined call_not_spam_jids setting as a list and tells whether a given jid is in
 * it by exact string match.
 */
package com.mivevia.data;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Which chats the user marked as not spam after a call (call_not_spam_jids, comma-joined), and the
 * verified names that tell a business chat.
 */
public final class SpamManager {
   private static final SpamManager instance = new SpamManager();

   public final Preferences settings = Preferences.getInstance();
   public final VerifiedNameManager verifiedNameManager = VerifiedNameManager.getInstance();

   public static SpamManager getInstance() {
      return instance;
   }

   public List<String> getCallNotSpamJids() {
      // A missing or empty setting gives null, not an empty list; otherwise "a,b" becomes the
      // fixed-size list [a, b], and any spaces stay inside the entries.
      String jids = this.settings.getString("call_not_spam_jids");
      return TextUtils.isEmpty(jids) ? null : Arrays.asList(jids.split(","));
   }

   public boolean isCallNotSpam(String jid) {
      List<String> jids = getCallNotSpamJids();
      return jids != null && jids.contains(jid);
   }
}
