/*
 * Hosts the tracking settings through TrackingParamsFragmentHelper, built in onCreateView;
 * onResume and synchronisations go to the helper. This fragment only requests the location
 * permission and, once it is granted, has the helper save.
 */
package com.talvidor.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvidor.baseactivity.SyncroTeamBaseActivity;
import com.talvidor.fragmenthelper.TrackingParamsFragmentHelper;
import com.talvidor.utils.RequestCode;

/**
 * The tracking settings: when, how often, and whether the device's position is recorded.
 */
public class TrackingParamsFragment extends BaseFragment {
    private TrackingParamsFragmentHelper helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        helper = new TrackingParamsFragmentHelper((SyncroTeamBaseActivity) getActivity(), this);
        return helper.inflateLayout(inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so helper is already built.
        helper.doOnResume();
    }

    @Override
    public void doOnSyncronize() {
        helper.doOnSyncronize();
    }

    /** Asks for the location permission that tracking needs. */
    public void callingPermissionLocation() {
        // The result arrives in onRequestPermissionsResult below, under the same request code.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                RequestCode.REQUEST_CODE_PERMISSION_LOCATION);
    }

    /** With the permission granted, the settings are saved as the user asked. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, fine location, decides; on denial validatingFunc is not called
        // and nothing is saved from here.
        if (requestCode == RequestCode.REQUEST_CODE_PERMISSION_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            helper.validatingFunc();
        }
    }
}
