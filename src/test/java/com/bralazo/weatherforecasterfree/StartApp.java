package com.bralazo.weatherforecasterfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weatherstub.WeatherServer;

/**
 * Starts the app as the Android host would, against the weather stand-in, and prints what the
 * screen on top shows. Run as the README says: mvn test -Dtest=StartApp with the properties
 * data (the stand-in's data file), lat and lon (the device location; without them location is
 * off), activity (the activity to start, as am start would; the launcher by default), menu (the
 * slide menu entry to pick, from 0) and row (the list row to tap, from 0).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WeatherServer server = Host.serve(System.getProperty("data", "stubs/weather/cities.json"));
        String lat = System.getProperty("lat"), lon = System.getProperty("lon");
        Host.locate(lat == null ? null : Double.valueOf(lat), lon == null ? null : Double.valueOf(lon));
        Activity activity = start(new Intent().setClassName("com.bralazo.weatherforecasterfree",
                "com.bralazo.weatherforecasterfree." + System.getProperty("activity", "slidemenu.MainActivity")));
        if (System.getProperty("menu") != null) {
            click((ListView) activity.findViewById(R.id.list_slidermenu), Integer.parseInt(System.getProperty("menu")));
            Host.settle(activity);
        }
        if (System.getProperty("row") != null) {
            ListView list = (ListView) activity.findViewById(R.id.listview);
            list.getAdapter().getView(Integer.parseInt(System.getProperty("row")), null, list).performClick();
            activity = start(shadowOf(activity).getNextStartedActivity());
        }
        System.out.println("\n==== " + activity.getClass().getSimpleName() + " ====");
        for (String line : Host.screen(activity)) {
            System.out.println(line);
        }
        System.out.println("====\n");
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class
                .forName(intent.getComponent().getClassName()), intent).setup().get();
        Host.settle(activity);
        return activity;
    }

    static void click(ListView menu, int position) {
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }
}
