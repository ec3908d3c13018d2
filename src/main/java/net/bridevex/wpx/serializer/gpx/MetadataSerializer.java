/*
 * Writes the gpx metadata element: startStream opens it, writeTime and writeExtensions add
 * children, and endStream closes it.
 */
package net.bridevex.wpx.serializer.gpx;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.bridevex.wpx.serializer.Serializer;
import net.bridevex.wpx.util.Datetime;

public class MetadataSerializer extends Serializer {

    public MetadataSerializer(Serializer parent) {
        super(parent);
    }

    public MetadataSerializer startStream() {
        startTag("metadata");
        return this;
    }

    public MetadataSerializer endStream() {
        endTag("metadata");
        return this;
    }

    public MetadataSerializer writeTime(Date time) {
        elem("time", Datetime.toISOString(time));
        return this;
    }

    public <T> MetadataSerializer writeExtensions(String namespace, String name, HashMap<String, T> extensions) {
        startTag("extensions");
        startTag(namespace, name);

        // Each entry becomes <ns:key>value</ns:key> inside <extensions><ns:name>, in the map's
        // iteration order. A plain HashMap has no fixed order, while a LinkedHashMap keeps
        // insertion order. A null value throws in elem.
        Iterator it = extensions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, T> extension = (Map.Entry) it.next();
            elem(namespace, extension.getKey(), extension.getValue());
        }

        endTag(namespace, name);
        endTag("extensions");

        return this;
    }
}
