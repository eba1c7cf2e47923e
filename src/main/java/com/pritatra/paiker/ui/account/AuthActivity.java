/*
 * Screen that forwards to the camera step and closes itself once that step reports success. The
 * layout comes from @ContentView during super.onCreate, so initViews can find the toolbar only
 * after that call.
 */
package com.pritatra.paiker.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 身份认证第二步：说明要拍摄的照片，然后打开 AuthCameraActivity 拍摄本人头像，
 * 再由 AuthPicActivity 拍摄身份证并提交。拍摄流程返回成功后本页关闭。
 */
@ContentView(R.layout.activity_auth)
public class AuthActivity extends BaseActivity {
	/**
	 * Request code that onActivityResult matches to pick out the camera step's result.
	 */
	private static final int REQ_CODE_CAMERA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Event({ R.id.Button_Next })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.Button_Next:
			startActivityForResult(new Intent(this, AuthCameraActivity.class), REQ_CODE_CAMERA);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or any other result code leaves this screen open.
		if (requestCode == REQ_CODE_CAMERA && resultCode == RESULT_OK) {
			finish();
		}
	}
}
