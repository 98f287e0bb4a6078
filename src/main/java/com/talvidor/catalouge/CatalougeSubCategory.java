/*
 * Each level of the browse is a new instance of this screen. load() fills the list from the Dao,
 * and the footer and the search box page and filter that list through the adapter. A pick either
 * starts the next instance or ends the chain, and every instance passes an OK result down to its
 * caller.
 */
package com.talvidor.catalouge;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvidor.TypefaceLibrary.EditText;
import com.talvidor.TypefaceLibrary.TextView;
import com.talvidor.beans.Categorie;
import com.talvidor.beans.CategoryAndPartsInterface;
import com.talvidor.dao.Dao;
import com.talvidor.listadapters.CategoryAdapter;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.KEYS;
import com.talvidor.utils.Logger;
import com.talvidor.utils.RequestCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Browses the part categories one level of their '|'-separated paths at a time, from the path in
 * NOM_CAT at the level in INDEX. A category with sub-levels opens the next level; one without
 * returns its whole path as NOM_CAT, with IS_STOCK telling whether only parts in stock are wanted.
 */
public class CatalougeSubCategory extends AppCompatActivity {
    private Dao dao;
    private String path;
    private int level;
    /**
     * How far the adapter has been asked to show the list; reset to 1 on each load and each new
     * search, raised by one per footer tap.
     */
    private int index = 1;
    private final List<CategoryAndPartsInterface> categories = new ArrayList<>();
    private CategoryAdapter adapter;
    private ListView list;
    private View footerView;
    private CheckBox stockOnly;
    private EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalouge_sub_category);
        dao = DaoManager.getInstance();
        path = getIntent().getStringExtra(KEYS.Catalouge.NOM_CAT);
        // INDEX is absent on the first screen, so that screen reads level 0.
        level = getIntent().getIntExtra(KEYS.Catalouge.INDEX, 0);
        list = findViewById(R.id.listCategories);
        search = findViewById(R.id.edtCategorySearch);
        stockOnly = findViewById(R.id.chkStockOnly);
        // Set before the change listener is attached further down, so restoring the caller's
        // choice does not trigger a load; the call at the end of onCreate is the first load.
        stockOnly.setChecked(getIntent().getBooleanExtra(KEYS.Catalouge.IS_STOCK, false));
        ((TextView) findViewById(R.id.txtCategoryPath)).setText(TextUtils.isEmpty(path) ? "" : path.replace("|", " > "));
        // Inflated with the list as parent for its layout params but not attached, then added
        // before any adapter is set, which older ListView versions require.
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_footerview_items_list, list, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                adapter.setIndexPosition(index);
                adapter.notifyDataSetChanged();
                // Once the adapter shows all it holds, the footer goes, so a further tap cannot
                // raise the index past the end.
                if (adapter.getCount() >= adapter.getArrayCount()) {
                    hideFooterView();
                }
            }
        });
        list.addFooterView(footerView);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past getCount belong to the footer row, which is not a category.
                if (position < adapter.getCount()) {
                    open((Categorie) adapter.getItem(position));
                }
            }
        });
        stockOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                load();
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new query starts again from the first step, so the filtered list is not shown
                // at an index raised before the query changed.
                index = 1;
                adapter.setIndexPosition(index);
                adapter.getFilter().filter(s.toString());
            }
        });
        load();
    }

    /** Reads this level's categories under the path, all of them or those with parts in stock. */
    private void load() {
        categories.clear();
        // Children are looked up with the parent's path plus a trailing '|': with path "Pumps" the
        // key is "Pumps|", and on the first screen the key is empty.
        String key = TextUtils.isEmpty(path) ? "" : path + "|";
        try {
            // The stock query is called with 1 and the full one with 0 as the last argument.
            if (stockOnly.isChecked()) {
                categories.addAll(dao.getStockCategorieNiveau(level, key, 1));
            } else {
                categories.addAll(dao.getAllCategorieNiveau(level, key, 0));
            }
        } catch (Exception e) {
            Logger.printException(e);
        }
        index = 1;
        // A new adapter each time, so paging and filtering state from the earlier list is dropped;
        // it also gets this screen's ID_INTER extra.
        adapter = new CategoryAdapter(this, categories, dao, getIntent().getStringExtra(KEYS.Catalouge.ID_INTER));
        adapter.setIndexPosition(index);
        list.setAdapter(adapter);
        // Must follow the adapter swap: clearing the text fires the watcher above, which resets
        // the index and filters the new adapter with an empty query; on the first load no adapter
        // would exist before this point.
        search.setText("");
        // The footer shows only while the adapter holds more than it shows.
        if (adapter.getCount() < adapter.getArrayCount()) {
            showFooterView();
        } else {
            hideFooterView();
        }
    }

    private void open(Categorie category) {
        // Example: with path "Pumps" and category "Valves" the chosen path is "Pumps|Valves",
        // shown as "Pumps > Valves" on the next screen; on the first screen it is just "Valves".
        String chosen = TextUtils.isEmpty(path) ? category.getNomcat() : path + "|" + category.getNomcat();
        if (category.hasSubLevels()) {
            // All of this screen's extras are copied first, ID_INTER among them, then NOM_CAT,
            // INDEX and IS_STOCK are overwritten for the next level.
            Intent next = new Intent(this, CatalougeSubCategory.class).putExtras(getIntent())
                    .putExtra(KEYS.Catalouge.NOM_CAT, chosen).putExtra(KEYS.Catalouge.INDEX, level + 1)
                    .putExtra(KEYS.Catalouge.IS_STOCK, stockOnly.isChecked());
            startActivityForResult(next, RequestCode.REQUEST_CODE_OPEN_ITEM);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(KEYS.Catalouge.NOM_CAT, chosen)
                    .putExtra(KEYS.Catalouge.IS_STOCK, stockOnly.isChecked()));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick made deeper down comes back here and is passed on unchanged, so each level in the
        // chain closes in turn; a cancelled child leaves this level open.
        if (requestCode == RequestCode.REQUEST_CODE_OPEN_ITEM && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public void showFooterView() {
        footerView.setVisibility(View.VISIBLE);
    }

    public void hideFooterView() {
        footerView.setVisibility(View.GONE);
    }
}
