/*
 * Drives a RecyclerView for a square screen: position 0 is a header, position 1 a horizontal
 * sub-list, each middle row a category card with four items, and the last position a footer with
 * an add button. Data index is always position minus one, so the first wrapper feeds the
 * horizontal list and later wrappers feed the category rows. Binding stores entries and category
 * names as view tags, and the adapter's single onClick reads them back to pick a screen.
 * RecyclerHandler reaches the adapter weakly and scrolls the horizontal list by one child width,
 * re-queuing itself every 5000 ms.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.fact.FactClassifyWrapperInfo;
import com.pritatra.paiker.data.entity.fact.FactInfoTwo;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The adapter itself is the click listener for every card root, every "all" label and the footer
 * add button, so one onClick branches on view id.
 */
public class SquareListAdapter extends RecyclerView.Adapter<SquareListAdapter.SquareViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<FactClassifyWrapperInfo> mDataList;
    private com.nostra13.universalimageloader.core.DisplayImageOptions mOptions;
    private DisplayImageOptions mAvatarOptions;
    private SquareListHeaderViewController mHeaderViewController;
    private SquareRecommendListAdapter mSquareRecommendListAdapter;
    private RecyclerHandler mHandler;
    private RecyclerView mTodayRecycler;
    /**
     * Scratch slot that the category-row bind loop overwrites with each of the four entries in
     * turn.
     */
    private FactInfoTwo factInfo;

    public SquareListAdapter(Context context) {
        this.mContext = context;
        // Square placeholder for empty URIs, failed loads and loading, with memory and disk
        // caching on.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_square)
                .showImageOnFail(R.drawable.ic_square)
                .showImageOnLoading(R.drawable.ic_square)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mAvatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar)
                .showImageOnFail(R.drawable.ic_default_avatar)
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The handler reaches the adapter only through a weak reference, so delayed messages still
        // queued do not hold the adapter strongly.
        mHandler = new RecyclerHandler(new WeakReference<SquareListAdapter>(this));
    }

    /**
     * Replaces the list reference and rebinds all rows. A null list is allowed and leaves only the
     * two fixed rows.
     */
    public void setData(List<FactClassifyWrapperInfo> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Two fixed rows (header and footer) around the data. Example: 3 wrappers give 5 items,
        // and null gives 2.
        return mDataList != null ? mDataList.size() + 2 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Layout ids double as view types. The footer test runs before the position-1 test, so
        // with a count of 2 position 1 is the footer. Example with 3 wrappers: 0 header, 1
        // horizontal list, 2 and 3 category rows, 4 footer.
        return position == 0 ? R.layout.layout_square_header : position == getItemCount() - 1 ? R.layout.layout_square_footer : position != 1 ? R.layout.list_item_square : R.layout.layout_today_firstnews;
    }

    @Override
    public SquareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // viewType is the layout resource id chosen in getItemViewType, so it is inflated
        // directly.
        View view = inflater.inflate(viewType, null);
        SquareViewHolder viewHolder = new SquareViewHolder(view, viewType);

        // Listeners are set once per holder. The data each click needs comes from tags written
        // later in onBindViewHolder.
        if (viewType == R.layout.list_item_square) {
            viewHolder.mTvAll.setOnClickListener(this);
            viewHolder.mRlRootViews[0].setOnClickListener(this);
            viewHolder.mRlRootViews[1].setOnClickListener(this);
            viewHolder.mRlRootViews[2].setOnClickListener(this);
            viewHolder.mRlRootViews[3].setOnClickListener(this);
            viewHolder.mTvAll.setOnClickListener(this);
        } else if (viewType == R.layout.layout_square_footer) {
            viewHolder.mImgAdd.setOnClickListener(this);
        } else if (viewType == R.layout.layout_today_firstnews) {
            // The horizontal list gets its manager here, but its adapter is attached only when
            // position 1 is bound.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            viewHolder.mTodayRecyclerView.setLayoutManager(linearLayoutManager);
        } else if (mHeaderViewController == null) {
            mHeaderViewController = new SquareListHeaderViewController(mContext, view);
        } else {
            mHeaderViewController.updateImage();
        }

        return viewHolder;
    }

    @Override
    public void onClick(View view) {
        FactInfoTwo mFactInfo;
        ImageView imageView;
        String imageTag;
        FactClassifyWrapperInfo wrapperInfo;
        // Footer add button. Without a login it shows a toast, opens login and returns. Otherwise
        // it opens the type screen and then falls into the switch, which has no case for this id.
        if (view.getId() == R.id.ImageView_Add) {
            if (!DataManager.getInstance().isLogin()) {
                ToastUtil.showToast(mContext, R.string.please_login_first);
                UiHelper.toLoginActivity(mContext);
                return;
            }
            UiHelper.toFactTypeAcitity(mContext);
        }
        switch (view.getId()) {
            case R.id.TextView_All:
                // The wrapper tag set on the "all" label during binding.
                wrapperInfo = (FactClassifyWrapperInfo) view.getTag();
                // One fixed type name goes to the report list screen. Any other name goes to the
                // general list with its name and type id.
                if (wrapperInfo.getTypename().equals("有奖举报")) {
                    UiHelper.toReportMoreActivity(mContext, "有奖举报");
                } else UiHelper.toFactMoreActivity(mContext, wrapperInfo.getTypename(), wrapperInfo.getType_id());
                break;
            case R.id.RelativeLayout_Item_Root_View1:
            case R.id.RelativeLayout_Item_Root_View2:
            case R.id.RelativeLayout_Item_Root_View3:
            case R.id.RelativeLayout_Item_Root_View4:
                // The entry tag set on this card root during binding.
                mFactInfo = (FactInfoTwo) view.getTag();
                // The card root's first child is read as the picture view, whose tag holds the
                // category name.
                imageView = (ImageView) ((RelativeLayout)view).getChildAt(0);
                imageTag = (String) imageView.getTag();
                // The same fixed name opens the report detail by acskey. Otherwise the fact detail
                // gets the whole entry plus the category name.
                if (imageTag.equals("有奖举报"))
                    UiHelper.toReportDetailActivity(mContext, mFactInfo.acskey);
                else UiHelper.toFactDetailActivity(mContext, mFactInfo, imageTag);
                break;
        }
    }

    @Override
    public void onBindViewHolder(SquareViewHolder holder, int position) {
        if (position == 0) {
            // Uses the controller created when the header holder was made in onCreateViewHolder.
            mHeaderViewController.updateImage();
        } else if (position == getItemCount() - 1) {
            // 底部
        } else if (position == 1) {
            // 今日热点新闻
            mSquareRecommendListAdapter = new SquareRecommendListAdapter(mContext);
            // Each bind of position 1 builds a fresh recommendation adapter. The list is kept in
            // mTodayRecycler so RecyclerHandler can scroll it.
            holder.mTodayRecyclerView.setAdapter(mSquareRecommendListAdapter);
            mTodayRecycler = holder.mTodayRecyclerView;
            // The listener's callbacks add nothing beyond the base behaviour.
            RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }
            };

            holder.mTodayRecyclerView.addOnScrollListener(onScrollListener);
            // Position 1 maps to data index 0, so the first wrapper's sources fill the horizontal
            // list. An empty or null data list never reaches here, because position 1 is then the
            // footer.
            mSquareRecommendListAdapter.setData(mDataList.get(position - 1).getSources());
        } else {
            // Example: position 3 reads wrapper index 2.
            FactClassifyWrapperInfo wrapperInfo = mDataList.get(position - 1);
            List<FactInfoTwo> factList = wrapperInfo.getSources();
            // Rows whose sources are null or not exactly four return before any view is set, so
            // the holder keeps what it showed from its last bind.
            if (null == factList || factList.size() != 4) {
                return;
            }
            holder.mTvTitle.setText(wrapperInfo.getTypename());
            for (int i = 0; i < 4; ++i) {
                factInfo = factList.get(i);
                // Index i drives the i-th picture, icon, text and count, matching view ids ending
                // in i+1.
                ImageLoader.getInstance().displayImage(factInfo.index_image, holder.mImgPagers[i]);

                // 是不是视频
                if (factInfo.file_type.equals("2")) {
                    holder.miniType[i].setImageResource(R.drawable.ic_minivedio);
                    holder.mIsVideo[i].setVisibility(View.GONE);
                } else {
                    holder.miniType[i].setImageResource(R.drawable.ic_miniphoto);
                    holder.mIsVideo[i].setVisibility(View.GONE);
                }
                holder.mTvContents[i].setText(factInfo.content);
                // These two tags are what onClick reads back: the entry on the root and the
                // category name on the picture.
                holder.mRlRootViews[i].setTag(factInfo);
                holder.mImgPagers[i].setTag(wrapperInfo.getTypename());
                // The view count is shown with a leading space.
                holder.miniEye[i].setText(" " + factInfo.browsenum);
            }
            // The whole wrapper goes to the "all" label so onClick can read the type name and id.
            holder.mTvAll.setTag(wrapperInfo);
        }
    }

    /**
     * Looks up only the views of its own view type, and all other fields stay null. The header
     * type looks up nothing here because SquareListHeaderViewController works on that view.
     */
    static class SquareViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private TextView mTvAll;
        /**
         * All per-card arrays have four slots, one for each card in a category row.
         */
        private RelativeLayout[] mRlRootViews = new RelativeLayout[4];
        private ImageView[] mImgPagers = new ImageView[4];
        private CircleAvatarView[] mAvatars = new CircleAvatarView[4];
        private TextView[] mTvNicknames = new TextView[4];
        private TextView[] mTvContents = new TextView[4];
        private ImageView[] mIsVideo = new ImageView[4];
        private ImageView[] miniType = new ImageView[4];
        private TextView[] miniEye = new TextView[4];
        private ImageView mImgAdd;
        private TextView mTvToaday;
        private RecyclerView mTodayRecyclerView;

        public SquareViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == R.layout.list_item_square) {
                mTvTitle = (TextView) itemView.findViewById(R.id.TextView_Title);
                mTvAll = (TextView) itemView.findViewById(R.id.TextView_All);
                mIsVideo[0] = (ImageView) itemView.findViewById(R.id.iv_isVideo1);
                mIsVideo[1] = (ImageView) itemView.findViewById(R.id.iv_isVideo2);
                mIsVideo[2] = (ImageView) itemView.findViewById(R.id.iv_isVideo3);
                mIsVideo[3] = (ImageView) itemView.findViewById(R.id.iv_isVideo4);

                mRlRootViews[0] = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Item_Root_View1);
                mRlRootViews[1] = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Item_Root_View2);
                mRlRootViews[2] = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Item_Root_View3);
                mRlRootViews[3] = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Item_Root_View4);

                mImgPagers[0] = (ImageView) itemView.findViewById(R.id.ImageView_Square1);
                mImgPagers[1] = (ImageView) itemView.findViewById(R.id.ImageView_Square2);
                mImgPagers[2] = (ImageView) itemView.findViewById(R.id.ImageView_Square3);
                mImgPagers[3] = (ImageView) itemView.findViewById(R.id.ImageView_Square4);

                mTvContents[0] = (TextView) itemView.findViewById(R.id.TextView_Content1);
                mTvContents[1] = (TextView) itemView.findViewById(R.id.TextView_Content2);
                mTvContents[2] = (TextView) itemView.findViewById(R.id.TextView_Content3);
                mTvContents[3] = (TextView) itemView.findViewById(R.id.TextView_Content4);

                miniType[0] = (ImageView) itemView.findViewById(R.id.iv_minitype1);
                miniType[1] = (ImageView) itemView.findViewById(R.id.iv_minitype2);
                miniType[2] = (ImageView) itemView.findViewById(R.id.iv_minitype3);
                miniType[3] = (ImageView) itemView.findViewById(R.id.iv_minitype4);

                miniEye[0] = (TextView) itemView.findViewById(R.id.tv_minieye1);
                miniEye[1] = (TextView) itemView.findViewById(R.id.tv_minieye2);
                miniEye[2] = (TextView) itemView.findViewById(R.id.tv_minieye3);
                miniEye[3] = (TextView) itemView.findViewById(R.id.tv_minieye4);
            } else if (viewType == R.layout.layout_square_footer) {
                mImgAdd = (ImageView) itemView.findViewById(R.id.ImageView_Add);
            } else if (viewType == R.layout.layout_today_firstnews) {
                mTvToaday = (TextView) itemView.findViewById(R.id.tv_today);
                mTodayRecyclerView = (RecyclerView) itemView.findViewById(R.id.RecycleView_Recommend);

            }
        }
    }

    /**
     * Scrolls the horizontal list by one child width each time message 1 is handled.
     */
    static class RecyclerHandler extends Handler {
        WeakReference<SquareListAdapter> mWeakReference;

        public RecyclerHandler(WeakReference<SquareListAdapter> adapterWeakReference) {
            mWeakReference = adapterWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the adapter has been collected, in which case the message is dropped.
            SquareListAdapter adapter = mWeakReference.get();
            if (adapter != null) {
                // Width comes from the list's first laid-out child and is read before the switch.
                // It needs position 1 bound and at least one child present.
                int itemWidth = adapter.mTodayRecycler.getChildAt(0).getMeasuredWidth();
                switch (msg.what) {
                    case 1:
                        adapter.mTodayRecycler.scrollBy(itemWidth, 0);
                        // Each handled message queues the next one, so once started the scroll
                        // repeats every five seconds.
                        adapter.mHandler.sendEmptyMessageDelayed(1, 5000);
                        break;
                }
            }
        }
    }
}
