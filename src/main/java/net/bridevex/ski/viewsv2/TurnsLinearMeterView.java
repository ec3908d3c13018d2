/*
 * Draws one horizontal bar split into easy, medium and hard segments whose lengths are
 * proportional to their counts, with a fixed gap only between segments that are non-empty.
 * setTurns stores the counts, the total and the gap count, then invalidates, and onDraw turns
 * these into pixel ranges at draw time. A zero total draws a single full-width line in the
 * unavailable colour instead. Paints and sizes are read from resources once, in init.
 */
package net.bridevex.ski.viewsv2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RequiresApi;

import net.bridevex.ski.R;

public class TurnsLinearMeterView extends View {

    /**
     * This guard lets init run its body only once even if more than one constructor path reaches
     * it.
     */
    private boolean mInitDone = false;

    /**
     * The indices must match mPaints, where 0 is easy, 1 is medium and 2 is hard.
     */
    private long[] mTurns = new long[] {0, 0, 0}; // Easy, Medium, Hard.
    private long mTotalTurns = 0;
    private float mTurnsGapPx;
    private float strokeWidth;

    /**
     * This holds the number of non-empty segments minus one, with a floor of 0, because gaps sit
     * only between drawn segments. For counts 5, 0, 5 it is 1.
     */
    private int mGapCount = 0;

    private Paint[] mPaints = new Paint[3];
    private Paint mTurnsUnavailablePaint;

    public TurnsLinearMeterView(Context context) {
        super(context);
        init(context);
    }

    public TurnsLinearMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TurnsLinearMeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TurnsLinearMeterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        if (!mInitDone) {
            mInitDone = true;

            strokeWidth = context.getResources().getDimension(R.dimen.turns_linear_stroke_width);
            mTurnsGapPx = context.getResources().getDimension(R.dimen.turns_linear_turns_gap);

            mPaints[0] = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaints[0].setStyle(Paint.Style.STROKE);
            mPaints[0].setColor(context.getResources().getColor(R.color.turnEasy));
            mPaints[0].setStrokeWidth(strokeWidth);

            mPaints[1] = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaints[1].setStyle(Paint.Style.STROKE);
            mPaints[1].setColor(context.getResources().getColor(R.color.turnMedium));
            mPaints[1].setStrokeWidth(strokeWidth);

            mPaints[2] = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaints[2].setStyle(Paint.Style.STROKE);
            mPaints[2].setColor(context.getResources().getColor(R.color.turnHard));
            mPaints[2].setStrokeWidth(strokeWidth);

            mTurnsUnavailablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTurnsUnavailablePaint.setStyle(Paint.Style.STROKE);
            mTurnsUnavailablePaint.setColor(context.getResources().getColor(R.color.turnUnavailable));
            mTurnsUnavailablePaint.setStrokeWidth(strokeWidth);

            // The layout editor preview shows sample counts so that the bar is not empty there.
            if (isInEditMode()) {
                setTurns(1111, 500, 310);
            }
        }
    }

    public void setTurns(long easyCount, long mediumCount, long hardCount) {
        mTurns[0] = easyCount;
        mTurns[1] = mediumCount;
        mTurns[2] = hardCount;
        mTotalTurns = easyCount + mediumCount + hardCount;

        mGapCount = 0;
        for (long count : mTurns) {
            if (count > 0) {
                mGapCount++;
            }
        }

        // With all counts zero the count stays at 0 rather than going to -1, so no gap width is
        // subtracted.
        if (mGapCount > 0) {
            mGapCount--;
        }

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height requests one stroke width, resolved against the parent's height spec.
        setMeasuredDimension(widthMeasureSpec, resolveSizeAndState((int)strokeWidth, heightMeasureSpec, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mTotalTurns == 0) {
            canvas.drawLine(0, 0, getWidth(), 0, mTurnsUnavailablePaint);
            return;
        }

        // The width left after the gaps is shared out per turn. For counts 1111, 500 and 310 on
        // 1000 px with 10 px gaps, this is 980 / 1921, about 0.51 px per turn.
        float pxPerTurn = (getWidth() - (mTurnsGapPx * mGapCount)) / mTotalTurns;

        float startX = 0;
        float stopX = 0;

        // Zero segments are skipped, so no gap is added for them. In the example, easy spans 0 to
        // about 566.8, medium about 576.8 to 831.9, and hard about 841.9 to 1000.
        for (int i = 0; i < mTurns.length; i++) {
            if (mTurns[i] == 0) {
                continue;
            }
            startX = stopX;
            stopX = startX + (pxPerTurn * mTurns[i]);

            canvas.drawLine(startX, 0, stopX, 0, mPaints[i]);
            stopX += mTurnsGapPx;
        }
    }
}
