// 替身：代替 CameraKit 库的 CameraKitView（仓库中取不到该库），只实现本应用用到的成员。
// 相机是设备：预览区在打开期间显示一块纯色，captureImage 生成一张该颜色的 JPEG（视图大小，未布局时 640x480），
// 在主线程回调。
package com.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraKitView extends FrameLayout {

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    private static final int PREVIEW_COLOR = Color.rgb(96, 125, 139);

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted;
    private boolean mPreviewing;

    public CameraKitView(Context context) {
        this(context, null);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void onStart() {
        mStarted = true;
    }

    public void onResume() {
        mPreviewing = mStarted;
        setBackgroundColor(mPreviewing ? PREVIEW_COLOR : Color.BLACK);
    }

    public void onPause() {
        mPreviewing = false;
        setBackgroundColor(Color.BLACK);
    }

    public void onStop() {
        mStarted = false;
        mPreviewing = false;
    }

    /**
     * Unlike the library, which takes the picture from the opened camera, this stub builds the
     * image whether or not onStart or onResume has run.
     */
    public void captureImage(final ImageCallback callback) {
        int width = getWidth() > 0 ? getWidth() : 640;
        int height = getHeight() > 0 ? getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PREVIEW_COLOR);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        final byte[] jpeg = out.toByteArray();
        mMainHandler.post(() -> callback.onImage(this, jpeg));
    }
}
