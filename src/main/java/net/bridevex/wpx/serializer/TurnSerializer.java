/*
 * Writes a run's turn list as a wpx:turns block inside the segment's extensions. startStream opens
 * the three wrapper tags, and each writeTurn emits one complete wpx:turn. endTurns closes the
 * wrappers and returns the RunSerializer so the run can be ended.
 */
package net.bridevex.wpx.serializer;

import java.util.Date;
import java.util.Locale;

import net.bridevex.wpx.type.Turn;
import net.bridevex.wpx.util.Datetime;

public final class TurnSerializer extends Serializer {

    private RunSerializer parent;

    TurnSerializer(RunSerializer serializer) {
        super(serializer);
        parent = serializer;
    }

    public TurnSerializer startStream() {
        startTag("extensions")
                .startTag("wpx", "TracksegExtension")
                .startTag("wpx", "turns");

        return this;
    }

    public TurnSerializer writeTurn(Long id,
                              Long duration,
                              Date time,
                              Double inclination,
                              Double acceleration,
                              Integer score,
                              Integer style,
                              String direction,
                              Integer pkgId) {
        return this.writeTurn(Turn.builder()
                .setId(id)
                .setDuration(duration)
                .setTime(time)
                .setInclination(inclination)
                .setAcceleration(acceleration)
                .setScore(score)
                .setStyle(style)
                .setDirection(direction)
                .setPkgId(pkgId)
                .build());
    }

    public TurnSerializer writeTurn(Turn turn) {
        // The id attribute has to come before the first child element. The other fields reach
        // toString through elem or attribute, so none of them may be null. Acceleration is fixed
        // to two decimals with a dot, e.g. 9.806 becomes "9.81".
        startTag("wpx", "turn")
                .attribute("id", turn.getId())
                .elem("wpx", "duration", turn.getDuration())
                .elem("wpx", "time", Datetime.toISOString(turn.getTime()))
                .elem("wpx", "inclination", turn.getInclination())
                .elem("wpx", "acceleration", String.format(Locale.US, "%.2f", turn.getAcceleration()))
                .elem("wpx", "score", turn.getScore())
                .elem("wpx", "style", turn.getStyle())
                .elem("wpx", "direction", turn.getDirection())
                .elem("wpx", "pkgId", turn.getPkgId())
                .endTag("wpx", "turn");

        return this;
    }

    public RunSerializer endTurns() {
        // Closes the tags in the reverse of the order startStream opened them.
        endTag("wpx", "turns")
                .endTag("wpx", "TracksegExtension")
                .endTag("extensions");

        return parent;
    }
}
