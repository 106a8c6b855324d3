/*
 * Parses an HTTP Link header into first, last, next and prev URLs during construction, logging and
 * skipping each malformed or unrecognized entry; only getNext reads a result back out. Every URL
 * field starts as an empty string and is only ever given a parsed substring, so a missing link
 * reads as empty rather than null.
 */
package com.solnonia.vtlib.okhttp;

import android.text.TextUtils;
import android.util.Log;

public class PageLinks {

    private static final String FIRST = "first";
    private static final String LAST = "last";
    private static final String NEXT = "next";
    private static final String PREVIOUS = "prev";

    private String first = "";
    private String last = "";
    private String next = "";
    private String prev = "";

    private boolean hasLinks;

    public PageLinks(String linkHeader) {

        if (TextUtils.isEmpty(linkHeader)) {
            hasLinks = false;
            return;
        }

        // The lookahead rejects a comma when a '>' follows it with no '<' in between, so a comma
        // inside a bracketed URL does not split that URL.
        String[] links = linkHeader.split(",(?![^<>]*>)");

        for(String link : links) {

            // An entry must be exactly url;rel, so one carrying another parameter splits into
            // three parts and is skipped.
            String[] relLink = link.split(";");

            if (relLink.length != 2) {
                Log.w(PageLinks.class.getSimpleName(), "Invalid Link: " + link);
                continue;
            }

            String url = relLink[0].trim();
            String rel = relLink[1].trim();

            if (url.length() < 2 || !rel.startsWith("rel=\"")) {
                Log.w(PageLinks.class.getSimpleName(), "Invalid Link: " + link);
                continue;
            }

            // Get the url from the brackets
            url = url.substring(1, url.length() - 1);
            // For rel="next", splitting on '=' gives "next", and removing the quotes gives next.
            rel = rel.split("=")[1].replace("\"", "");

            switch (rel) {
                case FIRST:
                    this.first = url;
                    break;
                case LAST:
                    this.last = url;
                    break;
                case NEXT:
                    this.next = url;
                    break;
                case PREVIOUS:
                    this.prev = url;
                    break;
                default:
                    Log.w(PageLinks.class.getSimpleName(), String.format("Invalid Link: %s; rel = %s", link, rel));
                    break;
            }

            // Recomputed after every accepted entry; a header in which each entry is skipped
            // leaves hasLinks false.
            hasLinks = !(first.isEmpty() && next.isEmpty() && last.isEmpty() && prev.isEmpty());
        }
    }

    public String getNext() {
        return next;
    }
}
