/*
 * Hosts the job report and forwards its work to ReportsJobDetailFragmentHelper. onCreateView
 * builds the helper from the job in the fragment's arguments, and permission and activity results
 * are passed on to it. The job-status change, item cleaning and shared-block choice go straight
 * through as well. The hosting activity must be JobDetails, since it is cast to that class.
 */
package com.talvidor.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvidor.beans.Item;
import com.talvidor.beans.SharedBlocks;
import com.talvidor.fragmenthelper.ReportsJobDetailFragmentHelper;
import com.talvidor.technicalsupport.JobDetails;
import com.talvidor.utils.KEYS;
import com.talvidor.utils.RequestCode;

import java.util.HashMap;
import java.util.Vector;

/**
 * The report of a job: its sections and items, signatures and attachments.
 */
public class ReportsJobDetailFragment extends BaseFragment {
    private ReportsJobDetailFragmentHelper helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle job = getArguments();
        // The arguments use the same keys that JobsAdapterRv.open writes: model and user ids
        // arrive as strings and are turned into numbers here, and the status is an int that reads
        // as 0 when absent.
        helper = new ReportsJobDetailFragmentHelper((JobDetails) getActivity(), number(job.getString(KEYS.CurrentJobs.ID_MODEL)),
                job.getString(KEYS.CurrentJobs.ID), job.getInt(KEYS.CurrentJobs.CD_STATUS), number(job.getString(KEYS.CurrentJobs.ID_USER)),
                job.getString(KEYS.CurrentJobs.MDATE1), this);
        return helper.inflateLayout(inflater, container);
    }

    /**
     * Parses a whole number and gives 0 for text that is not one: "42" gives 42, while "", "4a" or
     * null give 0, because Integer.parseInt throws NumberFormatException for all three.
     */
    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Asks for the camera and storage permissions that attachments need. */
    public void callingPermissionCamera() {
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestCode.REQUEST_CODE_PERMISSION_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, the camera's, decides; a denial leaves the camera unopened and
        // nothing else happens.
        if (requestCode == RequestCode.REQUEST_CODE_PERMISSION_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            helper.openCameraAfterPermissionGranted();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns never reach the helper.
        if (resultCode == Activity.RESULT_OK) {
            helper.onReturnToFragment(requestCode, data);
        }
    }

    /** The job was started or finished: items, signatures and attachments follow its new status. */
    public void doOnJobStartStop() {
        helper.doOnJobStartStop();
    }

    /** The items that their conditions keep, as the report shows them. */
    public Vector<Item> cleanListItem(HashMap<Integer, Item> items) {
        return helper.cleanListItem(items);
    }

    /** The shared block chosen in the shared-block list. */
    public void onSharedBlockSelected(SharedBlocks block) {
        helper.onSharedBlockSelected(block);
    }
}
