/*
 * Drives the app's screens under Robolectric against the local weather server and checks what each
 * one shows. Before each test, setUp fixes the default time zone to UTC so shown times are stable,
 * writes the server's URLs into AppConfig, and places the device at 11,9; tearDown stops the
 * server. Helpers start an activity and wait with Host.settle until its requests have answered,
 * pick slide menu entries, open a list row's details, and pull to refresh.
 */
package com.bralazo.weatherforecasterfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.weatherforecasterfree.slidemenu.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.TimeZone;

import weatherstub.WeatherServer;

/**
 * The app's jobs, run as the Android host runs them, against the weather stand-in serving
 * src/test/resources/cities.json: Alpha lies at 10,10, and Beta at 50,50 answers without wind.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    WeatherServer server;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        server = Host.serve("src/test/resources/cities.json");
        // With the server's distance, Alpha gives dx = (10 - 9) * cos(10.5°) ≈ 0.98 and dy = -1,
        // about 1.97 squared degrees, far below Beta's, so every answer here is Alpha's.
        Host.locate(11.0, 9.0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        // setup() runs the activity through create, start and resume, so its requests are already
        // sent when settle begins waiting.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.settle(activity);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a slide menu entry and waits for what it shows. */
    private static void pick(MainActivity main, int entry) throws Exception {
        StartApp.click((ListView) main.findViewById(R.id.list_slidermenu), entry);
        Host.settle(main);
    }

    /** Picks a slide menu entry and clicks the first row of the list it shows. */
    private static Intent pickAndClickFirstRow(MainActivity main, int entry, int rows) throws Exception {
        pick(main, entry);
        ListView list = (ListView) main.findViewById(R.id.listview);
        assertEquals(rows, list.getAdapter().getCount());
        // Clicks a row view built by the adapter, so the row's own click listener is exercised;
        // the intent that listener started is read back rather than launched.
        list.getAdapter().getView(0, null, list).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Pulls to refresh as SwipeRefreshLayout does: spinner on, then its listener called. */
    private static void pull(Activity activity) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        // The app's refresh listener is held only in SwipeRefreshLayout's private field, so it is
        // read by reflection and called as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        Host.settle(activity);
        // The spinner must be off again once the answer is in, so a listener that never stops
        // refreshing fails here.
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void startShowsNearestCurrentWeatherAndPullReloadsIt() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        assertEquals("Alpha", text(main, R.id.city));
        assertEquals("21°", text(main, R.id.temp));
        assertEquals("clear sky", text(main, R.id.desc));
        assertEquals("3.5 m/s 200°", text(main, R.id.wind));
        assertEquals("50%", text(main, R.id.humidity));
        assertEquals("1012 mbar", text(main, R.id.pressure));
        assertEquals("07:00 AM", text(main, R.id.sunrise));
        assertEquals("06:45 PM", text(main, R.id.sunset));
        assertNotNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.icon)).getDrawable()).getBitmap());

        ((TextView) main.findViewById(R.id.temp)).setText("");
        // Temp was cleared just above, so only a new answer can bring back 21°, which proves the
        // pull fetched again.
        pull(main);
        assertEquals("21°", text(main, R.id.temp));
    }

    @Test
    public void fiveDayListsEachEntryOnceAndOpensItsDetails() throws Exception {
        // The expected day and hour of the details depend on this zone, which replaces the UTC set
        // in setUp.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        MainActivity main = start(MainActivity.class, null);
        // Leaving the 5 days for the 16 before their answer comes.
        ListView menu = (ListView) main.findViewById(R.id.list_slidermenu);
        // Switching to the 16 days before the 5-day answer arrives, then returning, checks that
        // the abandoned answer adds no rows: the list must still hold 2 entries, and 2 again after
        // a pull.
        StartApp.click(menu, 1);
        main.getSupportFragmentManager().executePendingTransactions();
        StartApp.click(menu, 2);
        main.getSupportFragmentManager().executePendingTransactions();
        Host.settle(main);

        Intent intent = pickAndClickFirstRow(main, 1, 2);
        pull(main);
        assertEquals(2, ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount());

        // Starting the details from nothing but the captured intent checks that everything shown
        // travels in its extras.
        Weather5Details details = start(Weather5Details.class, intent);
        assertEquals("Alpha", text(details, R.id.city));
        assertEquals("Thursday 07:00 PM", text(details, R.id.datetime));
        assertEquals("16°/6°", text(details, R.id.temp));
        assertEquals("Clouds (few clouds)", text(details, R.id.desc));
        assertEquals("2.5 m/s", text(details, R.id.wind));
        assertEquals("60%", text(details, R.id.humidity));
        assertEquals("1016 mbar", text(details, R.id.sealevel));
        assertEquals("940 mbar", text(details, R.id.groundlevel));
    }

    @Test
    public void sixteenDayRowOpensDetailsInWholeCelsius() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        Weather16Details details = start(Weather16Details.class, pickAndClickFirstRow(main, 2, 2));
        assertEquals("Alpha", text(details, R.id.city));
        assertEquals("Friday", text(details, R.id.datetime));
        assertEquals("Snow (light snow)", text(details, R.id.desc));
        assertEquals("16°/-3°", text(details, R.id.temp));
        assertEquals("4°", text(details, R.id.day));
        assertEquals("-12°", text(details, R.id.morning));
        assertEquals("10°", text(details, R.id.evening));
        assertEquals("-3°", text(details, R.id.night));

        details.findViewById(R.id.backk).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void weather16ListsRowsAndBackOpensWelcome() throws Exception {
        Weather16 weather16 = start(Weather16.class, null);
        assertEquals(2, ((ListView) weather16.findViewById(R.id.listview)).getAdapter().getCount());
        weather16.findViewById(R.id.backk).performClick();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(weather16).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void welcomeShowsCurrentWeather() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        assertEquals("Alpha", text(welcome, R.id.city));
        assertEquals("21°", text(welcome, R.id.temp));
        // WelcomeActivity keeps the decimal of the wind direction, 200.7°, while the home screen
        // shows it as 200°.
        assertEquals("3.5 m/s 200.7°", text(welcome, R.id.wind));
        assertEquals("06:45 PM", text(welcome, R.id.sunset));
    }

    @Test
    public void locationOffShowsSettingsAlertAndFetchesNothing() throws Exception {
        // With both providers disabled, canGetLocation() is false, so the screens ask the user
        // instead of the server.
        Host.locate(null, null);
        start(WelcomeActivity.class, null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("GPS settings", shadowOf(alert).getTitle());

        MainActivity main = start(MainActivity.class, null);
        pull(main);
        assertEquals("", text(main, R.id.city));
        for (int entry = 1; entry <= 2; entry++) {
            pick(main, entry);
            pull(main);
            // A null adapter means no list was built for the chosen entry.
            assertNull(((ListView) main.findViewById(R.id.listview)).getAdapter());
        }
    }

    @Test
    public void answerMissingFieldShowsErrorToast() throws Exception {
        // Beta, which lacks wind, is nearest here: dx = (50 - 51) * cos(49.5°) ≈ -0.65 and dy = 1
        // give about 1.42, against about 2800 for Alpha.
        Host.locate(49.0, 51.0);
        start(WelcomeActivity.class, null);
        assertEquals("Error: No value for wind", ShadowToast.getTextOfLatestToast());

        // Each list screen asks once, so it shows its error once.
        MainActivity main = start(MainActivity.class, null);
        // Counting from here leaves out any toast already shown, so each pick must add exactly
        // one.
        int shown = ShadowToast.shownToastCount();
        pick(main, 1);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("Error: No value for wind", ShadowToast.getTextOfLatestToast());
        pick(main, 2);
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        // The 16-day screen names pressure rather than wind, so each screen's message comes from
        // its own parsing.
        assertEquals("Error: No value for pressure", ShadowToast.getTextOfLatestToast());
    }
}
