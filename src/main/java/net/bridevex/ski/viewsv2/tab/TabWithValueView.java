/*
 * A tab made of an icon and a label, inflated from a layout and styled from XML attributes.
 * Construction reads colors, icons and text once into fields and starts the tab deselected.
 * setTabSelected then switches the label color and the shown icon between their normal and
 * selected forms, and tints the icons when tinting is enabled. TabWithValueGroup drives selection
 * from outside through setTabSelected.
 */
package net.bridevex.ski.viewsv2.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.bridevex.ski.R;

public class TabWithValueView extends FrameLayout {
    @BindView(R.id.tab_icon_iv)
    ImageView mTabIconIv;
    @BindView(R.id.tab_text_tv)
    TextView mTabTextTv;

    /**
     * Null when the matching attribute is absent, and both stay null for a view built without
     * attributes.
     */
    private Drawable tabIcon;
    private Drawable tabIconSelected;
    private String tabText;
    private Integer defaultColor;
    private Integer tabIconTint;
    private Integer tabIconSelectedTint;
    private Integer selectedColor;
    /**
     * Gates the icon tinting and the tint on the oval drawable; it stays false unless the XML sets
     * it.
     */
    private boolean shouldTint;

    /**
     * Makes init run at most once per instance.
     */
    private boolean initDone = false;


    public TabWithValueView(Context context) {
        super(context);
        init(context, null);
    }

    public TabWithValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TabWithValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TabWithValueView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        if (initDone) {
            return;
        }
        initDone = true;
        // Inflating with this as root attaches the layout's children to this FrameLayout, and the
        // bind then fills mTabIconIv and mTabTextTv from them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_tab_with_value, this);
        ButterKnife.bind(this, view);
        if (attrs != null) {
            // Values are read by position in the TabWithValueView styleable, so reordering that
            // styleable changes which value each index yields; here an unset selected color falls
            // back to tabDefaultColor.
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TabWithValueView,
                    0, 0);
            shouldTint = ta.getBoolean(6, false);
            defaultColor = ta.getColor(0,
                    ContextCompat.getColor(context, R.color.tabDefaultColor));
            selectedColor = ta.getColor(5,
                    ContextCompat.getColor(context, R.color.tabDefaultColor));
            tabIcon = ta.getDrawable(1);
            tabIconSelected = ta.getDrawable(4);
            tabIconTint = ta.getColor(3,
                    ContextCompat.getColor(context, R.color.tabIconTintColor));
            tabIconSelectedTint = ta.getColor(2,
                    ContextCompat.getColor(context, R.color.tabIconTintColor));
            tabText = ta.getString(7);
            // Recycling returns the array; no value may be read from ta after this.
            ta.recycle();
        } else {
            // Without attributes, tabText and tabIconSelected stay null and shouldTint stays
            // false, so no tinting ever happens.
            defaultColor = ContextCompat.getColor(context, R.color.tabDefaultColor);
            selectedColor = ContextCompat.getColor(context, R.color.tabSelectedColor);
            tabIconTint = ContextCompat.getColor(context, R.color.tabIconTintColor);
            tabIconSelectedTint = ContextCompat.getColor(context, R.color.tabIconTintColor);
            tabIcon = null;
        }
        initUi();
    }


    private void initUi() {
        if (defaultColor != null) {
            mTabTextTv.setTextColor(defaultColor);
        }
        mTabTextTv.setText(tabText);
        // Starts every tab deselected, which also reapplies defaultColor to the label when the
        // oval drawable resolves.
        setTabSelected(false);
    }

    public void setTabSelected(boolean isSelected) {
        Drawable bg = ContextCompat.getDrawable(getContext(), R.drawable.sh_oval_white);
        if (bg != null) {
            if (shouldTint) {
                DrawableCompat.setTint(bg, isSelected ? selectedColor : defaultColor);
            }
            // The label takes the selected or default color only when the oval drawable resolves.
            mTabTextTv.setTextColor(isSelected ? selectedColor : defaultColor);
        }
        // Drawable.setTint needs API 21 (LOLLIPOP). Both icons get the same tint, so the one not
        // shown is already colored if selection flips.
        if (shouldTint && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isSelected) {
                tabIcon.setTint(tabIconSelectedTint);
                tabIconSelected.setTint(tabIconSelectedTint);
            } else {
                tabIcon.setTint(tabIconTint);
                tabIconSelected.setTint(tabIconTint);
            }
        }
        // Selection swaps the drawable itself, not a drawable state, so a null selected icon
        // leaves the image empty while selected.
        mTabIconIv.setImageDrawable(isSelected ? tabIconSelected : tabIcon);
    }

    /**
     * Replaces the label taken from attributes; later selection changes keep this text and only
     * recolor it.
     */
    public void setText(CharSequence text) {
        mTabTextTv.setText(text);
    }


}
