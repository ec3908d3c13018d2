/*
 * Holds the tracking screen's state and exposes each part as LiveData: session performance stats,
 * the live GPS path, run start markers, a GPS-only flag and the selected ski model.
 * updatePerformance reads a session's turns, runs and points from Realm on a background thread,
 * folds them into one Performance through its Builder and posts it. updateRunMarkers does a
 * similar Realm read on the calling thread and posts one marker for each run that has points.
 * updatePath appends to the list the path LiveData already holds and posts it again. A
 * PairLiveData joins performance and the GPS-only flag for observers that need both together.
 */
package net.bridevex.ski.uiv2.tracking;

import android.location.Location;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.model.LatLng;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.model.Point;
import net.bridevex.ski.model.Run;
import net.bridevex.ski.model.Turn;
import net.bridevex.ski.uiv2.tracking.ski_model.data.SelectedSkiModel;
import net.bridevex.ski.utilities.Utils;
import net.bridevex.ski.utilsv2.livedata.PairLiveData;

public class TrackingViewModel extends ViewModel {

    private MutableLiveData<Performance> mPerformanceLiveData = new MutableLiveData<>();
    private MutableLiveData<List<LatLng>> mPathLiveData = new MutableLiveData<>();
    /**
     * Holds one marker for each run of the session that has at least one point, in run order.
     */
    private MutableLiveData<List<RunMarker>> mRunMarkersLiveData;
    private MutableLiveData<Boolean> mGpsOnlyLiveData;
    /**
     * Built in the constructor from the performance and GPS-only sources, so both must exist
     * before it is created.
     */
    private PairLiveData<Performance, Boolean> mPerformanceAndGpsOnlyLiveData;
    private MutableLiveData<SelectedSkiModel> mSelectedSkiModelLiveData;

    /**
     * Seeds starting values so getValue never returns null for the path, markers and GPS-only
     * flag; updatePath and isGpsOnly depend on this.
     */
    public TrackingViewModel() {
        // setup livedata
        mPathLiveData.setValue(new ArrayList<>());
        mRunMarkersLiveData = new MutableLiveData<>();
        mRunMarkersLiveData.setValue(new ArrayList<>());
        mGpsOnlyLiveData = new MutableLiveData<>();
        mGpsOnlyLiveData.setValue(false);
        mSelectedSkiModelLiveData = new MutableLiveData<>();
        // The selected ski model starts as null, so its observers must handle a missing selection.
        mSelectedSkiModelLiveData.setValue(null);
        mPerformanceAndGpsOnlyLiveData = new PairLiveData<>(mPerformanceLiveData, mGpsOnlyLiveData);
    }

    /**
     * Returns at once; the result arrives later through postValue on the performance LiveData.
     * Each call opens its own Realm instance on the worker thread and closes it when finished.
     * sessionCompleted changes only how the duration of the last run is measured.
     */
    public void updatePerformance(String sessionUuid, boolean sessionCompleted) {
        AsyncTask.execute(() -> { // perform on a different thread
            // open app's realm instance
            final Realm realm = RealmManager.getRealmInstance();
            // run query
            final RealmResults<Turn> turns = RealmManager.getTurnsForSession(realm, sessionUuid,
                    true);
            // Uses the query with its flag set to false, unlike the other turn stats, which all
            // come from the query with the flag set to true.
            final long missingTurns = Utils.missingTurns(RealmManager.getTurnsForSession(realm,
                    sessionUuid, false));
            // count turns for each dimension
            final int[] turnDimensions = turns != null ? Utils.turnsDimension(turns) : new int[]{0, 0, 0};
            // calculate turn angle avg/max
            final float[] angleAvgMax = turns != null ? Utils.turnsAngleAvgMax(turns) : new float[]{0, 0};
            // calculate the avg/max g forces
            final float[] gForceAvgMax = turns != null ? Utils.turnsGForceAvgMax(turns) : new float[]{0, 0};
            // calculate the total number of turns
            final int totalTurns = turns != null ? turns.size() : 0;
            // run query
            final ArrayList<Run> runs = new ArrayList<>(RealmManager.getRunsForSession(realm, sessionUuid,
                    true));
            // loop through each run and calculate all the stats we need
            final boolean onlyDownhill = PreferencesManager.getShowOnlyDownhill();
            // totalRuns counts every run returned, including ascending runs that the loop below
            // skips. descendingRuns counts only non-ascending runs and is the divisor for the
            // slope and speed averages.
            int descendingRuns = 0, totalRuns = runs.size();
            // Duration, distance and descent are plain sums across all runs the loop does not
            // skip.
            long duration = 0;
            // The max values start at 0, so a run can only raise them and they are never negative.
            float distance = 0F, descent = 0F, slopeSumAvg = 0F, speedSumAvg = 0F, slopeMax = 0F,
                    speedMax = 0F;
            for (Run run : runs) {
                // When only downhill is shown, ascending runs add nothing to any stat below.
                // Otherwise they still add to the sums but not to descendingRuns.
                if (onlyDownhill && run.isAscending()) continue; // skip uphill if only downhill is shown
                if (!run.isAscending()) descendingRuns++;
                // run query
                final ArrayList<Point> points = new ArrayList<>(RealmManager.getPointsForRun(realm,
                        run.getUuid()));
                // calculate stats for current run
                descent += (float) Utils.calcDescentFromPoints(points);
                // Only the last run of a session that is still in progress is flagged, so
                // calcDuration can measure that open run differently. The last run is found by
                // equals against the final list element.
                duration += Utils.calcDuration(points, !sessionCompleted && run.equals(runs.get(runs.size() - 1)));
                distance += Utils.calcDistanceFromPoints(points);
                // The array is laid out as slope average, slope max, speed average, speed max, as
                // read on the four lines below.
                final float[] slopeSpeedAvgMax = Utils.calcSlopeSpeedAvgMax(points, true);
                // Per-run averages are summed here and divided by the descending run count after
                // the loop.
                slopeSumAvg += slopeSpeedAvgMax[0];
                slopeMax = Math.max(slopeMax, slopeSpeedAvgMax[1]);
                speedSumAvg += slopeSpeedAvgMax[2];
                speedMax = Math.max(speedMax, slopeSpeedAvgMax[3]);
            }
            // make corrections and adjust values
            descent = Math.max(descent, 0F); // prevent negative descent
            // Two descending runs with slope averages 10 and 20 give 30 / 2 = 15. With no
            // descending runs the divisor becomes 1, so the result is the plain sum (0 when
            // nothing was added) and not NaN.
            final float slopeAvg = slopeSumAvg / (descendingRuns == 0 ? 1F : descendingRuns);
            final float speedAvg = speedSumAvg / (descendingRuns == 0 ? 1F : descendingRuns);
            // build and publish Performance
            mPerformanceLiveData.postValue(new Performance.Builder()
                    .missingTurns(missingTurns)
                    .turnDimensions(turnDimensions)
                    .angleAvgMax(angleAvgMax)
                    .gForceAvgMax(gForceAvgMax)
                    .totalTurns(totalTurns)
                    .descendingRuns(descendingRuns)
                    .totalRuns(totalRuns)
                    .duration(duration)
                    .distance(distance)
                    .slopeAvgMax(new float[]{slopeAvg, slopeMax})
                    .speedAvgMax(new float[]{speedAvg, speedMax})
                    .descent(descent)
                    .build());
            // close realm instance
            RealmManager.closeRealmInstance(realm);
        });
    }

    /**
     * Changes the list the LiveData already holds and posts that same list again, so observers
     * keep getting one list that grows with each location. It needs the non-null list seeded by
     * the constructor.
     */
    public void updatePath(final Location location) {
        final List<LatLng> path = mPathLiveData.getValue();
        path.add(new LatLng(location.getLatitude(), location.getLongitude()));
        mPathLiveData.postValue(path);
    }

    /**
     * Runs on the caller's thread, unlike updatePerformance, and uses the runs query with its flag
     * set to false. runIndex is the run's position in the full list, so runs with no points leave
     * gaps: if run 1 of runs 0, 1 and 2 has no points, the markers carry indices 0 and 2.
     */
    public void updateRunMarkers(final String sessionUuid) {
        final Realm realm = RealmManager.getRealmInstance();
        final List<RunMarker> runMarkers = new ArrayList<>();
        // fetch runs
        final List<Run> runs = new ArrayList<>(RealmManager.getRunsForSession(realm, sessionUuid, false));
        for (int i = 0; i < runs.size(); i++) {
            final Run run = runs.get(i);
            // fetch run points
            final List<Point> points = RealmManager.getPointsForRun(realm, run.getUuid());
            // add marker
            if (points != null && points.size() > 0)
                runMarkers.add(new RunMarker.Builder()
                        .point(new LatLng(points.get(0).getLatitude(), points.get(0).getLongitude()))
                        .ascending(run.isAscending())
                        .runIndex(i).build());
        }
        // update live data
        mRunMarkersLiveData.postValue(runMarkers);
        // close realm instance
        RealmManager.closeRealmInstance(realm);
    }

    /**
     * LiveData.setValue must be called on the main thread, so this must be called from there.
     */
    public void updateGpsOnly(boolean gpsOnly) {
        mGpsOnlyLiveData.setValue(gpsOnly);
    }

    /**
     * Also uses setValue, so it must be called on the main thread; passing null clears the
     * selection.
     */
    public void updatedSelectedSkiModel(SelectedSkiModel skiModel){
        mSelectedSkiModelLiveData.setValue(skiModel);
    }

    /**
     * Returns false when the flag has never been set or holds null.
     */
    public boolean isGpsOnly() {
        return mGpsOnlyLiveData.getValue() != null && mGpsOnlyLiveData.getValue();
    }

    public LiveData<Performance> getPerformanceLiveData() {
        return mPerformanceLiveData;
    }

    public LiveData<List<LatLng>> getPathLiveData() {
        return mPathLiveData;
    }

    /**
     * Returns the mutable type, so callers can also replace the marker list directly.
     */
    public MutableLiveData<List<RunMarker>> getRunMarkersLiveData() {
        return mRunMarkersLiveData;
    }

    public LiveData<Boolean> getGpsOnlyLiveData() {
        return mGpsOnlyLiveData;
    }

    public PairLiveData<Performance, Boolean> getPerformanceAndGpsOnlyLiveData() {
        return mPerformanceAndGpsOnlyLiveData;
    }

    public MutableLiveData<SelectedSkiModel> getSelectedSkiModelLiveData() {
        return mSelectedSkiModelLiveData;
    }

    /**
     * Fixed once built; instances come only from its Builder.
     */
    public static class RunMarker {
        private LatLng mPoint;
        private boolean mAscending;
        private int mRunIndex;

        private RunMarker(Builder builder) {
            mPoint = builder.mPoint;
            mAscending = builder.mAscending;
            mRunIndex = builder.mRunIndex;
        }

        public LatLng getPoint() {
            return mPoint;
        }

        public boolean isAscending() {
            return mAscending;
        }

        public int getRunIndex() {
            return mRunIndex;
        }

        public static final class Builder {
            private LatLng mPoint;
            private boolean mAscending;
            private int mRunIndex;

            public Builder point(LatLng point) {
                this.mPoint = point;
                return this;
            }

            public Builder ascending(boolean ascending) {
                this.mAscending = ascending;
                return this;
            }

            public Builder runIndex(int runIndex) {
                this.mRunIndex = runIndex;
                return this;
            }

            /**
             * Does no checks, so a point that was never set stays null.
             */
            public RunMarker build() {
                return new RunMarker(this);
            }
        }
    }

    /**
     * One snapshot of session stats, built only through its Builder. Arrays are kept as the
     * references passed in.
     */
    public static class Performance {
        long missingTurns;
        /**
         * Holds three counts; when the turns query returns null, all three are 0.
         */
        int[] turnDimensions;
        /**
         * Holds the turn angle average and then the max; both are 0 when there are no turns.
         */
        float[] angleAvgMax;
        float[] gForceAvgMax;
        int totalTurns, totalRuns, descendingRuns;
        long duration;
        float distance, descent;
        /**
         * Each holds the average and then the max, as assembled in updatePerformance.
         */
        float[] slopeAvgMax, speedAvgMax;

        private Performance(final Builder builder) {
            this.missingTurns = builder.missingTurns;
            this.turnDimensions = builder.turnDimensions;
            this.angleAvgMax = builder.angleAvgMax;
            this.gForceAvgMax = builder.gForceAvgMax;
            this.totalTurns = builder.totalTurns;
            this.totalRuns = builder.totalRuns;
            this.descendingRuns = builder.descendingRuns;
            this.duration = builder.duration;
            this.distance = builder.distance;
            this.descent = builder.descent;
            this.slopeAvgMax = builder.slopeAvgMax;
            this.speedAvgMax = builder.speedAvgMax;
        }

        public long getMissingTurns() {
            return missingTurns;
        }

        public int[] getTurnDimensions() {
            return turnDimensions;
        }

        public float[] getAngleAvgMax() {
            return angleAvgMax;
        }

        public float[] getgForceAvgMax() {
            return gForceAvgMax;
        }

        public int getTotalTurns() {
            return totalTurns;
        }

        public int getTotalRuns() {
            return totalRuns;
        }

        public int getDescendingRuns() {
            return descendingRuns;
        }

        public long getDuration() {
            return duration;
        }

        public float getDistance() {
            return distance;
        }

        public float getDescent() {
            return descent;
        }

        public float[] getSlopeAvgMax() {
            return slopeAvgMax;
        }

        public float[] getSpeedAvgMax() {
            return speedAvgMax;
        }

        /**
         * Any setter left uncalled leaves its field at 0 or null in the built Performance.
         */
        public static final class Builder {
            private long missingTurns;
            private int[] turnDimensions;
            private float[] angleAvgMax;
            private float[] gForceAvgMax;
            private int totalTurns;
            private int totalRuns;
            private int descendingRuns;
            private long duration;
            private float distance;
            private float descent;
            private float[] slopeAvgMax;
            private float[] speedAvgMax;

            public Builder() {
            }

            public Builder missingTurns(long val) {
                missingTurns = val;
                return this;
            }

            public Builder turnDimensions(int[] val) {
                turnDimensions = val;
                return this;
            }

            public Builder angleAvgMax(float[] val) {
                angleAvgMax = val;
                return this;
            }

            public Builder gForceAvgMax(float[] val) {
                gForceAvgMax = val;
                return this;
            }

            public Builder totalTurns(int val) {
                totalTurns = val;
                return this;
            }

            public Builder totalRuns(int val) {
                totalRuns = val;
                return this;
            }

            public Builder descendingRuns(int val) {
                descendingRuns = val;
                return this;
            }

            public Builder duration(long val) {
                duration = val;
                return this;
            }

            public Builder distance(float val) {
                distance = val;
                return this;
            }

            public Builder descent(float val) {
                descent = val;
                return this;
            }

            public Builder slopeAvgMax(float[] val) {
                slopeAvgMax = val;
                return this;
            }

            public Builder speedAvgMax(float[] val) {
                speedAvgMax = val;
                return this;
            }

            public Performance build() {
                return new Performance(this);
            }
        }
    }
}
