/*
 * Collects an evidence report, including type, time, place, vehicle plate, type and colour,
 * jurisdiction area and office, and photo or video attachments, and uploads it. On start a
 * location client fills the address and derives the area and office from the detected district.
 * Tapping a field opens a list picker, the time picker or the map activity, and results from other
 * screens come back through onActivityResult. Submit checks the fields in a fixed order, then two
 * confirmation dialogs lead to upload. upload sends the text fields in one map and the file paths
 * in another through a BaseAsyncTask, and onSuccess finishes the screen. mIsShowMap, set from the
 * CPU name, chooses between a tap-to-pick address and a typed one, and both the location callback
 * and upload follow that choice.
 */
package com.welriza.paiker.ui;

import com.pritatra.paiker.global.HostConfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.pickerview.TimePickerView;
import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.FactAdapter;
import com.welriza.paiker.adapter.OnCustomListener;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.BrokeObj;
import com.welriza.paiker.obj.FactHelpObj;
import com.welriza.paiker.obj.FactLocObj;
import com.welriza.paiker.ui.broke.CameraPicPreviewActivity;
import com.welriza.paiker.ui.login.LoginActivity;
import com.welriza.paiker.util.CommUtils;
import com.pritatra.paiker.utils.DateUtil;
import com.pritatra.paiker.ui.broke.FactCameraActivity;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 类描述：证据举报
 */
public class FactProofActivity extends BaseInteractActivity implements
		View.OnClickListener {

	private static final String TAG = "FactSubmitActivity";
	/**
	 * Request codes that tell apart the results handled in onActivityResult: preview, camera
	 * (TAKE_FACT) and map location (REQ_LOC).
	 */
	private final int PREVIEW_PIC = 100;
	private TextView tv_type, tv_date, tv_area, tv_guard, tv_addr, tv_car_type;
	private TextView tv_help;
	private EditText et_car_number, et_content, et_car_direction;
	private EditText et_car_color, et_addr;
	private FactAdapter adapter;
	private GridView gv_fact;
	/**
	 * Attachments shown in the grid; at least one is required before submit.
	 */
	private ArrayList<BrokeObj> mList;
	private TimePickerView pvTime;
	private final int TAKE_FACT = 101;
	private ArrayList<String> video_list_path;
	/**
	 * True for photo attachments and false for video. It starts true and is taken from the first
	 * item of each camera result. It decides grid click handling and whether fileType is "1" or
	 * "2".
	 */
	private boolean isPhoto = true;
	private final int REQ_LOC = 102;
	// 百度定位
	private LocationClient mLocationClient;
	private BDLocationListener myListener = new MyLocationListener();
	/**
	 * Coordinates of the last location fix, passed to the map picker as its start point; null
	 * until the first fix arrives.
	 */
	private FactLocObj factLocObj;
	/**
	 * True only when the CPU name starts with "ARM". When true, tv_addr filled from the map is
	 * used; otherwise et_addr is typed by hand.
	 */
	private boolean mIsShowMap = false;

	public FactProofActivity() {
		super(R.layout.act_proof_submit);
	}

	@Override
	protected void getData() {
		video_list_path = new ArrayList<String>();
		mList = new ArrayList<BrokeObj>();
		if (CommUtils.getCpuName().startsWith("ARM")) {
			mIsShowMap = true;
		}
	}

	@Override
	protected void findView() {
		RightWordTitle title = new RightWordTitle(this);
		title.setTitle("证据举报");
		title.setRightText("提交", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order and only the first failure is shown. The place passes
				// if either tv_addr or et_addr has text, whichever one is visible.
				if (TextUtils.isEmpty(tv_type.getText().toString().trim())) {
					showToast("请填写正确的证据类型");
				} else if (TextUtils.isEmpty(tv_addr.getText().toString()
						.trim())
						&& TextUtils.isEmpty(et_addr.getText().toString()
								.trim())) {
					showToast("请填写正确的违法地点");
				} else if (TextUtils.isEmpty(et_car_number.getText().toString()
						.trim())) {
					showToast("请填写正确的车牌号");
				} else if (TextUtils.isEmpty(tv_car_type.getText().toString()
						.trim())) {
					showToast("请填写正确的违法车辆类型");
				} else if (TextUtils.isEmpty(et_car_color.getText().toString()
						.trim())) {
					showToast("请填写正确的车辆颜色");
				} else if (TextUtils.isEmpty(tv_area.getText().toString())
						|| TextUtils.isEmpty(tv_guard.getText().toString())) {
					showToast("请填写正确的管辖单位");
				} else if (mList.isEmpty()) {
					showToast("请填写正确的证据附件");
				} else {
					showRealDialog();
				}
			}
		});
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setOnClickListener(this);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setText(DateUtil.getFactTime(new Date()));
		tv_date.setOnClickListener(this);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_area.setOnClickListener(this);
		tv_guard = (TextView) findViewById(R.id.tv_guard);
		tv_guard.setOnClickListener(this);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_addr.setOnClickListener(this);
		tv_help = (TextView) findViewById(R.id.tv_help);
		tv_help.setOnClickListener(this);
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_car_type.setOnClickListener(this);
		et_car_number = (EditText) findViewById(R.id.et_car_number);
		et_content = (EditText) findViewById(R.id.et_content);
		et_car_direction = (EditText) findViewById(R.id.et_car_direction);
		et_car_color = (EditText) findViewById(R.id.et_car_color);
		et_addr = (EditText) findViewById(R.id.et_addr);
		gv_fact = (GridView) findViewById(R.id.gv_fact);
		adapter = new FactAdapter(this, mList, isPhoto);
		gv_fact.setAdapter(adapter);
		gv_fact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Attachments require a logged-in user; otherwise the login screen opens instead.
				if (getUserData() == null) {
					showToast("您尚未登录，请先登录");
					startActivity(LoginActivity.class);
				} else {
					if (isPhoto) {
						// In photo mode a click at index mList.size(), one past the last photo,
						// opens the camera while fewer than 10 are held; any other click opens the
						// preview with the whole list. For example, with 3 photos position 3 opens
						// the camera and position 1 opens the preview.
						if (position == mList.size() && mList.size() < 10) {
							startActivityForResult(FactCameraActivity.class,
									null, TAKE_FACT);
						} else {
							startActivityForResult(
									CameraPicPreviewActivity.class, mList,
									PREVIEW_PIC);
						}
					} else {
						// In video mode an empty list opens the camera; otherwise the clicked
						// item's file path is handed to a video player through a file URI.
						if (mList.isEmpty()) {
							startActivityForResult(FactCameraActivity.class,
									null, TAKE_FACT);
						} else {
							Intent it = new Intent(Intent.ACTION_VIEW);
							it.setDataAndType(
									Uri.parse("file://"
											+ mList.get(position)
													.getVideoPath()),
									"video/*");
							startActivity(it);
						}
					}
				}

			}
		});

		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				if (v.getId() == R.id.iv_delete) {
					// Removes the attachment at the delete icon's position and redraws the grid.
					mList.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void refreshView() {

		// Shows only the address row matching mIsShowMap, so the field the user sees is the one
		// validated and uploaded.
		if (mIsShowMap) {
			findViewById(R.id.rl_view1).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_view2).setVisibility(View.GONE);
		} else {
			findViewById(R.id.rl_view1).setVisibility(View.GONE);
			findViewById(R.id.rl_view2).setVisibility(View.VISIBLE);
		}
		// initPv must run here because tapping tv_date calls pvTime.show().
		baiduMap();
		initPv();
	}

	private void initPv() {
		pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
		// 默认显示当前时间
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				tv_date.setText(DateUtil.getFactTime(date));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The preview returns the full edited list, which replaces mList; a missing or empty list
		// clears all attachments.
		if (requestCode == PREVIEW_PIC && resultCode == RESULT_OK) {
			@SuppressWarnings({ "unchecked", "cast" })
			ArrayList<BrokeObj> list = (ArrayList<BrokeObj>) data
					.getSerializableExtra("data");
			mList.clear();
			if (list != null && !list.isEmpty()) {
				mList.addAll(list);
			}
			adapter.notifyDataSetChanged();
		}
		// Camera results are appended. The first new item's type then sets isPhoto for the whole
		// grid and the upload.
		if (requestCode == TAKE_FACT && resultCode == RESULT_OK) {
			@SuppressWarnings({ "unchecked", "cast" })
			ArrayList<BrokeObj> list = (ArrayList<BrokeObj>) data
					.getSerializableExtra("data");
			if (list != null && !list.isEmpty()) {
				mList.addAll(list);
				isPhoto = list.get(0).isPhoto();
				adapter.setIsPhoto(isPhoto);
			}

			adapter.notifyDataSetChanged();
		}
		// The address string returned by FactLocationActivity goes into tv_addr.
		if (requestCode == REQ_LOC && resultCode == RESULT_OK) {
			String locStr = data.getStringExtra("data");
			tv_addr.setText(locStr);
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Only PROOF_UPLOAD responses are handled. The files listed in video_list_path are
		// deleted, then a toast is shown and the screen closes.
		if (res.getInfCode() == InterfaceFinals.PROOF_UPLOAD) {
			if (!video_list_path.isEmpty() && video_list_path != null) {
				for (int i = 0; i < video_list_path.size(); i++) {
					File file = new File(video_list_path.get(i));
					file.delete();
				}
			}
			showToast("提交成功！交管部门正在加紧审核。");
			finish();
		}
	}

	/**
	 * 真实性弹框
	 */
	private void showRealDialog() {
		// First of two confirmations. Only the positive button continues to showDutyDialog; the
		// negative one just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Custom_Dialog);
		builder.setTitle("你举报的内容是否属实？");
		builder.setPositiveButton("属实", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDutyDialog();
			}
		});
		builder.setNegativeButton("不属实", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	private void showDutyDialog() {
		// Second confirmation; only the positive button starts upload.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Custom_Dialog);
		builder.setTitle("能否承担法律责任？");
		builder.setPositiveButton("能承担", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				upload();
			}
		});
		builder.setNegativeButton("不能承担", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * Builds two maps for the task: text fields in params and attachment file paths in params1.
	 */
	private void upload() {
		Type t = new TypeToken<Object>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				InterfaceFinals.PROOF_UPLOAD);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getUserData().getUserid());
		params.put("fileType", isPhoto ? "1" : "2");
		params.put("type", tv_type.getText().toString());
		params.put("happenDate", tv_date.getText().toString());
		// The place comes from the same field that refreshView made visible.
		if (mIsShowMap) {
			params.put("place", tv_addr.getText().toString());
		} else {
			params.put("place", et_addr.getText().toString());
		}
		params.put("carTemp", et_car_number.getText().toString());
		params.put("content", et_content.getText().toString());
		params.put("manageArea", tv_area.getText().toString());
		params.put("manageOffice", tv_guard.getText().toString());
		params.put("carDirection", et_car_direction.getText().toString());
		params.put("carType", tv_car_type.getText().toString());
		params.put("carColor", et_car_color.getText().toString());
		HashMap<String, String> params1 = new HashMap<String, String>();
		if (isPhoto) {
			// Photo keys follow each item's list index and skip empty paths, so gaps can occur.
			// For example, if item 1 has no path, the keys are photofile0 and photofile2.
			for (int i = 0; i < mList.size(); i++) {
				if (!TextUtils.isEmpty(mList.get(i).getPhotopath())) {
					if (i == 0) {
						params1.put("photofile" + i, mList.get(i).getPhotopath());
					} else {
						params1.put("photofile" + i, mList.get(i).getPhotopath());
					}	
				}

			}
		} else {
			// Video mode sends only the first item's path, under the key "vediofile".
			params1.put("vediofile", mList.get(0).getVideoPath());
		}
		task.execute(params, params1);
	}

	@Override
	public void onClick(View v) {
		// areas and guards are index-aligned, so area i goes with office i; the code below also
		// treats guards 8 and 9 as extra offices for area 7.
		final String[] areas = getResources().getStringArray(R.array.fact_area);
		final String[] guards = getResources().getStringArray(
				R.array.fact_guard);
		switch (v.getId()) {
		case R.id.tv_type:// 证据类型

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final String[] arr = getResources().getStringArray(
					R.array.fact_type_proof);

			builder.setItems(arr, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					tv_type.setText(arr[which]);
				}
			});
			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();
			break;
		case R.id.tv_date:
			pvTime.show();
			break;
		case R.id.tv_addr:
			startActivityForResult(FactLocationActivity.class, factLocObj,
					REQ_LOC);
			break;
		case R.id.tv_car_type:// 违法车辆类型
			final String[] carTypes = getResources().getStringArray(
					R.array.fact_car_type);
			builder = new AlertDialog.Builder(this);
			builder.setItems(carTypes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_car_type.setText(carTypes[which]);

				}
			});
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();
			break;
		case R.id.tv_area: // 管辖区域
			builder = new AlertDialog.Builder(this);
			builder.setItems(areas, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choosing an area also sets the office with the same index.
					tv_area.setText(areas[which]);
					tv_guard.setText(guards[which]);
				}
			});
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();

			break;
		case R.id.tv_guard: // 管辖单位
			// The chosen area is looked up among the first 8 area entries, and no match falls back
			// to index 0. Area 7 offers offices 7 to 9, and any other area offers only its own
			// office; for example, areas[2] offers only guards[2]. With no area chosen, every
			// office is offered.
			if (!TextUtils.isEmpty(tv_area.getText().toString())) {
				String area = tv_area.getText().toString();
				int index = 0;
				for (int i = 0; i < 8; i++) {
					if (area.equals(areas[i])) {
						index = i;
					}
				}
				if (index == 7) {
					String[] arr1 = new String[] { guards[7], guards[8],
							guards[9] };
					showGuard(arr1);
				} else {
					String[] arr1 = new String[] { guards[index] };
					showGuard(arr1);
				}
			} else {
				String[] arr1 = guards;
				showGuard(arr1);
			}

			break;
		case R.id.tv_help:// 举报须知
			// Opens the evidence-report notice page under HostConfig.OLD_TRAFFIC_REPORT.
			Class<FactHelpActivity> c = FactHelpActivity.class;
			FactHelpObj helpObj = new FactHelpObj("证据举报须知",
					HostConfig.OLD_TRAFFIC_REPORT + "/evidence.html", false, 2);
			startActivity(c, helpObj);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the given offices as a list and writes the tapped one into tv_guard.
	 */
	private void showGuard(final String[] guards) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(guards, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_guard.setText(guards[which]);
			}
		});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 设置与获取百度地图位置 baiduMap.
	 */
	private void baiduMap() {
		// 1.实例化百度地图定位客户端
		mLocationClient = new LocationClient(getApplicationContext());
		// 2.注册监听函数
		mLocationClient.registerLocationListener(myListener);
		// 3.位置信息的设置
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式--高精度模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 返回的定位结果是百度经纬度
		option.setCoorType("bd09ll");
		// 设置需要地址信息
		option.setIsNeedAddress(true);
		// 设置需要设备方向结果
		option.setNeedDeviceDirect(true);
		// The option asks for high-accuracy mode, bd09ll coordinates and address text; fixes are
		// delivered to myListener.
		mLocationClient.setLocOption(option);

		// 4.启动定位
		mLocationClient.start();

	}

	/**
	 * For each fix, writes the address into the visible address field and stores the coordinates
	 * for the map picker. It also maps the district to an area and office.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				double latitude = location.getLatitude();// 纬度
				double longitude = location.getLongitude(); // 经度
				if (mIsShowMap) {
					tv_addr.setText(location.getAddrStr());
				} else {
					et_addr.setText(location.getAddrStr());
				}

				factLocObj = new FactLocObj(latitude, longitude);

				String arr_area[] = getResources().getStringArray(
						R.array.fact_area);
				String arr_guard[] = getResources().getStringArray(
						R.array.fact_guard);
				String distruct = location.getDistrict();
				String area = "";
				String guard = "";

				// The district is compared with the first 8 area entries, and with no match index
				// 7 is used for both fields. For example, a district equal to arr_area[3] sets
				// area 3 and office 3. An empty district leaves both fields unchanged.
				if (!TextUtils.isEmpty(distruct)) {
					for (int i = 0; i < 8; i++) {
						if (distruct.equals(arr_area[i])) {
							area = arr_area[i];
							guard = arr_guard[i];
						}
					}
					if (TextUtils.isEmpty(area)) {
						area = arr_area[7];
					}
					if (TextUtils.isEmpty(guard)) {
						guard = arr_guard[7];
					}

					tv_area.setText(area);
					tv_guard.setText(guard);
				}

			}

		}
	}
}
