/*
 * Holds detail-screen state shared across the activity: the session as Realm-backed live data, the
 * sync manager status, and a one-shot start-sync event. A ZipLiveData merges the sync status and
 * the session into one screen status. Its sources are set only in setSession, so getSessionStatus
 * returns complete until then.
 */
package net.bridevex.ski.uiv2.main.feed.activity_detail;

import androidx.annotation.IntDef;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.bridevex.ski.model.Session;
import net.bridevex.ski.utilsv2.livedata.Event;
import net.bridevex.ski.utilsv2.livedata.RealmLiveData;
import net.bridevex.ski.utilsv2.livedata.ZipLiveData;

@SuppressWarnings("WeakerAccess")
public class ActivityDetailViewModel extends ViewModel {
	@IntDef({SESSION_STATUS_STOPPED_COMPLETE, SESSION_STATUS_STOPPED_INCOMPLETE, SESSION_STATUS_SYNCING})
	@Retention(RetentionPolicy.SOURCE)
	public @interface SessionStatus {
	}

	@IntDef({SYNC_MANAGER_STATUS_STOP, SYNC_MANAGER_STATUS_START_SYNC})
	@Retention(RetentionPolicy.SOURCE)
	public @interface SyncManagerStatus {
	}

	public static final int SESSION_STATUS_STOPPED_COMPLETE = 0;
	public static final int SESSION_STATUS_STOPPED_INCOMPLETE = 1;
	public static final int SESSION_STATUS_SYNCING = 2;

	public static final int SYNC_MANAGER_STATUS_STOP = 0;
	public static final int SYNC_MANAGER_STATUS_START_SYNC = 1;

	private RealmLiveData<Session> mSessionLiveData;
	private MutableLiveData<Integer> mSyncManagerStatusLiveData = new MutableLiveData<>();
	private ZipLiveData<Integer, Integer, Session> mZipLiveData;
	private MutableLiveData<Event<Boolean>> mStartSyncEvent;

	public ActivityDetailViewModel() {
		mSyncManagerStatusLiveData.setValue(SYNC_MANAGER_STATUS_STOP);
		// For example, a session in SESSION_START or SESSION_END_TO_SYNC with sync status STOP
		// gives INCOMPLETE (1), and with START_SYNC gives SYNCING (2); any other session status
		// gives COMPLETE (0).
		mZipLiveData = new ZipLiveData<Integer, Integer, Session>(SYNC_MANAGER_STATUS_STOP) {
			@Override
			public Integer onSourceChanged(Integer left, Session right) {
				// Combine the session status with the sync manager status
				if (right.getStatus() == Session.SESSION_START ||
						right.getStatus() == Session.SESSION_END_TO_SYNC) {

					if (left != SYNC_MANAGER_STATUS_START_SYNC) {
						return SESSION_STATUS_STOPPED_INCOMPLETE;
					} else {
						return SESSION_STATUS_SYNCING;
					}
				}

				return SESSION_STATUS_STOPPED_COMPLETE;
			}
		};
		mStartSyncEvent = new MutableLiveData<>();
	}

	private void initZipLiveData() {
		mZipLiveData.setSources(mSyncManagerStatusLiveData, mSessionLiveData);
	}

	public void setSession(Session session) {
		// Each call wraps the session in a new RealmLiveData and re-sets the zip sources; the
		// fragment calls this on every load.
		mSessionLiveData = new RealmLiveData<>(session);
		initZipLiveData();
	}

	public MutableLiveData<Integer> getZipLiveData() {
		return mZipLiveData;
	}

	public void setSyncManagerStatus(int status) {
		// postValue works from any thread, but the value lands later on the main thread, so an
		// immediate getSyncManagerStatus may still return the old status.
		mSyncManagerStatusLiveData.postValue(status);
	}

	public int getSyncManagerStatus() {
		// A null value falls back to STOP.
		return mSyncManagerStatusLiveData.getValue() != null ? mSyncManagerStatusLiveData.getValue() : SYNC_MANAGER_STATUS_STOP;
	}

	@SessionStatus
	public int getSessionStatus() {
		return mZipLiveData.getValue() != null ? mZipLiveData.getValue() : SESSION_STATUS_STOPPED_COMPLETE;
	}

	public void requestStartSync() {
		// postValue lets this be called off the main thread; the fragment's observer reacts once
		// the value is delivered.
		mStartSyncEvent.postValue(new Event<>(true));
	}

	public LiveData<Event<Boolean>> getStartSyncEvent() {
		return mStartSyncEvent;
	}
}
