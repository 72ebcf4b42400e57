/*
 * App stores, each holding the uri prefix that a package name is appended to.
 */
package com.dorlavia.android.util.social;

import java.util.Locale;

/** The app stores; a package name appended to a store's uri opens that app's page. */
public enum Market
{
    GOOGLE("market://details?id="),
    AMAZON("amzn://apps/android?p=");

    public final String uri;

    Market(String uri)
    {
        this.uri = uri;
    }

    public static Market fromName(String name)
    {
        // Upper-cases with Locale.ROOT so the device locale can't change the letters, so "google"
        // gives GOOGLE. An unknown name throws IllegalArgumentException.
        return valueOf(name.toUpperCase(Locale.ROOT));
    }
}
