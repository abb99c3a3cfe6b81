/*
 * Draws a circular progress arc with a percentage label inside a custom view, with further drawing
 * branches for success and error states. The constructor reads lineWidth, lineColor and textSize
 * from the LovelyProgressBar attributes and builds both paints. onSizeChanged derives the arc
 * bounds and the text baseline from the view size. The first setProgress call starts a one-second
 * animator, and the arc is drawn only once that animator ends and switches drawState to PROGRESS.
 * Values passed to setProgress outside 1 to 100 are ignored.
 */
package com.garnovex.customwidget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.garnovex.basicsouthgnssactivity.R;

public class CustomProgressBar extends View
{
    /**
     * Stroke width in pixels; the lineWidth attribute replaces it and is read as a plain integer,
     * not a dimension.
     */
    private float lineWidth = 8;
    private float textSize = 20;
    /**
     * Stays 0, which is fully transparent, unless the lineColor attribute is set; both paints use
     * it.
     */
    private int lineColor;

    Paint strokePaint;
    Paint textPaint;

    int centerX;
    int arcRadius;
    RectF arcBounds;

    Rect textBounds;
    String percentText;
    int textBaseline;

    /**
     * Chooses the onDraw branch; it is IDLE, which draws nothing, until the start animation ends.
     */
    private State drawState;

    int viewHeight;
    int viewWidth;

    int progress;

    float leftArmX;
    float leftStrokeX;
    float leftStrokeY;
    float checkX;
    float checkY;
    float errorCrossX;
    float errorCrossY;
    float errorCrossEnd1X;
    float errorCrossEnd1Y;
    float errorCrossEnd2X;
    float errorCrossEnd2Y;
    float errorCrossEnd3X;
    float errorCrossEnd3Y;
    float errorCrossEnd4X;
    float errorCrossEnd4Y;

    float checkMidX;

    float successSweep;
    float successSweepBack;
    float successProgress;

    int firstTickX;
    int firstTickY;
    int secondTickX;
    int secondTickY;

    OnLoadListener loadListener;

    /**
     * Leaves IDLE once the animator reports its start, which keeps setProgress from starting a
     * second animation; onDraw sets it to SUCCESS at 100.
     */
    private State progressState;

    public interface OnLoadListener
    {
    }

    private enum State
    {
        IDLE, PROGRESS, SUCCESS, ERROR;
    }

    public CustomProgressBar(Context context)
    {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        //获取自定义属性
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.LovelyProgressBar, defStyleAttr, 0);
        // Iterates only over the attributes actually present in the XML, so absent ones keep their
        // field defaults.
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++)
        {
            final int attr = typedArray.getIndex(i);
            if (attr == R.styleable.LovelyProgressBar_lineWidth)
            {
                this.lineWidth = typedArray.getInteger(attr, 8);
            }
            else if (attr == R.styleable.LovelyProgressBar_lineColor)
            {
                this.lineColor = (int) typedArray.getColor(attr, 0xFF00FF00);
            }
            else if (attr == R.styleable.LovelyProgressBar_textSize)
            {
                this.textSize = typedArray.getDimensionPixelSize(attr,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                                16F, getResources().getDisplayMetrics()));
            }
        }
        typedArray.recycle();
        initPaints();
    }

    private void initPaints()
    {
        strokePaint = new Paint();
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(lineColor);
        strokePaint.setStrokeWidth(lineWidth);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(textSize);
        textPaint.setColor(lineColor);

        percentText = "0%";

        drawState = State.IDLE;
        progressState = State.IDLE;
    }

    public void startAnimation()
    {
        // Animates a fraction from 0.2 to 1. With a 100 by 100 view at fraction 0.5, leftArmX,
        // checkX, checkY, leftStrokeX and leftStrokeY all become 50.
        final ValueAnimator va = ValueAnimator.ofFloat(0.2F, 1);
        va.setDuration(1000);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float currFraction = (float) animation.getAnimatedValue();

                leftArmX = viewHeight * currFraction;
                if(currFraction >= 0.5F)
                {
                    checkY = checkX = viewHeight * currFraction;
                }

                if(currFraction >= 0.2F && currFraction <= 0.5F)
                {
                    leftStrokeX = currFraction * viewWidth;
                    leftStrokeY = (1 - currFraction) * viewWidth;
                }

                invalidate();
            }
        });

        va.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                progressState = State.PROGRESS;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Only now does onDraw start drawing the arc; progress values set during the
                // animation are stored and appear at this point.
                drawState = State.PROGRESS;
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        va.start();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        switch (drawState)
        {
            case PROGRESS:
                strokePaint.setStrokeWidth(lineWidth);
                // The sweep is progress times 3.6 degrees, starting at 90, the bottom of the
                // circle. Progress 25 gives a 90-degree arc running clockwise from the bottom to
                // the left side.
                canvas.drawArc(arcBounds, 90, (float) (progress * 3.6), false, strokePaint);
                // Horizontal centring uses textBounds, measured again for the current text.
                textPaint.getTextBounds(percentText, 0, percentText.length(), textBounds);
                // x is half the view width minus half the text width, which centres the label
                // horizontally.
                canvas.drawText(percentText, getMeasuredWidth() / 2 - textBounds.width() / 2,
                        textBaseline, textPaint);
                if(progress >= 100)
                {
                    // Only progressState changes here, so the PROGRESS branch keeps drawing the
                    // full circle.
                    progressState = State.SUCCESS;
                }
                break;
            case SUCCESS:
                // Two arcs leave the left side of the circle in opposite directions; the tick
                // lines appear once successProgress passes 0 and then 0.4.
                canvas.drawArc(arcBounds, 180, successSweep, false, strokePaint);

                canvas.drawArc(arcBounds, 180, -successSweepBack, false, strokePaint);

                if(successProgress > 0)
                    canvas.drawLine(0, viewHeight / 2, firstTickX, firstTickY, strokePaint);

                if(successProgress > 0.4)
                    canvas.drawLine(checkMidX, viewHeight, secondTickX, secondTickY, strokePaint);
                break;
            case ERROR:

                canvas.drawLine(errorCrossX, errorCrossY, errorCrossEnd1X, errorCrossEnd1Y, strokePaint);
                canvas.drawLine(errorCrossX, errorCrossY, errorCrossEnd2X, errorCrossEnd2Y, strokePaint);
                canvas.drawLine(errorCrossX, errorCrossY, errorCrossEnd3X, errorCrossEnd3Y, strokePaint);
                canvas.drawLine(errorCrossX, errorCrossY, errorCrossEnd4X, errorCrossEnd4Y, strokePaint);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        viewHeight = h;
        viewWidth = w;

        leftArmX = viewHeight * 0.2F;
        // Integer division, so an odd height loses half a pixel.
        checkX = viewHeight / 2;
        checkY = viewHeight / 2;

        leftStrokeX = viewWidth * 0.2F;
        leftStrokeY = viewWidth * 0.8F;

        checkMidX = (float) (viewWidth * 0.38);

        // centerX is used for both axes, so the circle sits at the top of the view. Insetting the
        // radius by half the stroke keeps the stroke inside the bounds: width 200 with lineWidth 8
        // gives radius 96 and bounds (4, 4, 196, 196).
        centerX = getWidth() / 2;
        arcRadius = centerX - (int) lineWidth / 2;
        arcBounds = new RectF(centerX - arcRadius, centerX - arcRadius, centerX + arcRadius,
                centerX + arcRadius);

        textBounds = new Rect();
        textPaint.getTextBounds(percentText, 0, percentText.length(), textBounds);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centres the text vertically: with height 200, top -30 and bottom 8, (200 - 8 - 30) / 2 =
        // 81, and subtracting top gives a baseline of 111.
        textBaseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
    }

    /**
     * The listener interface declares no methods; the reference is only stored.
     */
    public void setOnLoadListener(OnLoadListener listener)
    {
        loadListener = listener;
    }

    /**
     * The first call starts the animation even when its value is out of range. Since 0 is
     * rejected, the bar cannot be reset to 0 this way. postInvalidate allows calls from threads
     * other than the UI thread.
     */
    public void setProgress(int progress)
    {
        if (progressState == State.IDLE)
        {
            startAnimation();
        }

        if (progress < 1 || progress > 100)
        {
            return;
        }


        this.progress = progress;
        this.percentText = progress + "%";
        postInvalidate();
    }
}
