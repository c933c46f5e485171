/*
 * Countdown for a verify-code button: on each tick the button is disabled and shows the remaining
 * seconds; at the end it is re-enabled with its original label.
 */
package com.obviza.yixiche.Utils;

import android.os.CountDownTimer;
import android.widget.Button;

// 验证码按钮倒计时
public class TimeCount extends CountDownTimer {
    private Button button;

    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division rounds down: 59,500 ms left shows 59.
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setText("获取验证码");
        button.setEnabled(true);
    }
}
