/*
 * Shows the current weather for the device's location on one screen. onCreate reads GPS
 * coordinates once, and only when a location is available does it show a progress dialog and queue
 * a single Volley GET through AppController. The response listener parses the JSON, fills the text
 * views and starts ImageLoadTask to download the condition icon off the main thread. The dialog is
 * dismissed by whichever listener runs, and without a location no request is sent and the settings
 * alert is shown instead.
 */
package com.bralazo.weatherforecasterfree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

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

public class WelcomeActivity extends Activity {

	// LogCat tag
	private static String TAG = WelcomeActivity.class.getSimpleName();

	/**
	 * Non-cancelable, so the user cannot close it while the request is pending; showpDialog and
	 * hidepDialog toggle it.
	 */
	private ProgressDialog pDialog;

	TextView temp, city, desc, wind, press, humid, rise, set;
	ImageView image;
	CheckBox cbRepeat;
	ToggleButton tbRun;

	/**
	 * Assigned only when canGetLocation is true; otherwise they stay 0.0, but then no request is
	 * built from them.
	 */
	double latitude;
	double longitude;
	GPSTracker gps;

	JSONParser jsonParser = new JSONParser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Removing the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		image = (ImageView) findViewById(R.id.icon);
		gps = new GPSTracker(this);

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);

		// Check whether you have enabled the GPS
		if (gps.canGetLocation()) {

			latitude = gps.getLatitude();
			longitude = gps.getLongitude();

			makeJsonObjectRequest();

		} else {
			// In this branch the dialog is never shown and the views keep their layout text.
			gps.showSettingsAlert();

		}

		String fontPath = "fonts/DroidSans.ttf";

		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

		temp = (TextView) findViewById(R.id.temp);
		city = (TextView) findViewById(R.id.city);
		desc = (TextView) findViewById(R.id.desc);

		//Setting the typeface for few textview
		temp.setTypeface(tf);
		city.setTypeface(tf);
		desc.setTypeface(tf);

		wind = (TextView) findViewById(R.id.wind);
		press = (TextView) findViewById(R.id.pressure);
		humid = (TextView) findViewById(R.id.humidity);
		rise = (TextView) findViewById(R.id.sunrise);
		set = (TextView) findViewById(R.id.sunset);
		TextView tx1 = (TextView) findViewById(R.id.tx1);
		TextView tx2 = (TextView) findViewById(R.id.tx2);
		TextView tx3 = (TextView) findViewById(R.id.tx3);
		TextView tx4 = (TextView) findViewById(R.id.tx4);
		TextView tx5 = (TextView) findViewById(R.id.tx5);
		
		//setting the bold typeface for few textView
		String fontPathBold = "fonts/DroidSans-Bold.ttf";
		Typeface tfBold = Typeface.createFromAsset(getAssets(), fontPathBold);
		// The tx labels get the regular face, while the value views below get the bold face.
		tx1.setTypeface(tf);
		tx2.setTypeface(tf);
		tx3.setTypeface(tf);
		tx4.setTypeface(tf);
		tx5.setTypeface(tf);
		wind.setTypeface(tfBold);
		press.setTypeface(tfBold);
		humid.setTypeface(tfBold);
		rise.setTypeface(tfBold);
		set.setTypeface(tfBold);

	}

	/**
	 * Making json object request
	 * */
	private void makeJsonObjectRequest() {

		// Shown before the request is queued; both listeners hide it again.
		showpDialog();

		String latt = String.valueOf(latitude);
		String lon = String.valueOf(longitude);

		// Query parameters are appended directly to AppConfig.URL_CURRENT with no separator added.
		// For example, lat 51.5 and lon -0.12 give "...lat=51.5&lon=-0.12&appid=...".
		String urlJsonObj = AppConfig.URL_CURRENT + "lat=" + latt + "&lon="
				+ lon + "&appid=YOUR_OPENWEATHERMAP_APP_ID";

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
				urlJsonObj, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("Response", response.toString());

						try {
							// Parsing json object response
							String name = response.getString("name");

							JSONObject mainj = response
									.getJSONObject("main");
							String maintemp = mainj.getString("temp");

							// Converting kelvin to celsius temperature
							double ctmp = Double.parseDouble(maintemp) - 273.15;
							// Keeps only the digits before the decimal point, so the value is
							// truncated toward zero, not rounded. For example, 293.65 K gives
							// about 20.5 and shows "20", and 270.0 K gives about -3.15 and shows
							// "-3".
							String tmp1[] = String.valueOf(ctmp).split("\\.");
							String stmp = tmp1[0];
							Log.d("Temp", stmp);

							String humidity = mainj.getString("humidity");

							String pressure = mainj.getString("pressure");

							JSONObject win = response.getJSONObject("wind");
							String wspeed = win.getString("speed");
							String deg = win.getString("deg");

							String descr = "";
							String icon = "";
							JSONArray ja = response.getJSONArray("weather");

							// Each pass overwrites descr and icon, so only the last weather entry
							// is shown. An empty array leaves both as "".
							for (int i = 0; i < ja.length(); i++) {
								JSONObject js = ja.getJSONObject(i);
								@SuppressWarnings("unused")
								String main = js.getString("main");
								String des = js.getString("description");
								icon = js.getString("icon");
								
								descr = des;
							}
							Log.d("Info", descr);

							// setting the extracted data to textview
							temp.setText(stmp + "\u00B0");
							city.setText(name);
							desc.setText(descr);

							wind.setText(wspeed + " m/s" + " " + deg + "\u00B0");

							humid.setText(humidity + "%");
							press.setText(pressure + " mbar");
							// The icon URL is the base plus the icon code plus ".png".
							String ic = AppConfig.URL_ICON + icon + ".png";
							// Each response starts a new task; the image view is updated when the
							// download finishes.
							new ImageLoadTask().execute(ic);

							// These fields are read after the other views have been filled. A
							// JSONException here leaves the earlier views already updated.
							JSONObject sys = response.getJSONObject("sys");
							String sunrise = sys.getString("sunrise");
							String sunset = sys.getString("sunset");

							Log.d("Sunrise", sunrise);

							// Converting the epoch time value to current system
							// time
							// The API gives seconds since the epoch, and Date expects
							// milliseconds, hence the factor of 1000: 1000 s becomes 1,000,000 ms.
							long epoch = Long.parseLong(sunrise);
							long epoch1 = Long.parseLong(sunset);
							Date sunriseDate = new Date(epoch * 1000L);
							Date sunsetDate = new Date(epoch1 * 1000L);
							// Formats in the device's default time zone as a 12-hour clock with an
							// AM/PM marker.
							Format formatter = new SimpleDateFormat("hh:mm a");
							String s = formatter.format(sunriseDate);
							String s1 = formatter.format(sunsetDate);

							rise.setText(s);
							set.setText(s1);

							Log.d("SunRise", s);
							Log.d("SunSet", s1);

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(),
									"Error: " + e.getMessage(),
									Toast.LENGTH_LONG).show();
						}

						// Reached after success and after a caught JSONException alike, so the
						// dialog closes in both cases.
						hidepDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						Toast.makeText(getApplicationContext(),
								error.getMessage(), Toast.LENGTH_SHORT).show();
						// The error path must also dismiss the dialog, or the non-cancelable
						// dialog would stay on screen.
						hidepDialog();
					}
				});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq);
	}

	
	/**
	 * Fetching the Icon from the server for the respective weather condition
	 * */
	private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

		/**
		 * Stays null if the download throws, so null is passed to onPostExecute.
		 */
		private Bitmap bitmap;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				// execute is called with exactly one URL string, so only params[0] is read.
				URL url = new URL(params[0]);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				// decodeStream returns null when the bytes are not an image it can decode.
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
			// Runs on the main thread; a null result clears the icon.
			image.setImageBitmap(result);

		}
	}

	private void showpDialog() {
		// The isShowing checks make repeated show or hide calls harmless.
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hidepDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

}
