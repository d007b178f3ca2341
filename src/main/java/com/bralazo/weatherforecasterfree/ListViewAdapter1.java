/*
 * Binds a list of string maps, one per daily forecast, to rows built from listview_item1, reading
 * each field by a Day16 key. Weather16 fills the list and passes itself as the context. getView
 * sets the text views and asks the shared ImageLoader to show the icon. A row tap copies the
 * fields into an Intent and starts Weather16Details, which parses the day, morning, evening and
 * night values as numbers, so those must arrive as numeric Kelvin text.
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

import com.bralazo.weatherforecasterfree.slidemenu.Day16;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter1 extends BaseAdapter {

    // Declare Variables
    Context context;
    /**
     * Holds the list Weather16 builds, not a copy; getCount and getView read it as it is when
     * called.
     */
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater;
    ImageLoader imageLoader;

    public ListViewAdapter1(Context context, ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        data = arraylist;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        // An empty list, as before the first response arrives, gives zero rows.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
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
        // Inflated anew on every call rather than reusing convertView; each row gets its own click
        // listener tied to this position.
        View itemView = inflater.inflate(R.layout.listview_item1, parent, false);

        // Get the item at this position
        // Any key missing from the row map gives null for that field.
        HashMap<String, String> resultp = data.get(position);

        TextView date = (TextView) itemView.findViewById(R.id.date);
        TextView name = (TextView) itemView.findViewById(R.id.name);
        TextView wmain = (TextView) itemView.findViewById(R.id.wmain);
        TextView wdesc = (TextView) itemView.findViewById(R.id.wdesc);
        TextView wind = (TextView) itemView.findViewById(R.id.wind);
        TextView pressure = (TextView) itemView.findViewById(R.id.pressure);
        TextView humidity = (TextView) itemView.findViewById(R.id.humidity);
        TextView day = (TextView) itemView.findViewById(R.id.day);
        TextView morning = (TextView) itemView.findViewById(R.id.morning);
        TextView evening = (TextView) itemView.findViewById(R.id.evening);
        TextView night = (TextView) itemView.findViewById(R.id.night);
        TextView city = (TextView) itemView.findViewById(R.id.city);
        ImageView flag = (ImageView) itemView.findViewById(R.id.flag);

        // Capture position and set to the TextViews
        date.setText(resultp.get(Day16.DATE));
        // The view named name shows TEMP, which Weather16 stores as max and min Celsius, e.g.
        // 27°/18°.
        name.setText(resultp.get(Day16.TEMP));
        wmain.setText(resultp.get(Day16.MAIN));
        wdesc.setText(resultp.get(Day16.DESC));
        wind.setText(resultp.get(Day16.WIND));
        pressure.setText(resultp.get(Day16.PRESSURE));
        humidity.setText(resultp.get(Day16.HUMIDITY));
        day.setText(resultp.get(Day16.DAY));
        // Morning, evening and night, like day, hold the raw Kelvin strings from the response;
        // only the details screen converts them.
        morning.setText(resultp.get(Day16.MORNING));
        evening.setText(resultp.get(Day16.EVENING));
        night.setText(resultp.get(Day16.NIGHT));
        // The city is read with the key constant from Weather16, whose value is city, the same
        // literal Weather16 uses when filling each map.
        city.setText(resultp.get(Weather16.CITY));

        // Capture position and set to the ImageView
        imageLoader.DisplayImage(AppConfig.URL_ICON + resultp.get(Day16.ICON) + ".png", flag);

        // Capture ListView item click
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Get the item at this position
                // The row is looked up again at click time, so it reflects the list as it stands
                // when tapped.
                HashMap<String, String> resultp = data.get(position);

                // Every field the details screen reads is put here; that screen calls toString on
                // each extra, so each of these values must be non-null, including the icon.
                Intent intent = new Intent(context, Weather16Details.class);
                // Pass the item's fields
                intent.putExtra("date", resultp.get(Day16.DATE));
                intent.putExtra("temp", resultp.get(Day16.TEMP));
                intent.putExtra("main", resultp.get(Day16.MAIN));
                intent.putExtra("desc", resultp.get(Day16.DESC));
                intent.putExtra("wind", resultp.get(Day16.WIND));
                intent.putExtra("pressure", resultp.get(Day16.PRESSURE));
                intent.putExtra("humidity", resultp.get(Day16.HUMIDITY));
                intent.putExtra("day", resultp.get(Day16.DAY));
                intent.putExtra("morning", resultp.get(Day16.MORNING));
                intent.putExtra("evening", resultp.get(Day16.EVENING));
                intent.putExtra("night", resultp.get(Day16.NIGHT));
                intent.putExtra("flag", resultp.get(Day16.ICON));
                intent.putExtra("city", resultp.get(Day16.CITY));

                // Start the details activity
                context.startActivity(intent);
            }
        });

        return itemView;
    }
}
