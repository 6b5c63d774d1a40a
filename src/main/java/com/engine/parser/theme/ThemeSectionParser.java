package com.engine.parser.theme;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Base of the parsers of one section of the config XML. The section's start element is claimed by
 * startElement; every element inside it is handed to endElement as it starts, since its attributes
 * are read there.
 */
public abstract class ThemeSectionParser {
    protected Object result;

    public abstract void reset();

    public abstract boolean startElement(XmlPullParser parser, String name);

    public abstract void endElement(XmlPullParser parser, String name);

    /**
     * Parses the config file at the given path and returns the section's result, or null when the
     * file has no such section.
     */
    public Object getConfig(String path) {
        // Both are cleared first, so a reused parser never returns a result left over from an
        // earlier file.
        reset();
        result = null;
        String section = null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    // Inside a section every start tag, at any depth, goes to endElement;
                    // startElement is not consulted again until the section closes.
                    if (section != null) {
                        endElement(parser, parser.getName());
                    } else if (startElement(parser, parser.getName())) {
                        section = parser.getName();
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals(section)) {
                    section = null;
                }
            }
        } catch (Exception e) {
            // Any open, read or parse failure surfaces as an unchecked exception that names the
            // path.
            throw new IllegalStateException("cannot read theme config " + path, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }
}
