/*
 * Dialog that lets the user pick a value from 45 to 75 on a cyclic wheel for the camera's
 * "horizonline" setting. The caller passes the current value, which preselects the matching label,
 * and the HIKTCPControl to send through. Confirm sends the selected label with message id 2,
 * closes the dialog and posts an empty HIKEvent. Cancel only closes the dialog.
 */
package com.pritatra.paiker.ui.hikvision;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.widget.CycleWheelView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置水平线Dialog
 */
public class HIKSettingLineDialog extends Dialog {
    private CycleWheelView cwv_hik_setting_line;
    private TextView tv_time_canel;
    private TextView tv_time_yes;
    private Context context;
    private HIKTCPControl control;
    private String mValue;

    public HIKSettingLineDialog(Context context, String value, HIKTCPControl control) {
        super(context);
        this.context = context;
        mValue = value;
        this.control = control;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hik_setting_line);
        initView();
    }

    private void initView() {
        cwv_hik_setting_line = (CycleWheelView) findViewById(R.id.cwv_hik_setting_line);
        tv_time_canel = (TextView) findViewById(R.id.tv_time_canel);
        tv_time_yes = (TextView) findViewById(R.id.tv_time_yes);
        ArrayList<String> lines = new ArrayList<>();
        // The upper bound is exclusive, giving 31 labels from "45" to "75".
        for (int i = 45; i < 76; i++) {
            lines.add(i + "");
        }
        cwv_hik_setting_line.setLabels(lines);
        cwv_hik_setting_line.setAlphaGradual(0.5f);//设置alpha渐变比例
        // setWheelSize declares a checked exception; it is logged so the dialog still opens.
        try {
            cwv_hik_setting_line.setWheelSize(5);//设置选项数量
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        // A value outside the list, such as "80" or null, matches no label and leaves the wheel at
        // its default position.
        for (int i = 0; i < lines.size(); i++) {//如果mValue和集合中的某个元素一样则将其设置成选中
            if (lines.get(i).equals(mValue)) {
                cwv_hik_setting_line.setSelection(i);
            }
        }
        tv_time_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_time_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mCheckValue = cwv_hik_setting_line.getSelectLabel();
                // The dialog does not wait for a reply; it closes right after sending.
                control.sendMsg(2, "1", "horizonline", mCheckValue);//发送请求，修改水平线
                dismiss();
                // Id 0 with empty data; none of the subscribers in these pages, which filter on
                // ids 2, 11, 100 and 0x612, react to it.
                EventBus.getDefault().post(new HIKEvent(0, ""));//发送一个空事件
            }
        });
    }
}
