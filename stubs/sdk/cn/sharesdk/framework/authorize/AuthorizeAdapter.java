// 替身：代替 ShareSDK 的 AuthorizeAdapter（授权页的界面适配器）。宿主页面先 setActivity，再调 onCreate：
// onCreate 把页面换成竖排布局，顶上是 TitleLayout 标题栏，返回按钮关闭页面；子类在 super.onCreate() 之后改它的样式。
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {
    private final String pageTitle;
    private Activity activity;
    private TitleLayout titleLayout;

    public AuthorizeAdapter() {
        this("授权");
    }

    protected AuthorizeAdapter(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public TitleLayout getTitleLayout() {
        return titleLayout;
    }

    public void onCreate() {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        titleLayout = new TitleLayout(activity);
        titleLayout.getTvTitle().setText(pageTitle);
        titleLayout.getBtnBack().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        });
        int height = (int) (48 * activity.getResources().getDisplayMetrics().density);
        page.addView(titleLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        activity.setContentView(page);
    }

    public void onDestroy() {
    }

    // 去掉页面弹出的动画
    public void disablePopUpAnimation() {
        activity.overridePendingTransition(0, 0);
    }
}
