/*
 * Runs the countdown on a verification code button. Each tick disables the button and shows the
 * seconds left, and finishing restores the "get code" label and makes it clickable again.
 */
package com.welriza.paiker.filter;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {

    private TextView tv_vertify;

    public TimeCount(long millisInFuture, long countDownInterval,
            TextView tv_vertify) {
        super(millisInFuture, countDownInterval);
        this.tv_vertify = tv_vertify;
    }

    @Override
    public void onFinish() {
        tv_vertify.setText("获取验证码");
        tv_vertify.setClickable(true);
        tv_vertify.setSelected(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tv_vertify.setClickable(false);
        tv_vertify.setSelected(true);
        // Integer division floors the seconds; for example, 59,400 ms left shows 59.
        tv_vertify.setText("重发验证码(" + millisUntilFinished / 1000 + ")");
    }

}
