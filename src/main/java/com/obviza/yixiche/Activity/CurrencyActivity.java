/*
 * Shows the user's currency balance, read once from the "userinfo" preferences under "Currency".
 * The title bar's right button opens WebActivity with a local page path and title, the shop button
 * opens ShopDActivity and closes this screen, and the balance row opens YidouActivity.
 */
package com.obviza.yixiche.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obviza.yixiche.R;
import com.obviza.yixiche.Utils.SharedPreferenceTool;

public class CurrencyActivity extends baseActivity {
    TextView textView;
    LinearLayout yidouTv;
    int Currcy = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency);
        super.SetTitleText("我的逸豆");
        super.SetRightText("逸豆说明");
        super.SetfanOnclick();

        findViewById(R.id.hear_right_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // WebActivity gets a relative page path under "data" and the title bar text under
                // "title".
                intent.putExtra("data", "H5/yidou.html");
                intent.putExtra("title", "逸豆说明");
                intent.setClass(CurrencyActivity.this, WebActivity.class);
                CurrencyActivity.this.startActivity(intent);
            }
        });
        // The balance is read only here, so a change made elsewhere shows up only when this screen
        // is created again.
        Currcy = SharedPreferenceTool.getInstance().GetSaveShareInt(CurrencyActivity.this, "userinfo", "Currency");
        textView = (TextView) findViewById(R.id.text_currcry);
        yidouTv = (LinearLayout) findViewById(R.id.yidouTv);
        textView.setText(String.valueOf(Currcy));

        findViewById(R.id.button_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CurrencyActivity.this, ShopDActivity.class));
                // Finishing here means Back from the shop does not return to this screen.
                finish();
            }
        });

        yidouTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CurrencyActivity.this, YidouActivity.class);
                startActivity(intent);
            }
        });
    }
}
