/*
 * Starts local survey and data servers, launches MainActivity and then the activity it asked to
 * start next, and prints each screen's visible text and saves a PNG of it. Servers.up runs before
 * the launch so the app boots already pointed at the servers. Servers.down sits in finally, so the
 * servers stop even if launching or drawing throws. show walks the decor view through print and
 * then draws the same root into a bitmap.
 */
package com.telvenix.quest;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.server.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 启动应用（README 的启动命令）：先启动调查服务和数据服务器的替身并让应用指向它们，
 * 再以 Robolectric 为宿主，像用户一样启动 MyApp 和 MainActivity（权限已允许），
 * 打印每个界面上显示的文字，并把截图写到 target/screenshot-*.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Servers.up(null);
        System.out.println("==== 服务器替身：调查服务 " + Servers.http.url() + "，数据服务器 127.0.0.1:" + Servers.data.port()
                + "，上传的文件存到 " + Servers.uploads);
        try {
            // Order matters: starting MainActivity records the login start request, and openNext
            // builds exactly that recorded activity.
            MainActivity main = TestApp.start();
            show("主界面", main);
            Activity login = TestApp.openNext();
            show("登录", login);
        } finally {
            Servers.down();
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("==== " + name + "（" + activity.getClass().getSimpleName() + "）");
        print(root, "  ");
        // The bitmap takes the decor view's laid-out size, which is non-zero only because of the
        // screen qualifier and native graphics mode; createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The name comes from the activity's simple class name, so two screens of one class
        // overwrite each other; the relative path needs an existing target directory.
        File file = new File("target/screenshot-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  截图：" + file.getAbsolutePath());
    }

    /**
     * Depth-first walk: a view that is not VISIBLE cuts off its whole subtree, and the indent is
     * passed down unchanged, so the output is a flat list.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An EditText is also a TextView; when one is empty its hint is shown in parentheses,
            // and any other empty TextView gives "" and is skipped.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : view instanceof EditText && text.getHint() != null ? "（" + text.getHint() + "）" : "";
            if (!shown.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + "：" + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
