/*
 * Puts the Firebase services the app uses behind static methods: analytics events, the Realtime
 * Database, Remote Config and Storage. The Analytics and Database objects are created on first use
 * and cached in static fields. Profile data is written to and read from users/{uid}/data, daily
 * ski-level and fatigue results go under users/{uid}/analysis, and the leaderboard methods read
 * the sessions node. Asynchronous results come back on Firebase callbacks through the listener
 * interfaces declared at the end.
 */
package net.bridevex.ski.managers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import io.realm.Realm;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.bridevex.ski.R;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.utilities.FileManager;

public class FirebaseManager {

    public static final String FIREBASE_EVENT_FORGOT_PASSWORD = "forgot_password";

    /**
     * Created on the first logEvent call from that call's Context and reused afterwards.
     */
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Created once by getDatabase. Disk persistence is turned on right after getInstance because
     * the Firebase client accepts that setting only before the instance is first used.
     */
    private static FirebaseDatabase db;

    private static final String REMOTE_CONF_MIN_VERSION = "min_version_android";

    /**
     * Null or empty event names are dropped without logging anything; events are sent with no
     * parameters.
     */
    public static void logEvent(Context cxt, String eventName) {
        if (eventName == null || eventName.isEmpty()) {
            return;
        }

        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(cxt);
        }

        firebaseAnalytics.logEvent(eventName, null);
    }

    public static DatabaseReference getDatabase() {
        if (db == null) {
            db = FirebaseDatabase.getInstance("https://app-rtdb.example/");
            db.setPersistenceEnabled(true);
        }

        return db.getReference();
    }

    /**
     * When a user is signed in, the profile is read only for its side effects:
     * getUserDataFromFirebase marks the user's data node to stay synced, and the listener here
     * ignores the result. Remote Config is set up whether or not anyone is signed in.
     */
    public static void init() {
        // get user data from FB
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseManager.getUserDataFromFirebase(FirebaseAuth.getInstance().getCurrentUser().getUid(), new FirebaseManager.UserDataListener() {
                @Override
                public void onReceive(
                        String avatar,
                        String name,
                        long height,
                        long weight,
                        Date birthdate,
                        String gender,
                        String dataSkiLevel,
                        String skiingFrequency,
                        List<String> skisTypes,
                        List<String> otherSports
                ) {
                }

                @Override
                public void onReceiveFail(String error) {
                }
            });
        }

        initRemoteConfig();
    }


    public static void deleteSession(final String sessionUid, Context cxt, boolean localOnlyDelete) {
        File sessionWPX = FileManager.fileWPX(sessionUid, cxt);
        File sessionWPXHex = FileManager.fileWPX(sessionUid, cxt);

        // A failed file deletion is swallowed, so the Realm record is still deleted below.
        try {
            if (sessionWPX.exists()) {
                sessionWPX.delete();
            }

            if (sessionWPXHex.exists()) {
                sessionWPXHex.delete();
            }
        } catch (Exception e) {}

        RealmManager.deleteSession(sessionUid);

        // A remote delete keeps the session node and sets a deleted flag on it, so readers of
        // sessions still see the node, with deleted set to true.
        if (!localOnlyDelete) {
            getDatabase().child("sessions").child(sessionUid).child("deleted").setValue(true);
        }
    }


    private static void initRemoteConfig() {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote values are fetched at most once an hour (60 × 60 seconds); before any fetch,
        // getString falls back to the defaults in the XML resource.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60 * 60)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // The fetch is not awaited, so the values it activates are seen only by reads made after
        // it completes.
        mFirebaseRemoteConfig.fetchAndActivate();
    }

    public static String lastAppVersion() {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        String androidVersion =mFirebaseRemoteConfig.getString(REMOTE_CONF_MIN_VERSION);
        // Remote Config gives an empty string when the key has no value; it is replaced by 0.0.0
        // so callers always get a dotted version string.
        if ("".equals(androidVersion)) {
            androidVersion = "0.0.0";
        }

        return androidVersion;
    }


    public static void setUserDataToFirebase(String userUid, String avatar, String name, long height, long weight, Date birthdate, String gender, String dataSkiLevel, String skiingFrequency, List<String> skisTypes, List<String> otherSports) {
        // getUserDataFromFirebase parses birthdate with the same pattern, so the two must stay
        // identical.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Map<String, Object> data = new HashMap<>();

        data.put("avatar", avatar);
        data.put("name", name);
        data.put("height", height);
        data.put("weight", weight);

        if (birthdate != null) {
            data.put("birthdate", sdf.format(birthdate));
        }

        data.put("gender", gender);

        if (dataSkiLevel != null) {
            data.put("data_ski_level", dataSkiLevel);
        } else {
            data.remove("data_ski_level");
        }

        if (skiingFrequency != null) {
            data.put("skiing_frequency", skiingFrequency);
        } else {
            data.remove("skiing_frequency");
        }

        // Lists are stored as one comma-joined string, e.g. [alpine, touring] becomes
        // "alpine,touring". The reader splits on commas, so an item that itself contains a comma
        // comes back as two items.
        if (skisTypes != null && skisTypes.size() > 0) {
            data.put("skis_types", TextUtils.join(",", skisTypes));
        } else {
            data.remove("skis_types");
        }

        if (otherSports != null && otherSports.size() > 0) {
            data.put("other_sports", TextUtils.join(",", otherSports));
        } else {
            data.remove("other_sports");
        }

        DatabaseReference userRef = getDatabase().child("users").child(userUid).child("data");
        userRef.keepSynced(true);
        // setValue replaces the whole data node, so a key absent from the map, such as birthdate
        // when it is null, is removed from the stored profile.
        userRef.setValue(data);
    }

    /**
     * Reads the profile once. If the node exists, a missing avatar, ski level, frequency or list
     * comes back null, a missing name or gender as an empty string, and a missing height or weight
     * as 0. If the node does not exist, every object argument is null and both numbers are 0. A
     * cancelled read calls onReceiveFail with the error message.
     */
    public static void getUserDataFromFirebase(String userUid, final UserDataListener userDataListener) {
        DatabaseReference firebaseDatabase = getDatabase();
        firebaseDatabase.keepSynced(true);
        firebaseDatabase.child("users").child(userUid).child("data").keepSynced(true);
        Query userQuery = firebaseDatabase.child("users").child(userUid).child("data");

        userQuery.keepSynced(true);
        userQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    String avatar;
                    String name;
                    long height;
                    long weight;
                    String gender;

                    String strBirthdate = "";

                    String skiingFrequency;
                    String dataSkiLevel;
                    String strSkisTypes;
                    String strOtherSports;

                    avatar = dataSnapshot.hasChild("avatar") ? String.valueOf(dataSnapshot.child("avatar").getValue()) : null;
                    name = dataSnapshot.hasChild("name") ? String.valueOf(dataSnapshot.child("name").getValue()) : "";
                    // The cast needs height and weight stored as whole numbers, which the database
                    // returns as Long; a stored fraction comes back as a Double and the cast
                    // throws.
                    height = dataSnapshot.hasChild("height") ? (long)dataSnapshot.child("height").getValue() : 0;
                    weight = dataSnapshot.hasChild("weight") ? (long)dataSnapshot.child("weight").getValue() : 0;
                    gender = dataSnapshot.hasChild("gender") ? String.valueOf(dataSnapshot.child("gender").getValue()) : "";

                    strBirthdate = dataSnapshot.hasChild("birthdate") ? String.valueOf(dataSnapshot.child("birthdate").getValue()) : "";


                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    Date birthdate = null;
                    try {
                        // A missing birthdate leaves strBirthdate empty, which fails to parse; the
                        // exception is only printed and birthdate stays null.
                        birthdate = sdf.parse(strBirthdate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    dataSkiLevel = dataSnapshot.hasChild("data_ski_level") ? String.valueOf(dataSnapshot.child("data_ski_level").getValue()) : null;
                    skiingFrequency = dataSnapshot.hasChild("skiing_frequency") ? String.valueOf(dataSnapshot.child("skiing_frequency").getValue()) : null;

                    strSkisTypes = dataSnapshot.hasChild("skis_types") ? String.valueOf(dataSnapshot.child("skis_types").getValue()) : null;
                    strOtherSports = dataSnapshot.hasChild("other_sports") ? String.valueOf(dataSnapshot.child("other_sports").getValue()) : null;

                    // Arrays.asList gives fixed-size lists, so the listener cannot add items to
                    // them or remove items from them.
                    List<String> skisTypes = strSkisTypes != null ? Arrays.asList(strSkisTypes.split(",")) : null;
                    List<String> otherSports = strOtherSports != null ? Arrays.asList(strOtherSports.split(",")) : null;

                    userDataListener.onReceive(avatar, name, height, weight, birthdate, gender, dataSkiLevel, skiingFrequency, skisTypes, otherSports);
                } else {
                    userDataListener.onReceive(null, null, 0, 0, null, null, null, null, null, null);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                userDataListener.onReceiveFail(error.getMessage());
            }
        });
    }

    /**
     * Writes the computed ski level, with the comma-joined uuids of the sessions
     * RealmManager.getTodaySessions returns, to users/{uid}/analysis/{yyyy-MM-dd}/skilevel. The
     * date comes from the device clock and time zone, so a second call on the same day overwrites
     * the first.
     */
    public static void setAnalysisSkiMetric(String userUid, float skiLevel) {
        Realm realm = RealmManager.getRealmInstance();
        List<Session> sessions = RealmManager.getTodaySessions(realm);
        String sessionsUids = "";

        // Puts a comma before every uuid but the first: sessions a and b give "a,b", and no
        // sessions give an empty string.
        for (Session session : sessions) {
            if (!sessionsUids.isEmpty()) {
                sessionsUids += ",";
            }
            sessionsUids += session.getUuid();
        }

        Map<String, Object> data = new HashMap<>();
        data.put("computed_value", skiLevel);
        data.put("sessions", sessionsUids);


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        getDatabase().child("users").child(userUid).child("analysis").child(sdf.format(new Date())).child("skilevel").setValue(data);

        // The Realm instance is closed only after the sessions have been read.
        RealmManager.closeRealmInstance(realm);
    }

    /**
     * Same shape as setAnalysisSkiMetric, written under fatigue, with the user's feedback stored
     * next to the computed index.
     */
    public static void setAnalysisFatigue(String userUid, float fatigueIndex, float feedback) {
        Realm realm = RealmManager.getRealmInstance();
        List<Session> sessions = RealmManager.getTodaySessions(realm);
        String sessionsUids = "";

        for (Session session : sessions) {
            if (!sessionsUids.isEmpty()) {
                sessionsUids += ",";
            }
            sessionsUids += session.getUuid();
        }

        Map<String, Object> data = new HashMap<>();
        data.put("computed_value", fatigueIndex);
        data.put("user_feedback", feedback);
        data.put("sessions", sessionsUids);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        getDatabase().child("users").child(userUid).child("analysis").child(sdf.format(new Date())).child("fatigue").setValue(data);

        RealmManager.closeRealmInstance(realm);
    }


    /**
     * Uploads the image to users/{uid}/{uid}{extension} in Storage, asks for its download URL,
     * sets that URL as the signed-in user's photo, and reports success with the remote Uri. A
     * failure at the upload or URL step reports false with the Exception.
     */
    public static void setUserAvatar(final String userUid, Uri localUri, final FirebaseManagerListener avatarUrlCompletion) {
        // For example, /images/photo.jpg gives the suffix .jpg and the object name uid.jpg.
        int dotOcc = localUri.getPath().lastIndexOf(".");
        // paths without an extension keep an empty suffix
        String imageFormat = dotOcc >= 0 ? localUri.getPath().substring(dotOcc) : "";

        FirebaseStorage storage = FirebaseStorage.getInstance();
        final StorageReference avatarRef = storage.getReference().child("users").child(userUid).child(userUid + imageFormat);

        UploadTask uploadTask = avatarRef.putFile(localUri);

        uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Log.d("UpSki_Cloud", "upload avatar success " + userUid);
                avatarRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri remoteUri) {
                        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                                .setPhotoUri(remoteUri)
                                .build();

                        FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();

                        // With no signed-in user, the profile is left unchanged and success is
                        // still reported; the profile update itself is not awaited.
                        if (fbUser != null) {
                            fbUser.updateProfile(profileUpdates);
                        }

                        avatarUrlCompletion.onFirebaseManagerResult(true, remoteUri);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        Log.e("UpSki_Cloud", "Update user profile after avatar upload fail " + userUid);
                        avatarUrlCompletion.onFirebaseManagerResult(false, exception);
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                Log.e("UpSki_Cloud", "upload avatar fail " + userUid);
                avatarUrlCompletion.onFirebaseManagerResult(false, exception);
            }
        });
    }

    public static void leaderboardsAngle(LeaderboardsListener listener) {
        leaderboards("ski_metrics/inclination_avg", listener);
    }

    public static void leaderboardsTurns(LeaderboardsListener listener) {
        leaderboards("ski_metrics/turns_num", listener);
    }

    public static void leaderboardsGForce(LeaderboardsListener listener) {
        leaderboards("ski_metrics/acceleration_avg", listener);
    }

    /**
     * Queries sessions ordered by the given ski_metrics child and keeps only values of at least 1.
     * The listener gets at most 50 sessions, best first, one per user, each with at least 10
     * turns. If the query returns nothing, the listener is never called; a cancelled query gives
     * it null.
     */
    private static void leaderboards(String orderBy, LeaderboardsListener listener) {
        getDatabase().child("sessions")
                .orderByChild(orderBy)
                .startAt(1.d)
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ArrayList<DataSnapshot> rawSessions = new ArrayList<>();

                    for (DataSnapshot sessionSnapshot : dataSnapshot.getChildren()) {
                        rawSessions.add(sessionSnapshot);
                    }

                    // Children arrive in ascending order of the ordering key, so reversing puts
                    // the highest values first, and the per-user check below keeps each user's
                    // best session.
                    Collections.reverse(rawSessions);

                    List<Session> topSessions = new ArrayList();
                    for (DataSnapshot rawSession : rawSessions) {
                        Session session = new Session(rawSession, null);

                        // For example, a session with 8 turns is skipped even when its metric
                        // value is the highest.
                        if (session.getSkiMetric().getTurnsNum() < 10) {
                            continue;
                        }

                        boolean isAlreadyPresentSessionOfUser = false;
                        for (Session sessionInList : topSessions) {
                            if (Objects.equals(sessionInList.getUserUid(), session.getUserUid())) {
                                isAlreadyPresentSessionOfUser = true;
                                break;
                            }
                        }

                        if (!isAlreadyPresentSessionOfUser) {
                            topSessions.add(session);
                        }

                        if (topSessions.size() >= 50) {
                            break;
                        }
                    }

                    listener.onReceive(topSessions);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                listener.onReceive(null);
            }
        });
    }

    public interface UserDataListener {
        void onReceive(String avatar, String name, long height, long weight, Date birthdate, String gender, String dataSkiLevel, String skiingFrequency, List<String> skisTypes, List<String> otherSports);
        void onReceiveFail(String error);
    }

    /**
     * data is the remote Uri on success and the Exception on failure.
     */
    public interface FirebaseManagerListener {
        void onFirebaseManagerResult(boolean success, Object data);
    }

    public interface LeaderboardsListener {
        void onReceive(List<Session> sessions);
    }
}
