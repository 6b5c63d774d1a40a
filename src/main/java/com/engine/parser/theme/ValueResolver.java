package com.engine.parser.theme;

import org.xmlpull.v1.XmlPullParser;

/**
 * Turns the current config element into the value a section parser stores.
 */
public interface ValueResolver {
    Object resolve(XmlPullParser parser, String resourceName, String outerName);
}
