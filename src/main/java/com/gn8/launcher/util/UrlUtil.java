/*
 * Adds each Bundle entry as a query parameter, keeping any already in the url; Uri encodes them,
 * so a url ending /feed with q set to "a b" becomes /feed?q=a%20b, and a null value becomes the
 * text null.
 */
package com.gn8.launcher.util;

import android.net.Uri;
import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtil {

    /**
     * The url with each value of params added as an encoded query parameter.
     */
    public static URL buildUrl(String url, Bundle params) throws MalformedURLException {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, String.valueOf(params.get(key)));
        }
        // MalformedURLException is thrown when the result has no scheme that java.net.URL knows.
        return new URL(builder.build().toString());
    }
}
