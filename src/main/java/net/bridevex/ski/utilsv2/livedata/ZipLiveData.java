package net.bridevex.ski.utilsv2.livedata;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Acts as its own lifecycle owner so that the internal observation of the pair runs only while
 * this live data has active observers.
 */
public abstract class ZipLiveData<T, F, S> extends MutableLiveData<T> implements
        LifecycleOwner {

    /**
     * Initialised before any constructor body runs, so setSources can observe with it. It starts
     * INITIALIZED, so nothing is delivered until onActive moves it to STARTED.
     */
    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    private PairLiveData<F, S> mPairLiveData;

    public ZipLiveData() {
        super();
    }

    public ZipLiveData(T initialValue) {
        this();
        // Posted, so it reaches observers asynchronously, and a later post before dispatch
        // replaces it.
        postValue(initialValue);
    }

    public ZipLiveData(LiveData<F> firstLiveData, LiveData<S> secondLiveData) {
        this();
        setSources(firstLiveData, secondLiveData);
    }

    public ZipLiveData(LiveData<F> firstLiveData, LiveData<S> secondLiveData, T initialValue) {
        this(firstLiveData, secondLiveData);
        postValue(initialValue);
    }

    /**
     * Sets sources
     *
     * @param firstLiveData  One of the sources.
     * @param secondLiveData The other source.
     */
    public void setSources(LiveData<F> firstLiveData, LiveData<S> secondLiveData) {
        mPairLiveData = new PairLiveData<>(firstLiveData, secondLiveData);
        mPairLiveData.observe(this, pair -> {
            if (pair != null && pair.first != null && pair.second != null) {
                T result = onSourceChanged(pair.first, pair.second);
                // Observers receive the result on the main thread. Several results posted before
                // dispatch collapse to the last one.
                postValue(result);
            }
        });
    }

    /**
     * Called when any of the sources has emitted a value and both sources have emitted one
     * value at least
     *
     * @param yourLiveData1Value Latest emitted value of firstLiveData.
     * @param yourLiveData2Value Latest emitted value of secondLiveData.
     * @return Type returned by this class
     */
    public abstract T onSourceChanged(final F yourLiveData1Value,
            final S yourLiveData2Value);

    @Override
    protected void onActive() {
        super.onActive();
        // ON_START and ON_STOP mirror whether this live data has active observers.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

}
