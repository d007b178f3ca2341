/*
 * Hosts the slide menu and the frame that the chosen screen fills. A tap on a menu row, like the
 * first launch, goes through displayView, which builds a new fragment for that row and replaces
 * whatever the frame held.
 */
package com.bralazo.weatherforecasterfree.slidemenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralazo.weatherforecasterfree.R;

/**
 * The launcher: a slide menu that swaps HomeFragment, Day5 and Day16 into the frame, showing
 * HomeFragment first.
 */
public class MainActivity extends FragmentActivity {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.nav_drawer_items)));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                displayView(position);
            }
        });

        // After a recreation the fragment manager restores the shown fragment itself; replacing it
        // here would send the user back to the home screen.
        if (savedInstanceState == null) {
            displayView(0);
        }
    }

    /**
     * Shows the fragment of menu entry position and closes the menu.
     */
    private void displayView(int position) {
        // Row 1 gives Day5, row 2 gives Day16, and any other position, 0 included, gives
        // HomeFragment; each pick builds a fresh instance, so picking the shown entry again
        // reloads it.
        Fragment fragment = position == 1 ? new Day5() : position == 2 ? new Day16() : new HomeFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment).commit();
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }
}
