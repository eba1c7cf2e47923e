/*
 * Shake-to-win screen: a SensorUtil shake callback sends a "wave" request, and the server's answer
 * is shown by switching among three panels. showDatas(1) shows the ready panel ll_one, 2 shows the
 * prize panel rl_two, and 3 shows the message panel ll_three. The sensor is created in refreshView
 * and started and reset in onResume, so onResume relies on refreshView having run first; onStop
 * stops it. reset is called again after a failed request and when either result button returns to
 * the ready panel. The activity description is fetched once through getWaveInfo.
 */
package com.welriza.paiker.ui.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.ShakeInfoObj;
import com.welriza.paiker.obj.ShakeObj;
import com.welriza.paiker.util.SensorUtil;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 摇一摇
 * 
 */
public class ShakeActivity extends BaseInteractActivity {

	private TextView tv_convert;
	private TextView tv_sure;
	// 第一个.
	private LinearLayout ll_one;
	private RelativeLayout rl_two;
	// 第三个
	private LinearLayout ll_three;

	private TextView tv_idea;
	private TextView tv_info;
	private TextView tv_tops;

	private SensorUtil mSensor;

	public ShakeActivity() {
		super(R.layout.act_shake);
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both result buttons do the same thing: show the ready panel again and reset the
				// sensor.
				showDatas(1);
				mSensor.reset();
			}
		});
		tv_convert = (TextView) findViewById(R.id.tv_convert);
		tv_convert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatas(1);
				mSensor.reset();
			}
		});

		tv_idea = (TextView) findViewById(R.id.tv_idea);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_tops = (TextView) findViewById(R.id.tv_tops);

		ll_one = (LinearLayout) findViewById(R.id.ll_one);
		ll_three = (LinearLayout) findViewById(R.id.ll_three);
		rl_two = (RelativeLayout) findViewById(R.id.rl_two);

	}

	@Override
	protected void refreshView() {
		new RightWordTitle(this).setTitle("摇一摇");

		mSensor = new SensorUtil(this);
		mSensor.setOnShakeCallback(new SensorUtil.OnShakeCallback() {

			@Override
			public void onShake() {
				// On each detected shake, setIgnoreSensor(false) is called and then the draw
				// request is sent.
				mSensor.setIgnoreSensor(false);
				wave();
			}
		});

		getWaveInfo();
		showDatas(1);
	}

	public void showDatas(int number) {
		// All three panels are hidden first, so at most one ends up visible; a number other than 1
		// to 3 leaves all of them hidden.
		ll_one.setVisibility(View.GONE);
		rl_two.setVisibility(View.GONE);
		ll_three.setVisibility(View.GONE);
		switch (number) {
		case 1:
			ll_one.setVisibility(View.VISIBLE);
			break;

		case 2:
			rl_two.setVisibility(View.VISIBLE);
			break;
		case 3:
			ll_three.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case WAVA:
			ShakeObj result = (ShakeObj) res.getResult();
			if (result == null) {
				showToast(res.getError_msg());
			} else {
				String resNum = result.getResult();
				// "1" shows the prize panel with the award name. "2" to "5" show the message panel
				// with the matching text. Any other value leaves the panels unchanged.
				if ("1".equals(resNum)) {
					tv_tops.setText("恭喜您，获得了" + result.getAwardname() + "！");
					showDatas(2);
				} else if ("2".equals(resNum)) {
					showDatas(3);
					tv_idea.setText("对不起，这次您没有中奖。");
				} else if ("3".equals(resNum)) {
					showDatas(3);
					tv_idea.setText("对不起，还没到活动时间哟！");
				} else if ("4".equals(resNum)) {
					showDatas(3);
					tv_idea.setText("对不起，今天的次数已经用完了。");
				} else if ("5".equals(resNum)) {
					showDatas(3);
					tv_idea.setText("对不起，您今天已经中过奖了。");
				}
			}
			break;
		case GET_WAWE_INFO:
			ShakeInfoObj resultInfo = (ShakeInfoObj) res.getResult();
			// A null description result shows the server's error message instead.
			if (resultInfo == null) {
				showToast(res.getError_msg());
			} else {
				tv_info.setText(resultInfo.getDescr());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 活动描述
	 */
	public void getWaveInfo() {
		Type t = new TypeToken<ShakeInfoObj>() {
		}.getType();
		BaseAsyncTask<ShakeInfoObj> mTask = new BaseAsyncTask<ShakeInfoObj>(this, t, InterfaceFinals.GET_WAWE_INFO);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("beanName", "paikewavehttpservice");
		map.put("methodName", "getWaveInfo");
		map.put("userid", getUserData().getUserid());
		mTask.execute(map);
	}

	/**
	 * 摇一摇
	 */
	public void wave() {
		Type t = new TypeToken<ShakeObj>() {
		}.getType();
		// The response is parsed with the ShakeObj type t, which is what onSuccess casts the
		// result to.
		BaseAsyncTask<ArrayList<ShakeObj>> mTask = new BaseAsyncTask<ArrayList<ShakeObj>>(this, t, InterfaceFinals.WAVA);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("beanName", "paikewavehttpservice");
		map.put("methodName", "wave");
		map.put("userid", getUserData().getUserid());
		mTask.execute(map);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensor.start();
		// The sensor is reset right after starting, so each return to the screen begins from a
		// cleared state.
		mSensor.reset();

	}

	@Override
	public void onStop() {
		super.onStop();
		mSensor.stop();
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		// After the base failure handling, the sensor is reset, as the result buttons do.
		mSensor.reset();
	}

}
