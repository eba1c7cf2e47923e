/*
 * Shows a three-page swipeable welcome introduction and then moves to the login screen. onCreate
 * calls initViews, which builds three WelcomeFragment pages, gives each one a layout resource and
 * page index through its arguments Bundle, and hands the list to a FragmentPagerAdapter set on the
 * ViewPager. Only the page with index 2 wires its enter image: a tap, or a leftward drag on it
 * with little vertical drift, opens login flagged as coming from launch and finishes this
 * activity.
 */
package com.pritatra.paiker.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritatra.paiker.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * app欢迎引导页
 */
@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {
    @ViewInject(R.id.ViewPager_Welcome)
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, since initViews uses the injected mViewPager.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        List<Fragment> fragmentList = new ArrayList<>();
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        // Each page is described only by its layout and index in the arguments Bundle, which
        // survives fragment re-creation, unlike constructor fields.
        bundle.putInt(KEY_LAYOUT_RES_ID, R.layout.fragment_welcome1);
        bundle.putInt(KEY_INDEX, 0);
        fragment.setArguments(bundle);
        fragmentList.add(fragment);

        fragment = new WelcomeFragment();
        bundle = new Bundle();
        bundle.putInt(KEY_LAYOUT_RES_ID, R.layout.fragment_welcome2);
        bundle.putInt(KEY_INDEX, 1);
        fragment.setArguments(bundle);
        fragmentList.add(fragment);

        fragment = new WelcomeFragment();
        bundle = new Bundle();
        bundle.putInt(KEY_LAYOUT_RES_ID, R.layout.fragment_welcome3);
        bundle.putInt(KEY_INDEX, 2);
        fragment.setArguments(bundle);
        fragmentList.add(fragment);

        // The list order is the page order, so index 2 is the last, swipe-right-most page.
        WelcomeFragmentPagerAdapter mPagerAdapter = new WelcomeFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * These keys link initViews, which writes the arguments, to WelcomeFragment.onCreateView,
     * which reads them.
     */
    private static final String KEY_LAYOUT_RES_ID = "layout_res_id";
    private static final String KEY_INDEX = "index";
    /**
     * Public and static so the platform can re-create it without an enclosing activity instance.
     */
    public static class WelcomeFragment extends Fragment {
        /**
         * Start point of the touch on the enter image, set on ACTION_DOWN.
         */
        private float mPosX;
        private float mPosY;
        /**
         * Latest point during a drag, set on each ACTION_MOVE.
         */
        private float mCurrentPosX;
        private float mCurrentPosY;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle bundle = getArguments();
            // getArguments would be null for a fragment built without initViews, and this read
            // would then throw.
            int layoutResId = bundle.getInt(KEY_LAYOUT_RES_ID);
            int index = bundle.getInt(KEY_INDEX);
            // Inflated with a null parent, so the root layout's own layout params are not applied.
            View view = inflater.inflate(layoutResId, null);
            if (index == 2) {
                ImageView imgEnter = (ImageView) view.findViewById(R.id.ImageView_Enter);
                imgEnter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getActivity is null once the fragment is detached, and the click then
                        // does nothing.
                        if (getActivity() != null) {
                            UiHelper.toLoginActivityFromLaunch(getActivity());
                            getActivity().finish();
                        }
                    }
                });
                imgEnter.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Example: down at x=200, y=50, then a move to x=150, y=55 gives dx -50,
                        // below 0, and dy 5, below 10, so login opens. A move to y=70 gives dy 20
                        // and nothing happens.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mPosX = event.getX();
                                mPosY = event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                break;
                            case MotionEvent.ACTION_MOVE:
                                mCurrentPosX = event.getX();
                                mCurrentPosY = event.getY();
                                // 向左滑
                                if (mCurrentPosX - mPosX < 0) {
                                    if (Math.abs(mCurrentPosY - mPosY) < 10 && getActivity() != null) {
                                        UiHelper.toLoginActivityFromLaunch(getActivity());
                                        getActivity().finish();
                                    }
                                }
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the view still handles
                        // it and the click listener above can still fire on a tap.
                        return false;
                    }
                });
            }

            return view;
        }
    }

    /**
     * WelcomeFragmentPagerAdapter
     */
    public class WelcomeFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList = null;
        public WelcomeFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            mFragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A position at or past the list size falls back to the first page instead of
            // throwing; getCount is 3 here.
            return position < mFragmentList.size() ? mFragmentList.get(position) : mFragmentList.get(0);
        }
    }
}
