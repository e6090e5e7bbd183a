/*
 * Activity that only displays the fragment_categroy layout, with no logic or listeners of its own.
 */
package com.lormevik.miaocai.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lormevik.miaocai.fire.R;

public class CategoryActivity extends AppCompatActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_categroy);
    }
}
