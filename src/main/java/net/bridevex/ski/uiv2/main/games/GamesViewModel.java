/*
 * Holds the leaderboard filters in a LiveData so that a list fragment can observe them and reload
 * when they change. Each setter first makes sure a Filters object exists and changes that same
 * object in place. It then sets the object back into the LiveData, so observers are told even
 * though the reference is unchanged. A new Filters has no location, both sexes, ski levels 1 to 7
 * and ages 1 to 100.
 */
package net.bridevex.ski.uiv2.main.games;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class GamesViewModel extends ViewModel {

    private MutableLiveData<Filters> mFiltersLiveData = new MutableLiveData<>();

    public GamesViewModel() {
        // Seeds a default Filters, so getFilters returns an object from the start.
        checkFiltersInit();
    }

    public LiveData<Filters> getFiltersLiveData() {
        return mFiltersLiveData;
    }

    public Filters getFilters() {
        return mFiltersLiveData.getValue();
    }

    /**
     * Recreates the defaults if setFilters was given null.
     */
    private void checkFiltersInit() {
        if (mFiltersLiveData.getValue() == null) {
            mFiltersLiveData.setValue(new Filters());
        }
    }

    /**
     * Replaces the whole object and notifies observers; a null here is replaced by defaults on the
     * next setter call.
     */
    public void setFilters(Filters filters) {
        mFiltersLiveData.setValue(filters);
    }

    public void setLocation(String location, int locationRadius) {
        checkFiltersInit();
        mFiltersLiveData.getValue().setLocation(location);
        // The radius is written straight to the field because Filters has no radius setter.
        // setLocation(null, 0) returns to the global default.
        mFiltersLiveData.getValue().mLocationRadius = locationRadius;
        notifyFiltersChanged();
    }

    public void setMales(boolean males) {
        checkFiltersInit();
        mFiltersLiveData.getValue().setMales(males);
        notifyFiltersChanged();
    }

    public void setFemales(boolean females) {
        checkFiltersInit();
        mFiltersLiveData.getValue().setFemales(females);
        notifyFiltersChanged();
    }

    public void setSkiLevel(Integer minSkiLevel, Integer maxSkiLevel) {
        checkFiltersInit();
        mFiltersLiveData.getValue().setMinSkiLevel(minSkiLevel);
        mFiltersLiveData.getValue().setMaxSkiLevel(maxSkiLevel);
        notifyFiltersChanged();
    }

    public void setMinSkiLevel(Integer minSkiLevel) {
        checkFiltersInit();
        mFiltersLiveData.getValue().setMinSkiLevel(minSkiLevel);
        notifyFiltersChanged();
    }

    public void setMaxSkiLevel(Integer maxSkiLevel) {
        checkFiltersInit();
        mFiltersLiveData.getValue().setMaxSkiLevel(maxSkiLevel);
        notifyFiltersChanged();
    }

    public void setMinAge(Integer minAge) {
        checkFiltersInit();
        mFiltersLiveData.getValue().setMinAge(minAge);
        notifyFiltersChanged();
    }

    public void setMaxAge(Integer maxAge) {
        checkFiltersInit();
        mFiltersLiveData.getValue().setMaxAge(maxAge);
        notifyFiltersChanged();
    }

    private void notifyFiltersChanged() {
        // Setting the same instance again is what wakes observers; LiveData requires setValue on
        // the main thread.
        mFiltersLiveData.setValue(mFiltersLiveData.getValue());
    }

    public static class Filters {

        private String mLocation = null;
        private int mLocationRadius = 0;
        private boolean mMales = true;
        private boolean mFemales = true;
        private Integer mMinSkiLevel = 1;
        private Integer mMaxSkiLevel = 7;
        private Integer mMinAge = 1;
        private Integer mMaxAge = 100;

        public Filters() {

        }

        /**
         * Derived from the location alone, so a radius with a null location still counts as
         * global.
         */
        public boolean isLocalOnly() {
            return mLocation != null;
        }

        public String getLocation() {
            return mLocation;
        }

        public int getLocationRadius() {
            return mLocationRadius;
        }

        public void setLocation(String location) {
            this.mLocation = location;
        }

        public boolean isMales() {
            return mMales;
        }

        public void setMales(boolean males) {
            this.mMales = males;
        }

        public boolean isFemales() {
            return mFemales;
        }

        public void setFemales(boolean females) {
            this.mFemales = females;
        }

        public void setSkiLevel(Integer minSkiLevel, Integer maxSkiLevel) {
            this.mMinSkiLevel = minSkiLevel;
            this.mMaxSkiLevel = maxSkiLevel;
        }

        public Integer getMinSkiLevel() {
            return mMinSkiLevel;
        }

        public void setMinSkiLevel(Integer minSkiLevel) {
            this.mMinSkiLevel = minSkiLevel;
        }

        public Integer getMaxSkiLevel() {
            return mMaxSkiLevel;
        }

        public void setMaxSkiLevel(Integer maxSkiLevel) {
            this.mMaxSkiLevel = maxSkiLevel;
        }

        public Integer getMinAge() {
            return mMinAge;
        }

        public void setMinAge(Integer minAge) {
            this.mMinAge = minAge;
        }

        public Integer getMaxAge() {
            return mMaxAge;
        }

        public void setMaxAge(Integer maxAge) {
            this.mMaxAge = maxAge;
        }

    }

}
