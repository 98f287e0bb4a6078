package com.talvidor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvidor.baseactivity.SyncroTeamBaseActivity;
import com.talvidor.fragmenthelper.InventoryFragmentHelper;

/**
 * The parts held in stock.
 */
public class InventoryFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new InventoryFragmentHelper((SyncroTeamBaseActivity) getActivity(), this).inflateLayout(inflater, container);
    }
}
