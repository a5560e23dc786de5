/*
 * Returns the text's characters encoded in the platform default charset, a new array on each call.
 */
package com.gb.CodesOther;

/**
 * Stands where the code turns its hidden texts into plain ones. It decodes nothing: the text
 * comes back as its own bytes.
 */
public class StringCodec {
    public static byte[] decode(String text) {
        return text.getBytes();
    }
}
