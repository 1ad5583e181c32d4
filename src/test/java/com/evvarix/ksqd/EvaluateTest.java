/*
 * Drives the order evaluation page against the test server: photos come back through the picker's
 * activity result, submitting posts a form to ORDERS_ADD_COMMENT, and the tests check the form
 * fields, the toasts and which pages finish. openEvaluate logs in, fetches the order list and
 * reaches the evaluation page through the order detail page, keeping that page in detail so the
 * success case can see it close. The photo files are real small JPEGs written to the cache
 * directory.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.asm.photo.lib.multiimagepicker.MultiImagePickerActivity;
import com.evvarix.ksqd.activities.OrderDetailActivity;
import com.evvarix.ksqd.activities.OrderEvaluateActivity;
import com.evvarix.ksqd.activities.SinglePhotoFolder;
import com.evvarix.ksqd.beans.OrderItem;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

/** 工作 11: 评价订单 (1-80 字, 评分, 最多 4 张照片, 上传, 成功后关闭评价相关页面; 50022) */
public class EvaluateTest extends KsqdTestSupport {
    /**
     * Set by openEvaluate; only meaningful after it runs.
     */
    private OrderDetailActivity detail;

    @Test
    public void evaluateWithFourPhotosClosesEvaluateScreens() throws Exception {
        OrderEvaluateActivity evaluate = openEvaluate();
        GridView grid = evaluate.findViewById(R.id.publish_image_area);
        // 打开选图页又取消: 添加格还在
        grid.getAdapter().getView(0, null, grid).performClick();
        // A cancelled picker returns no data intent, so the page must cope with null data.
        shadowOf(evaluate).receiveResult(nextStarted(evaluate), Activity.RESULT_CANCELED, null);
        choosePhotos(evaluate, photos(4));
        // 选满 4 张, 不再有添加格
        assertEquals(4, grid.getAdapter().getCount());
        // Position 1 is the second photo; the viewer's index label is one-based, hence 2/4.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent viewer = nextStarted(evaluate);
        assertEquals(SinglePhotoFolder.class.getName(), viewer.getComponent().getClassName());
        assertEquals("2/4", ((TextView) start(SinglePhotoFolder.class, viewer).findViewById(R.id.image_index))
                .getText().toString());

        String text = "医生很专业, 效果不错";
        ((EditText) evaluate.findViewById(R.id.publish_content)).setText(text);
        ((RatingBar) evaluate.findViewById(R.id.rb_prduct_ratebar)).setRating(4);
        evaluate.findViewById(R.id.tv_subimit_evaluate).performClick();
        waitUntil(evaluate::isFinishing);
        // Success also closes the order detail page that opened the evaluation.
        assertTrue(detail.isFinishing());
        assertEquals("感谢评价", ShadowToast.getTextOfLatestToast());
        Map<String, String> form = server().lastForm(URLConstant.ORDERS_ADD_COMMENT);
        assertEquals(text, form.get("comment"));
        // A rating of 4 is sent as the string 4, not 4.0.
        assertEquals("4", form.get("rating"));
        assertEquals("KS170000000003", form.get("order_sn"));
        // Photo keys count from 0, so the fourth photo is photo[3].
        assertTrue(form.containsKey("photo[3]"));
    }

    @Test
    public void textMustBeOneToEightyCharacters() throws Exception {
        OrderEvaluateActivity evaluate = openEvaluate();
        EditText content = evaluate.findViewById(R.id.publish_content);
        evaluate.findViewById(R.id.tv_subimit_evaluate).performClick();
        assertEquals("评价内容长度不符合要求", ShadowToast.getTextOfLatestToast());
        // 没有提交 (提交时先显示转圈)
        assertEquals(View.GONE, evaluate.findViewById(R.id.loading).getVisibility());
        // 输入 81 个字只留 80 个, 可以提交
        String text = new String(new char[81]).replace('\0', '好');
        content.setText(text);
        // All characters are the same, so dropping any one leaves text.substring(1): 81 typed, 80
        // kept.
        assertEquals(text.substring(1), content.getText().toString());
        evaluate.findViewById(R.id.tv_subimit_evaluate).performClick();
        waitUntil(evaluate::isFinishing);
        // The 80-character text is valid and is posted unchanged.
        assertEquals(text.substring(1), server().lastForm(URLConstant.ORDERS_ADD_COMMENT).get("comment"));
    }

    @Test
    public void damagedPhotoShowsUploadFailedAndStays() throws Exception {
        OrderEvaluateActivity evaluate = openEvaluate();
        // 损坏的照片: 像真机那样读不出 (不给假图), 原样上传, 后台也读不出, 答 50022
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ArrayList<String> photos = photos(2);
        // Only the second of the two photos is replaced with text bytes; the first stays a
        // readable JPEG.
        Files.write(Paths.get(photos.get(1)), "不是图片".getBytes(StandardCharsets.UTF_8));
        choosePhotos(evaluate, photos);
        ((EditText) evaluate.findViewById(R.id.publish_content)).setText("不错");
        evaluate.findViewById(R.id.tv_subimit_evaluate).performClick();
        waitUntil(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the spinner is hidden again and the page stays open.
        assertEquals(View.GONE, evaluate.findViewById(R.id.loading).getVisibility());
        assertFalse(evaluate.isFinishing());
    }

    /** 像订单详情那样打开待评价订单 KS170000000003 的评价页 */
    private OrderEvaluateActivity openEvaluate() throws Exception {
        login(SEED_TEL);
        // The device uuid and the openid and token stored by login authenticate the request.
        JSONArray result = post(URLConstant.ORDERS_LIST, "uuid", SharedPreTools.readShare("deviceId", "uuId"),
                "openid", SharedPreTools.readShare("userinfo", "openid"),
                "token", SharedPreTools.readShare("userinfo", "tokencode"))
                .getJSONObject("data").getJSONArray("result");
        Bundle bundle = new Bundle();
        // Item 2 of the result is the order to evaluate; it is wrapped in a Bundle under order,
        // and that Bundle becomes the intent extra order.
        bundle.putSerializable("order", new Gson().fromJson(result.getJSONObject(2).toString(), OrderItem.class));
        detail = start(OrderDetailActivity.class, new Intent().putExtra("order", bundle));
        // For this order the button leads to the evaluation page, whose intent is taken from the
        // detail page's next started activity.
        detail.findViewById(R.id.tv_goto_pay).performClick();
        return start(OrderEvaluateActivity.class, nextStarted(detail));
    }

    /** 点添加格打开选图页, 由它交回选中的照片 */
    private static void choosePhotos(OrderEvaluateActivity evaluate, ArrayList<String> photos) {
        GridView grid = evaluate.findViewById(R.id.publish_image_area);
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent picker = nextStarted(evaluate);
        assertEquals(MultiImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is offered 4 slots while no photo has been chosen yet.
        assertEquals(4, picker.getIntExtra("max_select_count", 0));
        shadowOf(evaluate).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", photos));
    }

    private static ArrayList<String> photos(int n) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
            // A real 120x90 JPEG, so bitmap decoding succeeds; files photo0 to photo(n-1) are
            // overwritten on each call.
            ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", f);
            paths.add(f.getPath());
        }
        return paths;
    }
}
