/*
 * Checks the upload flow against the server doubles: of the thirteen files written to the
 * recordings folder, the one already named in 上传记录 and the zero-length one must be neither listed
 * nor sent. A commit made after the double's tokens are cleared must fail with the login dialog
 * and change nothing. Once the page is reopened, which logs in again, a second commit must deliver
 * the rest plus a dated zip that holds tnb18.db.
 */
package com.telvenix.quest.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.telvenix.quest.R;
import com.telvenix.quest.TestApp;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.socket.SqlHelper;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipFile;

/**
 * 上传文件：打开页面即登录，点上传把 上传记录 里没有的录音、照片和压缩的数据库分页传到调查服务；文件列表页显示还没传的
 */
public class UploadFileTest extends WithServers {

    private static Activity openUploadPage(MainActivity main) {
        Activity page = Servers.page(main, "上传文件");
        // Opening the page logs in, so this waits until the double holds a token for the user;
        // clicks made before that point would race the login.
        Servers.await(() -> Servers.http.tokens.containsValue("张老师"));
        return page;
    }

    /** 文件列表页列出的文件数 */
    private static int listed(Activity page) {
        TestApp.clickText(page.getWindow().getDecorView(), "文件列表");
        Activity list = TestApp.openNext();
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void filesNotYetSentAndZippedDatabaseArrive() throws Exception {
        MainActivity main = TestApp.start();
        Servers.register(main, "110101", "张老师");
        File dir = new File(ProjectUtil.getAzlyPath());
        // Files.write throws if the parent folder is missing, so the folder is created first.
        dir.mkdirs();
        for (int i = 1; i <= 11; i++) {
            Files.write(new File(dir, "r" + i + ".amr").toPath(), ("录音" + i).getBytes(StandardCharsets.UTF_8));
        }
        Files.write(new File(dir, "old.jpg").toPath(), new byte[]{1, 2, 3});
        MainActivity.database.execSQL("insert into 上传记录(path) values ('old.jpg')");
        new File(dir, "empty.amr").createNewFile();
        Activity page = openUploadPage(main);
        // Thirteen files were written; old.jpg and empty.amr are the two expected to be left out.
        assertEquals(11, listed(page));

        // 服务器忘了登录：显示错误，什么也不记
        Servers.http.tokens.clear();
        TestApp.click(page, R.id.btn_commit);
        Servers.awaitDialog("未登录或登录已失效");
        assertEquals(0, Servers.uploads.list().length);
        assertEquals(1, SqlHelper.getsl(MainActivity.database, "select count(*) from 上传记录"));

        page.finish();
        // A fresh page logs in again, which puts back a token after the tokens were cleared above.
        page = openUploadPage(main);
        TestApp.click(page, R.id.btn_commit);
        Servers.awaitDialog("上传成功");
        String zip = "张老师_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".zip";
        String[] arrived = Servers.uploads.list();
        // The names sort as strings, so r10 and r11 come before r2, and the zip comes after every
        // r file because its name starts with a CJK character.
        Arrays.sort(arrived);
        assertEquals("[r1.amr, r10.amr, r11.amr, r2.amr, r3.amr, r4.amr, r5.amr, r6.amr, r7.amr, r8.amr, r9.amr, " + zip + "]",
                Arrays.toString(arrived));
        assertArrayEquals(Files.readAllBytes(new File(dir, "r7.amr").toPath()), Files.readAllBytes(new File(Servers.uploads, "r7.amr").toPath()));
        try (ZipFile db = new ZipFile(new File(Servers.uploads, zip))) {
            assertNotNull(db.getEntry("tnb18.db"));
        }
        // This is the one old row plus eleven new ones, although twelve files arrived.
        assertEquals(12, SqlHelper.getsl(MainActivity.database, "select count(*) from 上传记录"));
        assertEquals(0, listed(page));
    }
}
