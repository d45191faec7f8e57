/*
 * Inflates the contact layout and holds no state; the listener interface is declared for a host
 * activity to implement.
 */
package com.lorlezo.bolorhuu.bdealler.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorlezo.bolorhuu.bdealler.R;

/**
 * The drawer's contact screen. Its host activity implements OnFragmentInteractionListener.
 */
public class ContactFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
