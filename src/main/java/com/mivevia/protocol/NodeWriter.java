/*
 * writeNode takes no flags, and writeNodeWithFlags takes a bit set in which 3 asks for both
 * flushing and compression. toBytes returns bytes instead of writing them.
 */
package com.mivevia.protocol;

import java.io.IOException;

/**
 * Writes stanzas: to the stream (flag 1 flushes, flag 2 compresses), or into a frame's bytes.
 */
public interface NodeWriter {
    void closeStream() throws IOException;

    byte[] toBytes(ProtocolNode node) throws IOException;

    void writeNode(ProtocolNode node) throws IOException;

    void writeNodeWithFlags(ProtocolNode node, int flags) throws IOException;
}
