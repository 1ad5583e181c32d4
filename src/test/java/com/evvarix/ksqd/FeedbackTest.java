/*
 * Sends feedback from the suggestion screen: text is trimmed before the 5-character minimum is
 * checked, and the trimmed text is what the server receives.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.evvarix.ksqd.activities.MyPageActivity;
import com.evvarix.ksqd.activities.MyPageItemActivity;
import com.evvarix.ksqd.constants.URLConstant;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 工作 15: 建议反馈 (去掉首尾空白至少 5 个字, /Api/Suggest, 致谢后关闭) */
public class FeedbackTest extends KsqdTestSupport {

    @Test
    public void needsFiveCharactersThenSendsAndCloses() throws Exception {
        MyPageActivity mine = start(MyPageActivity.class, null);
        mine.findViewById(R.id.mybtn_feedback).performClick();
        // The feedback screen shares MyPageItemActivity with other items; the title confirms which
        // one opened.
        MyPageItemActivity feedback = start(MyPageItemActivity.class, nextStarted(mine));
        assertEquals("建议、投诉", ((TextView) feedback.findViewById(R.id.title_name)).getText().toString());
        EditText text = feedback.findViewById(R.id.setedit_feedback);
        // 去掉空白只剩 4 个字: 不发送
        text.setText("   很好用的  ");
        feedback.findViewById(R.id.title_btn2).performClick();
        assertEquals("请输入5-100个字的反馈意见,谢谢!", ShadowToast.getTextOfLatestToast());
        // A rejection opens no alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Trimmed to 8 characters, enough to pass; the surrounding spaces are not sent.
        text.setText("  预约很方便，谢谢  ");
        feedback.findViewById(R.id.title_btn2).performClick();
        // After the thank-you toast the page closes itself.
        waitUntil(feedback::isFinishing);
        assertEquals("谢谢您的反馈!", ShadowToast.getTextOfLatestToast());
        assertEquals("预约很方便，谢谢", server().lastForm(URLConstant.SUGGEST_URL).get("text"));
    }
}
