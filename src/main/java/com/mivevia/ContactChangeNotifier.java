/*
 * Single observer list that fans contact change notifications out to registered
 * ContactChangeListener subclasses. The list is bound to the main Looper through the ObserverList
 * constructor. Every notify method calls the inherited checkThread before iterating and then calls
 * the matching callback on each observer in iteration order, passing the same jid or collection to
 * each one.
 */
package com.mivevia;

import android.os.Looper;

import com.lanvedor.util.ObserverList;

import java.util.Collection;
import java.util.Iterator;

public final class ContactChangeNotifier extends ObserverList<ContactChangeNotifier.ContactChangeListener> {
   /**
    * Shared instance; the constructor is package-private, so code outside this package must use
    * this one.
    */
   public static final ContactChangeNotifier instance = new ContactChangeNotifier();

   ContactChangeNotifier() {
      super(Looper.getMainLooper());
   }

   /**
    * Every callback has an empty body, so a subclass overrides only the events it handles.
    * onCleared, onPhotoChanged and onTypingChanged are protected, and the notifier can still call
    * them because it is in the same package.
    */
   public static class ContactChangeListener {
      public void onContactChanged(String jid) {
      }

      public void onContactsChanged(Collection<String> jids) {
      }

      protected void onCleared() {
      }

      public void onDisplayChanged(String jid) {
      }

      public void onNameChanged(String jid) {
      }

      public void onPresenceChanged(String jid) {
      }

      protected void onPhotoChanged(String jid) {
      }

      protected void onTypingChanged(String jid) {
      }

      public void onRefresh() {
      }
   }

   public final void notifyContactChanged(String jid) {
      this.checkThread();
      // The loop has no try/catch, so an exception thrown by one listener stops delivery to the
      // listeners after it.
      Iterator iterator = this.observers.iterator();

      while(iterator.hasNext()) {
         ((ContactChangeListener)iterator.next()).onContactChanged(jid);
      }

   }

   /**
    * All listeners receive the same collection, so a listener that modifies it changes what the
    * later listeners see.
    */
   public final void notifyContactsChanged(Collection<String> jids) {
      this.checkThread();
      Iterator iterator = this.observers.iterator();

      while(iterator.hasNext()) {
         ((ContactChangeListener)iterator.next()).onContactsChanged(jids);
      }

   }

   /**
    * Carries no jid; each listener gets only onRefresh.
    */
   public final void notifyRefresh() {
      this.checkThread();
      Iterator iterator = this.observers.iterator();

      while(iterator.hasNext()) {
         ((ContactChangeListener)iterator.next()).onRefresh();
      }

   }

   public final void notifyNameChanged(String jid) {
      this.checkThread();
      Iterator iterator = this.observers.iterator();

      while(iterator.hasNext()) {
         ((ContactChangeListener)iterator.next()).onNameChanged(jid);
      }

   }

   /**
    * Carries no jid; each listener gets only onCleared.
    */
   public final void notifyCleared() {
      this.checkThread();
      Iterator iterator = this.observers.iterator();

      while(iterator.hasNext()) {
         ((ContactChangeListener)iterator.next()).onCleared();
      }

   }

   public final void notifyPhotoChanged(String jid) {
      this.checkThread();
      Iterator iterator = this.observers.iterator();

      while(iterator.hasNext()) {
         ((ContactChangeListener)iterator.next()).onPhotoChanged(jid);
      }

   }

   public final void notifyPresenceChanged(String jid) {
      this.checkThread();
      Iterator iterator = this.observers.iterator();

      while(iterator.hasNext()) {
         ((ContactChangeListener)iterator.next()).onPresenceChanged(jid);
      }

   }

   public final void notifyTypingChanged(String jid) {
      this.checkThread();
      Iterator iterator = this.observers.iterator();

      while(iterator.hasNext()) {
         ((ContactChangeListener)iterator.next()).onTypingChanged(jid);
      }

   }

   public final void notifyDisplayChanged(String jid) {
      this.checkThread();
      Iterator iterator = this.observers.iterator();

      while(iterator.hasNext()) {
         ((ContactChangeListener)iterator.next()).onDisplayChanged(jid);
      }

   }
}
