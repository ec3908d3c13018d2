/*
 * Connects a ServicesFragment to its inflated layout. The constructor looks up each required view
 * under source, stores five of them in the fragment's fields, and attaches listeners: checked
 * changes on three switches and clicks on fourteen layouts and buttons are forwarded to the
 * fragment's handler methods. Each view that gets a listener is also kept in one of this class's
 * seventeen view fields, so that unbind can detach that listener later. unbind clears the
 * fragment's fields and every listener, and a second call throws.
 */
package net.bridevex.ski.uiv2.main.services;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

public class ServicesFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is the marker unbind checks to detect a repeated call.
   */
  private ServicesFragment target;

  /**
   * Holds the fatigue switch so unbind can remove its checked listener; each of the other view
   * fields below holds one view in the same way.
   */
  private View view2131362054;

  private View view2131362479;

  private View view2131362492;

  private View view2131362121;

  private View view2131362128;

  private View view2131362489;

  private View view2131362480;

  private View view2131361911;

  private View view2131362053;

  private View view2131362478;

  private View view2131362127;

  private View view2131362663;

  private View view2131362486;

  private View view2131362397;

  private View view2131361965;

  private View view2131362172;

  private View view2131362190;

  /**
   * Every id used here must exist in source. Utils.findRequiredView throws IllegalStateException,
   * naming the quoted field or method, when an id is missing. castView throws when the view is not
   * a Switch. A layout change that drops or retypes one of these views therefore fails here at
   * bind time, not later in a handler.
   */
  public ServicesFragment_ViewBinding(final ServicesFragment target, View source) {
    this.target = target;

    // Reused for every lookup. Each result is copied into its view field before the next lookup
    // overwrites it.
    View view;
    // The description names both the field and the method, so a failure message shows which
    // binding broke.
    view = Utils.findRequiredView(source, R.id.fatigue_switch, "field 'mFatigueSwitch' and method 'onFatigueCheckedChanged'");
    target.mFatigueSwitch = Utils.castView(view, R.id.fatigue_switch, "field 'mFatigueSwitch'", Switch.class);
    view2131362054 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Android calls this for setChecked calls as well as user taps whenever the state actually
        // changes, so the fragment also receives changes that it makes itself.
        target.onFatigueCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.skianalysis_switch, "field 'mSkianalysisSwitch' and method 'onSkiAnalysisCheckedChanged'");
    target.mSkianalysisSwitch = Utils.castView(view, R.id.skianalysis_switch, "field 'mSkianalysisSwitch'", Switch.class);
    view2131362479 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSkiAnalysisCheckedChanged(buttonView, isChecked);
      }
    });
    // No listener is attached here, so there is no view field for it and unbind only has to null
    // the fragment's field.
    target.mAppVersionText = Utils.findRequiredViewAsType(source, R.id.app_version_text, "field 'mAppVersionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.skitest_switch, "field 'skitestSwitch' and method 'onSkitestCheckedChanged'");
    target.skitestSwitch = Utils.castView(view, R.id.skitest_switch, "field 'skitestSwitch'", Switch.class);
    view2131362492 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSkitestCheckedChanged(buttonView, isChecked);
      }
    });
    // Like mAppVersionText, this layout is bound to a field only and gets no listener.
    target.skitestLayout = Utils.findRequiredViewAsType(source, R.id.skitest_layout, "field 'skitestLayout'", LinearLayout.class);
    // header_layout is bound only to a method. The fragment keeps no field for it, and only
    // view2131362121 holds it for unbind.
    view = Utils.findRequiredView(source, R.id.header_layout, "method 'onHeaderClicked'");
    view2131362121 = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks through any such listener
    // until the main thread re-enables them. Two rows tapped at once therefore run only one
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHeaderClicked();
      }
    });
    // Every block from here to the logout layout follows the same pattern: look up the view, store
    // it for unbind, and forward a debounced click to the fragment's no-argument handler.
    view = Utils.findRequiredView(source, R.id.helvetia_layout, "method 'onHelvetiaLayoutClicked'");
    view2131362128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelvetiaLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.skipass_layout, "method 'onSkipassLayoutClicked'");
    view2131362489 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkipassLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.skilessons_layout, "method 'onSkilessonsLayoutClicked'");
    view2131362480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkilessonsLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestgearforyou_layout, "method 'onBestgearforyouLayoutClicked'");
    view2131361911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBestgearforyouLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fatigue_info_button, "method 'onFatigueInfoButtonClicked'");
    view2131362053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFatigueInfoButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.skianalysis_info_button, "method 'onSkianalysisInfoButtonClicked'");
    view2131362478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkianalysisInfoButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_layout, "method 'onHelpInfoButtonClicked'");
    view2131362127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelpInfoButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.userprofile_layout, "method 'onUserprofileLayoutClicked'");
    view2131362663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserprofileLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.skimetrics_layout, "method 'onSkimetricsLayoutClicked'");
    view2131362486 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkimetricsLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.quickstart_layout, "method 'onQuickstartLayoutClicked'");
    view2131362397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQuickstartLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.connect_layout, "method 'onConnectLayoutClicked'");
    view2131361965 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConnectLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.legal_layout, "method 'onLegalLayoutClicked'");
    view2131362172 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLegalLayoutClicked();
      }
    });
    // The last binding. Any view added to the layout needs its own block here and a matching
    // cleanup in unbind.
    view = Utils.findRequiredView(source, R.id.logout_layout, "method 'onLogoutLayoutClicked'");
    view2131362190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogoutLayoutClicked();
      }
    });
  }

  /**
   * Must be called at most once. After it returns, the fragment's bound fields are null and none
   * of the seventeen views calls back into the fragment.
   */
  @Override
  public void unbind() {
    ServicesFragment target = this.target;
    // A repeated call fails here before touching anything, because this.target was already nulled
    // the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to its views. Fragment code that reads these fields after
    // unbind will see null.
    target.mFatigueSwitch = null;
    target.mSkianalysisSwitch = null;
    target.mAppVersionText = null;
    target.skitestSwitch = null;
    target.skitestLayout = null;

    ((CompoundButton) view2131362054).setOnCheckedChangeListener(null);
    // The switch fields are typed View, so a cast to CompoundButton is needed to reach
    // setOnCheckedChangeListener. Passing null removes the anonymous listener that holds target.
    view2131362054 = null;
    ((CompoundButton) view2131362479).setOnCheckedChangeListener(null);
    view2131362479 = null;
    ((CompoundButton) view2131362492).setOnCheckedChangeListener(null);
    view2131362492 = null;
    // Click views need no cast, because setOnClickListener is declared on View. Each field is
    // nulled right after its listener is removed.
    view2131362121.setOnClickListener(null);
    view2131362121 = null;
    view2131362128.setOnClickListener(null);
    view2131362128 = null;
    view2131362489.setOnClickListener(null);
    view2131362489 = null;
    view2131362480.setOnClickListener(null);
    view2131362480 = null;
    view2131361911.setOnClickListener(null);
    view2131361911 = null;
    view2131362053.setOnClickListener(null);
    view2131362053 = null;
    view2131362478.setOnClickListener(null);
    view2131362478 = null;
    view2131362127.setOnClickListener(null);
    view2131362127 = null;
    view2131362663.setOnClickListener(null);
    view2131362663 = null;
    view2131362486.setOnClickListener(null);
    view2131362486 = null;
    view2131362397.setOnClickListener(null);
    view2131362397 = null;
    view2131361965.setOnClickListener(null);
    view2131361965 = null;
    view2131362172.setOnClickListener(null);
    view2131362172 = null;
    view2131362190.setOnClickListener(null);
    view2131362190 = null;
  }
}
