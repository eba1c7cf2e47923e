package com.pritatra.paiker.ui.broke;

/**
 * 举报的拍摄界面：与 CameraActivity 相同的拍照/分段录像，确定后带着结果打开 PublishReportActivity；
 * 举报提交成功（返回 flags 1）后本界面关闭。
 */
public class ReportCameraActivity extends CameraActivity {

    @Override
    protected Class<?> getPublishActivity() {
        return PublishReportActivity.class;
    }
}
