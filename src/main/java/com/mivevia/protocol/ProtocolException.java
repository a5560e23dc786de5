/*
 * Checked protocol exception carrying a message and an optional bufString, which stays null unless
 * the two-argument constructor sets it.
 */
package com.mivevia.protocol;

public final class ProtocolException extends Exception
{
  private static final long serialVersionUID = 1L;
  public String bufString;

  public ProtocolException()
  {
  }

  public ProtocolException(String message)
  {
    super(message);
  }

  public ProtocolException(String message, String bufString)
  {
    super(message);
    this.bufString = bufString;
  }
}
