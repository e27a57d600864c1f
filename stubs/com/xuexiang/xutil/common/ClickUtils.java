// 替身：代替 XUtil 库的 ClickUtils（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xutil.common;

import android.os.SystemClock;

public final class ClickUtils {

    /** 连击判定：COUNTS 次点击落在 DURATION 毫秒内 */
    private static final int COUNTS = 5;
    private static final long DURATION = 2000;
    private static final long[] sHits = new long[COUNTS];
    private static long sLastExitClick;

    private ClickUtils() {
    }

    /**
     * 连续点击：每次点击调用一次，最近 5 次点击在 2 秒内时回调 onContinuousClick 并重新计数。
     */
    public static void doClick(OnContinuousClickListener listener) {
        System.arraycopy(sHits, 1, sHits, 0, COUNTS - 1);
        sHits[COUNTS - 1] = SystemClock.uptimeMillis();
        if (sHits[0] != 0 && sHits[COUNTS - 1] - sHits[0] <= DURATION) {
            java.util.Arrays.fill(sHits, 0);
            if (listener != null) {
                listener.onContinuousClick();
            }
        }
    }

    /**
     * 双击退出：intervalMillis 内第二次调用回调 onExit，否则回调 onRetry。
     */
    public static void exitBy2Click(long intervalMillis, OnClick2ExitListener listener) {
        long now = SystemClock.uptimeMillis();
        if (sLastExitClick != 0 && now - sLastExitClick <= intervalMillis) {
            sLastExitClick = 0;
            listener.onExit();
        } else {
            sLastExitClick = now;
            listener.onRetry();
        }
    }

    public interface OnContinuousClickListener {
        void onContinuousClick();
    }

    public interface OnClick2ExitListener {
        /** 第一次点击：提示再按一次 */
        void onRetry();

        /** 间隔内的第二次点击：退出 */
        void onExit();
    }
}
