/*
 * Finds the tab's icon and text views inside a source view and stores them in the target's fields;
 * unbind clears both fields and drops the target.
 */
package net.bridevex.ski.viewsv2.tab;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class TabWithValueView_ViewBinding implements Unbinder {
  private TabWithValueView target;

  public TabWithValueView_ViewBinding(TabWithValueView target) {
    this(target, target);
  }

  public TabWithValueView_ViewBinding(TabWithValueView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is of another type, and the
    // quoted field name goes into that error message.
    target.mTabIconIv = Utils.findRequiredViewAsType(source, R.id.tab_icon_iv, "field 'mTabIconIv'", ImageView.class);
    target.mTabTextTv = Utils.findRequiredViewAsType(source, R.id.tab_text_tv, "field 'mTabTextTv'", TextView.class);
  }

  @Override
  public void unbind() {
    TabWithValueView target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabIconIv = null;
    target.mTabTextTv = null;
  }
}
