/*
 * Shows a daily forecast for the device's position: onCreate reads latitude and longitude from
 * GPSTracker and, only when a location is available, sends one JSON GET request through the shared
 * AppController queue. The response listener turns each entry of the list array into a string map
 * and hands the growing list to a ListViewAdapter1 on the ListView. A progress dialog is shown
 * before the request and hidden in both the success and error listeners. Without a location no
 * request is made and the settings prompt appears instead.
 */
package com.bralazo.weatherforecasterfree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weather16 extends Activity {

    private static String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Key names for row maps; the maps built below use the same literal strings, and
     * ListViewAdapter1 reads the city through CITY.
     */
    static String DATE = "date", TEMP = "temp", TIME = "time", MAIN = "main", DESC = "description",
            WIND = "wind", PRESSURE = "pressure", HUMIDITY = "humidity", DAY = "day",
            MORNING = "morning", EVENING = "evening", NIGHT = "night", ICON = "icon", CITY = "city";
    ProgressDialog mProgressDialog;
    /**
     * Filled by the response listener and shared with the adapter, which keeps this same list.
     */
    ArrayList<HashMap<String, String>> arraylist;
    GPSTracker gps;
    /**
     * Set in onCreate before the request is built; they stay 0.0 when no location is available,
     * but then no request is sent.
     */
    double latitude, longitude;
    JSONObject jsonobject;
    ListViewAdapter1 adapter;
    ListView listview;
    private ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_weather16);

        // Created before any request so showpDialog and hidepDialog always have a dialog; not
        // cancelable, so the user waits until a listener dismisses it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        String fontPath = "fonts/DroidSans.ttf";
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(tf);

        gps = new GPSTracker(Weather16.this);

        ImageView back = (ImageView) findViewById(R.id.backk);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back opens WelcomeActivity anew and finishes this screen instead of returning
                // through the back stack.
                Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Create an array
        arraylist = new ArrayList<HashMap<String, String>>();

        // Locate the ListView in activity_weather16.xml
        listview = (ListView) findViewById(R.id.listview);


        // check if GPS enabled
        if (gps.canGetLocation()) {

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            // Called only after latitude and longitude are read, since the URL is built from them.
            makeJsonObjectRequest();

        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }


    }


    private void makeJsonObjectRequest() {
        showpDialog();

        String latt = String.valueOf(latitude);
        String lon = String.valueOf(longitude);

        // cnt=16 asks for sixteen daily entries; the coordinates go in as their default double
        // text, e.g. 51.5 and -0.12.
        String urlJsonObj = AppConfig.URL_WEATHER16 + "lat=" + latt + "&lon=" + lon + "&cnt=16&appid=YOUR_OPENWEATHERMAP_APP_ID";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlJsonObj, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response", response.toString());

                try {

                    // The city name is read once and copied into every row map.
                    JSONObject jcity = response.getJSONObject("city");
                    String city = jcity.getString("name");

                    // Locate the array name in JSON
                    JSONArray jsonarray = response.getJSONArray("list");

                    // A JSONException in any entry jumps to the catch, so rows added before it
                    // stay in the list and the rest are dropped.
                    for (int i = 0; i < jsonarray.length(); i++) {

                        jsonobject = jsonarray.getJSONObject(i);

                        String maindate = jsonobject.getString("dt");
                        String pressure = jsonobject.getString("pressure");
                        String humidity = jsonobject.getString("humidity");
                        String windsp = jsonobject.getString("speed");
                        Log.d("Main Date", maindate);

                        // dt is seconds since the epoch, so it is multiplied by 1000 for Date;
                        // EEEE gives the full weekday name in the default locale and time zone,
                        // e.g. 86400 formats as Friday in UTC.
                        long epoch = Long.parseLong(maindate);
                        Date date = new Date(epoch * 1000);
                        Format formatter = new SimpleDateFormat("EEEE");
                        String sdate = formatter.format(date);

                        // The temp object carries the min and max plus the four day-part
                        // temperatures, all as Kelvin text.
                        JSONObject main = jsonobject.getJSONObject("temp");

                        String maxtemp = main.getString("max");
                        String mintemp = main.getString("min");
                        String morning = main.getString("morn");
                        String day = main.getString("day");
                        String evening = main.getString("eve");
                        String night = main.getString("night");

                        JSONArray weather = jsonobject.getJSONArray("weather");
                        // If the weather array is empty, icon stays null and main and description
                        // stay empty; with several entries the last one wins.
                        String icon = null;
                        String wmain = "";
                        String wdesc = "";

                        for (int j = 0; j < weather.length(); j++) {

                            JSONObject jw = weather.getJSONObject(j);
                            icon = jw.getString("icon");
                            wmain = jw.getString("main");
                            wdesc = jw.getString("description");

                            Log.d("Icon", icon);
                        }

                        // Kelvin to Celsius, keeping the text before the decimal point: 300.5
                        // gives 27.35, shown as 27, and a result of -0.5 shows as -0.
                        double ctmp = Double.parseDouble(maxtemp) - 273.15;
                        String maxtmp = String.valueOf(ctmp).split("\\.")[0];

                        double ctmp1 = Double.parseDouble(mintemp) - 273.15;
                        String mintmp = String.valueOf(ctmp1).split("\\.")[0];

                        // Retrieve JSON Objects
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("date", sdate);
                        map.put("day", day);
                        map.put("morning", morning);
                        map.put("evening", evening);
                        map.put("night", night);
                        map.put("wind", windsp);
                        map.put("pressure", pressure);
                        map.put("humidity", humidity);
                        map.put("main", wmain);
                        // Stored already wrapped, e.g. " (light rain)", so the details screen can
                        // append it straight after the main text.
                        map.put("description", " (" + wdesc + ")");
                        // Stored as max then min, e.g. 27°/18°.
                        map.put("temp", maxtmp + "°/" + mintmp + "°");
                        map.put("icon", icon);
                        map.put("city", city);
                        // Set the JSON Objects into the array
                        arraylist.add(map);
                        // Pass the results into ListViewAdapter1.java
                        adapter = new ListViewAdapter1(Weather16.this, arraylist);
                        // Set the adapter to the ListView
                        listview.setAdapter(adapter);

                    }

                } catch (JSONException e) {
                    // On a parse failure the trace is printed and the message shown; the dialog is
                    // still hidden afterwards because hidepDialog follows the try.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

                // hide the progress dialog
                hidepDialog();

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures land here; the dialog is hidden so the screen can be
                // used again.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
                // hide the progress dialog
                hidepDialog();
            }

        });

        // The request runs on the shared queue; both listeners run later, after onCreate has
        // returned.
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    private void showpDialog() {
        // The isShowing checks here and in hidepDialog make repeated show or hide calls harmless.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
