/*
 * Writes one track session. startRun opens a trkseg with its id attribute and returns a
 * RunSerializer for the points. endSession closes the trk that WPXSerializer.startSession opened.
 */
package net.bridevex.wpx.serializer;

import net.bridevex.wpx.serializer.gpx.TrackSerializer;
import net.bridevex.wpx.type.Run;

public final class SessionSerializer extends TrackSerializer {

    private WPXSerializer gpx;

    SessionSerializer(WPXSerializer serializer) {
        super(serializer);
        gpx = serializer;
    }

    public RunSerializer startRun(Integer id) {
        return startRun(Run.builder()
                .setId(id)
                .build());
    }

    public RunSerializer startRun(Run run) {
        startSegment()
                .writeId(run.getId());

        return new RunSerializer(this);
    }

    public WPXSerializer endSession() {
        endStream();
        return gpx;
    }
}
