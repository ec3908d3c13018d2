/*
 * Carries a person's name, a photo URL and a session bean between fragments as a parcelable, so
 * they can travel in an arguments bundle.
 */
package net.bridevex.ski.uiv2.main.games.activity_detail;

import android.os.Parcel;
import android.os.Parcelable;

import net.bridevex.ski.datav2.network.model.session.SessionBean;

public class RemoteSession implements Parcelable {
    public static final Creator<RemoteSession> CREATOR = new Creator<RemoteSession>() {
        @Override
        public RemoteSession createFromParcel(Parcel in) {
            return new RemoteSession(in);
        }

        @Override
        public RemoteSession[] newArray(int size) {
            return new RemoteSession[size];
        }
    };

    private String mName;
    private String mPhotoUrl;
    private SessionBean mSessionBean;

    public RemoteSession(String name, String photoUrl, SessionBean sessionBean) {
        mName = name;
        mPhotoUrl = photoUrl;
        mSessionBean = sessionBean;
    }

    public String getName() {
        return mName;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mPhotoUrl);
        // The bean is written as a nested parcelable with the same flags. The reading constructor
        // must keep this same order: name, then photo URL, then bean.
        dest.writeParcelable(mSessionBean, flags);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Changing one order without
     * the other would put values into the wrong fields.
     */
    protected RemoteSession(Parcel in) {
        mName = in.readString();
        mPhotoUrl = in.readString();
        // The SessionBean class loader is passed so that the nested parcelable can be recreated.
        mSessionBean = in.readParcelable(SessionBean.class.getClassLoader());
    }

    public SessionBean getSessionBean() {
        return mSessionBean;
    }
}
