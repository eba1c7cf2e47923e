/*
 * Drives the home list header: it fetches banners and notices through HomepageApi, shows the
 * banners in a looping ViewPager with a dot indicator, scrolls the notice texts, and routes taps
 * on the report and record tiles. The constructor binds the views, wires the listeners and starts
 * the first fetch. A successful response swaps both lists and then creates or refreshes
 * BannerAdapter. ImageHandler holds the controller weakly and moves the pager forward every 3000
 * ms. The page listener tells it which page is selected and pauses it while the user drags; ticks
 * are queued by updateImage or when a drag settles.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.NewMainHeadEntity;
import com.pritatra.paiker.data.entity.response.NewMainHeadResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.AutoScrollTextView;
import com.pritatra.paiker.widget.Slidedot;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainListHeaderViewController implements View.OnClickListener {
    private Context mContext;
    private View mContentView;

    private Slidedot mSlideDot;
    private ViewPager mViewPager;
    private BannerAdapter mAdapter;
    private AutoScrollTextView mTvNotice;
    private RelativeLayout rl_report,rl_record;

    /**
     * Both lists start empty, so BannerAdapter reports zero pages until a response arrives.
     */
    private List<NewMainHeadEntity.BannerListBean> bannerList = new ArrayList<>();
    private List<NewMainHeadEntity.NoticeListBean> noticeList = new ArrayList<>();
    /** 消息处理句柄 **/
    private ImageHandler mImageHandler;
    /**
     * Banner images show the banner placeholder while loading, on failure and for an empty URI,
     * and are cached in memory and on disk.
     */
    private DisplayImageOptions mBannerOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_banner)
            .showImageOnFail(R.drawable.ic_banner)
            .showImageOnLoading(R.drawable.ic_banner)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_square)
            .showImageOnFail(R.drawable.ic_square)
            .showImageOnLoading(R.drawable.ic_square)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * The view must contain all five ids looked up below, because initViews uses these fields
     * without null checks.
     */
    public MainListHeaderViewController(Context context,View view){
        this.mContext = context;
        this.mContentView = view;

        mViewPager = (ViewPager) mContentView.findViewById(R.id.ViewPager_Banner);
        mSlideDot = (Slidedot) mContentView.findViewById(R.id.Slidedot_Vod_Indicator);
        mTvNotice = (AutoScrollTextView) mContentView.findViewById(R.id.AutoScrollTextView_Notice);
        rl_report=(RelativeLayout)mContentView.findViewById(R.id.rl_report);
        rl_record=(RelativeLayout)mContentView.findViewById(R.id.rl_record);

        initViews();
    }

    private void initViews(){
        // The handler is created before the page listener is registered, because the listener
        // posts to it.
        mImageHandler = new ImageHandler(new WeakReference<MainListHeaderViewController>(this));
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        rl_report.setOnClickListener(this);
        rl_record.setOnClickListener(this);

        getHeaderInfo();
    }

    //获取主页头部的轮播图和公告
    public void getHeaderInfo(){
        HomepageApi.getMainHead(new OnResponseListener<NewMainHeadResponse>() {
            @Override
            public void onSuccess(NewMainHeadResponse newMainHeadResponse) {
                // Only a successful response touches state; on failure the header keeps whatever
                // it showed before.
                if(newMainHeadResponse.isSuccessfull()){
                    // The list fields are replaced rather than filled. BannerAdapter reads the
                    // fields on every call, so notifyDataSetChanged picks up the new lists.
                    bannerList = newMainHeadResponse.getData().getBanner_list();
                    noticeList = newMainHeadResponse.getData().getNotice_list();

                    // The adapter is created lazily on the first success, and later refreshes
                    // reuse it.
                    if(mAdapter == null){
                        mAdapter = new BannerAdapter();
                        mViewPager.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }

                    mSlideDot.setCount(mAdapter.getCount() == 0 ? 0 : bannerList.size());//设置指示器源点 数目
                    mSlideDot.setSelect(0);
                    mSlideDot.requestLayout();
                    // Jumps back to page 0, so the pager and the indicator both start at the first
                    // banner.
                    mViewPager.setCurrentItem(0);

                    // Texts are built in noticeList order, so a clicked position indexes
                    // noticeList directly.
                    ArrayList<String> textList = new ArrayList<>();
                    for(int i=0;i<noticeList.size();i++){
                        textList.add(noticeList.get(i).getContent());
                    }

                    // With no notices, the scroller is left as it was.
                    if (textList!=null && !textList.isEmpty()) {
                        mTvNotice.setTextList(textList);
                        mTvNotice.startAutoScroll();
                        mTvNotice.setOnItemClickListener(new AutoScrollTextView.OnItemClickListener() {

                            @Override
                            public void onItemClick(int position) {
                                // A notice whose URL is empty does nothing when tapped.
                                if (!noticeList.get(position).getUrl().equals("")) {
                                    UiHelper.toBannerDetailActivity(mContext, "详情", noticeList.get(position).getUrl(), noticeList.get(position).getId(), "notice");
                                }
                            }

                        });
                    }
                }
            }

            // Errors are ignored, leaving the previous lists and pages in place.
            @Override
            public void onError(ErrorType errorType, String errorMessage) {

            }
        });
    }

    /**
     * Refetches the header and queues the first auto-advance tick 3000 ms later.
     */
    public void updateImage(){

        getHeaderInfo();
        mImageHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
    }

    /**
     * Each page gets a new ImageView, which destroyItem removes again; views are not recycled.
     */
    class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // 以固定的页数实现循环轮播，无图片时不显示页面
            return bannerList == null || bannerList.isEmpty() ? 0 : 100;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Pages wrap over the banners by modulo; for example, page 7 with 3 banners shows
            // banner 1 (7 % 3).
            final NewMainHeadEntity.BannerListBean banner = bannerList.get(position%bannerList.size());
            //加载图片
            ImageLoader.getInstance().displayImage(banner.getBpicurl(), iv, mBannerOptions);
            // 设置图片点击事件
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiHelper.toNewDetailActivityWithUrl(mContext, "4", banner.getAcskey(), banner.getWeburl(), banner.getUrl_type());
                }
            });
            container.addView(iv);
            return iv;
        }
    }


    /**
     * ViewPager的监听器
     * 当ViewPager中页面的状态发生改变时调用
     *
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The dot index uses the same modulo as instantiateItem. The message records the raw
            // page, so the next automatic step continues from where the user swiped.
            mSlideDot.setSelect(position % bannerList.size());
            mImageHandler.sendMessage(Message.obtain(mImageHandler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int position) {
            // State 1 is dragging, which cancels the pending tick; state 0 is idle, which queues a
            // new tick after MSG_DELAY.
            switch (position) {

                case 1:// 手势滑动中
                    mImageHandler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                    break;
                case 0:// 滑动停止，空闲状态
                    mImageHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 使用弱引用解决Handler内存泄露
     *
     */
    private static class ImageHandler extends Handler {

        /** 请求更新显示的View **/
        protected static final int MSG_UPDATE_IMAGE = 1;
        /** 请求保持View状态 **/
        protected static final int MSG_KEEP_SILENT = 2;
        /** 请求恢复View状态 **/
        protected static final int MSG_BREAK_SILENT = 3;
        /** 记录最新的页面Index **/
        protected static final int MSG_PAGE_CHANGED = 4;
        /** 轮播间隔时间 **/
        protected static final long MSG_DELAY = 3000;

        /** 使用弱引用避免Handler泄露 **/
        private  WeakReference<MainListHeaderViewController> weakReference;
        /**
         * Last page index known to the handler; it is raised by one per tick and overwritten by
         * MSG_PAGE_CHANGED.
         */
        private int currentItem = 0;

        protected ImageHandler(WeakReference<MainListHeaderViewController> wf) {
            weakReference = wf;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainListHeaderViewController controller = weakReference.get();
            if (controller == null) {//控制器已经回收，无需再处理UI了
                return;
            }

            // Every message first drops any queued MSG_UPDATE_IMAGE, so at most one tick waits at
            // a time. Cases that don't reschedule, such as MSG_KEEP_SILENT or MSG_PAGE_CHANGED,
            // leave no pending tick until something sends a new one, for example the idle scroll
            // state.
            if (controller.mImageHandler.hasMessages(MSG_UPDATE_IMAGE)) {//检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
                controller.mImageHandler.removeMessages(MSG_UPDATE_IMAGE);
            }
            // No adapter yet means no data to show; the queued tick has already been removed
            // above.
            if (controller.mAdapter == null) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:// 更新ViewPager的当前项
                    currentItem++;
                    int count = controller.mAdapter.getCount();
                    // A zero count is swapped for Integer.MAX_VALUE so the modulo below never
                    // divides by zero.
                    if (count == 0) {
                        count = Integer.MAX_VALUE;
                    }
                    // With 100 pages, currentItem going from 99 to 100 lands on page 0, wrapping
                    // the carousel to the start.
                    controller.mViewPager.setCurrentItem(currentItem % count);
                    controller.mImageHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_BREAK_SILENT:
                    controller.mImageHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:// 记录当前的页号，避免播放的时候页面显示不正确。
                    // arg1 carries the position passed in by onPageSelected.
                    currentItem = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_report:
                // A user who is not logged in gets a toast and the login screen instead of the
                // report flow.
                if(!DataManager.getInstance().isLogin()) {
                    ToastUtil.showToast(mContext, R.string.please_login_first);
                    UiHelper.toLoginActivity(mContext);
                }else {
                    SharedPreferences sp = mContext.getSharedPreferences("example", 0);
                    // The flag defaults to true, so the example screen opens until "firststart" is
                    // stored as false in the "example" preferences.
                    boolean isFirst = sp.getBoolean("firststart", true);
                    if(isFirst){
                        UiHelper.toReportExampleActivity(mContext);
                    }else{
                        UiHelper.toReportCameraActivity(mContext);
                    }
                }
                break;

            case R.id.rl_record:
                UiHelper.toRecordActivity(mContext);
                break;
            default:
                break;
        }

    }
}
