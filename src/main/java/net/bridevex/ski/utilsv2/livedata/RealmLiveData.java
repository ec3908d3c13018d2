/*
 * Exposes a single Realm object as LiveData. It publishes the object at once, then listens for
 * changes while it has active observers and republishes the object on each change, detaching the
 * listener when observers go away. The constructor calls setValue, so it must run on the main
 * thread.
 */
package net.bridevex.ski.utilsv2.livedata;

import androidx.lifecycle.MutableLiveData;

import io.realm.RealmChangeListener;
import io.realm.RealmObject;

public class RealmLiveData<T extends RealmObject> extends MutableLiveData<T> {

    private T mRealmObject;
    private RealmChangeListener<T> mChangeListener;

    public RealmLiveData(final T realmObject) {
        super();
        mRealmObject = realmObject;
        setValue(mRealmObject);
        mChangeListener = this::setValue;
    }

    @Override
    protected void onActive() {
        super.onActive();
        // The change listener is attached only while the object is still valid.
        if (mRealmObject.isValid()) {
            mRealmObject.addChangeListener(mChangeListener);
        }
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        mRealmObject.removeChangeListener(mChangeListener);
    }
}
