/*
 * Fills SessionItem's ten view fields from the row layout by id, casting each to its declared
 * type, and sets them back to null on unbind. A missing or mistyped id makes the lookup throw with
 * the quoted field name, so the layout must define all ten ids. unbind works once: target is
 * cleared first, so any later call throws IllegalStateException.
 */
package net.bridevex.ski.uiv2.main.feed.items;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import net.bridevex.ski.R;
import net.bridevex.ski.viewsv2.TurnsLinearMeterView;

public class SessionItem_ViewBinding implements Unbinder {
  private SessionItem target;

  public SessionItem_ViewBinding(SessionItem target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mDateAndTimeText = Utils.findRequiredViewAsType(source, R.id.date_and_time_text, "field 'mDateAndTimeText'", TextView.class);
    target.mTurnsMeterView = Utils.findRequiredViewAsType(source, R.id.turns_meter_view, "field 'mTurnsMeterView'", TurnsLinearMeterView.class);
    target.mDistanceText = Utils.findRequiredViewAsType(source, R.id.distance_text, "field 'mDistanceText'", TextView.class);
    target.mTurnsText = Utils.findRequiredViewAsType(source, R.id.turns_text, "field 'mTurnsText'", TextView.class);
    target.mRunsText = Utils.findRequiredViewAsType(source, R.id.runs_text, "field 'mRunsText'", TextView.class);
    target.mRunsUnitText = Utils.findRequiredViewAsType(source, R.id.runs_unit_text, "field 'mRunsUnitText'", TextView.class);
    // The map is looked up as a SimpleDraweeView, which SessionItem needs for setImageURI with a
    // string URL.
    target.mMapImage = Utils.findRequiredViewAsType(source, R.id.map_image, "field 'mMapImage'", SimpleDraweeView.class);
    // The sync view is a ConstraintLayout Group, so when SessionItem toggles its visibility, every
    // view the group references shows or hides together.
    target.mSyncRequiredGroup = Utils.findRequiredViewAsType(source, R.id.sync_required_group, "field 'mSyncRequiredGroup'", Group.class);
    target.personSkiLevel = Utils.findRequiredViewAsType(source, R.id.person_ski_level, "field 'personSkiLevel'", TextView.class);
  }

  @Override
  public void unbind() {
    SessionItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mDateAndTimeText = null;
    target.mTurnsMeterView = null;
    target.mDistanceText = null;
    target.mTurnsText = null;
    target.mRunsText = null;
    target.mRunsUnitText = null;
    target.mMapImage = null;
    target.mSyncRequiredGroup = null;
    target.personSkiLevel = null;
  }
}
