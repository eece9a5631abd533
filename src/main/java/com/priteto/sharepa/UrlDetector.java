package com.priteto.sharepa;

import android.util.Patterns;

import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Finds the web links in a post's text.
 */
public class UrlDetector {

    /**
     * Returns the first http or https URL in the text, or null when there is none.
     */
    public String extractFirstUrl(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            String url = matcher.group();
            // Locale.US keeps the scheme check the same on every device locale; the URL is
            // returned in its original case.
            String lower = url.toLowerCase(Locale.US);
            // Patterns.WEB_URL also matches bare hosts such as "example.com", so matches without
            // an http or https scheme are skipped.
            if (lower.startsWith("http://") || lower.startsWith("https://")) {
                return url;
            }
        }
        return null;
    }
}
