/*
 * Holds the user profile being edited as one mutable UserDataModel inside a MutableLiveData, plus
 * a flag for whether the user picked a new avatar. Each setter first ensures a model exists,
 * writes one or more fields in place, then sets the same object back into the LiveData so
 * observers are told about the change. Observers therefore receive the same instance every time
 * and see all edits made so far, while code that writes through getUserDataModel directly sends no
 * notification.
 */
package net.bridevex.ski.uiv2.main.services.userprofile;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Date;
import java.util.List;

public class ServicesUserProfileViewModel extends ViewModel {


    /**
     * Becomes true only when a non-null avatar is set by the user; nothing here sets it back to
     * false.
     */
    private boolean userAvatarChanged = false;
    private MutableLiveData<UserDataModel> mUserDataModelLiveData;

    /**
     * Seeds an empty model so getUserDataModel is not null before any setter runs.
     */
    public ServicesUserProfileViewModel() {
        mUserDataModelLiveData = new MutableLiveData<>();
        mUserDataModelLiveData.setValue(new UserDataModel());
    }

    /**
     * Recreates the model if the LiveData value was replaced with null, so the setters below do
     * not dereference null.
     */
    private void checkUserDataInit() {
        if (mUserDataModelLiveData.getValue() == null) mUserDataModelLiveData.setValue(new UserDataModel());
    }
    /**
     * Setting the same instance again still notifies observers, since the object was changed in
     * place; LiveData's setValue has to be called on the main thread.
     */
    private void notifyUserDataChanged() {
        mUserDataModelLiveData.setValue(mUserDataModelLiveData.getValue());
    }


    public boolean isUserAvatarChanged() { return this.userAvatarChanged; }

    /**
     * The URI is stored in every case, but the flag changes only for a user change: (uri, false)
     * stores without flagging, and (null, true) clears the avatar without flagging.
     */
    public void setUserAvatar(Uri avatarUri, boolean changedByUser){
        checkUserDataInit();
        if (avatarUri != null && changedByUser) userAvatarChanged = true;
        mUserDataModelLiveData.getValue().avatarUri = avatarUri;
        notifyUserDataChanged();
    }

    /**
     * Writes all nine fields and notifies once, so observers see a single combined update instead
     * of one per field.
     */
    public void setUserData(String name, long height, long weight, Date birthdate, String gender, String dataSkiLevel, String skiingFrequency, List<String> sports, List<String> skiTypes) {
        checkUserDataInit();
        mUserDataModelLiveData.getValue().name = name;
        mUserDataModelLiveData.getValue().height = height;
        mUserDataModelLiveData.getValue().weight = weight;
        mUserDataModelLiveData.getValue().birthdate = birthdate;
        mUserDataModelLiveData.getValue().gender = gender;
        mUserDataModelLiveData.getValue().dataSkiLevel=dataSkiLevel;
        mUserDataModelLiveData.getValue().skiingFrequency=skiingFrequency;
        mUserDataModelLiveData.getValue().sports=sports;
        mUserDataModelLiveData.getValue().skiTypes=skiTypes;
        notifyUserDataChanged();
    }

    public void setUserName(String name) {
        checkUserDataInit();
        mUserDataModelLiveData.getValue().name = name;
        notifyUserDataChanged();
    }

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
     * Returns the live instance; changing its fields directly does not notify observers.
     */
    public UserDataModel getUserDataModel() {
        return mUserDataModelLiveData.getValue();
    }

    public LiveData<UserDataModel> getUserDataModelLiveData() { return mUserDataModelLiveData; }


    /**
     * The fields are package-private, so code in this package can write them; name and gender
     * start as empty strings, the numbers as 0 and the other fields as null.
     */
    public static class UserDataModel {

        Uri avatarUri;

        String name = "";
        long height;
        long weight;
        Date birthdate;
        String gender = "";
        String dataSkiLevel;
        String skiingFrequency;
        List<String> sports;
        List<String> skiTypes;


        public Uri getAvatarUri() {
            return avatarUri;
        }
        public String getName() { return name; }
        public long getHeight() { return height; }
        public long getWeight() { return weight; }
        public Date getBirthdate() { return birthdate; }
        public String getGender() { return gender; }
        public String getDataSkiLevel() { return dataSkiLevel; }
        public String getSkiingFrequency() { return skiingFrequency; }
        public List<String> getSports() { return sports; }
        public List<String> getSkiTypes() { return skiTypes; }


    }

}
