/*
 * Shows a user's profile for the id passed under EXTRA_KEY_USER_ID. The profile is fetched once
 * from the account API, and a successful reply fills the avatar, nickname and counts before the
 * two-page ViewPager is built. Page 0 is a YongHuFactFragment and page 1 a
 * YongHuAttentBaoLiaoFragment, and each receives the same id as its "otherid" argument. The
 * RadioGroup tabs and the pager keep each other in step through onCheckedChangeListener and the
 * adapter's onPageSelected, and the follow button only toggles its own label locally.
 */
package com.pritatra.paiker.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.account.UserResponse;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.BaseFragment;
import com.pritatra.paiker.ui.mine.adapter.YongHuAttentBaoLiaoFragment;
import com.pritatra.paiker.ui.mine.adapter.YongHuFactFragment;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout and the view fields are declared through xUtils annotations, and this layout is
 * shared with UserFansInfoActivity.
 */
@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {
    public static final String EXTRA_KEY_USER_ID = "user_id";

    @ViewInject(R.id.CircleAvatarView_User)
    private CircleAvatarView mAvatarUser;

    @ViewInject(R.id.TextView_Nickname)
    private TextView mTvNickname;

    @ViewInject(R.id.TextView_Fact_Count)
    private TextView mTvFactCount;

    @ViewInject(R.id.TextView_Attent_Count)
    private TextView mTvAttentCount;

    @ViewInject(R.id.TextView_Fans_Count)
    private TextView mTvFansCount;

    @ViewInject(R.id.TextView_Attent)
    private TextView mTvAttent;

    @ViewInject(R.id.RadioGroup_User_Tab)
    private RadioGroup mRgTab;

    @ViewInject(R.id.ViewPager_User_Info)
    private ViewPager mViewPager;

    /**
     * For the avatar, the default avatar image is shown for a missing URL, for a failed load and
     * while loading, with memory and disk caching.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_default_avatar)
            .showImageOnFail(R.drawable.ic_default_avatar)
            .showImageOnLoading(R.drawable.ic_default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry the id under EXTRA_KEY_USER_ID; if it is absent or
        // empty, getUserInfo makes no request.
        mUserId = getIntent().getStringExtra(EXTRA_KEY_USER_ID);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY_USER_ID, mUserId);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getUserInfo();
    }

    private void getUserInfo() {
        // With an empty id nothing is fetched, so the header stays blank and the pager never gets
        // an adapter.
        if (!StringUtil.isEmpty(mUserId)) {
            AccountApi.getUserInfo(mUserId, new OnResponseListener<UserResponse>() {
                @Override
                public void onSuccess(UserResponse response) {
                    if (response.isSuccessfull()) {
                        displayUserInfo(response.getData());

                    } else {
                        ToastUtil.showToast(UserInfoActivity.this, response.getMsg());
                    }
                    // Logs the id after every reply that reaches onSuccess, whether or not the
                    // server reported success.
                    Log.v("__","传过来的ID"+mUserId);

                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                    // Network failures show a fixed error string resource instead of the
                    // errorMessage passed in.
                    ToastUtil.showToast(UserInfoActivity.this, R.string.network_err_info);
                }
            });
        }
    }

    private void displayUserInfo(UserInfo userInfo) {
        ImageLoader.getInstance().displayImage(userInfo.getHeader_image(), mAvatarUser, mOptions);
        mTvNickname.setText(userInfo.getNickname());
        mTvFactCount.setText(userInfo.getPaikenum());
        mTvAttentCount.setText(userInfo.getAttentionnum());
        mTvFansCount.setText(userInfo.getFansnum());
        // The adapter, and so both pages, is built only after a successful reply. By then mUserId
        // is set for the arguments that getItem passes to each page.
        initAdapter();
    }

    private void initAdapter() {
        UserInfoAdapter adapter = new UserInfoAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // The adapter also listens for page changes, so swiping updates the checked tab.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(adapter);
    }

    @Event(value = R.id.RadioGroup_User_Tab, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChangeListener(RadioGroup group, int checkedId) {
        if (checkedId == R.id.RadioButton_Fact) {  //拍壳
            mViewPager.setCurrentItem(0, true);
        } else if (checkedId == R.id.RadioButton_Attent) {  //关注
            mViewPager.setCurrentItem(1, true);
        }
    }

    @Event(R.id.TextView_Attent)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_Attent:
                // The label text is the toggle state. "关注" (follow) turns into "已关注" (followed)
                // and sets the view selected, and any other text turns back.
                if ("关注".equals(mTvAttent.getText().toString())) {
                    mTvAttent.setText("已关注");
                    mTvAttent.setSelected(true);
                } else {
                    mTvAttent.setText("关注");
                    mTvAttent.setSelected(false);
                }
                break;
        }
    }

    class UserInfoAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public UserInfoAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Typed as BaseFragment so that either page fragment can be returned. Positions other
            // than 0 and 1 would return null, but getCount limits the pager to those two.
            BaseFragment fragment = null;

            if (position == 0) {    //拍壳
              YongHuFactFragment yongHuFactFragment =  YongHuFactFragment.newInstance();
                fragment=yongHuFactFragment;
                Bundle bundle=new Bundle();
                bundle.putString("otherid",mUserId);
                // Passing the id as arguments lets the fragment read it again after the system
                // recreates it, because arguments are kept with the fragment's saved state.
                yongHuFactFragment.setArguments(bundle);

            } else if (position == 1) { //关注

                YongHuAttentBaoLiaoFragment yongHuAttentFragment = YongHuAttentBaoLiaoFragment.newInstance();
                Bundle bundle=new Bundle();
                // Uses the same "otherid" key as page 0, so both pages are built for the same
                // user.
                bundle.putString("otherid",mUserId);
                yongHuAttentFragment.setArguments(bundle);
                fragment=yongHuAttentFragment;

            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Calling check fires onCheckedChangeListener, which then requests the page that is
            // already current.
            if (position == 0) {
                mRgTab.check(R.id.RadioButton_Fact);
            } else if (position == 1) {
                mRgTab.check(R.id.RadioButton_Attent);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
