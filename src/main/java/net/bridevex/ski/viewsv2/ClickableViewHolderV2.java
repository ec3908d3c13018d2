package net.bridevex.ski.viewsv2;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder type that also handles click listeners.
 *
 * @param <T> View Data type.
 */
public class ClickableViewHolderV2<T> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected ClickViewHolderInterface<T> mListener;

    protected T mData;

    public ClickableViewHolderV2(View itemView, ClickViewHolderInterface<T> clickListener) {
        super(itemView);
        mListener = clickListener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void setClickListener(ClickViewHolderInterface<T> listener) {
        this.mListener = listener;
    }

    public void bind(T data) {
        mData = data;
    }

    @Override
    public void onClick(View view) {
        if (mListener != null) {
            mListener.onItemClick(mData);
        }
    }

    public Context getContext() {
        return this.itemView.getContext();
    }

    @Override
    public boolean onLongClick(View view) {
        return mListener != null && mListener.onItemLongClick(mData);
    }

    public interface ClickViewHolderInterface<T> {

        /**
         * Method invoke on item click.
         *
         * @param data Concrete {@code T} data instance that was passed to {@link ClickableViewHolderV2#bind(Object)}
         */
        void onItemClick(T data);

        /**
         * @param data Concrete {@code T} data instance that was passed to {@link ClickableViewHolderV2#bind(Object)}
         * @return True for the callee to consume this event.
         */
        boolean onItemLongClick(T data);
    }

    /**
     * Same as {@link ClickViewHolderInterface} but only item clicks are handled.
     */
    public interface SimpleClickViewHolderInterface<T> {

        void onItemClick(T data);
    }


    /**
     * Adaptor for {@link SimpleClickViewHolderInterface} listeners.
     */
    public static class SimpleClickListener<T> implements ClickViewHolderInterface<T> {
        private SimpleClickViewHolderInterface<T> mListener;

        public SimpleClickListener(SimpleClickViewHolderInterface<T> listener) {
            this.mListener = listener;
        }

        @Override
        public void onItemClick(T data) {
            mListener.onItemClick(data);
        }

        @Override
        public boolean onItemLongClick(T data) {
            return false;
        }
    }
}
