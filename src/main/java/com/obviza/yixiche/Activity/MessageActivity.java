/*
 * Shows the message screen: it sets the title, hides the right header item, and adds no other
 * behavior.
 */
package com.obviza.yixiche.Activity;

import android.os.Bundle;

import com.obviza.yixiche.R;

public class MessageActivity extends baseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        super.SetRightGONE();
        super.SetTitleText("消息");
        super.SetfanOnclick();
    }
}
