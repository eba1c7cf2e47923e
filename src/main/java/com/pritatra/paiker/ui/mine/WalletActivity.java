/*
 * Shows the user's wallet: the balance, the linked payout account, and entry points to recharge,
 * view records and withdraw. Each onResume fetches the account state and the balance. netSuccess
 * uses the account state to choose between the bound-account layout and the add-account layout,
 * and records that choice in isaddOrChange. Child activities for adding or changing the account
 * report back through onActivityResult, which fills in the shown number directly. The withdraw
 * popup reads the amount from a wheel and submits it while the shared progress dialog is shown.
 */
package com.pritatra.paiker.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.entity.response.WalletInfoResponse;
import com.pritatra.paiker.domain.ChangeWallet;
import com.pritatra.paiker.domain.Wallet;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.CycleWheelView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * 钱包
 */
public class WalletActivity extends AppCompatActivity {

    private RelativeLayout rl_recharge;//充值
    private RelativeLayout rl_record;//账单记录
    private RelativeLayout rl_drawing;//提现
    private RelativeLayout rl_ad;//广告充值
    private RelativeLayout rl_buju;//布局
    private LinearLayout rl_wubuju;//无布局
    private ImageView iv_ad;//充值广告图片
    private ImageView iv_esc;
    private TextView tv_record;
    private DisplayImageOptions mGridOptions;
    private LinearLayout ll_menu;//账号操作菜单
    private PopupWindow photoMenu;
    private LinearLayout ll_wallet;
    private TextView tv_bank_number;//显示账户信息
    /**
     * Holds the last account state from netSuccess.
     */
    public Wallet wallet;
    private TextView tv_delete;
    private TextView tv_edit;
    private TextView tv_cancel;
    /**
     * Set to 1 when no account is bound and 2 when one is; it stays 0 until the first fetch
     * returns, so an early tap on rl_wubuju takes the change branch.
     */
    private int isaddOrChange;
    private TextView tv_balance;
    /**
     * userId and url are set in initView during onCreate, which runs before onResume reads them.
     */
    private String userId;
    private String url;
    /**
     * Created once in initView and then shown and dismissed around each withdraw request.
     */
    private Dialog dialog=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletActivity.this.finish();
            }
        });
        // Uses the same placeholder for empty, failed and loading images, caches in memory and on
        // disk, and fades in over 400 ms.
        mGridOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_grid).showImageOnFail(R.drawable.ic_default_grid)
                .showImageOnLoading(R.drawable.ic_default_grid).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(400)).build();
        // initView must run first so that rl_buju and rl_wubuju are assigned before the listeners
        // below are attached.
        initView();
        rl_buju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出选择框，选择删除，修改，取消。
                ll_menu.setVisibility(View.VISIBLE);
            }
        });
        rl_wubuju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches use request code 1; the child's result code, not this code,
                // decides what onActivityResult does.
                if (isaddOrChange == 1) {
                    Intent intent = new Intent(WalletActivity.this, AddWalletActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(WalletActivity.this, ChangeWalletActivity.class);
                    startActivityForResult(intent, 1);
                }


            }
        });


    }

    @Override
    protected void onResume() {
       super.onResume();
        // Both requests run on every resume, so the balance and account refresh after returning
        // from any child screen. Errors leave the views as they are.
        HomepageApi.getWallet(url, new OnResponseListener<Wallet>() {
            @Override
            public void onSuccess(Wallet wallet) {
             netSuccess(wallet);
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
            }
        });
        HomepageApi.getWalletInfo(userId, new OnResponseListener<WalletInfoResponse>() {
            @Override
            public void onSuccess(WalletInfoResponse walletInfoResponse) {
                // The balance is written only when the response reports success.
                if (walletInfoResponse.isSuccessfull()) {
                    tv_balance.setText(walletInfoResponse.getData().getBalance());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code the child sets, not on the request code. Codes 1 and 2 both
        // show the bound layout with the returned "number" extra. Any other code, such as a
        // cancel, changes nothing.
        switch (resultCode) {
            case 1:
                //获取添加的信息
                rl_buju.setVisibility(View.VISIBLE);
                rl_wubuju.setVisibility(View.INVISIBLE);
                String numbers=data.getStringExtra("number");
                tv_bank_number.setText(numbers);
                break;
            case 2:
                rl_buju.setVisibility(View.VISIBLE);
                rl_wubuju.setVisibility(View.INVISIBLE);
                String changenumbers=data.getStringExtra("number");
                tv_bank_number.setText(changenumbers);
                break;
        }
    }

    private void initView() {
        //账单记录查询
        rl_record = (RelativeLayout) findViewById(R.id.rl_record);
        rl_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this, WalletRecordActivity.class));
            }
        });
        rl_drawing = (RelativeLayout) findViewById(R.id.rl_drawing);
        rl_drawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoMenu();
            }
        });
        rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        iv_esc = (ImageView) findViewById(R.id.iv_esc);
        rl_buju = (RelativeLayout) findViewById(R.id.rl_buju);
        rl_wubuju = (LinearLayout) findViewById(R.id.rl_wubuju);
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        ll_wallet = (LinearLayout) findViewById(R.id.ll_wallet);
        tv_cancel=(TextView)findViewById(R.id.tv_cancel);//取消
        tv_delete=(TextView)findViewById(R.id.tv_delete);//删除账号
        tv_edit=(TextView)findViewById(R.id.tv_edit);//编辑账号
        tv_bank_number=(TextView)findViewById(R.id.tv_bank_number);//显示账号信息
        tv_balance=(TextView)findViewById(R.id.tv_balance);//显示余额
        userId = DataManager.getInstance().getUserInfo().getUserid();
        // Builds the per-user wallet URL by replacing the USER_ID placeholder in URL_WALLET with
        // the logged-in user's id.
        url= ApiConstants.URL_WALLET.replace(ApiConstants.USER_ID,userId);

        // The dialog is built here and hidden at once, so that the withdraw callbacks can later
        // just call show and dismiss on it.
        dialog=DialogUtil.showProgressDialog(this,"正在提交","请稍候");
        dialog.dismiss();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE also frees the menu's layout space; rl_buju's click makes it VISIBLE again.
                ll_menu.setVisibility(View.GONE);
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success this shows a toast, then re-runs initView, which looks up the views,
                // rebinds every listener and rebuilds the dialog, and then hides the menu. Errors
                // are ignored.
                AccountApi.deleteBank(new OnResponseListener<ChangeWallet>() {
                    @Override
                    public void onSuccess(ChangeWallet changeWallet) {
                        Toast.makeText(getApplicationContext(),"删除成功",Toast.LENGTH_SHORT).show();
                        initView();
                        ll_menu.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {
                    }
                });
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the currently displayed number to the edit screen, under request code 2.
                String  Editnumber= tv_bank_number.getText().toString();
                Intent intent = new Intent(WalletActivity.this, ChangeWalletActivity.class);
                intent.putExtra("number", Editnumber);
                startActivityForResult(intent, 2);
            }
        });
    }

    private void netSuccess(Wallet wallet) {

        this.wallet = wallet;
        // An exists value of "0" means no account is bound, so the add layout is shown. Any other
        // value shows the bound layout with the alipay_account text.
        if (wallet.data.exists.equals("0")) {
            rl_buju.setVisibility(View.INVISIBLE);
            rl_wubuju.setVisibility(View.VISIBLE);
            isaddOrChange = 1;
        } else {
            rl_buju.setVisibility(View.VISIBLE);
            rl_wubuju.setVisibility(View.INVISIBLE);
            isaddOrChange = 2;
            tv_bank_number.setText(wallet.data.alipay_account);
        }
    }

    /**
     * Builds a fresh popup on each call and replaces the photoMenu reference, so the two dismiss
     * handlers act on the most recently shown popup.
     */
    public void showPhotoMenu() {
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.popwindow_wallet, null);
        TextView tv_time_canel = (TextView) popupWindow.findViewById(R.id.tv_time_canel);
        TextView tv_time_yes = (TextView) popupWindow.findViewById(R.id.tv_time_yes);
        final CycleWheelView cwv_hik_setting_line = (CycleWheelView) popupWindow.findViewById(R.id.cwv_hik_setting_line);
        ArrayList<String> lines = new ArrayList<>();
        // Labels run from "100" for i=1 to "1000" for i=10, giving ten amounts in steps of 100.
        for (int i = 1; i < 11; i++) {
            lines.add(i + "00");
        }
        cwv_hik_setting_line.setLabels(lines);
        cwv_hik_setting_line.setAlphaGradual(0.5f);
        try {
            // The checked exception is only logged, and the popup is still shown.
            cwv_hik_setting_line.setWheelSize(5);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        tv_time_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mCheckValue =cwv_hik_setting_line.getSelectLabel();
                // A selected label such as "300" becomes the integer 300 sent to doDram.
                int num = Integer.parseInt(mCheckValue);
                // The dialog stays up until one of the callbacks dismisses it, whichever way the
                // request ends.
                dialog.show();
                HomepageApi.doDram(num, userId, new OnResponseListener<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                        dialog.dismiss();
                        if (baseHttpResponse.isSuccessfull()) {
                            ToastUtil.showToast(WalletActivity.this, "提交成功，请关注处理结果");
                        }else{
                            ToastUtil.showToast(WalletActivity.this,baseHttpResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {
                        dialog.dismiss();
                        ToastUtil.showToast(WalletActivity.this, errorMessage);
                    }
                });
                // The popup closes right after the request is sent, without waiting for the
                // response.
                if (photoMenu != null) {
                    photoMenu.dismiss();
                }
            }
        });
        tv_time_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoMenu != null) {
                    photoMenu.dismiss();
                }
            }
        });

        // Full width, with content height, and focusable, so it takes key and touch focus while
        // open.
        photoMenu = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        photoMenu.setTouchable(true);
        photoMenu.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        // A non-null background lets touches outside the popup dismiss it, together with the
        // interceptor above returning false.
        photoMenu.setBackgroundDrawable(new BitmapDrawable());
        // Anchored below ll_wallet.
        photoMenu.showAsDropDown(ll_wallet);
    }


}
