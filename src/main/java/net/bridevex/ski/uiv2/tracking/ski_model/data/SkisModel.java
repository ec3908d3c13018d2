package net.bridevex.ski.uiv2.tracking.ski_model.data;

import java.util.Objects;

import net.bridevex.ski.datav2.network.model.session.SkiTestModelBean;

/**
 * One ski model of the skis asset, with the same JSON keys as the server's ski model. The list is
 * sorted by category, then family, then model name, so each family's models stand together; two
 * items are equal when their ids are.
 */
public class SkisModel extends SkiTestModelBean implements Comparable<SkisModel> {

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    return Objects.equals(getId(), ((SkisModel) o).getId());
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(getId());
  }

  @Override
  public int compareTo(SkisModel o) {
    int categoryComparisonResult = getCategory().compareTo(o.getCategory());
    if(categoryComparisonResult != 0) return categoryComparisonResult;
    int familyComparisonResult = getFamily().compareTo(o.getFamily());
    if(familyComparisonResult != 0) return familyComparisonResult;
    return getModel().compareTo(o.getModel());
  }
}
