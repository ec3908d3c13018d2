package net.bridevex.wpx.serializer.gpx;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.bridevex.wpx.serializer.Serializer;
import net.bridevex.wpx.util.Datetime;

/**
 * Writes one <trkpt>. Attributes from writeCoordinates must come before elevation, time or
 * extensions.
 */
public class PointSerializer extends Serializer {

    public PointSerializer(Serializer parent) {
        super(parent);
    }

    public PointSerializer startStream() {
        startTag("trkpt");
        return this;
    }

    public PointSerializer writeCoordinates(Double latitude, Double longitude) {
        // Double.toString writes magnitudes below 0.001 in exponent form, e.g. 0.0001 as "1.0E-4".
        // A null coordinate throws on unboxing.
        attribute("lat", Double.toString(latitude));
        attribute("lon", Double.toString(longitude));

        return this;
    }

    public PointSerializer writeElevation(Float elevation) {
        elem("ele", elevation);
        return this;
    }

    public PointSerializer writeTime(Date time) {
        elem("time", Datetime.toISOString(time));
        return this;
    }

    public PointSerializer endStream() {
        endTag("trkpt");
        return this;
    }

    /**
     * An empty map still writes the two wrapper elements, and a null value throws.
     */
    public <T> PointSerializer writeExtensions(String namespace, String name, HashMap<String, T> extensions) {
        startTag("extensions");
        startTag(namespace, name);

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
