/*
 * Shows a radio group for the speed unit, checked from the saved choice, and saves the new choice
 * to SharedPrefs each time the checked button changes.
 */
package com.telrirex.techno.apps.internet.speed.test.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.telrirex.techno.apps.internet.speed.test.R;
import com.telrirex.techno.apps.internet.speed.test.sharedPreferences.SharedPrefs;

/**
 * Chooses the speed unit, Kb/s or Mb/s. The Test page reads the choice when it is next resumed.
 */
public class SettingFragment extends Fragment {

    View view;
    SharedPrefs prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.setting_layout, container, false);
        prefs = new SharedPrefs(getActivity());

        RadioGroup unitRadioGroup = view.findViewById(R.id.unitRadioGroup);
        // The saved value is applied before the listener is attached, so this first check does not
        // write the preference back.
        unitRadioGroup.check(prefs.IsKbPs() ? R.id.kbpsRadioBtn : R.id.mbpsRadioBtn);
        unitRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the Kb/s button saves false, meaning Mb/s.
                prefs.setIsKbps(checkedId == R.id.kbpsRadioBtn);
            }
        });
        return view;
    }
}
