/*
 * Holds the profile being filled in on the signup-completion screen as one mutable UserDataModel
 * inside a MutableLiveData. Each setter makes sure a model exists, changes a field of that same
 * instance in place, then sets the instance again so observers are notified. Because the instance
 * is shared, a caller holding getUserDataModel's result sees later changes without observing.
 * MutableLiveData.setValue must run on the main thread, so every setter must be called there.
 */
package net.bridevex.ski.uiv2.auth.signup_complete;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Date;
import java.util.List;

public class SignupCompleteViewModel extends ViewModel {
    private MutableLiveData<UserDataModel> mUserDataModelLiveData;

    /**
     * Fields are package-private and written only by this view model; name and gender start as
     * empty strings, the other references as null, and the numbers as zero.
     */
    public static class UserDataModel {
        String name = "";
        long height;
        long weight;
        Date birthdate;
        String gender = "";
        String skiingFrequency;
        List<String> sports;
        String dataSkiLevel;
        List<String> skiTypes;

        Uri avatarUri;

        public Uri getAvatarUri() {
            return avatarUri;
        }

        public String getName() {
            return name;
        }

        public long getHeight() {
            return height;
        }

        public long getWeight() {
            return weight;
        }

        public Date getBirthdate() {
            return birthdate;
        }

        public String getGender() {
            return gender;
        }

        public String getDataSkiLevel() {
            return dataSkiLevel;
        }

        public String getSkiingFrequency() {
            return skiingFrequency;
        }

        public List<String> getSports() {
            return sports;
        }

        public List<String> getSkiTypes() {
            return skiTypes;
        }
    }

    /**
     * Swaps a null value for an empty model so the setters can dereference getValue() without
     * checks.
     */
    private void checkUserDataInit() {
        if (mUserDataModelLiveData.getValue() == null) {
            mUserDataModelLiveData.setValue(new UserDataModel());
        }
    }

    /**
     * Setting the same instance again is needed because fields were changed in place; LiveData
     * dispatches on every setValue even when the value is identical.
     */
    private void notifyUserDataChanged() {
        mUserDataModelLiveData.setValue(mUserDataModelLiveData.getValue());
    }

    public SignupCompleteViewModel() {
        mUserDataModelLiveData = new MutableLiveData<>();
        mUserDataModelLiveData.setValue(new UserDataModel());
    }

    /**
     * Once set to true this flag stays true; nothing here resets it.
     */
    private boolean userAvatarChanged = false;

    public boolean isUserAvatarChanged() {
        return userAvatarChanged;
    }

    /**
     * The flag changes only for a non-null URI with isImportantChange true; setUserAvatar(null,
     * true) clears the URI without setting it, and (uri, false) stores the URI without marking a
     * change.
     */
    public void setUserAvatar(Uri avatarUri, boolean isImportantChange) {
        checkUserDataInit();

        if (avatarUri != null && isImportantChange) {
            userAvatarChanged = true;
        }

        mUserDataModelLiveData.getValue().avatarUri = avatarUri;

        notifyUserDataChanged();
    }

    /**
     * Writes all nine fields and then notifies once; the lists are stored by reference, so later
     * edits to the caller's lists show up in the model.
     */
    public void setUserData(String name, long height, long weight, Date birthdate, String gender, String dataSkiLevel, String skiingFrequency, List<String> sports, List<String> skiTypes) {
        checkUserDataInit();
        
        mUserDataModelLiveData.getValue().name = name;
        mUserDataModelLiveData.getValue().height = height;
        mUserDataModelLiveData.getValue().weight = weight;
        mUserDataModelLiveData.getValue().birthdate = birthdate;
        mUserDataModelLiveData.getValue().gender = gender;
        mUserDataModelLiveData.getValue().dataSkiLevel = dataSkiLevel;
        mUserDataModelLiveData.getValue().skiingFrequency = skiingFrequency;
        mUserDataModelLiveData.getValue().sports = sports;
        mUserDataModelLiveData.getValue().skiTypes = skiTypes;

        notifyUserDataChanged();
    }

    /**
     * Each single-field setter notifies on its own, so changing height then weight produces two
     * dispatches.
     */
    public void setUserHeight(long height) {
        checkUserDataInit();
        mUserDataModelLiveData.getValue().height = height;
        notifyUserDataChanged();
    }

    public void setUserWeight(long weight) {
        checkUserDataInit();
        mUserDataModelLiveData.getValue().weight = weight;
        notifyUserDataChanged();
    }


    public void setUserBirthdate(Date birthdate) {
        checkUserDataInit();
        mUserDataModelLiveData.getValue().birthdate = birthdate;
        notifyUserDataChanged();
    }

    public void setUserGender(String gender) {
        checkUserDataInit();
        mUserDataModelLiveData.getValue().gender = gender;
        notifyUserDataChanged();
    }

    public void setUserSkiLevel(String dataSkiLevel) {
        checkUserDataInit();
        mUserDataModelLiveData.getValue().dataSkiLevel = dataSkiLevel;
        notifyUserDataChanged();
    }

    public void setUserSkiingFrequency(String skiingFrequency) {
        checkUserDataInit();
        mUserDataModelLiveData.getValue().skiingFrequency = skiingFrequency;
        notifyUserDataChanged();
    }

    public void setUserSports(List<String> sports) {
        checkUserDataInit();
        mUserDataModelLiveData.getValue().sports = sports;
        notifyUserDataChanged();
    }

    public void setUserSkiType(List<String> skiTypes) {
        checkUserDataInit();
        mUserDataModelLiveData.getValue().skiTypes = skiTypes;
        notifyUserDataChanged();
    }

    /**
     * Returns the live instance, not a copy, and writes to its fields skip notification.
     */
    public UserDataModel getUserDataModel() {
        return mUserDataModelLiveData.getValue();
    }

    /**
     * Typed as read-only LiveData, so callers can observe but only the setters here post values.
     */
    public LiveData<UserDataModel> getUserDataModelLiveData() {
        return mUserDataModelLiveData;
    }
}
