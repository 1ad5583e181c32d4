// 替身：代替 ShareSDK 授权页的标题栏 TitleLayout。子视图依次为：返回按钮、分割条、标题、右侧按钮（不用，隐藏）。
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {
    private final ImageView btnBack;
    private final TextView tvTitle;

    public TitleLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.DKGRAY);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        btnBack = new ImageView(context);
        btnBack.setContentDescription("返回");
        btnBack.setPadding(padding, 0, padding, 0);
        addView(btnBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        View divider = new View(context);
        divider.setBackgroundColor(Color.BLACK);
        addView(divider, new LayoutParams(1, LayoutParams.MATCH_PARENT));
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(18);
        tvTitle.setPadding(padding, 0, 0, 0);
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView btnRight = new ImageView(context);
        btnRight.setVisibility(GONE);
        addView(btnRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getBtnBack() {
        return btnBack;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }
}
