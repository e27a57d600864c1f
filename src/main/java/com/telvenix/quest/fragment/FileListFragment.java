/*
 * Lists the names of non-empty files in the ProjectUtil.getAzlyPath() directory that have no
 * matching row in the upload record table, shown in a three-column grid. A stateful layout shows
 * loading during the scan, then either the content or an empty state. Tapping the empty state runs
 * the whole scan again.
 */
package com.telvenix.quest.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.adapter.FileListAdapter;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.socket.SqlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Page(anim = CoreAnim.present, name = "文件列表")
public class FileListFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;
    FileListAdapter mAdapter;
    List<String> uploadFileList = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_wjlist;
    }

    @Override
    protected void initViews() {
        WidgetUtils.initGridRecyclerView(mRecyclerView, 3);
        mRecyclerView.setAdapter(mAdapter = new FileListAdapter());
        initData();
    }

    private void initData() {
        mLlStateful.showLoading();
        // The list is cleared first because initData is re-run from the empty-state click, and
        // without the clear, names would appear twice.
        uploadFileList.clear();
        // 列出尚未上传的非空文件
        File file = new File(ProjectUtil.getAzlyPath());
        if (file.exists()) {
            File[] filelist = file.listFiles();
            if (filelist == null) {
                // 不是可读的目录
                filelist = new File[0];
            }
            for (File path : filelist
            ) {

                // One lookup runs per directory entry, matching on the bare file name. Single
                // quotes are doubled, so a name a'b becomes the literal 'a''b' inside the SQL
                // text.
                String uppath = SqlHelper.getstring(MainActivity.database, "select path from 上传记录 where path='"+path.getName().replace("'", "''")+"'");
                if (SqlHelper.isEmpty(uppath)) {
                    // A file counts as pending only when it has no record and its length is above
                    // zero. A recorded file or a zero-byte file is left out.
                    if (path.exists() && path.length() > 0) {
                        uploadFileList.add(path.getName());
                    }
                }
            }
        }

        // The refresh runs even for an empty list, so entries from an earlier scan are cleared
        // before the empty state shows.
        mAdapter.refresh(uploadFileList);
        if (uploadFileList.size() == 0) {
            mLlStateful.showEmpty("没有文件", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        } else {
            mLlStateful.showContent();
        }
    }

}
