/*
 * Builds the inventory screen for InventoryFragment in the same order as the equipment helper.
 * inflateLayout calls initiateView, which hides two icons, wires the footer, loads the sorted
 * parts through doOnSyncronize and then attaches the search listener. index counts the pages shown
 * and is kept across reloads, and each change ends with the footer's visibility recomputed.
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
import com.talvidor.beans.InventoryItemBeans;
import com.talvidor.dao.Dao;
import com.talvidor.fragment.BaseFragment;
import com.talvidor.listadapters.InventoryListAdapter;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The inventory: the stock-tracked parts with their quantity, by category then name, 20 more at
 * each tap on the footer, narrowed by the search field; a tap shows the part.
 */
public class InventoryFragmentHelper implements HelperInterface {
    private final SyncroTeamBaseActivity activity;
    private final BaseFragment fragment;
    private InventoryListAdapter adapter;
    private ListView list;
    private View footer;
    /**
     * Pages shown, one at start; each footer tap adds one, and doOnSyncronize hands the current
     * value to each new adapter.
     */
    private int index = 1;

    public InventoryFragmentHelper(SyncroTeamBaseActivity activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_inventory, container, false);
        initiateView(view);
        return view;
    }

    @Override
    public void initiateView(View view) {
        // Both icons are hidden here, and nothing in this screen handles them.
        view.findViewById(R.id.txtBarcodeIcon).setVisibility(View.GONE);
        view.findViewById(R.id.txtFilterIcon).setVisibility(View.GONE);
        list = view.findViewById(R.id.listInventory);
        footer = LayoutInflater.from(activity).inflate(R.layout.layout_footerview_items_list, list, false);
        // Added before the first adapter is set, the order older ListView versions require.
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
        // Needs list and footer, which are set just above, and must come before the search
        // listener, whose callbacks use adapter.
        doOnSyncronize();
        ((EditText) view.findViewById(R.id.edtInventory)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Always filters the adapter of the latest synchronisation.
                adapter.getEditFilter(false).filter(s);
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
        ArrayList<InventoryItemBeans> parts = dao.getInventoryList();
        // Sorts the DAO's list in place, ignoring case, by category and then by the
        // getPartsService text. So "filters" comes before "Pumps", and within one category
        // "gasket" comes before "Seal".
        Collections.sort(parts, new Comparator<InventoryItemBeans>() {
            @Override
            public int compare(InventoryItemBeans first, InventoryItemBeans second) {
                // Both fields must be non-null, since compareToIgnoreCase is called on the first
                // and given the second.
                int byCategory = first.getCategory().compareToIgnoreCase(second.getCategory());
                return byCategory != 0 ? byCategory : first.getPartsService().compareToIgnoreCase(second.getPartsService());
            }
        });
        adapter = new InventoryListAdapter(activity, android.R.id.text1, parts, dao, null, false, false, this);
        adapter.setIndexPosition(index);
        list.setAdapter(adapter);
        showFooterView();
    }

    @Override
    public void onReturnToActivity(int requestCode) {
    }
}
