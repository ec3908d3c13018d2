/*
 * Base list view holder that binds its annotated view fields against the item view as soon as it
 * is constructed. The click listener is passed on to ClickableViewHolderV2 and may be null.
 */
package net.bridevex.ski.viewsv2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import butterknife.ButterKnife;

public abstract class BindedClickableViewHolder<T> extends ClickableViewHolderV2<T> {

    /**
     * Inflating with attachToRoot false gives the view the parent's layout params but leaves
     * adding it to the parent to the caller.
     */
    public static View inflateLayout(ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public BindedClickableViewHolder(@NonNull View itemView) {
        this(itemView, null);
    }

    public BindedClickableViewHolder(@NonNull View itemView, ClickViewHolderInterface<T> itemClickListener) {
        super(itemView, itemClickListener);
        ButterKnife.bind(this, itemView);
    }
}
