/*
 * Shows the customer service number and, after a confirm dialog, opens the dialer with it.
 */
package com.welriza.paiker.ui.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.welriza.paiker.BaseActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.util.DialogUtil;
import com.welriza.paiker.widget.RightWordTitle;

/**
 * 联系我们：客服电话，点击后确认拨打。
 */
public class ContactActivity extends BaseActivity {

	/**
	 * Used both as the displayed text and, with a tel: prefix, as the dial URI.
	 */
	private static final String PHONE = "400-555-0100";

	private TextView tv_call;

	public ContactActivity() {
		super(R.layout.act_contact_old);
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		new RightWordTitle(this).setTitle("联系我们");
		tv_call = (TextView) findViewById(R.id.tv_call);
		tv_call.setText(PHONE);
		tv_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.getAlertDialog(ContactActivity.this, "提示", "是否拨打客服电话" + PHONE, "拨打", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// ACTION_DIAL only fills the number into the dialer and the user
								// still presses call, so no call permission is needed.
								startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PHONE)));
							}
						}).show();
			}
		});
	}

	@Override
	protected void refreshView() {
	}
}
