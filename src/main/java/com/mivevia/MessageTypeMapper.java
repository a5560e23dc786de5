/*
 * Maps messages and download results to small integer codes, and holds a lazily created singleton
 * with the jid registry, field stats and chat store.
 */
package com.mivevia;

import com.mivevia.data.ChatDataStore;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.MessageClassifier;
import com.lanvedor.MediaData;
import com.lanvedor.fieldstats.FieldStats;

public class MessageTypeMapper {
   /**
    * Volatile, so the double-checked lazy init in getInstance never hands out a partly built
    * instance.
    */
   private static volatile MessageTypeMapper instance;
   public final JidRegistry jidRegistry;
   public final FieldStats fieldStats;
   public final ChatDataStore contactManager;

   private MessageTypeMapper(JidRegistry jidRegistry, FieldStats fieldStats, ChatDataStore contactManager) {
      this.jidRegistry = jidRegistry;
      this.fieldStats = fieldStats;
      this.contactManager = contactManager;
   }

   /**
    * Converts mediaWaType to a type code. For example, 2 gives 5 when origin is 1 and 4 otherwise,
    * and 16 gives 14.
    */
   public static int getMessageType(Message2 fMessage) {
      byte type;
      switch(fMessage.mediaWaType) {
      case 1:
         type = 2;
         break;
      case 2:
         if(fMessage.origin == 1) {
            type = 5;
         } else {
            type = 4;
         }
         break;
      case 3:
         type = 3;
         break;
      case 4:
         type = 7;
         break;
      case 5:
         type = 6;
         break;
      // Although it sits mid-switch, default still applies only to values with no case, such as 0.
      // Those become 9 when MessageClassifier sees a URL and 1 otherwise.
      default:
         if(MessageClassifier.isUrlMessage(fMessage)) {
            type = 9;
         } else {
            type = 1;
         }
         break;
      case 9:
         type = 8;
         break;
      case 12:
         type = 12;
         break;
      case 13:
         type = 11;
         break;
      case 14:
         type = 13;
         break;
      case 16:
         type = 14;
         break;
      }

      return type;
   }

   /**
    * mediaData is read only on SUCCESS, where a dedupe download gives 12 instead of 1. Any result
    * not listed maps to 2.
    */
   public static int getMediaStatus(MediaDownloadTask.DownloadResult downloadResult, MediaData mediaData) {
      byte type;
      switch(downloadResult) {
      case SUCCESS:
         if(mediaData.dedupeDownload) {
            type = 12;
         } else {
            type = 1;
         }
         break;
      case FAILED_INSUFFICIENT_SPACE:
         type = 5;
         break;
      case FAILED_DNS_LOOKUP:
         type = 4;
         break;
      case FAILED_TIMEOUT:
         type = 3;
         break;
      case FAILED_TOO_OLD:
         type = 6;
         break;
      case FAILED_CANNOT_RESUME:
         type = 7;
         break;
      case FAILED_HASH_MISMATCH:
         type = 8;
         break;
      case FAILED_INVALID_URL:
         type = 9;
         break;
      case FAILED_OUTPUT_STREAM:
         type = 10;
         break;
      case FAILED_BAD_MEDIA:
         type = 13;
         break;
      case CANCEL:
         type = 11;
         break;
      case PREFETCH_END:
         type = 15;
         break;
      default:
         type = 2;
         break;
      }

      return type;
   }

   public static MessageTypeMapper getInstance() {
      if(instance == null) {
         synchronized(MessageTypeMapper.class) {
            if(instance == null) {
               instance = new MessageTypeMapper(JidRegistry.getInstance(), FieldStats.getInstance(), ChatDataStore.getInstance());
            }
         }
      }

      return instance;
   }

   /**
    * Returns null when the own number, its country code, the message key or the remote jid is
    * missing. Otherwise it returns true when the remote jid does not begin with that code.
    */
   public static Boolean isNotFromMe(JidRegistry jidRegistry, Message2 message2) {
      Boolean result = null;
      Me me = jidRegistry.me;
      if(me != null && me.cc != null && message2.key != null && message2.key.remoteJid != null) {
         result = Boolean.valueOf(!message2.key.remoteJid.startsWith(me.cc));
      }

      return result;
   }

   /**
    * Checks are ordered: multicast gives 3, then a jid containing "-" gives 2, then
    * "status@broadcast" gives 4, and anything else gives 1. The key and remote jid must be
    * non-null unless the message is multicast.
    */
   public static int getChatType(Message2 fMessage) {
      byte type;
      if(fMessage.multicast) {
         type = 3;
      } else if(fMessage.key.remoteJid.contains("-")) {
         type = 2;
      } else if("status@broadcast".equals(fMessage.key.remoteJid)) {
         type = 4;
      } else {
         type = 1;
      }

      return type;
   }
}
