/*
 * Shows a fixed layout that the host activity puts up when the user has no linked network.
 */
package com.priteto.sharepa;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The welcome screen shown while no linked network is chosen.
 */
public class DefaultNetworkFragment extends Fragment {

    /**
     * Takes no arguments, so the fragment carries no state of its own.
     */
    public static DefaultNetworkFragment newInstance() {
        return new DefaultNetworkFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_default_network, container, false);
    }
}
