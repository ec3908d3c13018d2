package net.bridevex.ski.utilities;

import android.content.Context;

import com.google.gson.GsonBuilder;

import io.realm.Realm;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.List;

import net.bridevex.ski.BrideVexApplication;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.model.Point;
import net.bridevex.ski.model.Run;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.model.Turn;
import net.bridevex.wpx.WPXFactory;
import net.bridevex.wpx.serializer.RunSerializer;
import net.bridevex.wpx.serializer.SessionSerializer;
import net.bridevex.wpx.serializer.TurnSerializer;
import net.bridevex.wpx.serializer.WPXSerializer;
import net.bridevex.wpx.util.Datetime;

/**
 * The files of a session in the app's files directory, named after the session's uuid: the WPX
 * track, the CSV of its points, the JSON of its turns and its log. The uploads store them under
 * the same names.
 */
public class FileManager {

    public static File fileWPX(String uuid, Context context) {
        return new File(context.getFilesDir(), uuid + ".wpx");
    }

    public static File pathForOTAFile(String name) {
        return new File(BrideVexApplication.getBrideVexContext().getFilesDir(), name);
    }

    private static File fileLog(String uuid, Context context) {
        return new File(context.getFilesDir(), uuid + ".log");
    }

    /**
     * Appends the line to the session's log, after the current time.
     */
    public static void sessionAddLog(String uuid, String line) {
        try (Writer writer = new FileWriter(fileLog(uuid, BrideVexApplication.getBrideVexContext()), true)) {
            writer.write(Datetime.toISOString(new Date()) + " " + line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The session's log, or null when nothing was logged.
     */
    public static File writeLog(String uuid, Context context) {
        File file = fileLog(uuid, context);
        return file.exists() ? file : null;
    }

    /**
     * Writes the session as WPX: its date is the metadata time, each run a segment with its points
     * and its turns, a turn's time being the session date plus its start delta. Speeds are written
     * in m/s, the unit of Location that the reader fills, where Realm holds km/h. Returns null when
     * the file can't be written.
     */
    public static File writeWPX(Session session, Context context) {
        if (session == null) {
            return null;
        }
        File file = fileWPX(session.getUuid(), context);
        Realm realm = RealmManager.getRealmInstance();
        try {
            WPXSerializer wpx = WPXFactory.newStreamSerializer(file, context.getPackageName(), new Date(session.getDate()));
            SessionSerializer track = wpx.startSession(session.getUuid(), String.valueOf(session.getTitle()));
            List<Run> runs = RealmManager.getRunsForSession(realm, session.getUuid(), false);
            for (int i = 0; i < runs.size(); i++) {
                RunSerializer segment = track.startRun(i);
                for (Point point : RealmManager.getPointsForRun(realm, runs.get(i).getUuid())) {
                    segment.writePoint(point.getLatitude(), point.getLongitude(), (float) point.getAltitude(),
                            new Date(point.getTime()), point.getSpeed() / 3.6f, point.getBearing(),
                            point.getHorizontalAccuracy(), point.getVerticalAccuracy(),
                            point.getSpeedAccuracy() / 3.6f, point.getBearingAccuracy());
                }
                TurnSerializer turns = segment.startTurns();
                for (Turn turn : RealmManager.getTurnsForRun(realm, runs.get(i).getUuid(), false)) {
                    turns.writeTurn(turn.getId(), turn.getDuration(), new Date(session.getDate() + turn.getStartDelta()),
                            turn.getMaxInclination(), turn.getMaxGforce(), turn.getScore(), turn.getStyle(),
                            turn.getTurnDirection() == 1 ? "L" : "R", turn.getTurnPackageID());
                }
                turns.endTurns().endRun();
            }
            track.endSession().end();
            wpx.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            RealmManager.closeRealmInstance(realm);
        }
    }

    /**
     * Writes every point of the session, in time order, one line each after a header line.
     */
    public static File writeCSVComplete(String uuid, Context context) {
        File file = new File(context.getFilesDir(), uuid + ".csv");
        Realm realm = RealmManager.getRealmInstance();
        try (Writer writer = new FileWriter(file)) {
            writer.write("run_uuid,time,latitude,longitude,altitude,speed,bearing,horizontal_accuracy,"
                    + "vertical_accuracy,speed_accuracy,bearing_accuracy,on_pause\n");
            for (Point point : RealmManager.getPointsForSession(realm, uuid)) {
                writer.write(point.getRunUuid() + "," + point.getTime() + "," + point.getLatitude() + ","
                        + point.getLongitude() + "," + point.getAltitude() + "," + point.getSpeed() + ","
                        + point.getBearing() + "," + point.getHorizontalAccuracy() + ","
                        + point.getVerticalAccuracy() + "," + point.getSpeedAccuracy() + ","
                        + point.getBearingAccuracy() + "," + point.isGoOnPause() + "\n");
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            RealmManager.closeRealmInstance(realm);
        }
    }

    /**
     * Writes the session's turns as a JSON array, each turn with its exposed fields under the
     * Const.JSON_TURN_* keys.
     */
    public static File writeJsonTurns(String uuid, Context context) {
        File file = new File(context.getFilesDir(), uuid + "_turns.json");
        Realm realm = RealmManager.getRealmInstance();
        try (Writer writer = new FileWriter(file)) {
            Turn[] turns = RealmManager.getTurnsForSession(realm, uuid, false).toArray(new Turn[0]);
            new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(turns, writer);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            RealmManager.closeRealmInstance(realm);
        }
    }
}
