/*
 * Writes a trk element. startStream opens it, and writeName and writeExtensions add children.
 * startSegment opens a trkseg through one cached SegmentSerializer that is reused across segments.
 * endStream closes the track.
 */
package net.bridevex.wpx.serializer.gpx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.bridevex.wpx.serializer.Serializer;

public class TrackSerializer extends Serializer {

    private SegmentSerializer segment;

    public TrackSerializer(GPXSerializer parent) {
        super(parent);
    }

    public TrackSerializer writeName(String name) {
        // A null name throws in elem after <name> has already been opened.
        elem("name", name);
        return this;
    }

    public SegmentSerializer startSegment() {
        if (segment == null) {
            segment = new SegmentSerializer(this);
        }

        segment.startStream();

        return segment;
    }

    public TrackSerializer startStream() {
        startTag("trk");
        return this;
    }

    public TrackSerializer endStream() {
        endTag("trk");
        return this;
    }

    public <T> TrackSerializer writeExtensions(String namespace, String name, HashMap<String, T> extensions) {
        startTag("extensions");
        startTag(namespace, name);

        // Entries become <ns:key>value</ns:key> in map iteration order, e.g. ("wpx", location=X)
        // gives <wpx:location>X</wpx:location>.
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
