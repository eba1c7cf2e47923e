/*
 * Shows an activity list behind a fixed header row: position 0 is the header with three entry
 * buttons, and each later position n shows mDataList entry n-1. getItemViewType returns the layout
 * resource id itself, which onCreateViewHolder inflates and the view holder uses to decide which
 * child views to look up. Each entry button and list row checks DataManager's login state on click
 * and sends the user to login when not logged in.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.ActListEntity;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Explain the function:活动列表的Adapter
 */
public class ActListAdapter extends RecyclerView.Adapter<ActListAdapter.ActListViewHolder>{
	private Context mContext;
	private DisplayImageOptions mOptions;
	private List<ActListEntity> mDataList;
    /**
     * User type read while binding the header; it is "0" when logged out or when the stored type
     * is null.
     */
    private String userType = "0";
	public ActListAdapter(Context context){
		mContext = context;
		mOptions = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.bg_fact)
        .showImageOnFail(R.drawable.bg_fact)
        .showImageOnLoading(R.drawable.bg_fact)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
	}
	@Override
	public ActListViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
		        Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(viewType, null);
		ActListViewHolder viewHolder = new ActListViewHolder(itemView,viewType);
		return viewHolder;
	}
	@Override
	public int getItemViewType(int position) {
		// Using the layout id as the view type lets onCreateViewHolder inflate it directly, with
		// no mapping.
		return position==0?R.layout.layout_act_header:R.layout.list_item_activity;
	}

	@Override
	public void onBindViewHolder(final ActListViewHolder holder,final int position) {
         if (position==0){
			holder.rl_inquire.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 if(!DataManager.getInstance().isLogin()){
						 ToastUtil.showToast(mContext, R.string.please_login_first);
						 UiHelper.toLoginActivity(mContext);
					 }else{
						 UiHelper.toInquireActivity(mContext);
					 }
				}
			});
			 holder.rl_sign.setOnClickListener(new View.OnClickListener() {
				 
				 @Override
				 public void onClick(View v) {
					 if(!DataManager.getInstance().isLogin()){
						 ToastUtil.showToast(mContext, R.string.please_login_first);
						 UiHelper.toLoginActivity(mContext);
					 }else{
						 UiHelper.toSignActivity(mContext);
					 }
				 }
			 });
			 holder.rl_cop.setOnClickListener(new View.OnClickListener() {
				 
				 @Override
				 public void onClick(View v) {
					 if(!DataManager.getInstance().isLogin()){
						 ToastUtil.showToast(mContext, R.string.please_login_first);
						 UiHelper.toLoginActivity(mContext);
					 }else{
						 UiHelper.toFactCameraActivity(mContext);
					 }
				 }
			 });
			 // The type is re-read on every header bind, so rl_cop's visibility follows the
			 // current login; a null usertype falls back to "0".
			 if(DataManager.getInstance().isLogin()){
				 userType=DataManager.getInstance().getUserIdInfo().getUsertype();
			 }else{
				 userType="0";
			 }
             if (null==userType){
                 userType = "0";
             }
			 // Only types "2" and "3" see the rl_cop entry; for any other type it is removed from
			 // the layout with GONE.
			 if(userType.equals("2")||userType.equals("3")){
				 holder.rl_cop.setVisibility(View.VISIBLE);
			 }else{
				 holder.rl_cop.setVisibility(View.GONE);
			 }	 
		}else{
			 // List rows are offset by one for the header: with three entities getItemCount is 4,
			 // and position 2 shows mDataList.get(1).
			 ImageLoader.getInstance().displayImage(mDataList.get(position-1).getCover_url(),holder.iv_act_img);
			 holder.tv_act_title.setText(mDataList.get(position-1).getTitle());			 
			 holder.tv_act_type.setText(mDataList.get(position-1).getType());			 
			 holder.tv_act_people.setText(mDataList.get(position-1).getCount()+"人参与");
			 holder.tv_act_time.setText(mDataList.get(position-1).getActivity_date());
			 holder.tv_act_addr.setText(mDataList.get(position-1).getPlace());
			// Status "1" gets the enroling badge, while "2" and "3" share the ended badge.
			if (mDataList.get(position-1).getStatus().equals("1")) {
				holder.tv_act_static.setBackgroundResource(R.drawable.enroling);

			} else if (mDataList.get(position-1).getStatus().equals("2")) {
				holder.tv_act_static.setBackgroundResource(R.drawable.act_end);

			} else if (mDataList.get(position-1).getStatus().equals("3")) {
				holder.tv_act_static.setBackgroundResource(R.drawable.act_end);

			}
			holder.ll_actlist_item.setOnClickListener(new View.OnClickListener() {
				 @Override
			public void onClick(View v) {
				 if(!DataManager.getInstance().isLogin()){
					 UiHelper.toLoginActivity(mContext);
					 ToastUtil.showToast(mContext, "您尚未登录，请登录后查看");
					 return;
				 }
				 // Opens the detail screen with kind "3" and the entity's id, using the position
				 // captured when the row was bound.
				 UiHelper.toNewDetailActivity(mContext, "3",mDataList.get(position-1).getId());
			}
		});		 
	}
	}
	
	@Override
	public int getItemCount() {		
		// The count includes the header, so it is at least 1 even when there is no data.
		return mDataList!=null?mDataList.size()+1:1;
	}
	
	/**
	 * Empties the held list in place, leaving only the header visible.
	 */
	public void clear(){
		if(mDataList!=null){
			mDataList.clear();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the caller's list itself; passing null leaves just the header.
	 */
	public void setData(List<ActListEntity> list){
		mDataList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the held list, creating one if needed; a null page only triggers a redraw.
	 */
	public void addData(List<ActListEntity> list){
		if(mDataList==null){
			mDataList = new ArrayList<>();
		}
		if(list!=null){
			mDataList.addAll(list);
		}
		notifyDataSetChanged();
	}
	 public class ActListViewHolder extends RecyclerView.ViewHolder {
		    private RelativeLayout rl_inquire,rl_cop,rl_sign;
		    private ImageView tv_act_static,iv_act_img;
		    private TextView tv_act_title,tv_act_people,tv_act_time,tv_act_addr,tv_act_type;
		    private LinearLayout ll_actlist_item;
			/**
			 * Header holders look up only the three entry layouts and row holders only the row
			 * views, so the other set of fields stays null.
			 */
			public ActListViewHolder(View itemView,int viewType) {
				super(itemView);
				
				if (viewType==R.layout.layout_act_header){
					 rl_inquire = (RelativeLayout) itemView.findViewById(R.id.rl_inquire);				 
					 rl_cop=(RelativeLayout) itemView.findViewById(R.id.rl_cop);
					rl_sign=(RelativeLayout) itemView.findViewById(R.id.rl_sign);
				}else{
					ll_actlist_item=(LinearLayout) itemView.findViewById(R.id.ll_actlist_item);
					 tv_act_title=(TextView) itemView.findViewById(R.id.tv_act_title);					 
					 tv_act_static=(ImageView) itemView.findViewById(R.id.tv_act_static);					 
					 tv_act_people=(TextView) itemView.findViewById(R.id.tv_act_people);					 
					 tv_act_time=(TextView) itemView.findViewById(R.id.tv_act_time);					 
					 tv_act_addr=(TextView) itemView.findViewById(R.id.tv_act_addr);					 
					 tv_act_type=(TextView) itemView.findViewById(R.id.tv_act_type);					 
					 iv_act_img=(ImageView) itemView.findViewById(R.id.iv_act_img);	
				}							
			}		 
	 }
}
