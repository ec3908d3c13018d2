/*
 * Computes two scores for a skiing run from Realm-stored runs, points and turns: a fatigue level
 * and a ski level. The public fatigue method reads the signed-in user's profile through
 * FirebaseManager and turns the birth date into an age; in the callback it runs calcFatigue and
 * stores the result on the run. skiLevel calls calcSkiLevel synchronously and stores its result
 * the same way. Both calculations open a Realm instance, validate the target run, score the runs a
 * date-window query returns for that day, and close the instance before every return. Failures
 * come back as negative codes stored in place of a score, and scores that qualify are pushed to
 * listeners registered on the shared singleton.
 */
package net.bridevex.ski.managers.algorithm;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.model.Point;
import net.bridevex.ski.model.Run;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.model.Turn;
import net.bridevex.ski.utilities.Utils;

import org.joda.time.LocalDate;
import org.joda.time.Years;

public class AlgorithmManager {

    /**
     * Created lazily by sharedInstance. The private constructor leaves listeners null, so the list
     * exists only on the instance made there.
     */
    private static AlgorithmManager instance = null;
    /**
     * Receivers of fatigue and ski-level notifications. addListener and removeListener keep each
     * listener at most once, compared by equals.
     */
    private ArrayList<AlgorithmManagerInterface> listeners;

    // Error return values

    private static float RUN_TOO_SHORT_RETURNVALUE = (float) -2.0;
    /**
     * Codes returned instead of a score. skiLevel and fatigue store whatever comes back, so the
     * run's stored field can hold any of these negative values.
     */
    private static float NOT_ENOUGH_TURNS_RETURNVALUE = (float) -3.0;
    /**
     * Returned when local midnight of the run's start date equals the run's end time.
     */
    private static float ERROR_PARSING_DATE_RETURNVALUE = (float) -1.0;
    /**
     * Fatigue only: the day's query returned fewer than four runs.
     */
    private static float NOT_ENOUGH_RUNS_COMPUTED_RETURNVALUE = (float) -4.0;
    /**
     * Returned when too few runs pass the filters: fewer than four in calcFatigue, none at all in
     * calcSkiLevel.
     */
    private static float NOT_ENOUGH_VALID_RUNS_RETURNVALUE = (float) -5.0;
    /**
     * Ascending runs are not scored by either calculation.
     */
    private static float RUN_IS_ASCENDING_RETURNVALUE = (float) -6.0;
    /**
     * Fatigue only. It is checked after the length and turn tests, which take priority.
     */
    private static float TOTALDURATION_ZERO_RETURNVALUE = (float) -7.0;


    // Skilevel algorithm constants

    private static float MIN_RUN_DURATION = (float) (30*1000);  //Millisec
    /**
     * The 30 s minimum above is compared with active duration in milliseconds. This distance
     * minimum is compared in meters in calcFatigue, and as 0.2 in calcSkiLevel after that method
     * divides the run distance by 1000.
     */
    private static float MIN_RUN_DISTANCE = (float) 200;     //Meters
    /**
     * The turn minimum applies only to runs whose max speed exceeds the matching MIN_MAXSPEED_
     * constant. In calcSkiLevel it also decides whether turn autocorrelation is computed at all.
     */
    private static float MIN_RUN_TURNS = (float) 10;
    /**
     * A ski-level run faster than 30 km/h with fewer than 10 turns is rejected. A slower run
     * passes with any turn count.
     */
    private static float MIN_MAXSPEED_SKILEVEL = (float) 30; //Km/h
    /**
     * A session ski level is derived only when more than two run levels were computed, i.e. three
     * or more.
     */
    private static float MIN_RUNS_FOR_SKILEVEL = (float) 2.0;

    /**
     * The angle and G-force thresholds map a turn value onto 0..10: a value equal to the threshold
     * scores 10 and higher values are capped at 10. For example, a max angle of 60 scores 60*10/80
     * = 7.5.
     */
    private static float MAX_ANGLE_THRESOLD = (float) 80; //Degrees
    private static float MAX_GFORCE_THRESOLD = (float) 5;
    private static float AVG_ANGLE_THRESOLD = (float) 55; //Degrees
    private static float AVG_GFORCE_THRESOLD = (float) 3;

    /**
     * A run goes to the easy-level formula when its max speed is below this and its slope value is
     * below MAXSLOPEDEGREES_EASYLEVELS. In that formula each input is divided by its constant /
     * 2.5, so an input equal to its constant scores 2.5.
     */
    private static float MAXSPEED_EASYLEVELS = (float) 25; //Km/h
    /**
     * Turns per minute. At or above this, intensity carries half of the easy-level weight instead
     * of a third.
     */
    private static float MAXINTENSITY_EASYLEVELS = (float) 10;
    private static float MAXSLOPEDEGREES_EASYLEVELS = (float) 25; //degrees

    /**
     * Largest allowed gap between the mean and the median of the day's run levels. A wider gap
     * means a skewed day, and no session level is derived or announced.
     */
    private static float SKILEVEL_AVG_MEDIAN_MAXDISTANCE = (float) 0.8;

    // Fatigue algorithm constants
    private static float MIN_MAXSPEED_FATIGUE = (float) 20;     //km/h
    /**
     * Fatigue listeners are notified only above this. The fatigue value is returned and stored
     * either way.
     */
    private static float FATIGUE_THRESOLD = (float) 5.3;        // fatigue level threshold for showing pop up


    /**
     * Per-direction turn statistics for one run, built only by getTurnDataForRun. It holds the raw
     * sequences in query order (used for autocorrelation), their means and maxima, and a coverage
     * flag.
     */
    private class RightLeft {
        public ArrayList<Double> rightDurationValues;
        public ArrayList<Double> leftDurationValues;
        public Double avgRightDurationValue, maxRightDurationValue, avgLeftDurationValue, maxLeftDurationValue;

        public ArrayList<Double> rightAngleValues;
        public ArrayList<Double> leftAngleValues;
        public Double avgRightAngleValue, maxRightAngleValue, avgLeftAngleValue, maxLeftAngleValue;

        public ArrayList<Double> rightGForceValues;
        public ArrayList<Double> leftGForceValues;
        public Double avgRightGForceValue, maxRightGForceValue, avgLeftGForceValue, maxLeftGForceValue;

        /**
         * Set from a 70% id-coverage test. calcSkiLevel picks its formula from its own 60% test on
         * a different turn query.
         */
        public Boolean enoughTurnsReceived;


        /**
         * Stores the given references as they are; the lists are assigned, not copied.
         */
        public RightLeft(ArrayList<Double> rightDurationValues, ArrayList<Double> leftDurationValues,
                         Double avgRightDurationValue, Double maxRightDurationValue,
                         Double avgLeftDurationValue, Double maxLeftDurationValue,
                         ArrayList<Double> rightAngleValues, ArrayList<Double> leftAngleValues,
                         Double avgRightAngleValue, Double maxRightAngleValue,
                         Double avgLeftAngleValue, Double maxLeftAngleValue,
                         ArrayList<Double> rightGForceValues, ArrayList<Double> leftGForceValues,
                         Double avgRightGForceValue, Double maxRightGForceValue,
                         Double avgLeftGForceValue, Double maxLeftGForceValue, Boolean enoughTurnsReceived) {

            this.rightDurationValues = rightDurationValues;
            this.leftDurationValues = leftDurationValues;
            this.avgRightDurationValue = avgRightDurationValue;
            this.maxRightDurationValue = maxRightDurationValue;
            this.avgLeftDurationValue = avgLeftDurationValue;
            this.maxLeftDurationValue = maxLeftDurationValue;

            this.rightAngleValues = rightAngleValues;
            this.leftAngleValues = leftAngleValues;
            this.avgRightAngleValue = avgRightAngleValue;
            this.maxRightAngleValue = maxRightAngleValue;
            this.avgLeftAngleValue = avgLeftAngleValue;
            this.maxLeftAngleValue = maxLeftAngleValue;

            this.rightGForceValues = rightGForceValues;
            this.leftGForceValues = leftGForceValues;
            this.avgRightGForceValue = avgRightGForceValue;
            this.maxRightGForceValue = maxRightGForceValue;
            this.avgLeftGForceValue = avgLeftGForceValue;
            this.maxLeftGForceValue = maxLeftGForceValue;

            this.enoughTurnsReceived = enoughTurnsReceived;
        }


    }



    /**
     * Creates the instance and its empty listener list on the first call. Later calls return the
     * same object.
     */
    public static AlgorithmManager sharedInstance() {
        if (instance == null) {
            instance = new AlgorithmManager();
            instance.listeners = new ArrayList<>();
        }
        return instance;
    }

    private AlgorithmManager() {}


    /**
     * A listener already present (by equals) is ignored, so one listener is not notified twice for
     * the same event.
     */
    public void addListener(AlgorithmManagerInterface listener) {
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes the listener if present; unknown listeners are ignored.
     */
    public void removeListener(AlgorithmManagerInterface listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }


    /**
     * Turns with direction 2 go to the right lists and direction 1 to the left lists. Turns with
     * any other direction are left out of the statistics but still count toward the id range and
     * the result size used for coverage.
     */
    private RightLeft getTurnDataForRun(RealmResults<Turn> turnsResult) {

        /*
        Extract single turns values from the Realm being given in the result and calculates the average and max for right turns
        and left turns
        Result is stored in an instance of RightLeft class which is returned
         */


        ArrayList<Double> rightTurnsDuration = new ArrayList<Double>();
        ArrayList<Double> leftTurnsDuration = new ArrayList<Double>();

        ArrayList<Double> rightTurnsAngle = new ArrayList<Double>();
        ArrayList<Double> leftTurnsAngle = new ArrayList<Double>();

        ArrayList<Double> rightTurnsForce = new ArrayList<Double>();
        ArrayList<Double> leftTurnsForce = new ArrayList<Double>();

        double rightTurnsAvgDuration = 0;
        double rightTurnsMaxDuration = 0;
        double rightTurnsAvgAngle = 0;
        double rightTurnsMaxAngle = 0;
        double rightTurnsAvgGForce = 0;
        double rightTurnsMaxGForce = 0;
        double leftTurnsAvgDuration = 0;
        double leftTurnsMaxDuration = 0;
        double leftTurnsAvgAngle = 0;
        double leftTurnsMaxAngle = 0;
        double leftTurnsAvgGForce = 0;
        double leftTurnsMaxGForce = 0;

        Boolean enoughTurnsReceived;
        // Sentinel above any expected id, so the first turn replaces it. With no turns at all the
        // span stays 0 - 999999 + 1, a negative number, and the coverage test below yields true.
        int currentLowestTurnId = 999999;   //Low enough value
        int currentHighestTurnId = 0;


        // Note: shouldn't be the same turn both in the right and left array

        for (Turn turn : turnsResult) {
            // The id range covers all turns, regardless of direction.
            currentLowestTurnId = Math.min((int) turn.getId(), currentLowestTurnId);
            currentHighestTurnId = Math.max((int) turn.getId(), currentHighestTurnId);
            if (turn.getTurnDirection() == 2) {   //Right turn
                rightTurnsDuration.add((double) turn.getDuration());
                rightTurnsAngle.add(turn.getMaxInclination());
                rightTurnsForce.add(turn.getMaxGforce());
                // The Avg variables hold running sums until they are divided below. Each max
                // starts at 0, so a side's maximum is never below 0.
                rightTurnsAvgDuration += turn.getDuration();
                rightTurnsMaxDuration = Math.max(turn.getDuration(), rightTurnsMaxDuration);
                rightTurnsAvgAngle += turn.getMaxInclination();
                rightTurnsMaxAngle = Math.max(turn.getMaxInclination(), rightTurnsMaxAngle);
                rightTurnsAvgGForce += turn.getMaxGforce();
                rightTurnsMaxGForce = Math.max(turn.getMaxGforce(), rightTurnsMaxGForce);
            }
            else if (turn.getTurnDirection() == 1) {   //Left turn
                leftTurnsDuration.add((double) turn.getDuration());
                leftTurnsAngle.add(turn.getMaxInclination());
                leftTurnsForce.add(turn.getMaxGforce());
                leftTurnsAvgDuration += turn.getDuration();
                leftTurnsMaxDuration = Math.max(turn.getDuration(), leftTurnsMaxDuration);
                leftTurnsAvgAngle += turn.getMaxInclination();
                leftTurnsMaxAngle = Math.max(turn.getMaxInclination(), leftTurnsMaxAngle);
                leftTurnsAvgGForce += turn.getMaxGforce();
                leftTurnsMaxGForce = Math.max(turn.getMaxGforce(), leftTurnsMaxGForce);
            }
        }

        // Coverage test: more than 70% of the ids in the observed range must be present. For
        // example, ids 10..29 span 20, so at least 15 turns are needed.
        if (turnsResult.size() > (currentHighestTurnId - currentLowestTurnId + 1) * 0.7) {
            enoughTurnsReceived = true;
        }
        else {
            enoughTurnsReceived = false;
        }

        // Divides only when the side has turns, which avoids division by zero. A side with no
        // turns keeps averages and maxima of 0.
        if (rightTurnsDuration.size() >= 1 && rightTurnsAngle.size()>= 1
                && rightTurnsForce.size() >= 1) {
            rightTurnsAvgDuration = rightTurnsAvgDuration/rightTurnsDuration.size();
            rightTurnsAvgAngle = rightTurnsAvgAngle/rightTurnsAngle.size();
            rightTurnsAvgGForce = rightTurnsAvgGForce/rightTurnsForce.size();
        }


        if (leftTurnsDuration.size() >= 1 && leftTurnsAngle.size() >= 1
                && leftTurnsForce.size() >= 1 ) {
            leftTurnsAvgDuration = leftTurnsAvgDuration/leftTurnsDuration.size();
            leftTurnsAvgAngle = leftTurnsAvgAngle/leftTurnsAngle.size();
            leftTurnsAvgGForce = leftTurnsAvgGForce/leftTurnsForce.size();
        }


        // The argument order must match the constructor: durations, then angles, then G-forces.
        // Each group is right list, left list, right avg, right max, left avg, left max.
        return new RightLeft(rightTurnsDuration, leftTurnsDuration, rightTurnsAvgDuration, rightTurnsMaxDuration, leftTurnsAvgDuration,
                leftTurnsMaxDuration, rightTurnsAngle, leftTurnsAngle, rightTurnsAvgAngle, rightTurnsMaxAngle,
                leftTurnsAvgAngle, leftTurnsMaxAngle, rightTurnsForce, leftTurnsForce, rightTurnsAvgGForce, rightTurnsMaxGForce,
                leftTurnsAvgGForce, leftTurnsMaxGForce, enoughTurnsReceived);
    }



    // Needs a sessionUuid, and a runUuid
    public void fatigue(final String sessionUuid, final String runUuid) {

        // Asynchronous: the fatigue score is computed and stored only when the profile arrives,
        // and fatigue returns before that happens.
        FirebaseManager.UserDataListener listener = new FirebaseManager.UserDataListener() {

            @Override
            public void onReceive(String name, String surname, long height, long weight, Date dateOfBirth, String sex,
                                  String email, String urlToProfilePhoto, List<String> interests, List<String> skills) {

                // Age is the number of whole years between the birth date and today, computed with
                // Joda-Time.
                LocalDate birthdate = new LocalDate(dateOfBirth);
                LocalDate now = new LocalDate(new Date());
                Years years = Years.yearsBetween(birthdate, now);
                Log.d("UpSki_AlgorithmManager", "height: " + height + " weight " + weight + " years " + years.getYears() + " gender " + sex);

                // The profile values only scale the result inside calcFatigue. A zero or negative
                // height, weight or age leaves both factors at 1.
                float fatigueReturnValue = calcFatigue(sessionUuid, runUuid, height, weight, years.getYears(), sex);
                Log.d("UpSki_AlgorithmManager", "Fatigue algo returned " + fatigueReturnValue);
                // The return value is stored even when it is a negative error code.
                RealmManager.runSetFatigue(runUuid, fatigueReturnValue);

            }
            // On failure nothing is computed or stored for the run.
            @Override
            public void onReceiveFail(String message) {
            }
        };
        // The current user's uid selects the profile to read, so a user has to be signed in before
        // this call.
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseManager.getUserDataFromFirebase(mAuth.getCurrentUser().getUid(), listener);

    }


    /**
     * Builds a fatigue level from two parts. Day-wide load covers run count, distance, time on
     * snow, recovery gap, descent and altitude. Current-run strain covers max speed, slope,
     * intensity and the change in intensity. The weighted sum is then scaled by age and BMI
     * factors. The query must return at least four runs for the day, and at least four of them
     * must pass the filters.
     */
    private float calcFatigue(String sessionUuid, String runUuid, long heightCm, long weightKg, int age, String sex) {

        // Holds at most the one level computed in this call.
        final ArrayList<Float> fatigueLevels = new ArrayList<Float>();

        // Neutral factors of 1 are kept when any profile value is missing or not positive.
        float ageFactor = 1;
        float bmiFactor = 1;
        // Example: 170 cm and 86.7 kg give a BMI of 86.7 / (1.7*1.7) = 30. For a 40-year-old man
        // the reference is 28, so bmiFactor = (30-28)/10 + 1 = 1.2. A BMI at or below the
        // reference keeps the factor at 1.
        if (age > 0 && heightCm > 0 && weightKg > 0) {

            //Calculate the age factor
            if (age < 18) {
                // Under 18 the factor rises from 0.7 at age 0 toward 0.85. At 10 it is 10*0.15/18
                // + 0.7 ≈ 0.78.
                ageFactor = age * 0.15f / 18.0f + 0.7f;
            } else {
                // From 18 it grows linearly by 0.45 over 62 years: 0.85 at 18 and 1.3 at 80, and
                // it keeps rising past 80.
                ageFactor = (age - 18) * 0.45f / 62.0f + 0.85f;
            }

            //Calculate the BMI (weight [kg] / height * height [m])

            float bmi = ((float) weightKg) / (((float) heightCm / 100) * ((float) heightCm / 100));

            //Calculate the BMI factor (based on international BMI divergence for each sex and age)
            float averageBMI = (float) 25; //international rule-of-thumb, but actually varies with gender and age
            // Female reference BMI by age: up to 24 → 24, 25–34 → 25, 35–44 → 26, 45–54 → 27,
            // 55–64 → 28, over 64 → 30. Any sex value other than "F" or "M" keeps the reference of
            // 25.
            if (sex.equals("F")) {

                if (age > 34) {

                    if (age > 44) {

                        if (age > 54) {

                            if (age > 64)
                                averageBMI = 30;
                            else
                                averageBMI = 28;

                        } else
                            averageBMI = 27;

                    } else
                        averageBMI = 26;

                } else if (age > 24)
                    averageBMI = 25;
                else
                    averageBMI = 24;

            } else if (sex.equals("M")) {

                // Male reference BMI by age: 19–24 → 26, 25–34 → 27, 35–54 → 28, 55–64 → 29, over
                // 64 → 30. Ages 18 and under keep the default of 25.
                if (age > 18) {

                    if (age > 24) {

                        if (age > 34) {

                            if (age > 54) {

                                if (age > 64)
                                    averageBMI = 30;
                                else
                                    averageBMI = 29;

                            } else
                                averageBMI = 28;

                        } else
                            averageBMI = 27;

                    } else
                        averageBMI = 26;

                }
            }

            //Above the average bmi, the bmiFactor grows by 0.1 for each BMI point
            if (bmi <= averageBMI)
                bmiFactor = 1;
            else
                bmiFactor = (bmi - averageBMI) / 10.0f + 1;
        }


        //Ask Realm for the run

        Realm realm = RealmManager.getRealmInstance();
        // The run is read from the same Realm instance that each return path below closes. All
        // Realm-backed reads happen before that close.
        Run lastRun = RealmManager.getRun(realm, runUuid);

        if (lastRun.isAscending()) {

            RealmManager.closeRealmInstance(realm);
            return RUN_IS_ASCENDING_RETURNVALUE;

        } else { //Run is descending

            //Return an error code if the run took less than MIN_RUN_DURATION or less than MIN_RUN_DISTANCE,
            //if maxSpeed > MIN_MAXSPEED_FATIGUE and numTurns < MIN_RUN_TURNS,
            //or if the start of the day can't be told apart from the end of the run

            Calendar cal = Calendar.getInstance();
            // Start of day is local midnight (default time zone) of the run's start date. The
            // day's runs are queried from then until this run's end.
            cal.setTimeInMillis(lastRun.getDate());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long startOfDay = cal.getTimeInMillis();

            long startTimeLastRun = lastRun.getDate();
            long endTimeLastRun = startTimeLastRun + lastRun.getTotalDuration();

            // The two are equal only when the run ends exactly at that midnight, e.g. a run
            // starting at 00:00:00.000 with a total duration of 0, which leaves a zero-length
            // query window.
            if (startOfDay == endTimeLastRun) {
                RealmManager.closeRealmInstance(realm);
                return ERROR_PARSING_DATE_RETURNVALUE;
            }


            // Active duration is in milliseconds, so the limit is 30 s. Distance is compared in
            // meters against 200.
            if (lastRun.getActiveDuration() < MIN_RUN_DURATION || lastRun.getSkiMetric().getDistance() < MIN_RUN_DISTANCE) {

                RealmManager.closeRealmInstance(realm);
                return RUN_TOO_SHORT_RETURNVALUE; //This errorCode means: run was too short

            } else if (lastRun.getSkiMetric().getSpeedMax() > MIN_MAXSPEED_FATIGUE && lastRun.getSkiMetric().getTurnsNum() < MIN_RUN_TURNS) {

                // Runs faster than 20 km/h with fewer than 10 turns are rejected; slower runs pass
                // with any turn count.
                RealmManager.closeRealmInstance(realm);
                return NOT_ENOUGH_TURNS_RETURNVALUE;
            } else if (lastRun.getTotalDuration() <= 0) {

                RealmManager.closeRealmInstance(realm);
                return TOTALDURATION_ZERO_RETURNVALUE;

            } else { //Run is long enough, and there were enough turns taken

                // The order of this list decides which run counts as the first of the day, and
                // which valid runs count as the last and the previous one below.
                ArrayList<Run> allRuns = RealmManager.getRunsDescendingBetweenDates(realm, startOfDay, endTimeLastRun);

                //Points of the valid runs having at least 1 point
                ArrayList<RealmResults> allValidRunPoints = new ArrayList<>();
                // One turns-per-minute value per valid run, in the same order as allValidRuns. The
                // last entry is treated as the current run.
                ArrayList<Float> actualRunsIntensity = new ArrayList<>();

                Log.d("UpSki_AlgorithmManager", "Run number of the day: " + allRuns.size());

                // At least four runs of the day are required before any filtering.
                if (allRuns.size() > 3) {


                    ArrayList<Run> allValidRuns = new ArrayList<>();

                    int actualRunsComputed = 0;

                    float totalKm = 0;
                    float totalDescent = 0;

                    // Each run goes through the same tests applied to the current run above, and
                    // it must also have at least one point. Only runs that pass add to the
                    // counters and lists.
                    for (Run aRunOfTheDay : allRuns) {
                        Log.d("UpSki_AlgorithmManager", "get run " + aRunOfTheDay.getUuid().substring(0, 8) + " of session " + aRunOfTheDay.getSessionUuid().substring(0, 8) + " start date " + new Date(aRunOfTheDay.getDate()));
                        if (aRunOfTheDay.getActiveDuration() < MIN_RUN_DURATION
                                || aRunOfTheDay.getSkiMetric().getDistance() < MIN_RUN_DISTANCE
                                || aRunOfTheDay.getSkiMetric().getSpeedMax() > MIN_MAXSPEED_FATIGUE && aRunOfTheDay.getSkiMetric().getTurnsNum() < MIN_RUN_TURNS
                                || aRunOfTheDay.getTotalDuration() <= 0) {

                            //Do nothing...
                        } else {
                            //Append the run values used to this one
                            RealmResults<Point> pointsResult = RealmManager.getPointsForRun(realm, aRunOfTheDay.getUuid());

                            // Runs without points are dropped here, so they don't count toward the
                            // four-run minimum.
                            if (pointsResult.size() >= 1) {

                                actualRunsComputed++;
                                allValidRuns.add(aRunOfTheDay);
                                allValidRunPoints.add(pointsResult);
                                // Intensity is turns per active minute: 30 turns in 300000 ms give
                                // 30 / 5 = 6 turns/min. Total duration is used only when active
                                // duration is not positive.
                                int actualRunTurns = (int) aRunOfTheDay.getSkiMetric().getTurnsNum();
                                long duration = aRunOfTheDay.getActiveDuration();
                                Log.d("UpSki_AlgorithmManager", "points " + pointsResult.size());
                                //Calculate the run intensity and add it to actualRunsIntensity
                                if (aRunOfTheDay.getActiveDuration() > 0)
                                    actualRunsIntensity.add(actualRunTurns / (aRunOfTheDay.getActiveDuration() / 60000.0f));
                                else
                                    actualRunsIntensity.add(actualRunTurns / (aRunOfTheDay.getTotalDuration() / 60000.0f));

                                //Calculate the km skied
                                totalKm += Utils.calcDistanceForRun(aRunOfTheDay.getUuid()) / 1000.0f;

                                //Calculate the descent
                                totalDescent += (float) Utils.calcDescentFromRun(aRunOfTheDay.getUuid());
                            }

                        }
                    }

                    // Four or more valid runs guarantee at least four intensity entries, which the
                    // three-run average below needs.
                    if (actualRunsComputed > 3) {

                        //Number of runs
                        // 4 runs    -> value== 2.00
                        // 5 runs    -> value== 2.50
                        // 6 runs    -> value== 3.00
                        // 7 runs    -> value== 3.50
                        // 8 runs    -> value== 4.00

                        float numberOfRuns_value10_20 = actualRunsComputed/2f;

                        //The quantity of km skied during the day
                        // 10 km     -> value== 4.00
                        // 15 km     -> value== 6.00
                        // 20 km     -> value== 8.00
                        // 25 km     -> value== 10.00

                        float Km_value10 = totalKm / 2.5f;
                        Log.d("UpSki_AlgorithmManager", "Km_value10: " + Float.toString(Km_value10));

                        //The time from the beginning of the day, or the total hours of snow-presence
                        // 1 h       -> value== 1.67
                        // 2 h       -> value== 3.33
                        // 3 h       -> value== 5.00
                        // 4 h       -> value== 6.67
                        // 6 h       -> value== 10.00

                        long firstRunStartingTime = allRuns.get(0).getDate();

                        // Hours from the first listed run's start to this run's end, scaled so
                        // that 6 h scores 10. For example, 2 h 30 min gives 2.5*10/6 ≈ 4.17.
                        float TimeFromStart_value = (endTimeLastRun - firstRunStartingTime) / 3600000.0f * 10 / 6;
                        Log.d("UpSki_AlgorithmManager", "TimeFromStart_value: " + Float.toString(TimeFromStart_value));

                        //Recovery time between the last run and the previous one
                        // 5 min     -> value== 0.10
                        // 180 min   -> value== 4.00

                        double Gap_value;
                        float gapMinutes;
                        // The gap runs from the end of the previous valid run (start + active
                        // duration) to the start of the last valid run, in list order.
                        if (allValidRuns.size() > 1) {
                            //Calculate gap in minutes
                            gapMinutes = (allValidRuns.get(allValidRuns.size() - 1).getDate() - (allValidRuns.get(allValidRuns.size() - 2).getDate() + allValidRuns.get(allValidRuns.size() - 2).getActiveDuration())) / 60000.0f;
                        } else {
                            //Gap set to 0
                            gapMinutes = 0;
                        }
                        // A linear map through (5 min, 0.1) and (180 min, 4.0): 60 min gives
                        // 55*3.9/175 + 0.1 ≈ 1.33. The value is subtracted from the first part, so
                        // a longer rest lowers fatigue. Gaps under about 0.5 min give a negative
                        // value and raise it.
                        Gap_value = (gapMinutes - 5) * 3.90 / 175 + 0.1;
                        Log.d("UpSki_AlgorithmManager", "Gap_value: " + Double.toString(Gap_value));

                        //Total vertical descent performed during the day
                        // 1.000 m   -> value== 2.00
                        // 3.000 m   -> value== 6.00
                        // 5.000 m   -> value== 10.00

                        float Descent_value = totalDescent * 10 / 5000;
                        Log.d("UpSki_AlgorithmManager", "Descent_value: " + Double.toString(Descent_value));


                        //Middle altitude of skied slopes
                        // 2.000 m   -> value== 3.33
                        // 3.000 m   -> value== 6.67
                        // 3.200 m   -> value== 7.33

                        double totAvgAltitude = 0;
                        // Only runs with at least five points contribute an altitude. Each one
                        // contributes the midpoint of its highest and lowest point.
                        int validPointsComputed = 0;
                        for (RealmResults runPointsResult : allValidRunPoints) {
                            if (runPointsResult.size() >= 5) {

                                validPointsComputed++;
                                double runMax = 0;
                                // The starting bounds 0 and 100000 are replaced by the first
                                // point's altitude as long as altitudes fall between them.
                                double runMin = 100000;
                                for (Object aPoint : runPointsResult) {
                                    runMax = Math.max(runMax, ((Point) aPoint).getAltitude());
                                    runMin = Math.min(runMin, ((Point) aPoint).getAltitude());
                                }
                                // Example: a run from 2400 m down to 1800 m contributes 2100.
                                totAvgAltitude += (runMax + runMin) / 2;

                            }
                        }

                        float Altitude_value;
                        // An average altitude below 1000 m scores 0. An average of 2000 m gives
                        // (2000 - 1000) / 300 ≈ 3.33.
                        if (validPointsComputed > 0 && totAvgAltitude / validPointsComputed >= 1000) {
                            Altitude_value = ((float) (totAvgAltitude / validPointsComputed) - 1000) / 300f;
                        } else {
                            Altitude_value = 0;
                        }


                        Log.d("UpSki_AlgorithmManager", "Altitude_value: " + Double.toString(Altitude_value));

                        //Run Intensity (approximation)
                        // 2.0 turns/min -> value== 0.33
                        // 4.0 turns/min -> value== 0.67
                        // 6.0 turns/min -> value== 1.00
                        //10.0 turns/min -> value== 1.67

                        float lastRunIntensity = actualRunsIntensity.get(actualRunsIntensity.size() - 1);
                        // Mean intensity of the three valid runs before the last one. With exactly
                        // four valid runs, these are the first three.
                        float avgPreviousRunsIntensity = (float) ((actualRunsIntensity.get(actualRunsIntensity.size() - 2) + actualRunsIntensity.get(actualRunsIntensity.size() - 3) + actualRunsIntensity.get(actualRunsIntensity.size() - 4)) / 3.0);

                        // Scaled so that 6 turns/min scores 1. The cap of 10 is reached at 60
                        // turns/min.
                        float RunIntensity_value = Math.min(10, (lastRunIntensity / 6));
                        Log.d("UpSki_AlgorithmManager", "RunIntensity_value: " + RunIntensity_value);

                        //Irregularity of the current intensity (approximation) agains past runs' intensity
                        // delta <0%       -> value== |delta| / 20
                        // delta 0%..20%   -> value== (delta - 20) / 10
                        // delta >20%      -> value== 0.00

                        float Irregularity_value;
                        // The default of 100% applies when the previous average is not positive.
                        // It falls in the over-20% band and scores 0.
                        float delta = 100;
                        if (avgPreviousRunsIntensity > 0)
                            delta = (lastRunIntensity - avgPreviousRunsIntensity) * 100 / avgPreviousRunsIntensity;

                        // Example with a previous average of 5: a last run of 4 gives delta -20%
                        // and a value of 1.0. A last run of 5.5 gives 10% and -1.0, which lowers
                        // the second part. A last run of 6.5 gives 30% and 0.
                        if (delta < 0)
                            Irregularity_value = Math.abs(delta) / 20;
                        else if (delta > 20)
                            Irregularity_value = 0;
                        else
                            Irregularity_value = (delta - 20) / 10;

                        Log.d("UpSki_AlgorithmManager", "Irregularity_value: " + Irregularity_value);

                        //Current run slope value: atan(max slope % / 100) * 100 / 6, at most 10

                        float[] return_sas = Utils.calcSlopeSpeedAvgMax(RealmManager.getPointsForRun(realm, lastRun.getUuid()), false);
                        // Index 1 is read as a slope in percent. For 30%, atan(0.3)*100 ≈ 29.1,
                        // and dividing by 6 gives ≈ 4.86, capped at 10.
                        double slope_deg = Math.atan(return_sas[1] / 100) * 100;
                        float slope_deg_value = Math.min(((float) slope_deg / 6), 10);

                        //Current run MAX speed (approximation)
                        // 55 km/h   -> value== 5.50

                        float MaxSpeed_value = return_sas[3] / 10;

                        // Day load is the mean of five scores minus the gap value. Example: 4 runs
                        // (2.0), 10 km (4.0), 3 h (5.0), 3000 m (6.0) and 2000 m (3.33) give
                        // 20.33/5 ≈ 4.07. A 60-minute gap (1.33) leaves ≈ 2.74.
                        double fatigueFirstPart = (numberOfRuns_value10_20 + Km_value10 + TimeFromStart_value + Descent_value + Altitude_value) / 5 - Gap_value;
                        Log.d("UpSki_AlgorithmManager", "fatigueFirstPart: " + Double.toString(fatigueFirstPart));

                        // Current-run strain is the mean of the speed, slope and intensity scores
                        // plus the irregularity value. Example: 5.5, 4.86 and 1.0 average ≈ 3.79,
                        // and adding an irregularity of 1.0 gives ≈ 4.79.
                        float fatigueSecondPart = ((MaxSpeed_value + slope_deg_value + RunIntensity_value) / 3) + Irregularity_value;
                        Log.d("UpSki_AlgorithmManager", "fatigueSecondPart: " + Double.toString(fatigueSecondPart));

                        // The two parts are weighted 60/40 and scaled by the profile factors. With
                        // both factors at 1, (2.74*6 + 4.79*4)/10 ≈ 3.56, which is below the 5.3
                        // notification threshold.
                        float fatigueLevel = (float) ((ageFactor * bmiFactor * (fatigueFirstPart * 6 + fatigueSecondPart * 4)) / 10);
                        fatigueLevels.add(fatigueLevel);
                        Log.d("UpSki_AlgorithmManager", "Fatigue level : " + fatigueLevel);

                        // Listeners receive the level synchronously on this thread, each
                        // registered listener once.
                        if (fatigueLevel > FATIGUE_THRESOLD && !fatigueLevels.isEmpty()) {
                            if (listeners != null) {
                                for (AlgorithmManagerInterface listener : listeners) {
                                    Log.d("UpSki_AlgorithmManager", "SHOW FATIGUE POP UP!");
                                    listener.algorithmManagerFatigueDetected(fatigueLevel);
                                }
                            }
                        }

                        RealmManager.closeRealmInstance(realm);
                        return fatigueLevel;

                    } else {

                        RealmManager.closeRealmInstance(realm);
                        return NOT_ENOUGH_VALID_RUNS_RETURNVALUE; //This errorCode means: not enough valid runs found
                    }

                } else {

                    RealmManager.closeRealmInstance(realm);
                    return NOT_ENOUGH_RUNS_COMPUTED_RETURNVALUE; //This errorCode means: not enough runs in the day
                }

            }

        }

    }

    // Needs a sessionUuid, and a runUuid

    public void skiLevel(final String sessionUuid, final String runUuid) {


        // Runs synchronously on the caller's thread, including all Realm queries.
        float skiLevelReturnValue = calcSkiLevel(sessionUuid, runUuid);

        Log.d("UpSki_AlgorithmManager", "Skilevel algo returned " + skiLevelReturnValue);
        // Stores the returned value, which may be a negative error code or the level of the last
        // valid run of the day.
        RealmManager.runSetSkiLevel(runUuid, skiLevelReturnValue);

    }

    /**
     * Scores each valid run the day's query returns. Slow, gentle runs use an easy formula. Other
     * runs use a weighted mix of turn-sequence regularity, turn angle and G-force, turn sizes,
     * intensity, speed and slope. Scores are kept both in query order and in sorted order. When
     * enough runs agree, a whole-number session level is derived from them. The score of the last
     * valid run is returned.
     */
    private float calcSkiLevel(String sessionUuid, String runUuid) {

        //Ask Realm for the run

        Realm realm = RealmManager.getRealmInstance();
        Run lastRun = RealmManager.getRun(realm, runUuid);

        if (lastRun.isAscending()) {

            RealmManager.closeRealmInstance(realm);
            return RUN_IS_ASCENDING_RETURNVALUE;

        } else { //Run is descending

            //Return an error code if the run took less than MIN_RUN_DURATION or MIN_RUN_DISTANCE,
            //if maxSpeed > MIN_MAXSPEED_SKILEVEL and numTurns < MIN_RUN_TURNS,
            //or if the start of the day can't be told apart from the end of the run
            Calendar cal = Calendar.getInstance();
            // Same local-midnight query window as in calcFatigue.
            cal.setTimeInMillis(lastRun.getDate());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long startOfDay = cal.getTimeInMillis();
            long startTimeLastRun = lastRun.getDate();
            long endTimeLastRun = startTimeLastRun + lastRun.getTotalDuration();
            if (startOfDay == endTimeLastRun) {
                RealmManager.closeRealmInstance(realm);
                return ERROR_PARSING_DATE_RETURNVALUE;
            }

            // Unlike calcFatigue, these checks do not reject a zero total duration, and the turn
            // rule uses the 30 km/h threshold.
            if (lastRun.getActiveDuration() < MIN_RUN_DURATION || lastRun.getSkiMetric().getDistance() < MIN_RUN_DISTANCE) {

                RealmManager.closeRealmInstance(realm);
                return RUN_TOO_SHORT_RETURNVALUE; //This errorCode means: run was too short

            } else if (lastRun.getSkiMetric().getSpeedMax() > MIN_MAXSPEED_SKILEVEL && lastRun.getSkiMetric().getTurnsNum() < MIN_RUN_TURNS) {

                RealmManager.closeRealmInstance(realm);
                return NOT_ENOUGH_TURNS_RETURNVALUE;
            } else { //Run is long enough, and there were enough turns taken
                //Calculate the skiLevel and return it

                ArrayList<Run> allRuns = RealmManager.getRunsDescendingBetweenDates(realm, startOfDay, endTimeLastRun);
                // Run levels in the order the runs were scored. The last entry is the return
                // value.
                ArrayList<Float> actualRunsSkillevel = new ArrayList<Float>();
                // The same levels kept in ascending order by insertion, used for the median and
                // the two highest values.
                ArrayList<Float> orderedSkilevels = new ArrayList<Float>();

                Log.d("UpSki_AlgorithmManager", "Run number of the day: " + allRuns.size() + " and current turn number of the run is: " + lastRun.getSkiMetric().getTurnsNum());

                float run_skilevel = 0;
                float totSkilevel = 0;

                for (Run aRunOfTheDay : allRuns) {

                    // The two turn queries differ only by the boolean flag. The flagged set feeds
                    // intensity and the turn statistics; the unflagged set is used only for the
                    // id-coverage test.
                    RealmResults<Point> pointsResult = RealmManager.getPointsForRun(realm, aRunOfTheDay.getUuid());
                    RealmResults<Turn> turnsResult = RealmManager.getTurnsForRun(realm, aRunOfTheDay.getUuid(), true);

                    // Runs without points are skipped entirely, before the validity filter below.
                    if(pointsResult.size() >= 1) {
                        RealmResults<Turn> allTurnsResult = RealmManager.getTurnsForRun(realm, aRunOfTheDay.getUuid(), false);

                        //Checks if enough turns has been done during the run
                        int currentLowestTurnId = 4096;
                        // The lowest id starts at 4096 and the highest at 0, so the first turn
                        // sets both when its id falls in that range.
                        int currentHighestTurnId = 0;
                        for (Turn turn : allTurnsResult) {
                            currentHighestTurnId = Math.max((int) turn.getId(), currentHighestTurnId);
                            currentLowestTurnId = Math.min((int) turn.getId(), currentLowestTurnId);
                        }

                        Log.d("UpSki_AlgorithmManager", "Min turn id received for the run: " + currentLowestTurnId);
                        Log.d("UpSki_AlgorithmManager", "Max turn id received for the run: " + currentHighestTurnId);

                        Boolean enoughTurnsReceived;

                        // More than 60% of the ids in the observed range must be present: ids
                        // 1..50 need at least 31 turns. With no turns the span is 0 - 4096 + 1,
                        // which is negative, so the test yields true. The flag picks between the
                        // two level formulas below.
                        if (allTurnsResult.size() > (currentHighestTurnId - currentLowestTurnId + 1) * 0.6) {
                            enoughTurnsReceived = true;
                        }
                        else {
                            enoughTurnsReceived = false;
                        }

                        Log.d("UpSki_AlgorithmManager", "Debug check: number of turns received for this run: " + allTurnsResult.size() + " between min id: " + currentLowestTurnId + " and max id: " + currentHighestTurnId);


                        // Seconds of active time, falling back to total time when active time is
                        // not positive. Intensity is computed from this value.
                        float actualRunDuration = aRunOfTheDay.getActiveDuration() / 1000f;        //Seconds
                        if (actualRunDuration <= 0)
                            actualRunDuration = aRunOfTheDay.getTotalDuration() / 1000f;        //Seconds
                        float actualRunDistance = aRunOfTheDay.getSkiMetric().getDistance() / 1000f;  //km
                        // With the flag true, index 1 is read as slope in percent, index 2 as
                        // average speed and index 3 as max speed.
                        float[] return_slopeDegPercAvgMaxSpeed = Utils.calcSlopeSpeedAvgMax(pointsResult, true);
                        // atan(x/100)*100: a 20% slope gives ≈ 19.7. A run counts as easy on slope
                        // while this value stays below 25.
                        double actualRunMaxSlope = Math.atan(return_slopeDegPercAvgMaxSpeed[1] / 100) * 100;
                        float actualRunAvgSpeed = return_slopeDegPercAvgMaxSpeed[2];
                        float actualRunMaxSpeed = return_slopeDegPercAvgMaxSpeed[3];
                        float actualRunAvgIntensity;    //turns/min
                        // Turns per minute: 40 flagged turns in 240 s give 10.
                        if (actualRunDuration > 0)
                            actualRunAvgIntensity = ((float) turnsResult.size() / (actualRunDuration / 60.0f));
                        else
                            actualRunAvgIntensity = 0;



                        // Same rejection tests as for the current run, with distance compared in
                        // km (0.2).
                        if (aRunOfTheDay.getActiveDuration() < MIN_RUN_DURATION
                                || actualRunDistance < MIN_RUN_DISTANCE / 1000
                                || aRunOfTheDay.getSkiMetric().getSpeedMax() > MIN_MAXSPEED_SKILEVEL && aRunOfTheDay.getSkiMetric().getTurnsNum() < MIN_RUN_TURNS) {

                            //Do nothing...
                        } else if (actualRunMaxSpeed < MAXSPEED_EASYLEVELS && actualRunMaxSlope < MAXSLOPEDEGREES_EASYLEVELS) {

                            //EasyLevels: with a high intensity, speed and slope weigh less

                            float easyLeveSkilevel;
                            // Below 10 turns/min the three terms weigh equally: speed 20, slope 15
                            // and intensity 5 give (2.0 + 1.5 + 1.25)/3 ≈ 1.58. At 10 or more,
                            // intensity takes half the weight: speed 20, slope 15 and intensity 12
                            // give (0.5 + 0.375 + 1.5)/3 ≈ 0.79.
                            if (actualRunAvgIntensity < MAXINTENSITY_EASYLEVELS)
                                easyLeveSkilevel = (actualRunMaxSpeed / (MAXSPEED_EASYLEVELS / 2.5f) + (float) actualRunMaxSlope / (MAXSLOPEDEGREES_EASYLEVELS / 2.5f) + actualRunAvgIntensity / (MAXINTENSITY_EASYLEVELS / 2.5f)) / 3.0f;
                            else
                                easyLeveSkilevel = (actualRunMaxSpeed * 0.25f / (MAXSPEED_EASYLEVELS / 2.5f) + (float) actualRunMaxSlope * 0.25f / (MAXSLOPEDEGREES_EASYLEVELS / 2.5f) + actualRunAvgIntensity * 0.5f / (MAXINTENSITY_EASYLEVELS / 2.5f)) / 3.0f;

                            Log.d("UpSki_AlgorithmManager", "Easy level! Ski level is : " + easyLeveSkilevel);

                            // Unlike in the medium/difficult branch, this value is stored without
                            // the /2 + 1.2 rescaling.
                            actualRunsSkillevel.add(easyLeveSkilevel);
                            totSkilevel += easyLeveSkilevel;

                            // Easy-level values enter both level lists and totSkilevel.
                            if (actualRunsSkillevel.size() == 1) {

                                orderedSkilevels.add(easyLeveSkilevel);

                            } else {

                                // Sorted insertion: at this point orderedSkilevels has one entry
                                // fewer than actualRunsSkillevel, so i covers every existing
                                // entry. The new value goes before the first larger one; for
                                // example, [1.2, 3.0] plus 2.0 gives [1.2, 2.0, 3.0].
                                for (int i=0; i < actualRunsSkillevel.size() && i != actualRunsSkillevel.size()-1; i++) {

                                    if (orderedSkilevels.get(i) > easyLeveSkilevel) {

                                        orderedSkilevels.add(i, easyLeveSkilevel);
                                        break;
                                    }
                                }
                            }

                            // If no larger entry was found, the sorted list is still one entry
                            // short, so the value is appended as the new maximum.
                            if (orderedSkilevels.size() < actualRunsSkillevel.size()) {
                                orderedSkilevels.add(orderedSkilevels.size(), easyLeveSkilevel);
                            }

                        } else {

                            //Medium or Difficult skiLevel

                            Log.d("UpSki_AlgorithmManager", "Medium or difficult level!");

                            double maxAngleTurn = 0, avgAngleTurn = 0, maxGForceTurn = 0, avgGForceTurn = 0;
                            double autocorrSkiLevel;

                            // With fewer than 10 flagged turns, the regularity score is fixed at
                            // 1. The angle and G-force values stay 0, so their four scores below
                            // are 0.
                            if (turnsResult.size() < MIN_RUN_TURNS) {
                                autocorrSkiLevel = 1;
                            } else {

                                RightLeft actualRunTurns = getTurnDataForRun(turnsResult);

                                // One Autocorrelation per side and metric, built from the turn
                                // sequences in query order. process is called with lags 1, 5 and
                                // 10 depending on the turn count.
                                Autocorrelation autocorrLeftDuration = new Autocorrelation(actualRunTurns.leftDurationValues);
                                Autocorrelation autocorrRightDuration = new Autocorrelation(actualRunTurns.rightDurationValues);
                                Autocorrelation autocorrLeftAngle = new Autocorrelation(actualRunTurns.leftAngleValues);
                                Autocorrelation autocorrRightAngle = new Autocorrelation(actualRunTurns.rightAngleValues);
                                Autocorrelation autocorrLeftGForce = new Autocorrelation(actualRunTurns.leftGForceValues);
                                Autocorrelation autocorrRightGForce = new Autocorrelation(actualRunTurns.rightGForceValues);

                                double durationTurnDiff1 = 0, angleTurnDiff1 = 0, gForceTurnDiff1 = 0;
                                // Side choice: fewer than 3 right turns uses the left side only.
                                // This is checked first, so it applies even if the left side is
                                // also short. Otherwise, fewer than 3 left turns uses the right
                                // side, and otherwise both sides are averaged.
                                if (actualRunTurns.rightDurationValues.size() < 3) {

                                    //Few right turns: use the left ones only
                                    durationTurnDiff1 = (autocorrLeftDuration.process(1) + 1) / 2;
                                    angleTurnDiff1 = (autocorrLeftAngle.process(1) + 1) / 2;
                                    gForceTurnDiff1 = (autocorrLeftGForce.process(1) + 1) / 2;
                                    maxAngleTurn = actualRunTurns.maxLeftAngleValue;
                                    avgAngleTurn = actualRunTurns.avgLeftAngleValue;
                                    maxGForceTurn = actualRunTurns.maxLeftGForceValue;
                                    avgGForceTurn = actualRunTurns.avgLeftGForceValue;

                                } else if (actualRunTurns.leftDurationValues.size() < 3) {

                                    //Few left turns: use the right ones only
                                    durationTurnDiff1 = (autocorrRightDuration.process(1) + 1) / 2;
                                    angleTurnDiff1 = (autocorrRightAngle.process(1) + 1) / 2;
                                    gForceTurnDiff1 = (autocorrRightGForce.process(1) + 1) / 2;
                                    maxAngleTurn = actualRunTurns.maxRightAngleValue;
                                    avgAngleTurn = actualRunTurns.avgRightAngleValue;
                                    maxGForceTurn = actualRunTurns.maxRightGForceValue;
                                    avgGForceTurn = actualRunTurns.avgRightGForceValue;

                                } else {

                                    // (r+1)/2 maps r = -1, 0 and 1 to 0, 0.5 and 1. When both
                                    // sides are used, their two values are averaged first.
                                    durationTurnDiff1 = (((autocorrLeftDuration.process(1) + autocorrRightDuration.process(1)) / 2) + 1) / 2;
                                    angleTurnDiff1 = (((autocorrLeftAngle.process(1) + autocorrRightAngle.process(1)) / 2) + 1) / 2;
                                    gForceTurnDiff1 = (((autocorrLeftGForce.process(1) + autocorrRightGForce.process(1)) / 2) + 1) / 2;
                                    maxAngleTurn = Math.max(actualRunTurns.maxLeftAngleValue, actualRunTurns.maxRightAngleValue);
                                    // The side with the larger average gets a weight of 0.75: left
                                    // 50 and right 40 give 50*0.75 + 40*0.25 = 47.5.
                                    if (actualRunTurns.avgLeftAngleValue > actualRunTurns.avgRightAngleValue) {
                                        avgAngleTurn = actualRunTurns.avgLeftAngleValue * 0.75 + actualRunTurns.avgRightAngleValue * 0.25;
                                    } else {
                                        avgAngleTurn = actualRunTurns.avgLeftAngleValue * 0.25 + actualRunTurns.avgRightAngleValue * 0.75;
                                    }
                                    maxGForceTurn = Math.max(actualRunTurns.maxLeftGForceValue, actualRunTurns.maxRightGForceValue);
                                    if (actualRunTurns.avgLeftGForceValue > actualRunTurns.avgRightGForceValue) {
                                        avgGForceTurn = actualRunTurns.avgLeftGForceValue * 0.75 + actualRunTurns.avgRightGForceValue * 0.25;
                                    } else {
                                        avgGForceTurn = actualRunTurns.avgLeftGForceValue * 0.25 + actualRunTurns.avgRightGForceValue * 0.75;
                                    }
                                }

                                // Under 40 turns only lag 1 is used, weighted 4 (duration), 4
                                // (angle) and 2 (G-force), so the score reaches 10 when each term
                                // is 1.
                                if (turnsResult.size() < 40) {
                                    autocorrSkiLevel = durationTurnDiff1 * 4 + angleTurnDiff1 *4 + gForceTurnDiff1 *2;

                                } else {



                                    double durationTurnDiff5 = 0, angleTurnDiff5 = 0, gForceTurnDiff5 = 0;
                                    // For lag 5 the side rule is the same with a limit of 8 turns.
                                    // The angle and G-force values are set again here, so this
                                    // side choice replaces the one made for lag 1.
                                    if (actualRunTurns.rightDurationValues.size() < 8) {

                                        //Few right turns: use the left ones only
                                        durationTurnDiff5 = (autocorrLeftDuration.process(5) + 1) / 2;
                                        angleTurnDiff5 = (autocorrLeftAngle.process(5) + 1) / 2;
                                        gForceTurnDiff5 = (autocorrLeftGForce.process(5) + 1) / 2;
                                        maxAngleTurn = actualRunTurns.maxLeftAngleValue;
                                        avgAngleTurn = actualRunTurns.avgLeftAngleValue;
                                        maxGForceTurn = actualRunTurns.maxLeftGForceValue;
                                        avgGForceTurn = actualRunTurns.avgLeftGForceValue;

                                    } else if (actualRunTurns.leftDurationValues.size() < 8) {

                                        //Few left turns: use the right ones only
                                        durationTurnDiff5 = (autocorrRightDuration.process(5) + 1) / 2;
                                        angleTurnDiff5 = (autocorrRightAngle.process(5) + 1) / 2;
                                        gForceTurnDiff5 = (autocorrRightGForce.process(5) + 1) / 2;
                                        maxAngleTurn = actualRunTurns.maxRightAngleValue;
                                        avgAngleTurn = actualRunTurns.avgRightAngleValue;
                                        maxGForceTurn = actualRunTurns.maxRightGForceValue;
                                        avgGForceTurn = actualRunTurns.avgRightGForceValue;

                                    } else {

                                        durationTurnDiff5 = (((autocorrLeftDuration.process(5) + autocorrRightDuration.process(5)) / 2) + 1) / 2;
                                        angleTurnDiff5 = (((autocorrLeftAngle.process(5) + autocorrRightAngle.process(5)) / 2) + 1) / 2;
                                        gForceTurnDiff5 = (((autocorrLeftGForce.process(5) + autocorrRightGForce.process(5)) / 2) + 1) / 2;
                                        maxAngleTurn = Math.max(actualRunTurns.maxLeftAngleValue, actualRunTurns.maxRightAngleValue);
                                        if (actualRunTurns.avgLeftAngleValue > actualRunTurns.avgRightAngleValue) {
                                            avgAngleTurn = actualRunTurns.avgLeftAngleValue * 0.75 + actualRunTurns.avgRightAngleValue * 0.25;
                                        } else {
                                            avgAngleTurn = actualRunTurns.avgLeftAngleValue * 0.25 + actualRunTurns.avgRightAngleValue * 0.75;
                                        }
                                        maxGForceTurn = Math.max(actualRunTurns.maxLeftGForceValue, actualRunTurns.maxRightGForceValue);
                                        if (actualRunTurns.avgLeftGForceValue > actualRunTurns.avgRightGForceValue) {
                                            avgGForceTurn = actualRunTurns.avgLeftGForceValue * 0.75 + actualRunTurns.avgRightGForceValue * 0.25;
                                        } else {
                                            avgGForceTurn = actualRunTurns.avgLeftGForceValue * 0.25 + actualRunTurns.avgRightGForceValue * 0.75;
                                        }
                                    }

                                    // From 40 to 79 turns, each metric uses the mean of its lag-1
                                    // and lag-5 terms, keeping the 4/4/2 weights and the 0..10
                                    // range.
                                    if (turnsResult.size() < 80) {

                                        autocorrSkiLevel =  (durationTurnDiff1 + durationTurnDiff5) * 4 / 2 +
                                                                (angleTurnDiff1 + angleTurnDiff5) * 4 / 2 +
                                                                    (gForceTurnDiff1 + gForceTurnDiff5) * 2 / 2;


                                    } else {


                                        double durationTurnDiff10 = 0, angleTurnDiff10 = 0, gForceTurnDiff10 = 0;
                                        // At 80 or more turns, lag 10 is added with a side limit
                                        // of 16. The side chosen here sets the final angle and
                                        // G-force values.
                                        if (actualRunTurns.rightDurationValues.size() < 16) {

                                            //Few right turns: use the left ones only
                                            durationTurnDiff10 = (autocorrLeftDuration.process(10) + 1) / 2;
                                            angleTurnDiff10 = (autocorrLeftAngle.process(10) + 1) / 2;
                                            gForceTurnDiff10 = (autocorrLeftGForce.process(10) + 1) / 2;
                                            maxAngleTurn = actualRunTurns.maxLeftAngleValue;
                                            avgAngleTurn = actualRunTurns.avgLeftAngleValue;
                                            maxGForceTurn = actualRunTurns.maxLeftGForceValue;
                                            avgGForceTurn = actualRunTurns.avgLeftGForceValue;

                                        } else if (actualRunTurns.leftDurationValues.size() < 16) {

                                            //Few left turns: use the right ones only
                                            durationTurnDiff10 = (autocorrRightDuration.process(10) + 1) / 2;
                                            angleTurnDiff10 = (autocorrRightAngle.process(10) + 1) / 2;
                                            gForceTurnDiff10 = (autocorrRightGForce.process(10) + 1) / 2;
                                            maxAngleTurn = actualRunTurns.maxRightAngleValue;
                                            avgAngleTurn = actualRunTurns.avgRightAngleValue;
                                            maxGForceTurn = actualRunTurns.maxRightGForceValue;
                                            avgGForceTurn = actualRunTurns.avgRightGForceValue;

                                        } else {

                                            durationTurnDiff10 = (((autocorrLeftDuration.process(10) + autocorrRightDuration.process(10)) / 2) + 1) / 2;
                                            angleTurnDiff10 = (((autocorrLeftAngle.process(10) + autocorrRightAngle.process(10)) / 2) + 1) / 2;
                                            gForceTurnDiff10 = (((autocorrLeftGForce.process(10) + autocorrRightGForce.process(10)) / 2) + 1) / 2;
                                            maxAngleTurn = Math.max(actualRunTurns.maxLeftAngleValue, actualRunTurns.maxRightAngleValue);
                                            if (actualRunTurns.avgLeftAngleValue > actualRunTurns.avgRightAngleValue) {
                                                avgAngleTurn = actualRunTurns.avgLeftAngleValue * 0.75 + actualRunTurns.avgRightAngleValue * 0.25;
                                            } else {
                                                avgAngleTurn = actualRunTurns.avgLeftAngleValue * 0.25 + actualRunTurns.avgRightAngleValue * 0.75;
                                            }
                                            maxGForceTurn = Math.max(actualRunTurns.maxLeftGForceValue, actualRunTurns.maxRightGForceValue);
                                            if (actualRunTurns.avgLeftGForceValue > actualRunTurns.avgRightGForceValue) {
                                                avgGForceTurn = actualRunTurns.avgLeftGForceValue * 0.75 + actualRunTurns.avgRightGForceValue * 0.25;
                                            } else {
                                                avgGForceTurn = actualRunTurns.avgLeftGForceValue * 0.25 + actualRunTurns.avgRightGForceValue * 0.75;
                                            }
                                        }

                                        //Turn duration, max angle and G-force sequences, weighted 4, 4 and 2
                                        autocorrSkiLevel =  ((durationTurnDiff1 + durationTurnDiff5) * 0.4 + durationTurnDiff10 * 0.2) * 4 +
                                                ((angleTurnDiff1 + angleTurnDiff5) * 0.4 + angleTurnDiff10 * 0.2) * 4 +
                                                ((gForceTurnDiff1 + gForceTurnDiff5) * 0.4 + gForceTurnDiff10 * 0.2) * 2;



                                    }
                                }
                            }

                            // Each turn value is divided by its threshold and scaled to 10, capped
                            // at 10: max angle 60 → 7.5, max G 4 → 8, avg angle 44 → 8, avg G 2.4
                            // → 8.
                            float skiLevelSlopeSpeedMax = Math.min(10,(float) maxAngleTurn * 10 / MAX_ANGLE_THRESOLD) ;
                            float skiLevelTurnSpeedMax = Math.min(10,(float) maxGForceTurn * 10 / MAX_GFORCE_THRESOLD) ;
                            float skiLevelSlopeSpeedAvg = Math.min(10,(float) avgAngleTurn * 10 / AVG_ANGLE_THRESOLD) ;
                            float skiLevelTurnSpeedAvg = Math.min(10,(float) avgGForceTurn * 10 / AVG_GFORCE_THRESOLD) ;
                            float turnMapSkiLevel;

                            // Turn-size mix weighted 2, 9 and 13 by each size's share of all
                            // turns: 10 small, 20 medium and 10 big out of 40 give 0.5 + 4.5 +
                            // 3.25 = 8.25. With no turns it defaults to 2.
                            if(aRunOfTheDay.getSkiMetric().getTurnsNum()>0) {
                                turnMapSkiLevel =  aRunOfTheDay.getSkiMetric().getTurnsSmall() / (float) aRunOfTheDay.getSkiMetric().getTurnsNum() * 2 +
                                                                aRunOfTheDay.getSkiMetric().getTurnsMedium() / (float) aRunOfTheDay.getSkiMetric().getTurnsNum() * 9 +
                                                                    aRunOfTheDay.getSkiMetric().getTurnsBig() / (float) aRunOfTheDay.getSkiMetric().getTurnsNum() * 13;
                            }
                            else {
                                turnMapSkiLevel = 2;
                            }

                            // These divisors put the remaining inputs on a 0..10 scale: 35
                            // turns/min, a max speed of 100 and an average speed of 50 each give
                            // 10. Slope uses the same atan value as above, divided by 6 and capped
                            // at 10.
                            float intensitySkiLevel = actualRunAvgIntensity / 3.5f;
                            float slopeCorrectedSpeedMax = actualRunMaxSpeed / 10;
                            float avgTurnSlopeSkiLevel = actualRunAvgSpeed / 5;
                            float minTurnSlopeSkiLevel = Math.min((float) actualRunMaxSlope / 6, 10);

                            // The weights in each formula sum to 10, so dividing by 10 gives a
                            // weighted mean on the 0..10 scale. The formula for poor turn coverage
                            // drops the regularity and intensity terms and spreads their weight
                            // over the rest.
                            if(!enoughTurnsReceived) {
                                Log.d("UpSki_AlgorithmManager", "Not enough turns! Different computation of skilevel!");
                                run_skilevel = (float) (((skiLevelSlopeSpeedMax * 1.5) + skiLevelSlopeSpeedAvg * 1.6 + skiLevelTurnSpeedMax + skiLevelTurnSpeedAvg * 1.1 + turnMapSkiLevel * 1.7 + slopeCorrectedSpeedMax*1.5 + avgTurnSlopeSkiLevel *1.1 + minTurnSlopeSkiLevel * 0.5) / 10);
                            }
                            else {
                                Log.d("UpSki_AlgorithmManager", "There are enough turns! Normal computation of skilevel!");
                                run_skilevel = (float) (((skiLevelSlopeSpeedMax * 1.2) + skiLevelSlopeSpeedAvg * 1.2 + skiLevelTurnSpeedMax * 0.7 + skiLevelTurnSpeedAvg * 0.7 + turnMapSkiLevel * 1.5 + autocorrSkiLevel + intensitySkiLevel + slopeCorrectedSpeedMax * 1.2 + avgTurnSlopeSkiLevel * 0.7 + minTurnSlopeSkiLevel * 0.8) / 10);
                            }

                            Log.d("UpSki_AlgorithmManager", "Skilevel out of 10: " + run_skilevel);

                            // Maps the 0..10 score onto 1.2..6.2; for example, 6.0 becomes 4.2.
                            run_skilevel = run_skilevel / 2 + 1.2f;

                            Log.d("UpSki_AlgorithmManager", "Skilevel: " + run_skilevel);

                            actualRunsSkillevel.add(run_skilevel);

                            if (actualRunsSkillevel.size() == 1) {

                                orderedSkilevels.add(run_skilevel);

                            } else {

                                // Same sorted insertion as in the easy-level branch.
                                for (int i=0; i<actualRunsSkillevel.size()  && i != actualRunsSkillevel.size()-1 ; i++) {

                                    if (orderedSkilevels.get(i) > run_skilevel) {

                                        orderedSkilevels.add(i, run_skilevel);
                                        break;
                                    }
                                }
                            }

                            if (orderedSkilevels.size() < actualRunsSkillevel.size()) {
                                orderedSkilevels.add(orderedSkilevels.size(), run_skilevel);
                            }

                            totSkilevel += run_skilevel;

                        }

                    }
                }


                //Calculate the average skiLevel over the valid runs
                if (actualRunsSkillevel.size() >= 1) {

                    //orderedSkilevels has the values in ascending order

                        float average = totSkilevel / orderedSkilevels.size();
                        float skiLevel = 0;
                        float median = 0;

                        // A session level needs more than MIN_RUNS_FOR_SKILEVEL levels, i.e. at
                        // least three. The mean above divides totSkilevel by the number of stored
                        // levels.
                        if(actualRunsSkillevel.size() > MIN_RUNS_FOR_SKILEVEL) {

                            // Median from the sorted list: 4 levels average indices 1 and 2, and 5
                            // levels take index 2.
                            if (actualRunsSkillevel.size() % 2 == 0) {
                                median = (orderedSkilevels.get((actualRunsSkillevel.size())/2 - 1) + orderedSkilevels.get((actualRunsSkillevel.size())/2))/2;
                            } else {
                                median = orderedSkilevels.get((actualRunsSkillevel.size() - 1)/2);
                            }

                            // Example: sorted [2.1, 3.0, 3.4, 4.6] has a mean of 3.275 and a
                            // median of 3.2, which are within 0.8. The level is then (4.6 + min(6,
                            // 3.4))/2 = 4.0, rounded to 4.
                            if (Math.abs(average - median) < SKILEVEL_AVG_MEDIAN_MAXDISTANCE) {
                                // Built from the two highest run levels, with the second one
                                // capped at 6.
                                skiLevel = (orderedSkilevels.get(actualRunsSkillevel.size() - 1) + Math.min(6, orderedSkilevels.get(actualRunsSkillevel.size() - 2))) / 2;

                                //Ski level is a whole number from 1 to 6
                                skiLevel = Math.round(Math.max(Math.min(6, skiLevel), 1));

                                Log.d("UpSki_AlgorithmManager", "Ski level pop up would show: " + skiLevel);

                                // Each listener receives the whole-number level on this thread.
                                if (listeners != null) {
                                    for (AlgorithmManagerInterface listener : listeners) {
                                        Log.d("UpSki_AlgorithmManager", "SHOW SKI LEVEL POP UP!");
                                        listener.algorithmManagerSkiLevelDetected(skiLevel);
                                    }
                                }

                                // The session is looked up from the run named by runUuid, not from
                                // the last valid run.
                                Session sessionThatContainsRun = RealmManager.getSession(realm, lastRun.getSessionUuid());

                                // The level is written to the session only when the session's
                                // distance metric is 0. The write runs in its own transaction on
                                // the still-open Realm instance.
                                if (sessionThatContainsRun.getSkiMetric().getDistance() == 0) {
                                    realm.beginTransaction();
                                    sessionThatContainsRun.getSkiMetric().setSkiLevel(skiLevel);
                                    realm.copyToRealmOrUpdate(sessionThatContainsRun);
                                    realm.commitTransaction();
                                }
                            }
                        }

                    // The returned level belongs to the last run that passed the filters in query
                    // order, which need not be the run named by runUuid. The Realm is closed only
                    // after all reads are done.
                    RealmManager.closeRealmInstance(realm);
                    return actualRunsSkillevel.get(actualRunsSkillevel.size()-1); //SkiLevel computed for the last valid run is returned


                } else {
                    RealmManager.closeRealmInstance(realm);
                    return NOT_ENOUGH_VALID_RUNS_RETURNVALUE; //This errorCode means: not enough valid runs found
                }

            }

        }

    }
}
