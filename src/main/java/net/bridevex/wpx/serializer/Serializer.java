/*
 * Wraps the platform XmlPull serializer with chainable helpers for tags, attributes and text
 * elements, and is the base of every writer in the document. The two stream constructors create
 * and configure a serializer, while the parent constructor reuses an existing one. elem combines
 * startTag, text and endTag into one leaf element.
 */
package net.bridevex.wpx.serializer;

import android.util.Xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * Base for every level of the writer. Child serializers share the parent's XmlSerializer, so the
 * order of calls across them is the order of the output. IOExceptions are printed and swallowed,
 * except in flush(), which passes them on so a failed write is not reported as success.
 * Each method returns this for chaining.
 */
public class Serializer {

    /**
     * Assigned in the constructor and not replaced afterwards; child writers copy the reference
     * from their parent.
     */
    protected XmlSerializer xml;

    private XmlSerializer createSerializer(Boolean format) {
        xml = Xml.newSerializer();
        // Indentation is the only feature set here; without it no whitespace is added between
        // tags.
        if (format) {
            xml.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
        }

        return this.xml;
    }

    protected Serializer(Writer out, Boolean format) {
        xml = createSerializer(format);

        try {
            xml.setOutput(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected Serializer(OutputStream out, Boolean format) {
        xml = createSerializer(format);

        try {
            // Byte streams are encoded as UTF-8, matching the encoding that startDocument()
            // declares by default.
            xml.setOutput(out, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected Serializer(Serializer parent) {
        xml = parent.xml;
    }

    public void flush() throws IOException {
        xml.flush();
    }

    protected Serializer setPrefix(String prefix, String namespace) {
        try {
            xml.setPrefix(prefix, namespace);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    protected Serializer startDocument(String encoding, Boolean standalone) {
        try {
            xml.startDocument(encoding, standalone);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    protected Serializer startDocument() {
        // Declares UTF-8 and standalone="no".
        return startDocument("UTF-8", false);
    }

    protected Serializer endDocument() {
        try {
            xml.endDocument();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    protected Serializer startTag(String namespace, String tagName) {
        try {
            // The qualified name is built as a plain string with no namespace URI, e.g. ("wpx",
            // "turn") gives <wpx:turn>. The wpx prefix is declared once through setPrefix by
            // WPXSerializer.
            xml.startTag(null, namespace + ":" + tagName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    protected <T> Serializer startTag(String namespace, String tagName, HashMap<String, T> attributes) {
        try {
            // The namespace argument is not part of the tag name; it is only passed to each
            // attribute. Values go through String.valueOf, and attributes follow the map's
            // iteration order.
            xml.startTag(null, tagName);
            Iterator it = attributes.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, T> attribute = (Map.Entry) it.next();
                xml.attribute(namespace, attribute.getKey(), String.valueOf(attribute.getValue()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    protected Serializer startTag(String tagName) {
        try {
            xml.startTag(null, tagName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    protected <T> Serializer startTag(String tagName, HashMap<String, T> attributes) {
        return startTag(null, tagName, attributes);
    }

    protected Serializer endTag(String namespace, String tagName) {
        try {
            // The name must match the string built by the matching startTag call.
            xml.endTag(null, namespace + ":" + tagName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    protected Serializer endTag(String tagName) {
        try {
            xml.endTag(null, tagName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    protected <T> Serializer attribute(String namespace, String name, T value) {
        try {
            // The value must be non-null, because toString is called directly and the resulting
            // NullPointerException is not caught. XmlPull accepts attributes only right after
            // startTag, before any text or child element.
            xml.attribute(namespace, name, value.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    protected <T> Serializer attribute(String name, T value) {
        return attribute(null, name, value);
    }

    protected <T> Serializer elem(String namespace, String tagName, T value) {
        try {
            startTag(namespace, tagName);
            // Only IOException is caught, so a null value escapes as a NullPointerException after
            // the start tag has already been written.
            xml.text(value.toString());
            endTag(namespace, tagName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    protected <T> Serializer elem(String tagName, T value) {
        try {
            startTag(tagName);
            xml.text(value.toString());
            endTag(tagName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }
}
