/*
 * Serializes nodes into frames for an OutputStream. toBytes builds the body: a zero flag byte,
 * then the node written recursively by write(). writeNodeWithFlags optionally compresses that
 * body, prefixes a 3-byte length, and writes it. It is synchronized, so a header and its body are
 * never interleaved with another thread's frame. FLAG_FLUSH is never written into the frame; it
 * only decides whether the stream is flushed.
 */
package com.mivevia.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The session's framing: each stanza is a frame of a 3-byte length and a body whose first byte
 * holds the flags (2: the rest is the zlib-compressed body); the rest is the node, written as its tag,
 * attribute count and pairs, then either content or children. A null node is a keep-alive.
 */
public final class BinaryNodeWriter implements NodeWriter {
    static final int FLAG_FLUSH = 1;
    static final int FLAG_COMPRESSED = 2;

    private final OutputStream out;

    public BinaryNodeWriter(OutputStream out) {
        this.out = out;
    }

    @Override
    public synchronized void closeStream() throws IOException {
        out.close();
    }

    @Override
    public byte[] toBytes(ProtocolNode node) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeByte(0);
        if (node != null) {
            write(data, node);
        }
        data.flush();
        return bytes.toByteArray();
    }

    @Override
    public void writeNode(ProtocolNode node) throws IOException {
        // Plain writes are uncompressed and flushed at once.
        writeNodeWithFlags(node, FLAG_FLUSH);
    }

    @Override
    public synchronized void writeNodeWithFlags(ProtocolNode node, int flags) throws IOException {
        byte[] body = toBytes(node);
        if ((flags & FLAG_COMPRESSED) != 0) {
            // The compressed result replaces the whole body. The reader detects it by testing
            // FLAG_COMPRESSED in the first byte.
            body = ZlibUtil.deflate(body, body.length, new byte[]{FLAG_COMPRESSED});
        }
        // Only the low 24 bits of the length are sent, so a body must stay below 16,777,216 bytes.
        // For example, 258 is sent as 0x00 0x01 0x02.
        out.write(new byte[]{(byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
        out.write(body);
        if ((flags & FLAG_FLUSH) != 0) {
            out.flush();
        }
    }

    private static void write(DataOutputStream data, ProtocolNode node) throws IOException {
        data.writeUTF(node.tag);
        int count = node.attributes == null ? 0 : node.attributes.length;
        // Counts are written as 16-bit shorts, and writeUTF rejects strings over 65,535 encoded
        // bytes.
        data.writeShort(count);
        for (int i = 0; i < count; i++) {
            data.writeUTF(node.attributes[i].first);
            data.writeUTF(node.attributes[i].second);
        }
        // Non-null content wins over children. A null children array and an empty one both write
        // 0, and the reader turns either into an empty array.
        if (node.content != null) {
            data.writeByte(1);
            data.writeInt(node.content.length);
            data.write(node.content);
        } else {
            data.writeByte(0);
            int children = node.children == null ? 0 : node.children.length;
            data.writeShort(children);
            for (int i = 0; i < children; i++) {
                write(data, node.children[i]);
            }
        }
    }
}
