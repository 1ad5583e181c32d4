/*
 * Tests the package detail screen, ExperiencePackageActivity, which openPackage starts with a
 * "data" bundle the way a home-list row would, then waits until loadingView is GONE. The tests
 * check the text, the carousel, three tab pages held as fragments in a ViewPager, paging of
 * evaluations with a failure in between, the photo viewer, and the buy button under each login and
 * purchase state. The pkg field is shared by text and page, so a screen must be opened before they
 * are called. page indexes the fragment manager's list, relying on fragments being added in tab
 * order: intro, about, evaluations.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvarix.ksqd.activities.ExperiencePackageActivity;
import com.evvarix.ksqd.activities.ImageActivity;
import com.evvarix.ksqd.activities.LoginActivity;
import com.evvarix.ksqd.activities.OrderEditActivity;

import com.evvarix.ksqd.constants.URLConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 工作 5: 套餐详情, 轮播, 三项保障, 简介/关于/评价三栏, 评价 "更多" 与看图, 已购买检查, 购买 */
public class PackageTest extends KsqdTestSupport {
    private ExperiencePackageActivity pkg;

    // 像首页点行那样打开套餐
    private void openPackage(String sn, String title, float price) {
        Bundle data = new Bundle();
        data.putString("combosn", sn);
        data.putString("goodtitle", title);
        data.putFloat("comboprice", price);
        // The package number, title and price travel inside one Bundle under the "data" extra, not
        // as separate extras.
        pkg = start(ExperiencePackageActivity.class, new Intent().putExtra("data", data));
        waitUntil(() -> pkg.findViewById(R.id.loadingView).getVisibility() == View.GONE);
    }

    private String text(int id) {
        return text(pkg, id);
    }

    private static String text(ExperiencePackageActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private View page(int i) {
        // The index into getFragments matches the tab index only while the three tab fragments are
        // the only ones added, in tab order.
        List<Fragment> pages = pkg.getSupportFragmentManager().getFragments();
        return pages.get(i).getView();
    }

    // 评价列表里显示的用户 (手机号中间打星)
    private List<String> users(ListView list) {
        List<String> out = new ArrayList<>();
        // Only rows currently laid out are scanned, and rows without a username view (header,
        // footer) are skipped, which is why the test below asks for a tall screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.username);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    @Test
    @Config(qualifiers = "h1200dp") // 高屏: 评价行不用滚动就能看到
    public void showsDetailsTabsEvaluationsAndPhotoViewer() {
        openPackage("K001", "祛痘体验套餐", 199f);
        assertEquals("祛痘体验套餐", text(R.id.title_name));
        assertEquals("专业医师面诊，针对痘痘类型定制清痘方案", text(R.id.experience_tv));
        assertEquals("199元/次", text(R.id.current_price));
        assertEquals(Arrays.asList("平台保障", "专家坐诊", "八小时响应"), Arrays.asList(text(R.id.platform_guarantee_text),
                text(R.id.top_expert_text), text(R.id.eight_hours_text)));
        // 轮播 3 秒翻一页
        ViewPager pics = pkg.findViewById(R.id.image_viewpager);
        int shown = pics.getCurrentItem();
        // Idling three seconds of looper time must move the carousel forward exactly one page.
        idleFor(3000);
        assertEquals(shown + 1, pics.getCurrentItem());
        // 简介页上的点按交给页里的内容, 不被滚动框拦下
        ViewGroup scroll = (ViewGroup) page(0);
        List<Integer> touched = new ArrayList<>();
        // The listener records each action and still returns false, because add returns true and
        // the && makes the result false, so it never consumes the event.
        scroll.getChildAt(0).setOnTouchListener((v, e) -> touched.add(e.getActionMasked()) && false);
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Seeing ACTION_DOWN at the child proves the scroll container passed the press down
        // instead of intercepting it.
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN), touched);
        // 三栏: 简介与关于是服务器给的 HTML
        ViewPager tabs = pkg.findViewById(R.id.viewpager);
        assertEquals(0, tabs.getCurrentItem());
        assertEquals("<h3>服务简介</h3><p>面诊、清痘、消炎、修复四步，约60分钟。</p>",
                shadowOf((WebView) page(0).findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        pkg.findViewById(R.id.about_us).performClick();
        assertEquals(1, tabs.getCurrentItem());
        assertEquals("<h3>关于我们</h3><p>快速祛痘专注痘痘护理，合作医师均持证上岗。</p>",
                shadowOf((WebView) page(1).findViewById(R.id.webViews)).getLastLoadDataWithBaseURL().data);
        pkg.findViewById(R.id.service_evaluation).performClick();
        assertEquals(2, tabs.getCurrentItem());
        // 评价: 每页两条, 新的在前, "更多" 取下一页
        ListView list = page(2).findViewById(R.id.listview);
        waitUntil(() -> users(list).size() == 2);
        // The tab title shows the server's total of 3 while only the first page of 2 is loaded.
        assertEquals("服务评价(3)", text(R.id.service_evaluation));
        assertEquals(Arrays.asList("186****4444", "150****2222"), users(list));
        assertEquals("更多", ((TextView) list.findViewById(R.id.pulldown_footer_text)).getText().toString());
        // 取下一页时网络失败: 提示, 底部仍是 "更多", 再点还取第 2 页
        String address = URLConstant.BASE_URL;
        // A request to port 1 on loopback fails here, which triggers the network toast without
        // changing anything else.
        URLConstant.BASE_URL = "http://127.0.0.1:1";
        list.findViewById(R.id.loadmore).performClick();
        waitUntil(() -> "请求失败,请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("更多", ((TextView) list.findViewById(R.id.pulldown_footer_text)).getText().toString());
        URLConstant.BASE_URL = address;
        // After the failure, the retry must ask for page 2 again, so a failed page is not counted
        // as loaded.
        list.findViewById(R.id.loadmore).performClick();
        waitUntil(() -> users(list).size() == 3);
        assertEquals("2", server().lastForm("/Api/Comment/List").get("page"));
        // 第三条带两张照片: 点第二张打开看图页, 显示 2/2
        ViewGroup photos = list.getChildAt(3).findViewById(R.id.image_lay);
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(1).performClick();
        Intent viewer = nextStarted(pkg);
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The intent captured from the click is fed into a new ImageActivity, whose "2/2" index
        // means the clicked photo and the photo count travel in it.
        ImageActivity image = start(ImageActivity.class, viewer);
        assertEquals("2/2", ((TextView) image.findViewById(R.id.image_index)).getText().toString());
        // 没登录时购买先去登录
        pkg.findViewById(R.id.buy_now).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(pkg).getComponent().getClassName());
    }

    @Test
    public void recreatedScreenListsEvaluationsAgainAndMissingDataDoesNotCrash() {
        Bundle data = new Bundle();
        data.putString("combosn", "K001");
        ActivityController<ExperiencePackageActivity> controller = Robolectric.buildActivity(
                ExperiencePackageActivity.class, new Intent().putExtra("data", data)).setup();
        // 系统重建页面 (如换了设置): 评价页取回套餐号
        pkg = controller.recreate().get();
        waitUntil(() -> pkg.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        ListView list = page(2).findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter().getCount() == 4); // 两条评价加首尾两项
        // 不带套餐数据打开也不崩溃
        assertEquals("", text(start(ExperiencePackageActivity.class, new Intent()), R.id.title_name));
    }

    @Test
    public void boughtPackageIsMarkedAndOtherOpensOrderForm() throws Exception {
        login(SEED_TEL);
        openPackage("K002", "痘印修复套餐", 399f);
        // The seed account has already bought K002, so the buy check turns the button into the
        // bought label, and clicks on it start nothing.
        waitUntil(() -> text(R.id.buy_now).equals("已购买"));
        pkg.findViewById(R.id.buy_now).performClick();
        assertNull(nextStarted(pkg));
        openPackage("K003", "深层清洁护理", 99f);
        // 购买检查回来之前点购买没有反应
        Intent[] started = new Intent[1];
        // Each poll clicks buy and stores any started intent; until the buy check answers, clicks
        // start nothing and the loop goes on.
        waitUntil(() -> pkg.findViewById(R.id.buy_now).performClick() && (started[0] = nextStarted(pkg)) != null);
        Intent form = started[0];
        assertEquals(OrderEditActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("K003", form.getStringExtra("sn"));
        assertEquals(99f, form.getFloatExtra("price", 0), 0);
        // time_limit carries the price text as shown on the screen, "99元/次", not a duration.
        assertEquals("99元/次", form.getStringExtra("time_limit"));
        assertEquals("深层清洁护理", form.getStringExtra("goodName"));
    }

    @Test
    public void expiredLoginAsksToLogInAgain() throws Exception {
        login(SEED_TEL);
        // Moving the server clock eight days ahead makes the saved token expire, so the buy check
        // answers with code 50005 and the screen shows the relogin dialog.
        server().advance(8 * 24 * 3600); // token 已过期: 购买检查答 50005
        openPackage("K001", "祛痘体验套餐", 199f);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("立即登录", ((TextView) dialog.findViewById(R.id.confirm_dialog_confirm)).getText().toString());
        dialog.findViewById(R.id.confirm_dialog_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(pkg).getComponent().getClassName());
    }
}
