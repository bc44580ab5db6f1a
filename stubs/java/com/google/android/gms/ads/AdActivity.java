// Stand-in for Google Mobile Ads' AdActivity: shows the interstitial as a full screen that plainly
// says it is an ad; a tap or Back closes it, and closing calls the ad's full-screen content
// callback (dismissed). Not served here.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import x6.a_2;

public final class AdActivity extends Activity {

    public a_2 ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = a_2.showing;
        TextView view = new TextView(this);
        view.setText("Ad");
        view.setTextSize(48);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(0xFFFFD54F);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && ad != null) {
            if (a_2.showing == ad) {
                a_2.showing = null;
            }
            a_2 closed = ad;
            ad = null;
            if (closed.callback != null) {
                closed.callback.p();
            }
        }
    }
}
