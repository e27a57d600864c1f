/*
 * Drives the app under Robolectric as a user would: start builds MainActivity with storage, audio
 * and camera permissions already granted, and the other helpers act on or inspect what it started.
 * Robolectric records activity start requests instead of running them. nextStarted removes the
 * next recorded Intent, and openNext and nextPage read through it, so each request can be used
 * only once. start, openNext, click and clickText end by draining the main looper so that posted
 * work has run before the caller asserts.
 */
package com.telvenix.quest;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvenix.quest.activity.MainActivity;
import com.xuexiang.xpage.base.XPageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * 测试用：像用户一样启动应用（权限已允许），再打开应用启动的下一个界面
 */
public final class TestApp {

    private TestApp() {
    }

    /**
     * 启动 MainActivity：解包并升级数据库、选项卡、侧滑菜单，并启动登录界面
     */
    public static MainActivity start() {
        // The static handle is cleared so the new MainActivity does not reuse the one an earlier
        // test left in the same JVM.
        MainActivity.database = null;
        // ButterKnife 的防连点开关在上一个测试结束时可能还没恢复
        try {
            // The flag is set by reflection on the static field; if the class or field is not
            // found, the test fails at once with IllegalStateException.
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // setup() takes the activity through create, start, resume and visible before the looper
        // is drained.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * @return 应用最近请求启动的界面的 Intent（取出后即清除）
     */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * 打开应用请求启动的下一个界面
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openNext() {
        // A null intent here, with nothing started, makes the next line throw
        // NullPointerException, so callers need a pending start.
        Intent intent = nextStarted();
        try {
            // The class is loaded from the intent's component name; the cast is unchecked, so a
            // wrong T fails only at the caller's assignment.
            Class<T> clazz = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(clazz, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return 下一个要打开的页面类名（XPageActivity 中打开的页面），没有时为 null
     */
    public static String nextPage() {
        Intent intent = nextStarted();
        // Gives null both when nothing was started and when the start had no KEY_PAGE extra.
        return intent == null ? null : intent.getStringExtra(XPageActivity.KEY_PAGE);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /**
     * @return root 中显示 text 的 TextView，没有时为 null
     */
    public static TextView findText(View root, String text) {
        // contentEquals needs the whole text to match exactly, not part of it; the search is
        // depth-first, the root comes first, and the first match wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * @return root 中第一个 clazz 类型的视图，没有时为 null
     */
    public static <T extends View> T find(View root, Class<T> clazz) {
        // The root itself is tested first, so a root of the given type is returned without
        // searching its children.
        if (clazz.isInstance(root)) {
            return clazz.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), clazz);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * 点 root 中显示 text 的控件（或接收点击的上层控件）
     */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("界面上没有：" + text);
        }
        // A label inside a clickable row has no listener of its own, so the click goes to the
        // nearest ancestor that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
