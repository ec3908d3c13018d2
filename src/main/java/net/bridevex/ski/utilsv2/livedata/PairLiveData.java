package net.bridevex.ski.utilsv2.livedata;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * Class that represents live data with two sources of live data.
 * Posts a value only when values from both sources are received. If values are received multiple
 * times from one source (without receiving a new value from the other source), the last value
 * received from the other source is used in the Pair object.
 *
 * @param <F> Type of first live data source
 * @param <S> Type of second live data source
 */
public class PairLiveData<F, S> extends MediatorLiveData<Pair<F, S>> {

    private F mF = null;
    private S mS = null;

    public PairLiveData(LiveData<F> firstLiveData, LiveData<S> secondLiveData) {
        // Each source only updates its own side, so a pair always combines the newest value from
        // each.
        addSource(firstLiveData, f -> {
            mF = f;
            update();
        });
        addSource(secondLiveData, s -> {
            mS = s;
            update();
        });
    }

    private void update() {
        // A source that emits null blocks further pairs until it emits a non-null value again, and
        // the last pair stays current. A new Pair is set on every non-null update, even if neither
        // value changed.
        if (mF != null && mS != null) {
            setValue(new Pair<>(mF, mS));
        }
    }

}
