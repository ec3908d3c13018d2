package net.bridevex.ski.viewsv2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import net.bridevex.ski.R;

/**
 * A layout similar to ViewPager but LinearLayout only.
 * The difference with {@link androidx.viewpager.widget.ViewPager} is that it handles swipe on
 * edges as normal RecyclerView, as well as margin at the left and right of the first and last
 * items respectively.
 */
public class StartSnappedRecyclerViewPager extends RecyclerView {

    public StartSnappedRecyclerViewPager(Context context) {
        super(context);
        init(context, null);
    }

    public StartSnappedRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StartSnappedRecyclerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new StartLinearSnapHelper().attachToRecyclerView(this);

        addItemDecoration(new LinearInsetDecoration.Builder(getContext()) // padding between items.
                .setHorizontalSpacing(R.dimen.start_snapped_rv_pager_horizontal_padding)
                .setVerticalSpacing(R.dimen.start_snapped_rv_pager_vertical_padding)
                .build());
    }

    /**
     * Snap helper that aligns the start of the target view with the start of the list.
     */
    public static class StartLinearSnapHelper extends LinearSnapHelper {
        @Nullable
        private OrientationHelper mVerticalHelper;
        @Nullable
        private OrientationHelper mHorizontalHelper;

        @Nullable
        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
            int[] out = new int[2];
            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToStart(layoutManager, targetView, getHorizontalHelper(layoutManager));
            } else {
                out[0] = 0;
            }

            if (layoutManager.canScrollVertically()) {
                out[1] = distanceToStart(layoutManager, targetView, getVerticalHelper(layoutManager));
            } else {
                out[1] = 0;
            }

            return out;
        }

        /**
         * Calculate the distance between the final snap view and the first view.
         *
         * @param layoutManager the {@link RecyclerView} LayoutManager associated with the attached {@link RecyclerView}.
         * @param targetView    the view to which it should snap to.
         * @param helper        the proper OrientationHelper for the layoutManager.
         * @return distance required to be scrolled to align to the left child of the targetView.
         */
        private int distanceToStart(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
            return helper.getDecoratedStart(targetView) - (layoutManager.getClipToPadding() ? helper.getStartAfterPadding() : 0);
        }

        private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
            OrientationHelper helper = mVerticalHelper;
            if (helper == null || helper.getLayoutManager() != layoutManager) {
                helper = OrientationHelper.createVerticalHelper(layoutManager);
                mVerticalHelper = helper;
            }

            return helper;
        }

        private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
            OrientationHelper helper = mHorizontalHelper;

            if (helper == null || helper.getLayoutManager() != layoutManager) {
                helper = OrientationHelper.createHorizontalHelper(layoutManager);
                mHorizontalHelper = helper;
            }

            return helper;
        }

    }
}
