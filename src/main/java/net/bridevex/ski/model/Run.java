/*
 * Represents one run within a session, stored in Realm and buildable from a Firebase snapshot of
 * the run. The snapshot constructor parses the date text, the run type, both durations and the
 * metrics, and links the run to the given session uuid. It writes the new SkiMetric to Realm in
 * its own transaction; the Run itself is not written here.
 */
package net.bridevex.ski.model;

import com.google.firebase.database.DataSnapshot;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.utilities.Utils;

public class Run extends RealmObject {
    @PrimaryKey
    private String uuid;
    private long date;
    private long totalDuration;
    private long activeDuration;
    private String title;
    private boolean isAscending;
    private String sessionUuid;
    private SkiMetric skiMetric;


    public Run() {}

    public Run(DataSnapshot runDataSnapshot, String sessionUuid) {

        // The 'Z' is a quoted literal, so the pattern ignores any zone in the text; setting UTC
        // makes the text read as UTC instead of the device's default zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        this.uuid = runDataSnapshot.getKey();

        // On a ParseException the error is only printed and date stays 0.
        try {
            this.date = formatter.parse((String) runDataSnapshot.child("date").getValue()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.title = (String) runDataSnapshot.child("title").getValue();
        // isAscending is true only when type equals the string "ASC"; a missing, null or other
        // value leaves it false.
        if (runDataSnapshot.hasChild("type") && runDataSnapshot.child("type").getValue() != null) {
            this.isAscending = runDataSnapshot.child("type").getValue().equals("ASC");
        }

        this.totalDuration = Utils.parseNumberFirebase(runDataSnapshot.child("total_duration").getValue(), Long.class);

        this.activeDuration = Utils.parseNumberFirebase(runDataSnapshot.child("active_duration").getValue(), Long.class);

        this.sessionUuid = sessionUuid;

        // Relies on uuid being set above, since the metric is built with this run's uuid.
        this.skiMetric = new SkiMetric(getUuid(), runDataSnapshot);

        // Persist the metric separately so it is stored before the run itself
        Realm realm = RealmManager.getRealmInstance();
        realm.beginTransaction();
        // copyToRealmOrUpdate replaces any row with the same primary key, so loading the same run
        // again overwrites its metric rather than adding one.
        realm.copyToRealmOrUpdate(skiMetric);
        realm.commitTransaction();
        RealmManager.closeRealmInstance(realm);
    }

    public String getUuid() {
        return uuid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public long getActiveDuration() {
        return activeDuration;
    }

    public void setActiveDuration(long activeDuration) {
        this.activeDuration = activeDuration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAscending() {
        return isAscending;
    }

    public void setAscending(boolean ascending) {
        isAscending = ascending;
    }

    public String getSessionUuid() {
        return sessionUuid;
    }

    public void setSessionUuid(String sessionUuid) {
        this.sessionUuid = sessionUuid;
    }

    public SkiMetric getSkiMetric() {
        return skiMetric;
    }

    public void setSkiMetric(SkiMetric skiMetric) {
        this.skiMetric = skiMetric;
    }
}
