/*
 * Hands all work to EquipmentsListFragmentHelper: onCreateView builds the helper with the host
 * activity, which must be a SyncroTeamBaseActivity. A synchronisation reloads through the helper
 * instead of listUpdate.
 */
package com.talvidor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvidor.baseactivity.SyncroTeamBaseActivity;
import com.talvidor.fragmenthelper.EquipmentsListFragmentHelper;

/**
 * The equipment of every client and site.
 */
public class EquipmentsListFragment extends BaseFragment {
    private EquipmentsListFragmentHelper helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        helper = new EquipmentsListFragmentHelper((SyncroTeamBaseActivity) getActivity(), this);
        return helper.inflateLayout(inflater, container);
    }

    @Override
    public void doOnSyncronize() {
        // helper exists only after onCreateView has run.
        helper.doOnSyncronize();
    }
}
