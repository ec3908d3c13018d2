/*
 * Thin wrapper over Android's XmlPullParser, with namespace processing on, that gives WPXParser
 * cursor moves, tag checks, text and time reads and subtree skipping. Every read helper expects
 * the cursor on a start tag and leaves it on the matching end tag.
 */
package net.bridevex.wpx.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Date;

import net.bridevex.wpx.Constants;
import net.bridevex.wpx.util.Datetime;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Parser {
    /**
     * A null namespace makes require and attribute lookups ignore namespaces.
     */
    private static final String ns = null;
    private XmlPullParser parser;

    Parser(InputStream in ) {
        try {
            init();
            parser.setInput(in, null);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    Parser( Reader in ) {
        try {
            init();
            parser.setInput(in);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    private void init() throws XmlPullParserException {
        parser = Xml.newPullParser();
        // With namespaces processed, getName returns the local name, so a prefixed extension
        // element still matches its constant.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
    }

    protected String getName() {
        return parser.getName();
    }

    String getAttributeValue(String name) {
        return parser.getAttributeValue(ns, name);
    }

    int getEventType() throws XmlPullParserException {
        return parser.getEventType();
    }

    int next() throws IOException, XmlPullParserException {
        return parser.next();
    }

    void require( int type, String ns, String name ) throws IOException, XmlPullParserException {
        parser.require(type, ns, name);
    }

    /**
     * Reads a simple text element, so <ele>12.5</ele> yields "12.5"; either require throws
     * XmlPullParserException when the cursor is not on that element's start or end tag.
     */
    String readString( String start ) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, start);
        String value = readText();
        parser.require(XmlPullParser.END_TAG, ns, start);
        return value;
    }

    Date readTime() throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, Constants.TAG_TIME);
        Date date = Datetime.fromISOString(readText());
        parser.require(XmlPullParser.END_TAG, ns, Constants.TAG_TIME);
        return date;
    }

    /**
     * For <ele>12.5</ele>, next gives TEXT, the text is kept and nextTag moves onto </ele>. For
     * <ele/> or <ele></ele>, next already lands on the end tag and the result is empty. Either way
     * the cursor ends on the end tag, as readString and readTime require.
     */
    String readText() throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Skips the current element and everything inside it, ending on its end tag; for <a><b/></a>
     * depth goes 1, then 2 at <b>, 1 at </b> and 0 at </a>.
     */
    void skip() throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
