/*
 * Inflates fragment_order and returns it; the fragment adds no behavior beyond showing that
 * layout.
 */
package com.lorlezo.bolorhuu.bdealler.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorlezo.bolorhuu.bdealler.R;

public class OrderFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order, container, false);
        return v;
    }
}
