/*
 * Drives the header of a square list. It fetches a banner list, a notice list and a recommendation
 * group from HomepageApi, and binds them to a looping ViewPager, a scrolling notice text and a
 * horizontal RecyclerView. Construction finds the views, builds the image options and fires all
 * the requests. The results arrive in listener callbacks that write the shared fields mBannerList
 * and mNoticeInfo. ImageHandler runs banner autoplay: it advances the pager every 3000 ms and
 * keeps its page counter in step with the page-change listener, pausing while the user drags, and
 * updateImage refreshes the data and starts that timer.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.fact.BannerInfo;
import com.pritatra.paiker.data.entity.fact.BannerResponse;
import com.pritatra.paiker.data.entity.fact.FactClassifyResponse;
import com.pritatra.paiker.data.entity.fact.FactClassifyWrapperInfo;
import com.pritatra.paiker.data.entity.fact.FactInfo;
import com.pritatra.paiker.data.entity.fact.FactInfoTwo;
import com.pritatra.paiker.data.entity.fact.NoticeInfo;
import com.pritatra.paiker.data.entity.fact.NoticeResponse;
import com.pritatra.paiker.data.entity.fact.ReportClassifyWrapperInfo;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.widget.AutoScrollTextView;
import com.pritatra.paiker.widget.Slidedot;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SquareListHeaderViewController implements View.OnClickListener
{

    private Context mContext;

    private View mContentView;

    //Banner
    private ViewPager mViewPager;
    private Slidedot mSlideDot;
    private BannerAdapter mAdapter;
    private List<BannerInfo> mBannerList;

    //notice
    private AutoScrollTextView mTvNotice;
    private NoticeInfo mNoticeInfo;

    //Report Classify
    private TextView mTvTitle;
    /**
     * Four slots, indexed 0 to 3, which loadReportClassify fills together only when a group has
     * exactly four sources.
     */
    private RelativeLayout[] mRlRootViews = new RelativeLayout[4];
    private ImageView[] mImgPagers = new ImageView[4];
    private TextView[] mTvContents = new TextView[4];
    private ReportClassifyWrapperInfo mWrapperInfo;
    private TextView mTvAll;
    private RecyclerView mRecyclerView;


    private DisplayImageOptions mOptions;
    private DisplayImageOptions mBannerOptions;

    private SquareRecommendListAdapter mRecommendAdapter;
    private List<FactInfo> mRecommendList;

    /**
     * The banner autoplay timer; it holds only a weak reference back to this controller.
     */
    private ImageHandler mImageHandler;

    public SquareListHeaderViewController(Context context, View headerView)
    {
        mContext = context;
        mContentView = headerView;
        mViewPager = (ViewPager)mContentView.findViewById(R.id.ViewPager_Banner);
        mSlideDot = (Slidedot)mContentView.findViewById(R.id.Slidedot_Vod_Indicator);
        mTvNotice = (AutoScrollTextView)mContentView.findViewById(R.id.AutoScrollTextView_Notice);

        mRecyclerView = (RecyclerView)mContentView.findViewById(R.id.RecycleView_Recommend);
        // The recommendation list starts hidden, but getRecommend still fills its adapter while it
        // stays hidden.
        mRecyclerView.setVisibility(View.GONE);

        // initViews also issues the network requests, so every view the callbacks touch must be
        // found before this call.
        initViews();
    }

    private void initViews()
    {
        // Banner images and list images use separate placeholders for empty, failed and loading
        // states; both cache in memory and on disk.
        mBannerOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_banner)
                .showImageOnFail(R.drawable.ic_banner)
                .showImageOnLoading(R.drawable.ic_banner)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_square)
                .showImageOnFail(R.drawable.ic_square)
                .showImageOnLoading(R.drawable.ic_square)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // The handler must exist before the page listener is added, since that listener posts
        // messages to it.
        mImageHandler = new ImageHandler(new WeakReference<SquareListHeaderViewController>(this));
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);


        mRecommendAdapter = new SquareRecommendListAdapter(mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mRecommendAdapter);


        getHeaderInfo();
    }

    public void getHeaderInfo()
    {
        getBanner();
        getNotice();
        getRecommend();
    }

    /**
     * Requests the banners. On success it replaces mBannerList, creates the adapter on the first
     * load or refreshes it afterwards, resets the dots to the first one and jumps the pager back
     * to page 0. An error or an unsuccessful response leaves the current banners shown.
     */
    private void getBanner()
    {
        HomepageApi.getMainBanner(new OnResponseListener<BannerResponse>()
        {
            @Override
            public void onSuccess(BannerResponse response)
            {
                if (response.isSuccessfull())
                {
                    mBannerList = response.getData();

                    int currentItem = 0;

                    if (mAdapter == null)
                    {
                        mAdapter = new BannerAdapter();
                        mViewPager.setAdapter(mAdapter);
                    } else
                    {
                        mAdapter.notifyDataSetChanged();
                    }
                    // mBannerList was just set, so getCount is 0 only when the response carried no
                    // list; otherwise the dots count the real banners, not the 100 pager pages.
                    mSlideDot.setCount(mAdapter.getCount() == 0 ? 0 : mBannerList.size());
                    mSlideDot.setSelect(0);
                    mSlideDot.requestLayout();

                    mViewPager.setCurrentItem(currentItem);

                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage)
            {

            }
        });
    }



    /**
     * Requests the notice and collects each item's content in order, so a click position in the
     * scrolling text maps back to the same index in itemInfos.
     */
    private void getNotice()
    {
        HomepageApi.getMainNotice(new OnResponseListener<NoticeResponse>()
        {
            @Override
            public void onSuccess(NoticeResponse response)
            {
                if (response.isSuccessfull())
                {
                    mNoticeInfo = response.getData();
                    Log.e("notice", response.toString());
                    ArrayList<String> list = new ArrayList<String>();
                    final ArrayList<NoticeInfo.NoticeItemInfo> itemInfos = mNoticeInfo.getNotice_list();
                    for (int i = 0; i < itemInfos.size();i++)
                    {
                        list.add(itemInfos.get(i).getContent());
                    }
                    // With no notice items, the scrolling text is neither given a list nor
                    // started.
                    if (list == null || list.isEmpty())
                        return;
                    mTvNotice.setTextList(list);
                    mTvNotice.startAutoScroll();
                    mTvNotice.setOnItemClickListener(new AutoScrollTextView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int position)
                        {
                            // Items with an empty url do nothing on click; the others open the
                            // detail screen tagged as a notice.
                            if (!itemInfos.get(position).getUrl().equals("")) {
                                UiHelper.toBannerDetailActivity(mContext, "详情", itemInfos.get(position).getUrl(), itemInfos.get(position).getAcskey(), "notice");
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage)
            {

            }
        });
    }

    /**
     * Fills the recommendation list with the sources of the first group in the response, requested
     * for the current userId.
     */
    private void getRecommend()
    {
        HomepageApi.getMainFactUser(userId, new OnResponseListener<FactClassifyResponse>()
        {
            @Override
            public void onSuccess(FactClassifyResponse factClassifyResponse)
            {
                mRecommendAdapter.setData(factClassifyResponse.getData().get(0).getSources());
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage)
            {
            }
        });
    }

    /**
     * Fills the four report slots from the second group of the same response that getRecommend
     * uses. Nothing changes unless that group has exactly four sources; a group of three, for
     * example, leaves the title and the slots as they were.
     */
    private void loadReportClassify()
    {
        HomepageApi.getMainFactUser(userId, new OnResponseListener<FactClassifyResponse>()
        {
            private List<FactClassifyWrapperInfo> data;
            @Override
            public void onSuccess(FactClassifyResponse factClassifyResponse)
            {
                data = factClassifyResponse.getData();
                FactClassifyWrapperInfo factClassifyWrapperInfo = data.get(1);
                List<FactInfoTwo> sources = factClassifyWrapperInfo.getSources();
                if (sources != null && sources.size() == 4)
                {
                    mTvTitle.setText(factClassifyWrapperInfo.getTypename());
                    for (int i = 0; i < 4; i++)
                    {
                        FactInfoTwo reportInfo = sources.get(i);
                        ImageLoader.getInstance().displayImage(reportInfo.index_image, mImgPagers[i], mOptions);
                        mTvContents[i].setText(reportInfo.content);
                    }
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage)
            {

            }
        });
    }

    /**
     * Reloads all header data, then schedules the first autoplay step 3000 ms later; ImageHandler
     * reschedules itself after each step.
     */
    public void updateImage()
    {
        getHeaderInfo();
        mImageHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.TextView_All)
        {

        } else if (view.getId() == R.id.RelativeLayout_Item_Root_View1)
        {

        } else if (view.getId() == R.id.RelativeLayout_Item_Root_View2)
        {

        } else if (view.getId() == R.id.RelativeLayout_Item_Root_View3)
        {

        } else if (view.getId() == R.id.RelativeLayout_Item_Root_View4)
        {

        }
    }

    /**
     * Pages views over a virtual strip of 100 pages so the user can keep swiping; each page shows
     * the banner at its position modulo the banner count.
     */
    class BannerAdapter extends PagerAdapter
    {

        // Fixed page count so the banners can be cycled through
        @Override
        public int getCount()
        {
            // With 3 banners, pages 0 to 99 exist, and page 7 shows banner 7 % 3 = 1.
            return mBannerList == null ? 0 : 100;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each page builds its own ImageView and click target from its banner, and destroyItem
            // removes that view when the pager discards the page.
            final BannerInfo bannerInfo = mBannerList.get(position % mBannerList.size());
            ImageLoader.getInstance().displayImage(bannerInfo.getBpicurl(), imageView, mBannerOptions);

            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UiHelper.toBannerDetailActivity(mContext,bannerInfo.getTitle(), bannerInfo.getWeburl(),bannerInfo.getAcskey(),"banner");
                }
            });

            container.addView(imageView);
            return imageView;
        }
    }

    /**
     * Static, so a queued message does not keep the controller alive; each message looks the
     * controller up through the weak reference and is dropped once it is gone.
     */
    private static class ImageHandler extends Handler
    {
        protected static final int MSG_UPDATE_IMAGE = 1;
        protected static final int MSG_KEEP_SILENT = 2;
        protected static final int MSG_BREAK_SILENT = 3;
        protected static final int MSG_PAGE_CHANGED = 4;
        protected static final long MSG_DELAY = 3000;

        private int currentItem = 0;
        private WeakReference<SquareListHeaderViewController> weakReference;

        protected ImageHandler(WeakReference<SquareListHeaderViewController> mWeakReference)
        {
            weakReference = mWeakReference;
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            SquareListHeaderViewController activity = weakReference.get();
            if (activity == null)
            {
                return;
            }

            // Any incoming message first clears queued autoplay steps, which is how
            // MSG_KEEP_SILENT pauses autoplay without doing anything in its own case.
            if (activity.mImageHandler.hasMessages(MSG_UPDATE_IMAGE))
            {
                activity.mImageHandler.removeMessages(MSG_UPDATE_IMAGE);
            }
            if (activity.mAdapter == null)
            {
                return;
            }
            switch (msg.what)
            {
                case MSG_UPDATE_IMAGE:
                    // Advances one page and wraps at the adapter count: with a count of 100,
                    // currentItem 100 gives page 0.
                    currentItem++;
                    int c = activity.mAdapter.getCount();
                    // A count of 0 is replaced by Integer.MAX_VALUE so the modulo never divides by
                    // zero.
                    if (c == 0)
                    {
                        c = Integer.MAX_VALUE;
                    }
                    activity.mViewPager.setCurrentItem(currentItem % c);
                    activity.mImageHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;

                case MSG_KEEP_SILENT:
                    break;

                // Resumes autoplay after the standard 3000 ms delay.
                case MSG_BREAK_SILENT:
                    activity.mImageHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;

                case MSG_PAGE_CHANGED:
                    // Syncs the counter with the page the pager landed on, so the next step moves
                    // on from the page the user swiped to.
                    currentItem = msg.arg1;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Ties paging to the timer. Scroll state 1 (dragging) sends MSG_KEEP_SILENT to pause autoplay,
     * and state 0 (idle) schedules the next step.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrollStateChanged(int state)
        {
            switch (state)
            {
                case 1:
                    mImageHandler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                    break;

                case 0:
                    mImageHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {

            // The dots follow the real banner index: page 8 with 3 banners selects dot 2.
            mSlideDot.setSelect(position % mBannerList.size());
            mImageHandler.sendMessage(Message.obtain(mImageHandler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
        }
    };

    /**
     * Like all field initializers, this runs before the constructor body, so the requests fired
     * from the constructor already see it; it is an empty string when no user is logged in.
     */
    private final String userId = DataManager.getInstance().isLogin() ? DataManager.getInstance().getUserInfo().getUserid() : "";
}
