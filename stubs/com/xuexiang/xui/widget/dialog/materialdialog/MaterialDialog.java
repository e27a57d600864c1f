// 替身：代替 XUI 库的 MaterialDialog（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.dialog.materialdialog.simplelist.MaterialSimpleListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 基于 AppCompat AlertDialog 的对话框：标题、图标、内容、多选列表或自定义列表适配器，以及三个按钮。
 * 点击按钮先回调再关闭；多选回调返回 false 时不关闭。
 */
public class MaterialDialog extends AlertDialog {
    private final Builder mBuilder;
    private ListView mMultiChoiceList;

    protected MaterialDialog(Builder builder) {
        super(builder.mContext);
        mBuilder = builder;
        setTitle(builder.mTitle);
        if (builder.mContent != null) {
            setMessage(builder.mContent);
        }
        if (builder.mIconRes != 0) {
            setIcon(builder.mIconRes);
        }
        setCancelable(builder.mCancelable);
        setButton(BUTTON_POSITIVE, builder.mPositiveText, (OnClickListener) null);
        setButton(BUTTON_NEUTRAL, builder.mNeutralText, (OnClickListener) null);
        setButton(BUTTON_NEGATIVE, builder.mNegativeText, (OnClickListener) null);
        if (builder.mItems != null) {
            mMultiChoiceList = new ListView(builder.mContext);
            mMultiChoiceList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mMultiChoiceList.setAdapter(new ArrayAdapter<>(builder.mContext,
                    android.R.layout.simple_list_item_multiple_choice, builder.mItems));
            if (builder.mSelectedIndices != null) {
                for (Integer index : builder.mSelectedIndices) {
                    mMultiChoiceList.setItemChecked(index, true);
                }
            }
            setView(mMultiChoiceList);
        } else if (builder.mAdapter != null) {
            RecyclerView recyclerView = new RecyclerView(builder.mContext);
            recyclerView.setLayoutManager(builder.mLayoutManager != null ? builder.mLayoutManager
                    : new LinearLayoutManager(builder.mContext));
            recyclerView.setAdapter(builder.mAdapter);
            if (builder.mAdapter instanceof MaterialSimpleListAdapter) {
                ((MaterialSimpleListAdapter) builder.mAdapter).setDialog(this);
            }
            setView(recyclerView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindButton(BUTTON_POSITIVE, DialogAction.POSITIVE);
        bindButton(BUTTON_NEUTRAL, DialogAction.NEUTRAL);
        bindButton(BUTTON_NEGATIVE, DialogAction.NEGATIVE);
    }

    private void bindButton(int which, DialogAction action) {
        Button button = getButton(which);
        if (button != null) {
            button.setOnClickListener(v -> onActionClick(action));
        }
    }

    private void onActionClick(DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            if (mMultiChoiceList != null && mBuilder.mMultiChoiceCallback != null) {
                List<Integer> which = new ArrayList<>();
                List<CharSequence> text = new ArrayList<>();
                for (int i = 0; i < mBuilder.mItems.length; i++) {
                    if (mMultiChoiceList.isItemChecked(i)) {
                        which.add(i);
                        text.add(mBuilder.mItems[i]);
                    }
                }
                if (!mBuilder.mMultiChoiceCallback.onSelection(this, which.toArray(new Integer[0]),
                        text.toArray(new CharSequence[0]))) {
                    return;
                }
            }
            if (mBuilder.mOnPositive != null) {
                mBuilder.mOnPositive.onClick(this, action);
            }
        } else if (action == DialogAction.NEUTRAL && mBuilder.mOnNeutral != null) {
            mBuilder.mOnNeutral.onClick(this, action);
        }
        dismiss();
    }

    /** 按钮点击回调 */
    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    /** 多选列表在点“确定”按钮时的回调，which / text 为选中项的下标和文字；返回 false 则不关闭对话框 */
    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mContent;
        private int mIconRes;
        private boolean mCancelable = true;
        private CharSequence mPositiveText;
        private CharSequence mNeutralText;
        private CharSequence mNegativeText;
        private SingleButtonCallback mOnPositive;
        private SingleButtonCallback mOnNeutral;
        private CharSequence[] mItems;
        private Integer[] mSelectedIndices;
        private ListCallbackMultiChoice mMultiChoiceCallback;
        private RecyclerView.Adapter<?> mAdapter;
        private RecyclerView.LayoutManager mLayoutManager;

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(mContext.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder iconRes(int iconRes) {
            mIconRes = iconRes;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            mPositiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(mContext.getText(textRes));
        }

        public Builder neutralText(CharSequence text) {
            mNeutralText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            mNegativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(mContext.getText(textRes));
        }

        public Builder onPositive(SingleButtonCallback callback) {
            mOnPositive = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            mOnNeutral = callback;
            return this;
        }

        /** 列表项，元素按 toString() 显示 */
        public Builder items(Collection<?> items) {
            mItems = new CharSequence[items.size()];
            int i = 0;
            for (Object item : items) {
                mItems[i++] = String.valueOf(item);
            }
            return this;
        }

        /** 多选列表：selectedIndices 为初始勾选项，点“确定”时回调；未设置 positiveText 时默认显示“确定” */
        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            mSelectedIndices = selectedIndices;
            mMultiChoiceCallback = callback;
            return this;
        }

        /** 自定义列表，layoutManager 为 null 时用竖直线性布局 */
        public Builder adapter(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
            mAdapter = adapter;
            mLayoutManager = layoutManager;
            return this;
        }

        public MaterialDialog build() {
            if (mMultiChoiceCallback != null && mPositiveText == null) {
                mPositiveText = "确定";
            }
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
