/*
 * Lists the clients held by the Dao through ClientListAdapter, which is told how many pages to
 * show and filters its rows itself. The page count lives in index and is pushed to the adapter
 * before the list is attached and again on each footer tap. After each change the footer is
 * re-evaluated from the adapter's counts. Typing in the search field passes the text straight to
 * the adapter's filter.
 */
package com.talvidor.talvidor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvidor.dao.Dao;
import com.talvidor.listadapters.ClientListAdapter;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;

/**
 * The clients, 20 more at each tap on the footer, narrowed by the search field without regard to
 * accents or case.
 */
public class ClientList extends AppCompatActivity {
    private ClientListAdapter adapter;
    private View footer;
    /**
     * Pages shown, starting at one; it only grows, and a search does not reset it.
     */
    private int index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list);
        ListView list = findViewById(R.id.listClients);
        footer = getLayoutInflater().inflate(R.layout.layout_footerview_items_list, list, false);
        list.addFooterView(footer);
        // The listener reads adapter, which is assigned further down; a tap can only come once
        // onCreate has finished.
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                adapter.setIndexPosition(index);
                // The new page count must reach the adapter before the refresh, and the footer
                // check must come after, since it reads the new count.
                adapter.notifyDataSetChanged();
                showFooterView();
            }
        });
        Dao dao = DaoManager.getInstance();
        adapter = new ClientListAdapter(this, dao.getClients(), dao);
        // Set before setAdapter so the first layout already shows a single page.
        adapter.setIndexPosition(index);
        list.setAdapter(adapter);
        showFooterView();
        ((EditText) findViewById(R.id.edtClientSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** The footer shows while clients remain beyond the pages shown. */
    public void showFooterView() {
        // With 20 rows shown of 45 the footer stays visible; with 45 of 45 it is hidden.
        footer.setVisibility(adapter.getCount() < adapter.getArrayCount() ? View.VISIBLE : View.GONE);
    }

    public void hideFooterView() {
        footer.setVisibility(View.GONE);
    }
}
