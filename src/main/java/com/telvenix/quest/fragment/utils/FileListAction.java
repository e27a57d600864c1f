/*
 * Title-bar text button that, when tapped, opens the file list page through the fragment passed
 * in.
 */
package com.telvenix.quest.fragment.utils;

import android.view.View;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.telvenix.quest.fragment.FileListFragment;

/**
 * 标题栏“文件列表”按钮，打开文件列表页面
 */
class FileListAction extends TitleBar.TextAction {
    /**
     * Host fragment whose openNewPage navigates to the file list.
     */
    private final UMenu3Fragment fragment;

    FileListAction(UMenu3Fragment fragment, String title) {
        super(title);
        this.fragment = fragment;
    }

    @Override
    @SingleClick
    public void performAction(View view) {
        // @SingleClick is meant to filter rapid repeat taps so the page is opened once.
        fragment.openNewPage(FileListFragment.class);
    }
}
