/*
 * Writes one trkpt. startStream opens it, the write methods add the lat/lon attributes and the
 * ele, time and extensions children, and endStream closes it. Coordinates must be written before
 * any child, since attributes are accepted only right after the start tag.
 */
package net.bridevex.wpx.serializer.gpx;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.bridevex.wpx.serializer.Serializer;
import net.bridevex.wpx.util.Datetime;

public class PointSerializer extends Serializer {

    public PointSerializer(Serializer parent) {
        super(parent);
    }

    public PointSerializer startStream() {
        startTag("trkpt");
        return this;
    }

    public PointSerializer writeCoordinates(Double latitude, Double longitude) {
        // Coordinates are written in plain decimal form, never exponent form, e.g. 0.0001 as "0.00010".
        // A null coordinate throws on unboxing.
        attribute("lat", BigDecimal.valueOf(latitude).toPlainString());
        attribute("lon", BigDecimal.valueOf(longitude).toPlainString());

        return this;
    }

    public PointSerializer writeElevation(Float elevation) {
        // Float.toString decides the text, e.g. 1234.5f gives "1234.5"; a null elevation throws in
        // elem.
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

    public <T> PointSerializer writeExtensions(String namespace, String name, HashMap<String, T> extensions) {
        startTag("extensions");
        startTag(namespace, name);

        // Entries become <ns:key>value</ns:key> children in the map's iteration order, so callers
        // pass a LinkedHashMap when order matters.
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
