/*
 * Writes a complete WPX document, which is a GPX 1.1 file with wpx extensions. Construction writes
 * the header: the wpx prefix, the gpx root with creator and version, and a metadata block with
 * time and schema version. Each startSession/endSession pair then adds one track. end() closes the
 * root and the document, and flush() pushes the output and closes the destination, so flush() must
 * come last.
 */
package net.bridevex.wpx.serializer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.bridevex.wpx.serializer.gpx.GPXSerializer;
import net.bridevex.wpx.type.Session;

public final class WPXSerializer extends GPXSerializer {

    /**
     * The stream or writer the document goes to. flush closes it once the document is written.
     */
    private final Closeable out;

    public WPXSerializer(Writer out, String creator, String schemaVersion, Date time) {
        super(out);
        this.out = out;
        init(creator, schemaVersion, time);
    }

    public WPXSerializer(OutputStream out, String creator, String schemaVersion, Date time) {
        super(out);
        this.out = out;
        init(creator, schemaVersion, time);
    }

    private void init(String creator, String schemaVersion, Date time) {
        // Dots in the version become path separators, e.g. "1.0" gives "1/0"; the result is used
        // in both the wpx namespace and the extra schemaLocation entry. A null version throws
        // here.
        String path = schemaVersion.replace(".", "/");
        String schemaUrl = "http://www.schemas.example/WPX/" + path + " http://www.schemas.example/WPX/" + path + "/wpx.xsd";

        setPrefix("wpx", "https://www.schemas.example/WPX/" + path);

        // Define the extensions to be included in the <metadata/> node
        HashMap<String, String> metadataExtensions = new HashMap<>();
        metadataExtensions.put("version", schemaVersion);

        // creator and version are attributes of the gpx root, so they have to be written before
        // startMetadata adds the first child.
        startStream(schemaUrl)
                .writeCreator(creator)
                .writeVersion("1.1")
                .startMetadata()
                .writeTime(time)
                .writeExtensions("wpx", "MetadataExtension", metadataExtensions)
                .endStream();
    }

    public SessionSerializer startSession(String name, String location) {
        return startSession(Session.builder()
                .setName(name)
                .setLocation(location)
                .build());
    }

    public SessionSerializer startSession(Session session) {
        // Define the extensions to be included in the <trk/> node
        LinkedHashMap<String, String> trackExtensions = new LinkedHashMap<>();
        trackExtensions.put("location", session.getLocation());

        // Start the track and write the name and extensions
        startTrack()
                .writeName(session.getName())
                .writeExtensions("wpx", "TrackExtension", trackExtensions);

        return new SessionSerializer(this);
    }

    public void end() {
        endStream();
    }

    @Override
    public void flush() throws IOException {
        super.flush();
        // Once the destination is closed no further writes are possible, so end() must be called
        // before this.
        out.close();
    }
}
