/*
 * Collects a traffic-violation clue report (type, time, place, vehicle details, jurisdiction, text
 * and attached photos or a video) and uploads it through BaseAsyncTask. The location client fills
 * the address and jurisdiction fields automatically, and mIsShowMap picks which address view is
 * shown and later read. Media items live in mList, which FactAdapter shares: the camera and
 * preview screens return lists that change it, and each change is followed by
 * notifyDataSetChanged. Submitting runs field checks, then two confirmation dialogs, and only then
 * upload(). onSuccess deletes the files in video_list_path and closes the screen.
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

public class FactSubmitActivity extends BaseInteractActivity implements
		View.OnClickListener {

	private static final String TAG = "FactSubmitActivity";

	/**
	 * These request codes tell onActivityResult which of the three child screens (preview, camera,
	 * location picker) is returning.
	 */
	private final int PREVIEW_PIC = 100;
	private final int TAKE_FACT = 101;
	private final int REQ_LOC = 102;
	private GridView gv_fact;
	private FactAdapter adapter;
	/**
	 * Starts true and is reset from the first item of each camera result; it decides grid tap
	 * behaviour, the uploaded fileType and which file parameters are sent.
	 */
	private boolean isPhoto = true;
	private TextView tv_type;
	private TextView tv_date;
	private TextView tv_addr;
	private TextView tv_area;
	private TextView tv_guard;
	private EditText et_addr;
	private EditText et_car_number;
	private EditText et_content;
	private TextView tv_help;
	private TextView tv_car_type;
	private EditText et_car_direction;
	private EditText et_car_color;
	private TimePickerView pvTime;
	/**
	 * Paths in this list are deleted from disk after a successful upload.
	 */
	private ArrayList<String> video_list_path;
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	/**
	 * Rebuilt from every location fix and handed to FactLocationActivity when the address is
	 * tapped; it is null until the first fix arrives.
	 */
	private FactLocObj factLocObj;
	private ArrayList<BrokeObj> mList;
	/**
	 * When true, rl_view1 with the tappable tv_addr is shown; otherwise rl_view2 with the editable
	 * et_addr is shown. Location fixes, validation and upload all read the matching view.
	 */
	private boolean mIsShowMap = false;

	public FactSubmitActivity() {
		super(R.layout.act_fact_submit);
	}

	@Override
	protected void getData() {
		video_list_path = new ArrayList<String>();
		mList = new ArrayList<BrokeObj>();
		// The map-style layout is enabled only when the CPU name reported by CommUtils begins with
		// "ARM".
		if(CommUtils.getCpuName().startsWith("ARM")){
			mIsShowMap = true;
		}
	}

	@Override
	protected void findView() {
		RightWordTitle title = new RightWordTitle(this);
		title.setTitle("线索举报");
		// Checks run in order, and the first empty field shows its toast and aborts. The address
		// passes if either tv_addr or et_addr has text, and area and guard are checked without
		// trimming.
		title.setRightText("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(tv_type.getText().toString().trim())) {
					showToast("请填写正确的线索类型");
					return;
				}
				if(TextUtils.isEmpty(tv_addr.getText().toString().trim())&&TextUtils.isEmpty(et_addr.getText().toString().trim())){
					showToast("请填写正确的违法地点");
					return;
				}
				if (TextUtils.isEmpty(et_car_number.getText().toString().trim())) {
					showToast("请填写正确的车牌号");
					return;
				}
				if(TextUtils.isEmpty(tv_car_type.getText().toString().trim())){
					showToast("请填写正确的违法车辆类型");
					return;
				}
				if(TextUtils.isEmpty(et_car_color.getText().toString().trim())){
					showToast("请填写正确的车辆颜色");
					return;
				}
				if(TextUtils.isEmpty(tv_area.getText().toString())||TextUtils.isEmpty(tv_guard.getText().toString())){
					showToast("请填写正确的管辖单位");
					return;
				}
				if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
					showToast("请填写正确的举报内容");
					return;
				}
				// Every check passed; two confirmation dialogs still stand between here and
				// upload().
				showRealDialog();

			}
		});
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setOnClickListener(this);
		tv_date = (TextView) findViewById(R.id.tv_date);
		// The date defaults to now, and the time picker can replace it; this text is sent as
		// happenDate.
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
		// The adapter holds the same mList instance, so the list is only changed in place and then
		// notifyDataSetChanged is called.
		adapter = new FactAdapter(this, mList, isPhoto);
		gv_fact.setAdapter(adapter);
		gv_fact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any tap on the grid requires a logged-in user; otherwise the login screen opens.
				if (getUserData() == null) {
					showToast("您尚未登录，请先登录");
					startActivity(LoginActivity.class);
				} else {
					if (isPhoto) {
						// In photo mode the cell at index mList.size() is the trailing add cell,
						// capped at 10 items. For example, with 3 photos a tap at position 3 opens
						// the camera, while positions 0 to 2 open the preview with the whole list.
						if (position == mList.size() && mList.size() < 10) {
							startActivityForResult(FactCameraActivity.class,
									null, TAKE_FACT);
						} else {
							startActivityForResult(
									CameraPicPreviewActivity.class, mList,
									PREVIEW_PIC);
						}
					} else {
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
				// Only taps on the item's delete icon remove it from the shared list.
				if (v.getId() == R.id.iv_delete) {
					mList.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void refreshView() {
		// Exactly one of the two address layouts is visible, matching mIsShowMap.
		if(mIsShowMap){
			findViewById(R.id.rl_view1).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_view2).setVisibility(View.GONE);
		}else{
			findViewById(R.id.rl_view1).setVisibility(View.GONE);
			findViewById(R.id.rl_view2).setVisibility(View.VISIBLE);
		}
		// Starts location updates, whose callback writes into the address, area and guard views,
		// and then builds the date picker.
		baiduMap();
		initPv();
	}

	private void initPv() {
		// The picker opens at the current time, does not wrap around, and can be dismissed; a
		// chosen date is formatted into tv_date.
		pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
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

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The preview result replaces the whole list, so deletions made there carry over; a null
		// or empty result leaves the list empty.
		if (requestCode == PREVIEW_PIC && resultCode == RESULT_OK) {
			ArrayList<BrokeObj> list = (ArrayList<BrokeObj>) data
					.getSerializableExtra("data");
			mList.clear();
			if (list != null && !list.isEmpty()) {
				mList.addAll(list);
			}
			adapter.notifyDataSetChanged();

		} else if (requestCode == TAKE_FACT && resultCode == RESULT_OK) {
			// A camera result is appended, and the photo/video mode is taken from its first item
			// and pushed to the adapter.
			ArrayList<BrokeObj> list = (ArrayList<BrokeObj>) data
					.getSerializableExtra("data");
			if (list != null && !list.isEmpty()) {
				mList.addAll(list);
				isPhoto = list.get(0).isPhoto();
				adapter.setIsPhoto(isPhoto);
			}
			adapter.notifyDataSetChanged();
		} else if (requestCode == REQ_LOC && resultCode == RESULT_OK) {
			// The location screen returns a plain address string, which is written into tv_addr.
			String locStr = data.getStringExtra("data");
			tv_addr.setText(locStr);
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Only the upload response is handled: recorded video files are deleted, a toast is shown,
		// and the screen closes.
		if (res.getInfCode() == InterfaceFinals.FACT_UPLOAD) {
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

	private void showRealDialog() {
		// First confirmation; the negative button just closes the dialog, so nothing is sent.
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
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Custom_Dialog);
		builder.setTitle("能否承担法律责任？");
		// Second confirmation; only the positive answer here reaches upload().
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

	private void upload() {
		// The response is typed as plain Object, and completion arrives in onSuccess tagged with
		// FACT_UPLOAD.
		Type t = new TypeToken<Object>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				InterfaceFinals.FACT_UPLOAD);
		HashMap<String, String> params = new HashMap<String, String>();
		// This reads the user id from getUserData(), so upload expects a logged-in user.
		params.put("userId", getUserData().getUserid());
		// fileType is "1" for photos and "2" for video.
		params.put("fileType", isPhoto ? "1" : "2");
		params.put("type", tv_type.getText().toString());
		params.put("happenDate", tv_date.getText().toString());
		// The place is read from whichever address view mIsShowMap made visible.
		if(mIsShowMap){
			params.put("place", tv_addr.getText().toString());
		}else{
			params.put("place", et_addr.getText().toString());
		}
		params.put("carTemp", et_car_number.getText().toString());
		params.put("content", et_content.getText().toString());
		params.put("manageArea", tv_area.getText().toString());
		params.put("manageOffice", tv_guard.getText().toString());
		params.put("carDirection", et_car_direction.getText().toString());
		params.put("carType", tv_car_type.getText().toString());
		params.put("carColor", et_car_color.getText().toString());
		HashMap<String, String> fileParams = new HashMap<String, String>();
		if (mList != null && mList.size() > 0) {
			// Photo keys keep the list index and skip empty paths; for example, paths at indices 0
			// and 2 with an empty one at 1 give photofile0 and photofile2.
			if (isPhoto) {
				for (int i = 0; i < mList.size(); i++) {
					if (!TextUtils.isEmpty(mList.get(i).getPhotopath())) {
						fileParams.put("photofile" + i, mList.get(i)
								.getPhotopath());
					}
				}
			} else {
				// In video mode only the first item's video path is sent.
				fileParams.put("vediofile", mList.get(0).getVideoPath());
			}
		}
		// Text fields and file paths are passed to the task as two separate maps.
		task.execute(params, fileParams);
	}

	@Override
	public void onClick(View v) {
		// Both arrays are loaded on every click and used by the area and guard cases; entries are
		// matched by index.
		final String[] areas = getResources().getStringArray(R.array.fact_area);
		final String[] guards = getResources().getStringArray(
				R.array.fact_guard);
		switch (v.getId()) {
		case R.id.tv_type:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final String[] arr = getResources().getStringArray(
					R.array.fact_type_thread);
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

		case R.id.tv_car_type:
			final String[] carTypes = getResources().getStringArray(
					R.array.fact_car_type);
			AlertDialog.Builder sexBuilder = new AlertDialog.Builder(this);
			sexBuilder.setItems(carTypes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					tv_car_type.setText(carTypes[which]);
				}
			});
			Dialog sexDialog = sexBuilder.create();
			sexDialog.setCanceledOnTouchOutside(true);
			sexDialog.setCancelable(true);
			sexDialog.show();
			break;

		case R.id.tv_area:
			AlertDialog.Builder areaBuilder = new AlertDialog.Builder(this);
			// Picking an area also sets the guard at the same index, so fact_area and fact_guard
			// must stay aligned.
			areaBuilder.setItems(areas, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					tv_area.setText(areas[which]);
					tv_guard.setText(guards[which]);
				}
			});
			Dialog areaDialog = areaBuilder.create();
			areaDialog.setCanceledOnTouchOutside(true);
			areaDialog.setCancelable(true);
			areaDialog.show();
			break;

		case R.id.tv_guard:
			// With an area chosen, the guard picker is narrowed to that area's unit or units.
			if (!TextUtils.isEmpty(tv_area.getText().toString())) {
				String area = tv_area.getText().toString();
				int index = 0;
				// Only the first 8 areas are compared, and no match leaves index at 0.
				for (int i = 0; i < 8; i++) {
					if (area.equals(areas[i])) {
						index = i;
					}
				}
				// Index 7 offers guards 7, 8 and 9, while any other index offers one. For example,
				// an area equal to areas[2] offers only guards[2]; this needs fact_guard to hold
				// at least 10 entries.
				if (index != 7) {
					String[] singleGuard = { guards[index] };
					showGuard(singleGuard);
				} else {
					String[] policeGuards = { guards[7], guards[8], guards[9] };
					showGuard(policeGuards);
				}
			} else {
				// With no area set, every guard is offered.
				showGuard(guards);
			}
			break;

		case R.id.tv_help:
			Class<FactHelpActivity> c = FactHelpActivity.class;
			// The help page is loaded from the HostConfig.OLD_TRAFFIC_REPORT host under
			// /clue.html.
			FactHelpObj helpObj = new FactHelpObj("线索举报须知",
					HostConfig.OLD_TRAFFIC_REPORT + "/clue.html", false, 1);
			startActivity(c, helpObj);
			break;

		default:
			break;
		}
	}

	private void showGuard(final String[] guards) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(guards, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				tv_guard.setText(guards[which]);
			}
		});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	private void baiduMap() {
		// Requests high-accuracy fixes in bd09ll coordinates with address and device direction,
		// and delivers them to MyLocationListener.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each non-null fix overwrites the address view, the stored coordinates and, when a
			// district is present, the area and guard.
			if (location != null) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				if(mIsShowMap){
					tv_addr.setText(location.getAddrStr());
				}else{
					et_addr.setText(location.getAddrStr());
				}
				factLocObj = new FactLocObj(latitude, longitude);
				final String[] areas = getResources().getStringArray(
						R.array.fact_area);
				final String[] guards = getResources().getStringArray(
						R.array.fact_guard);
				String district = location.getDistrict();
				String area = "";
				String guard = "";
				// The district is compared to the first 8 areas. With no match, area and guard
				// fall back to index 7, and an empty district leaves both views untouched.
				if (!TextUtils.isEmpty(district)) {
					for (int i = 0; i < 8; i++) {
						if (district.equals(areas[i])) {
							area = areas[i];
							guard = guards[i];
						}
					}
					if (TextUtils.isEmpty(area)) {
						area = areas[7];
					}
					if (TextUtils.isEmpty(guard)) {
						guard = guards[7];
					}
					tv_area.setText(area);
					tv_guard.setText(guard);
				}
			}
		}
	}

}
