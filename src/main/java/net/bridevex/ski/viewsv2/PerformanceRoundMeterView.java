/*
 * Draws a square, circular meter: a ring of coloured arcs for easy, medium and hard turn counts
 * with the total and a title in its middle, plus, unless the size is compact, three concentric
 * gauges where the average g-force, angle and speed are shown as a fraction of 270 degrees
 * relative to their maximum. Style-dependent resources are read into paints at init and again
 * whenever setStyle changes the style, and onMeasure fixes the square size and the center. Data
 * arrives through setData, which sets turns at once and animates the performance pairs over 600
 * ms, or through setTurns and setPerformances. Each of these re-measures the cached text widths
 * before invalidate, because the draw methods centre text with those widths. setLoading swaps the
 * turns ring for a rotating image driven by its own endless animator.
 */
package net.bridevex.ski.viewsv2;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.IntDef;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.bridevex.ski.R;

/**
 * A custom View with no children; all drawing happens in onDraw from cached paints, font metrics
 * and text widths, so any change of state has to refresh those caches before invalidate or labels
 * are placed with stale sizes.
 */
public class PerformanceRoundMeterView
        extends View {

    /**
     * Compared against mStyle. In every getter here STYLE_PARTIAL_DATA resolves to the same
     * resources as STYLE_NORMAL, and any value outside the three lands in the default branch with
     * them; only STYLE_NO_SENSOR changes colours and text.
     */
    public static final int STYLE_NORMAL = 1;
    public static final int STYLE_NO_SENSOR = 2;
    public static final int STYLE_PARTIAL_DATA = 3;

    /**
     * Source retention, so this only guides lint; the int read from XML in init is not checked
     * against it.
     */
    @IntDef({STYLE_NORMAL, STYLE_NO_SENSOR, STYLE_PARTIAL_DATA})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style {
    }

    /**
     * SIZE_COMPACT draws only the turns ring and its text and uses a smaller minimum size; any
     * other value also draws the gauges. mSize is set only from the XML attribute.
     */
    public static final int SIZE_NORMAL = 1;
    public static final int SIZE_COMPACT = 2;

    @IntDef({SIZE_NORMAL, SIZE_COMPACT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Size {
    }

    /**
     * Guards init so the data arrays and paints are built once per instance.
     */
    private boolean mInitDone = false;
    /**
     * Read by every resource getter, so the paints must be rebuilt when it changes, which setStyle
     * does.
     */
    private int mStyle = STYLE_NORMAL;
    private int mSize = SIZE_NORMAL;
    /**
     * Kept so that a new setData can end a running animation before starting the next.
     */
    private AnimatorSet mDataAnimationSet;

    /**
     * While true, drawTurns draws only the rotating loading image and skips the ring, total and
     * title.
     */
    private boolean mLoading = false;
    /**
     * Rotation in degrees, 0 to 360, written by the loading animator on each frame.
     */
    private int mLoadingAngle = 0;
    private ValueAnimator mLoadingAnimator;

    /**
     * Arc paints indexed like mTurns: 0 easy, 1 medium, 2 hard.
     */
    private Paint[] mPaints;

    /**
     * Degrees of empty space after each non-zero arc, read as a whole number from an integer
     * resource.
     */
    private int mTurnsGapDegrees;
    /**
     * Counts in easy, medium, hard order; the index also selects the paint in mPaints.
     */
    private long[] mTurns = {0, 0, 0};
    private float mTurnsRadiusPx;
    /**
     * Sum of mTurns, recomputed in setTurns; zero makes drawTurns draw one full ring in the
     * unavailable paint instead of arcs.
     */
    private long mTotalTurns = 0;
    /**
     * Number of non-zero entries in mTurns, 0 to 3, which is also the number of gaps drawn around
     * the ring.
     */
    private int mGapCount = 0;

    private float mTurnsBackgroundRadiusPx;
    private Paint mTurnsBackgroundPaint;
    private Paint mTurnsValuePaint;
    private Paint.FontMetrics mTurnsValueFontMetrics;
    private Paint mTurnsTitlePaint;
    private Paint.FontMetrics mTurnsTitleFontMetrics;
    private float mTurnsValueTextSize;
    private float mTurnsTitleTextSize;
    private float mTurnsTitlePadding;
    /**
     * Measured once from the plural title in initTurnsPaints and used to centre whichever title
     * drawTurns shows.
     */
    private float mTurnsTitleTextWidth;
    /**
     * Width of the total-turns string, refreshed by updatePaintsOnMeasureOrOnData; drawTurns
     * centres the value with half of it.
     */
    private float mTurnsValueTextWidth;
    private float mTurnsNoSensorRadiusPx;
    private Paint mTurnsUnavailablePaint;

    /**
     * Center of the square view, set in onMeasure to half the measured side; both coordinates are
     * always equal.
     */
    private float centerX;
    private float centerY;
    /**
     * Half the side of the loading image, used both as its rotation pivot and to offset it onto
     * the view center.
     */
    private float mLoadingImageRadiusPx;

    // Performance data variables
    private float[] mGForce;  // {max, avg}
    private float[] mAngle;  // {max, avg}
    private float[] mSpeed;  // {max, avg}

    /**
     * Stroke width of the average arcs; drawMax also adds half of it to end the max line at the
     * inner edge of the g-force stroke.
     */
    private float mPerformanceStrokeWidth;
    /**
     * Stroke width of the 268-degree track drawn under each average arc.
     */
    private float mPerformanceLineToMaxWidth;
    private Paint mPerformanceStrokePaint;
    private Paint mPerformanceLineToMaxPaint;
    private Paint mPerformanceCirclePaint;
    private Paint mPerformanceCircleStrokePaint;
    /**
     * Radius of the dot drawn at the end of each average arc when hasPerformanceRoundMeterCircle
     * is true.
     */
    private float mPerformanceCircleRadius;
    private Paint mPerformanceAvgTextPaint;
    private Paint.FontMetrics mPerformanceAvgFontMetrics;
    private float mPerformanceAvgTextSize;
    /**
     * Widths of the three average strings, refreshed with mTurnsValueTextWidth so each label can
     * be centred on its dot.
     */
    private float mPerformanceAvgSpeedTextWidth;
    private float mPerformanceAvgAngleTextWidth;
    private float mPerformanceAvgGForceTextWidth;

    private String mPerformanceMaxText;
    private Paint mPerformanceMaxTextPaint;
    private float mPerformanceMaxTextSize;
    private float mPerformanceMaxTextPadding;
    /**
     * Descent of the max label font, used to lift the label so its descenders stay above the
     * horizontal max line.
     */
    private float mPerformanceMaxTextDescent;
    private Paint mPerformanceMaxLinePaint;

    private float mPerformanceLegendTextPadding;
    private float mPerformanceLegendTextSize;
    private String mPerformanceLegendSpeedText;
    private String mPerformanceLegendAngleText;
    private String mPerformanceLegendGForceText;
    private Paint mPerformanceLegendPaint;
    /**
     * Measured once in initPerformancePaints since the legend strings depend only on resources;
     * drawLegend subtracts them to right-align the labels.
     */
    private float mPerformanceLegendSpeedTextWidth;
    private float mPerformanceLegendAngleTextWidth;
    private float mPerformanceLegendGForceTextWidth;
    private Paint.FontMetrics mPerformanceLegendFontMetrics;

    /**
     * Radii of the three gauges; drawLegend puts each label at its ring's top point and drawMax
     * ends the line at the g-force ring.
     */
    private float mGForceRadiusPx;
    private float mAngleRadiusPx;
    private float mSpeedRadiusPx;

    public PerformanceRoundMeterView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Used when inflating from XML; attrs carries the style and size attributes that init reads.
     */
    public PerformanceRoundMeterView(@NonNull Context context,
                                     @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * defStyleAttr and defStyleRes reach only the View superclass; init reads its own attributes
     * with zero defaults.
     */
    public PerformanceRoundMeterView(@NonNull Context context,
                                     @Nullable AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public PerformanceRoundMeterView(@NonNull Context context,
                                     @Nullable AttributeSet attrs,
                                     int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Allocates the {max, avg} arrays, reads style and size, then builds both paint sets. The
     * paint builders call the style getters, so mStyle must be set before them. The arrays start
     * at zero, so the first setData animates every gauge up from zero.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Returns at once on a second call, so arrays and paints are never built twice for one
        // instance.
        if (mInitDone) {
            return;
        }
        mInitDone = true;

        mPaints = new Paint[3];

        mGForce = new float[2];
        mAngle = new float[2];
        mSpeed = new float[2];

        // Without attrs the field defaults STYLE_NORMAL and SIZE_NORMAL remain.
        if (attrs != null) {
            // Zero default style attribute and resource, so values come from the XML attributes
            // and the theme, never from the defStyleAttr or defStyleRes given to the constructor.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PerformanceRoundMeterView, 0, 0);
            // An unknown int is stored as is and later falls into the default branch of the
            // getters, behaving like STYLE_NORMAL.
            mStyle = a.getInt(R.styleable.PerformanceRoundMeterView_style, STYLE_NORMAL);
            mSize = a.getInt(R.styleable.PerformanceRoundMeterView_size, SIZE_NORMAL);
            // Recycled straight away because both values are already copied into fields.
            a.recycle();
        }

        mLoadingImageRadiusPx = context.getResources().getDimension(R.dimen.performance_round_loading_radius);

        initTurnsPaints(context);
        initPerformancePaints(context);
    }

    /**
     * Reads ring geometry and text sizes for the current style and creates new paint objects;
     * called from init and again from setStyle, so paints are replaced rather than recoloured.
     */
    private void initTurnsPaints(@NonNull Context context) {
        float strokeWidth = context.getResources().getDimension(getPerformanceRoundTurnsStrokeWidth());
        mTurnsGapDegrees = context.getResources().getInteger(getPerformanceRoundTurnsTurnsGap());
        mTurnsRadiusPx = context.getResources().getDimension(getPerformanceRoundTurnsRadius());
        mTurnsBackgroundRadiusPx = context.getResources().getDimension(getPerformanceRoundTurnsBackgroundRadius());
        mTurnsNoSensorRadiusPx = context.getResources().getDimension(getTurnsImageNoSensorRadius());
        mTurnsValueTextSize = context.getResources().getDimension(R.dimen.performance_round_turns_value_text_size);
        mTurnsTitleTextSize = context.getResources().getDimension(R.dimen.performance_round_turns_title_text_size);
        mTurnsTitlePadding = context.getResources().getDimension(R.dimen.performance_round_turns_title_padding);

        // All three arc paints share one stroke width and differ only in colour, so arcs of
        // different categories sit on the same ring with equal thickness.
        mPaints[0] = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaints[0].setStyle(Paint.Style.STROKE);
        mPaints[0].setColor(getTurnEasyColor());
        mPaints[0].setStrokeWidth(strokeWidth);

        mPaints[1] = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaints[1].setStyle(Paint.Style.STROKE);
        mPaints[1].setColor(getTurnMediumColor());
        mPaints[1].setStrokeWidth(strokeWidth);

        mPaints[2] = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaints[2].setStyle(Paint.Style.STROKE);
        mPaints[2].setColor(getTurnHardColor());
        mPaints[2].setStrokeWidth(strokeWidth);

        // Paint for the single full ring drawn when the total is zero.
        mTurnsUnavailablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTurnsUnavailablePaint.setStyle(Paint.Style.STROKE);
        mTurnsUnavailablePaint.setColor(getTurnUnavailableColor());
        mTurnsUnavailablePaint.setStrokeWidth(strokeWidth);

        // Fill paint for the disk behind the ring; its colour resolves to transparent for every
        // style.
        mTurnsBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTurnsBackgroundPaint.setStyle(Paint.Style.FILL);
        mTurnsBackgroundPaint.setColor(getTurnsBackgroundColor());

        mTurnsValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTurnsValuePaint.setColor(getTurnsValueColor());
        mTurnsValuePaint.setTextSize(mTurnsValueTextSize);
        mTurnsValuePaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.futura_bold));
        // Metrics are captured right after size and typeface are set, because drawTurns uses
        // ascent and descent to centre the value vertically.
        mTurnsValueFontMetrics = mTurnsValuePaint.getFontMetrics();

        mTurnsTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTurnsTitlePaint.setColor(getTurnsTitleColor());
        mTurnsTitlePaint.setTextSize(mTurnsTitleTextSize);
        mTurnsTitlePaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.futurastd_light));
        mTurnsTitleFontMetrics = mTurnsTitlePaint.getFontMetrics();

        // The width comes from the plural form (a null total) and is measured only here, so
        // drawing the singular form still centres with this width.
        Rect bounds = new Rect();
        String turnsTitle = getTurnsTitle(null);
        mTurnsTitlePaint.getTextBounds(turnsTitle, 0, turnsTitle.length(), bounds);
        mTurnsTitleTextWidth = bounds.width();

        // In the layout editor, sample counts let the ring render without data; setStyle runs this
        // again, so there the counts are reset too.
        if (isInEditMode()) {
            setTurns(1111, 500, 310, false);
        }
    }

    /**
     * Reads gauge geometry, strings and sizes for the current style and builds the paints for the
     * max line and label, legend, tracks, average arcs, dots and average labels.
     */
    private void initPerformancePaints(@NonNull Context context) {
        mPerformanceStrokeWidth = context.getResources().getDimension(getPerformanceRoundStrokeWidth());
        mPerformanceLineToMaxWidth = context.getResources().getDimension(getPerformanceRoundLineToMaxWidth());
        mPerformanceCircleRadius = context.getResources().getDimension(getPerformanceRoundCircleRadius());
        mPerformanceMaxTextSize = context.getResources().getDimension(getPerformanceRoundMaxTextSize());
        mPerformanceMaxTextPadding = context.getResources().getDimension(getPerformanceRoundMaxTextPadding());
        mPerformanceMaxText = context.getResources().getString(R.string.all_max);
        mPerformanceLegendTextSize = context.getResources().getDimension(getPerformanceRoundLegendTextSize());
        mPerformanceLegendTextPadding = context.getResources().getDimension(getPerformanceRoundLegendTextPadding());
        // Legend strings are upper-cased with the default locale before their widths are measured,
        // so the measured and drawn text match.
        mPerformanceLegendSpeedText = context.getResources().getString(R.string.all_speed).toUpperCase();
        mPerformanceLegendAngleText = context.getResources().getString(R.string.all_angle).toUpperCase();
        mPerformanceLegendGForceText = context.getResources().getString(R.string.all_gforce).toUpperCase();
        mPerformanceAvgTextSize = context.getResources().getDimension(getPerformanceRoundAvgTextSize());

        mPerformanceMaxLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPerformanceMaxLinePaint.setStyle(Paint.Style.FILL);
        mPerformanceMaxLinePaint.setColor(getMaxLineColor());
        mPerformanceMaxLinePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.performance_round_max_line_width));

        mPerformanceMaxTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPerformanceMaxTextPaint.setColor(getMaxTextColor());
        mPerformanceMaxTextPaint.setTextSize(mPerformanceMaxTextSize);
        // Only the descent is kept, since drawMax needs nothing else from this font.
        mPerformanceMaxTextDescent = mPerformanceMaxTextPaint.getFontMetrics().descent;

        mPerformanceLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPerformanceLegendPaint.setColor(getLegendTextColor());
        mPerformanceLegendPaint.setTextSize(mPerformanceLegendTextSize);
        mPerformanceLegendFontMetrics = mPerformanceLegendPaint.getFontMetrics();

        // getTextBounds gives the tight ink box, whose width drawLegend subtracts from the right
        // edge to right-align the three labels.
        Rect bounds = new Rect();
        mPerformanceLegendPaint.getTextBounds(mPerformanceLegendSpeedText, 0, mPerformanceLegendSpeedText.length(), bounds);
        mPerformanceLegendSpeedTextWidth = bounds.width();
        bounds = new Rect();
        mPerformanceLegendPaint.getTextBounds(mPerformanceLegendAngleText, 0, mPerformanceLegendAngleText.length(), bounds);
        mPerformanceLegendAngleTextWidth = bounds.width();
        bounds = new Rect();
        mPerformanceLegendPaint.getTextBounds(mPerformanceLegendGForceText, 0, mPerformanceLegendGForceText.length(), bounds);
        mPerformanceLegendGForceTextWidth = bounds.width();

        // The average arc and the track below it share a colour but have separate widths.
        mPerformanceStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPerformanceStrokePaint.setStyle(Paint.Style.STROKE);
        mPerformanceStrokePaint.setStrokeWidth(mPerformanceStrokeWidth);
        mPerformanceStrokePaint.setColor(getPerformanceRoundMeterStrokeColor());

        mPerformanceLineToMaxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPerformanceLineToMaxPaint.setStyle(Paint.Style.STROKE);
        mPerformanceLineToMaxPaint.setStrokeWidth(mPerformanceLineToMaxWidth);
        mPerformanceLineToMaxPaint.setColor(getPerformanceRoundMeterStrokeColor());

        // Each dot is drawn twice at the same point: filled with this paint, then outlined with
        // the stroke paint.
        mPerformanceCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPerformanceCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPerformanceCirclePaint.setColor(getPerformanceRoundMeterCircleColor());
        mPerformanceCircleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPerformanceCircleStrokePaint.setStyle(Paint.Style.STROKE);
        mPerformanceCircleStrokePaint.setColor(getPerformanceRoundMeterCircleStrokeColor());
        mPerformanceCircleStrokePaint.setStrokeWidth(context.getResources().getDimension(getPerformanceRoundCircleStrokeWidth()));

        mPerformanceAvgTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPerformanceAvgTextPaint.setColor(getAvgTextColor());
        mPerformanceAvgTextPaint.setTextSize(mPerformanceAvgTextSize);
        mPerformanceAvgFontMetrics = mPerformanceAvgTextPaint.getFontMetrics();

        mGForceRadiusPx = context.getResources().getDimension(getPerformanceRoundGforceRadius());
        mAngleRadiusPx = context.getResources().getDimension(getPerformanceRoundAngleRadius());
        mSpeedRadiusPx = context.getResources().getDimension(getPerformanceRoundSpeedRadius());

        // Editor preview gives only the g-force gauge sample values; angle and speed stay at zero
        // and show no average arc.
        if (isInEditMode()) {
            setGForce(2.4f, 1.7f);
        }
    }

    /**
     * Forces a square: the side is the smaller of the measured width and height, raised to at
     * least the minimum for mSize. For a measured 400 by 300 with a minimum of 200, the view
     * becomes 300 by 300 with its center at (150, 150). The minimum is applied after the measure
     * spec, so the result can exceed what the parent offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();

        width = width > height ? height : width;

        // Enforce a minimum size so the view never measures to 0px
        int minSize = getMinViewSize();
        width = width < minSize ? minSize : width;

        this.setMeasuredDimension(width, width);

        // The center is stored here and nowhere else, so drawing always uses the last measured
        // size.
        centerX = (float) width / 2;
        centerY = centerX;

        // Text widths are refreshed on every measure pass as well as on data changes.
        updatePaintsOnMeasure(width, width);
    }

    /**
     * Delegates to the data refresh; the text widths depend only on the current strings and
     * paints, not on the view size.
     */
    private void updatePaintsOnMeasure(float desiredWidth, float desiredHeight) {
        updatePaintsOnMeasureOrOnData();
    }

    /**
     * Re-measures the four strings whose content changes with data or style: the total and the
     * three averages. Each width is the tight ink width from getTextBounds, and drawing centres
     * text with half of it. It must run after any change to mTurns, the performance arrays or
     * mStyle and before invalidate.
     */
    private void updatePaintsOnMeasureOrOnData() {
        Rect bounds = new Rect();
        String totalTurns = getTotalTurns();
        mTurnsValuePaint.getTextBounds(totalTurns, 0, totalTurns.length(), bounds);
        mTurnsValueTextWidth = bounds.width();

        bounds = new Rect();
        String gForceAvg = getGForceAvg();
        mPerformanceAvgTextPaint.getTextBounds(gForceAvg, 0, gForceAvg.length(), bounds);
        mPerformanceAvgGForceTextWidth = bounds.width();

        bounds = new Rect();
        String angleAvg = getAngleAvg();
        mPerformanceAvgTextPaint.getTextBounds(angleAvg, 0, angleAvg.length(), bounds);
        mPerformanceAvgAngleTextWidth = bounds.width();

        bounds = new Rect();
        String speedAvg = getSpeedAvg();
        mPerformanceAvgTextPaint.getTextBounds(speedAvg, 0, speedAvg.length(), bounds);
        mPerformanceAvgSpeedTextWidth = bounds.width();
    }

    /**
     * No-op when the style is unchanged. Otherwise both paint sets are rebuilt, because colours
     * and sizes are read only at build time, and the text widths are refreshed because the total
     * and average strings differ under STYLE_NO_SENSOR. Radii are reloaded too, but the center
     * stays until the next measure.
     */
    public void setStyle(@Style int style) {
        if (style == mStyle) {
            return;
        }

        mStyle = style;

        // Update style paints and invalidate
        initTurnsPaints(getContext());
        initPerformancePaints(getContext());
        updatePaintsOnMeasureOrOnData();
        invalidate();
    }

    /**
     * Cancels any running spinner first, so repeated calls never leave two animators writing
     * mLoadingAngle. When enabled, a new animator runs 0 to 360 degrees every 2000 ms, linearly
     * and without end, storing the angle and invalidating on each frame. When disabled, one
     * invalidate redraws the normal ring and the cancelled animator stays referenced but idle.
     */
    public void setLoading(boolean loading) {
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
        }

        mLoading = loading;
        if (mLoading) {
            // ofInt produces Integer values, hence the cast in the update listener.
            mLoadingAnimator = ValueAnimator.ofInt(0,360);
            mLoadingAnimator.setDuration(2000);
            mLoadingAnimator.setInterpolator(new LinearInterpolator());
            mLoadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mLoadingAnimator.addUpdateListener(updatedAnimation -> {
                mLoadingAngle = (Integer) updatedAnimation.getAnimatedValue();
                invalidate();
            });
            mLoadingAnimator.start();
        } else {
            invalidate();
        }
    }

    /**
     * Restarts the spinner after re-attachment, since onDetachedFromWindow cancels it; the
     * isStarted check avoids a second start.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLoading && mLoadingAnimator != null && !mLoadingAnimator.isStarted()) {
            mLoadingAnimator.start();
        }
    }

    /**
     * Cancels the spinner so it stops invalidating a detached view; mLoading is kept, so
     * re-attaching resumes it.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Sets the turn counts at once, then animates the three {max, avg} pairs from their current
     * values to the new ones over 600 ms with ease-in-out. Each array needs at least two entries,
     * max then average. The arrays are read on every frame, so changes made to them during the
     * animation show up in later frames.
     */
    public void setData(long turnsEasy,
                        long turnsMedium,
                        long turnsHard,
                        float[] gForces,
                        float[] angles,
                        float[] speeds) {

        // Stop the previous animation if exists
        if (mDataAnimationSet != null && mDataAnimationSet.isRunning()) {
            // end() jumps the old animation to its final frame, so the start values captured next
            // are the previous targets rather than a midway point.
            mDataAnimationSet.end();
        }

        // Set turns only now
        setTurns(turnsEasy, turnsMedium, turnsHard, true);

        // Start set performance animation
        float startGForceX = mGForce[0];
        // Start values are copied into locals before the animator exists; the fields are
        // overwritten every frame, so reading them inside the listener would compound the
        // interpolation.
        float startGForceY = mGForce[1];
        float startAngleX = mAngle[0];
        float startAngleY = mAngle[1];
        float startSpeedX = mSpeed[0];
        float startSpeedY = mSpeed[1];

        ValueAnimator dataAnimator = ValueAnimator.ofFloat(0, 1);
        dataAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();

            // Linear blend from start to target by the eased fraction; a max going from 0 to 2.4
            // is 1.2 at fraction 0.5.
            float gForceX = startGForceX + (gForces[0] - startGForceX) * fraction;
            float gForceY = startGForceY + (gForces[1] - startGForceY) * fraction;
            setGForce(gForceX, gForceY);
            float angleX = startAngleX + (angles[0] - startAngleX) * fraction;
            float angleY = startAngleY + (angles[1] - startAngleY) * fraction;
            setAngle(angleX, angleY);
            float speedX = startSpeedX + (speeds[0] - startSpeedX) * fraction;
            float speedY = startSpeedY + (speeds[1] - startSpeedY) * fraction;
            setSpeed(speedX, speedY);

            // Widths are refreshed on every frame because the average strings change as the values
            // move.
            updatePaintsOnMeasureOrOnData();

            invalidate();
        });
        // A new set per call; its 600 ms duration and its interpolator are applied to the child
        // animator.
        mDataAnimationSet = new AnimatorSet();
        mDataAnimationSet.play(dataAnimator);
        mDataAnimationSet.setDuration(600);
        mDataAnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        mDataAnimationSet.start();
    }

    /**
     * Sets turns and performances without animation, refreshing widths and invalidating once at
     * the end instead of after each part.
     */
    private void _setData(long turnsEasy,
                        long turnsMedium,
                        long turnsHard,
                        float[] gForces,
                        float[] angles,
                        float[] speeds) {
        setTurns(turnsEasy, turnsMedium, turnsHard, false);
        setPerformances(gForces, angles, speeds, false);
        updatePaintsOnMeasureOrOnData();
        invalidate();
    }

    /**
     * Public form that refreshes widths and redraws immediately.
     */
    public void setTurns(long easyTurns, long mediumTurns, long hardTurns) {
        setTurns(easyTurns, mediumTurns, hardTurns, true);
    }

    /**
     * Stores the counts and recomputes the total and the gap count. With refresh false the caller
     * has to call updatePaintsOnMeasureOrOnData and invalidate itself, as _setData does after
     * setting the performances.
     */
    private void setTurns(long easyTurns, long mediumTurns, long hardTurns, boolean refresh) {
        mTurns[0] = easyTurns;
        mTurns[1] = mediumTurns;
        mTurns[2] = hardTurns;
        mTotalTurns = easyTurns + mediumTurns + hardTurns;

        // Only non-zero entries get an arc and a gap, so a category with zero turns takes no room
        // on the ring.
        mGapCount = 0;
        // For counts 1111, 500 and 0 this gives two gaps.
        for (long subTurns : mTurns) {
            if (subTurns > 0) {
                mGapCount++;
            }
        }

        if (refresh) {
            updatePaintsOnMeasureOrOnData();
            invalidate();
        }
    }

    /**
     * Each array needs at least two entries, max then average; values are applied at once with no
     * animation.
     */
    public void setPerformances(float[] gForces, float[] angles, float[] speeds) {
        setPerformances(gForces, angles, speeds, true);
    }

    /**
     * With refresh false a caller can batch this with setTurns into a single refresh and redraw.
     */
    private void setPerformances(float[] gForces, float[] angles, float[] speeds, boolean refresh) {
        setGForce(gForces[0], gForces[1]);
        setAngle(angles[0], angles[1]);
        setSpeed(speeds[0], speeds[1]);

        if (refresh) {
            updatePaintsOnMeasureOrOnData();
            invalidate();
        }
    }

    /**
     * Only stores the pair; it neither refreshes widths nor invalidates, so a caller must follow
     * with a refreshing call such as setPerformances or setTurns. The data animator calls it and
     * refreshes on each frame itself.
     */
    public void setGForce(float max, float avg) {
        mGForce[0] = max;
        mGForce[1] = avg;
    }

    /**
     * Same contract as setGForce: stores max then average, with no refresh.
     */
    public void setAngle(float max, float avg) {
        mAngle[0] = max;
        mAngle[1] = avg;
    }

    public void setSpeed(float max, float avg) {
        mSpeed[0] = max;
        mSpeed[1] = avg;
    }

    /**
     * Null or any count other than exactly 1 selects the plural string; the result is upper-cased
     * with the default locale.
     */
    private String getTurnsTitle(Long total) {
        String turnsTitle;
        if (total != null && total == 1) {
            turnsTitle = getContext().getResources().getString(R.string.details_tab1_turns_title);
        } else {
            turnsTitle = getContext().getResources().getString(R.string.details_tab1_turns_title_plural);
        }
        return turnsTitle.toUpperCase();
    }

    /**
     * Under STYLE_NO_SENSOR the count is replaced by the unavailable string even when turns were
     * set; otherwise the long total is formatted with the integer placeholder.
     */
    @NonNull
    private String getTotalTurns() {
        if (mStyle == STYLE_NO_SENSOR) {
            return getContext().getResources().getString(R.string.tracking_performance_data_unavailable);
        } else {
            return getContext().getResources().getString(R.string.int_placeholder, mTotalTurns);
        }
    }

    /**
     * An average of exactly 0 shows the short unavailable placeholder in every style; otherwise
     * formatAvg decides. The comparison is exact, so during an animation up from zero any non-zero
     * intermediate value is already formatted as a number.
     */
    @NonNull
    private String getGForceAvg() {
        return mGForce[1] == 0 ? getContext().getResources().getString(R.string.value_unavailable_placeholder_short)
                                : formatAvg(mGForce[1], R.string.gforce_placeholder);
    }

    /**
     * Same zero rule as getGForceAvg, with the angle format.
     */
    @NonNull
    private String getAngleAvg() {
        return mAngle[1] == 0 ? getContext().getResources().getString(R.string.value_unavailable_placeholder_short)
                                : formatAvg(mAngle[1], R.string.angle_placeholder);
    }

    /**
     * Same zero rule as getGForceAvg, with the speed format.
     */
    @NonNull
    private String getSpeedAvg() {
        return mSpeed[1] == 0 ? getContext().getResources().getString(R.string.value_unavailable_placeholder_short)
                                : formatAvg(mSpeed[1], R.string.speed_placeholder);
    }

    /**
     * Formats the float with the given string resource unless the style is STYLE_NO_SENSOR, which
     * shows one fixed text for every non-zero average.
     */
    private String formatAvg(float value, int formatResourceId) {
        if (mStyle != STYLE_NO_SENSOR) {
            return getContext().getResources().getString(formatResourceId, value);
        } else {
            return getContext().getResources().getString(R.string.PerformanceRoundMeter_avg_nosensor);
        }
    }

    /**
     * Draws the turns ring first and the gauges after, so where they overlap the gauge layers
     * paint on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawTurns(canvas);
        // Compact size skips every gauge element, including the max line and the legend.
        if (mSize != SIZE_COMPACT) {
            drawPerformance(canvas);
        }
    }

    /**
     * Draws either the loading image alone or, in order, the optional background disk, the turn
     * arcs or the unavailable ring, the total centred on the view, and the title below it.
     */
    private void drawTurns(Canvas canvas) {
        if(mLoading) {
            Matrix matrix = new Matrix();
            // Rotation pivots at (r, r), the image's center when it is 2r square, and the
            // translation then moves that center onto the view center.
            matrix.postRotate(mLoadingAngle, mLoadingImageRadiusPx, mLoadingImageRadiusPx);
            matrix.postTranslate(centerX - mLoadingImageRadiusPx, centerY - mLoadingImageRadiusPx);
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_loading_oval_warning_v2), matrix, null);
            // Early return: no arcs, total or title while loading; onDraw still draws the gauges
            // unless the size is compact.
            return;
        }

        // A full 360-degree arc with a fill paint, which paints a whole disk.
        if (hasTurnsBackground()) {
            canvas.drawArc(new RectF(
                            centerX - mTurnsBackgroundRadiusPx,
                            centerY - mTurnsBackgroundRadiusPx,
                            centerX + mTurnsBackgroundRadiusPx,
                            centerY + mTurnsBackgroundRadiusPx),
                    0,
                    360,
                    false,
                    mTurnsBackgroundPaint);
        }

        // Draw stats arcs (including gaps between them and empty mid circle)
        RectF turnsRectF = new RectF(
                centerX - mTurnsRadiusPx,
                centerY - mTurnsRadiusPx,
                centerX + mTurnsRadiusPx,
                centerY + mTurnsRadiusPx);

        // Arcs go clockwise, starting from the top
        if (mTotalTurns != 0) {
            float startAngle = -90.0f;  // Like the Y axis
            // Shares out the degrees left after the gaps across all turns. With counts 1111, 500
            // and 310 and a 4-degree gap, three gaps take 12 degrees and each turn gets 348 /
            // 1921, about 0.1812 degrees, so the arcs sweep about 201.3, 90.6 and 56.2.
            float degreesMult = (360 - mTurnsGapDegrees * (float) mGapCount) / (float) mTotalTurns;
            float sweepAngle;
            for (int i = 0; i < mTurns.length; i++) {
                if (mTurns[i] != 0) {
                    sweepAngle = mTurns[i] * degreesMult;
                    canvas.drawArc(turnsRectF, startAngle, sweepAngle, false, mPaints[i]);

                    // Each drawn arc is followed by one gap, the last one included, so the final
                    // gap ends exactly at the top where the first arc began.
                    startAngle += sweepAngle + mTurnsGapDegrees;
                }
            }
        } else {
            // Zero total: one full ring in the unavailable paint, starting at the top like the
            // arcs.
            canvas.drawArc(turnsRectF,
                    -90.0f,
                    360,
                    false,
                    mTurnsUnavailablePaint);
        }

        float yText = centerY;

        // Vertical centring: ascent is negative, so the baseline is the center minus half the line
        // height plus the ascent's magnitude, which puts the middle of the ascent-to-descent box
        // on centerY.
        float totalTurnsTextHeight = mTurnsValueFontMetrics.descent - mTurnsValueFontMetrics.ascent;
        float totalTurnsTextMiddle = Math.abs(mTurnsValueFontMetrics.ascent);

        // Horizontal centring with the width cached by updatePaintsOnMeasureOrOnData.
        float totalTurnsTextX = centerX - mTurnsValueTextWidth / 2f;
        float totalTurnsTextY = yText - totalTurnsTextHeight / 2f + totalTurnsTextMiddle;
        canvas.drawText(getTotalTurns(), totalTurnsTextX, totalTurnsTextY, mTurnsValuePaint);

        float titleTextHeight = mTurnsTitleFontMetrics.descent - mTurnsTitleFontMetrics.ascent;
        float titleTextMiddle = Math.abs(mTurnsTitleFontMetrics.ascent);  // Not used

        float titleTextTextX = centerX - mTurnsTitleTextWidth / 2f;
        // Title baseline is the value's descent line, plus the padding, plus the title's ascent
        // magnitude (height minus descent), so the title's top sits exactly the padding below the
        // value.
        float titleTextTextY = totalTurnsTextY + mTurnsValueFontMetrics.descent + mTurnsTitlePadding +
                              titleTextHeight - mTurnsTitleFontMetrics.descent;

        // mTotalTurns is boxed to a Long here, so a total of exactly 1 selects the singular title.
        canvas.drawText(getTurnsTitle(mTotalTurns), titleTextTextX, titleTextTextY, mTurnsTitlePaint);
    }

    /**
     * Drawn in this order, so the max line and legend lie beneath the gauges and each gauge paints
     * over the one before it.
     */
    private void drawPerformance(Canvas canvas) {
        drawMax(canvas);
        drawLegend(canvas);
        drawGForce(canvas);
        drawAngle(canvas);
        drawSpeed(canvas);
    }

    /**
     * The line runs along centerY from x 0 to centerX minus the g-force radius plus half the
     * stroke width, the inner edge of the g-force stroke at its 270-degree point, where each full
     * sweep ends. The label's baseline is lifted by its descent plus the padding, so the text
     * clears the line by the padding and starts that same padding from the left edge.
     */
    private void drawMax(Canvas canvas) {
        // Line
        canvas.drawLine(0, centerY, centerX - mGForceRadiusPx + mPerformanceStrokeWidth / 2f, centerY, mPerformanceMaxLinePaint);

        // Text
        canvas.drawText(mPerformanceMaxText,
                        mPerformanceMaxTextPadding,
                        centerY - (mPerformanceMaxTextDescent + mPerformanceMaxTextPadding),
                        mPerformanceMaxTextPaint);
    }

    /**
     * Right-aligns each label to a point the padding left of center and centres it vertically on
     * its ring's top point, where every arc starts at -90 degrees.
     */
    private void drawLegend(Canvas canvas) {
        float performanceLegendTextHeight = mPerformanceLegendFontMetrics.descent - mPerformanceLegendFontMetrics.ascent;
        float performanceLegendTextMiddle = Math.abs(mPerformanceLegendFontMetrics.ascent);

        // Legend x based on right side.
        float legendX = centerX - mPerformanceLegendTextPadding;
        // Same centring formula as the turns value: the ring's top minus half the line height plus
        // the ascent magnitude.
        float speedLegendTextY = centerY - mSpeedRadiusPx - performanceLegendTextHeight / 2f + performanceLegendTextMiddle;
        canvas.drawText(mPerformanceLegendSpeedText, legendX - mPerformanceLegendSpeedTextWidth, speedLegendTextY, mPerformanceLegendPaint);
        float angleLegendTextY = centerY - mAngleRadiusPx - performanceLegendTextHeight / 2f + performanceLegendTextMiddle;
        canvas.drawText(mPerformanceLegendAngleText, legendX - mPerformanceLegendAngleTextWidth, angleLegendTextY, mPerformanceLegendPaint);
        float gForceLegendTextY = centerY - mGForceRadiusPx - performanceLegendTextHeight / 2f + performanceLegendTextMiddle;
        canvas.drawText(mPerformanceLegendGForceText, legendX - mPerformanceLegendGForceTextWidth, gForceLegendTextY, mPerformanceLegendPaint);
    }

    /**
     * Draws a 268-degree track from the top, then the average arc as a share of 270 degrees over
     * it, then, if enabled, a dot at the arc's end with the average label centred on it.
     */
    private void drawGForce(Canvas canvas) {
        RectF gforceRectF = new RectF(
                centerX - mGForceRadiusPx,
                centerY - mGForceRadiusPx,
                centerX + mGForceRadiusPx,
                centerY + mGForceRadiusPx);

        // Sweep is 270 times avg over max, or 0 when max is 0. With max 2.4 and avg 1.7 the sweep
        // is 191.25 degrees; an avg equal to max gives the full 270.
        float sweepAngle = mGForce[0] == 0 ? 0 : 270 * mGForce[1] / mGForce[0];

        // Draw the line to the Max line, 2 degrees short of it
        canvas.drawArc(gforceRectF,
                -90.0f,
                270.0f-2.0f,
                false,
                mPerformanceLineToMaxPaint);

        // Solid arc that represents the average relative to the max
        canvas.drawArc(gforceRectF,
                -90.0f,
                sweepAngle,
                false,
                mPerformanceStrokePaint);

        if (hasPerformanceRoundMeterCircle()) {
            // Converts the arc end to an offset: the arc starts at the top and runs clockwise on
            // screen, so the math angle is 90 minus the sweep. For 191.25 degrees, cos and sin of
            // -101.25 give about -0.195r and -0.981r; after the y flip the dot lands at (centerX -
            // 0.195r, centerY + 0.981r), just left of the bottom.
            float circleX = (float) (mGForceRadiusPx * Math.cos(Math.toRadians(90.0f - sweepAngle)));
            float circleY = (float) (mGForceRadiusPx * Math.sin(Math.toRadians(90.0f - sweepAngle)));

            // Fill first, then the outline on top at the same point and radius.
            canvas.drawCircle(centerX + circleX, centerY - circleY, mPerformanceCircleRadius, mPerformanceCirclePaint);
            canvas.drawCircle(centerX + circleX, centerY - circleY, mPerformanceCircleRadius, mPerformanceCircleStrokePaint);

            float avgGForceTextHeight = mPerformanceAvgFontMetrics.descent - mPerformanceAvgFontMetrics.ascent;
            float avgGForceTextMiddle = Math.abs(mPerformanceAvgFontMetrics.ascent);

            float avgGForceTextX = centerX + circleX - mPerformanceAvgGForceTextWidth / 2;
            // Centres the label box on the dot, horizontally by half the cached width and
            // vertically as with the turns value.
            float avgGForceTextY = centerY - circleY + -avgGForceTextHeight / 2 + avgGForceTextMiddle;
            canvas.drawText(getGForceAvg(), avgGForceTextX, avgGForceTextY, mPerformanceAvgTextPaint);
        }
    }

    private void drawAngle(Canvas canvas) {
        RectF angleRectF = new RectF(
                centerX - mAngleRadiusPx,
                centerY - mAngleRadiusPx,
                centerX + mAngleRadiusPx,
                centerY + mAngleRadiusPx);

        // Same formula and zero-max rule as drawGForce, on the angle radius.
        float sweepAngle = mAngle[0] == 0 ? 0 : 270 * mAngle[1] / mAngle[0];

        // Draw the line to the Max line, 2 degrees short of it
        canvas.drawArc(angleRectF,
                -90.0f,
                270.0f-2.0f,
                false,
                mPerformanceLineToMaxPaint);

        // Solid arc that represents the average relative to the max
        canvas.drawArc(angleRectF,
                -90.0f,
                sweepAngle,
                false,
                mPerformanceStrokePaint);

        if (hasPerformanceRoundMeterCircle()) {
            // Same arc-end conversion as drawGForce; a zero sweep gives cos 90 and sin 90, putting
            // the dot at the ring's top.
            float circleX = (float) (mAngleRadiusPx * Math.cos(Math.toRadians(90.0f - sweepAngle)));
            float circleY = (float) (mAngleRadiusPx * Math.sin(Math.toRadians(90.0f - sweepAngle)));

            canvas.drawCircle(centerX + circleX, centerY - circleY, mPerformanceCircleRadius, mPerformanceCirclePaint);
            canvas.drawCircle(centerX + circleX, centerY - circleY, mPerformanceCircleRadius, mPerformanceCircleStrokePaint);

            float avgAngleTextHeight = mPerformanceAvgFontMetrics.descent - mPerformanceAvgFontMetrics.ascent;
            float avgAngleTextMiddle = Math.abs(mPerformanceAvgFontMetrics.ascent);

            float avgAngleTextX = centerX + circleX - mPerformanceAvgAngleTextWidth / 2;
            float avgAngleTextY = centerY - circleY - avgAngleTextHeight / 2 + avgAngleTextMiddle;
            canvas.drawText(getAngleAvg(), avgAngleTextX, avgAngleTextY, mPerformanceAvgTextPaint);
        }
    }

    private void drawSpeed(Canvas canvas) {
        RectF speedRectF = new RectF(
                centerX - mSpeedRadiusPx,
                centerY - mSpeedRadiusPx,
                centerX + mSpeedRadiusPx,
                centerY + mSpeedRadiusPx);

        // Speed average as a share of speed max, mapped onto 270 degrees.
        float sweepAngle = mSpeed[0] == 0 ? 0 : 270 * mSpeed[1] / mSpeed[0];

        // Draw the line to the Max line, 2 degrees short of it
        canvas.drawArc(speedRectF,
                -90.0f,
                270.0f-2.0f,
                false,
                mPerformanceLineToMaxPaint);

        // Solid arc that represents the average relative to the max
        canvas.drawArc(speedRectF,
                -90.0f,
                sweepAngle,
                false,
                mPerformanceStrokePaint);

        if (hasPerformanceRoundMeterCircle()) {
            // A 270-degree sweep gives cos and sin of -180, an offset of (-r, 0): the left point
            // of the ring, on the max line.
            float circleX = (float) (mSpeedRadiusPx * Math.cos(Math.toRadians(90.0f - sweepAngle)));
            float circleY = (float) (mSpeedRadiusPx * Math.sin(Math.toRadians(90.0f - sweepAngle)));

            canvas.drawCircle(centerX + circleX, centerY - circleY, mPerformanceCircleRadius, mPerformanceCirclePaint);
            canvas.drawCircle(centerX + circleX, centerY - circleY, mPerformanceCircleRadius, mPerformanceCircleStrokePaint);

            float avgSpeedTextHeight = mPerformanceAvgFontMetrics.descent - mPerformanceAvgFontMetrics.ascent;
            float avgSpeedTextMiddle = Math.abs(mPerformanceAvgFontMetrics.ascent);

            float avgSpeedTextX = centerX + circleX - mPerformanceAvgSpeedTextWidth / 2;
            // The text drawn here and the width cached for it come from the same getter, so both
            // must change together.
            float avgSpeedTextY = centerY - circleY - avgSpeedTextHeight / 2 + avgSpeedTextMiddle;
            canvas.drawText(getSpeedAvg(), avgSpeedTextX, avgSpeedTextY, mPerformanceAvgTextPaint);
        }
    }

    /**
     * Minimum side in pixels for onMeasure; compact size reads its own dimension.
     */
    private int getMinViewSize() {
        if (mSize != SIZE_COMPACT) {
            return getResources().getDimensionPixelSize(R.dimen.performance_round_min_size);
        } else {
            return getResources().getDimensionPixelSize(R.dimen.performance_round_min_size_compact);
        }
    }

    /**
     * Like most getters below, every style and any unknown value resolves to one shared resource,
     * so the result does not change with mStyle.
     */
    @DimenRes
    private int getPerformanceRoundTurnsStrokeWidth() {
        int resId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                resId = R.dimen.performance_round_turns_stroke_width;
                break;
        }

        return resId;
    }

    /**
     * Read through getInteger, so the gap is a whole number of degrees.
     */
    @IntegerRes
    private int getPerformanceRoundTurnsTurnsGap() {
        int resId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                resId = R.integer.performance_round_turns_turns_gap;
                break;
        }

        return resId;
    }

    @DimenRes
    private int getPerformanceRoundTurnsRadius() {
        int resId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                resId = R.dimen.performance_round_turns_radius;
                break;
        }

        return resId;
    }

    /**
     * Radius of the disk painted behind the ring when hasTurnsBackground is true.
     */
    @DimenRes
    private int getPerformanceRoundTurnsBackgroundRadius() {
        int resId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                resId = R.dimen.performance_round_turns_background_radius;
                break;
        }

        return resId;
    }

    /**
     * Comes from a boolean resource, so the result varies with resource configuration rather than
     * with the style.
     */
    private boolean hasTurnsBackground() {
        boolean result;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                result = getResources().getBoolean(R.bool.performance_round_turns_has_background);
                break;
        }

        return result;
    }

    /**
     * Returns a colour value directly, not a resource id.
     */
    @ColorInt
    private int getTurnsBackgroundColor() {
        int color;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                color = Color.TRANSPARENT;
                break;
        }

        return color;
    }

    /**
     * STYLE_NO_SENSOR has its own value colour and the other styles share one; case order does not
     * matter because every branch ends in break.
     */
    @ColorInt
    private int getTurnsValueColor() {
        int colorResId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NORMAL:
            default:
                colorResId = R.color.turnsValue;
                break;
            case STYLE_NO_SENSOR:
                colorResId = R.color.turnsValue_nosensor;
                break;
        }

        // Resolved once, when the paints are built, so a style change only shows after the paints
        // are rebuilt.
        return getResources().getColor(colorResId);
    }

    @ColorInt
    private int getTurnsTitleColor() {
        int colorResId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                colorResId = R.color.turnsTitle;
                break;
        }

        return getResources().getColor(colorResId);
    }

    /**
     * Stroke width of the average arcs, shared by all three gauges.
     */
    @DimenRes
    private int getPerformanceRoundStrokeWidth() {
        int resId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                resId = R.dimen.performance_round_stroke_width;
                break;
        }

        return resId;
    }

    /**
     * Stroke width of the 268-degree tracks.
     */
    @DimenRes
    private int getPerformanceRoundLineToMaxWidth() {
        int resId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                resId = R.dimen.performance_round_line_to_max_width;
                break;
        }

        return resId;
    }

    /**
     * Outline width of the dot at each arc's end.
     */
    @DimenRes
    private int getPerformanceRoundCircleStrokeWidth() {
        int resId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                resId = R.dimen.performance_round_circle_stroke_width;
                break;
        }

        return resId;
    }

    /**
     * Size of the average labels drawn on the dots.
     */
    @DimenRes
    private int getPerformanceRoundAvgTextSize() {
        int resId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                resId = R.dimen.performance_round_avg_text_size;
                break;
        }

        return resId;
    }

    @DimenRes
    private int getPerformanceRoundMaxTextSize() {
        int resId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                resId = R.dimen.performance_round_max_text_size;
                break;
        }

        return resId;
    }

    @DimenRes
    private int getPerformanceRoundMaxTextPadding() {
        int resId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                // Fallthrough
                resId = R.dimen.performance_round_max_text_padding;
                break;
        }

        return resId;
    }

    @DimenRes
    private int getPerformanceRoundLegendTextSize() {
        int resId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                // Fallthrough
                resId = R.dimen.performance_round_legend_text_size;
                break;
        }

        return resId;
    }

    @DimenRes
    private int getPerformanceRoundLegendTextPadding() {
        int resId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                resId = R.dimen.performance_round_legend_text_padding;
                break;
        }

        return resId;
    }

    /**
     * Besides the g-force ring, this radius decides where drawMax ends the horizontal line.
     */
    @DimenRes
    private int getPerformanceRoundGforceRadius() {
        int resId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                resId = R.dimen.performance_round_gforce_radius;
                break;
        }

        return resId;
    }

    @DimenRes
    private int getPerformanceRoundAngleRadius() {
        int resId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                resId = R.dimen.performance_round_angle_radius;
                break;
        }

        return resId;
    }

    @DimenRes
    private int getPerformanceRoundSpeedRadius() {
        int resId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                resId = R.dimen.performance_round_speed_radius;
                break;
        }

        return resId;
    }

    /**
     * Boolean resource deciding whether the dots and average labels are drawn; when false, the
     * averages appear only as arc lengths.
     */
    private boolean hasPerformanceRoundMeterCircle() {
        boolean result;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                result = getResources().getBoolean(R.bool.performance_round_meter_has_circle);
                break;
        }

        return result;
    }

    /**
     * Easy arc colour, paint index 0; STYLE_NO_SENSOR uses its own variant.
     */
    @ColorInt
    private int getTurnEasyColor() {
        int colorResId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NORMAL:
            default:
                colorResId = R.color.turnEasy;
                break;
            case STYLE_NO_SENSOR:
                colorResId = R.color.turnEasy_nosensor;
                break;
        }

        return getResources().getColor(colorResId);
    }

    /**
     * Medium arc colour, paint index 1.
     */
    @ColorInt
    private int getTurnMediumColor() {
        int colorResId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NORMAL:
            default:
                colorResId = R.color.turnMedium;
                break;
            case STYLE_NO_SENSOR:
                colorResId = R.color.turnMedium_nosensor;
                break;
        }

        return getResources().getColor(colorResId);
    }

    /**
     * Hard arc colour, paint index 2.
     */
    @ColorInt
    private int getTurnHardColor() {
        int colorResId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NORMAL:
            default:
                colorResId = R.color.turnHard;
                break;
            case STYLE_NO_SENSOR:
                colorResId = R.color.turnHard_nosensor;
                break;
        }

        return getResources().getColor(colorResId);
    }

    /**
     * Colour of the full ring drawn when the total is zero.
     */
    @ColorInt
    private int getTurnUnavailableColor() {
        int colorResId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NORMAL:
            default:
                colorResId = R.color.turnUnavailable;
                break;
            case STYLE_NO_SENSOR:
                colorResId = R.color.turnUnavailable_nosensor;
                break;
        }

        return getResources().getColor(colorResId);
    }

    @DimenRes
    private int getTurnsImageNoSensorRadius() {
        int resId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NO_SENSOR:
            case STYLE_NORMAL:
            default:
                resId = R.dimen.performance_round_turns_image_nosensor_radius;
                break;
        }

        return resId;
    }

    /**
     * The STYLE_NO_SENSOR case is the last one, so it can end without a break and still falls into
     * no other branch.
     */
    @ColorInt
    private int getMaxLineColor() {
        int colorResId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NORMAL:
            default:
                colorResId = R.color.maxLine;
                break;
            case STYLE_NO_SENSOR:
                colorResId = R.color.maxLine_nosensor;
        }

        return getResources().getColor(colorResId);
    }

    @ColorInt
    private int getMaxTextColor() {
        int colorResId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NORMAL:
            default:
                colorResId = R.color.maxText;
                break;
            case STYLE_NO_SENSOR:
                colorResId = R.color.maxText_nosensor;
                break;
        }

        return getResources().getColor(colorResId);
    }

    @ColorInt
    private int getLegendTextColor() {
        int colorResId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NORMAL:
            default:
                colorResId = R.color.text_black;
                break;
            case STYLE_NO_SENSOR:
                colorResId = R.color.legend_nosensor;
                break;
        }

        return getResources().getColor(colorResId);
    }

    /**
     * Normal and partial styles use black directly while STYLE_NO_SENSOR reads a colour resource;
     * the track and the average arc both use this.
     */
    @ColorInt
    private int getPerformanceRoundMeterStrokeColor() {
        int color;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NORMAL:
            default:
                color = Color.BLACK;
                break;
            case STYLE_NO_SENSOR:
                color = getResources().getColor(R.color.performanceStroke_nosensor);
        }

        return color;
    }

    /**
     * Fill colour of the dot at each arc's end.
     */
    @ColorInt
    private int getPerformanceRoundMeterCircleColor() {
        int colorResId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NORMAL:
            default:
                colorResId = R.color.performanceRoundMeterCircle;
                break;
            case STYLE_NO_SENSOR:
                colorResId = R.color.performanceRoundMeterCircle_nosensor;
                break;
        }

        return getResources().getColor(colorResId);
    }

    /**
     * Outline colour of the dot.
     */
    @ColorInt
    private int getPerformanceRoundMeterCircleStrokeColor() {
        int colorResId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NORMAL:
            default:
                colorResId = R.color.performanceRoundMeterCircleStroke;
                break;
            case STYLE_NO_SENSOR:
                colorResId = R.color.performanceRoundMeterCircleStroke_nosensor;
                break;
        }

        return getResources().getColor(colorResId);
    }

    /**
     * Average label colour; normal and partial reuse the same resource as the legend text.
     */
    @ColorInt
    private int getAvgTextColor() {
        int colorResId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NORMAL:
            default:
                colorResId = R.color.text_black;
                break;
            case STYLE_NO_SENSOR:
                colorResId = R.color.avgText_nosensor;
                break;
        }


        return getResources().getColor(colorResId);
    }

    /**
     * Dot radius; the case order differs from the other getters, but every style still maps to one
     * dimension.
     */
    @DimenRes
    private int getPerformanceRoundCircleRadius() {
        int resId;
        switch (mStyle) {
            case STYLE_PARTIAL_DATA:
            case STYLE_NORMAL:
            case STYLE_NO_SENSOR:
            default:
                resId = R.dimen.performance_round_circle_radius;
                break;
        }

        return resId;
    }
}
