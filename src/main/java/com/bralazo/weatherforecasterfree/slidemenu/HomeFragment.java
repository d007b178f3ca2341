/*
 * Shows the current weather for the device's location. When the view is built, it reads
 * coordinates from GPSTracker, sends a GET request through the shared Volley queue and fills the
 * text views from the JSON answer. The response handler converts the temperature from Kelvin,
 * trims fractions and formats sunrise and sunset times. It also starts a background task that
 * downloads the condition icon into the image view. A swipe-to-refresh gesture repeats the same
 * request with the coordinates stored at creation, and the progress bar is shown before each
 * request and hidden by both the success and the error handler.
 */
package com.bralazo.weatherforecasterfree.slidemenu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bralazo.weatherforecasterfree.AppConfig;
import com.bralazo.weatherforecasterfree.AppController;
import com.bralazo.weatherforecasterfree.GPSTracker;
import com.bralazo.weatherforecasterfree.JSONParser;
import com.bralazo.weatherforecasterfree.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private AdView mAdView;
	JSONParser jsonParser = new JSONParser();
	ToggleButton tbRun ;
	CheckBox cbRepeat;
	/**
	 * Tag for the Volley error log written in onErrorResponse.
	 */
	private static String TAG = HomeFragment.class.getSimpleName();
	ProgressBar progressBar;
	ImageView image;
	TextView temp;
    TextView city;
    TextView desc;
    TextView wind;
    TextView press;
    TextView humid;
	TextView rise,set;
	ConnectionDetector cd;
	SwipeRefreshLayout swipeRefreshLayout;
	GPSTracker gps;
	/**
	 * Filled once in onCreateView; both stay 0 when no location could be read, but
	 * makeJsonObjectRequest then returns before using them.
	 */
	double latitude;
    double longitude;
	Boolean isInternetPresent = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.main, container, false);
        mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		image = (ImageView)rootView.findViewById(R.id.icon);
		gps = new GPSTracker(getActivity());
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DroidSans.ttf");

		// Coordinates are read once, here. onRefresh reuses them, and if no location was read
		// nothing is sent.
		if(gps.canGetLocation()){

				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
					// The request runs asynchronously: Volley calls the listeners later on the
					// main thread, so the text views looked up below are assigned before any
					// response is handled.
					makeJsonObjectRequest();

		}else{
			gps.showSettingsAlert();
		}
		temp = (TextView)rootView.findViewById(R.id.temp); temp.setTypeface(font);
		city = (TextView)rootView.findViewById(R.id.city); city.setTypeface(font);
		desc = (TextView)rootView.findViewById(R.id.desc); desc.setTypeface(font);
		wind = (TextView)rootView.findViewById(R.id.wind); wind.setTypeface(font);
		press = (TextView)rootView.findViewById(R.id.pressure); press.setTypeface(font);
		humid = (TextView)rootView.findViewById(R.id.humidity); humid.setTypeface(font);
		rise = (TextView)rootView.findViewById(R.id.sunrise); rise.setTypeface(font);
		set = (TextView)rootView.findViewById(R.id.sunset); set.setTypeface(font);
	return rootView;

}

	/**
	 * Called when a swipe gesture triggers a refresh.
	 */
	@Override
	public void onRefresh() {
		// The progress bar shows the reload, so the pull spinner stops at once.
		swipeRefreshLayout.setRefreshing(false);
		makeJsonObjectRequest();
	}
	 private void makeJsonObjectRequest() {
		 // Same check as in onCreateView, so a refresh without a location shows no progress bar
		 // and sends nothing.
		 if (!gps.canGetLocation()) return;
		 progressBar.setVisibility(View.VISIBLE);
			String latt = String.valueOf(latitude);
			String lon = String.valueOf(longitude);
		 	// Coordinates go in as plain decimal strings, so 51.5 and -0.12 give
		 	// "lat=51.5&lon=-0.12", appended to the base URL from AppConfig.
		 	String urljson = AppConfig.URL_CURRENT+"lat="+
					latt+"&lon="+lon+"&appid="+"YOUR_OPENWEATHERMAP_APP_ID";
	        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
	        		urljson, null,
	                new Response.Listener<JSONObject>() {

	                    @Override
	                    public void onResponse(JSONObject response) {
	                        // A fragment that was left before the answer came has no activity.
	                        if (getActivity() == null) return;
	                        Log.d("Response", response.toString());

                               String name = "";
	                                String maintemp = "";
	                        		String description = "";
	                                String windspeed = "";
	                                String sunrise = "", sunset = "";
	                                String icon = "";
	                                String humidity = "";
	                              String pressure = "";

	                        try {
	                        	name = response.getString("name");
	                        	JSONObject main = response.getJSONObject("main");
	                        	maintemp = main.getString("temp");
	                            // A temp of 293.65 gives about 20.5, and the split on the dot
	                            // keeps only the part before it, "20". Negative values truncate
	                            // toward zero, so -3.7 shows as "-3".
	                            String ctemp = String.valueOf(Double.parseDouble(maintemp)-273.15);
	                            String[] pp = ctemp.split("\\.");
	                            String temperature = pp[0];
	                            Log.d("Temp",temperature);
	                            humidity = main.getString("humidity");
	                            pressure = main.getString("pressure");
	                            JSONObject winds = response.getJSONObject("wind");
	                            windspeed = winds.getString("speed");
	                            String wdeg = winds.getString("deg");

	                            JSONArray ja = response.getJSONArray("weather");

	                            // Each entry overwrites description and icon, so the last one in
	                            // the array wins; an empty array leaves both as empty strings.
	                            for(int i=0; i<ja.length(); i++){
	                            	JSONObject js = ja.getJSONObject(i);
	                            	js.getString("main");
	                            	description = js.getString("description");
	                            	icon = js.getString("icon");

	                            }
                                Log.d("Info",description);
                                // Views are filled before "sys" is read, so if that object is
                                // missing the error toast appears while these values stay shown.
                                temp.setText(temperature+"°");
                                city.setText(name);
                                desc.setText(description);
                                // Wind direction is cut at the dot like the temperature, so
                                // "230.5" shows as "230°".
                                String[] p = wdeg.split("\\.");
                                String wp = p[0];
                                wind.setText(windspeed+" m/s"+ " "+wp+"°");
                                humid.setText(humidity+"%");
                                press.setText(pressure+" mbar");
                                // The icon code from the last weather entry plus ".png" is
                                // appended to the icon base URL from AppConfig.
                                String ic = AppConfig.URL_ICON+icon+".png";
                                // A new task is started for each response; the download runs off
                                // the main thread.
                                new ImageLoadTask().execute(ic);

	                            JSONObject syss = response.getJSONObject("sys");
	                            sunrise = syss.getString("sunrise");
	                            sunset = syss.getString("sunset");

	                            Log.d("Sunrise",sunrise);

	                            // sunrise and sunset are Unix seconds, and multiplying by 1000
	                            // gives the milliseconds Date expects. For example, 3600 becomes
	                            // 3600000, which formats as 01:00 AM when the zone is UTC.
	                            long epoch = Long.parseLong(sunrise);
	                            long epoch1 = Long.parseLong(sunset);
	                            Date sunriseDate = new Date(epoch*1000);
	                            Date sunsetDate = new Date(epoch1*1000);
                                // Uses the device's default time zone and a 12-hour clock with an
                                // AM/PM marker.
                                Format formatter = new SimpleDateFormat("hh:mm a");
                               String s =formatter.format(sunriseDate);
                                String s1 =formatter.format(sunsetDate);

                                rise.setText(s);
                                set.setText(s1);
                                Log.d("SunRise",s);
                                Log.d("SunSet",s1);



	                        } catch (JSONException e) {
	                            // Any missing key or wrong value type lands here, and its message
	                            // is shown in a long toast.
	                            e.printStackTrace();
	                            Toast.makeText(getActivity(),
	                                    "Error: " + e.getMessage(),
	                                    Toast.LENGTH_LONG).show();
	                        }

	                        // Outside the try block, so the progress bar is hidden whether parsing
	                        // succeeded or not.
	                        progressBar.setVisibility(View.GONE);

							}
							}, new Response.ErrorListener() {

							@Override
	                    public void onErrorResponse(VolleyError error) {
	                        if (getActivity() == null) return;
	                        VolleyLog.d(TAG, "Error: " + error.getMessage());
	                        // Every Volley failure, whatever its cause, produces this same short
	                        // toast.
	                        Toast.makeText(getActivity(),
	                                "No internet connection found",
	                                Toast.LENGTH_SHORT).show();
	                        progressBar.setVisibility(View.GONE);
	                    }


						});

	        // Adds the request to the app-wide queue from AppController, which sends it and
	        // delivers the result to the listeners above.
	        AppController.getInstance().addToRequestQueue(jsonObjReq);

	    }
	 /**
	  * Fetches a bitmap from the URL passed as the first parameter on a background thread, then
	  * sets it on the image view on the main thread.
	  */
	 private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

		    /**
		     * Stays null when the connection or decoding fails, so doInBackground then returns
		     * null.
		     */
		    private Bitmap bitmap;

		    @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		    }

		    @Override
		    protected Bitmap doInBackground(String... params) {
		        try {
		            URL url = new URL(params[0]);
		            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		            connection.setDoInput(true);
		            connection.connect();
		            InputStream input = connection.getInputStream();
		            // BitmapFactory returns null if the stream cannot be decoded as an image.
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
		        // A null result clears the image view.
		        image.setImageBitmap(result);

		    }

		}
}
