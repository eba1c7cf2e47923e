/*
 * Shows the files held on the recorder reached over its WiFi link in three tabs: short videos,
 * photos and long videos. Each tab fetches a listing through AccountApi and groups it by the first
 * eight characters of each entry's time. Videos are grouped synchronously by timesort and handed
 * to list adapters. Photos are grouped on a worker thread by timeShunXu and shown as one grid per
 * date through PhotoAdapter and TimePhotoAdapter, where they can be previewed, multi-selected,
 * saved to the SD card or deleted on the recorder by command. A RecordDownloadEventbus event opens
 * a dialog to stream or download a video, and tracked downloads are cancelled on tab switch,
 * onStop and a "wifiDisconnect" broadcast.
 */
package com.pritatra.paiker.ui.recorder;

import com.pritatra.paiker.global.HostConfig;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.data.entity.broke.BrokeObj;
import com.pritatra.paiker.data.entity.broke.PreviewObj;
import com.pritatra.paiker.domain.BigPhoto;
import com.pritatra.paiker.domain.LinkVideo;
import com.pritatra.paiker.domain.LinkVideo.mp4data;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
import com.pritatra.paiker.ui.mine.RecorderActivity;
import com.pritatra.paiker.ui.service.XianShiPhotoActivity;
import com.pritatra.paiker.utils.Constant;
import com.pritatra.paiker.utils.FileUtil;
import com.pritatra.paiker.utils.ImageOptionUtils;
import com.pritatra.paiker.utils.SocketUtils;
import com.pritatra.paiker.utils.TCPCommand;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registers itself with EventBus and the disconnect receiver in onCreate and releases both in
 * onDestroy, so those two methods must stay in step.
 */
public class SuccessConntectRecord extends BaseActivity implements OnClickListener {

	private FrameLayout fl_record;
	private TextView tv_select;//多选
	private RadioGroup rg_record;
	private RadioButton rb_video_list;
	private RadioButton rb_photo_list;
	private RadioButton rb_longVideo_list;
	private ListView gv_record_photo;
	private Button tv_save_photo;
	private RelativeLayout photo_bottom_view;
	private TextView tv_sel_photo_count;
	private Button tv_photo_del;
	private PhotoAdapter photoAdapter;
	/**
	 * Flat photo listing in server order; the grouped lists in timecountList hold these same
	 * element objects, so isSel flags set through a grid cell are seen when the save and delete
	 * loops walk this list.
	 */
	private ArrayList<BigPhoto.jpgdata> photoData;
	ProgressDialog progressDialog;
	/**
	 * Filename mapped to the drawable shown for each selected photo; filled on select, removed on
	 * deselect and cleared whenever multi-select ends.
	 */
	private HashMap<String, Drawable> mPhotoMap = new HashMap<String, Drawable>();
	public GridView gv_record_video;
	/**
	 * Flat short-video listing; downloads and the preview dialog index it by position.
	 */
	private ArrayList<LinkVideo.mp4data> mp4data;
	private SuccessReceiver mReceiver;
	/**
	 * Index into mp4data of the video being downloaded, set on each progress tick and moved to the
	 * next index when a download succeeds; reset to -1 in onDestroy.
	 */
	public int downloadposition = -1;
	private ListView linkvideo;
	private ArrayList<Object> oneDel = new ArrayList<Object>();
	/**
	 * Video-list multi-select state, toggled through the activity's own onClick for tv_select.
	 */
	private boolean isSelect = false;
	/**
	 * Capped at 16 by the cell click handler and reset to 0 whenever photo selection ends or
	 * photos are saved or deleted.
	 */
	private int selCount = 0;//选择照片的数量
	/**
	 * Photo multi-select mode: when false a cell tap opens the preview, when true it toggles that
	 * photo's selection.
	 */
	private boolean Sel = false;
	private ListView longvideo;
	private ArrayList<LinkVideo.mp4data> longmp4data;
	/**
	 * Target path of the latest download; all three download methods overwrite it before starting,
	 * so it only reflects the most recent call.
	 */
	private String sdPath;
	private TextView tv_setting;
	private String jpgfolder;
	private String photofolder;
	private Bitmap bitmap;
	private String mySelCount;
	private SpannableStringBuilder style;
	/**
	 * Photos split into runs of equal date in listing order; null until the photo tab first loads,
	 * then replaced wholesale by timeShunXu.
	 */
	private ArrayList<ArrayList<BigPhoto.jpgdata>> timecountList;
	private TimePhotoAdapter timePhotoAdapter;
	private static final int REQ_CODE_PUBLISH = 1003;
	/**
	 * Items handed on for publishing; the publish click keeps it at a single brokeObj.
	 */
	private ArrayList<BrokeObj> mList = new ArrayList<BrokeObj>();
	private BrokeObj brokeObj = new BrokeObj();
    /**
     * Video path last added to mList, so repeated publish clicks on the same video leave mList
     * unchanged.
     */
    String before = "";
	LinkVideoListAdapter videoAdapter;
	/**
	 * Handle of the latest short-video download; handlerList keeps every one started so all can be
	 * paused and cancelled together.
	 */
	HttpHandler handler = null;
	ArrayList<HttpHandler> handlerList = new ArrayList<HttpHandler>();
	private ProgressDialog downLoadDialog;//下载视频和图片的ProgressDialog
	private List<BitmapDrawable> drawables = new ArrayList<BitmapDrawable>();
	private PopupWindow mPopupWindow;
	private TextView tv_photo_publish;
	private TextView tv_video_publish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success_conntect_record);
		EventBus.getDefault().register(this);
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuccessConntectRecord.this, RecorderActivity.class);
				startActivity(intent);
			}
		});
		Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//保存跳转dialog
		progressDialog = ProgressDialog.show(this, "保存中...","请稍等...",true,false);
		//创建下载引导框
        downLoadDialog = new ProgressDialog (this);
        //设置进度条风格，风格为长形
        downLoadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downLoadDialog.setCancelable(false);//不能点出
        downLoadDialog.setCanceledOnTouchOutside(false);
        //设置ProgressDialog 标题
        downLoadDialog.setTitle("下载中");
        //设置ProgressDialog 提示信息
        downLoadDialog.setMessage("请稍候");
		// Both dialogs end up hidden here; progressDialog is reshown by message 2 and
		// downLoadDialog by download progress callbacks.
		progressDialog.dismiss();
		downLoadDialog.dismiss();
		// Configuration is loaded before the views are built, and initView then triggers the first
		// video listing fetch.
		initIniData();
		initView();
		mReceiver = new  SuccessReceiver();
		// Only broadcasts with this action reach SuccessReceiver, which cancels downloads and
		// closes the screen.
		IntentFilter filter = new IntentFilter("wifiDisconnect");
		this.registerReceiver(mReceiver,filter);
	}
	 /**
	  * Runs on the main thread: what 100 redraws the video list after a download status change, 2
	  * shows the save dialog, 3 ends a photo save. Worker threads post here because they cannot
	  * touch views.
	  */
	 private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);//保存
				switch (msg.what) {
				case 100:
					videoAdapter.notifyDataSetChanged();
					break;
				case 2:
					progressDialog.show();
					break;
				case 3:
					// Clears every isSel in the flat list so the next save or delete starts with
					// nothing selected.
					for (int i = 0; i < photoData.size(); i++) {
						BigPhoto.jpgdata jpgdata = photoData.get(i);
						String filename = jpgdata.filename;
						if (jpgdata.isSel) {
							jpgdata.isSel = false;
						}
					}
					Sel = false;
					photo_bottom_view.setVisibility(View.GONE);
					selCount = 0;
					mPhotoMap.clear();
					photoAdapter.notifyDataSetChanged();//刷新适配器
					progressDialog.dismiss();
					ToastUtil.showToast(getApplicationContext(), "图片下载成功");
					break;
				default:
					break;
				}
			}	
		 };
	/**
	 * Loads the key=value file at PATH_SYSTEM_INI into Properties and publishes it through
	 * DataManager; a missing or unreadable file only prints the stack trace and setIni is not
	 * called.
	 */
	private void parseSystemINI() {
		Properties ini = new Properties();
		try {
			FileInputStream fis = new FileInputStream(
					Constant.SDPath.PATH_SYSTEM_INI);
			ini.load(fis);
			DataManager.getInstance().setIni(ini);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 下载配置文件
	 */
	public void downloadINI() {
		// Without a recorder connection the screen closes at once and nothing is downloaded.
		if (!Constant.CarRecordContant.bConnected) {
			ToastUtil.showToast(this, "记录仪WiFi断开连接,请重连！");
			this.finish();
			return;
		}
		// The old copy is deleted before the request; on failure the callback does nothing, so no
		// file is parsed.
		File ini = new File(Constant.SDPath.PATH_SYSTEM_INI);
		if (ini.exists()) {
			ini.delete();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(HostConfig.RECORDER_HTTP + "/ini.htm?cmd=getiniconfig",
				Constant.SDPath.PATH_SYSTEM_INI, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				parseSystemINI();
			}
			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}
	private void initIniData() {
		// A copy saved by an earlier visit is parsed first, so settings exist while the new
		// download runs; onSuccess parses again from the fresh file.
		if (new File(Constant.SDPath.PATH_SYSTEM_INI).exists()) {
			parseSystemINI(); // 解析下载下来的配置文件
		}
		downloadINI(); // 下载配置文件到本地
	}
	private void initPhotoData() {
		photoAdapter = new PhotoAdapter();
		gv_record_photo.setAdapter(photoAdapter);
		// The adapter is attached before the listing arrives; getCount returns 0 while
		// timecountList is null, so the list shows nothing until then.
		AccountApi.getBigPhoto(new OnResponseListener<BigPhoto>() {
			
			@Override
			public void onSuccess(BigPhoto bigPhoto) {
				// A null listing is treated as a lost recorder connection and closes the screen.
				if (bigPhoto == null) {
					Toast.makeText(SuccessConntectRecord.this, "记录仪WiFi连接已断开，请重新连接！", Toast.LENGTH_SHORT).show();
					finish();
					System.gc();
					return;
				}
				photoData = bigPhoto.jpgdata;
				photofolder = bigPhoto.jpgfolder;
				// Grouping runs on a worker thread, so this notify only redraws the emptied list;
				// the real refresh comes from timeShunXu's UI-thread callback.
				timeShunXu();
				photoAdapter.notifyDataSetChanged();
				gv_record_photo.setClickable(false);
			}
			
			@Override
			public void onError(ErrorType errorType, String errorMessage) {
				
			}
		});
	}
	/**
	 * 时间分类
	 */
	private void timeShunXu() {
		// Empty until the thread hands its grouping over on the UI thread.
		timecountList = new ArrayList<ArrayList<BigPhoto.jpgdata>>();
		// Groups photoData into runs of neighbours sharing the first eight characters of time,
		// then numbers every photo 1..n into mpos in group order. Only neighbours are compared:
		// times starting X, X, Y, X give [[p0,p1],[p2],[p3]] with mpos 1,2,3,4. An empty listing
		// yields one empty group.
		new Thread(){//实例化了一个子线程无参
			public void run(){
				super.run();
				final ArrayList<ArrayList<BigPhoto.jpgdata>> timecountList = new ArrayList<ArrayList<BigPhoto.jpgdata>>();
				String time = null;
				ArrayList<BigPhoto.jpgdata> newjpgdataList = new ArrayList<BigPhoto.jpgdata>();
				BigPhoto.jpgdata jpgdatatemp = null;
				for (int i = 0; i < photoData.size(); i++) {//遍历photoData集合，得到所有的图片，
					if (i == 0) {
						jpgdatatemp = photoData.get(0);//第一张图片进图集合
					}
					time = photoData.get(i).time;//集合photoData的图片的时间
					String newtime = time.substring(0, 8);//截取，得到日期
					// jpgdatatemp is the first photo of the current run; a different date closes
					// that run and starts a new one with this photo.
					if (jpgdatatemp.time.substring(0, 8).equals(newtime)) {//进行遍历对比，同一天，一个newjpgdataList集合
						newjpgdataList.add(photoData.get(i));//如果全部相等，就加入一个newjpgdataList集合里面,
					} else {
						timecountList.add(newjpgdataList);
						newjpgdataList = new ArrayList<BigPhoto.jpgdata>();
						newjpgdataList.add(photoData.get(i));
						jpgdatatemp = photoData.get(i);
					}
				}
				// The last run is never closed inside the loop, so it is added here.
				timecountList.add(newjpgdataList);
				int index = 0; 
				// mpos is 1-based and follows the flattened group order, the same order the
				// preview click rebuilds, so tag-1 there indexes its list.
				for (int j = 0; j < timecountList.size(); j++) {// 给所有的图片，根据时间重新编号
					for (int n = 0; n < timecountList.get(j).size(); n++) {
						index++;//这时index等于photo一张图片给他编号，由于图片集合里面，包括所有，所以把每一张图片添加一个图片个数的下标
						timecountList.get(j).get(n).mpos = index;//完成编号
					}
				}
				// the adapter's list may only change on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SuccessConntectRecord.this.timecountList = timecountList;
						photoAdapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}
	/**
	 * The content inflated here is replaced at once by showRecordListVideo, called through
	 * selectVedioOrPhoto.
	 */
	private void initView() {
		tv_select = (TextView) findViewById(R.id.tv_select);
		rg_record = (RadioGroup) findViewById(R.id.rg_record);
		rb_video_list = (RadioButton) findViewById(R.id.rb_video_list);
		rb_photo_list = (RadioButton) findViewById(R.id.rb_photo_list);
		fl_record = (FrameLayout) findViewById(R.id.fl_record);
		tv_video_publish = (TextView) findViewById(R.id.tv_video_publish);
		// The activity handles tv_select for the video tab until photo cells are bound, since
		// TimePhotoAdapter installs its own listener on the same view.
		tv_select.setOnClickListener(this);
		View video_view = View.inflate(this, R.layout.record_video_list, null);
		fl_record.removeAllViews();
		fl_record.addView(video_view);
		selectVedioOrPhoto();
	}
	/**
	 * Shows the video tab without waiting for a check change; each later check inflates the
	 * matching tab and refetches its listing from the recorder.
	 */
	private void selectVedioOrPhoto() {
		//默认显示视频列表
		showRecordListVideo();
		//监听照片和视频按钮
		rg_record.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_video_list:
					showRecordListVideo();
					break;
				case R.id.rb_photo_list:
					// Leaving for the photo tab pauses and cancels every tracked short-video
					// download; removeAll with the list itself empties it.
					if (handler !=null) {
						handler.pause();
						handler.cancel();
						handler = null;
					}
					
					for (int i = 0; i < handlerList.size(); i++) {
						handlerList.get(i).pause();
					    handlerList.get(i).cancel();
					}
					handlerList.removeAll(handlerList);
					showRecordListPhoto();
					break;
				case R.id.rb_longvideo_list:
					if (handler !=null) {
						handler.pause();
						handler.cancel();
						handler = null;
					}
					
					for (int i = 0; i < handlerList.size(); i++) {
						handlerList.get(i).pause();
					    handlerList.get(i).cancel();
					}
					handlerList.removeAll(handlerList);
					// Long videos have no multi-select, so the select button is hidden.
					tv_select.setVisibility(View.GONE);
					showRecordLongVideo();
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Cached views of one date row: the date header and the grid of that date's photos.
	 */
	class ViewHolder {
		public TextView tv_photo_time;
		public MyGridView gv_photo_list;
	}
	/**
	 * One row per date group in timecountList; each bind builds a fresh TimePhotoAdapter over that
	 * group's list.
	 */
	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return timecountList==null?0:timecountList.size();
		}

		@Override
		public ArrayList getItem(int position) {
			return timecountList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.photo_list, null);
				holder = new ViewHolder();
				holder.tv_photo_time = (TextView) convertView.findViewById(R.id.tv_photo_time);
				holder.gv_photo_list = (MyGridView) convertView.findViewById(R.id.gv_photo_list);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			ArrayList<BigPhoto.jpgdata> photodata = timecountList.get(position);
			// The header comes from the first photo, splitting its first eight characters 4-2-2
			// with dashes: a time beginning abcdefgh shows abcd-ef-gh. An empty group leaves the
			// recycled header text unchanged.
			if (photodata.size()>0) {
				String time = photodata.get(0).time;
				String year = time.substring(0, 4);//截取年
				String month = time.substring(4, 6);//截取月
				String day = time.substring(6, 8);//截取日
				String mytime = year+"-"+month+"-"+day;
				holder.tv_photo_time.setText(mytime);
			}
			oneDel.add(position);
			// timePhotoAdapter always refers to the adapter of the most recently bound row.
			timePhotoAdapter = new TimePhotoAdapter(photodata);
			holder.gv_photo_list.setAdapter(timePhotoAdapter);
			// The inner grid is disabled so taps go to the per-cell image listeners rather than
			// grid item clicks.
			holder.gv_photo_list.setClickable(false);//在ListView中的GridView不可点击
			holder.gv_photo_list.setPressed(false);
			holder.gv_photo_list.setEnabled(false);
			return convertView;
		}
		
	}
	/**
	 * Cell views for one photo; iv_select_white marks a selected photo.
	 */
	class ViewHolder1 {
		public ImageView iv_gridview_item;
		public ImageView iv_select_white;
		public ImageView iv_select_orange;
	}
	/**
	 * Grid over one date group; it keeps the group list itself, so the delete handler's removals
	 * change what the row shows.
	 */
	class TimePhotoAdapter extends BaseAdapter{
		private ArrayList<BigPhoto.jpgdata> photodata;
		public TimePhotoAdapter(ArrayList<BigPhoto.jpgdata> photodata) {
			this.photodata = photodata;
		}
		@Override
		public int getCount() {
			return photodata.size();
		}

		@Override
		public BigPhoto.jpgdata getItem(int position) {
			return photodata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int mposition, View convertView, ViewGroup parent) {
			ViewHolder1 holder ;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.gridviewitem, null);
				holder = new ViewHolder1();
				holder.iv_gridview_item = (ImageView) convertView.findViewById(R.id.iv_gridview_item);
				holder.iv_select_white = (ImageView) convertView.findViewById(R.id.iv_select_white);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder1) convertView.getTag();
			}
			final BigPhoto.jpgdata item = getItem(mposition);//当前位置的图片
			final String filename = item.filename;
			// Thumbnails load from the recorder by filename through ImageLoader's shared instance.
			ImageLoader.getInstance().displayImage(ApiConstants.BASE_BIG_PHOTO_URL+filename, holder.iv_gridview_item, ImageOptionUtils.getHeadImageOption());
			// Each bind starts the marker hidden, whatever the item's isSel flag says.
			holder.iv_select_white.setVisibility(View.INVISIBLE);
			// The 1-based mpos rides on the image view so the preview click can find this photo's
			// place in the flat list.
			holder.iv_gridview_item.setTag(item.mpos);
			
			//下载照片
			tv_save_photo.setOnClickListener(new OnClickListener() {
				// tv_save_photo, tv_photo_del and tv_select sit outside the grid, so every cell
				// bind replaces their listeners; handlers that use a captured group or item act on
				// those of the most recently bound cell.
				@Override
				public void onClick(View v) {
					//下载被选中的图片
					new Thread(){//实例化了一个子线程无参
						// Runs off the main thread: message 2 shows the progress dialog, every
						// selected photo in the flat list goes to downloadPhoto, then message 3
						// clears the selection.
						public void run(){
							super.run();
							//显示保存进度框
							mHandler.sendEmptyMessage(2);
                            for (int i = 0; i < photoData.size(); i++) {
								if (photoData.get(i).isSel) {
									String jpegName = photoData.get(i).filename;
									downloadPhoto(jpegName);
								}
							}
							mHandler.sendEmptyMessage(3);
						}
					}.start();
				}

			});
			tv_photo_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Walks only this cell's group; after remove(i) the next item slides into slot
					// i, so i-- rechecks that slot instead of skipping it. With flags [T,T,F] both
					// leading items go.
					for (int i = 0; i < photodata.size(); i++) {
						boolean isSel = photodata.get(i).isSel;
						if (isSel) {
							photodata.remove(i);
							i--;
						}
					}
					notifyDataSetChanged();
					// delPhoto walks the flat photoData list, which still holds the removed items
					// with isSel set, and sends a command for each.
					delPhoto();
					selCount=0;
					mySelCount = "已选择"+selCount+"张";
					style = new SpannableStringBuilder(mySelCount);
					// The count is 0 here, one digit, so characters 3 to 4 of 已选择0张 cover exactly
					// that digit.
					style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_sel_photo_count.setText(style);
					holder.iv_select_white.setVisibility(View.INVISIBLE);
				}
			});
			 holder.iv_gridview_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Sel) {//判断照片是否被选中,照片list进行大图预览
						//点击图片，进入大图预览，
						ArrayList<PreviewObj> list = new ArrayList<>();
						ArrayList<String> pagerList = new ArrayList<String>();//图片路径集合
						// Rebuilds the flat filename list in the order that produced mpos, so
						// tag-1 is the tapped photo: with groups of 2 and 3, the first photo of
						// the second group has mpos 3 and opens index 2.
						for (int i = 0; i < timecountList.size(); i++) {//遍历timecountList集合
							for (int j = 0; j < timecountList.get(i).size(); j++) {//遍历每个下标的集合
								String filename = timecountList.get(i).get(j).filename;
								pagerList.add(filename);
							}
						}
						for (int i = 0; i < pagerList.size(); i++) {
							PreviewObj obj = new PreviewObj();
							String url = ApiConstants.BASE_BIG_PHOTO_URL+pagerList.get(i);
							obj.setImgUrl(url);
							obj.setLocal(false);
							list.add(obj);
						}
						int tag = (int)v.getTag();
						Intent intent = new Intent(getApplicationContext(), XianShiPhotoActivity.class);
						intent.putExtra("data", list);
						intent.putExtra("position", tag-1);
						startActivity(intent);
					}else{
						mySelCount = new String();
						// The marker's visibility, not isSel, decides whether this tap selects or
						// deselects.
						if (holder.iv_select_white.getVisibility() != View.VISIBLE) {
							selCount++;
							// The count rises before the check, so a 17th tap is rolled back to 16
							// and returns without marking the photo.
							if (selCount>16) {
								ToastUtil.showToast(SuccessConntectRecord.this, "选择的图片不能多于16张");
								selCount = 16;
								return;
							}
								holder.iv_select_white.setVisibility(View.VISIBLE);
								photodata.get(mposition).isSel = true;
								// Keeps the thumbnail drawable already on screen for the selected
								// photo, keyed by filename.
								mPhotoMap.put(photodata.get(mposition).filename, holder.iv_gridview_item.getDrawable());
						}else{
							selCount--;
							holder.iv_select_white.setVisibility(View.INVISIBLE);
							photodata.get(mposition).isSel = false;
							mPhotoMap.remove(photodata.get(mposition).filename);
						}
						mySelCount = "已选择"+selCount+"张";
						style = new SpannableStringBuilder(mySelCount);
						int lenght = mySelCount.length();
						// The span starts after the three-character prefix and stops before the
						// trailing 张, colouring only the number: for 12, 已选择12张 has length 6 and
						// span 3 to 5 covers 12.
						style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 3, lenght-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv_sel_photo_count.setText(style);
					}
				}
			 });
			//多选
			tv_select.setOnClickListener(new OnClickListener() {
	 
				// Leaving multi-select zeroes the count, clears mPhotoMap and rebinds every cell
				// with its marker hidden; item is the cell captured when this listener was
				// installed, so only that photo's isSel changes.
				@Override
				public void onClick(View v) {
					if (Sel) {
						Sel = false;
						photo_bottom_view.setVisibility(View.GONE);
						selCount = 0;
						photoAdapter.notifyDataSetChanged();//刷新适配器
						item.isSel = false;
						mPhotoMap.clear();
					}else{
						//进入多选模式
						Sel = true;
						item.isSel = true;
						photo_bottom_view.setVisibility(View.VISIBLE);
						mySelCount = "已选择"+selCount+"张";
						style = new SpannableStringBuilder(mySelCount);
						int length = mySelCount.length();
						style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 3, length-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv_sel_photo_count.setText(style);
					}
				}
			});
			 //长按选择
			 holder.iv_gridview_item.setOnLongClickListener(new OnLongClickListener() {
				
				// A long press toggles the mode exactly as the select button does and returns true
				// to consume the long click.
				@Override
				public boolean onLongClick(View v) {
					if (Sel) {
						Sel = false;
						photo_bottom_view.setVisibility(View.GONE);
						selCount = 0;
						photoAdapter.notifyDataSetChanged();//刷新适配器
						item.isSel = false;
						mPhotoMap.clear();
					}else{
						//进入多选模式
						Sel = true;
						item.isSel = true;
						photo_bottom_view.setVisibility(View.VISIBLE);
						mySelCount = "已选择"+selCount+"张";
						style = new SpannableStringBuilder(mySelCount);
						int length = mySelCount.length();
						style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 3, length-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv_sel_photo_count.setText(style);
					}
					return true;
				}
			});
			return convertView;
		}
		
	}
	/**
	 * Video-tab clicks: tv_select toggles multi-select on videoAdapter and shows or hides the
	 * publish button, clearing mList either way.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select:
			if (isSelect) {
				isSelect = false;
				videoAdapter.setSelect(isSelect);
				mList.clear();
				videoAdapter.resetData();
				tv_video_publish.setVisibility(View.INVISIBLE);
				// resetData repeats these steps and also hides the publish button with GONE
				// instead of INVISIBLE.
				resetData();
			}else{
				tv_video_publish.setVisibility(View.VISIBLE);
				isSelect = true;
				videoAdapter.setSelect(isSelect);
				mList.clear();
			}
			break;

		case R.id.tv_video_publish:
			brokeObj.setPhoto(false);
			// Reads the duration in milliseconds from the file at brokeObj's video path and stores
			// it as the item's time.
			MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
			mediaMetadataRetriever.setDataSource(brokeObj.getVideoPath());
			String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			brokeObj.setTime(Long.valueOf(duration));
			// mList is replaced only when the path differs from the last one added, so it never
			// holds two entries.
			if (!before.equals(brokeObj.getVideoPath())) {
				mList.clear();
				mList.add(brokeObj);
				before = brokeObj.getVideoPath();
			}
			break;
		}
	}
	/**
	 * 删除图片
	 */
	public void delPhoto(){
		// Sends one command through SocketUtils for each photo flagged isSel, with the filename's
		// bytes in the platform default charset as the parameter.
		TCPCommand tcpCommand = new TCPCommand();
		for (int i = 0; i < photoData.size(); i++) {
			BigPhoto.jpgdata jpgdata = photoData.get(i);
			String filename = jpgdata.filename;
			if (jpgdata.isSel) {
				byte[] Parameter = filename.getBytes();
				SocketUtils.connectServerWithTCPSocket(
						32769,  Parameter,
						tcpCommand);
			}
		}
	}
	/**
	 * 列表显示视频
	 */
	private void showRecordListVideo() {
		// Each call inflates a new view and adapter and refetches the listing, so returning to
		// this tab reloads from the recorder.
		View video_view = View.inflate(this, R.layout.record_newvideo_list, null);
		fl_record.removeAllViews();
		fl_record.addView(video_view);
		linkvideo = (ListView) video_view.findViewById(R.id.lv_record_video);
		initVideoData();
	}
	/**
	 * 列表显示照片
	 */
	private void showRecordListPhoto() {
		// The bottom-bar views are looked up before initPhotoData because grid cells wire
		// listeners onto them when bound.
		View photo_view = View.inflate(this, R.layout.record_photo_list, null);
		fl_record.removeAllViews();
		fl_record.addView(photo_view);
		gv_record_photo = (ListView) photo_view.findViewById(R.id.gv_record_photo);
		tv_save_photo = (Button) photo_view.findViewById(R.id.tv_save_photo);
		tv_sel_photo_count = (TextView) photo_view.findViewById(R.id.tv_sel_photo_count);
		//删除照片
		tv_photo_del = (Button) photo_view.findViewById(R.id.tv_photo_del);
		//下载布局，是否显示，是通过是否点选择的图片的
		photo_bottom_view = (RelativeLayout) photo_view.findViewById(R.id.photo_bottom);
		//默认，不显示底部的下载图片布局
		photo_bottom_view.setVisibility(View.GONE);
		initPhotoData();
	}

	/**
	 * 时间排序
	 */
	public ArrayList<ArrayList<mp4data>> timesort(ArrayList<mp4data> mp4data){
		// Same neighbour-date grouping as timeShunXu but synchronous, also writing each entry's
		// input index into pos. Empty input leaves [[]] after the loop, which the cleanup removes,
		// so the result is empty.
		ArrayList<ArrayList<mp4data>> timemp4data = new ArrayList<ArrayList<mp4data>>();
		ArrayList<mp4data> mp4dataList = new ArrayList<mp4data>();
		mp4data mp4datatemp = null;
		for (int i = 0; i < mp4data.size(); i++) {
			// pos is the index in the caller's flat list, not the index within a group.
			mp4data.get(i).pos = i;
			if (i == 0) {
				mp4datatemp = mp4data.get(0);
			}
			String time = mp4data.get(i).time;
			String newtime = time.substring(0, 8);
			if (mp4datatemp.time.substring(0, 8).equals(newtime)) {
				mp4dataList.add(mp4data.get(i));
			} else {
				timemp4data.add(mp4dataList);
				mp4dataList = new ArrayList<mp4data>();
				mp4dataList.add(mp4data.get(i));
				mp4datatemp = mp4data.get(i);
			}
		}
		timemp4data.add(mp4dataList);
		// Only the trailing group can be empty, and only for empty input, so one removal is
		// enough.
		for (int i = 0; i < timemp4data.size(); i++) {
			if (timemp4data.get(i).size() <= 0) {
				timemp4data.remove(i);
			}
		}
		return timemp4data;
	}
	private void initVideoData() {
		// The adapter is attached empty and filled when the listing arrives; mp4data keeps the
		// flat list for position-based downloads and previews.
		videoAdapter = new LinkVideoListAdapter(this);
		linkvideo.setAdapter(videoAdapter);
		AccountApi.getLinkVideo(new OnResponseListener<LinkVideo>() {
			
			@Override
			public void onSuccess(LinkVideo linkVideo) {
				if (linkVideo == null) {
					Toast.makeText(SuccessConntectRecord.this, "记录仪WiFi连接已断开，请重新连接！", Toast.LENGTH_SHORT).show();
					finish();
					System.gc();
					return;
				}
				mp4data = linkVideo.mp4data;
				videoAdapter.setdata(timesort(mp4data));
				videoAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onError(ErrorType errorType, String errorMessage) {
			}
		});
	}
	/**
	 * Ends video multi-select by clearing mList and the adapter's selections and hiding the
	 * publish button; onActivityResult calls it when the publish screen returns.
	 */
	public void resetData() {
		isSelect = false;
		mList.clear();
		videoAdapter.setSelect(isSelect);
		tv_video_publish.setVisibility(View.GONE);
		videoAdapter.resetData();
	}
	/**
	 * 下载视频HttpHandler
	 */
	private void downLoadVideo(final int i){
		// Checks run in order: connection, then storage, then folder creation, before any name is
		// derived from mp4data.get(i).
		if (!Constant.CarRecordContant.bConnected) {
			ToastUtil.showToast(this, "记录仪WiFi断开连接,请重连！");
			this.finish();
			return;
		}
		//判断内存卡是否可用
		 if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			 ToastUtil.showToast(this, "无法下载视频，请放置内存卡！");
			return;
		}
		String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File videoFolder = new File(rootpath
				+ "/jtpk/video/");
		if (!videoFolder.exists()) {
			videoFolder.mkdirs();
		}
		File imageFolder = new File(rootpath
				+ "/jtpk/image/");
		if (!imageFolder.exists()) {
			imageFolder.mkdirs();
		}
		// Without position data the name is the recorder filename with underscores removed;
		// otherwise it is built from the first associated record's position field.
		String videoName = "";

		if (mp4data.get(i).associateddata.size() ==0||mp4data.get(i).associateddata.get(0).position.equals("")) {
			videoName = mp4data.get(i).filename.replace("_", "");
		}else{
			try {
				// The field is split on commas; element 0 starts the name, and elements 1 and 3
				// are read as whole degrees followed by two minute digits and a decimal fraction.
				String[] associateddata = mp4data.get(i).associateddata.get(0).position.split(",");
				//x
				int x_index = associateddata[1].indexOf(".");
				// Minutes are the two digits before the dot plus the fraction, divided by 60, then
				// the leading part is added as degrees: 3130.50 gives x_index 4, 30.50/60 =
				// 0.5083, plus 31 = 31.5083.
				double x =Double.parseDouble(associateddata[1].substring(x_index-2, associateddata[1].length()))/60;
				x+=Double.parseDouble(associateddata[1].substring(0,x_index-2));
				//y
				int y_index = associateddata[3].indexOf(".");
				double y = Double.parseDouble(associateddata[3].substring(y_index-2, associateddata[3].length()))/60;
				y+=Double.parseDouble(associateddata[3].substring(0,y_index-2));
				LatLng sourceLatLng = new LatLng(x, y);
				CoordinateConverter converter = new CoordinateConverter();
				// The parsed pair is treated as GPS coordinates and converted to the map SDK's
				// coordinate system before going into the name.
				converter.from(CoordType.GPS);
				converter.coord(sourceLatLng);
				//转换后的百度地图经纬度
				LatLng desLatLng = converter.convert();
				//获取到百度地图的x,y
				videoName = ((associateddata[0])+"&"+desLatLng.latitude)+","+desLatLng.longitude;
				
				// The name carries its own -jtpk.MP4 suffix; the .tmp or .mp4 extension is
				// appended after it below.
				videoName+="-jtpk.MP4";
			} catch (Exception e) {
				// On any parse failure videoName stays empty and the download continues under that
				// name.
				e.printStackTrace();
			}
		}
		// Data is written to a .tmp path and renamed to .mp4 in onSuccess; the .mp4 existence
		// check below skips videos already downloaded.
		sdPath = rootpath+ "/jtpk/video/"+videoName+ ".tmp";
		
		String hasPath = rootpath+ "/jtpk/video/"+videoName+ ".mp4";
		File file = new File(hasPath);
		// Either path is rejected when its canonical form falls outside the video folder, for
		// instance a name containing ../.
		if (!isInsideFolder(videoFolder, file) || !isInsideFolder(videoFolder, new File(sdPath))) {
			ToastUtil.showToast(this, "下载失败，请重试");
			return;
		}
		if(file.exists()){
			ToastUtil.showToast(this, "文件已经存在，请前往记录仪文件中查看");
			mp4data.get(i).status = 2;
			return;
		}
		File tmpFile = new File(sdPath);
		// A leftover partial file is removed so the download starts from zero.
		if (tmpFile.exists()) {
			tmpFile.delete();
		}
		String url = HostConfig.RECORDER_HTTP + "/DCIM/101video/" + mp4data.get(i).filename;
		HttpUtils http = new HttpUtils();
		http.configRequestThreadPoolSize(1);
		// The handle goes into handler and handlerList so tab switches, onStop and the disconnect
		// receiver can pause and cancel it.
		handler = http.download(url, sdPath, true, true, new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// status 1 is set on every progress tick; byte counts are narrowed to int for the
				// dialog, which holds only below 2^31 bytes.
				mp4data.get(i).status = 1;
				downLoadDialog.setMax((int) total);
				downLoadDialog.setProgress((int) current);
				downLoadDialog.show();
				downloadposition = i;
			}
			
			@Override
			public void onStart() {
				// onStart posts message 100 so the list redraws with status 1; onLoading changes
				// status without a redraw.
				mp4data.get(i).status = 1;
				mHandler.sendEmptyMessage(100);
			}
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				String path = responseInfo.result.getAbsolutePath();
				File file = responseInfo.result;
				// The final path is the .tmp path with .tmp replaced by .mp4.
				String sppath = path.replace(".tmp", ".mp4");
				file.renameTo(new File(sppath));
				//下载完成发送广播
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sppath)));
				mp4data mp4data1 = mp4data.get(i);
				Message msg = mHandler.obtainMessage();
				msg.obj = mp4data.get(i);//需要传递的信息可以通过msg携带
				msg.arg1 = i;
				mp4data.get(i).status = 2;//下载完成
				//本地视频截取第一帧保存为图片
				File f = new File(sppath);
				String videoName = f.getName();
				String videoThumb = videoName+".jpg";
				// downloadposition moves to the next index unless this was the last entry.
				if (i<mp4data.size()-1) {
					downloadposition = i+1;
				}
				// FileUtil extracts a thumbnail named after the video file plus .jpg.
				FileUtil.extractThumbnailFromMp4(SuccessConntectRecord.this, sppath, videoThumb);
				downLoadDialog.dismiss();
				ToastUtil.showToast(SuccessConntectRecord.this, "下载成功，请前往记录仪文件进行发布");
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// status 3 marks failure and message 100 redraws the list.
				mp4data.get(i).status = 3;
				mHandler.sendEmptyMessage(100);
				downLoadDialog.dismiss();
				ToastUtil.showToast(SuccessConntectRecord.this, "下载失败，请重试");
			}
		});
		handlerList.add(handler);
	}
	/**
	 * 下载Long视频
	 */
	private void downLoadLongVideo(final int i){
		// Same flow as downLoadVideo for longmp4data, but the name is always the filename without
		// underscores, the source folder differs, no status is recorded and the handle is not
		// kept, so onStop and tab switches do not cancel it.
		if (!Constant.CarRecordContant.bConnected) {
			ToastUtil.showToast(this, "记录仪WiFi断开连接,请重连！");
			this.finish();
			return;
		}
		//判断内存卡是否可用
		 if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			 ToastUtil.showToast(this, "无法下载视频，请放置内存卡！");
			return;
		}
		String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File videoFolder = new File(rootpath
				+ "/jtpk/video/");
		if (!videoFolder.exists()) {
			videoFolder.mkdirs();
		}
		sdPath = rootpath + "/jtpk/video/" + longmp4data.get(i).filename.replace("_", "") + ".tmp";
		String hasPath = rootpath + "/jtpk/video/" + longmp4data.get(i).filename.replace("_","") + ".mp4";
		File file = new File(hasPath);
		if (!isInsideFolder(videoFolder, file) || !isInsideFolder(videoFolder, new File(sdPath))) {
			ToastUtil.showToast(this, "下载失败，请重试");
			return;
		}
		if(file.exists()){
			ToastUtil.showToast(this, "文件已经存在，请前往记录仪文件中查看");
			longmp4data.get(i).status = 2;
			return;
		}
		File tmpFile = new File(sdPath);
		if (tmpFile.exists()) {
			tmpFile.delete();
		}
		String url = HostConfig.RECORDER_HTTP + "/DCIM/100video/" + longmp4data.get(i).filename;
		HttpUtils http = new HttpUtils();
		http.download(url, sdPath, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				downLoadDialog.dismiss();
				String path = arg0.result.getAbsolutePath();
				File file = arg0.result;
				String sppath = path.replace(".tmp", ".mp4");
				new File(path);
				file.renameTo(new File(sppath));
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sppath)));

				//本地视频截取第一帧保存为图片
				File f = new File(sppath);
				String videoName = f.getName();
				String videoThumb = videoName+".jpg";
				FileUtil.extractThumbnailFromMp4(SuccessConntectRecord.this, sppath, videoThumb);
				ToastUtil.showToast(SuccessConntectRecord.this, "下载成功，请前往记录仪文件进行发布");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				downLoadDialog.dismiss();
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				downLoadDialog.setMax((int) total);
				downLoadDialog.setProgress((int) current);
				downLoadDialog.show();
			}
		});
	}
	/**
	 * Resolves both paths with getCanonicalPath, which removes .. segments, and checks the file
	 * lies under the folder; the trailing separator keeps a sibling such as video2 from matching
	 * video. Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	/**下载照片*/
	private void downloadPhoto(String name) {
		// The photo keeps its recorder filename under /sdcard/jtpktupian/; a name resolving
		// outside that folder is dropped without notice.
		String photoPath = "/sdcard/jtpktupian/" + name;
		if (!isInsideFolder(new File("/sdcard/jtpktupian/"), new File(photoPath))) {
			return;
		}
		sdPath = photoPath;
		String url = ApiConstants.BASE_BIG_PHOTO_URL + name;
		HttpUtils http = new HttpUtils();
		// All callbacks are empty, so no single photo reports success or failure; the save thread
		// sends message 3 once these requests are started.
		http.download(url, sdPath, true, false, new RequestCallBack<File>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	
	/**
	 * 得到本地视频目录下的文件路径
	 */
	public List<String> ListFile(){
		// Returns the paths of the entries in /sdcard/jtpk/video/, or null rather than an empty
		// list when the check fails, so callers must test for null.
		List<String> Path = new ArrayList<String>();
		File file = new File("/sdcard/jtpk/video/");
		if (file.exists()&&file.length()>0) {
			File[] f = file.listFiles();
			for (int i = 0; i < f.length; i++) {
				String path = f[i].getPath();
				Path.add(path);
			}
		}else{
			Path = null;
		}
		return Path;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Every tracked short-video download is paused and cancelled whenever the screen stops.
		if (handler !=null) {
			handler.pause();
			handler.cancel();
			handler = null;
		}
		
		for (int i = 0; i < handlerList.size(); i++) {
			handlerList.get(i).pause();
		    handlerList.get(i).cancel();
		}
		handlerList.removeAll(handlerList);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen after the link dropped closes it.
		if (!Constant.CarRecordContant.bConnected) {
			ToastUtil.showToast(this, "记录仪WiFi断开连接,请重连！");
			this.finish();
			return;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mHandler.removeCallbacksAndMessages(null);//移除事先发出去的消息
		mHandler = null;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog=null;
		downloadposition=-1;
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any REQ_CODE_PUBLISH result, whatever its resultCode, clears the video selection.
		if (requestCode == REQ_CODE_PUBLISH) {
			resetData();
		}
	}
	/****long视频**/
	public void showRecordLongVideo() {
		// Reuses the short-video layout and list id; the long-video adapter is local, so only this
		// listing callback fills it.
		View video_view = View.inflate(this, R.layout.record_newvideo_list, null);
		fl_record.removeAllViews();
		fl_record.addView(video_view);
		longvideo = (ListView) video_view.findViewById(R.id.lv_record_video);
		final LongVideoListAdapter longVideoAdapter = new LongVideoListAdapter(this);
		longvideo.setAdapter(longVideoAdapter);
		AccountApi.getLongVideoData(new OnResponseListener<LinkVideo>() {
			
			@Override
			public void onSuccess(LinkVideo linkVideo) {
				if (linkVideo == null) {
					Toast.makeText(SuccessConntectRecord.this, "记录仪WiFi连接已断开，请重新连接！", Toast.LENGTH_SHORT).show();
					finish();
					System.gc();
					return;
				}
				longmp4data = linkVideo.mp4data;
				longVideoAdapter.setdata(timesort(longmp4data));
				longVideoAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onError(ErrorType errorType, String errorMessage) {
				// Unlike the other listings, errors here are shown as a toast.
				ToastUtil.showToast(SuccessConntectRecord.this, errorMessage);
			}
		});
	}
	@Subscribe
	public void onEvent(RecordDownloadEventbus recordDownloadEventbus){
		// Type 1 carries a position in mp4data; type 2 carries a position in longmp4data plus the
		// stream url from the sender.
		if (recordDownloadEventbus.type == 1) {
			showVideoDialog(recordDownloadEventbus.pos);
		}else if(recordDownloadEventbus.type == 2){
			showLongVideoDialog(recordDownloadEventbus.pos,recordDownloadEventbus.url);
		}
	}
	/**
	 * 显示下载视频dialog
	 * @param pos
	 */
	private void showVideoDialog(final int pos) {
		// factClick hands the video's recorder URL to any app that plays video/mp4, streaming
		// without a download; reportClick downloads it.
		final NextPublishDialog dialog = new NextPublishDialog(this);
		dialog.setOnNextClickListener(new NextPublishDialog.OnNextClickListener() {

			@Override
			public void factClick() {
				String url =HostConfig.RECORDER_HTTP + "/DCIM/101video/"+mp4data.get(pos).filename;
				//调用系统播放器
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "video/mp4");
				startActivity(intent);
			}

			@Override
			public void reportClick() {
				downLoadVideo(pos);
			}
		});
		dialog.show();
		dialog.mTvFact.setText("预览视频");
		dialog.mTvReport.setText("下载视频(免流量)");
		dialog.mTvTitle.setText("请选择要进行的操作");
	}
	/**
	 * 显示下载Long视频dialog
	 * @param pos
	 * @param url
	 */
	private void showLongVideoDialog(final int pos,final String url) {
		// Same dialog as showVideoDialog, but previews the url from the event rather than building
		// one.
		final NextPublishDialog dialog = new NextPublishDialog(this);
		dialog.setOnNextClickListener(new NextPublishDialog.OnNextClickListener() {
			@Override
			public void factClick() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "video/mp4");
				startActivity(intent);
			}
			@Override
			public void reportClick() {
				downLoadLongVideo(pos);
			}
		});
		dialog.show();
		dialog.mTvFact.setText("预览视频");
		dialog.mTvReport.setText("下载视频(免流量)");
		dialog.mTvTitle.setText("请选择要进行的操作");
	}
	/**
	 * 记录仪WiFi断开的广播接收者
	 */
	class SuccessReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the disconnect message through both toast helpers, cancels every tracked
			// short-video download and closes the screen.
			ToastUtil.showToast(context, "记录仪WiFi断开连接,请重连！");
			Toast.makeText(context, "记录仪WiFi断开连接,请重连！", 1).show();
			if (handler !=null) {
				handler.pause();
				handler.cancel();
				handler = null;
			}
			for (int i = 0; i < handlerList.size(); i++) {
				handlerList.get(i).pause();
			    handlerList.get(i).cancel();
			}
			handlerList.removeAll(handlerList);
			finish();
		}
	}
}
