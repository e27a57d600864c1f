package com.telvenix.quest.fragment.expands.camera;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.camerakit.CameraKitView;
import com.telvenix.quest.R;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.XToastUtils;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;

import java.io.File;
import java.io.FileOutputStream;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 拍摄：照片以参数 filename 为名存入录音文件夹，返回其路径 path
 */
@Page(name = "拍摄")
public class CameraKitFragment extends BaseFragment {

    @BindView(R.id.camera)
    CameraKitView mCameraView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camerakit;
    }

    @Override
    protected void initViews() {
        mCameraView.onStart();
    }

    @SingleClick
    @OnClick(R.id.btn_commit)
    public void onViewClicked(View view) {
        mCameraView.captureImage((cameraView, photo) -> {
            File dir = new File(ProjectUtil.getAzlyPath());
            File file = new File(dir, getArguments().getString("filename"));
            try {
                dir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(photo);
                }
            } catch (Exception e) {
                XToastUtils.error("保存照片失败：" + e.getMessage());
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("path", file.getAbsolutePath());
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mCameraView.onResume();
    }

    @Override
    public void onPause() {
        mCameraView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mCameraView.onStop();
        super.onDestroyView();
    }
}
