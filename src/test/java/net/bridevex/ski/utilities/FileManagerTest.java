/*
 * Checks that FileManager's exports hold the values of a session recorded by SessionFixture and
 * read back from Realm. The WPX test builds the expected lines from the session's runs, points and
 * turns, writes the file, and parses it with the stream parser into lines of the same shape. It
 * then compares the two lists. The point and turn helpers format both sides, so floats match at
 * fixed precision. The CSV and JSON test reads the written files from disk and checks one row and
 * one turn field by field.
 */
package net.bridevex.ski.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.location.Location;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.SessionFixture;
import net.bridevex.ski.model.Point;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.model.Turn;
import net.bridevex.wpx.WPXFactory;
import net.bridevex.wpx.parser.WPXParserEventListener;
import net.bridevex.wpx.type.Metadata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    /**
     * The Robolectric application is the Context that FileManager writes with.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void wpxReadsBackAsTheSessionsRunsPointsAndTurns() throws IOException {
        String uuid = SessionFixture.record();
        Realm realm = RealmManager.getRealmInstance();
        Session session = RealmManager.getSession(realm, uuid);
        List<String> expected = new ArrayList<>();
        // The metadata line uses getDate in ms, matched against the parsed creation date's
        // getTime.
        expected.add("metadata " + session.getDate());
        expected.add("session " + uuid);
        for (int run = 0; run < 2; run++) {
            // A run's line carries its index, 0 or 1, which the WPX run id is expected to equal.
            expected.add("run " + run);
            String runUuid = RealmManager.getRunsForSession(realm, uuid, false).get(run).getUuid();
            for (Point p : RealmManager.getPointsForRun(realm, runUuid)) {
                expected.add(point(p.getTime(), p.getLatitude(), p.getAltitude(), p.getSpeed()));
            }
            for (Turn t : RealmManager.getTurnsForRun(realm, runUuid, false)) {
                expected.add(turn(t.getId(), t.getStartDelta(), t.getMaxInclination(), t.getMaxGforce(), t.getStyle(), t.getTurnDirection()));
            }
        }
        File file = FileManager.writeWPX(session, context);
        RealmManager.closeRealmInstance(realm);

        List<String> read = new ArrayList<>();
        WPXFactory.newStreamParser(file, new WPXParserEventListener() {
            public void onMetadata(Metadata meta) {
                read.add("metadata " + meta.getCreationDate().getTime());
            }
            public void onSession(net.bridevex.wpx.type.Session s) {
                read.add("session " + s.getName());
            }
            public void onRun(net.bridevex.wpx.type.Run run) {
                read.add("run " + run.getId());
            }
            public void onPoint(net.bridevex.wpx.type.Point point) {
                // the file holds m/s, as Location does
                Location l = point.getLocation();
                // Multiplying by 3.6 turns the file's m/s into the km/h expected from
                // Point.getSpeed, so 10 m/s reads as 36.00.
                read.add(point(l.getTime(), l.getLatitude(), l.getAltitude(), l.getSpeed() * 3.6f));
            }
            public void onTurn(net.bridevex.wpx.type.Turn t) {
                // Subtracting the session date from the turn's time gives back its start delta.
                // The WPX left direction maps to 1 and any other direction to 2.
                read.add(turn(t.getId(), t.getTime().getTime() - session.getDate(), t.getInclination(), t.getAcceleration(),
                        t.getStyle(), t.getDirection() == net.bridevex.wpx.type.Turn.Direction.L ? 1 : 2));
            }
        }).parse();
        // 18 lines: metadata and session, the two runs, nine points and five turns across both
        // runs.
        assertEquals(2 + 2 + 9 + 5, read.size());
        assertEquals(expected, read);
        // the parser lets go of the file once it has read it
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(file.getCanonicalFile(), fd.getCanonicalFile());
        }
    }

    @Test
    public void csvAndJsonTurnsHoldTheSessionsValues() throws IOException, JSONException {
        String uuid = SessionFixture.record();
        Realm realm = RealmManager.getRealmInstance();
        String descent = RealmManager.getRunsForSession(realm, uuid, false).get(0).getUuid();
        long start = RealmManager.getSession(realm, uuid).getDate();
        RealmManager.closeRealmInstance(realm);

        List<String> csv = Files.readAllLines(FileManager.writeCSVComplete(uuid, context).toPath());
        // A header plus the session's nine points, as in the WPX test.
        assertEquals(1 + 9, csv.size());
        // Row 2 is the second point: 10 s after the session start and one LATITUDE_STEP south of
        // 46.
        assertEquals(descent + "," + (start + 10_000) + "," + (46 - SessionFixture.LATITUDE_STEP) + ",7.0,1990.0,36.0,180.0,5.0,0.0,0.0,0.0,false", csv.get(2));

        JSONArray turns = new JSONArray(new String(Files.readAllBytes(FileManager.writeJsonTurns(uuid, context).toPath())));
        // The same five turns as in the WPX file.
        assertEquals(5, turns.length());
        // Index 1 is the second turn, with id 2, 15000 ms into the session.
        JSONObject turn = turns.getJSONObject(1);
        // The fields are joined into one string so a failure shows every value at once.
        assertEquals("2 15000 40.0 1.5 1 2 1 1200 70 false false " + descent, turn.getLong(Const.JSON_TURN_ID) + " "
                + turn.getLong(Const.JSON_TURN_START_DELTA) + " " + turn.getDouble(Const.JSON_TURN_INCLINATION) + " "
                + turn.getDouble(Const.JSON_TURN_GFORCE) + " " + turn.getInt(Const.JSON_TURN_STYLE) + " "
                + turn.getInt(Const.JSON_TURN_DIRECTION) + " " + turn.getInt(Const.JSON_TURN_TURN_PACKAGE_ID) + " "
                + turn.getLong(Const.JSON_TURN_DURATION) + " " + turn.getInt(Const.JSON_TURN_SCORE) + " "
                + turn.getBoolean(Const.JSON_TURN_ON_PAUSE) + " " + turn.getBoolean(Const.JSON_TURN_ASCENDING) + " "
                + turn.getString(Const.JSON_TURN_RUN_UUID));
    }

    private static String point(long time, double latitude, double altitude, float speed) {
        // Locale.US keeps a decimal point whatever the default locale. Both sides round to the
        // same places, so 35.99999 and 36.0 both read 36.00.
        return String.format(Locale.US, "point %d %.6f %.1f %.2f", time, latitude, altitude, speed);
    }

    private static String turn(long id, long delta, double inclination, double gforce, int style, int direction) {
        return String.format(Locale.US, "turn %d %d %.1f %.2f %d %d", id, delta, inclination, gforce, style, direction);
    }
}
