/*
 * Holds a concurrent map from jid to VerifiedName, plus shared helpers that callers read as public
 * fields: clock, contact store, name formatter and key generator.
 */
package com.mivevia.data;

import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.core.AppContext;
import com.mivevia.core.Clock;
import com.mivevia.protocol.Message2;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The verified names of business chats by jid, and what the store needs to write a notice when a
 * chat's level changes.
 */
public final class VerifiedNameManager {
   private static final VerifiedNameManager instance = new VerifiedNameManager();

   public final AppContext appContext = AppContext.INSTANCE;
   public final Clock clock = Clock.getInstance();
   public final ChatDataStore contactStore = ChatDataStore.getInstance();
   public final ContactDisplayNames nameFormatter = ContactDisplayNames.getInstance();
   public final KeyGenerator keyGenerator = new KeyGenerator();
   public final Map<String, VerifiedName> verifiedNames = new ConcurrentHashMap<>();

   /** Makes the key of a new own message in a chat. */
   public static final class KeyGenerator {
      public Message2.MessageKey newKey(String jid) {
         // Keys are from-me and hold 16 hex digits: the hyphens go from a random UUID, the first
         // 16 characters stay and are upper-cased, so 1b4e28ba-2fa1-11d2-… becomes
         // 1B4E28BA2FA111D2.
         return new Message2.MessageKey(jid, true, UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
      }
   }

   public static VerifiedNameManager getInstance() {
      return instance;
   }

   public VerifiedName getVerifiedName(String jid) {
      // A null jid gives null because ConcurrentHashMap throws on a null key.
      return jid == null ? null : this.verifiedNames.get(jid);
   }
}
