package com.bralazo.weatherforecasterfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import weatherstub.WeatherServer;

/**
 * What the tests and StartApp share in playing the Android host: the weather stand-in that
 * AppConfig points at, the device location, waiting for the answers, and what the screen shows.
 */
public class Host {

    public static WeatherServer serve(String dataFile) throws Exception {
        WeatherServer server = new WeatherServer(dataFile);
        AppConfig.URL_CURRENT = server.url() + "/data/2.5/weather?";
        AppConfig.URL_WEATHER5 = server.url() + "/data/2.5/forecast?";
        AppConfig.URL_WEATHER16 = server.url() + "/data/2.5/forecast/daily?";
        AppConfig.URL_ICON = server.url() + "/img/w/";
        return server;
    }

    /** Puts the device at lat, lon through the GPS provider; with a null lat, location is off. */
    public static void locate(Double lat, Double lon) {
        ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.LOCATION_SERVICE));
        if (lat == null) {
            location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        } else {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(lat);
            here.setLongitude(lon);
            here.setTime(System.currentTimeMillis());
            location.simulateLocation(here);
        }
    }

    /**
     * Runs the main looper until no request of the activity is loading and its screen has not
     * changed for a second, fifteen seconds at the most.
     */
    public static void settle(Activity activity) throws InterruptedException {
        List<String> before = null;
        for (int i = 0, still = 0; i < 150 && still < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            List<String> now = screen(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean loading = now.toString().contains("(loading)")
                    || dialog instanceof ProgressDialog && dialog.isShowing();
            still = !loading && now.equals(before) ? still + 1 : 0;
            before = now;
        }
    }

    /**
     * What the activity shows, top to bottom, a line for each row of the screen: the text of each
     * shown TextView, the row count of each list, "(loading)" for a spinner; then the latest toast
     * and any dialog shown.
     */
    public static List<String> screen(Activity activity) {
        TreeMap<Integer, TreeMap<Integer, String>> rows = new TreeMap<>();
        collect(activity.getWindow().getDecorView(), rows);
        List<String> lines = new ArrayList<>();
        for (TreeMap<Integer, String> row : rows.values()) {
            lines.add(String.join("  ", row.values()));
        }
        if (ShadowToast.getLatestToast() != null) {
            lines.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            lines.add("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + ": "
                    + shadowOf((AlertDialog) dialog).getMessage());
        }
        return lines;
    }

    private static void collect(View view, TreeMap<Integer, TreeMap<Integer, String>> rows) {
        if (!view.isShown()) {
            return;
        }
        String text = null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text = ((TextView) view).getText().toString();
        } else if (view instanceof ProgressBar
                || view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).isRefreshing()) {
            text = "(loading)";
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            text = "(" + ((AdapterView<?>) view).getAdapter().getCount() + " rows)";
        }
        if (text != null) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            rows.computeIfAbsent(at[1], y -> new TreeMap<>()).merge(at[0], text, (a, b) -> a + "  " + b);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }
}
