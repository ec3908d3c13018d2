/*
 * Writes one run as a GPX track segment. Each writePoint call emits a complete trkpt with
 * coordinates, elevation, time and a wpx TrackPointExtension block. startTurns hands off to a
 * TurnSerializer for the turn list, and endRun closes the segment and returns the owning session.
 * Everything goes through the XmlSerializer shared from the session, so output follows call order.
 * The trkseg tag itself is opened by SessionSerializer.startRun before this object is created.
 */
package net.bridevex.wpx.serializer;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import net.bridevex.wpx.serializer.gpx.SegmentSerializer;
import net.bridevex.wpx.type.Point;

public final class RunSerializer extends SegmentSerializer {

    /**
     * Held only so endRun can return it and the caller can go on with the session.
     */
    private SessionSerializer session;

    RunSerializer(SessionSerializer serializer) {
        super(serializer);
        session = serializer;
    }

    public RunSerializer writePoint(Double latitude,
                               Double longitude,
                               Float elevation,
                               Date time,
                               Float speed,
                               Float bearing,
                               Float horizontalAccuracy,
                               Float verticalAccuracy,
                               Float speedAccuracy,
                               Float bearingAccuracy) {
        return writePoint(Point.builder()
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setElevation(elevation)
                .setTime(time)
                .setSpeed(speed)
                .setBearing(bearing)
                .setHorizontalAccuracy(horizontalAccuracy)
                .setVerticalAccuracy(verticalAccuracy)
                .setSpeedAccuracy(speedAccuracy)
                .setBearingAccuracy(bearingAccuracy)
                .build());
    }

    public RunSerializer writePoint(Point point) {
        // Insertion order fixes the order of the extension elements: the four accuracies, then
        // bearing, then speed, then whichever of pressure, temperature and vibration are set. Each
        // value reaches elem, which calls toString on it.
        LinkedHashMap<String, Object> extensions = new LinkedHashMap<>();
        extensions.put("horizontalAccuracy", point.getHorizontalAccuracy());
        extensions.put("verticalAccuracy", point.getVerticalAccuracy());
        extensions.put("bearingAccuracy", point.getBearingAccuracy());
        extensions.put("speedAccuracy", point.getSpeedAccuracy());
        extensions.put("bearing", point.getBearing());
        // Speed is written with two decimals and a dot separator whatever the device locale, e.g.
        // 3.14159 becomes "3.14".
        extensions.put("speed", String.format(Locale.US, "%.2f", point.getSpeed()));

        if (point.getPressure() != null) {
            extensions.put("pressure", point.getPressure());
        }

        if (point.getTemperature() != null) {
            extensions.put("temperature", point.getTemperature());
        }

        if (point.getVibration() != null) {
            extensions.put("vibration", point.getVibration());
        }

        startPoint()
                .writeCoordinates(point.getLatitude(), point.getLongitude())
                .writeElevation(point.getElevation())
                .writeTime(point.getTime())
                .writeExtensions("wpx", "TrackPointExtension", extensions)
                .endStream();

        return this;
    }

    public TurnSerializer startTurns() {
        // The extensions wrapper opens inside the still-open trkseg, so endTurns has to be called
        // before endRun for the tags to close in order.
        return new TurnSerializer(this).startStream();
    }

    public SessionSerializer endRun() {
        endStream();
        return session;
    }
}
