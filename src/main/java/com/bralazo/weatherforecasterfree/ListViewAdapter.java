/*
 * Turns a list of string maps, one per forecast entry, into list rows built from listview_item,
 * reading each field by a Day5 key. getView fills the row's text views and passes the icon URL and
 * image view to the shared ImageLoader. Tapping a row copies the same fields into an Intent and
 * opens Weather5Details, so the row map is the only data that travels from the list to the details
 * screen.
 */
package com.bralazo.weatherforecasterfree;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.weatherforecasterfree.slidemenu.Day5;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter extends BaseAdapter {

    // Declare Variables
    Context context;
    /**
     * The caller's list itself, not a copy; getCount and getView read it as it stands when called,
     * so rows the owner adds count once the adapter is asked again.
     */
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater;
    /**
     * One loader is created per adapter and used by every row for its icon.
     */
    ImageLoader imageLoader;

    public ListViewAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        data = arraylist;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        // Row count comes straight from the list; an empty list shows no rows.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read from data by position in getView and in the click handler, not through
        // this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declare Variables
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused, so each returned
        // view carries its own listener bound to this position.
        View itemView = inflater.inflate(R.layout.listview_item, parent, false);

        // Get the item at this position
        // Any key missing from the row map gives null for that field.
        HashMap<String, String> resultp = data.get(position);

        TextView date = (TextView) itemView.findViewById(R.id.date);
        TextView time = (TextView) itemView.findViewById(R.id.time);
        TextView name = (TextView) itemView.findViewById(R.id.name);
        TextView wmain = (TextView) itemView.findViewById(R.id.wmain);
        TextView wdesc = (TextView) itemView.findViewById(R.id.wdesc);
        TextView wind = (TextView) itemView.findViewById(R.id.wind);
        TextView pressure = (TextView) itemView.findViewById(R.id.pressure);
        TextView humidity = (TextView) itemView.findViewById(R.id.humidity);
        TextView sealevel = (TextView) itemView.findViewById(R.id.sealevel);
        TextView groundlevel = (TextView) itemView.findViewById(R.id.groundlevel);
        TextView city = (TextView) itemView.findViewById(R.id.city);
        ImageView flag = (ImageView) itemView.findViewById(R.id.flag);

        // Capture position and set to the TextViews
        date.setText(resultp.get(Day5.DATE));
        // The TEMP value goes into the view with id name.
        name.setText(resultp.get(Day5.TEMP));
        time.setText(resultp.get(Day5.TIME));
        wmain.setText(resultp.get(Day5.MAIN));
        wdesc.setText(resultp.get(Day5.DESC));
        wind.setText(resultp.get(Day5.WIND));
        pressure.setText(resultp.get(Day5.PRESSURE));
        humidity.setText(resultp.get(Day5.HUMIDITY));
        sealevel.setText(resultp.get(Day5.SEALEVEL));
        groundlevel.setText(resultp.get(Day5.GROUNDLEVEL));
        city.setText(resultp.get(Day5.CITY));

        // Capture position and set to the ImageView
        imageLoader.DisplayImage(AppConfig.URL_ICON + resultp.get(Day5.ICON) + ".png", flag);

        // Capture ListView item click
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Get the item at this position
                // The row is looked up again at click time, so it reflects the list as it stands
                // when tapped.
                HashMap<String, String> resultp = data.get(position);

                // The extra names written here, such as seal and groundl, differ from the map
                // keys, so a screen reading them must use these names.
                Intent intent = new Intent(context, Weather5Details.class);
                // Pass the item's fields
                intent.putExtra("date", resultp.get(Day5.DATE));
                intent.putExtra("time", resultp.get(Day5.TIME));
                intent.putExtra("temp", resultp.get(Day5.TEMP));
                intent.putExtra("main", resultp.get(Day5.MAIN));
                intent.putExtra("desc", resultp.get(Day5.DESC));
                intent.putExtra("wind", resultp.get(Day5.WIND));
                intent.putExtra("pressure", resultp.get(Day5.PRESSURE));
                intent.putExtra("humidity", resultp.get(Day5.HUMIDITY));
                intent.putExtra("seal", resultp.get(Day5.SEALEVEL));
                intent.putExtra("groundl", resultp.get(Day5.GROUNDLEVEL));
                intent.putExtra("flag", resultp.get(Day5.ICON));
                intent.putExtra("city", resultp.get(Day5.CITY));

                // Start the details activity
                context.startActivity(intent);
            }
        });

        return itemView;
    }
}
