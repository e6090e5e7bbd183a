/*
 * Shows a page with one button that opens LoginActivity and finishes the hosting activity.
 * onCreateView inflates the layout and keeps the button. onViewCreated then attaches the click
 * listener, which relies on that stored reference.
 */
package com.lormevik.miaocai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lormevik.miaocai.activity.LoginActivity;
import com.lormevik.miaocai.fire.R;

public class LoginRedirectFragment extends Fragment{
    private Button firstButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_first_four,container,false);
        // Kept in a field because the listener is attached in onViewCreated, not here.
        firstButton=(Button)view.findViewById(R.id.first_button);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                // Finishing the host removes it from the back stack, so pressing back from the
                // login screen does not return to this page.
                getActivity().finish();
            }
        });
    }
}
