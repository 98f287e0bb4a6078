/*
 * Builds the equipment list screen for EquipmentsListFragment. inflateLayout calls initiateView,
 * which wires the footer, loads the rows through doOnSyncronize and then attaches the search
 * listener. index counts the pages shown and is shared by the footer and every reload, and the
 * footer's visibility is recomputed after each change.
 */
package com.talvidor.fragmenthelper;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.talvidor.baseactivity.SyncroTeamBaseActivity;
import com.talvidor.dao.Dao;
import com.talvidor.fragment.BaseFragment;
import com.talvidor.listadapters.EquipmentSectionListAdapter;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;

/**
 * The equipment list: client, town, site and name, 20 more at each tap on the footer, narrowed
 * by the search field.
 */
public class EquipmentsListFragmentHelper implements HelperInterface {
    private final SyncroTeamBaseActivity activity;
    private final BaseFragment fragment;
    private EquipmentSectionListAdapter adapter;
    private ListView list;
    private View footer;
    /**
     * Pages shown: it starts at one, only grows, and survives reloads because doOnSyncronize
     * passes it to each new adapter.
     */
    private int index = 1;

    public EquipmentsListFragmentHelper(SyncroTeamBaseActivity activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_equipment_list, container, false);
        initiateView(view);
        return view;
    }

    @Override
    public void initiateView(View view) {
        list = view.findViewById(R.id.listEquipments);
        footer = LayoutInflater.from(activity).inflate(R.layout.layout_footerview_items_list, list, false);
        // The footer is added before doOnSyncronize sets the adapter, the order older Android
        // versions require for ListView footers.
        list.addFooterView(footer);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                adapter.setIndexPosition(index);
                adapter.notifyDataSetChanged();
                showFooterView();
            }
        });
        // Runs only after list and footer are set, since it uses both, and before the search
        // listener, whose callbacks need adapter.
        doOnSyncronize();
        ((EditText) view.findViewById(R.id.edtEquipmentSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change of text filters whichever adapter the latest synchronisation
                // created.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** The footer shows while rows remain beyond the pages shown. */
    public void showFooterView() {
        footer.setVisibility(adapter.getCount() < adapter.getArrayCount() ? View.VISIBLE : View.GONE);
    }

    public void hideFooterView() {
        footer.setVisibility(View.GONE);
    }

    @Override
    public void doOnSyncronize() {
        Dao dao = DaoManager.getInstance();
        // A new adapter is built from the DAO each time, so a sync replaces the rows rather than
        // merging them.
        adapter = new EquipmentSectionListAdapter(activity, dao.getEquipmentsWithCLientANdSite(), dao, this);
        adapter.setIndexPosition(index);
        list.setAdapter(adapter);
        showFooterView();
    }

    @Override
    public void onReturnToActivity(int requestCode) {
    }
}
