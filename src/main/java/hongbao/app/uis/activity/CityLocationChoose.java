/*
 * Lists the names from a string array resource. A tap puts the chosen name into a result Intent
 * under result code 101 and finishes. The caller has to compare against 101, not RESULT_OK.
 */
package hongbao.app.uis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;

/**
 * City chooser of the listing tabs, started for result. A tapped city goes back with result code
 * 101 and the name in "CITY_NAME"; back returns nothing.
 */
public class CityLocationChoose extends BaseActivity {

    private static final int RSP_CITY = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_location_choose);
        setTitleImg(0, "选择城市", 0);
        // The array is final so the click listener can use it, and a row position indexes it
        // directly.
        final String[] cities = getResources().getStringArray(R.array.city_names);
        ListView listView = (ListView) findViewById(R.id.lv_city);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("CITY_NAME", cities[position]);
                // Leaving with back instead gives the default RESULT_CANCELED with no data.
                setResult(RSP_CITY, data);
                finish();
            }
        });
    }
}
