package com.telvenix.quest.fragment.expands.qrcode;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.xuexiang.xqrcode.ui.CaptureActivity;

/**
 * 自定义二维码扫描页。结果以 RESULT_OK 回到发起的 Fragment 的 onActivityResult，
 * 扫描内容在 extra "result_data"；取消时为 RESULT_CANCELED。
 */
public class CustomCaptureActivity extends CaptureActivity {

    /**
     * 从 Fragment 打开扫描页
     *
     * @param requestCode 回到 onActivityResult 的请求码
     * @param theme       界面主题（style 资源 id）
     */
    public static void start(Fragment fragment, int requestCode, int theme) {
        Intent intent = new Intent(fragment.getContext(), CustomCaptureActivity.class);
        intent.putExtra(KEY_CAPTURE_THEME, theme);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");
    }
}
