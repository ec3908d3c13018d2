/*
 * Writes a trkseg and opens its points. startStream and endStream bracket the segment, writeId
 * sets its id attribute, and startPoint returns a PointSerializer with a trkpt already open. The
 * point writer is created once and reused for later points.
 */
package net.bridevex.wpx.serializer.gpx;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.bridevex.wpx.serializer.Serializer;

public class SegmentSerializer extends Serializer {

    private PointSerializer point;

    public SegmentSerializer(TrackSerializer parent) {
        super(parent);
    }

    public PointSerializer startPoint() {
        if (point == null) {
            point = new PointSerializer(this);
        }

        point.startStream();

        return point;
    }

    public SegmentSerializer startPoint(Double latitude,
                                        Double longitude,
                                        Float elevation,
                                        Date time) {
        startPoint()
                .writeCoordinates(latitude, longitude)
                .writeElevation(elevation)
                .writeTime(time);

        return this;
    }

    public SegmentSerializer startStream() {
        startTag("trkseg");
        return this;
    }

    public SegmentSerializer endStream() {
        endTag("trkseg");
        return this;
    }

    public SegmentSerializer writeId(Integer id) {
        // Must follow startStream directly, before any point is written; a null id throws on
        // toString.
        attribute("id", id.toString());
        return this;
    }

    public <T> SegmentSerializer writeExtensions(String namespace, String name, HashMap<String, T> extensions) {
        startTag("extensions");
        startTag(namespace, name);

        // Each entry becomes a namespaced child element, in the map's iteration order.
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
