/*
 * Shows the purchase-records screen using only the static view_noshop layout and the base title
 * bar with its right button hidden.
 */
package com.obviza.yixiche.Activity;

import android.os.Bundle;

import com.obviza.yixiche.R;

public class PurchaseShopActivity extends baseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_noshop);
        super.SetRightGONE();
        super.SetTitleText("购买记录");
        super.SetfanOnclick();
    }
}
