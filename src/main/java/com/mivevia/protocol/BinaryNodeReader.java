/*
 * Reads one frame from the stream: a 3-byte length, then exactly that many body bytes. It then
 * parses the body with the static read(), which recurses through children. The flag byte is
 * checked for compression, and a lone flag byte yields null. Running out of bytes inside a body
 * becomes a ProtocolException. Running out while reading the frame header or body from the stream
 * is still an EOFException.
 */
package com.mivevia.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the frames that BinaryNodeWriter writes. A malformed body is a ProtocolException; the
 * stream stays usable for the next frame.
 */
public final class BinaryNodeReader implements NodeReader {
    private final DataInputStream in;
    private final String remoteAddress;

    public BinaryNodeReader(InputStream in, String remoteAddress) {
        this.in = new DataInputStream(in);
        this.remoteAddress = remoteAddress;
    }

    @Override
    public String getRemoteAddress() {
        return remoteAddress;
    }

    @Override
    public ProtocolNode readNode() throws ProtocolException, IOException {
        // Big-endian 24-bit length, so bytes 0x00 0x01 0x02 give 258, and the largest frame is
        // 16,777,215 bytes.
        int length = (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8) | in.readUnsignedByte();
        byte[] body = new byte[length];
        // readFully blocks until the whole body has arrived and throws EOFException if the stream
        // ends first. That exception is not caught here.
        in.readFully(body);
        return readNode(body);
    }

    @Override
    public ProtocolNode readNode(byte[] data) throws ProtocolException, IOException {
        if (data.length == 0) {
            throw new ProtocolException("empty frame");
        }
        if ((data[0] & BinaryNodeWriter.FLAG_COMPRESSED) != 0) {
            data = ZlibUtil.inflate(data, data.length - 1, new byte[0]);
        }
        // A body holding only the flag byte is what BinaryNodeWriter.toBytes(null) produces. It is
        // returned as a null node.
        if (data.length == 1) {
            return null;
        }
        try {
            // Parsing starts after the flag byte at offset 1.
            DataInputStream body = new DataInputStream(new ByteArrayInputStream(data, 1, data.length - 1));
            ProtocolNode node = read(body);
            // Leftover bytes mean the lengths did not match the content, so the frame is rejected
            // even though a node was parsed.
            if (body.available() > 0) {
                throw new ProtocolException("trailing bytes after " + node.tag);
            }
            return node;
        } catch (EOFException e) {
            throw new ProtocolException("truncated frame");
        }
    }

    private static ProtocolNode read(DataInputStream body) throws IOException {
        String tag = body.readUTF();
        NodeAttribute[] attributes = new NodeAttribute[body.readUnsignedShort()];
        for (int i = 0; i < attributes.length; i++) {
            attributes[i] = new NodeAttribute(body.readUTF(), body.readUTF());
        }
        // Zero attributes become null, which matches the writer's treatment of a null attribute
        // array.
        if (attributes.length == 0) {
            attributes = null;
        }
        if (body.readByte() == 1) {
            int length = body.readInt();
            // The length is checked against the bytes left before allocating. A bogus or negative
            // length then fails as a truncated frame instead of creating a huge array.
            if (length < 0 || length > body.available()) {
                throw new EOFException();
            }
            byte[] content = new byte[length];
            body.readFully(content);
            return new ProtocolNode(tag, attributes, content);
        }
        // Any marker other than 1 means children. A count of 0 gives an empty array, never null.
        ProtocolNode[] children = new ProtocolNode[body.readUnsignedShort()];
        for (int i = 0; i < children.length; i++) {
            children[i] = read(body);
        }
        return new ProtocolNode(tag, attributes, children);
    }
}
