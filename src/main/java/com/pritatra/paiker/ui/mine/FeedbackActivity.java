/*
 * Lets the logged-in user send feedback made of a category, text and up to 9 photos. Categories
 * are fetched on start, and the first becomes the default until a dialog choice replaces it.
 * Photos returned from the picker screen are appended to the grid. On submit, UploadFileTask
 * fetches a token per photo, uploads each file to Qiniu and collects the returned keys. It then
 * calls doSubmit, which posts the user id, category id, text and keys. Progress from all uploads
 * is averaged into one dialog.
 */
package com.pritatra.paiker.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.FileApi;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.QNResponse;
import com.pritatra.paiker.data.entity.broke.BrokeObj;
import com.pritatra.paiker.data.entity.broke.PicSelectObj;
import com.pritatra.paiker.data.entity.broke.UploadKeyQN;
import com.pritatra.paiker.data.entity.broke.UploadKeyQNResponse;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.domain.UserFanKui;
import com.pritatra.paiker.global.AsyncTask;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.global.HostConfig;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.broke.CameraPicPreviewActivity;
import com.pritatra.paiker.ui.broke.PaikeLoadingDialog;
import com.pritatra.paiker.ui.broke.PicSelectActivity;
import com.pritatra.paiker.ui.broke.adapter.BrokeAdapter;
import com.pritatra.paiker.ui.broke.adapter.OnCustomListener;
import com.pritatra.paiker.utils.Logger;
import com.pritatra.paiker.utils.ToastUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户反馈
 */
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity
{
	
	/**requestCode预览图片*/
	private static final int REQ_CODE_PREVIEW_PIC = 100;
	/**requestCode从本地相册选择照片*/
	private static final int REQ_CODE_LOCAL_PHOTO = 1001;

	@ViewInject(R.id.TextView_Feedback_Type)
	private TextView mTvFeedbackType;               //反馈类别
	@ViewInject(R.id.EditText_Content)
	private EditText mEtContent;                    //内容
	@ViewInject(R.id.GridView_Publish)
	private GridView mGridView;                     //网格视图

	private BrokeAdapter mAdapter;
	private UploadManager uploadManager;            //七牛初始化工具类
	private PaikeLoadingDialog downLoadDialog;      //百分比弹框
	private ArrayList<UserFanKui.data> databaseList;//服务器返回的反馈类别

	/**
	 * Photos shown in the grid, in order; the upload task takes its file paths from here.
	 */
	private ArrayList<BrokeObj> mDataList = new ArrayList<>();
	/**
	 * Every path picked so far; its size before a new pick tells where the newly picked paths
	 * begin.
	 */
	private ArrayList<String> photo_list = new ArrayList<>();
	/**
	 * Scratch list holding only the entries built from the latest pick.
	 */
	private ArrayList<BrokeObj> mList = new ArrayList<>();

	/**
	 * One upload fraction (0 to 1) per photo, in photo order, summed to give the shared progress
	 * value.
	 */
	private List<Double> percentage=new ArrayList<>(); //上传百分比
	/**
	 * Upload keys in the order uploads were started; a key's index here locates that photo's slot
	 * in percentage.
	 */
	private List<String> keyList=new ArrayList<>();    //keyList
	private double num=0.0;                              //上传百分比
	private int progress=0;                             //总进度
	/**
	 * Maps a local file path to the key Qiniu returned; a path already present is skipped on a
	 * later submit.
	 */
	private Map<String,String> mQNKeyMap = new HashMap<>(); //七牛key
	private Map<String,String> mQNHashMap = new HashMap<>();//七牛hash
	/**
	 * Count of completed uploads; when it reaches the number of photos, the feedback is submitted.
	 */
	private int no=0;                                     //计数
	/**
	 * Keys sent with the feedback. A key is added only if neither it nor its hash is already
	 * collected.
	 */
	private List<String> mFileKeyList = new ArrayList<>();//七牛keyList
	private List<String> mFileHashList = new ArrayList<>();//七牛hashList
	/**
	 * mtype holds the id of the selected category and is what doSubmit sends.
	 */
	private String type,mtype;//反馈类别ID

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initViews();
		initData();
	}

	/**
	 * 网络请求获取意见反馈类别
	 */
	private void initData()
	{
		String url = ApiConstants.URL_USER_FEEDBACK;
		HomepageApi.getFeedBack(url, new OnResponseListener<UserFanKui>()
		{
			@Override
			public void onSuccess(UserFanKui userFanKui)
			{
				 // The first category is shown and used by default until the user picks another.
				 databaseList = userFanKui.getData();
				mTvFeedbackType.setText(databaseList.get(0).getName());
				mtype=databaseList.get(0).getId();
			}
			@Override
			public void onError(ErrorType errorType, String errorMessage)
			{
				Logger.e("srp",errorMessage);
			}
		});
	}

	/***
	 * 绑定子View
	 */
	private void initViews()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FeedbackActivity.this.finish();
			}
		});

		// The upload host is HostConfig.QINIU_UPLOAD with its http or https scheme stripped; HTTPS
		// is used only when that value starts with "https:".
		uploadManager = new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{HostConfig.QINIU_UPLOAD.replaceFirst("^https?://", "")})).useHttps(HostConfig.QINIU_UPLOAD.startsWith("https:")).build());
		downLoadDialog = new PaikeLoadingDialog(this);/**进度条Dialog*/

		mAdapter = new BrokeAdapter(this, mDataList,true);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				//点击添加按钮且图片不足9张时进入相册选择照片
				if (position == mDataList.size() && mDataList.size() < 9)
				{
					startActivityForResult(PicSelectActivity.class, photo_list.size(), REQ_CODE_LOCAL_PHOTO);

				}//否则进入照片预览
				else
				{
					startActivityForResult(CameraPicPreviewActivity.class, mDataList, REQ_CODE_PREVIEW_PIC);
				}
			}
		});

		/**监听接口删除照片*/
		mAdapter.setOnCustomListener(new OnCustomListener()
		{
			@Override
			public void onCustomerListener(View v, int position)
			{
				switch (v.getId())
				{
					case R.id.iv_delete:
						mDataList.remove(position);
						mAdapter.notifyDataSetChanged();
						if (mDataList.isEmpty())
						{
							finish();
						}
						break;
				}
			}
		});
	}

	/**OnClick事件*/
	@Event({R.id.TextView_Feedback_Type,R.id.btn_conntect_record})
	private void onClick(View v){
		switch (v.getId()){
			case R.id.TextView_Feedback_Type://展示用户意见反馈类别
				UserSel();
				break;
			case R.id.btn_conntect_record://提交
				String content=mEtContent.getText().toString();
				// Only empty text blocks submission; photos are optional, since the upload task
				// submits directly when there are none.
				if(content.equals("")||content==null){
					ToastUtil.showToast(FeedbackActivity.this,"内容为空，请重新填写");
				}else{
					new UploadFileTask().execute();
				}
				break;
		}

	}

	/**选择反馈类别Dialog*/
	private void UserSel(){
		// The first three categories fill the dialog, and the tapped index picks the id at the
		// same position in databaseList.
		if(databaseList!=null){
			String one=databaseList.get(0).getName();
			String two=databaseList.get(1).getName();
			String three=databaseList.get(2).getName();
			final String[] item={one, two, three};//转成数组
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setItems(item, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog,int which )
				{
					mTvFeedbackType.setText(item[which]);
					mtype=databaseList.get(which).getId();
				}
			}).create().show();
		}else {
			// databaseList stays null until the category request succeeds.
			ToastUtil.showToast(FeedbackActivity.this,"无法连接到网络，请检查网络设置");
		}
	}

	/**
	 * 提交图片，文字到服务器
	 */
	private void doSubmit()
	{

		String content=mEtContent.getText().toString();
		String userid=DataManager.getInstance().getUserInfo().getUserid();
		// Sends the keys collected from the uploads, not the local paths. On success the screen
		// closes; otherwise the server's message is shown.
		HomepageApi.publishFeedBack(userid,mtype,content,mFileKeyList, new OnResponseListener<BaseHttpResponse>()
		{
			@Override
			public void onSuccess(BaseHttpResponse baseHttpResponse)
			{
				if (baseHttpResponse.isSuccessfull())
				{
					ToastUtil.showToast(FeedbackActivity.this, "上传成功");
					FeedbackActivity.this.finish();
				}else {
					ToastUtil.showToast(FeedbackActivity.this,baseHttpResponse.getMsg());
				}
			}
			@Override
			public void onError(ErrorType errorType, String errorMessage)
			{
				ToastUtil.showToast(FeedbackActivity.this, errorMessage);
			}
		});
	}

	/**获取调用其他Activity的回调*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			//获取选择照片的路径
			if (data != null && requestCode == REQ_CODE_LOCAL_PHOTO)
			{
				ArrayList<PicSelectObj> picList = (ArrayList<PicSelectObj>) data.getSerializableExtra("data");
				// The size before appending marks where the new picks begin; e.g. 2 earlier photos
				// and 3 new ones give start 2, and entries are built only for indexes 2 to 4.
				int start = photo_list.size();
				for (int i = 0; i < picList.size(); i++)
				{
					String path = picList.get(i).getImg_path();
					photo_list.add(path);
				}
				//只为本次新选的照片创建条目
				mList.clear();
				for (int i = start; i < photo_list.size(); i++)
				{
					BrokeObj info = new BrokeObj();
					info.setPhotopath(photo_list.get(i));
					info.setPhoto(true);
					Log.e("BrokeObj", info.toString());
					mList.add(info);
				}

				mDataList.addAll(mList);
				mAdapter.notifyDataSetChanged();
			}

		}
	}


	/**
	 * 上传文件
	 **/
	class UploadFileTask extends AsyncTask<String, Void, UploadKeyQNResponse>
	{
		/**
		 * Paths are copied when the task starts, so the upload set stays fixed even if the grid
		 * changes meanwhile.
		 */
		private List<String> mFilePathList = new ArrayList<>();
		private QNResponse obj;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			//保存每张图片的路径
			for (BrokeObj pic : mDataList)
			{
				mFilePathList.add(pic.getPhotopath());
				// One 0.0 progress slot per photo, in the same order as the paths.
				percentage.add(0.0);
			}
			//进入进度条Dialog
			downLoadDialog.show();
			//上传图片张数
			num=mFilePathList.size();
		}

		@Override
		protected UploadKeyQNResponse doInBackground(String... params)
		{
			//android获取路径进行循环
			for(final String filePath:mFilePathList){
				//当路径已存在进入下一个循环
				if(mQNKeyMap.containsKey(filePath)){
					// A path already mapped to a key was uploaded by an earlier attempt and is not
					// sent again.
					continue;
				}
				//获取七牛token
				UploadKeyQNResponse keyResponse = FileApi.getUploadKey(ApiConstants.URL_QN_TOKEN.replace("{bucket}","authsource"));
				if (keyResponse == null || !keyResponse.isSuccessfull())
				{
					return null;
				}

				final UploadKeyQN uploadKeyQN = keyResponse.getData();
				final Map<String,String>map=new HashMap<>();
				obj = null;
				//以name，value形式保存key，token
				map.put("key",uploadKeyQN.getKey()+".jpg");
				keyList.add(uploadKeyQN.getKey()+".jpg");
				map.put("token",uploadKeyQN.getToken());
				//上传图片到七牛
				uploadManager.put(new File(filePath), uploadKeyQN.getKey()+".jpg", uploadKeyQN.getToken(),//得到每张图片的key，token
						new UpCompletionHandler()
						{
							@Override
							public void complete(String key, ResponseInfo info, JSONObject response)
							{
								if (info.isOK())
								{
									// The reply body is parsed for the stored key and hash, which
									// are then recorded against the local path.
									obj = new Gson().fromJson(response.toString(), QNResponse.class);//解析data，得到hash，key
									QNResponse uploadFileQNResponse=obj;
									//给每张图片的路径设置key,hash
									mQNKeyMap.put(filePath, uploadFileQNResponse.getKey());
									mQNHashMap.put(filePath, uploadFileQNResponse.getHash());

									// Only the handler that completes the last upload submits;
									// e.g. with 3 photos, the third success makes no equal 3.
									no++;
									//所有图片上传完毕后
									if(no==mFilePathList.size()){
										//消除进度条Dialog
										downLoadDialog.dismiss();
										//将key,hash分别存入keyList，HashList
										for (int i=0;i<mFilePathList.size();i++){
											String mkey=mQNKeyMap.get(mFilePathList.get(i));
											String hash=mQNHashMap.get(mFilePathList.get(i));
											// A key or hash already collected is not added again,
											// so a repeated submit does not send duplicates.
											if(!mFileKeyList.contains(mkey)&&!mFileHashList.contains(hash)){
												mFileKeyList.add(mkey);
												mFileHashList.add(hash);
											}
										}
										//提交
										doSubmit();
									}
								}
								else
								{
									ToastUtil.showToast(FeedbackActivity.this, R.string.file_submit_fail);
								}
							}
						},
						new UploadOptions(null, null, false,//配置信息
								new UpProgressHandler()//进度条监听
								{
									public void progress(String key, double percent)
									{
										downLoadDialog.show();//上传过程中显示进度条Dialog
										for (int i=0;i<keyList.size();i++){
											// The callback's own upload is found by comparing
											// keyList entries with the key captured in map, and
											// its slot in percentage is updated.
											if(keyList.get(i).equals(map.get("key"))){
												percentage.set(i,percent);//将每张图片的进度百分比保存到percentage中
											}
										}
										num=0.0;
										for(int i=0;i<percentage.size();i++){
											num+=percentage.get(i);//循环相加得到总进度百分比
										}
										// Fractions are summed, scaled to percent and divided by
										// the photo count; e.g. two photos at 0.5 and 1.0 give num
										// 1.5, progress 150, and 75 is shown.
										progress=(int) (num*100);
										downLoadDialog.setNum(progress/percentage.size());//实现平均进度
									}
								}, null));
			}
			// A non-null result only means that every token was obtained; uploads may still be
			// running.
			return new UploadKeyQNResponse();
		}

		@Override
		protected void onPostExecute(UploadKeyQNResponse uploadKeyQNResponse)
		{
			super.onPostExecute(uploadKeyQNResponse);
			//消除进度条Dialog
			if (downLoadDialog != null)
			{
				downLoadDialog.dismiss();
			}
			//图片上传失败
			if (uploadKeyQNResponse == null)
			{
				ToastUtil.showToast(FeedbackActivity.this, R.string.file_submit_fail);
			}
			else
			{
				//无图片或图片均已上传时直接提交
				if (mQNKeyMap.size() >= mFilePathList.size())
				{
					for (int i=0;i<mFilePathList.size();i++){
						String key=mQNKeyMap.get(mFilePathList.get(i));
						String hash=mQNHashMap.get(mFilePathList.get(i));
						if(!mFileKeyList.contains(key)&&!mFileHashList.contains(hash)){
							mFileKeyList.add(key);
							mFileHashList.add(hash);
						}
					}
					doSubmit();
				}
			}
		}
	}
}
