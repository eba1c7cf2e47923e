/*
 * Feeds a RecyclerView with a mixed search result list in which each SearchAllEntity carries an
 * integer type: 0 is a pinned header text, 1 a user, 2 a fact post and 3 a report. getItemViewType
 * reads that type, and onCreateViewHolder inflates the matching layout. The holder constructor
 * looks up only that layout's views. onBindViewHolder casts the entity's data and hands it to
 * setUserData, setFactData or setReportData. Post and report images load through one shared
 * Universal Image Loader option set, while head images go through ImageUtil.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.data.entity.fact.FactFileInfo;
import com.pritatra.paiker.data.entity.fact.FactInfo;
import com.pritatra.paiker.data.entity.fact.ReportInfo;
import com.pritatra.paiker.data.entity.search.SearchAllEntity;
import com.pritatra.paiker.data.entity.search.SearchUserInfo;
import com.pritatra.paiker.utils.DateUtil;
import com.pritatra.paiker.utils.ImageUtil;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchAllAdapter extends RecyclerView.Adapter<SearchAllAdapter.SearAllViewHolder> {
	/**
	 * Held by reference, not copied, so clear() empties the very list object passed to setData. It
	 * stays null until setData is called, and getItemCount reports that as zero items.
	 */
	private List<SearchAllEntity> mDatas;

	private Context mContext;
	/**
	 * One option set for every post and report image: the same placeholder drawable while loading,
	 * on an empty URI and on failure, with memory and disk caching on.
	 */
	private DisplayImageOptions mCommonOptions;

	public SearchAllAdapter(Context context) {
		this.mContext = context;

		mCommonOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_default_grid)
				.showImageOnFail(R.drawable.ic_default_grid)
				.showImageOnLoading(R.drawable.ic_default_grid)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public void setData(List<SearchAllEntity> datas) {

		mDatas = datas;
		notifyDataSetChanged();
	}

	public void clear() {
		if (mDatas != null) {
			mDatas.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public SearAllViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		SearAllViewHolder vh = null;
		View itemView = null;

		// Each branch inflates one layout with a null root and builds a holder that binds only
		// that layout's views; a type outside 0 to 3 leaves vh null.
		if (viewType == 0) {
			itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_toptextview, null);
			vh = new SearAllViewHolder(itemView, viewType);
		} else if (viewType == 1) {
			itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.layout_searchall_user_item, null);
			vh = new SearAllViewHolder(itemView, viewType);
		} else if (viewType == 2) {
			itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_fact, null);
			vh = new SearAllViewHolder(itemView, viewType);
		} else if (viewType == 3) {

			itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_more_report, null);
			vh = new SearAllViewHolder(itemView, viewType);
		}
		return vh;
	}

	@Override
	public void onBindViewHolder(SearAllViewHolder holder, int position) {
		// Dispatch uses the holder's type, so each setter below only touches fields the
		// constructor filled for that layout. The entity's data must be of the class its type
		// implies, e.g. a type 2 entry must carry a FactInfo or the cast throws
		// ClassCastException.
		if (holder.getItemViewType() == 0) {
			holder.mTopDivder.setText(mDatas.get(position).getPinnedHeaderName());
		} else if (holder.getItemViewType() == 1) {
			SearchUserInfo info = (SearchUserInfo) mDatas.get(position)
					.getData();
			setUserData(holder, info);

		} else if (holder.getItemViewType() == 2) {
			FactInfo info = (FactInfo) mDatas.get(position).getData();
			setFactData(holder, info);
		} else if (holder.getItemViewType() == 3) {
			ReportInfo info = (ReportInfo) mDatas.get(position).getData();
			setReportData(holder, info);
		}
	}

	@Override
	public int getItemCount() {
		return (mDatas == null) ? 0 : mDatas.size();
	}

	@Override
	public int getItemViewType(int position) {
		// -1 is only a guard: with a null list getItemCount returns 0, so RecyclerView asks for no
		// positions.
		return (mDatas == null) ? -1 : mDatas.get(position).getType();
	}

	/**
	 * Caches the child views of one row. Which fields are set depends on the view type passed in,
	 * and all others stay null. mImgs always has nine slots, but they are filled only for types 2
	 * and 3.
	 */
	class SearAllViewHolder extends RecyclerView.ViewHolder  {

		private ImageView[] mImgs = new ImageView[9];
		public CircleAvatarView mHeadImagView;
		public ImageView mAttentImgView;
		private TextView mNickName, mAddress, mDateTime, mContent;
		private TextView mScanCount, mCommentCount, mPraiseCount;
		private TextView mTopDivder;
		
		//report
		private ImageView mSingleImg,mPlayIcon,mIvReportType;//facttype=1时的第一张图片
		private TextView  mReportType, mDealState, mHappenDate;//举报类型，处理状态,发生时间
		private RelativeLayout mSingleImageParent;//上方图片区域，图片always显示为1张
		private TextView mReportTopHead;//上方标题

		
		public SearAllViewHolder(View itemView, int viewtype) {
			super(itemView);

			switch (viewtype) {
			case 0:
				mTopDivder = (TextView) itemView.findViewById(R.id.tv_top_divider);
				break;
			case 1:
				mHeadImagView = (CircleAvatarView) itemView
						.findViewById(R.id.iv_head_imageview);
				mAttentImgView = (ImageView) itemView
						.findViewById(R.id.iv_attentview);

				mNickName = (TextView) itemView.findViewById(R.id.tv_nickname);
				break;
			case 2:
				mHeadImagView = (CircleAvatarView) itemView
						.findViewById(R.id.CircleAvatarView_User);
				mNickName = (TextView) itemView
						.findViewById(R.id.TextView_Nickname);
				mAddress = (TextView) itemView.findViewById(R.id.TextView_Addr);
				mDateTime = (TextView) itemView.findViewById(R.id.TextView_Date);
				mContent = (TextView) itemView
						.findViewById(R.id.TextView_Content);
	
				mImgs[0] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad0);
				mImgs[1] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad1);
				mImgs[2] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad2);
				mImgs[3] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad3);
				mImgs[4] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad4);
				mImgs[5] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad5);
				mImgs[6] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad6);
				mImgs[7] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad7);
				mImgs[8] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad8);

				mScanCount = (TextView) itemView
						.findViewById(R.id.TextView_Scan_Count);
				mCommentCount = (TextView) itemView
						.findViewById(R.id.TextView_Comment_Count);
				mPraiseCount = (TextView) itemView
						.findViewById(R.id.TextView_Like_Count);

				// For facts, the single image sits in its own parent layout, which setFactData
				// shows or hides together with the image.
				mSingleImg = (ImageView) itemView
						.findViewById(R.id.ImageView_First);
				mPlayIcon = (ImageView) itemView
						.findViewById(R.id.iv_first_play_video);
				mSingleImageParent =(RelativeLayout)itemView.findViewById(R.id.rl_iv_first_parent);
			
				break;
			case 3:
				mHeadImagView = (CircleAvatarView) itemView
						.findViewById(R.id.CircleAvatarView_User);
				mNickName = (TextView) itemView
						.findViewById(R.id.TextView_Nickname);
				mAddress = (TextView) itemView.findViewById(R.id.TextView_Addr);
				mDateTime = (TextView) itemView.findViewById(R.id.TextView_Date);
				mReportType = (TextView) itemView
						.findViewById(R.id.TextView_Report_Type);
				mDealState = (TextView) itemView.findViewById(R.id.tv_deal_state);
				mHappenDate = (TextView) itemView
						.findViewById(R.id.TextView_Happen_Date);
				mContent = (TextView) itemView
						.findViewById(R.id.TextView_Content);
				mImgs[0] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad0);
				mImgs[1] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad1);
				mImgs[2] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad2);
				mImgs[3] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad3);
				mImgs[4] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad4);
				mImgs[5] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad5);
				mImgs[6] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad6);
				mImgs[7] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad7);
				mImgs[8] = (ImageView) itemView
						.findViewById(R.id.ImageView_Grad8);
				mScanCount = (TextView) itemView
						.findViewById(R.id.TextView_Scan_Count);
				mCommentCount = (TextView) itemView
						.findViewById(R.id.TextView_Comment_Count);
				mPraiseCount = (TextView) itemView
						.findViewById(R.id.TextView_Like_Count);
				mSingleImg=(ImageView) itemView.findViewById(R.id.ImageView_Pager);
				mPlayIcon=(ImageView) itemView.findViewById(R.id.ImageView_Play);
				// Looked up as a CircleAvatarView but stored in the plain ImageView field, so only
				// ImageView calls are made on it.
				mIvReportType=(CircleAvatarView) itemView.findViewById(R.id.iv_report_state);//this is the type of report
				
				
				mReportTopHead=(TextView) itemView.findViewById(R.id.TextView_Header);
				mReportTopHead.setVisibility(View.GONE);//这里隐藏标题
			
				break;
			}

		}
	}

	private void setUserData(SearAllViewHolder holder, SearchUserInfo info) {
		
		// The tag holds the fixed marker string itself when the nickname equals it, otherwise the
		// value of getAcskey. The nickname must be non-null since equals is called on it.
		holder.mHeadImagView.setTag(info.getNickname().equals("匿名")?"匿名":info.getAcskey());
		
		ImageUtil.getInstance().displayHeadImage(info.getHead_image(),
				holder.mHeadImagView);
		
		// Only the followed case sets the icon here; is_follow must be non-null since equals is
		// called on it.
		if(info.getIs_follow().equals("1")){
			holder.mAttentImgView.setImageResource(R.drawable.ic_attented);
		}
		holder.mNickName.setText(info.getNickname());
	}

	private void setFactData(SearAllViewHolder holder, FactInfo info) {

		holder.mHeadImagView.setTag(info.getNickname().equals("匿名")?"匿名":info.getACSKEY());
		
		ImageUtil.getInstance().displayHeadImage(info.getHead_image(),
				holder.mHeadImagView);
		
		holder.mNickName.setText(info.getNickname());
		holder.mAddress.setText(info.getADDRESS());
		holder.mDateTime.setText(info.getADDDATE());
		holder.mContent.setText(info.getCONTENT());
		holder.mScanCount.setText(info.getBROWSENUM());
		holder.mCommentCount.setText(info.getREPLYNUM());
		holder.mPraiseCount.setText(info.getPRAISENUM());


		// Nine, the slot count of the grid, used as the loop bound for hiding or showing every
		// slot below.
		int iconCount = holder.mImgs.length;
		List<FactFileInfo> filesList = info.getFileList();
		// FACTTYPE "1" lays out images: exactly one file goes to the large single view, two or
		// more go to the nine-slot grid.
		if (info.getFACTTYPE().equals("1")) {//图片文件
			if (filesList != null && filesList.size() > 0) {
				if (filesList.size() == 1) {
					holder.mSingleImageParent.setVisibility(View.VISIBLE);
					holder.mSingleImg.setVisibility(View.VISIBLE);
					FactFileInfo firstFile=filesList.get(0);
					// A first file whose FILETYPE is "1" gets no play overlay; any other file type
					// shows it.
					if(firstFile.getFILETYPE().equals("1"))
						holder.mPlayIcon.setVisibility(View.GONE);
					else
					   holder.mPlayIcon.setVisibility(View.VISIBLE);
					for (int i = 0; i < iconCount; i++) {
						holder.mImgs[i].setVisibility(View.GONE);
					}
				
					// Builds the image URL by replacing the {FILESITE} and {FILENAME} placeholders
					// of the IMAGE_URL template with the file's values.
					String path = ApiConstants.IMAGE_URL.replace("{FILESITE}",
							firstFile.getFILESITE()).replace("{FILENAME}",
									firstFile.getFILENAME());
					ImageLoader.getInstance().displayImage(path,
							holder.mSingleImg, mCommonOptions);
				} else { // 此处判断size使用9宫格展示图片

					holder.mSingleImageParent.setVisibility(View.GONE);
					holder.mSingleImg.setVisibility(View.GONE);
					holder.mPlayIcon.setVisibility(View.GONE);
					// The chain below pads the last row of three. Slots after the last image in
					// the same row turn INVISIBLE so they keep their width, and whole unused rows
					// turn GONE. For 4 images, slots 0 to 3 show, 4 and 5 are INVISIBLE and 6 to 8
					// are GONE. Counts 3, 6 and 9 fill their rows and need no padding.
					int visibleIconCount = filesList.size();
					if (visibleIconCount == 2) {
						holder.mImgs[2].setVisibility(View.INVISIBLE);
						for (int i = 3; i < iconCount; i++) {
							holder.mImgs[i].setVisibility(View.GONE);
						}
					} else if (visibleIconCount == 3) {
						for (int i = 3; i < iconCount; i++) {
							holder.mImgs[i].setVisibility(View.GONE);
						}
					} else if (visibleIconCount == 4) {
						holder.mImgs[4].setVisibility(View.INVISIBLE);
						holder.mImgs[5].setVisibility(View.INVISIBLE);
						for (int i = 6; i < iconCount; i++) {
							holder.mImgs[i].setVisibility(View.GONE);
						}
					} else if (visibleIconCount == 5) {
						holder.mImgs[5].setVisibility(View.INVISIBLE);
						for (int i = 6; i < iconCount; i++) {
							holder.mImgs[i].setVisibility(View.GONE);
						}
					} else if (visibleIconCount == 6) {
						for (int i = 6; i < iconCount; i++) {
							holder.mImgs[i].setVisibility(View.GONE);
						}
					} else if (visibleIconCount == 7) {
						holder.mImgs[7].setVisibility(View.INVISIBLE);
						holder.mImgs[8].setVisibility(View.INVISIBLE);
					} else if (visibleIconCount == 8) {
						holder.mImgs[8].setVisibility(View.INVISIBLE);
					}
					// Runs after the padding, so the first n slots are VISIBLE again even where a
					// recycled holder had hidden them.
					for (int i = 0; i < visibleIconCount; i++) {
						holder.mImgs[i].setVisibility(View.VISIBLE);
						FactFileInfo fi = filesList.get(i);
						String path = ApiConstants.IMAGE_URL.replace(
								"{FILESITE}", fi.getFILESITE()).replace(
										"{FILENAME}", fi.getFILENAME());
						ImageLoader.getInstance().displayImage(path,
								holder.mImgs[i], mCommonOptions);
					}
				}
			} else {
				// With no files the single image hides and all nine grid slots are made VISIBLE;
				// no image is loaded into them here.
				holder.mSingleImageParent.setVisibility(View.GONE);
				holder.mSingleImg.setVisibility(View.GONE);
				for (int i = 0; i < iconCount; i++) {
					holder.mImgs[i].setVisibility(View.VISIBLE);
				}
			}
		} else if (info.getFACTTYPE().equals("2")) {// 视频文件
			holder.mSingleImageParent.setVisibility(View.VISIBLE);
			holder.mSingleImg.setVisibility(View.VISIBLE);
			holder.mPlayIcon.setVisibility(View.VISIBLE);
			for (int i = 0; i < iconCount; i++) {
				holder.mImgs[i].setVisibility(View.GONE);
			}
			FactFileInfo fi = filesList.get(0);
			String path = ApiConstants.IMAGE_URL.replace("{FILESITE}",
					fi.getFILESITE()).replace("{FILENAME}", fi.getFILENAME());
			ImageLoader.getInstance().displayImage(path, holder.mSingleImg,
					mCommonOptions);
		}
	}

	private void setReportData(SearAllViewHolder holder, ReportInfo info) {
		
		// Same head-tag rule as the other rows, but it compares the report's NICKNAME.
		holder.mHeadImagView.setTag(info.getNICKNAME().equals("匿名")?"匿名":info.getACSKEY());
		ImageUtil.getInstance().displayHeadImage(info.getHead_image(),
				holder.mHeadImagView);
		holder.mNickName.setText(info.getNICKNAME());

		// Unlike facts, the report date goes through DateUtil.commonFormatTime instead of being
		// shown as given.
		holder.mDateTime.setText(DateUtil
				.commonFormatTime(info.getAdd_date()));
		holder.mReportType.setText(info.getType());
		// Status "0" and "1" each set their own label. Status "2" with prize "0" sets a third
		// label. Otherwise prize "1" sets a fourth label whatever the status, e.g. status "2" with
		// prize "1" lands there. Any other pair leaves the text as the holder last had it.
		if(info.getStatus().equals("0")){
			holder.mDealState.setText("待受理");
		}else if(info.getStatus().equals("1")){
			holder.mDealState.setText("不通过");
		}else if(info.getStatus().equals("2")&&info.getPrize().equals("0")){
			holder.mDealState.setText("待发奖");
		}
		else if(info.getPrize().equals("1")){
			holder.mDealState.setText("已发奖");
		}
		
		holder.mAddress.setText("违章地点: " + info.getPlace());
		holder.mHappenDate.setText("违章时间: " +info.getHappen_date());
		holder.mContent.setText(info.getContent());
		holder.mScanCount.setText(info.getBrowsenum());
		holder.mCommentCount.setText(info.getReplynum());
		holder.mPraiseCount.setText(info.getPraisenum());
		// Constant-first equals makes a null report_type fall to the evidence icon instead of
		// throwing.
		if ("1".equals(info.getReport_type())) {
			holder.mIvReportType.setImageResource(R.drawable.line_report);
		} else {
			holder.mIvReportType.setImageResource(R.drawable.evidence_report);
		}
		List<String> fileList = info.getFile_list();
		if (fileList != null && fileList.size() > 0) {
			String file_type = info.getFile_type();
			// file_type "1" puts each URL straight into grid slots in order, then hides every slot
			// from the list size up to index 8. The list must hold at most nine URLs to fit mImgs.
			// Unlike setFactData, no padding by rows is done.
			if ("1".equals(file_type)) {
				holder.mPlayIcon.setVisibility(View.GONE);
				holder.mSingleImg.setVisibility(View.GONE);
				for (int i = 0; i < fileList.size(); i++) {
					holder.mImgs[i].setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(fileList.get(i),
							holder.mImgs[i], mCommonOptions);
				}
		
				for (int i = fileList.size(); i < 9; i++) {
					holder.mImgs[i].setVisibility(View.GONE);
				}
			} else if ("2".equals(file_type)) {
				holder.mSingleImg.setVisibility(View.VISIBLE);
				holder.mPlayIcon.setVisibility(View.VISIBLE);
				holder.mPlayIcon.setTag(fileList.get(1));
				ImageLoader.getInstance().displayImage(fileList.get(0),
						holder.mSingleImg, mCommonOptions);
				for (int i = 0; i < holder.mImgs.length; i++) {
					holder.mImgs[i].setVisibility(View.GONE);
				}
			}

		}
	}
}
