// 替身：代替 XUI 库的 PreviewBuilder（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.imageview.preview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xuexiang.xui.XUI;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.imageview.preview.enitity.IPreviewInfo;

import java.util.ArrayList;
import java.util.List;

/** 全屏图片预览：黑底对话框中用 ViewPager 左右翻看，底部显示页码或圆点指示 */
public final class PreviewBuilder {
    private final Activity mActivity;
    private final List<IPreviewInfo> mImgs = new ArrayList<>();
    private int mCurrentIndex;
    private boolean mSingleFling;
    private int mIndicatorColor = Color.WHITE;
    private IndicatorType mType = IndicatorType.Dot;

    private PreviewBuilder(Activity activity) {
        mActivity = activity;
    }

    public static PreviewBuilder from(@NonNull Activity activity) {
        return new PreviewBuilder(activity);
    }

    public PreviewBuilder setImgs(List<? extends IPreviewInfo> imgs) {
        mImgs.clear();
        mImgs.addAll(imgs);
        return this;
    }

    public PreviewBuilder setCurrentIndex(int index) {
        mCurrentIndex = index;
        return this;
    }

    /** true 时单击图片关闭预览 */
    public PreviewBuilder setSingleFling(boolean singleFling) {
        mSingleFling = singleFling;
        return this;
    }

    /** 指示器（页码/圆点）的颜色资源 */
    public PreviewBuilder setProgressColor(int colorRes) {
        mIndicatorColor = ContextCompat.getColor(mActivity, colorRes);
        return this;
    }

    public PreviewBuilder setType(IndicatorType type) {
        mType = type;
        return this;
    }

    /** 打开预览，返回承载的对话框 */
    public Dialog start() {
        // Shows the pages in a full-screen Dialog built here and returns it, whereas the library's
        // start() launches its own preview Activity through an Intent.
        Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(mActivity);
        ViewPager pager = new ViewPager(mActivity);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView indicator = new TextView(mActivity);
        indicator.setTextColor(mIndicatorColor);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = ResUtils.dp2px(mActivity, 24);
        root.addView(indicator, lp);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImgs.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(mActivity);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                loadImage(image, mImgs.get(position).getUrl());
                if (mSingleFling) {
                    image.setOnClickListener(v -> dialog.dismiss());
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText(indicatorText(position));
            }
        });
        int index = Math.max(0, Math.min(mCurrentIndex, mImgs.size() - 1));
        pager.setCurrentItem(index, false);
        indicator.setText(indicatorText(index));
        indicator.setVisibility(mImgs.size() > 1 ? View.VISIBLE : View.GONE);
        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }

    private String indicatorText(int position) {
        if (mType == IndicatorType.Number) {
            return (position + 1) + "/" + mImgs.size();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mImgs.size(); i++) {
            sb.append(i == position ? "●" : "○");
        }
        return sb.toString();
    }

    /** 本地路径按屏幕大小缩小采样解码，其他地址按 Uri 加载；加载失败显示占位图 */
    private void loadImage(ImageView image, String url) {
        // Decodes images itself with BitmapFactory or setImageURI, whereas the library hands
        // loading to its configured image loader.
        Bitmap bitmap = null;
        try {
            if (url != null && url.startsWith("/")) {
                int max = Math.max(mActivity.getResources().getDisplayMetrics().widthPixels,
                        mActivity.getResources().getDisplayMetrics().heightPixels);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(url, options);
                options.inSampleSize = 1;
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(url, options);
            } else if (url != null) {
                image.setImageURI(Uri.parse(url));
                return;
            }
        } catch (RuntimeException e) {
            XUI.log("图片加载失败：" + url, e);
        }
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setImageResource(android.R.drawable.ic_menu_report_image);
        }
    }

    /** 指示器样式 */
    public enum IndicatorType {
        Dot, Number
    }
}
