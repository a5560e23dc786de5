/*
 * Sends nodes to a primary node writer while echoing each one, after a fixed prefix, as text to a
 * log Writer via an XmlStreamWriter. toBytes differs: it logs and then serializes with the
 * fallback writer instead of the primary.
 */
package com.mivevia.protocol;

import java.io.IOException;
import java.io.Writer;

public final class LoggingWriter implements NodeWriter
{
  private final NodeWriter primaryWriter;
  private final NodeWriter fallbackWriter;
  private final Writer logWriter;
  private final NodeWriter xmlWriter;
  private final String logPrefix;

  public LoggingWriter(NodeWriter primaryWriter, NodeWriter fallbackWriter, Writer logWriter, String logPrefix)
  {
    this.primaryWriter = primaryWriter;
    this.fallbackWriter = fallbackWriter;
    this.logWriter = logWriter;
    this.xmlWriter = new XmlStreamWriter(this.logWriter);
    this.logPrefix = logPrefix;
  }

  @Override
  public final void closeStream()
    throws IOException
  {
    // closeStream has no try block, so a log write failure here propagates, but only after the
    // primary stream is already closed.
    this.primaryWriter.closeStream();
    this.logWriter.write(this.logPrefix);
    this.xmlWriter.closeStream();
  }

  @Override
  public final byte[] toBytes(ProtocolNode node)
    throws IOException
  {
    try
    {
      this.logWriter.write(this.logPrefix);
      this.xmlWriter.writeNode(node);
    }
    catch (Exception exception)
    {
    }
    return this.fallbackWriter.toBytes(node);
  }

  @Override
  public final void writeNode(ProtocolNode node)
    throws IOException
  {
    this.primaryWriter.writeNode(node);
    try
    {
      this.logWriter.write(this.logPrefix);
      this.xmlWriter.writeNode(node);
    }
    catch (Exception exception)
    {
    }
  }

  @Override
  public final void writeNodeWithFlags(ProtocolNode node, int flags)
    throws IOException
  {
    // Flags go only to the primary writer. The log copy goes through writeNode, which flushes the
    // log every time.
    this.primaryWriter.writeNodeWithFlags(node, flags);
    try
    {
      this.logWriter.write(this.logPrefix);
      this.xmlWriter.writeNode(node);
    }
    catch (Exception exception)
    {
    }
  }
}
