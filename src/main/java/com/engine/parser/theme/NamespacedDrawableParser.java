/*
 * Adapts DrawableParsers.parseNamespaced to ValueResolver for the namespace given at construction;
 * resolve forwards the parser and outerName and ignores resourceName.
 */
package com.engine.parser.theme;

import org.xmlpull.v1.XmlPullParser;

final class NamespacedDrawableParser implements ValueResolver
{
    final String namespace;

    NamespacedDrawableParser(String namespace) {
        this.namespace = namespace;
    }

    public ThemeDrawable parse(XmlPullParser parser, String resourceName, String outerName)
    {
        // The theme parsers pass their XML namespace as outerName, so it arrives here beside the
        // constructor's namespace.
        return DrawableParsers.parseNamespaced(this.namespace, outerName, parser);
    }

    @Override
    public Object resolve(XmlPullParser parser, String resourceName, String outerName) {
        return parse(parser, resourceName, outerName);
    }
}
