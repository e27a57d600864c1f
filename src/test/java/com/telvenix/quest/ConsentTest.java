/*
 * Robolectric test of the consent-form list at an 800x1280 dp screen. Each photo is taken through
 * the row's options dialog, which starts CameraKitFragment inside XPageActivity with a target
 * filename. The test presses capture and hands the result back to the list. After each photo it
 * checks the table 知情同意书, the upload table 上传记录 and the row's status texts and thumbnails. At the
 * end the preview dialog must page through both photos.
 */
package com.telvenix.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.expands.camera.CameraKitFragment;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.socket.SqlHelper;
import com.xuexiang.xpage.base.XPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * 知情同意书：拍两张照片存入 知情同意书（第一张、第二张），在图片预览中查看
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class ConsentTest {

    /**
     * Taps row 0 and returns the root view of the options dialog that opens, so option texts can
     * be found in it.
     */
    private static View options(Activity list) {
        Lists.tap(list, 0);
        return Lists.dialogView();
    }

    /** 点第一行，选 which，在拍摄页按拍照，照片交回列表 */
    private static void take(Activity list, String which, String filename) {
        TestApp.clickText(options(list), which);
        Intent intent = TestApp.nextStarted();
        // XPageActivity picks the page from KEY_PAGE and passes its arguments in the KEY_ARGS
        // bundle.
        assertEquals(CameraKitFragment.class.getName(), intent.getStringExtra(XPageActivity.KEY_PAGE));
        // The filename is built from the code, the form name and the photo index; for example S01
        // with the first photo gives S01_知情同意书1.png.
        assertEquals(filename, intent.getBundleExtra(XPageActivity.KEY_ARGS).getString("filename"));
        XPageActivity camera = Lists.open(intent);
        TestApp.click(camera, R.id.btn_commit);
        // Passes the result code and result intent that the camera activity set back to the list
        // as the answer to the original request.
        Lists.deliver(list, intent, camera);
    }

    private static String sql(String sql) {
        return SqlHelper.getstring(MainActivity.database, sql);
    }

    @Test
    public void twoPhotosAreStoredAndPreviewed() {
        MainActivity main = TestApp.start();
        Lists.download(2);
        // Two upload records are added first, so the test can check that taking S01's photo
        // removes only S01's entry.
        Lists.exec("insert into 上传记录(path) values ('S01_知情同意书1.png'), ('S02_知情同意书1.png')");
        XPageActivity list = Lists.openFromGrid(main, "知情同意书", null);
        // 没有照片时没有“查看”
        assertNull(TestApp.findText(options(list), "查看知情同意书"));
        // Closing the dialog makes sure the next options() call reads a freshly opened dialog from
        // getLatestDialog.
        Lists.dialog().dismiss();

        take(list, "拍第一张", "S01_知情同意书1.png");
        // ifnull turns the empty 第二张 into '', which is why the expected value ends in a bare '|'.
        assertEquals("S01_知情同意书1.png|", sql("select 第一张||'|'||ifnull(第二张,'') from 知情同意书 where 个人编码='S01'"));
        Bitmap photo = BitmapFactory.decodeFile(new File(ProjectUtil.getAzlyPath(), "S01_知情同意书1.png").getPath());
        int colour = photo.getPixel(0, 0);
        // The test expects opposite corner pixels to be equal, and keeps this colour to compare
        // with the preview image at the end.
        assertEquals(colour, photo.getPixel(photo.getWidth() - 1, photo.getHeight() - 1));
        assertEquals("已完成", Lists.shown(list, 0, R.id.tv_status));
        assertEquals("未上传", Lists.shown(list, 0, R.id.tv_upstatus));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_img1).getVisibility());
        // INVISIBLE keeps the second thumbnail's layout space, unlike GONE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_img2).getVisibility());
        // 重新拍照后该人的照片要重新上传
        assertEquals("S02_知情同意书1.png", sql("select group_concat(path) from 上传记录"));

        // 第二张写入同一条记录，并标为未上传
        Lists.exec("update 知情同意书 set zt=1");
        take(list, "拍第二张", "S01_知情同意书2.png");
        // A count of 1 shows that the second photo updates the existing row and does not insert a
        // new one.
        assertEquals("1|S01_知情同意书1.png|S01_知情同意书2.png|0",
                sql("select count(*)||'|'||第一张||'|'||第二张||'|'||zt from 知情同意书"));

        TestApp.clickText(options(list), "查看知情同意书");
        View preview = Lists.dialogView();
        assertEquals(2, TestApp.find(preview, ViewPager.class).getAdapter().getCount());
        Lists.shows(preview, "1/2");
        ImageView image = TestApp.find(preview, ImageView.class);
        // The first preview page must show the captured photo, checked by its pixel colour.
        assertEquals(colour, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
    }
}
