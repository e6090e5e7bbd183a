/*
 * Inflates a fixed layout with no logic; attachToRoot is false because the fragment manager adds
 * the returned view to the container itself.
 */
package com.lormevik.miaocai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormevik.miaocai.fire.R;

public class FirstOneFragment extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first_one, container, false);
    }
}
