/*
 * Draws a column of strings, one per equal-height slot, and maps the touch Y to a slot index. Each
 * press or drag into a new slot highlights it and reports its string to the listener; release or
 * cancel clears the highlight. setB replaces the strings and clears the current choice.
 */
package com.evvarix.ksqd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧竖排的字母导航条，按下或滑过某个字母时回调该字母
 */
public class BladeView extends View {

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    private OnItemClickListener mOnItemClickListener;
    private String[] b = new String[0]; // 显示的字母
    /**
     * -1 means no slot is highlighted; it is reset on release and in setB so an old index never
     * outlives its array.
     */
    private int choose = -1; // 当前按下的字母
    private Paint paint = new Paint();

    public BladeView(Context context) {
        super(context);
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BladeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置字母，null时为空
     */
    public void setB(String[] b) {
        this.b = b == null ? new String[0] : b;
        choose = -1;
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (b.length == 0) {
            return;
        }
        int width = getWidth();
        // The slots share the height evenly: 260 px with 26 strings gives 10 px per slot.
        float singleHeight = (float) getHeight() / b.length;
        paint.setAntiAlias(true);
        // 12 sp turned into pixels with scaledDensity, so the text follows the user's font size
        // setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < b.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            float x = width / 2f - paint.measureText(b[i]) / 2;
            // ascent is negative, so subtracting the average of ascent and descent puts the text's
            // vertical centre on the slot's centre.
            float y = singleHeight * i + singleHeight / 2 - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(b[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            return true;
        }
        if (b.length == 0 || getHeight() == 0) {
            return true;
        }
        // 按y坐标算出字母序号
        int c = (int) (event.getY() / getHeight() * b.length);
        // Example: height 260, 26 strings and a touch at y 55 give 55 / 260 * 26 = 5.5, truncated
        // to slot 5; a touch below the view gives b.length or more and is ignored, and moves
        // within one slot do not fire again.
        if (c >= 0 && c < b.length && c != choose) {
            choose = c;
            invalidate();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(b[c]);
            }
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
