/*
 * Adapts DrawableParsers.parseResource to ValueResolver; only outerName and the parser are
 * forwarded, and resourceName is ignored.
 */
package com.engine.parser.theme;

import org.xmlpull.v1.XmlPullParser;

final class ResourceDrawableParser implements ValueResolver
{
    public ThemeDrawable parse(XmlPullParser parser, String resourceName, String outerName)
    {
        return DrawableParsers.parseResource(outerName, parser);
    }

    @Override
    public Object resolve(XmlPullParser parser, String resourceName, String outerName) {
        return parse(parser, resourceName, outerName);
    }
}
