package net.bridevex.ski.viewsv2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *
 * Properties: <br />
 * <pre>
 * - insetHorizontal: Inset added to the left and right of the items. <br />
 * - insetVertical: Inset added to the top and bottom of the items. <br />
 * </pre>
 */
public class LinearInsetDecoration extends RecyclerView.ItemDecoration {

    private int insetHorizontal;
    private int insetVertical;
    private int mOrientation = Integer.MIN_VALUE;

    /**
     * Constructor for decorating a linear layout
     * with equal padding (insets) among all items.
     */
    private LinearInsetDecoration(Context ctx, int insetHorizontal, int insetVertical) {
        this.insetHorizontal = insetHorizontal == 0 ? 0 : ctx.getResources().getDimensionPixelSize(insetHorizontal);
        this.insetVertical = insetVertical == 0 ? 0 : ctx.getResources().getDimensionPixelOffset(insetVertical);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
        int count = parent.getAdapter().getItemCount();

        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        if (mOrientation == Integer.MIN_VALUE) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager)(parent.getLayoutManager()));
            mOrientation = layoutManager.getOrientation();
        }

        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.left = insetHorizontal;
            outRect.top = insetVertical;
            outRect.right = position == count - 1 ? insetHorizontal : 0;
            outRect.bottom = insetVertical;
        } else {
            outRect.left = insetHorizontal;
            outRect.top = insetVertical;
            outRect.right = insetHorizontal;
            outRect.bottom = position == count - 1 ? insetVertical : 0;
        }

    }

    /**
     * Builder to create a LinearInsetDecoration.
     */
    public static class Builder {

        private int horizontalSpacing;
        private int verticalSpacing;

        private Context mContext;

        public Builder(Context ctx) {
            this.mContext = ctx;
        }

        /**
         * Set space (insets) for top, left, right and bottom.
         *
         * @param spacing Dimension id resources to be contained in outRect.left, outRect.right, outRect.top and outRect.bottom
         */
        public Builder setSpacing(@DimenRes int spacing) {
            horizontalSpacing = spacing;
            verticalSpacing = spacing;
            return this;
        }

        /**
         * Set space (insets) for left and right.
         *
         * @param horizontalSpacing Dimension id resources to be contained in outRect.left and outRect.right
         */
        public Builder setHorizontalSpacing(@DimenRes int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            return this;
        }

        /**
         * Set space (insets) for top and bottom.
         *
         * @param verticalSpacing Dimension id resources to be contained in outRect.top and outRect.bottom
         */
        public Builder setVerticalSpacing(@DimenRes int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            return this;
        }

        /**
         *
         * @return Instance of LinearInsetDecoration configured.
         */
        public LinearInsetDecoration build() {
            return new LinearInsetDecoration(mContext, horizontalSpacing, verticalSpacing);
        }
    }
}
