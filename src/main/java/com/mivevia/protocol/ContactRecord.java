/*
 * Plain mutable record of a contact's jid, name, status and timestamp.
 */
package com.mivevia.protocol;

public final class ContactRecord {
  public String jid;
  public String name;
  public String status;
  public long timestamp;
}
