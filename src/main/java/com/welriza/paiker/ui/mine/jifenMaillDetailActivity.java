/*
 * Shows one points-mall item passed as the intent extra "data" and lets the user exchange points
 * for it. refreshView fills the views from mData, and the exchange button asks for confirmation.
 * exchange() then sends the item's goodsid, and a successful reply closes the screen.
 */
package com.welriza.paiker.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritatra.paiker.global.HostConfig;
import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.JifenMallObj;
import com.welriza.paiker.util.StrParseUtil;
import com.welriza.paiker.widget.RightWordTitle;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 积分商品详情：图片、名称、所需积分、剩余数量、截止时间和说明，可兑换。
 */
public class jifenMaillDetailActivity extends BaseInteractActivity {

	private JifenMallObj mData;
	private ImageView iv_pic;
	private TextView tv_name, tv_jifen_need, tv_num, tv_time, tv_desc, tv_exchange;

	public jifenMaillDetailActivity() {
		super(R.layout.act_jifen_detail_old);
	}

	@Override
	protected void getData() {
		mData = (JifenMallObj) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void findView() {
		new RightWordTitle(this).setTitle("商品详情");
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_jifen_need = (TextView) findViewById(R.id.tv_jifen_need);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_exchange = (TextView) findViewById(R.id.tv_exchange);
		tv_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm text runs integral through StrParseUtil.parseInt, while
				// tv_jifen_need shows the raw string.
				new AlertDialog.Builder(jifenMaillDetailActivity.this).setTitle("提示")
						.setMessage("确认使用" + StrParseUtil.parseInt(mData.getIntegral()) + "积分兑换"
								+ mData.getGoodsname() + "吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								exchange();
							}
						}).setNegativeButton("取消", null).create().show();
			}
		});
	}

	@Override
	protected void refreshView() {
		// With no item the button is disabled, so exchange(), which reads mData, cannot be reached
		// through it.
		if (mData == null) {
			showToast("商品不存在");
			tv_exchange.setEnabled(false);
			return;
		}
		// One placeholder covers loading, an empty address and failure; images are cached in
		// memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.default_1080_600).showImageForEmptyUri(R.drawable.default_1080_600)
				.showImageOnFail(R.drawable.default_1080_600).build();
		// The image address is HostConfig.OLD_MEDIA, then "/paike", then the item's picture path.
		ImageLoader.getInstance().displayImage(HostConfig.OLD_MEDIA + "/paike" + mData.getBpicurl(), iv_pic, options);
		tv_name.setText(mData.getGoodsname());
		tv_jifen_need.setText(mData.getIntegral());
		// Shown as remaining/total, for example 3/10 when 3 of 10 are left.
		tv_num.setText(mData.getSynum() + "/" + mData.getTotalnum());
		tv_time.setText(mData.getEnddate());
		tv_desc.setText(mData.getDescr());
	}

	private void exchange() {
		Type t = new TypeToken<Object>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.MALL_EXCHANGE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "paikegoodshttpservice");
		params.put("methodName", "exchangeGoods");
		params.put("userid", getUserData().getUserid());
		// Only the user id and goodsid are sent; the point cost is not part of the request.
		params.put("goodsid", mData.getGoodsid());
		task.execute(params);
	}

	@Override
	public void onSuccess(BaseModel res) {
		if (res.getInfCode() == InterfaceFinals.MALL_EXCHANGE) {
			showToast("兑换成功");
			// Closes after the toast without setting a result code.
			finish();
		}
	}
}
