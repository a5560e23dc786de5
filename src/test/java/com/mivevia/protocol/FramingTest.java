/*
 * Round-trips ProtocolNode trees through BinaryNodeWriter and BinaryNodeReader over in-memory
 * streams, and wraps both in LoggingWriter and LoggingReader to check the text log. Every test
 * reuses one message whose body text and user name are the values the log must hide. Where only
 * the byte-array overload of readNode is exercised, the reader is built on an empty stream.
 */
package com.mivevia.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;

/**
 * The session's framing (plain and zlib-compressed frames, keep-alives, a broken frame) and the
 * stanza log that mirrors it with bodies and names elided.
 */
public class FramingTest {
    /**
     * The body bytes and the user's name attribute are the two values the stanza log must elide.
     * The user is the second child, so it is read back with getChildAt(1).
     */
    private static final ProtocolNode MESSAGE = new ProtocolNode("message", ProtocolNode.attrs("to", "ann" + com.lanvedor.plus.Utils.getServerStringID()),
            new ProtocolNode("body", null, "secret text".getBytes()),
            new ProtocolNode("user", ProtocolNode.attrs("jid", "bob", "name", "Bob Smith")));

    @Test
    public void framesCarryNodesPlainCompressedAndEmpty() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        BinaryNodeWriter writer = new BinaryNodeWriter(stream);
        writer.writeNode(MESSAGE);
        writer.writeNodeWithFlags(MESSAGE, BinaryNodeWriter.FLAG_FLUSH | BinaryNodeWriter.FLAG_COMPRESSED);
        // Writing null produces an empty frame, which the reader returns as null after the two
        // real frames.
        writer.writeNode(null);
        BinaryNodeReader reader = new BinaryNodeReader(new ByteArrayInputStream(stream.toByteArray()), "test");
        // The plain frame and the compressed frame must decode to the same node, so two frames are
        // read and checked in write order.
        for (int i = 0; i < 2; i++) {
            ProtocolNode node = reader.readNode();
            assertEquals("ann" + com.lanvedor.plus.Utils.getServerStringID(), node.getAttribute("to"));
            assertEquals("secret text", node.getChild("body").getString());
            assertEquals("Bob Smith", node.getChildAt(1).getAttribute("name", null));
        }
        assertNull(reader.readNode());
    }

    @Test
    public void brokenFrameIsAProtocolError() throws Exception {
        byte[] body = new BinaryNodeWriter(new ByteArrayOutputStream()).toBytes(MESSAGE);
        try {
            // Dropping the last three bytes of a complete encoding leaves a truncated frame.
            // readNode must throw ProtocolException here, and reaching fail() means it returned
            // instead.
            new BinaryNodeReader(new ByteArrayInputStream(new byte[0]), "test").readNode(java.util.Arrays.copyOf(body, body.length - 3));
            fail();
        } catch (ProtocolException expected) {
        }
    }

    @Test
    public void stanzaLogElidesBodiesAndNames() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        StringWriter log = new StringWriter();
        NodeWriter writer = new LoggingWriter(new BinaryNodeWriter(stream), null, log, "\nSEND ");
        writer.writeNode(MESSAGE);
        // The reader writes to the same StringWriter as the writer, so the one log holds the SEND
        // line and then the RECV line.
        NodeReader reader = new LoggingReader(new BinaryNodeReader(new ByteArrayInputStream(stream.toByteArray()), "test"), null, log, "\nRECV ");
        assertEquals("message", reader.readNode().tag);
        String text = log.toString();
        // Only the attribute values are elided: the to and jid values stay readable, while the
        // body text and the name become the elided marker.
        assertTrue(text, text.contains("SEND <message to='ann" + com.lanvedor.plus.Utils.getServerStringID() + "'><body>{{CONTENTS ELIDED}}</body><user jid='bob' name='{{CONTENTS ELIDED}}'/></message>"));
        assertTrue(text, text.contains("RECV <message"));
        assertTrue(!text.contains("secret") && !text.contains("Smith"));
    }
}
