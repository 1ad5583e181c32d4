/*
 * Draws a row of count semi-transparent grey dots centred horizontally, then one white dot over
 * the position checkindex. setDotNumber stores the count without redrawing, while setCheckedDot
 * stores the index and calls invalidate. onMeasure records the width and height that onDraw uses
 * for centring.
 */
package com.evvarix.ksqd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.evvarix.ksqd.utils.DensityUtil;

public class MyDot extends View {
    private Paint paint;

    private int canvaWidth;
    private int canvaHeight;

    private int count;// 圆点的数量
    /**
     * Converted to pixels once, when the view is constructed.
     */
    private int dotbetween = DensityUtil.dip2px(10); // 圆点之间的间距
    private int dotRadius = DensityUtil.dip2px(4); // 圆点半径
    private int checkindex = 0; // 选中圆点默认索引
    private int dotRadius2 = DensityUtil.dip2px(4); // 选中圆点半径

    public MyDot(Context context) {
        super(context);

        paint = new Paint();
    }

    public MyDot(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        paint = new Paint();
    }

    public MyDot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 创建抗锯齿画笔
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(0x95555555); // 半透明灰
        paint.setStrokeWidth(3.0f);

        // Centre x = width/2 - (count/2 - i - 0.5) * (dotRadius + dotbetween), and the int cast
        // truncates the offset toward zero. For count 3 and a step of 14 px, i=0 gives width/2-14,
        // i=1 gives width/2 and i=2 gives width/2+14. With count 0 no grey dot is drawn.
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(canvaWidth
                            / 2
                            - (int) ((count / 2.0f - i - 0.5) * (dotRadius + dotbetween)),
                    canvaHeight / 2, dotRadius, paint);
        }

        paint.setColor(0xffffffff); // 白色
        paint.setStrokeWidth(3.0f);

        // Same formula using dotRadius2. It lines up with a grey dot only while both radii are
        // equal, and an index outside 0..count-1 is drawn beyond the row. With count 0 it still
        // draws at width/2+7 for a 14 px step.
        canvas.drawCircle(canvaWidth
                        / 2
                        - (int) ((count / 2.0f - checkindex - 0.5) * (dotRadius2 + dotbetween)),
                canvaHeight / 2, dotRadius2, paint);
    }

    // 宽高为0时使用屏幕宽度和固定高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured size is known here, before the first layout. Only a view measured to 0
        // falls back to the screen width and a height of 30 px.
        if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
            // 取得控件宽高
            canvaWidth = getMeasuredWidth();
            // These are the only sizes onDraw centres on.
            canvaHeight = getMeasuredHeight();
        } else {
            WindowManager wm = (WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            // Only the drawing width changes here; the measured size stays whatever
            // super.onMeasure set.
            canvaWidth = wm.getDefaultDisplay().getWidth();
            canvaHeight = 30;
        }
    }

    /**
     * 圆点个数
     *
     * @param number
     */
    public void setDotNumber(int number) {
        // Does not call invalidate, so the new count shows only on the next redraw, such as one
        // triggered by setCheckedDot.
        count = number;
    }

    /**
     * 选中圆点索引
     *
     * @param checkedIndex
     */
    public void setCheckedDot(int checkedIndex) {
        checkindex = checkedIndex;
        invalidate();
    }
}
