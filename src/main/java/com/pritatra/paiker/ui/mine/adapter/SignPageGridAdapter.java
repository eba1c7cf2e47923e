/*
 * Shows sign-in cells in a grid, each with a status icon and a points value, and lets the user
 * sign in by tapping a cell whose status is "待签". setData flattens a list of lists into one list,
 * keeping the order. getView builds or reuses a cell, sizes new cells as a fraction of the grid,
 * sets the icon and text, and attaches touch and click listeners. A tap calls HomepageApi.doSign
 * with the current user's id and the cell's points, and shows a shared progress dialog until the
 * response arrives. The response then sets that cell's icon and enabled state.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.SignPageEntity;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SignPageGridAdapter extends BaseAdapter {

    List<SignPageEntity.SignListBean> data;
    Context context;
    /**
     * Created once and reused for every sign request. It is indeterminate and cannot be cancelled.
     */
    private final ProgressDialog loadDialog;
    public SignPageGridAdapter(Context mcontext) {
        this.context = mcontext;
        // show builds the dialog and dismiss hides it at once, so the dialog exists hidden until a
        // tap shows it.
        loadDialog = ProgressDialog.show(mcontext, "请稍候", null, true, false);
        loadDialog.dismiss();
    }

    /**
     * A null or empty outer list keeps the current data. Otherwise the inner lists, which must not
     * be null, are joined in order: [[a,b],[c]] becomes [a,b,c]. No change notification is sent
     * here, so the grid only redraws when the caller refreshes it.
     */
    public void setData(List<List<SignPageEntity.SignListBean>> data) {

        if (data==null||data.size()<1){
            return;
        }
        List<SignPageEntity.SignListBean> tmpData=new ArrayList<SignPageEntity.SignListBean>();
        for (int i = 0; i < data.size(); i++) {
            List<SignPageEntity.SignListBean> signListBeen=data.get(i);
            tmpData.addAll(signListBeen);
        }
       this.data = tmpData;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * The last raw screen coordinates of a touch on any cell, written by the touch listener.
     */
    private float x;
    private float y;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder clickHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_sign, null);
            // Sizes are set only when a cell is inflated, using integer division. A 720 by 600
            // grid gives 120 by 120 cells, and reused views keep the size set at their inflation.
            int width = (int)(parent.getWidth()/6);
            int height = (int)(parent.getHeight()/5);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
            convertView.setLayoutParams(params);


            clickHolder = new ViewHolder();
            clickHolder.iv_item_sign = (ImageView) convertView.findViewById(R.id.iv_item_sign);
            clickHolder.tv_item_sign = (TextView) convertView.findViewById(R.id.tv_item_sign);
            clickHolder.rl_sign_item = (RelativeLayout) convertView.findViewById(R.id.rl_sign_item);
            convertView.setTag(clickHolder);
        } else {
            clickHolder = (ViewHolder) convertView.getTag();
        }

        // "已签" shows the signed icon, "待签" the waiting icon, and any other value the not-signed
        // icon. getStatus must not return null.
        if (data.get(position).getStatus().equals("已签")){
            clickHolder.iv_item_sign.setImageResource(R.drawable.icon_is_sign);
        }else if (data.get(position).getStatus().equals("待签")){
            clickHolder.iv_item_sign.setImageResource(R.drawable.icon_wait_sign );
        }else {
            clickHolder.iv_item_sign.setImageResource(R.drawable.icon_no_sign );
        }


        // The points get the 积分 suffix, so 5 is shown as "5积分".
        clickHolder.tv_item_sign.setText(data.get(position).getIntegral()+"积分");
        clickHolder.rl_sign_item.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SignPageGridAdapter.this.x = event.getRawX();//获取相对于屏幕左上角的x坐标值
                SignPageGridAdapter.this.y = event.getRawY();//获取相对于屏幕左上角的y坐标值
                // Returning false lets the touch go on to the click listener after the coordinates
                // are stored.
                return false;
            }
        });
        clickHolder.rl_sign_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only cells waiting to be signed start a request; a tap on any other cell does
                // nothing.
                if (!data.get(position).getStatus().equals("待签"))
                {
                    return;
                }
                // The cell is disabled before the request starts and is re-enabled only after a
                // failed response or an error.
                clickHolder.rl_sign_item.setEnabled(false);//防止重复点击
                loadDialog.show();

                // The points are sent as a decimal string along with the logged-in user's id, so
                // DataManager must already hold user info.
                HomepageApi.doSign(DataManager.getInstance().getUserInfo().getUserid() ,
                        data.get(position).getIntegral() + "",
                        new OnResponseListener<BaseHttpResponse>() {
                            @Override
                            public void onSuccess(BaseHttpResponse baseHttpResponse) {
                                loadDialog.dismiss();
                                // On success the cell shows the signed icon and stays disabled. On
                                // failure the server's message is shown and the cell can be tapped
                                // again.
                                if (baseHttpResponse.isSuccessfull()) {
                                    ToastUtil.showToast(context, baseHttpResponse.getMsg());
                                    clickHolder.iv_item_sign.setImageResource(R.drawable.icon_is_sign);
                                    clickHolder.rl_sign_item.setEnabled(false);
                                } else {
                                    ToastUtil.showToast(context, baseHttpResponse.getMsg());
                                    clickHolder.rl_sign_item.setEnabled(true);
                                }

                            }

                            @Override
                            public void onError(ErrorType errorType, String errorMessage) {
                                // An error hides the dialog, shows the error message and lets the
                                // cell be tapped again.
                                loadDialog.dismiss();
                                ToastUtil.showToast(context, errorMessage);
                                clickHolder.rl_sign_item.setEnabled(true);
                            }
                        });


            }
        });



        return convertView;
    }
    /**
     * Holds one cell's child views so reused cells skip the lookups.
     */
    static class ViewHolder {
        ImageView iv_item_sign;
        TextView tv_item_sign;
        RelativeLayout rl_sign_item;
    }
}
