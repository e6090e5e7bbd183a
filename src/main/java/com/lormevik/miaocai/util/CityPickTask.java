/*
 * Reads city.json on a background thread into two index-aligned structures, the province names and
 * one city-name array per province, then on the UI thread builds two NumberPickers that display
 * those arrays. The province wheel drives the city wheel through showCities, and the OK handler
 * reads both wheel values back as indexes into the same arrays. execute must be given at least two
 * strings, since params[0] and params[1] are read without a check.
 */
package com.lormevik.miaocai.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lormevik.miaocai.listener.CityChooseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the province/city list from assets/city.json in the background, then shows a dialog with
 * a province wheel and a city wheel. execute(province, city) preselects the given names (a name
 * may leave out the "省"/"市" ending); "确定" reports the picked pair to the listener.
 */
public class CityPickTask extends AsyncTask<String, Void, Void> {
    /**
     * Used off the main thread only for getAssets(), and later as the context of the pickers and
     * the dialog.
     */
    private Activity activity;
    private CityChooseListener listener;
    private String selectedProvince;
    private String selectedCity;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes those writes visible on
     * the UI thread.
     */
    private String[] provinces;
    /**
     * Entry i holds the cities of provinces[i].
     */
    private List<String[]> cities = new ArrayList<>();

    /**
     * hideCounty: show provinces and cities only, no county wheel. The data file holds no
     * counties, so only the two wheels are ever shown.
     */
    public CityPickTask(Activity activity, boolean hideCounty, CityChooseListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... params) {
        selectedProvince = params[0];
        selectedCity = params[1];
        try {
            InputStream in = activity.getAssets().open("city.json");
            // The whole file is buffered before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Expected shape: an array of objects, each with a "name" string and a "city" array of
            // strings.
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            provinces = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject province = array.getJSONObject(i);
                provinces[i] = province.getString("name");
                JSONArray cityArray = province.getJSONArray("city");
                String[] cityNames = new String[cityArray.length()];
                for (int j = 0; j < cityArray.length(); j++) {
                    cityNames[j] = cityArray.getString(j);
                }
                cities.add(cityNames);
            }
        } catch (Exception e) {
            // Any read or parse failure is rethrown unchecked and leaves doInBackground, so
            // onPostExecute is not reached and no dialog appears.
            throw new RuntimeException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        final NumberPicker provincePicker = new NumberPicker(activity);
        final NumberPicker cityPicker = new NumberPicker(activity);
        // Keeps the pickers' inner text field from taking focus, so the wheels cannot be typed
        // into or raise the keyboard.
        provincePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        cityPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // An unmatched province name falls back to index 0, the first province.
        int provinceIndex = indexOf(provinces, selectedProvince);
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(provinces.length - 1);
        // The displayed array has exactly as many entries as the 0..length-1 range it is set
        // after.
        provincePicker.setDisplayedValues(provinces);
        provincePicker.setValue(provinceIndex);
        provincePicker.setWrapSelectorWheel(false);
        // The preselected city is searched only in the preselected province's list; with no match
        // the first city is shown.
        showCities(cityPicker, provinceIndex, indexOf(cities.get(provinceIndex), selectedCity));
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Changing province resets the city wheel to its first entry.
                showCities(cityPicker, newVal, 0);
            }
        });

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Zero width with weight 1 gives each wheel half of the row.
        layout.addView(provincePicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(cityPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        new AlertDialog.Builder(activity)
                .setTitle("选择城市")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int p = provincePicker.getValue();
                        // Both wheel values index the arrays the wheels were built from, so the
                        // province and its city stay aligned.
                        listener.CityChoose(provinces[p], cities.get(p)[cityPicker.getValue()]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void showCities(NumberPicker cityPicker, int provinceIndex, int cityIndex) {
        String[] names = cities.get(provinceIndex);
        // the old names must go before the range shrinks below their count
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(names.length - 1);
        cityPicker.setDisplayedValues(names);
        // cityIndex must lie within 0..names.length-1; indexOf only returns such an index or 0.
        cityPicker.setValue(cityIndex);
        cityPicker.setWrapSelectorWheel(false);
    }

    /**
     * Index of the name equal to or starting with the wanted one ("北京" finds "北京市"), else 0.
     */
    private static int indexOf(String[] names, String wanted) {
        // The exact pass runs first, so a name that is also the start of a longer one (such as "A"
        // beside "AB") picks itself, not the longer name.
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(wanted)) {
                return i;
            }
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].startsWith(wanted)) {
                return i;
            }
        }
        // 0 leaves the wheel on its first entry when nothing matches.
        return 0;
    }
}
