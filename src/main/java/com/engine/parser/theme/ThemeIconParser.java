/*
 * Collects a themeIcons XML section into a SparseArray that maps an icon id to a HashMap of
 * drawables keyed by name. An icons end element sets currentId from its first attribute. Each
 * later icon end element resolves a drawable, stamps it with that id and stores it in that id's
 * map. The id stays set until another icons element arrives, and reset leaves it unchanged.
 */
package com.engine.parser.theme;

import android.util.SparseArray;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ThemeIconParser extends ThemeSectionParser
{
    private ValueResolver resolver;
    /**
     * -1 means no icons element has been seen yet, so icon elements that come before one are
     * skipped.
     */
    private int currentId = -1;
    private String namespace;

    @Override
    public void reset()
    {

    }

    public void setResolver(ValueResolver valueResolver)
    {
        resolver = valueResolver;
    }

    @Override
    public boolean startElement(XmlPullParser parser, String name)
    {
        if ("themeIcons".equals(name))
        {
            result = new SparseArray();
            return true;
        }

        return false;
    }

    @Override
    public void endElement(XmlPullParser parser, String name)
    {
        if ("icons".equals(name))
        {
            if (namespace == null)
            {
                namespace = parser.getAttributeNamespace(0);
            }

            // Integer.parseInt throws NumberFormatException if the first attribute is not a
            // decimal int.
            currentId = Integer.parseInt(parser.getAttributeValue(0));
        }
        else if ("icon".equals(name) && currentId != -1)
        {
            ThemeDrawable drawable = null;
            if (resolver != null)
            {
                drawable = (ThemeDrawable) resolver.resolve(parser, "config_drawable", namespace);
            }
            
            if (drawable != null)
            {                  
                drawable.iconId = currentId;
                
                HashMap theme = (HashMap) ((SparseArray) result).get(drawable.iconId);
                if (theme == null)
                {
                    theme = new HashMap();
                    ((SparseArray) result).put(drawable.iconId, theme);
                }
                
                // A second drawable with the same name under one id replaces the first.
                theme.put(drawable.name, drawable);
            }
        }
    }
}
