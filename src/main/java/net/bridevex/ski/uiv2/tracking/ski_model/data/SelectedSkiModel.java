/*
 * Mutable holder for the chosen ski: family id and name, category, and model id and name, any of
 * which may be null. It implements Parcelable so it can be stored in a Bundle or passed in an
 * Intent.
 */
package net.bridevex.ski.uiv2.tracking.ski_model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectedSkiModel implements Parcelable {
  public String id;

  public String idFamily;

  public String family;

  public String category;

  public String model;

  public String getId() {
    return id;
  }

  public String getIdFamily() {
    return idFamily;
  }

  public String getFamily() {
    return family;
  }

  public String getCategory() {
    return category;
  }

  public String getModel() {
    return model;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order here must match the read order in the Parcel constructor. writeString
    // accepts null, so unset fields round-trip as null.
    dest.writeString(this.id);
    dest.writeString(this.idFamily);
    dest.writeString(this.family);
    dest.writeString(this.category);
    dest.writeString(this.model);
  }

  public SelectedSkiModel() {
  }

  protected SelectedSkiModel(Parcel in) {
    this.id = in.readString();
    this.idFamily = in.readString();
    this.family = in.readString();
    this.category = in.readString();
    this.model = in.readString();
  }

  /**
   * The platform uses this to rebuild instances from a Parcel through the protected constructor.
   */
  public static final Parcelable.Creator<SelectedSkiModel> CREATOR = new Parcelable.Creator<SelectedSkiModel>() {
    @Override
    public SelectedSkiModel createFromParcel(Parcel source) {
      return new SelectedSkiModel(source);
    }

    @Override
    public SelectedSkiModel[] newArray(int size) {
      return new SelectedSkiModel[size];
    }
  };
}
