/*
 * Ties the fragment's list field to a view of its layout. Construction fills the field and unbind
 * empties it, so unbind belongs after the view is no longer used.
 */
package net.bridevex.ski.uiv2.main.games;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.bridevex.ski.R;

/**
 * Binds the score list RecyclerView of GamesSingleTypeListFragment. unbind nulls it and throws if
 * called twice.
 */
public class GamesSingleTypeListFragment_ViewBinding implements Unbinder {
    private GamesSingleTypeListFragment target;

    public GamesSingleTypeListFragment_ViewBinding(GamesSingleTypeListFragment target, View source) {
        this.target = target;

        // Fails at once if the layout lacks this id or if the view there is not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        GamesSingleTypeListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
