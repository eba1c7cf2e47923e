/*
 * Lets the signed-in user edit their nickname, real name, sex, province and city, and head image,
 * then sends the changes to the server. getData takes the province and city ids from the stored
 * user, builds rounded head-image options and requests fresh user info, while refreshView fills
 * the fields from the stored user. Province and city are chosen in two chained dialogs from a list
 * fetched by chooseCity. Sex is chosen from a three-item dialog and turned into a code when
 * saving. Back and the title's left button ask about saving only when isShowSave finds a
 * difference, and a successful edit stores the returned user, sets RESULT_OK and finishes.
 */
package com.welriza.paiker.ui.mine;

import com.pritatra.paiker.global.HostConfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriza.paiker.BaseTakeActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.CityObj;
import com.welriza.paiker.obj.NewNumObj;
import com.welriza.paiker.obj.ProvienceObj;
import com.welriza.paiker.obj.UserObj;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class EditInfoActivity extends BaseTakeActivity implements
		View.OnClickListener {

	private EditText et_nick, et_name;
	private TextView tv_name, tv_sex, tv_modify, tv_provience, tv_account,
			tv_address, tv_save;
	private ImageView iv_head;
	/**
	 * The ids picked in the area dialogs are sent on save. area builds up the province name and
	 * then the city name for display.
	 */
	private String provienceId = "", cityId = "", area = "";
	private ArrayList<ProvienceObj> proviences;
	private DisplayImageOptions op;

	public EditInfoActivity() {
		super(R.layout.act_edit_info);
	}

	@Override
	protected void getData() {
		// Because editing starts from the stored ids, saving without opening the area dialogs
		// sends the user's current province and city.
		UserObj user = getUserData();
		provienceId = user.getProvinceid();
		cityId = user.getCityid();
		// The loading, empty-URI and failure states all fall back to the default head drawable.
		op = new DisplayImageOptions.Builder() // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.showImageOnLoading(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
				.displayer(new RoundedBitmapDisplayer(1000))// 是否设置为圆角
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		UserInfo();
	}

	@Override
	protected void findView() {
		RightWordTitle title = new RightWordTitle(this);
		title.setTitle("编辑资料");
		title.setOnLeftListener(this);
		et_nick = (EditText) findViewById(R.id.et_nick);
		et_name = (EditText) findViewById(R.id.et_name);

		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);

		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_sex.setOnClickListener(this);
		tv_modify = (TextView) findViewById(R.id.tv_modify);
		tv_modify.setOnClickListener(this);

		tv_provience = (TextView) findViewById(R.id.tv_provience);
		tv_provience.setOnClickListener(this);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_account.setOnClickListener(this);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setOnClickListener(this);

		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
		UserObj user = getUserData();
		if (user != null) {
			tv_name.setText(user.getNickname());
			et_nick.setText(user.getNickname());
			// The selection is placed at the end of the text, so the cursor follows the prefilled
			// nickname.
			et_nick.setSelection(user.getNickname().length());
			et_name.setText(user.getUserrealname());
			et_name.setSelection(user.getUserrealname().length());
			tv_provience.setText(user.getProvincename() + " " + user.getCityname());
			// Stored codes "0" and "1" map to their two labels. Any other code, including the "2"
			// that getSexByName produces, shows the third label.
			if ("0".equals(user.getUsersex()))
				tv_sex.setText("女");
			else if ("1".equals(user.getUsersex()))
				tv_sex.setText("男");
			else
				tv_sex.setText("保密");
			// The image URL is built from HostConfig.OLD_API, a "/paike" segment and the stored
			// headimg path.
			ImageLoader.getInstance().displayImage(HostConfig.OLD_API + "/paike" + user.getHeadimg(), iv_head, op);
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		// For EDIT_USER the returned user replaces the stored one, with its auto flag copied from
		// the previous stored user. For CHOOSE_CITY the fetched provinces are cached and the
		// province dialog opens.
		if (res.getInfCode() == InterfaceFinals.EDIT_USER) {
			showToast(res.getError_msg());
			UserObj user = (UserObj) res.getResult();
			user.setAuto(getUserData().isAuto());
			setUserData(user);
			setResult(RESULT_OK);
			finish();
		} else if(res.getInfCode() == InterfaceFinals.CHOOSE_CITY) {
			proviences = (ArrayList<ProvienceObj>) res.getResult();
			showProvienceDialog();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address:
			startActivity(AddressListActivity.class);
			break;
		case R.id.iv_head:
			showPictureDialog();
			break;
		case R.id.tv_provience:
			// The area list is fetched only while none is cached. Once onSuccess stores it, later
			// taps open the dialog directly.
			if (proviences == null || proviences.isEmpty()) {
				chooseCity();
			} else {
				showProvienceDialog();
			}
			break;
		case R.id.tv_sex:
			showSexDialog();
			break;
		case R.id.tv_account:
			startActivity(AccountSetActivity.class);
			break;
		case R.id.tv_modify:
			startActivity(ModifyActivity.class);
			break;
		case R.id.tv_save:
			EditUserInfo();
			break;
		case R.id.iv_left:
			showSaveDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		showSaveDialog();
	}

	@Override
	protected void showPic() {
		ImageLoader.getInstance().displayImage("file://" + picName, iv_head, op);
	}

	private void showProvienceDialog() {
		if (proviences == null || proviences.isEmpty())
			return;
		// The labels follow the list order, so the tapped index also picks the matching province
		// object and its city list.
		final String pro[] = new String[proviences.size()];
		for (int i = 0; i < proviences.size(); i++) {
			pro[i] = proviences.get(i).getAreaname();
		}
		new AlertDialog.Builder(this).setTitle("选择地区")
				.setItems(pro, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// area is reset to the province name here, so the city picked next is
						// appended to this choice and not to an earlier one.
						area = pro[which];
						provienceId = proviences.get(which).getAreaid();
						showCityDialog(proviences.get(which).getCitylist());
					}
				}).create().show();
	}

	private void showCityDialog(final ArrayList<CityObj> cities) {
		// A province with no cities keeps an empty city id and shows only its name.
		if (cities == null || cities.isEmpty()) {
			tv_provience.setText(area);
			cityId = "";
			return;
		}
		final String pro[] = new String[cities.size()];
		for (int i = 0; i < cities.size(); i++) {
			pro[i] = cities.get(i).getAreaname();
		}
		new AlertDialog.Builder(this).setTitle("选择地区")
				.setItems(pro, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// For example, picking province A and then city B shows "A B" and keeps
						// B's id as cityId.
						area = area + " " + pro[which];
						cityId = cities.get(which).getAreaid();
						tv_provience.setText(area);
					}
				}).create().show();
	}


	private void showSexDialog() {
		final String item[] = { "男", "女","保密" };
		new AlertDialog.Builder(this).setTitle("选择性别")
				.setItems(item, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the label changes here. The code sent to the server is derived from
						// this text by getSexByName when saving.
						tv_sex.setText(item[which]);
					}
				}).create().show();
	}
	
	private void showSaveDialog() {
		// With no changes the activity closes at once. Otherwise the dialog offers to save, which
		// finishes only in onSuccess, or to discard the edits and finish.
		if(!isShowSave()) {
			finish();
			return;
		}
		new AlertDialog.Builder(this).setTitle("提示" )
		.setMessage("你的资料修改后尚未保存，是否保存？")
		.setPositiveButton("保存资料", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				EditUserInfo();
			}
		}).setNegativeButton("放弃编辑", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).create().show();
	}
	
	/**
	 * Reports a change when the nickname, real name, sex code, province id or city id differs from
	 * the stored user, or when a picture path is set.
	 */
	private boolean isShowSave() {
		UserObj user = getUserData();
		if(!user.getNickname().equals(et_nick.getText().toString())) {
			return true;
		} else if(!user.getUserrealname().equals(et_name.getText().toString())) {
			return true;
		} else if(!user.getUsersex().equals(getSexByName(tv_sex.getText().toString()))) {
			return true;
		} else if(!TextUtils.isEmpty(picName)) {
			return true;
		} else if(!user.getProvinceid().equals(provienceId)) {
			return true;
		} else if(!user.getCityid().equals(cityId)) {
			return true;
		} 
		return false;
	}
	
	private String getSexByName(String sex) {
		// Maps the label "女" to "0", "男" to "1" and any other text to "2". This is the reverse of
		// refreshView's mapping for codes 0 and 1.
		return "女".equals(sex) ? "0" : ("男".equals(sex) ? "1" : "2");
	}
	
	private void chooseCity() {
		// The TypeToken carries the generic list type so the response can be parsed as a list of
		// ProvienceObj. The result arrives in onSuccess under CHOOSE_CITY.
		Type t = new TypeToken<ArrayList<ProvienceObj>>() {
		}.getType();
		BaseAsyncTask<ArrayList<ProvienceObj>> task = new BaseAsyncTask<ArrayList<ProvienceObj>>(
				this, t, InterfaceFinals.CHOOSE_CITY);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "appareahttpservice");
		params.put("methodName", "getAreaPCList");
		task.execute(params);
	}
	
	/** 获取用户最新信息 **/
	private void UserInfo() {
		BaseAsyncTask<NewNumObj> task = new BaseAsyncTask<NewNumObj>(
				this, NewNumObj.class, InterfaceFinals.USER_INFO);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "appuserinfohttpservice");
		params.put("methodName", "getNewUserInfo");
		params.put("userid", getUserData().getUserid());
		task.execute(params);
	}

	/** 修改用户信息 **/
	private void EditUserInfo() {
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(
				this, UserObj.class, InterfaceFinals.EDIT_USER);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "appuserinfohttpservice");
		params.put("methodName", "editUserInfo");
		params.put("userid", getUserData().getUserid());
		params.put("nickname", et_nick.getText().toString());
		params.put("userrealname", et_name.getText().toString());
		params.put("provinceid", provienceId);
		params.put("cityid", cityId);
		params.put("usersex",
				getSexByName(tv_sex.getText().toString()));
		// The head image goes in a separate file map under the key img, holding the picName path.
		// It is sent even when picName is empty.
		HashMap<String, String> file = new HashMap<String, String>();
		file.put("img", picName);
		task.execute(params, file);
	}

}
