// 替身：代替 ShareSDK 的页面 ShareSDKUIShell（授权页和QQ空间网页分享页的宿主）。按清单里本页的 meta-data
// 为打开的页面建适配器，交给它建标题栏；标题栏下一个按钮完成等着的分享。
// 不按按钮离开（返回键或标题栏的返回按钮）报 onCancel。
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class ShareSDKUIShell extends Activity {
    // 页面名，也是清单里给出该页适配器的 meta-data 名
    public static final String AUTHORIZE = "AuthorizeAdapter";
    public static final String QZONE_WEB_SHARE = "QZoneWebShareAdapter";

    // 打开页面时交过来的分享
    private static Platform waitingPlatform;
    private static Platform.ShareParams waitingParams;

    private Platform platform;
    private Platform.ShareParams params;
    private String page;
    private AuthorizeAdapter adapter;

    static void open(Context context, Platform platform, Platform.ShareParams sp, String page) {
        waitingPlatform = platform;
        waitingParams = sp;
        context.startActivity(new Intent(context, ShareSDKUIShell.class).putExtra("page", page));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        platform = waitingPlatform;
        params = waitingParams;
        waitingPlatform = null;
        waitingParams = null;
        page = getIntent().getStringExtra("page");
        try {
            Bundle meta = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            adapter = (AuthorizeAdapter) Class.forName(meta.getString(page)).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        adapter.setActivity(this);
        adapter.onCreate();

        LinearLayout content = (LinearLayout) adapter.getTitleLayout().getParent();
        content.setBackgroundColor(Color.WHITE);
        Button button = new Button(this);
        button.setText(AUTHORIZE.equals(page) ? "授权" : "分享");
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Platform done = platform;
                platform = null;
                if (AUTHORIZE.equals(page)) {
                    done.authorize();
                }
                done.finishShare(params);
                finish();
            }
        });
        content.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    // 没按按钮就离开：取消
    @Override
    public void finish() {
        if (platform != null) {
            platform.cancel(AUTHORIZE.equals(page) ? Platform.ACTION_AUTHORIZING : Platform.ACTION_SHARE);
            platform = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        adapter.onDestroy();
        super.onDestroy();
    }
}
