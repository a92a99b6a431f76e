package com.yx.circle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

/**
 * <p>
 * A class used to handle circular.. progresses etc.
 *</p>
 */
public class CircleProgress extends SeekBar implements View.OnTouchListener {

    /**
     * Start and end angles are in degrees, clockwise from the positive x axis because canvas y
     * grows downward. The defaults sweep 405 - 135 = 270 degrees, passing through 360, so the arc
     * wraps past 0.
     */
    private static final int DEFAULT_FROM = 135;
    private static final int DEFAULT_TO = 405;
    private static final int DEFAULT_MAX = 100;
    /**
     * Sentinel returned by getResourceId when an attribute is absent; initBitmap skips loading any
     * drawable whose id still equals it.
     */
    private static final int NO_RES = -1;

    public static final String RECT = "rect";
    public static final String SECTOR = "sector";
    public static final String NINE_PATCH = "nine_patch";
    public static final String ROTATE = "rotate";
    public static final String VERTICAL = "vertical";
    public static final String HORIZONTAL = "horizontal";

    /** The background. */
    protected int mBackgroundResId;

    /** The progress drawable. */
    protected int mProgressResId;

    /** The second progress drawable. */
    protected int mSecondProgressResId;

    /** The background disable. */
    protected int mBackgroundDisableResId;

    /** The progress drawable disable. */
    protected int mProgressDisableResId;

    /** The second progress drawable disable. */
    protected int mSecondProgressDisableResId;

    /** The thumb drawable. */
    protected int mThumbDrawableResId;

    /** The selector drawable. */
    protected int mSelectorDrawableResId;

    /** The thumb drawable disable. */
    protected int mThumbDrawableDisableResId;

    /** The selector drawable disable. */
    protected int mSelectorDrawableDisableResId;

    /** The background drawable. */
    protected Drawable mBackgroundDrawable;

    /** The progress drawable. */
    protected Drawable mProgressDrawable;

    /** The second progress drawable. */
    protected Drawable mSecondProgressDrawable;

    /** The background disable drawable. */
    protected Drawable mBackgroundDisableDrawable;

    /** The progress disable drawable. */
    protected Drawable mProgressDisableDrawable;

    /** The second progress disable drawable. */
    protected Drawable mSecondProgressDisableDrawable;

    /** The thumb drawable. */
    protected Drawable mThumbDrawable;

    /** The selector drawable. */
    protected Drawable mSelectorDrawable;

    /** The selector disable drawable. */
    protected Drawable mSelectorDisableDrawable;

    /** The thumb disable drawable. */
    protected Drawable mThumbDisableDrawable;

    /** The background rect. */
    protected Rect mBackgroundRect;

    /** The progress rect. */
    protected Rect mProgressRect;

    /** The second progress rect. */
    protected Rect mSecondProgressRect;

    /** The thumb rect. */
    protected Rect mThumbRect;

    /** The m progress style. */
    private Style mProgressStyle = Style.RECT;

    /** The m second progress style. */
    private Style mSecondProgressStyle = mProgressStyle;

    /** The m orientation. */
    private Orientation mOrientation = Orientation.HORIZONTAL;
    
    /** The m is seek bar. */
    private boolean mIsSeekBar;
    
    /** The m is sync. */
    private boolean mIsSync;
    
    /** The m max. */
    private float mMax = DEFAULT_MAX;
    
    /** The m progress. */
    private float mProgress;
    
    /** The m secondary progress. */
    private float mSecondaryProgress;
    
    /** The m start angle. */
    private int mStartAngle = DEFAULT_FROM;
    
    /** The m end angle. */
    private int mEndAngle = DEFAULT_TO;
    
    /** The m path. */
    private Path mPath;
    
    /** The m paint. */
    protected Paint mPaint;
    
    /** The m inverse. */
    private boolean mInverse;
    
    /** The m on seek bar change listener. */
    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    
    /** The m min width. */
    private int mMinWidth;
    
    /** The m min height. */
    private int mMinHeight;

    /** The m state. */
    private State mState = State.NORMAL_MODE;

    /**
     * ****************************** Constructors *********************************.
     *
     * @param context the context
     */

    public CircleProgress(final Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new circle progress.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public CircleProgress(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new circle progress.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public CircleProgress(final Context context, final AttributeSet attrs,
            final int defStyle) {
        // Any override the superclass constructor calls runs before this class's field
        // initializers, which then reset mMax, the angles and the styles. getAttrFromXml must come
        // after super so the XML values are the ones that remain.
        super(context, attrs, defStyle);
        getAttrFromXml(context, attrs, defStyle);
        setOnTouchListener(this);
        com.yx.circle.LayerType.disableHardwareAcceleration(this);
    }

    /**
     * ****************************** Initialization *********************************.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */

    protected void getAttrFromXml(final Context context, final AttributeSet attrs,
            final int defStyle) {
        // Must be paired with the recycle below; no typedArray read may follow it.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoodleCircularView, defStyle, 0);

        mBackgroundResId = typedArray.getResourceId(R.styleable.DoodleCircularView_background, NO_RES);
        mProgressResId = typedArray.getResourceId(R.styleable.DoodleCircularView_progress_drawable, NO_RES);
        mSecondProgressResId = typedArray.getResourceId(R.styleable.DoodleCircularView_second_progress_drawable, NO_RES);
        mThumbDrawableResId = typedArray.getResourceId(R.styleable.DoodleCircularView_thumb_drawable, NO_RES);
        mSelectorDrawableResId = typedArray.getResourceId(R.styleable.DoodleCircularView_selector_drawable, NO_RES);

        // Each disabled id falls back to its enabled id, so a missing disabled attribute reuses
        // the enabled drawable. If both are missing it stays NO_RES.
        mBackgroundDisableResId = typedArray.getResourceId(R.styleable.DoodleCircularView_background_disable, mBackgroundResId);
        mProgressDisableResId = typedArray.getResourceId(R.styleable.DoodleCircularView_progress_drawable_disable, mProgressResId);
        mSecondProgressDisableResId = typedArray.getResourceId(R.styleable.DoodleCircularView_second_progress_drawable_disable, mSecondProgressResId);
        mThumbDrawableDisableResId = typedArray.getResourceId(R.styleable.DoodleCircularView_thumb_drawable_disable, mThumbDrawableResId);
        mSelectorDrawableDisableResId = typedArray.getResourceId(R.styleable.DoodleCircularView_selector_drawable_disable, mSelectorDrawableResId);

        // An absent or unknown value keeps the RECT default from the field initializer.
        final String mode = typedArray.getString(R.styleable.DoodleCircularView_progress_style);
        if (RECT.equals(mode)) {
            mProgressStyle = Style.RECT;
        } else if (SECTOR.equals(mode)) {
            mProgressStyle = Style.SECTOR;
        } else if (NINE_PATCH.equals(mode)) {
            mProgressStyle = Style.NINE_PATCH;
        } else if (ROTATE.equals(mode)) {
            mProgressStyle = Style.ROTATE;
        }

        final String secondMode = typedArray.getString(R.styleable.DoodleCircularView_second_progress_style);
        if (RECT.equals(secondMode)) {
            mSecondProgressStyle = Style.RECT;
        } else if (SECTOR.equals(secondMode)) {
            mSecondProgressStyle = Style.SECTOR;
        } else if (NINE_PATCH.equals(secondMode)) {
            mSecondProgressStyle = Style.NINE_PATCH;
        } else if (ROTATE.equals(secondMode)) {
            mSecondProgressStyle = Style.ROTATE;
        } else {
            // The field initializer copied mProgressStyle before any XML was read. Reassigning
            // here makes an absent or unknown second style follow the parsed primary style.
            mSecondProgressStyle = mProgressStyle;
        }

        final String orientation = typedArray.getString(R.styleable.DoodleCircularView_orientation);
        if (VERTICAL.equals(orientation)) {
            mOrientation = Orientation.VERTICAL;
        } else if (HORIZONTAL.equals(orientation)) {
            mOrientation = Orientation.HORIZONTAL;
        }

        // Stored as a float, so a max of 0 makes every progress / mMax division yield NaN or
        // infinity instead of throwing.
        mMax = typedArray.getInt(R.styleable.DoodleCircularView_max, DEFAULT_MAX);
        // Unlike setProgress, the XML value is not clamped to [0, mMax] here.
        mProgress = typedArray.getInt(R.styleable.DoodleCircularView_progress, 0);
        mIsSeekBar = typedArray.getBoolean(R.styleable.DoodleCircularView_is_seekbar, false);
        mIsSync = typedArray.getBoolean(R.styleable.DoodleCircularView_is_sync, false);
        mInverse = typedArray.getBoolean(R.styleable.DoodleCircularView_inverse, false);

        mStartAngle = typedArray.getInt(R.styleable.DoodleCircularView_start_angle, DEFAULT_FROM);
        mEndAngle = typedArray.getInt(R.styleable.DoodleCircularView_end_angle, DEFAULT_TO);

        typedArray.recycle();
    }

    /**
     * Inits the paint.
     */
    protected void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
    }

    /* (non-Javadoc)
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right,
            final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds depend on getWidth/getHeight, which are only known after layout, so drawables are
        // reloaded and all rects rebuilt on every layout. The setters store their id, so the next
        // layout reloads the same drawable.
        initBitmap();
    }

    /**
     * Inits the bitmap.
     */
    protected void initBitmap() {

        // The disabled drawable is loaded under the enabled id's check. Because of the fallback in
        // getAttrFromXml, its id is never NO_RES when the enabled id is set.
        if (NO_RES != mBackgroundResId) {
            mBackgroundDrawable = getContext().getResources().getDrawable(mBackgroundResId);
            mBackgroundDisableDrawable = getContext().getResources().getDrawable(mBackgroundDisableResId);
        }

        if (NO_RES != mProgressResId) {
            mProgressDrawable = getContext().getResources().getDrawable(mProgressResId);
            mProgressDisableDrawable = getContext().getResources().getDrawable(mProgressDisableResId);
        }

        if (NO_RES != mSecondProgressResId) {
            mSecondProgressDrawable = getContext().getResources().getDrawable(mSecondProgressResId);
            mSecondProgressDisableDrawable = getContext().getResources().getDrawable(mSecondProgressDisableResId);
        }

        if (NO_RES != mThumbDrawableResId) {
            mThumbDrawable = getContext().getResources().getDrawable(mThumbDrawableResId);
            mThumbDisableDrawable = getContext().getResources().getDrawable(mThumbDrawableDisableResId);
        }

        if (NO_RES != mSelectorDrawableResId) {
            mSelectorDrawable = getContext().getResources().getDrawable(mSelectorDrawableResId);
            mSelectorDisableDrawable = getContext().getResources().getDrawable(mSelectorDrawableDisableResId);
        }

        // Must run before the rects are built, because getStartX/getEndX/getStartY/getEndY
        // subtract half the thumb size and that is 0 until mThumbRect exists.
        if (mThumbDrawable != null) {
            scaleThumb();
        }

        Rect rect;
        // Circular styles fit the background inside the padded area, keeping its aspect ratio, and
        // centre it. Example: a 200x100 drawable in a 400x400 area gives scaleX 0.5 and scaleY
        // 0.25. Scale 0.5 yields 400x200 with top at (0 + 400 - 200) / 2 = 100.
        if ((mProgressStyle == Style.ROTATE || mProgressStyle == Style.SECTOR) && mBackgroundDrawable != null) {

            final int intrinsicWidth = mBackgroundDrawable.getIntrinsicWidth();
            final int intrinsicHeight = mBackgroundDrawable.getIntrinsicHeight();
            final int width = getEndX() - getStartX();
            final int height = getEndY() - getStartY();
            final float scaleX = ((float) intrinsicWidth) / ((float) width);
            final float scaleY = ((float) intrinsicHeight) / ((float) height);
            final float scale = Math.max(scaleX, scaleY);
            final int actualWidth = (int) (intrinsicWidth / scale);
            final int actualHeight = (int) (intrinsicHeight / scale);

            rect = new Rect((getStartX() + getEndX() - actualWidth) / 2,
                    (getStartY() + getEndY() - actualHeight) / 2, (getStartX() + getEndX() + actualWidth) / 2,
                    (getStartY() + getEndY() + actualHeight) / 2);
        } else {
            rect = new Rect(getStartX(), getStartY(), getEndX(), getEndY());
        }
        // Separate copies, so changing one rect never moves the others.
        mBackgroundRect = new Rect(rect);
        mProgressRect = new Rect(rect);
        mSecondProgressRect = new Rect(rect);
        mPath = new Path();

        // NINE_PATCH requires the progress drawable to be a NinePatchDrawable. Any other type
        // throws ClassCastException, and a null drawable throws NullPointerException.
        if (mProgressStyle == Style.NINE_PATCH) {
            // clipRect never lets the visible part shrink below these minimums, so the nine-patch
            // is never drawn smaller than its minimum size.
            mMinWidth = ((NinePatchDrawable) mProgressDrawable).getMinimumWidth();
            mMinHeight = ((NinePatchDrawable) mProgressDrawable).getMinimumHeight();
        }
    }

    /**
     * Gets the start x.
     *
     * @return the start x
     */
    private int getStartX() {
        int result = 0;
        switch (mOrientation) {
            case VERTICAL:
                result = getPaddingLeft();
                break;
            case HORIZONTAL:
                // Horizontally, half a thumb is reserved at each end, so a thumb centred on either
                // end of the track stays inside the view. Vertical layouts reserve it on y
                // instead.
                result = getPaddingLeft() + getThumbWidth() / 2;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Gets the end x.
     *
     * @return the end x
     */
    private int getEndX() {
        int result = 0;
        switch (mOrientation) {
            case VERTICAL:
                result = getWidth() - getPaddingRight();
                break;
            case HORIZONTAL:
                result = getWidth() - getPaddingRight() - getThumbWidth() / 2;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Gets the start y.
     *
     * @return the start y
     */
    private int getStartY() {
        int result = 0;
        switch (mOrientation) {
            case VERTICAL:
                result = getPaddingTop() + getThumbHeight() / 2;
                break;
            case HORIZONTAL:
                result = getPaddingTop();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Gets the end y.
     *
     * @return the end y
     */
    private int getEndY() {
        int result = 0;
        switch (mOrientation) {
            case VERTICAL:
                result = getHeight() - getPaddingBottom() - getThumbHeight() / 2;
                break;
            case HORIZONTAL:
                result = getHeight() - getPaddingBottom();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Gets the actual width.
     *
     * @return the actual width
     */
    private int getActualWidth() {
        return getEndX() - getStartX();
    }

    /**
     * Gets the actual height.
     *
     * @return the actual height
     */
    private int getActualHeight() {
        return getEndY() - getStartY();
    }

    /**
     * Scale thumb.
     */
    private void scaleThumb() {

        // Scales the thumb uniformly to fit the whole view. Example: a 40x20 thumb in a 100x60
        // view gives 2.5 and 3, so it becomes 100x50. Before layout the width and height are 0, so
        // the rect is empty until the next layout. The rect sits at the origin; only clipRect
        // moves it.
        final float scaleWidth = (float) getWidth() / (float) mThumbDrawable.getIntrinsicWidth();
        final float scaleHeight = (float) getHeight() / (float) mThumbDrawable.getIntrinsicHeight();
        final float scale = Math.min(scaleWidth, scaleHeight);

        mThumbRect = new Rect(0, 0, (int) (mThumbDrawable.getIntrinsicWidth() * scale),
                (int) (mThumbDrawable.getIntrinsicHeight() * scale));
    }

    /**
     * Gets the thumb width.
     *
     * @return the thumb width
     */
    private int getThumbWidth() {
        // 0 until scaleThumb has built mThumbRect.
        return (mThumbDrawable != null) && (mThumbRect != null)
                ? mThumbRect.right - mThumbRect.left
                : 0;
    }

    /**
     * Gets the thumb height.
     *
     * @return the thumb height
     */
    private int getThumbHeight() {
        return (mThumbDrawable != null) && (mThumbRect != null)
                ? mThumbRect.bottom - mThumbRect.top
                : 0;
    }

    /**
     * @param backgroundResId
     *            the mBackgroundResId to set
     */
    public void setBackground(final int backgroundResId) {
        mBackgroundResId = backgroundResId;
        mBackgroundDrawable = getContext().getResources().getDrawable(mBackgroundResId);
    }

    /**
     * @param srcResId
     *            the mProgressResId to set
     */
    public void setProgressDrawable(final int srcResId) {
        mProgressResId = srcResId;
        mProgressDrawable = getContext().getResources().getDrawable(mProgressResId);
    }

    /**
     * @param srcResId
     *            the mSecondProgressResId to set
     */
    public void setSecondProgressDrawable(final int srcResId) {
        mSecondProgressResId = srcResId;
        mSecondProgressDrawable = getContext().getResources().getDrawable(mSecondProgressResId);
    }

    /**
     * @param srcResId
     *            the mThumbDrawableResId to set
     */
    public void setThumbDrawable(final int srcResId) {
        mThumbDrawableResId = srcResId;
        mThumbDrawable = getContext().getResources().getDrawable(mThumbDrawableResId);
        scaleThumb();
    }

    /* (non-Javadoc)
     * @see android.widget.SeekBar#setProgress(int)
     */
    @Override
    public synchronized void setProgress(final int progress) {
        // Clamped to [0, mMax], min first, then max. The listener fires on every call, even when
        // the value is unchanged, and fromUser is true only while a touch is in progress.
        mProgress = Math.min(mMax, progress);
        mProgress = Math.max(0, mProgress);
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(this, (int) mProgress, mState == State.TOUCH_MODE);
        }
        if (mIsSync) {
            // In sync mode the secondary progress mirrors the primary.
            setSecondaryProgress((int) mProgress);
        }
        invalidate();
    }

    /* (non-Javadoc)
     * @see android.widget.SeekBar#getProgress()
     */
    @Override
    public synchronized int getProgress() {
        return (int) mProgress;
    }

    /* (non-Javadoc)
     * @see android.widget.SeekBar#setSecondaryProgress(int)
     */
    @Override
    public synchronized void setSecondaryProgress(final int secondaryProgress) {
        mSecondaryProgress = Math.min(mMax, secondaryProgress);
        mSecondaryProgress = Math.max(0, mSecondaryProgress);
        invalidate();
    }

    /* (non-Javadoc)
     * @see android.widget.SeekBar#getSecondaryProgress()
     */
    @Override
    public synchronized int getSecondaryProgress() {
        return (int) mSecondaryProgress;
    }

    /* (non-Javadoc)
     * @see android.widget.SeekBar#getMax()
     */
    @Override
    public synchronized int getMax() {
        return (int) mMax;
    }

    /* (non-Javadoc)
     * @see android.widget.SeekBar#setMax(int)
     */
    @Override
    public synchronized void setMax(final int max) {
        // Existing progress is not re-clamped, so progress / mMax can exceed 1 until the next
        // setProgress.
        mMax = max;
        invalidate();
    }

    /**
     * Gets the percent.
     *
     * @return the percent
     */
    public float getPercent() {
        // Example: progress 25 with max 100 gives 0.25.
        return mProgress / mMax;
    }

    /* (non-Javadoc)
     * @see android.widget.SeekBar#setOnSeekBarChangeListener(android.widget.SeekBar.OnSeekBarChangeListener)
     */
    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    /* (non-Javadoc)
     * @see android.view.View#setEnabled(boolean)
     */
    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    /* (non-Javadoc)
     * @see android.widget.ProgressBar#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        // Layers are drawn back to front: background, selector, secondary progress, primary
        // progress, thumb.
        final boolean isEnable = isEnabled();

        Drawable drawable = isEnable ? mBackgroundDrawable : mBackgroundDisableDrawable;
        if (drawable != null) {
            drawable.setBounds(mBackgroundRect);
            drawable.draw(canvas);
        }
        drawable = isEnable ? mSelectorDrawable : mSelectorDisableDrawable;
        if (drawable != null) {
            drawable.setBounds(mBackgroundRect);
            drawable.draw(canvas);
        }
        // Each clip or rotation sits between save and restore, so it cannot leak into the next
        // layer.
        canvas.save();
        // For RECT and NINE_PATCH, doClip also moves mThumbRect. The primary clip runs after this
        // one, so the thumb ends at the primary position.
        mSecondProgressStyle.doClip(this, canvas, mSecondaryProgress / mMax, mSecondProgressRect);
        drawable = isEnable ? mSecondProgressDrawable : mSecondProgressDisableDrawable;
        if (drawable != null) {
            drawable.setBounds(mSecondProgressRect);
            drawable.draw(canvas);
        }
        canvas.restore();
        canvas.save();
        mProgressStyle.doClip(this, canvas, mProgress / mMax, mProgressRect);
        drawable = isEnable ? mProgressDrawable : mProgressDisableDrawable;
        if (drawable != null) {
            drawable.setBounds(mProgressRect);
            drawable.draw(canvas);
        }
        canvas.restore();
        drawable = isEnable ? mThumbDrawable : mThumbDisableDrawable;
        if (drawable != null) {
            // Only clipRect positions the thumb, so with SECTOR or ROTATE it keeps the origin
            // placement from scaleThumb.
            drawable.setBounds(mThumbRect);
            drawable.draw(canvas);
        }
    }

    /**
     * Clip rect.
     *
     * @param canvas the canvas
     * @param percent the percent
     */
    private void clipRect(final Canvas canvas, final float percent) {
        Rect rect = null;
        switch (mOrientation) {
        case VERTICAL:
            if (mInverse) {
                // Inverse vertical fills from the top down, and position is the fill's bottom
                // edge. It is at least mMinHeight.
                final int height = (int) (getActualHeight() * percent);
                final int position = Math.max(height, mMinHeight);
                rect =
                        new Rect(getStartX(), getStartY(), getEndX(), getStartY() + position);
                if (mThumbRect != null) {
                    final int centerY = mThumbRect.height() / 2;
                    final int startY = getStartY();
                    mThumbRect.bottom = startY + position + centerY;
                    mThumbRect.top = startY + position - centerY;
                }
            } else {
                // Normal vertical fills from the bottom up, and position is the top edge's offset
                // from start. Example: height 200 at 0.25 gives 150, so the lower 50 px show.
                final int height = (int) (getActualHeight() * (1 - percent));
                final int position = Math.min(height, getActualHeight() - mMinHeight);
                rect =
                        new Rect(getStartX(), getStartY() + position, getEndX(), getEndY());
                if (mThumbRect != null) {
                    // The thumb is centred on the moving edge of the fill.
                    final int centerY = mThumbRect.height() / 2;
                    final int startY = getStartY();
                    mThumbRect.top = startY + position - centerY;
                    mThumbRect.bottom = startY + position + centerY;
                }
            }
            break;
        case HORIZONTAL:
            if (mInverse) {
                // Inverse horizontal fills from the right. The offset is capped so at least
                // mMinWidth stays visible.
                final int width = (int) (getActualWidth() * (1 - percent));
                final int position = Math.min(width, getActualWidth() - mMinWidth);
                rect = new Rect(getStartX() + position, getStartY(), getEndX(), getEndY());
                if (mThumbRect != null) {
                    final int centerX = mThumbRect.width() / 2;
                    final int startX = getStartX();
                    mThumbRect.left = startX + position - centerX;
                    mThumbRect.right = startX + position + centerX;
                }
            } else {
                // Normal horizontal fills from the left, at least mMinWidth wide.
                final int width = (int) (getActualWidth() * percent);
                final int position = Math.max(width, mMinWidth);
                rect = new Rect(getStartX(), getStartY(), getStartX() + position, getEndY());
                if (mThumbRect != null) {
                    final int centerX = mThumbRect.width() / 2;
                    final int startX = getStartX();
                    mThumbRect.left = startX + position - centerX;
                    mThumbRect.right = startX + position + centerX;
                }
            }
            break;
        default:
            break;
        }

        canvas.clipRect(rect);
    }

    /**
     * Clip sector.
     *
     * @param canvas the canvas
     * @param percent the percent
     * @param rect the rect
     */
    private void clipSector(final Canvas canvas, final float percent, final Rect rect) {
        // Example with defaults: 135 + 270 * 0.5 = 270, straight up. The angle is truncated to
        // whole degrees.
        final int to = (int) (mStartAngle + (mEndAngle - mStartAngle) * percent);
        clipSector(canvas, rect.centerX(), rect.centerY(), rect.centerX(), to, rect);
    }

    /**
     * Clip sector.
     *
     * @param canvas the canvas
     * @param centerX the center x
     * @param centerY the center y
     * @param r the r
     * @param to the to
     * @param rect the rect
     */
    private void clipSector(final Canvas canvas, final float centerX, final float centerY,
            final float r, final float to, final Rect rect) {
        // Only rect and to are used here; the centre comes from rect. The radius is 1.5 times the
        // larger centre coordinate, so the wedge reaches past the rect. Example: centre (200, 150)
        // gives r = 300, beyond the 250 corner distance of a rect from the origin.
        clipSector(canvas, rect.centerX(), rect.centerY(),
                Math.max(rect.centerX(), rect.centerY()) * 1.5f, mStartAngle, to, rect);
    }

    /**
     * Clip sector.
     *
     * @param canvas the canvas
     * @param centerX the center x
     * @param centerY the center y
     * @param r the r
     * @param from the from
     * @param to the to
     * @param rect the rect
     */
    private void clipSector(final Canvas canvas, final float centerX, final float centerY,
            final float r, final float from, final float to, final Rect rect) {
        // mPath is reused across frames, so it must be cleared before each wedge.
        mPath.reset();
        mPath.moveTo(centerX, centerY);
        // Math.cos/sin take radians while addArc takes degrees, hence the conversion only here.
        mPath.lineTo((float) (centerX + r * Math.cos(from * Math.PI / 180)),
                (float) (centerY + r * Math.sin(from * Math.PI / 180)));
        mPath.lineTo((float) (centerX + r * Math.cos(to * Math.PI / 180)),
                (float) (centerY + r * Math.sin(to * Math.PI / 180)));
        mPath.close();
        final RectF rectF = new RectF(centerX - r, centerY - r, centerX + r, centerY + r);
        // The triangle from the centre plus the arc between from and to form the clipping shape
        // for the wedge.
        mPath.addArc(rectF, from, to - from);
        canvas.clipPath(mPath);
    }

    /**
     * Clip rotate.
     *
     * @param canvas the canvas
     * @param percent the percent
     */
    private void clipRotate(final Canvas canvas, final float percent) {
        final int to = (int) (mStartAngle + (mEndAngle - mStartAngle) * percent);
        // Nothing is clipped: the canvas turns by the swept angle about the view centre. With
        // defaults, 0.5 rotates 135 degrees.
        canvas.rotate(to - mStartAngle, getWidth() / 2, getHeight() / 2);
    }

    /**
     * Calculates the percent that represents the position relative to the whole
     * scale.
     *
     * @param x
     *            The value of the pressed position on the x axes.
     * @param y
     *            The value of the pressed position on the y axes.
     */
    private void calculatePercent(final double x, final double y) {
        float tmpProgress = 0;
        switch (mProgressStyle) {
        case ROTATE:
        case SECTOR:
            final double fromCenterX = x - mBackgroundRect.centerX();
            final double fromCenterY = y - mBackgroundRect.centerY();
            final float currentProgress = getProgress();
            // atan2 returns -180..180, converted to degrees in the same clockwise frame as the
            // start and end angles.
            double actualAngle = Math.atan2(fromCenterY, fromCenterX) / Math.PI * 180;
            // Touches in the gap outside the arc keep the current progress. With defaults that gap
            // runs from 65 to 135 degrees: end 405 plus a 20 degree margin, minus 360.
            if (actualAngle < mStartAngle && actualAngle + 360 > mEndAngle + 20) {
                tmpProgress = currentProgress;
            } else {
                // Angles below the start are shifted one turn. Example: 30 becomes 390, giving
                // (390 - 135) / 270 * 100 ≈ 94. Values past the end are clamped later by
                // setProgress.
                if (actualAngle < mStartAngle) {
                    actualAngle += 360;
                }
                final double currentAngle = actualAngle - mStartAngle;
                final float pressedProgress = ((float) currentAngle / (mEndAngle - mStartAngle)) * mMax;
                // Forward jumps of 30% of max or more are ignored, while backward moves are always
                // taken. Example: current 10 and pressed 95 differ by 85, so progress stays 10.
                if (pressedProgress - currentProgress < mMax * 0.3) {
                    tmpProgress = pressedProgress;
                } else {
                    tmpProgress = currentProgress;
                }
            }

            break;
        case RECT:
        case NINE_PATCH:
            switch (mOrientation) {
            case VERTICAL:
                // Out-of-range touches give values below 0 or above max, which setProgress clamps.
                final double actualY = y - getStartY();
                if (mInverse) {
                    tmpProgress = (float) (actualY / getActualHeight() * mMax);
                } else {
                    // Normal vertical progress grows upward, so it is measured from the bottom.
                    tmpProgress = (float) ((getActualHeight() - actualY) / getActualHeight() * mMax);
                }
                break;
            case HORIZONTAL:
                final double actualX = x - getStartX();
                if (mInverse) {
                    tmpProgress = (float) ((getActualWidth() - actualX) / getActualWidth() * mMax);
                } else {
                    tmpProgress = (float) (actualX / getActualWidth() * mMax);
                }
                break;
            default:
                break;
            }

            break;
        default:
            break;
        }
        // Truncated to whole units before clamping.
        setProgress((int) tmpProgress);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Returning false lets the event fall through to the view's own onTouchEvent.
        boolean result = false;
        final double x = event.getX();
        final double y = event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!mIsSeekBar) {
                break;
            }
            // Set before calculatePercent so the listener's fromUser flag is true for the first
            // change.
            mState = State.TOUCH_MODE;
            calculatePercent(x, y);
            checkThumb(x, y, false);
            invalidate();
            result = true;
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onStartTrackingTouch(this);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Reset before checkThumb, otherwise the TOUCH_MODE branch would keep the pressed
            // state on release.
            mState = State.NORMAL_MODE;
            checkThumb(x, y, true);
            if (mIsSeekBar && mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onStopTrackingTouch(this);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mState == State.TOUCH_MODE) {
                calculatePercent(x, y);
                checkThumb(x, y, false);
                invalidate();
                result = true;
            }
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Check thumb.
     *
     * @param x the x
     * @param y the y
     * @param up the up
     */
    private void checkThumb(final double x, final double y, final boolean up) {
        if (mThumbRect != null && mThumbDrawable != null) {
            // && binds tighter than ||, so the drawable is pressed whenever a touch is in
            // progress, or when an ongoing gesture is inside the thumb.
            if (mThumbRect.contains((int) x, (int) y) && !up || mState == State.TOUCH_MODE) {
                mThumbDrawable.setState(new int[] { android.R.attr.state_focused,
                        android.R.attr.state_pressed });
            } else {
                // An empty state array clears both pressed and focused.
                mThumbDrawable.setState(new int[] {});
            }
        }
        if (mBackgroundRect != null && mSelectorDrawable != null) {
            if (mBackgroundRect.contains((int) x, (int) y) && !up || mState == State.TOUCH_MODE) {
                mSelectorDrawable.setState(new int[] { android.R.attr.state_focused,
                        android.R.attr.state_pressed });
            } else {
                mSelectorDrawable.setState(new int[] {});
            }
        }
    }

    // ***** Enumeration *****

    /**
     * <p>
     * An enum used to specify the drawing style for the widget (ex:
     * rect, circular etc..)
     *</p>
     *
     */
    private enum Style {
        /** The rect. */
        RECT {

            /* (non-Javadoc)
             * @see com.yx.circle.CircleProgress.Style#doClip(com.yx.circle.CircleProgress, android.graphics.Canvas, float, android.graphics.Rect)
             */
            @Override
            public void doClip(final CircleProgress indicators, final Canvas canvas,
                    final float percent, final Rect rect) {
                indicators.clipRect(canvas, percent);
            }
        },
        /** The sector. */
        SECTOR {

            /* (non-Javadoc)
             * @see com.yx.circle.CircleProgress.Style#doClip(com.yx.circle.CircleProgress, android.graphics.Canvas, float, android.graphics.Rect)
             */
            @Override
            public void doClip(final CircleProgress indicators, final Canvas canvas,
                    final float percent, final Rect rect) {
                indicators.clipSector(canvas, percent, rect);
            }
        },
        /** The nine patch. */
        NINE_PATCH {

            /* (non-Javadoc)
             * @see com.yx.circle.CircleProgress.Style#doClip(com.yx.circle.CircleProgress, android.graphics.Canvas, float, android.graphics.Rect)
             */
            @Override
            public void doClip(final CircleProgress indicator, final Canvas canvas,
                    final float percent, final Rect rect) {
                // Shares RECT clipping; the difference is the minimum sizes read from the
                // nine-patch in initBitmap.
                indicator.clipRect(canvas, percent);
            }
        },
        /** The rotate. */
        ROTATE {

            /* (non-Javadoc)
             * @see com.yx.circle.CircleProgress.Style#doClip(com.yx.circle.CircleProgress, android.graphics.Canvas, float, android.graphics.Rect)
             */
            @Override
            public void doClip(final CircleProgress indicator, final Canvas canvas,
                    final float percent, final Rect rect) {
                indicator.clipRotate(canvas, percent);

            }
        };

        /**
         * Do clip.
         *
         * @param indicator the indicator
         * @param canvas the canvas
         * @param percent the percent
         * @param rect the rect
         */
        abstract public void doClip(CircleProgress indicator, Canvas canvas, float percent, Rect rect);
    }

    /**
     * <p>
     * This enum is used to identify the interaction mode with the drawing
     * surface (normal or on touch)
     *</p>
     *
     */
    private enum State {

        /** The normal mode. */
        NORMAL_MODE,
        
        /** The touch mode. */
        TOUCH_MODE
    }

    /**
     * <p>
     * This enum is used to specify the orientation of the panel (vertical
     * / horizontal)
     *</p>
     *
     */
    private enum Orientation {

        /** The vertical. */
        VERTICAL, 
 /** The horizontal. */
 HORIZONTAL
    }

}
