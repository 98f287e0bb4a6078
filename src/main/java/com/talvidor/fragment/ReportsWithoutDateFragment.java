package com.talvidor.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvidor.baseactivity.SyncroTeamBaseActivity;
import com.talvidor.fragmenthelper.ReportsWithoutDateFragmentHelperNew;
import com.talvidor.utils.RequestCode;

/**
 * The jobs completed in the last 30 days.
 */
public class ReportsWithoutDateFragment extends BaseFragment {
    private ReportsWithoutDateFragmentHelperNew helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        helper = new ReportsWithoutDateFragmentHelperNew((SyncroTeamBaseActivity) getActivity(), this, this);
        return helper.inflateLayout(inflater, container);
    }

    @Override
    public void onStop() {
        super.onStop();
        helper.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        helper.onReturnToFragment(requestCode, resultCode, data);
    }

    /** Asks for the location permission that the nearby sort needs. */
    public void callingPermissionLocation() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                RequestCode.REQUEST_CODE_PERMISSION_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RequestCode.REQUEST_CODE_PERMISSION_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            helper.callingLocationFunctionalities();
        }
    }

    /** The sort chosen in the sort dialog. */
    public void sortJobList(int option, String sortingName, String secondBy) {
        helper.sortJobList(option, sortingName, secondBy);
    }
}
