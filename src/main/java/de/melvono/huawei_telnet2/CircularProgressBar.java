/*
 * Draws a circular progress indicator on top of ProgressBar: a solid disc, a full background ring,
 * a progress arc that starts at the top and sweeps clockwise, and an optional centered title with
 * a subtitle under it. Each constructor calls init, which reads the XML attributes into the paints
 * and sizes. onMeasure makes the view square and fills mCircleBounds, and onDraw depends on those
 * bounds, so drawing needs a measure pass first. The setters change state and then call invalidate
 * to trigger a redraw. animateProgressTo animates a float and feeds the integer part of each value
 * through setProgress.
 */
package de.melvono.huawei_telnet2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

public class CircularProgressBar extends ProgressBar {

    static String TAG = "Network Pro";
    // Default size of the circle stroke width in dp
    private static int STROKE_WIDTH = 7;

    // Default Title size
    private static int TITLE_SIZE = 15;
    // Default Sub Title size
    private static int SUB_TITLE_SIZE = 8;

    private String mTitle = "";
    private String mSubTitle = "";
    private float myTitleSize = TITLE_SIZE;
    private float mySubTitleSize = SUB_TITLE_SIZE;
    private int mStrokeWidth = STROKE_WIDTH;
    private final RectF mCircleBounds = new RectF();
    private final Paint mProgressColorPaint = new Paint();
    private final Paint mBackgroundColorPaint = new Paint();
    private final Paint mTitlePaint = new Paint();
    private final Paint mSubtitlePaint = new Paint();
    private final Paint mbackgroundPaint = new Paint();
    private boolean mHasShadow = true;
    private int mShadowColor = Color.BLACK;

    public void init(AttributeSet attrs, int defStyle) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);//required for shadows to work
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CircularProgressBar,
                defStyle, 0);

        // At density 2.0 this becomes 14 px, the same value for every instance, unlike the
        // per-instance mStrokeWidth.
        STROKE_WIDTH = px(7);

        final Resources b = getResources();

        // Shadows are on unless the layout sets hasShadow to false.
        mHasShadow = a.getBoolean(R.styleable.CircularProgressBar_hasShadow, true);



        // Color attributes are read as strings and go through Color.parseColor, which throws
        // IllegalArgumentException on text it cannot parse; a missing attribute falls back to the
        // resource color.
        String color = a.getString(R.styleable.CircularProgressBar_progress_color);
        if(color == null) {
            mProgressColorPaint.setColor(b.getColor(R.color.circular_progress_default_progress));
        }
        else {
            mProgressColorPaint.setColor(Color.parseColor(color));
        }
        // The background ring color always comes from resources, because no attribute overrides
        // it.
        mBackgroundColorPaint.setColor(b.getColor(R.color.dark_grey));

        color = a.getString(R.styleable.CircularProgressBar_title_color);
        if(color == null) {
            mTitlePaint.setColor(b.getColor(R.color.circular_progress_default_title));
        }
        else {
            mTitlePaint.setColor(Color.parseColor(color));
        }

        color = a.getString(R.styleable.CircularProgressBar_subtitle_color);
        if(color == null) {
            mSubtitlePaint.setColor(b.getColor(R.color.circular_progress_default_subtitle));
        }
        else {
            mSubtitlePaint.setColor(Color.parseColor(color));
        }


        String title = a.getString(R.styleable.CircularProgressBar_title);
        if(title != null) {
            mTitle = title;
        }

        String subtitle = a.getString(R.styleable.CircularProgressBar_subtitle);
        if(subtitle != null) {
            mSubTitle = subtitle;
        }
        // These sizes are plain numbers that are later multiplied by the display density.
        myTitleSize = a.getInt(R.styleable.CircularProgressBar_title_size, TITLE_SIZE);
        mySubTitleSize = a.getInt(R.styleable.CircularProgressBar_subtitle_size, SUB_TITLE_SIZE);

        // The stroke attribute defaults to 7 and is converted to pixels, so 7 at density 3.0 gives
        // 21 px.
        mStrokeWidth = a.getInt(R.styleable.CircularProgressBar_stroke, 7);
        mStrokeWidth = px(mStrokeWidth);

        // Recycling must come after the last attribute read, since the TypedArray cannot be used
        // afterwards.
        a.recycle();

        // Set up the paints and the label position
        mbackgroundPaint.setAntiAlias(true);
        // This paint keeps the default fill style and paints the solid disc behind the rings.
        mbackgroundPaint.setStrokeWidth(mStrokeWidth);

        mProgressColorPaint.setAntiAlias(true);
        mProgressColorPaint.setStyle(Paint.Style.STROKE);
        mProgressColorPaint.setStrokeWidth(mStrokeWidth);

        mBackgroundColorPaint.setAntiAlias(true);
        mBackgroundColorPaint.setStyle(Paint.Style.STROKE);
        mBackgroundColorPaint.setStrokeWidth(mStrokeWidth);

        // A title size of 15 at density 2.0 gives 30 px text.
        mTitlePaint.setTextSize(myTitleSize * getResources().getDisplayMetrics().density);
        mTitlePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        mSubtitlePaint.setTextSize(mySubTitleSize * getResources().getDisplayMetrics().density);
        mSubtitlePaint.setAntiAlias(true);

    }

    /**
     * Rounds to the nearest pixel, so 7 dp at density 1.5 gives 10.5, which rounds to 11.
     */
    private int px(final float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * init runs after super so that the context and resources are available.
     */
    public CircularProgressBar(Context context) {
        super(context);
        init(null, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }



    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // Both coordinates use centerY, which equals centerX only because onMeasure makes the
        // bounds square; the +1 moves the disc one pixel right and down, and its radius stops one
        // stroke width short of the center.
        canvas.drawCircle(mCircleBounds.centerY()+1, mCircleBounds.centerY()+1,
                mCircleBounds.centerY() - mStrokeWidth, mbackgroundPaint);

        // Draw the background circle
        canvas.drawArc(mCircleBounds, 0, 360, false, mBackgroundColorPaint);

        // Draw the progress bar
        int progress = getProgress();
        // With 25 of a max of 100 the sweep is 90 degrees; a max of 0 or less gives 0, which
        // avoids dividing by zero.
        float scale = getMax() > 0 ? (float) progress / (float) getMax() * 360 : 0;

        if (mHasShadow) {
            // The shadow has radius 3 and is offset one pixel down, and it only renders because
            // init switched the view to a software layer.
            mProgressColorPaint.setShadowLayer(3.0f, 0, 1, mShadowColor);
        }

        // Angles count clockwise from three o'clock, so 270 is twelve o'clock.
        canvas.drawArc(mCircleBounds, 270, scale, false, mProgressColorPaint); // start from the top

        int xPos;
        int yPos;



        // Nothing is drawn unless the title is non-empty, so a subtitle on its own never shows.
        if(!TextUtils.isEmpty(mTitle)) {

            // Centers the text horizontally: half the view width minus half the text width.
            xPos = (int) (getMeasuredWidth() / 2 - mTitlePaint.measureText(mTitle) / 2);
            yPos = ((getMeasuredHeight() / 2));

            // Draw Title and Sub Title
            float height = Math.abs(mTitlePaint.descent() + mTitlePaint.ascent());


            // With no subtitle, the baseline moves down half the text height to center the title.
            // For example, ascent -28 and descent 7 give height 21, so the baseline sits 10.5 px
            // below the middle.
            if (TextUtils.isEmpty(mSubTitle)) {
                yPos += height / 2;
            }
            canvas.drawText(mTitle, xPos, yPos, mTitlePaint);

            xPos = (int) (getMeasuredWidth() / 2 - mSubtitlePaint.measureText(mSubTitle) / 2);
            // The subtitle baseline sits one title height below the title, measured with the title
            // paint and not the subtitle paint.
            yPos += height;
            canvas.drawText(mSubTitle, xPos, yPos, mSubtitlePaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller of the suggested width and height and adds STROKE_WIDTH on each side.
        // With min 200 and STROKE_WIDTH 14 the view is 228 by 228 and the bounds run from (14,14)
        // to (214,214).
        final int height = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        final int width = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        final int min = Math.min(width, height);
        float top = 0;
        setMeasuredDimension(min + (STROKE_WIDTH * 2), min + (STROKE_WIDTH * 2));
        mCircleBounds.set(top + STROKE_WIDTH, top + STROKE_WIDTH, min + STROKE_WIDTH, min + STROKE_WIDTH);
    }

    /**
     * Callbacks for animateProgressTo: one at start, one for each change in integer progress, and
     * one at finish. Passing null skips them all.
     */
    public interface ProgressAnimationListener {
        void onAnimationStart();

        void onAnimationProgress(int progress);

        void onAnimationFinish();
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Invalidates after ProgressBar stores the value, so the arc is redrawn with the stored
        // progress.
        super.setProgress(progress);
        invalidate();
    }

    public void animateProgressTo(int start, final int end, int duration, final ProgressAnimationListener listener) {

        // A start of 0 does not reset the progress, so the current value stays until the first
        // update arrives.
        if(start != 0) {
            setProgress(start);
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "animateProgress", start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces the progress to end before notifying the finish, so listeners see the
                // final value.
                setProgress(end);
                if (listener != null) {
                    listener.onAnimationFinish();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // intValue truncates, so 42.9 becomes 42; many frames can share one integer, and
                // only the first of them reaches setProgress and the listener.
                int progress = ((Float)animation.getAnimatedValue()).intValue();

                //If the current progress is equals to the last (current) progress, just don't go through
                if (progress != getProgress()) {
                    setProgress(progress);

                    if (listener != null) {
                        listener.onAnimationProgress(progress);
                    }
                }
            }
        });

        animator.start();
    }

    public synchronized void setStrokeWidth(int width) {
        // The width is converted from dp for the ring paints and the disc radius, but the
        // onMeasure margin still uses the static STROKE_WIDTH, so the layout size does not change.
        mStrokeWidth = px(width);
        mbackgroundPaint.setStrokeWidth(mStrokeWidth);
        mProgressColorPaint.setStrokeWidth(px(width));
        mBackgroundColorPaint.setStrokeWidth(px(width));
        invalidate();
    }

    /**
     * A null or empty title hides both title and subtitle, because onDraw checks it with
     * TextUtils.isEmpty.
     */
    public synchronized void setTitle(String title) {
        mTitle = title;
        invalidate();
    }

    /**
     * An empty subtitle makes onDraw shift the title down to the vertical center.
     */
    public synchronized void setSubTitle(String subtitle) {
        mSubTitle = subtitle;
        invalidate();
    }

    public synchronized void setSubTitleColor(int color) {
        mSubtitlePaint.setColor(color);
        invalidate();
    }

    public synchronized void setTitleColor(int color) {
        mTitlePaint.setColor(color);
        invalidate();
    }

    public synchronized void setHasShadow (boolean hasShadow) {
        mHasShadow = hasShadow;
        invalidate();
    }

    /**
     * The new color takes effect the next time onDraw sets the shadow layer.
     */
    public synchronized void setShadow (int color) {
        mShadowColor = color;
        invalidate();
    }

    /**
     * Uses the same units as the XML attribute, multiplied by the density.
     */
    public synchronized void setTitleTextSize(float size) {
        myTitleSize = size;
        mTitlePaint.setTextSize(myTitleSize * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public synchronized void setSubTitleTextSize(float size) {
        mySubTitleSize = size;
        mSubtitlePaint.setTextSize(mySubTitleSize * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean getHasShadow() {
        return mHasShadow;
    }
}
