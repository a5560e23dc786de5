/*
 * Renders a ProtocolNode tree as XML-like text on a Writer. Attribute values and content bytes are
 * percent-escaped. The name and short attributes on user and chat elements, and the content of
 * body and message elements, are replaced by a placeholder. writeNode and writeNodeWithFlags both
 * reach writeElement, which recurses into children, and closeStream writes the closing stream tag.
 * Every public method that writes is synchronized, so concurrent writes through them do not
 * interleave on the Writer.
 */
package com.mivevia.protocol;

import java.io.IOException;
import java.io.Writer;

public final class XmlStreamWriter implements NodeWriter {
  private static final String[] contentTags;
  private static final String[] nameTags;
  private static final String[] jidTags;
  private final Writer writer;

  static {
    contentTags = new String[]{"body", "message"};
    nameTags = new String[]{"name", "short"};
    jidTags = new String[]{"user", "chat"};
  }

  public XmlStreamWriter(Writer writer) {
    this.writer = writer;
  }

  // Printable ASCII is written as is; everything else and '%' is percent-encoded
  private void escapeBytes(byte[] bytes)
    throws IOException {
    StringBuilder builder = new StringBuilder();
    for (byte b : bytes) {
      if ((b >= 33) && (b != 37) && (b <= 126)) {
        builder.append((char) b);
      } else {
        builder.append('%');
        // Masking with 0xFF turns negative bytes into 128 to 255, so -1 becomes "ff". A single hex
        // digit is zero-padded, so a newline (10) becomes "%0a" and a space becomes "%20".
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() == 1)
          builder.append('0');
        builder.append(hex);
      }
    }
    this.writer.write(builder.toString());
  }

  private void writeElement(ProtocolNode node)
    throws IOException {
    this.writer.write('<');
    this.writer.write(node.tag);
    if (node.attributes != null) {
      for (int i = 0; i < node.attributes.length; i++) {
        this.writer.write(' ');
        this.writer.write(node.attributes[i].first);
        this.writer.write("='");
        String tag = node.tag;
        String attributeName = node.attributes[i].first;
        // Name attributes of user and chat nodes are kept out of the log
        boolean elided = false;
        for (String jidTag : jidTags) {
          if (jidTag.equals(tag)) {
            for (String nameTag : nameTags) {
              if (nameTag.equals(attributeName)) {
                elided = true;
                break;
              }
            }
            if (elided)
              break;
          }
        }
        if (elided)
          this.writer.write("{{CONTENTS ELIDED}}");
        else
          escapeBytes(node.attributes[i].second.getBytes());
        // 39 is the apostrophe that closes the quoted value.
        this.writer.write(39);
      }
    }
    // A node with neither content nor children self-closes. When both are set, content wins and
    // the children are not written.
    if ((node.content == null) && (node.children == null)) {
      this.writer.write("/>");
    } else if (node.content != null) {
      this.writer.write(62);
      String tag = node.tag;
      // Message bodies are kept out of the log
      boolean elided = false;
      for (String contentTag : contentTags) {
        if (contentTag.equals(tag)) {
          elided = true;
          break;
        }
      }
      if (elided)
        this.writer.write("{{CONTENTS ELIDED}}");
      else
        escapeBytes(node.content);
      this.writer.write("</");
      this.writer.write(node.tag);
      this.writer.write(62);
    } else {
      this.writer.write(62);
      for (int i = 0; i < node.children.length; i++)
        writeElement(node.children[i]);
      this.writer.write("</");
      this.writer.write(node.tag);
      this.writer.write(62);
    }
  }

  @Override
  public final synchronized void closeStream()
    throws IOException {
    this.writer.write("</stream:stream>");
    this.writer.flush();
  }

  @Override
  public final byte[] toBytes(ProtocolNode node) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final synchronized void writeNode(ProtocolNode node)
    throws IOException {
    writeNodeWithFlags(node, 1);
  }

  @Override
  public final synchronized void writeNodeWithFlags(ProtocolNode node, int flags)
    throws IOException {
    if (node == null)
      this.writer.write(32);
    else
      writeElement(node);
    // Bit 0 of flags requests a flush; writeNode always passes 1.
    if ((flags & 0x1) != 0)
      this.writer.flush();
  }
}
