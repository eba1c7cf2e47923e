/*
 * Shows one report's details to the user who filed it. initView binds the fields, reads the
 * "reportid" argument, builds the image display options and calls loadDetailInfo. That method
 * fills the report id and user id into the detail URL template. On success it writes the report's
 * fields into the text views. It then shows the files either as an image list or as a video
 * thumbnail that opens an external player.
 */
package com.pritatra.paiker.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.fact.ReportDetailResponse;
import com.pritatra.paiker.data.entity.fact.ReportInfo;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseFragment;
import com.pritatra.paiker.ui.mine.adapter.DetailImageAdapter;
import com.pritatra.paiker.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_my_report_detail)
public class FragmentReportDetail extends BaseFragment {
    /**
     * Comes from the fragment's "reportid" argument and is substituted into the detail URL.
     */
    private String mReportId;
    private ReportInfo mReportInfo;
    private ImageView iv_detail_new;
    private TextView tv_type;//违停类型
    private TextView tv_date;//时间
    private TextView tv_addr;//地点
    private TextView tv_car_number;
    private TextView tv_car_direction;
    private TextView tv_car_type;
    private TextView tv_car_color;
    private TextView tv_guard;//管理所
    private TextView tv_content;//内容
    private TextView tv_commit_time;//提交时间

    private TextView tv_type_report;
    private ImageView iv_detail_play;
    private ListView lv_image_list;
    /**
     * Shared by the image list adapter and the thumbnail loads. It uses ic_banner for an empty
     * URI, a failed load and a load in progress, and caches in both memory and disk.
     */
    private DisplayImageOptions mOptions;
    private ScrollView sv_report;
    private String url;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    private void initView() {
        tv_type = (TextView) getActivity().findViewById(R.id.tv_type);
        tv_date = (TextView) getActivity().findViewById(R.id.tv_date);
        tv_addr = (TextView) getActivity().findViewById(R.id.tv_addr);
        tv_car_number = (TextView) getActivity().findViewById(R.id.tv_car_number);
        tv_car_direction = (TextView) getActivity().findViewById(R.id.tv_car_direction);

        tv_car_type = (TextView) getActivity().findViewById(R.id.tv_car_type);
        tv_car_color = (TextView) getActivity().findViewById(R.id.tv_car_color);
        tv_guard = (TextView) getActivity().findViewById(R.id.tv_guard);
        tv_content = (TextView) getActivity().findViewById(R.id.tv_content);

        iv_detail_new = (ImageView) getActivity().findViewById(R.id.iv_detail_new);
        tv_commit_time = (TextView) getActivity().findViewById(R.id.tv_commit_time);
        tv_type_report = (TextView) getActivity().findViewById(R.id.tv_type_report);
        iv_detail_play = (ImageView) getActivity().findViewById(R.id.iv_detail_play);
        lv_image_list = (ListView) getActivity().findViewById(R.id.lv_image_list);
        sv_report = (ScrollView) getActivity().findViewById(R.id.sv_report);

        //获取举报事件的id信息
        mReportId = (String) getArguments().get("reportid");
        mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_banner)
                .showImageOnFail(R.drawable.ic_banner).showImageOnLoading(R.drawable.ic_banner)
                .cacheInMemory(true).cacheOnDisk(true).build();
        //加载详细信息界面数据
        loadDetailInfo();
    }

    /**
     * 获取举报界面详情数据
     */
    private void loadDetailInfo() {
        // The user must be signed in, because the user id is part of the URL.
        final UserInfo userInfo = DataManager.getInstance().getUserInfo();
        // String.replace substitutes every occurrence of {reportid} and {uid} in the template with
        // the report id and the user id.
        url = ApiConstants.URL_REPORT_DETAIL_LOGIN
                .replace("{reportid}",mReportId)
                .replace("{uid}",userInfo.getUserid());
        HomepageApi.getReportDetail(url, new OnResponseListener<ReportDetailResponse>() {
            @Override
            public void onSuccess(ReportDetailResponse response) {
                // A non-success flag shows the server's message as a toast and leaves every field
                // blank.
                if (response.isSuccessfull()) {
                    mReportInfo = response.getData();
                    // report_type "1" is shown as an evidence report; any other value, including
                    // empty, is shown as a clue report.
                    if (mReportInfo.getReport_type().equals("1")){
                        tv_type_report.setText("证据举报");
                    }else {
                        tv_type_report.setText("线索举报");
                    }
                    // Prefixes the add date with "提交于：" ("submitted at").
                    tv_commit_time.setText("提交于："+mReportInfo.getAdd_date());

                    tv_type.setText(mReportInfo.getType());
                    tv_date.setText(mReportInfo.getHappen_date());
                    tv_addr.setText(mReportInfo.getPlace());
                    tv_car_number.setText(mReportInfo.getCar_temp());
                    tv_car_direction.setText(mReportInfo.getCar_direction());

                    tv_car_type.setText(mReportInfo.getCar_type());
                    tv_car_color.setText(mReportInfo.getCar_color());
                    tv_guard.setText(mReportInfo.getManager_office());
                    tv_content.setText(mReportInfo.getContent());

                    if (mReportInfo.getFile_type().equals("1")){//1图片，2视频
                        // In image mode, the thumbnail and play icon are hidden, and every file is
                        // listed through DetailImageAdapter.
                        iv_detail_new.setClickable(false);
                        iv_detail_new.setVisibility(View.GONE);
                        iv_detail_play.setVisibility(View.GONE);
                        lv_image_list.setVisibility(View.VISIBLE);
                        lv_image_list.setFocusable(false);
                        lv_image_list.setAdapter(new DetailImageAdapter(
                                getContext(),mReportInfo.getFileList(),mOptions));
                    }else {
                        // Any file type other than "1" is treated as video: the thumbnail becomes
                        // tappable and the play icon is shown.
                        iv_detail_new.setClickable(true);
                        iv_detail_play.setVisibility(View.VISIBLE);
                        if (mReportInfo.getFileList().size() > 1) {
                            iv_detail_new.setTag(mReportInfo.getFileList().get(1));
                        }
                        mReportInfo.getFile_length();
                        // The listener reads the tag when it is tapped, so it plays whatever URL
                        // was tagged last below.
                        iv_detail_new.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mp4Url = (String) v.getTag();
                                //启动
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // ACTION_VIEW with type video/mp4 hands the URL to whichever
                                // installed app handles that type.
                                intent.setDataAndType(Uri.parse(mp4Url), "video/mp4");
                                getActivity().startActivity(intent);
                            }
                        });
                        // With one file, that file is the played URL. With two or more, file 0 is
                        // the cover image and file 1 is the played URL. Example: [cover.jpg,
                        // clip.mp4] shows cover.jpg and plays clip.mp4.
                        if (mReportInfo.getFileList().size() == 1) {
                            iv_detail_new.setTag(mReportInfo.getFileList().get(0));
                        }else {
                            ImageLoader.getInstance().displayImage(mReportInfo.getFileList().get(0), iv_detail_new, mOptions);
                            iv_detail_new.setTag(mReportInfo.getFileList().get(1));
                        }
                    }
                    //设置图片显示信息
                    List<String> fileList = mReportInfo.getFileList();
                    // File 0 is loaded into the thumbnail after either branch. In image mode the
                    // thumbnail is hidden; with multi-file videos this repeats the earlier load.
                    String path = fileList.get(0);
                    ImageLoader.getInstance().displayImage(path, iv_detail_new, mOptions);
                } else {
                    ToastUtil.showToast(getContext(),response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                // The error toast joins the error type and the message with "+++".
                ToastUtil.showToast(getActivity(), errorType + "+++" + errorMessage);
            }
        });
    }

    /**
     * Does the same as the thumbnail's listener for any view passed in; that view's tag must hold
     * a video URL string.
     */
    public void detailonclick(View view){
        String mp4Url = (String) view.getTag();
        //启动
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(mp4Url), "video/mp4");
        startActivity(intent);
    }
}
