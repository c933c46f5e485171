/*
 * Chooses the success or failure layout from the boolean "Status" extra, which counts as failure
 * when absent, then sets the shared title bar and makes button_shop close the screen.
 */
package com.obviza.yixiche.Activity;

import android.os.Bundle;
import android.view.View;

import com.obviza.yixiche.R;

public class BillSuccessActivity extends baseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean Status = getIntent().getBooleanExtra("Status", false);
        if (Status) {
            setContentView(R.layout.activity_success);
        } else {
            setContentView(R.layout.activity_fail);
        }
        super.SetRightGONE();
        super.SetTitleText("提现确定");
        super.SetfanOnclick();
        // Both layouts need a view with this id, because the listener is attached whichever one
        // was loaded.
        findViewById(R.id.button_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }
}
