package net.bridevex.ski.uiv2.tracking.ski_model.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One ski model of the skis asset. The list is sorted by category, then family, then model name,
 * so each family's models stand together; two items are equal when their ids are.
 */
public class SkisModel implements Comparable<SkisModel> {
  @SerializedName("id")
  private String id;

  @SerializedName("id_family")
  private String idFamily;

  @SerializedName("family")
  private String family;

  @SerializedName("category")
  private String category;

  @SerializedName("model")
  private String model;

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
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    return Objects.equals(id, ((SkisModel) o).id);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(id);
  }

  @Override
  public int compareTo(SkisModel o) {
    int categoryComparisonResult = category.compareTo(o.category);
    if(categoryComparisonResult != 0) return categoryComparisonResult;
    int familyComparisonResult = family.compareTo(o.family);
    if(familyComparisonResult != 0) return familyComparisonResult;
    return model.compareTo(o.model);
  }
}
