/*
 * Matches with the platform's WEB_URL pattern; getFirstUrl builds on getUrls.
 */
package com.lanvedor.util;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Finds web links in message text.
 */
public final class LinkUtils {
    private LinkUtils() {
    }

    /**
     * The links in the text in order, or null when it has none.
     */
    public static ArrayList<String> getUrls(String text) {
        if (text == null) {
            return null;
        }
        // Created only on the first match, so text without links and null text both give null
        // rather than an empty list.
        ArrayList<String> urls = null;
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            if (urls == null) {
                urls = new ArrayList<>();
            }
            urls.add(matcher.group());
        }
        return urls;
    }

    /**
     * The first link in the text, with http:// added when it names no scheme; null when there is none.
     */
    public static String getFirstUrl(String text) {
        ArrayList<String> urls = getUrls(text);
        if (urls == null) {
            return null;
        }
        // A non-null list holds at least one match, so index 0 is always present.
        String url = urls.get(0);
        return url.contains("://") ? url : "http://" + url;
    }
}
