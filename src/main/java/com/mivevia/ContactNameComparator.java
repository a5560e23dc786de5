/*
 * Orders ChatInfo entries by display name using a default-locale Collator and breaks ties by jid.
 * A non-empty displayName is used directly; otherwise ContactDisplayNames resolves the name, and
 * the result is cached per jid. A null result is cached as null, so the next lookup of that jid
 * resolves it again. Null entries and entries without a name sort after named ones.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.data.ChatInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ContactNameComparator implements Comparator {
   private final Map<String, String> nameCache = new HashMap();
   private final Context context;
   private final ContactDisplayNames nameResolver;
   private final Collator collator;

   public ContactNameComparator(Context context, ContactDisplayNames nameResolver) {
      this.context = context;
      this.nameResolver = nameResolver;
      this.collator = Collator.getInstance();
      // PRIMARY strength (0) makes "ana", "Ana" and "Ána" compare equal, so such names fall
      // through to the jid tie-break.
      this.collator.setStrength(0);
      // CANONICAL_DECOMPOSITION (1) lets a precomposed accented letter and its
      // base-plus-combining-mark form compare equal.
      this.collator.setDecomposition(1);
   }

   private String resolveDisplayName(Context context, ChatInfo contact) {
      String name;
      if(contact == null) {
         name = null;
      } else if(contact.displayName != null && contact.displayName.length() > 0) {
         name = contact.displayName;
      } else {
         name = this.nameCache.get(contact.jid);
         if(name == null) {
            name = this.nameResolver.getDisplayName(context, contact);
            this.nameCache.put(contact.jid, name);
         }
      }

      return name;
   }

   public int compareContacts(ChatInfo first, ChatInfo second) {
      String firstName = this.resolveDisplayName(this.context, first);
      String secondName = this.resolveDisplayName(this.context, second);
      byte equal = 0;
      int result;
      if(firstName == null && secondName == null) {
         result = 0;
      } else if(firstName == null) {
         result = 1;
      } else if(secondName == null) {
         result = -1;
      } else {
         result = this.collator.compare(firstName, secondName);
         // When the collator finds the names equal, chats with distinct jids still get a nonzero
         // order, and a null jid sorts last.
         if(result == 0) {
            if(first.jid == null && second.jid == null) {
               result = equal;
            } else if(first.jid == null) {
               result = 1;
            } else if(second.jid == null) {
               result = -1;
            } else {
               result = first.jid.compareTo(second.jid);
            }
         }
      }

      return result;
   }

   @Override
   public int compare(Object first, Object second) {
      // Both arguments are cast to ChatInfo without a check, so sorting any other type throws
      // ClassCastException.
      return this.compareContacts((ChatInfo)first, (ChatInfo)second);
   }
}
