// 替身：代替 XQRCode 库的 CaptureActivity（仓库中取不到该库），只实现本应用用到的成员。
// 相机是设备：本页用一个输入框代替扫描，输入框里的文字就是“扫描结果”；
// 点“确定”以 RESULT_OK 返回，结果放在 extra "result_data"；按返回键以 RESULT_CANCELED 返回。
package com.xuexiang.xqrcode.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    /** 扫描结果所在的 extra */
    public static final String RESULT_DATA = "result_data";
    /** 界面主题（style 资源 id）所在的 extra */
    public static final String KEY_CAPTURE_THEME = "key_capture_theme";

    protected EditText mEtResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(KEY_CAPTURE_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        mEtResult = new EditText(this);
        mEtResult.setHint("二维码内容");
        root.addView(mEtResult, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button btnOk = new Button(this);
        btnOk.setText("确定");
        // Whatever has been typed is returned as the result with no decoding or check, whereas the
        // XQRCode activity gets its result by decoding a code seen through the camera.
        btnOk.setOnClickListener(v -> onAnalyzeSuccess(mEtResult.getText().toString()));
        root.addView(btnOk);
        setContentView(root);
    }

    /** 得到扫描结果：以 RESULT_OK 返回并关闭本页 */
    protected void onAnalyzeSuccess(String result) {
        Intent data = new Intent();
        data.putExtra(RESULT_DATA, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
