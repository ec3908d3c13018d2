/*
 * Writes the gpx root element and hands out child writers for metadata and tracks, all indented
 * and sharing one XmlSerializer. startStream begins the document and opens the root; endStream
 * closes the root and ends the document.
 */
package net.bridevex.wpx.serializer.gpx;

import java.io.OutputStream;
import java.io.Writer;

import net.bridevex.wpx.serializer.Serializer;

public class GPXSerializer extends Serializer {

    /**
     * Created on first use and reused afterwards, but each startTrack call still opens a fresh trk
     * element.
     */
    private TrackSerializer track;

    public GPXSerializer(Writer out) {
        super(out, true);
    }

    public GPXSerializer(OutputStream out) {
        super(out, true);
    }

    public GPXSerializer startStream(String schemaUrl) {
        startDocument();
        setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        startTag("gpx");
        attribute("xmlns", "http://www.topografix.com/GPX/1/1");
        // The GPX schema pair comes first, followed by the caller's extra pairs, all separated by
        // spaces.
        attribute("xsi:schemaLocation", "http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd " + schemaUrl);

        return this;
    }

    public GPXSerializer writeCreator(String creator) {
        attribute("creator", creator);
        return this;
    }

    public GPXSerializer writeVersion(String version) {
        attribute("version", version);
        return this;
    }

    public MetadataSerializer startMetadata() {
        return new MetadataSerializer(this).startStream();
    }

    public TrackSerializer startTrack() {
        if (track == null) {
            track = new TrackSerializer(this);
        }

        track.startStream();

        return track;
    }

    public GPXSerializer endStream() {
        endTag("gpx");
        endDocument();
        return this;
    }
}
