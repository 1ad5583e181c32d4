/*
 * Launches the app under Robolectric, waits for FirstActivity to start MainActivity, lets the home
 * page load, then prints every visible non-empty text in the window. The main looper is advanced
 * in 100 ms steps with short real sleeps between them, for at most 200 steps before MainActivity
 * appears and 100 after.
 */
package com.evvarix.ksqd;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvarix.ksqd.activities.FirstActivity;
import com.evvarix.ksqd.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * README 的启动命令 (不在测试集里): 在宿主 Robolectric 中启动 MyApplication 和 FirstActivity,
 * 地址设置为 -Dksqd.server, 到达 MainActivity 的首页后打印首页显示的内容.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        Activity main = null;
        for (int i = 0; i < 200 && main == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Each step checks the next intent FirstActivity started; MainActivity is built from
            // that same intent so it gets the same extras.
            android.content.Intent next = Shadows.shadowOf(first.get()).getNextStartedActivity();
            if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            }
            // Real time passes here while the looper's clock is held, so work off the main thread
            // can progress.
            Thread.sleep(20);
        }
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        print(main.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first; hidden views skip their whole subtree, and rows inside a ListView
                // get two more spaces of indent so nesting shows.
                print(group.getChildAt(i), view instanceof ListView ? indent + "  " : indent);
            }
        }
    }
}
