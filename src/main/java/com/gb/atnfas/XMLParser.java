/*
 * Three steps that callers chain: download a URL's bytes as a UTF-8 string, parse that string into
 * a DOM document, then read the text of named elements from it. Every failure, in network, parsing
 * or otherwise, is thrown to the caller rather than handled here.
 */
package com.gb.atnfas;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Fetches an XML document and reads the text of its elements.
 */
public class XMLParser {
    public String getXmlFromUrl(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream and 0 only for an empty buffer, so with this buffer
            // the loop ends exactly at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Bytes are all gathered first and decoded once, so a multi-byte character split
            // across two reads stays whole.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
    }

    public Document getDomElement(String xml) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // External entities and DTDs resolve to empty content.
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return builder.parse(new InputSource(new StringReader(xml)));
    }

    // The text of the first child element named tag, or "" without one.
    public String getValue(Element item, String tag) {
        // getElementsByTagName searches every descendant in document order, not only direct
        // children, so a nested element with the tag counts if it comes first.
        NodeList list = item.getElementsByTagName(tag);
        if (list.getLength() == 0) {
            return "";
        }
        Node node = list.item(0);
        // getTextContent joins the text of all descendants, so markup inside the element is
        // dropped and only its text remains.
        return node.getTextContent();
    }
}
