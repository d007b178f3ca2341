/*
 * Shows one day of the sixteen-day forecast from the extras ListViewAdapter1 puts into the Intent.
 * onCreate reads every extra, converts the day, morning, evening and night Kelvin values to whole
 * Celsius text, fills the text views with one shared font, and starts an ImageLoadTask that
 * downloads the icon and sets it when done. An AdView is loaded on create and paused, resumed and
 * destroyed along with the activity.
 */
package com.bralazo.weatherforecasterfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Weather16Details extends Activity {

    // Declare Variables
    ImageView icon;
    /**
     * Looked up in onCreate and checked for null in each lifecycle method before use.
     */
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_weather16_details);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        icon = (ImageView) findViewById(R.id.icon);

        // Retrieve data from the list item click event
        Intent intent = getIntent();

        // Each extra must be present and non-null, because toString on a missing extra throws and
        // the screen fails to open.
        String date = intent.getStringExtra("date").toString();
        String temp = intent.getStringExtra("temp").toString();
        String main = intent.getStringExtra("main").toString();
        String desc = intent.getStringExtra("desc").toString();
        String wind = intent.getStringExtra("wind").toString();
        String pressure = intent.getStringExtra("pressure").toString();
        String humidity = intent.getStringExtra("humidity").toString();
        String day = intent.getStringExtra("day").toString();
        String morning = intent.getStringExtra("morning").toString();
        String evening = intent.getStringExtra("evening").toString();
        String night = intent.getStringExtra("night").toString();
        String flag = intent.getStringExtra("flag").toString();
        String city = intent.getStringExtra("city").toString();

        String fontPath = "fonts/DroidSans.ttf";
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);


        // The icon code from the flag extra becomes a file URL, e.g. 10d gives URL_ICON followed
        // by 10d.png.
        String ic = AppConfig.URL_ICON + flag + ".png";

        Log.d("ICON", ic);

        ImageLoadTask in = new ImageLoadTask();
        // Runs the download off the main thread; the icon stays empty until onPostExecute sets it.
        in.execute(ic);

        TextView tdesc = (TextView) findViewById(R.id.desc);
        // When desc is the wrapped form Weather16 stores, Rain plus " (light rain)" reads Rain
        // (light rain).
        tdesc.setText(main + desc);
        tdesc.setTypeface(tf);

        TextView tdate = (TextView) findViewById(R.id.datetime);
        tdate.setText(date);
        tdate.setTypeface(tf);

        TextView tcity = (TextView) findViewById(R.id.city);
        tcity.setText(city);
        tcity.setTypeface(tf);

        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(tf);


        // Kelvin to Celsius, keeping the part before the decimal point: 295.0 gives 21.85, shown
        // as "21", and 260.85 gives -12.3, shown as "-12".
        double tmp1 = Double.parseDouble(day);
        double ctmp1 = tmp1 - 273.15;
        String daytemp = String.valueOf(ctmp1).split("\\.")[0];

        double tmp2 = Double.parseDouble(morning);
        double ctmp2 = tmp2 - 273.15;
        String morntemp = String.valueOf(ctmp2).split("\\.")[0];

        double tmp3 = Double.parseDouble(evening);
        double ctmp3 = tmp3 - 273.15;
        String eventemp = String.valueOf(ctmp3).split("\\.")[0];

        double tmp4 = Double.parseDouble(night);
        double ctmp4 = tmp4 - 273.15;
        String nitetemp = String.valueOf(ctmp4).split("\\.")[0];


        TextView ttemp = (TextView) findViewById(R.id.temp);
        // temp is shown as given; it arrives already converted to max/min Celsius text.
        ttemp.setText(temp);
        ttemp.setTypeface(tf);

        TextView twind = (TextView) findViewById(R.id.wind);
        // Wind, pressure and humidity are the raw strings with only a unit suffix added.
        twind.setText(wind + " m/s");
        twind.setTypeface(tf);

        TextView tpress = (TextView) findViewById(R.id.pressure);
        tpress.setText(pressure + " mbar");
        tpress.setTypeface(tf);

        TextView thumid = (TextView) findViewById(R.id.humidity);
        thumid.setText(humidity + "%");
        thumid.setTypeface(tf);

        TextView tday = (TextView) findViewById(R.id.day);
        tday.setText(daytemp + "°");
        tday.setTypeface(tf);

        TextView tmorn = (TextView) findViewById(R.id.morning);
        tmorn.setText(morntemp + "°");
        tmorn.setTypeface(tf);

        TextView teven = (TextView) findViewById(R.id.evening);
        teven.setText(eventemp + "°");
        teven.setTypeface(tf);

        TextView tnite = (TextView) findViewById(R.id.night);
        tnite.setText(nitetemp + "°");
        tnite.setTypeface(tf);


        ImageView back = (ImageView) findViewById(R.id.backk);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Back only finishes, returning to whatever activity lies beneath in the back
                // stack.
                finish();
            }
        });


        // These labels only get the shared font; their text comes from the layout.
        TextView tx0 = (TextView) findViewById(R.id.tx0);
        tx0.setTypeface(tf);

        TextView tx1 = (TextView) findViewById(R.id.tx1);
        tx1.setTypeface(tf);

        TextView tx2 = (TextView) findViewById(R.id.tx2);
        tx2.setTypeface(tf);

        TextView tx3 = (TextView) findViewById(R.id.tx3);
        tx3.setTypeface(tf);

        TextView tx4 = (TextView) findViewById(R.id.tx4);
        tx4.setTypeface(tf);

        TextView tx5 = (TextView) findViewById(R.id.tx5);
        tx5.setTypeface(tf);

        TextView tx6 = (TextView) findViewById(R.id.tx6);
        tx6.setTypeface(tf);

        TextView tx7 = (TextView) findViewById(R.id.tx7);
        tx7.setTypeface(tf);

    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, matching the
        // activity's own pause and resume.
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
            // Destroyed here, before super.onDestroy, as the last use of the ad view.
            mAdView.destroy();
        }
        super.onDestroy();
    }

    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Stays null when the connection or decode fails, so doInBackground then returns null.
         */
        private Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // params[0] is the single icon URL passed to execute.
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null if the data cannot be decoded as an image.
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the main thread; a null result sets no image.
            icon.setImageBitmap(result);
        }
    }
}
