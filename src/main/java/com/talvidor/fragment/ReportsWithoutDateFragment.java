/*
 * Hosts the completed-jobs list and hands its work to ReportsWithoutDateFragmentHelperNew, keeping
 * only the options menu, the search bar's slide and the permission request here. The helper is
 * built in onCreateView. It then receives onStop, every activity result, the location grant,
 * synchronisations and the chosen sort.
 */
package com.talvidor.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.talvidor.baseactivity.SyncroTeamBaseActivity;
import com.talvidor.fragmenthelper.ReportsWithoutDateFragmentHelperNew;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.RequestCode;

/**
 * The jobs completed in the last 30 days.
 */
public class ReportsWithoutDateFragment extends BaseFragment {
    private ReportsWithoutDateFragmentHelperNew helper;
    /**
     * Starts false, so the first tap on the search action brings the bar into view.
     */
    private boolean searchShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        helper = new ReportsWithoutDateFragmentHelperNew((SyncroTeamBaseActivity) getActivity(), this, this);
        return helper.inflateLayout(inflater, container);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_completed_jobs, menu);
    }

    /** The search action slides the search, scan and sort bar back into view, and away again as the helper slides it at start. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_search) {
            return super.onOptionsItemSelected(item);
        }
        View bar = getView().findViewById(R.id.lin_search_sort);
        searchShown = !searchShown;
        // Shown means translationY 0, while hidden moves the bar up by its own height, so a bar
        // 120 pixels tall ends at -120. The height is read at each tap, so a bar that has changed
        // size still hides fully.
        bar.animate().translationY(searchShown ? 0 : -bar.getHeight()).setInterpolator(new FastOutSlowInInterpolator()).setDuration(200).start();
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        helper.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on whatever its resultCode, so the helper must check it itself.
        helper.onReturnToFragment(requestCode, resultCode, data);
    }

    /** Asks for the location permission that the nearby sort needs. */
    public void callingPermissionLocation() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                RequestCode.REQUEST_CODE_PERMISSION_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, the fine-location one, decides; on denial the location features
        // are not started.
        if (requestCode == RequestCode.REQUEST_CODE_PERMISSION_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            helper.callingLocationFunctionalities();
        }
    }

    @Override
    public void doOnSyncronize() {
        helper.doOnSyncronize();
    }

    /** The sort chosen in the sort dialog. */
    public void sortJobList(int option, String sortingName, String secondBy) {
        helper.sortJobList(option, sortingName, secondBy);
    }
}
