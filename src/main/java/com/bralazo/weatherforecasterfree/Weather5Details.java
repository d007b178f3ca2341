/*
 * Shows one forecast entry handed over in the launching intent's extras. Each string extra is
 * written into its TextView in the DroidSans font, with units appended here. The icon is fetched
 * by its code from the icon URL, and a back arrow closes the screen. The banner ad is loaded once,
 * then paused, resumed and destroyed along with the activity.
 */
package com.bralazo.weatherforecasterfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Detail screen for one 5-day entry. All of its data comes from the intent extras set by
 * ListViewAdapter.
 */
public class Weather5Details extends Activity {

    private AdView mAdView;
    Typeface tf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_weather5_details);

        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");

        // Retrieve data from the list item click event
        Intent intent = getIntent();

        // The extra flag is the icon code: flag 10d gives AppConfig.URL_ICON + "10d.png".
        new ImageLoader(this).DisplayImage(AppConfig.URL_ICON + intent.getStringExtra("flag")
                + ".png", (ImageView) findViewById(R.id.icon));

        // desc already holds " (…)", giving text like "Rain (light rain)".
        show(R.id.desc, intent.getStringExtra("main") + intent.getStringExtra("desc"));
        show(R.id.datetime, intent.getStringExtra("date") + " " + intent.getStringExtra("time"));
        show(R.id.city, intent.getStringExtra("city"));
        show(R.id.temp, intent.getStringExtra("temp"));
        // Extras carry bare numbers and the units are added here; an absent extra reads as null
        // and shows as "null m/s".
        show(R.id.wind, intent.getStringExtra("wind") + " m/s");
        show(R.id.pressure, intent.getStringExtra("pressure") + " mbar");
        show(R.id.humidity, intent.getStringExtra("humidity") + "%");
        show(R.id.sealevel, intent.getStringExtra("seal") + " mbar");
        show(R.id.groundlevel, intent.getStringExtra("groundl") + " mbar");
        ((TextView) findViewById(R.id.title)).setTypeface(tf);

        ImageView back = (ImageView) findViewById(R.id.backk);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void show(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        view.setTypeface(tf);
    }

    @Override
    public void onPause() {
        // The ad is paused before the superclass call and resumed after it, so it runs only while
        // the activity does.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
