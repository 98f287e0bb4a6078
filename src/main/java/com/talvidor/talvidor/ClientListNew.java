/*
 * Pages clients out of the Dao into one list shared with ClientListAdapterNew, and each load
 * appends a page and refreshes the adapter. The search text decides which Dao query runs. A change
 * of text clears the list and restarts from the first offset, while a tap on the footer asks for
 * the next page.
 */
package com.talvidor.talvidor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvidor.beans.Client;
import com.talvidor.dao.Dao;
import com.talvidor.listadapters.ClientListAdapterNew;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;

import java.util.ArrayList;

/**
 * The clients read from the database a page of 25 at a time; the search asks the database too.
 */
public class ClientListNew extends AppCompatActivity {
    /**
     * Page size the footer test assumes; offset moves by it after every load, giving 1, 26, 51 and
     * so on.
     */
    private static final int PAGE = 25;

    /**
     * The adapter holds this same list, so it is cleared and appended in place rather than
     * replaced.
     */
    private final ArrayList<Client> clients = new ArrayList<>();
    private ClientListAdapterNew adapter;
    private View footer;
    private String search = "";
    private int offset = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list);
        ListView list = findViewById(R.id.listClients);
        footer = getLayoutInflater().inflate(R.layout.layout_footerview_items_list, list, false);
        list.addFooterView(footer);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
        Dao dao = DaoManager.getInstance();
        adapter = new ClientListAdapterNew(this, clients, dao);
        list.setAdapter(adapter);
        // Runs only after footer and adapter exist, since loadPage uses both.
        loadPage();
        ((EditText) findViewById(R.id.edtClientSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so spaces alone count as no search and the unfiltered query runs.
                search = s.toString().trim();
                clients.clear();
                offset = 1;
                // Runs on every keystroke, reading the Dao on the main thread.
                loadPage();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Appends the next page; the footer stays while a page comes back full. */
    private void loadPage() {
        Dao dao = DaoManager.getInstance();
        ArrayList<Client> page = search.isEmpty() ? dao.getClientsByOffset(offset) : dao.getClientsSearch(offset, search);
        clients.addAll(page);
        offset += PAGE;
        // A short page hides the footer; a full last page keeps it until one more tap brings back
        // fewer rows, possibly none.
        footer.setVisibility(page.size() == PAGE ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
