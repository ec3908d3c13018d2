/*
 * Mirrors tab state across the views a ConstraintLayout Group references. Before each layout pass
 * it copies the group's own selected flag onto every referenced view. The setTabSelected overloads
 * push selection into referenced TabWithValueView children, either all at once or only to the one
 * whose id matches. A click listener set on the group is copied to each referenced view. All work
 * resolves the Group's id list (the first mCount entries of mIds) against the parent
 * ConstraintLayout, so it reaches views only once the group has such a parent.
 */
package net.bridevex.ski.viewsv2.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

public class TabWithValueGroup extends Group {
    public TabWithValueGroup(Context context) {
        super(context);
    }

    public TabWithValueGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabWithValueGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void updatePreLayout(ConstraintLayout container) {
        // Runs before each layout of the container, so a setSelected on the group reaches its
        // views on the next pass; ids with no matching view in the container are passed over.
        boolean selected = isSelected();
        for (int i = 0; i < mCount; i++) {
            int id = mIds[i];
            View view = container.getViewById(id);
            if (view != null) {
                view.setSelected(selected);
            }
        }
    }

    public void setTabSelected(boolean selected) {
        // Nothing happens until the group sits in a ConstraintLayout, and referenced views that
        // are not TabWithValueView are left as they are.
        if (getParent() instanceof ConstraintLayout) {
            for (int i = 0; i < mCount; i++) {
                int id = mIds[i];
                View view = ((ConstraintLayout) getParent()).getViewById(id);
                if (view != null && view instanceof TabWithValueView) {
                    ((TabWithValueView) view).setTabSelected(selected);
                }
            }
        }
    }
    /**
     * Selects the referenced tab whose view id equals tabToBeSelected and deselects the rest: with
     * ids {A, B, C} and B passed, B is selected while A and C are cleared; an id outside the group
     * clears all three.
     */
    public void setTabSelected(int tabToBeSelected) {
        if (getParent() instanceof ConstraintLayout) {
            for (int i = 0; i < mCount; i++) {
                int id = mIds[i];
                View view = ((ConstraintLayout) getParent()).getViewById(id);
                if (view != null && view instanceof TabWithValueView) {
                    ((TabWithValueView) view).setTabSelected(tabToBeSelected == id);
                }
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Without a ConstraintLayout parent only the group itself gets the listener, so this must
        // be called after the group is in its layout.
        if (getParent() instanceof ConstraintLayout) {
            for (int i = 0; i < mCount; i++) {
                int id = mIds[i];
                View view = ((ConstraintLayout) getParent()).getViewById(id);
                view.setOnClickListener(l);
            }
        }
    }


}
