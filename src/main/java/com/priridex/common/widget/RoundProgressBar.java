/*
 * Draws a ring with up to three colored arcs that show progress values out of max. The constructor
 * reads the colors, stroke width and max from XML. The progress setters reject negatives, clamp to
 * max and schedule a redraw with postInvalidate, which works from any thread. onDraw paints the
 * full background ring, then each arc at value times 360 divided by max degrees. The ring is sized
 * from the width alone, and the height is not used.
 */
package com.priridex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.priridex.common.R;

/**
 * 圆形可编辑的滚动条
 * app:roundWidth="20px"
 * app:roundProgressColor="@color/progress"
 * app:roundColor="@color/grey"
 * app:roundSecondProgressColor="@color/green"
 * app:roundThirdProgressColor="@color/blue"
 */
public class RoundProgressBar extends View {
    private Paint paint = new Paint();

    //圆的颜色
    private int circleColor;
    //最大进度条
    private int max;

    /**
     * The progress values start at 0 and change only through the setters.
     */
    private int progress;

    private int secondProgress;
    private int thirdProgress;

    private int roundProgressColor;
    private int roundSecondProgressColor;
    private int roundThirdProgressColor;
    /**
     * Stroke width in pixels, 4 by default. The radius is reduced by half of it so the stroke
     * stays inside the view.
     */
    private float roundWidth;


    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        //加载颜色
        circleColor = typedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
        roundProgressColor = typedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        roundSecondProgressColor = typedArray.getColor(R.styleable.RoundProgressBar_roundSecondProgressColor, Color.GREEN);
        roundThirdProgressColor = typedArray.getColor(R.styleable.RoundProgressBar_roundThirdProgressColor, Color.GREEN);
        roundWidth = typedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 4);

        //获取总进度
        max = typedArray.getInteger(R.styleable.RoundProgressBar_max, 100);

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //圆心的x坐标
        int centre = getWidth() / 2;
        //半径
        int radius = (int) (centre - roundWidth / 2);
        //设置底部圆
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        //画圆
        canvas.drawCircle(centre, centre, radius, paint);
        // With max 0, only the background ring is drawn, which also avoids dividing by zero below.
        if (max == 0) {
            return;
        }

        // Width 200 and roundWidth 20 give centre 100 and radius 90, so the oval spans 10 to 190
        // on both axes.
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);
        paint.setStyle(Paint.Style.STROKE);

        // Angles start at 0, the three o'clock position, and grow clockwise. For example, progress
        // 25 of max 100 gives 90 degrees.
        paint.setColor(roundProgressColor);
        //画第一个圆弧
        int progress1angle = progress * 360 / max;
        //画出圆弧
        canvas.drawArc(oval, 0, progress1angle, false, paint);

        // Progress 25 and secondProgress 50 of max 100 give a first arc from 0 to 90 and a second
        // arc from 90 to 270.
        if (secondProgress > 0) {
            paint.setColor(roundSecondProgressColor);
            int progress2angle = this.secondProgress * 360 / max;
            canvas.drawArc(oval, progress1angle, progress2angle, false, paint);
        }

        // The third arc, like the second, starts where the first one ends.
        if (thirdProgress > 0) {
            paint.setColor(roundThirdProgressColor);
            int progress3angle = this.thirdProgress * 360 / max;
            // When both are set, this arc is painted over the second one because they share the
            // same start.
            canvas.drawArc(oval, progress1angle, progress3angle, false, paint);
        }


    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Progress values already set are kept as they are, and no redraw is requested.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("not less than 0");
        }
        this.max = max;
    }

    /**
     * Values above max are stored as max, so 150 with max 100 draws the full circle. synchronized
     * keeps the read of max in step with setMax calls made on other threads.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("not less than 0");
        }
        if (progress > max) {
            this.progress = max;
            postInvalidate();
        } else {
            this.progress = progress;
            postInvalidate();
        }

    }

    public synchronized void setSecondProgress(int secondProgress) {
        if (secondProgress < 0) {
            throw new IllegalArgumentException("not less than 0");
        }
        if (secondProgress > max) {
            this.secondProgress = max;
            postInvalidate();
        } else {
            this.secondProgress = secondProgress;
            postInvalidate();
        }

    }

    /**
     * Follows the same rules as setProgress.
     */
    public synchronized void setThirdProgress(int thirdProgress) {
        if (thirdProgress < 0) {
            throw new IllegalArgumentException("not less than 0");
        }
        if (thirdProgress > max) {
            this.thirdProgress = max;
            postInvalidate();
        } else {
            this.thirdProgress = thirdProgress;
            postInvalidate();
        }

    }

    /**
     * No redraw is requested, so the new color appears on the next draw.
     */
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getMax() {
        return max;
    }
}
