/*
 * Wraps two node readers and echoes each node they return, after a fixed prefix, as text to a log
 * Writer through an XmlStreamWriter. readNode() uses the primary reader and readNode(byte[]) the
 * secondary one. The remote address always comes from the primary.
 */
package com.mivevia.protocol;

import java.io.IOException;
import java.io.Writer;

public final class LoggingReader implements NodeReader
{
  private final NodeReader primaryReader;
  private final NodeReader secondaryReader;
  private final Writer logWriter;
  private final NodeWriter xmlWriter;
  private final String logPrefix;

  public LoggingReader(NodeReader primaryReader, NodeReader secondaryReader, Writer logWriter, String logPrefix)
  {
    this.primaryReader = primaryReader;
    this.secondaryReader = secondaryReader;
    this.logWriter = logWriter;
    this.xmlWriter = new XmlStreamWriter(this.logWriter);
    this.logPrefix = logPrefix;
  }

  @Override
  public final String getRemoteAddress()
  {
    return this.primaryReader.getRemoteAddress();
  }

  @Override
  public final ProtocolNode readNode()
    throws ProtocolException, IOException
  {
    // Reading happens first, so a read exception propagates and nothing is logged.
    ProtocolNode node = this.primaryReader.readNode();
    // Any failure while logging is swallowed, so logging never changes the node returned or the
    // exceptions thrown.
    try
    {
      this.logWriter.write(this.logPrefix);
      this.xmlWriter.writeNode(node);
    }
    catch (Exception exception)
    {
    }
    return node;
  }

  @Override
  public final ProtocolNode readNode(byte[] data)
    throws ProtocolException, IOException
  {
    ProtocolNode node = this.secondaryReader.readNode(data);
    try
    {
      this.logWriter.write(this.logPrefix);
      this.xmlWriter.writeNode(node);
    }
    catch (Exception exception)
    {
    }
    return node;
  }
}
