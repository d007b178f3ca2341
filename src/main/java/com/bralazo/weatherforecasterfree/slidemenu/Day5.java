package com.bralazo.weatherforecasterfree.slidemenu;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bralazo.weatherforecasterfree.AppConfig;
import com.bralazo.weatherforecasterfree.AppController;
import com.bralazo.weatherforecasterfree.GPSTracker;
import com.bralazo.weatherforecasterfree.ListViewAdapter;
import com.bralazo.weatherforecasterfree.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the 3-hour-step forecast entries for the device location and reloads them on
 * swipe-to-refresh.
 */
public class Day5 extends Fragment implements 
    SwipeRefreshLayout.OnRefreshListener{

    ListView listview;
    ListViewAdapter adapter;
    ProgressDialog mProgressDialog;
    ArrayList<HashMap<String, String>> arraylist;
    JSONObject jsonobject;
    InterstitialAd mInterstitialAd;
    GPSTracker gps;

    double latitude;
    double longitude;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static String DATE = "date";
    public static String TEMP = "temp";
    public static String TIME = "time";
    public static String MAIN = "main";
    public static String DESC = "description";
    public static String WIND = "wind";
    public static String PRESSURE = "pressure";
    public static String HUMIDITY = "humidity";
    public static String SEALEVEL = "sea_level";
    public static String GROUNDLEVEL = "ground_level";
    public static String ICON = "icon";
    public static String CITY = "city";

    
    
    public Day5() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
       
    	View v = inflater.inflate(R.layout.activity_weather5, container, false);
		mInterstitialAd = new InterstitialAd(getActivity());
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		 
        // Advertisements
		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAd.loadAd(adRequest);

		// Shows the interstitial as soon as it finishes loading, independently of the forecast
		// request.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				showInterstitial();
			}
		});

       swipeRefreshLayout = (SwipeRefreshLayout) v
                .findViewById(R.id.swipe_refresh_layout);
       
        gps = new GPSTracker(getActivity());
        arraylist = new ArrayList<HashMap<String, String>>();
        listview = (ListView) v.findViewById(R.id.listview);
        
     // Check whether you have enabled the GPS
     	if(gps.canGetLocation()){
     		
     		latitude = gps.getLatitude();
     		longitude = gps.getLongitude();
     
            } else {
           gps.showSettingsAlert();
               
        }
        
        /**
         * Fires the swipe gesture , enabling the refreshing 
         * */
                   swipeRefreshLayout.setOnRefreshListener(this);
                      
        	        // Posted so the spinner is switched on once the view is in the layout. This
        	        // runnable sends the one request; without a location, nothing is sent.
        	        swipeRefreshLayout.post(new Runnable() {
        	            @Override
        	            public void run() {
        	                swipeRefreshLayout.setRefreshing(true);

        	             // Fetching data from server
        	                makeJsonObjectRequest();
        	            }
        	        });
        	 
        
        return v;
    }

    @Override
	public void onRefresh() {
    	   makeJsonObjectRequest();
		
	}
    
    /**
	 * Making json object request
	 * This json object is parsed with help of volley library
	 * 
	 * */
	private void makeJsonObjectRequest() {
		// Without a location there is nothing to ask for, so the spinner stops.
		if (!gps.canGetLocation()) {
			swipeRefreshLayout.setRefreshing(false);
			return;
		}
		// Every request turns the spinner on, and both listeners turn it off.
		swipeRefreshLayout.setRefreshing(true);
		
		String latt = String.valueOf(latitude);
		String lon = String.valueOf(longitude);

		String urlJsonObj = AppConfig.URL_WEATHER5 + "lat=" + latt + "&lon="
				+ lon + "&appid=YOUR_OPENWEATHERMAP_APP_ID";

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
				urlJsonObj, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A fragment that was left before the answer came has no activity.
						if (getActivity() == null) return;
						Log.d("Response", response.toString());
						
						try {
							JSONObject jcity = response.getJSONObject("city");
							String city = jcity.getString("name");
							
							JSONArray jsonarray = response.getJSONArray("list");
							// Each answer replaces the rows of the one before.
							arraylist.clear();
							// A JSONException inside this loop, including one from a missing
							// sea_level or grnd_level, stops it. Rows added before the failure
							// stay listed, and a toast shows the message.
							for (int i = 0; i < jsonarray.length(); i++) {
							jsonobject = jsonarray.getJSONObject(i);

							String maindate = jsonobject.getString("dt_txt");
							
							JSONObject jswind = jsonobject.getJSONObject("wind");
							String windsp = jswind.getString("speed");

							Log.d("Main Date", maindate);
							
							// Converting the date to current system time
							String sdate = "";
							String sdate1="";
							// dt_txt is in UTC, and is shown in the device's time zone. If it does
							// not match this pattern, sdate and sdate1 stay "" and the row is still
							// added.
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
							try {
								Date date = formatter.parse(maindate);

								// EEEE gives the full weekday name, and hh:mm a gives a 12-hour
								// time with AM/PM.
								SimpleDateFormat formatter1 = new SimpleDateFormat("EEEE");
								SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm a");
								
								sdate = formatter1.format(date);
								sdate1 = formatter2.format(date);

							} catch (ParseException e) {
								e.printStackTrace();
							}

							JSONObject main = jsonobject.getJSONObject("main");
							String maxtemp = main.getString("temp_max");
							String mintemp = main.getString("temp_min");
							String pressure = main.getString("pressure");
							String seal = main.getString("sea_level");
							String groundl = main.getString("grnd_level");
							String humidity = main.getString("humidity");

							JSONArray weather = jsonobject.getJSONArray("weather");
							// icon starts as null, so an entry with an empty weather array stores
							// a null icon. With several entries, the last one wins.
							String wmain, wdesc, icon = null;
							wmain = wdesc = "";
							
							for (int j = 0; j < weather.length(); j++) {
								JSONObject jw = weather.getJSONObject(j);
							      icon = jw.getString("icon");
							      
							    wmain = jw.getString("main");
							    
							    wdesc = jw.getString("description");
							 Log.d("Icon",icon);   
								}
							
							// Converting kelvin temperature to celsius temperature
							double ctmp = Double.parseDouble(maxtemp) - 273.15;
							String tmp1[] = String.valueOf(ctmp).split("\\.");
							String maxtmp = tmp1[0];

							// Truncated toward zero like the max: 11.8 shows as "11" and -3.7
							// shows as "-3".
							double ctmp1 = Double.parseDouble(mintemp) - 273.15;
							String tmp2[] = String.valueOf(ctmp1).split("\\.");
							String mintmp = tmp2[0];

								// Set all the values in array list
								HashMap<String, String> map = new HashMap<String, String>();
								map.put(DATE, sdate);
								map.put(TIME, sdate1);
								map.put(PRESSURE, pressure);
								map.put(SEALEVEL, seal);
								// The row key is "ground_level", while the JSON field read above
								// is "grnd_level".
								map.put(GROUNDLEVEL, groundl);
								map.put(HUMIDITY, humidity);
								map.put(WIND, windsp);
								map.put(MAIN, wmain);
								map.put(DESC, " (" + wdesc + ")");
								// A max of 20.7 and a min of 11.2 give "20°/11°".
								map.put(TEMP, maxtmp + "\u00B0" + "/"
										+ mintmp + "\u00B0");
								map.put(ICON, icon);
								map.put(CITY, city);

								// Set the JSON Objects into the array
								arraylist.add(map);
								// Pass the results into ListViewAdapter.java
								adapter = new ListViewAdapter(
										getActivity(), arraylist);
								// Binds the Adapter to the ListView
								listview.setAdapter(adapter);
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity(),
									"Error: " + e.getMessage(),
									Toast.LENGTH_LONG).show();
						}

						// Also reached after a parse error, so the spinner always stops.
						swipeRefreshLayout.setRefreshing(false);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() == null) return;
						Toast.makeText(getActivity(),
								error.getMessage(), Toast.LENGTH_SHORT).show();
						swipeRefreshLayout.setRefreshing(false);
					}
				});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq);
	}
    
 // Advertisements
 	private void showInterstitial() {
 		// Show the ad if it's ready.
 		if (mInterstitialAd.isLoaded()) {
 			// The isLoaded check keeps show from being called before the ad is ready.
 			mInterstitialAd.show();
 		}
 	}
 
}
