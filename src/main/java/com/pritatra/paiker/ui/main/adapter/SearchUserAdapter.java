/*
 * Lists user search results with an avatar, a nickname and a follow toggle icon, and sends a
 * follow or unfollow request when that icon is tapped. The adapter is both the click listener and
 * the response listener. onClick records the tapped user and icon in fields, shows a shared
 * progress dialog and fires the request, then onSuccess flips that user's follow flag and icon.
 * Each tap overwrites those fields, so only the most recent tap is tracked when a response
 * arrives.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.entity.search.SearchUserInfo;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.JsonRequest;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.ImageUtil;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.CircleAvatarView;

import java.util.LinkedList;
import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.SearchUserViewHolder> implements  View.OnClickListener,OnResponseListener<BaseHttpResponse>{

    private List<SearchUserInfo> mDatas;
    private Context mContext;
    /**
     * The icon of the last tapped row; onSuccess swaps its image.
     */
    private ImageView mImg;
    /**
     * The user of the last tapped row; onSuccess reads its follow flag to choose the new state.
     */
    private SearchUserInfo mInfo;
    public SearchUserAdapter(Context c) {
        this.mContext = c;
        // The dialog is built once and hidden immediately, so onClick can show it and the response
        // callbacks can dismiss it.
        dialog = DialogUtil.showProgressDialog(c, 0, R.string.submiting_data);
        dialog.dismiss();
    }

    /**
     * The previous list is emptied before the new one is stored as given, without copying.
     */
    public void setData(List<SearchUserInfo> data) {
        if (mDatas != null) {
            mDatas.clear();
        }
        this.mDatas = data;
        this.notifyDataSetChanged();
    }

    /**
     * data must be non-null, since addAll throws on a null collection.
     */
    public void addData(List<SearchUserInfo> data) {
        if (this.mDatas == null) {
            this.mDatas = new LinkedList<>();
        }
        this.mDatas.addAll(data);
        this.notifyDataSetChanged();
    }

    public void clear() {
        if (this.mDatas != null) {
            this.mDatas.clear();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public SearchUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_searchall_user_item,null);
        return new SearchUserViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(SearchUserViewHolder holder, int position) {
        SearchUserInfo bean  = mDatas.get(position);
        // Anonymous entries are tagged with the literal nickname, and all others with their
        // acskey.
        holder.mHeadImg.setTag(bean.getNickname().equals("匿名")?"匿名":bean.getAcskey());
        ImageUtil.getInstance().displayHeadImage(bean.getHead_image(),holder.mHeadImg);
        holder.mNickNameView.setText(bean.getNickname());
        // "0" means not followed; any other value shows the followed icon.
        if (!bean.getIs_follow().equals("0")){
            holder.mAttendImg.setImageResource(R.drawable.ic_attented);
        }else{
            holder.mAttendImg.setImageResource(R.drawable.ic_attent);
        }

        if (holder.mAttendImg.getTag() != null){
            holder.mAttendImg.setTag(null);
        }
        // The bound user is stored in the icon's tag so onClick knows which user was tapped.
        holder.mAttendImg.setTag(bean);
        holder.mAttendImg.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mDatas == null?0:mDatas.size();
    }

    class SearchUserViewHolder extends RecyclerView.ViewHolder{
        private CircleAvatarView mHeadImg;
        private TextView mNickNameView;
        private ImageView mAttendImg;
        public SearchUserViewHolder(View itemView) {
            super(itemView);
            this.mHeadImg = (CircleAvatarView) itemView.findViewById(R.id.iv_head_imageview);
            this.mNickNameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            this.mAttendImg = (ImageView) itemView.findViewById(R.id.iv_attentview);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_attentview){
            // If nobody is logged in, no request is sent; the user gets a toast and is sent to the
            // login screen.
            if (!DataManager.getInstance().isLogin()){
                ToastUtil.showToast(mContext, R.string.please_login_first);
                UiHelper.toLoginActivity(mContext);
            }else{
                mInfo = (SearchUserInfo) v.getTag();
                mImg = (ImageView) v;
                String url;
                // A flag of "0" sends Follow and any other value sends CancelFollow, with the
                // current user's id and the target's acskey filled into the URL.
                if (mInfo.getIs_follow().equals("0")){
                    url = ApiConstants.URL_ATTENT_USER.replace("{uid}", DataManager.getInstance().getUserInfo().getUserid()).replace("{type}", "Follow").replace("{fansuserid}",mInfo.getAcskey());
                }else{
                    url = ApiConstants.URL_ATTENT_USER.replace("{uid}", DataManager.getInstance().getUserInfo().getUserid()).replace("{type}", "CancelFollow").replace("{fansuserid}",mInfo.getAcskey());
                }
                dialog.show();
                // The request sends an empty JSON body and reports back to this adapter's
                // onSuccess or onError.
                BaseRequest mRequeset =new JsonRequest<BaseHttpResponse>(url,BaseHttpResponse.class,this) {
                    @Override
                    public String getJsonBody() {
                        return "";
                    }
                };
                mRequeset.execute();
            }
        }
    }
    /**
     * One dialog is shared by all rows.
     */
    Dialog dialog;
    @Override
    public void onSuccess(BaseHttpResponse baseHttpResponse) {
        dialog.dismiss();
        // Flag and icon change only when the server reports success, toggling "0" to "1" or
        // anything else to "0"; the dialog is dismissed either way.
        if (baseHttpResponse.isSuccessfull()){
            if (mInfo.getIs_follow().equals("0")){
                mInfo.setIs_follow("1");
                mImg.setImageResource(R.drawable.ic_attented);
            }else{
                mInfo.setIs_follow("0");
                mImg.setImageResource(R.drawable.ic_attent);
            }
        }
    }

    @Override
    public void onError(ErrorType errorType, String errorMessage) {
        // On error only the dialog is closed, so the flag and icon keep their pre-tap state.
        dialog.dismiss();
    }
}
