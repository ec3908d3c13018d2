/*
 * Holds one ski session as a Realm record, with timing, sensor, equipment and ski-test details
 * plus a linked SkiMetric. A session is built in one of two ways: with the empty constructor and
 * then filled through setters, or from a Firebase DataSnapshot. The snapshot constructor parses
 * the snapshot's fields, saves the SkiMetric in its own Realm transaction, and marks the session
 * as coming from the cloud. status holds one SESSION_ code at a time, while errors stores
 * SESSION_ERROR flags as a bitmask.
 */
package net.bridevex.ski.model;

import com.google.firebase.database.DataSnapshot;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.utilities.Utils;

public class Session extends RealmObject {

    /**
     * Each error flag is a distinct single bit, so several can share the errors int: TIMEOUT |
     * WRONG_DEVICE = 2 | 4 = 6. A flag is set when (errors & flag) != 0, and NONE (0) means no bit
     * is set.
     */
    public static final int SESSION_ERROR_NONE = 0;
    public static final int SESSION_ERROR_UNKNOWN = 1 << 0;
    public static final int SESSION_ERROR_TIMEOUT = 1 << 1;
    public static final int SESSION_ERROR_WRONG_DEVICE = 1 << 2;
    public static final int SESSION_ERROR_SENSOR_SESSION_UNCLEAN = 1 << 3;
    public static final int SESSION_ERROR_SESSION_MISMATCH = 1 << 4;
    public static final int SESSION_ERROR_MISSING_SENSOR_DATA = 1 << 5;
    public static final int SESSION_ERROR_SENSOR_SESSION_INVALID = 1 << 6;

    /**
     * Unlike the error flags, these are sequential codes rather than bits, so status holds exactly
     * one of them.
     */
    public static final int SESSION_START = 1;
    public static final int SESSION_END_TO_SYNC = 2;
    public static final int SESSION_END_SYNCED = 3;
    public static final int SESSION_CLOUD = 4;

    /**
     * The snapshot constructor takes this value from the snapshot key, so loading the same cloud
     * session again refers to the same primary key.
     */
    @PrimaryKey
    private String uuid;
    private int status;
    private int errors;
    private String sensorSessionUuid;

    /**
     * Milliseconds since the epoch, taken from Date.getTime(). It stays 0 when the snapshot date
     * cannot be parsed.
     */
    private long date;

    private long totalDuration;
    private long activeDuration;

    private String title;

    private String userUid;

    private int sensorSessionId;

    private String sensorName;
    private String sensorHW;
    private String sensorFW;

    private int sensorErrorsMask;

    private String encodedPath;

    /**
     * For snapshots of version 1 or later, this SkiMetric is built from the same snapshot and is
     * already committed to Realm before this session object is returned.
     */
    private SkiMetric skiMetric;

    private long runsNum;

    private boolean optionAutopause;
    private boolean optionAutosplit;
    private boolean optionFatigue;
    private boolean optionSkiLevel;

    private String skiBrand;
    private String bootBrand;

    private String skiTestId;
    private String skiTestFamilyId;
    private String skiTestModel;
    private String skiTestCategory;
    private String skiTestFamily;
    private String log;


    /**
     * Realm requires a public no-argument constructor to create managed instances, and local code
     * uses it before filling fields through the setters.
     */
    public Session() {

    }

    /**
     * A non-null userUid argument overrides the snapshot's user_uid child. Fields outside the
     * versioned block keep their defaults (null, 0 or false) when the snapshot lacks them.
     */
    public Session(DataSnapshot s, String userUid) {

        // The trailing Z is matched as literal text, not as a zone, so the format must be pinned
        // to UTC. Otherwise a device at UTC+1 would read the same text as local time and produce a
        // value one hour (3,600,000 ms) too early.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        uuid = s.getKey();

        try
        {
            // Any failure here is caught and printed, including a malformed string or a non-string
            // value that fails the cast. In that case date keeps 0 and the rest of the constructor
            // still runs.
            date = fmt
                    .parse((String) s.child("date").getValue())
                    .getTime();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        title = (String) s.child("title").getValue();

        totalDuration = Utils.parseNumberFirebase(s.child("total_duration").getValue(), Long.class);
        activeDuration = Utils.parseNumberFirebase(s.child("active_duration").getValue(), Long.class);

        // When both the argument and the snapshot child are absent, userUid ends up null.
        if (userUid!=null) this.userUid = userUid;
        else this.userUid = (String)s.child("user_uid").getValue();


        // Only snapshots of version 1 or later carry metrics, sensor and equipment data
        if (s.child("version").getValue() != null &&
                Integer.parseInt(String.valueOf(s.child("version").getValue())) >= 1)
        {
            skiMetric = new SkiMetric(getUuid(), s);

            // The metric gets its own transaction because Realm rejects writes outside one, and
            // the instance is handed back to RealmManager once the commit is done.
            Realm r = RealmManager.getRealmInstance();
            r.beginTransaction();
            r.copyToRealmOrUpdate(skiMetric);
            r.commitTransaction();
            RealmManager.closeRealmInstance(r);

            sensorName = (String) s.child("sensor").child("name").getValue();
            sensorHW = (String) s.child("sensor").child("hw_version").getValue();
            sensorFW = (String) s.child("sensor").child("fw_version").getValue();

            skiBrand = (String) s.child("equipment").child("ski_brand").getValue();
            bootBrand = (String) s.child("equipment").child("boot_brand").getValue();

            // This counts the direct children under runs, giving 0 when the node is missing.
            runsNum = (long)s.child("runs").getChildrenCount();

            encodedPath = (String) s.child("location").child("encoded_path").getValue();

            // Error fields are cleared for cloud sessions, so local error state never comes from
            // the snapshot.
            errors = 0;
            sensorErrorsMask = 0;

            // The ski-test fields are filled only when the skitest_model node exists; otherwise
            // all five stay null.
            if (s.hasChild("skitest_model")) {
                skiTestId = (String) s.child("skitest_model").child("id").getValue();
                skiTestFamilyId = (String) s.child("skitest_model").child("id_family").getValue();
                skiTestFamily = (String) s.child("skitest_model").child("family").getValue();
                skiTestCategory = (String) s.child("skitest_model").child("category").getValue();
                skiTestModel = (String) s.child("skitest_model").child("model").getValue();
            }
        }

        // This is set for every snapshot, including those below version 1 that carry no metrics.
        status = Session.SESSION_CLOUD;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSensorSessionUuid() {
        return sensorSessionUuid;
    }

    public void setSensorSessionUuid(String sensorSessionUuid) {
        this.sensorSessionUuid = sensorSessionUuid;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Expects a bitwise OR of SESSION_ERROR flags; passing SESSION_ERROR_NONE clears them all.
     */
    public void setErrors(int errors) {
        this.errors = errors;
    }

    public int getErrors() {
        return errors;
    }

    /**
     * Expects one of SESSION_START, SESSION_END_TO_SYNC, SESSION_END_SYNCED or SESSION_CLOUD; the
     * value is not checked.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns epoch milliseconds, or 0 when a snapshot date failed to parse.
     */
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

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public int getSensorSessionId() {
        return sensorSessionId;
    }

    public void setSensorSessionId(int sensorSessionId) {
        this.sensorSessionId = sensorSessionId;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public String getSensorHW() {
        return sensorHW;
    }

    public void setSensorHW(String sensorHW) {
        this.sensorHW = sensorHW;
    }

    public String getSensorFW() {
        return sensorFW;
    }

    public void setSensorFW(String sensorFW) {
        this.sensorFW = sensorFW;
    }

    public int getSensorErrorsMask() {
        return sensorErrorsMask;
    }

    public void setSensorErrorsMask(int sensorErrorsMask) {
        this.sensorErrorsMask = sensorErrorsMask;
    }

    public String getEncodedPath() {
        return encodedPath;
    }

    public void setEncodedPath(String encodedPath) {
        this.encodedPath = encodedPath;
    }

    /**
     * Returns null for sessions built from snapshots below version 1, unless set later through the
     * setter.
     */
    public SkiMetric getSkiMetric() {
        return skiMetric;
    }

    public void setSkiMetric(SkiMetric skiMetric) {
        this.skiMetric = skiMetric;
    }

    /**
     * For cloud sessions this is the number of run entries in the snapshot, not a value computed
     * on the device.
     */
    public long getRunsNum() {
        return runsNum;
    }

    public void setRunsNum(long runsNum) {
        this.runsNum = runsNum;
    }

    public boolean getOptionAutopause() {
        return optionAutopause;
    }

    public void setOptionAutopause(boolean optionAutopause) {
        this.optionAutopause = optionAutopause;
    }

    public boolean getOptionAutosplit() {
        return optionAutosplit;
    }

    public void setOptionAutosplit(boolean optionAutosplit) {
        this.optionAutosplit = optionAutosplit;
    }

    public boolean getOptionFatigue() {
        return optionFatigue;
    }

    public void setOptionFatigue(boolean optionFatigue) {
        this.optionFatigue = optionFatigue;
    }

    public boolean getOptionSkiLevel() {
        return optionSkiLevel;
    }

    public void setOptionSkiLevel(boolean optionSkiLevel) {
        this.optionSkiLevel = optionSkiLevel;
    }

    public String getSkiBrand() {
        return skiBrand;
    }

    public void setSkiBrand(String skiBrand) {
        this.skiBrand = skiBrand;
    }

    public String getBootBrand() {
        return bootBrand;
    }

    public void setBootBrand(String bootBrand) {
        this.bootBrand = bootBrand;
    }


    /**
     * Returns null when the snapshot had no skitest_model node, and likewise for the other
     * ski-test getters below.
     */
    public String getSkiTestId() {
        return skiTestId;
    }

    public void setSkiTestId(String skiTestId) {
        this.skiTestId = skiTestId;
    }

    public String getSkiTestFamilyId() {
        return skiTestFamilyId;
    }

    public void setSkiTestFamilyId(String skiTestFamilyId) {
        this.skiTestFamilyId = skiTestFamilyId;
    }

    public String getSkiTestModel() {
        return skiTestModel;
    }

    public void setSkiTestModel(String skiTestModel) {
        this.skiTestModel = skiTestModel;
    }

    public String getSkiTestCategory() {
        return skiTestCategory;
    }

    public void setSkiTestCategory(String skiTestCategory) {
        this.skiTestCategory = skiTestCategory;
    }

    public String getSkiTestFamily() {
        return skiTestFamily;
    }

    public void setSkiTestFamily(String skiTestFamily) {
        this.skiTestFamily = skiTestFamily;
    }

}
