/*
 * Carries one ski model's identity as five strings: two ids, model, category and family. Gson
 * fills it from JSON keys, callers can also set each string through a setter, and it travels
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor go through
 * the strings in the same order, which a Parcel needs because it stores them without names.
 */
package net.bridevex.ski.datav2.network.model.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SkiTestModelBean implements Parcelable{

    @SerializedName("id_family")
    private String idFamily;

    @SerializedName("model")
    private String model;

    @SerializedName("id")
    private String id;

    @SerializedName("category")
    private String category;

    @SerializedName("family")
    private String family;

    public void setIdFamily(String idFamily) {
        this.idFamily = idFamily;
    }

    public String getIdFamily() {
        return idFamily;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getFamily() {
        return family;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so unset fields come back null
        // rather than empty.
        dest.writeString(this.idFamily);
        dest.writeString(this.model);
        dest.writeString(this.id);
        dest.writeString(this.category);
        dest.writeString(this.family);
    }

    /**
     * Used by Gson before it sets fields by reflection, and by code that fills the object through
     * the setters.
     */
    public SkiTestModelBean() {
    }

    protected SkiTestModelBean(Parcel in) {
        this.idFamily = in.readString();
        this.model = in.readString();
        this.id = in.readString();
        this.category = in.readString();
        this.family = in.readString();
    }

    /**
     * The platform looks this field up by name when it reads this type from a Parcel.
     */
    public static final Parcelable.Creator<SkiTestModelBean> CREATOR = new Parcelable.Creator<SkiTestModelBean>() {
        @Override
        public SkiTestModelBean createFromParcel(Parcel source) {
            return new SkiTestModelBean(source);
        }

        @Override
        public SkiTestModelBean[] newArray(int size) {
            return new SkiTestModelBean[size];
        }
    };
}
