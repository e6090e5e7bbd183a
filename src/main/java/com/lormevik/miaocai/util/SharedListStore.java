/*
 * Stores lists as JSON strings in a named private SharedPreferences file, one list per tag. Gson
 * turns each list into JSON on write and rebuilds a typed list on read. Each instance creates one
 * editor and reuses it for every write.
 */
package com.lormevik.miaocai.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SharedListStore {


    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SharedListStore(Context context, String dbName) {
        prefs = context.getSharedPreferences(dbName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * list to sp
     * */
    public <T>  void setDataList(String tag, List<T>  datalist) {
        // A null list is ignored and leaves any stored list in place. An empty list is stored as
        // "[]".
        if (null == datalist)
            return;

        Gson gson = new Gson();
        String strJson = gson.toJson(datalist);
        editor.putString(tag, strJson);

        editor.commit();

    }

    /**
     * sp to list
     * */
    public <T>  List<T>  getDataList(String tag, Class<T> type) {
        List<T>  datalist=new ArrayList<T> ();
        // A tag that was never written returns a new empty list.
        String strJson = prefs.getString(tag, null);
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();
        // getParameterized builds the type List<type>, so Gson creates objects of the given class
        // rather than generic maps.
        datalist = gson.fromJson(strJson, TypeToken.getParameterized(List.class, type).getType());

        return datalist;

    }
}
