/*
 * Shows the parts and services for one intervention id, loaded from a Dao on a background task,
 * sorted by category and then by name, and listed in a paged ListView with a "load more" footer.
 * The user narrows the list by typing, by scanning a barcode into the search box, or by picking a
 * category; the chosen category and stock flag are saved in SharedPref and restored on the next
 * creation. Control runs onCreate, initializeUi, a fetch, onPostExecute and then setListAdapter,
 * whose first run installs the filters, the text watcher and the restored filter. The flags
 * isCategoryFiltered, isFiltered and isUserSearching are shared by the watcher, the fetch, the
 * filter methods and the scroll listener.
 */
package com.talvidor.talvidor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talvidor.TypefaceLibrary.EditText;
import com.talvidor.beans.InventoryItemBeans;
import com.talvidor.catalouge.CatalougeSubCategory;
import com.talvidor.dao.Dao;
import com.talvidor.events.InventoryFragmentCatEvent;
import com.talvidor.listadapters.InventoryListAdapter;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.DateChecker;
import com.talvidor.utils.KEYS;
import com.talvidor.utils.RequestCode;
import com.talvidor.utils.ScannerBar;
import com.talvidor.utils.SharedPref;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PartsAndServicesList extends AppCompatActivity {

    private static final String TAG = PartsAndServicesList.class.getSimpleName();
    private ActionBar actionBar;
    private ArrayList<InventoryItemBeans> inventoryArray;
    private String id_interv;
    private Dao dao;
    /**
     * Set just before the search box is cleared in code, so the text watcher skips filtering for
     * that one change and then clears the flag.
     */
    private boolean isFiltered;
    private boolean isCategoryFiltered;
    private InventoryListAdapter adapterPartsServices;
    private com.talvidor.TypefaceLibrary.TextView txtFilter;
    private com.talvidor.TypefaceLibrary.TextView txtFilterType;
    private TextView txtCloseFilter;
    private RelativeLayout relFilterValue;
    private EditText edtSearchParts;
    private Filter filterPartsServices;
    private Filter filterForCategory;
    private Typeface typeFace;
    private ListView listParts;
    /**
     * Page position passed to the adapter; it starts at 1, returns to 1 on any new filter, and
     * goes up by one each time the footer scrolls into view.
     */
    private int index;
    private ProgressBar progressBarInventory;
    private View footerView;
    /**
     * Guards the delayed page increment, so the many onScroll calls that fire while the footer
     * stays visible add only one page.
     */
    private boolean loadMore = false;
    /**
     * Size of the last fetched list; with no search active, the scroll listener compares the
     * adapter count to it to decide whether more rows remain.
     */
    private int partsCount;
    private String filteredCategory;
    /**
     * Chooses which total the scroll listener compares against: the fetched size when false, the
     * adapter's filtered count when true.
     */
    private boolean isUserSearching = false;
    /**
     * Picks the Dao query: stock items only when true, all parts and services when false.
     */
    private boolean isStock;
    private boolean isInvoice;
    private boolean isPartsAndServices;
    protected ProgressDialog progressDSynch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_inventory);
        initializeUi();
        // EventBus 2 rejects a subscriber with no onEvent method, so onEvent below must stay while
        // this class registers.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // dao was set by initializeUi during onCreate, so it is not null here.
        DateChecker.checkDateAndNavigate(this, dao);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned code is written into the search box, so the text watcher filters the list by
        // it like typed text.
        if (requestCode == RequestCode.REQUEST_CODE_TEXT_BARCODE) { // from scans
            if (resultCode == RESULT_OK) { // success
                edtSearchParts.setText(data.getStringExtra("SCAN_RESULT_CODE"));
                // //////////////// MOVE cursor at the end of text ///////////
                edtSearchParts.setSelection(edtSearchParts.getText().toString().length());
            }

        } else if (requestCode == RequestCode.REQUEST_CODE_OPEN_ITEM && resultCode == RESULT_OK) {
            String catName = data.getStringExtra(KEYS.Catalouge.NOM_CAT);
            boolean isStock = data.getBooleanExtra(KEYS.Catalouge.IS_STOCK, false);
            filterByCategory(catName, isStock);
            // Saved so the next creation of this screen restores the same category and stock
            // choice through filterInitially.
            SharedPref.setFilteredCategoryPartsServices(catName, this);
            SharedPref.setIsStockSelected(isStock, this);
        }
    }

    /* ***************************************** Click Listener ************************************* */
    View.OnClickListener clickListner = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.txtBarcodeIcon:
                    Intent intent = new Intent(PartsAndServicesList.this, ScannerBar.class);
                    startActivityForResult(intent, RequestCode.REQUEST_CODE_TEXT_BARCODE);
                    break;

                case R.id.txtFilterIcon: {
                    Intent intentCatelogue = new Intent(PartsAndServicesList.this, CatalougeSubCategory.class);
                    intentCatelogue.putExtra(KEYS.Catalouge.ID_INTER, id_interv);
                    // The picker is sent the string "false", not a boolean.
                    intentCatelogue.putExtra(KEYS.Catalouge.IS_INVENTORY, "false");
                    intentCatelogue.putExtra(KEYS.Catalouge.NOM_CAT, "");
                    intentCatelogue.putExtra(KEYS.Catalouge.INDEX, 0);
                    startActivityForResult(intentCatelogue, RequestCode.REQUEST_CODE_OPEN_ITEM);
                }
                break;
                // Clears every filter: hides the bar, resets paging, brings back the plain text
                // filter, clears the saved choice and reloads all items, not only stock.
                case R.id.txt_close_filter:
                    relFilterValue.setVisibility(View.GONE);
                    index = 1;
                    adapterPartsServices.setIndexPosition(index);
                    isUserSearching = false;
                    isCategoryFiltered = false;
                    filterPartsServices = adapterPartsServices.getEditFilter(false);
                    // isCategoryFiltered is already false here, so the watcher runs the plain
                    // filter with an empty query.
                    edtSearchParts.setText("");
                    SharedPref.setFilteredCategoryPartsServices("", PartsAndServicesList.this);
                    SharedPref.setIsStockSelected(false, PartsAndServicesList.this);
                    filteredCategory = "";
                    isStock = false;
                    new FetchPartsAndServicesList().execute();
                    break;
            }
        }
    };

	/* ********************************* fetching the inventory item list ************************ */

    private class FetchPartsAndServicesList extends AsyncTask<Void, Void, ArrayList<InventoryItemBeans>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarInventory.setVisibility(View.VISIBLE);
            listParts.setVisibility(View.INVISIBLE);
        }

        @Override
        protected ArrayList<InventoryItemBeans> doInBackground(Void... voids) {

            // The field is replaced on the worker thread; onPostExecute reads it later to get the
            // item count.
            inventoryArray = new ArrayList<>();
            if (isStock) {
                inventoryArray.addAll(dao.getStockPartsAndService(id_interv));
            } else {
                inventoryArray.addAll(dao.getAllPartsAndService(id_interv));
            }
            return inventoryArray;
        }

        @Override
        protected void onPostExecute(ArrayList<InventoryItemBeans> inventoryItemBeans) {
            super.onPostExecute(inventoryItemBeans);
            // The footer is removed first, so it is never added twice across reloads.
            listParts.removeFooterView(footerView);
            partsCount = inventoryArray.size();
            progressBarInventory.setVisibility(View.GONE);
            listParts.setVisibility(View.VISIBLE);
            // Only lists of more than 20 items get a footer: 25 items get one, 20 do not.
            if (partsCount > 20)
                listParts.addFooterView(footerView);
            setListAdapter();
            adapterPartsServices.isCategoryFiltered = isCategoryFiltered;
            // The adapter's filter is applied with the current category, which is empty when no
            // category is chosen.
            adapterPartsServices.getEditFilter(true).filter(filteredCategory);
        }
    }

    // ////////////// apply filter on edit text /////////
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An active category keeps isUserSearching true even when the box is empty, so footer
            // checks use the filtered count.
            if (TextUtils.isEmpty(s.toString()) && !isCategoryFiltered) {
                isUserSearching = false;
            } else {
                isUserSearching = true;
            }
            // A clear made by the filter methods sets isFiltered first; this branch consumes that
            // flag once and leaves the list as the fetch will filter it.
            if (!isFiltered) {
                if (!isCategoryFiltered) {
                    // With a category active the category filter applies the typed text; without
                    // one the plain edit filter does.
                    filterPartsServices.filter(s.toString());
                }
                else {
                    filterForCategory.filter(s.toString());
                }
            } else {
                isFiltered = false;
            }
        }
    };
    /**
     * Makes setListAdapter apply the saved filter only after the first fetch; later fetches keep
     * whatever filter is current.
     */
    private boolean isFirstTime = true;

	/* ***************************** UI initialization ******************************* */

    private void initializeUi() {

        setActionBar();
        TextView txtSearch = (TextView) findViewById(R.id.txtSearchIcon);

        TextView txtBarcode = (TextView) findViewById(R.id.txtBarcodeIcon);
        TextView txtFilterIcon = (TextView) findViewById(R.id.txtFilterIcon);
        edtSearchParts = (EditText) findViewById(R.id.edtInventory);
        listParts = (ListView) findViewById(R.id.listInventory);
        txtFilter = (com.talvidor.TypefaceLibrary.TextView) findViewById(R.id.txt_filter);
        txtFilterType = (com.talvidor.TypefaceLibrary.TextView) findViewById(R.id.txt_filter_type);
        txtCloseFilter = (TextView) findViewById(R.id.txt_close_filter);
        relFilterValue = (RelativeLayout) findViewById(R.id.rel_filter);
        // The footer is inflated with no parent, and onPostExecute adds or removes it as the list
        // size changes.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.layout_footerview_items_list, null, false);
        dao = DaoManager.getInstance();
        index = 1;
        progressBarInventory = (ProgressBar) findViewById(R.id.progressBarInventory);
        // The search, barcode and filter labels show icon glyphs from this asset font.
        Typeface font = Typeface.createFromAsset(getAssets(),
                getResources().getString(R.string.fontName_fontAwesome));
        txtSearch.setTypeface(font);
        txtBarcode.setTypeface(font);
        txtFilterIcon.setTypeface(font);

        getDataFromIntents();
        setTypeFace();
        // Restores the last category and stock choice before the first fetch, so the first Dao
        // query already honours isStock.
        filteredCategory = SharedPref.getFilteredCategoryPartsServices(this);
        isStock = SharedPref.getIsStockSelected(this);
        new FetchPartsAndServicesList().execute();
        txtBarcode.setOnClickListener(clickListner);
        txtFilterIcon.setOnClickListener(clickListner);
        txtCloseFilter.setOnClickListener(clickListner);
    }

    private void setTypeFace() {

        typeFace = Typeface.createFromAsset(getAssets(), getString(R.string.fontName_fontAwesome));
        txtCloseFilter.setTypeface(typeFace);

    }

    /**
     * Applies a category and stock choice from a Bundle and saves it, as onActivityResult does for
     * a picker result.
     */
    private void updateListPartInventory(Bundle extras) {

        String catName = extras.getString(KEYS.Catalouge.NOM_CAT);
        boolean isStock = extras.getBoolean(KEYS.Catalouge.IS_STOCK, false);
        filterByCategory(catName, isStock);
        SharedPref.setFilteredCategoryPartsServices(catName, this);
        SharedPref.setIsStockSelected(isStock, this);
    }

    private void getDataFromIntents() {

        // The launching intent must carry extras; getExtras() is called on it with no null check.
        id_interv = getIntent().getExtras().getString(KEYS.Catalouge.ID_INTER);
        isInvoice = getIntent().getExtras().getBoolean(KEYS.Catalouge.IS_INVOICE);
        isPartsAndServices = getIntent().getExtras().getBoolean(KEYS.Catalouge.IS_PARTS_AND_SERVICES);
    }

    private void setActionBar() {
        actionBar = getSupportActionBar();
        String listName = getResources().getString(R.string.txt_parts_service_label);
        // Any slash in the label becomes an ampersand, so "A/B" would read "A&B".
        listName = listName.replace("/", "&");
        actionBar.setTitle(listName);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Runs after each fetch. The first run builds the adapter; later runs hand the new sorted list
     * to the same adapter, so the filters taken from it remain in use.
     */
    private void setListAdapter() {

        sortByArraylistAsc();

        if (adapterPartsServices == null) {
            adapterPartsServices = new InventoryListAdapter(this, android.R.id.text1, inventoryArray, dao, id_interv, isInvoice, isPartsAndServices, null);
            adapterPartsServices.setIndexPosition(1);
            listParts.setAdapter(adapterPartsServices);
        } else {
            adapterPartsServices.setOriginalList(inventoryArray);
            adapterPartsServices.notifyDataSetChanged();
        }
        if (filterPartsServices == null) {
            filterPartsServices = adapterPartsServices.getEditFilter(false);
            // The watcher is attached only once, when the first filter is created, so each
            // keystroke filters a single time.
            edtSearchParts.addTextChangedListener(textWatcher);
        }
        if (filterForCategory == null) {
            filterForCategory = adapterPartsServices.getCategoryFilter();
        }
        if (isFirstTime) {
            // Called while the first fetch is finishing, so unlike filterByCategory it starts no
            // new fetch.
            filterInitially(filteredCategory, isStock);
            isFirstTime = false;
        }
        listParts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Read on every scroll callback; after each page increment the count is checked
                // again to decide whether to hide the footer.
                int itemCount = adapterPartsServices.getCount();
                if (!loadMore && footerView != null) {
                    if (footerView.isShown()) {
                        loadMore = true;
                        // The 300 ms delay lets the footer show before the next page is added;
                        // loadMore is cleared only once that page is in place.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                index++;
                                adapterPartsServices.setIndexPosition(index);
                                adapterPartsServices.notifyDataSetChanged();
                                loadMore = false;
                            }
                        }, 300);
                    }
                }
                if (!isUserSearching) {
                    // Example: with 45 fetched items and no search, the footer stays until the
                    // adapter reports 45 or more rows.
                    if (itemCount >= partsCount) {
                        hideFooterView();
                    } else {
                        showFooterView();
                    }
                } else {
                    if (itemCount >= adapterPartsServices.getArrayCount()) {
                        hideFooterView();
                    } else {
                        showFooterView();
                    }
                }


            }
        });
    }

    /**
     * RESULT_OK is set before finishing, so the caller's onActivityResult sees success.
     */
    public void closeList() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Sorts inventoryArray in place, by category ignoring case and then by part or service name.
     * For example, "brakes"/"Pad" and "Brakes"/"Disc" share a category, so "Disc" comes first.
     */
    public void sortByArraylistAsc() {

        Comparator<InventoryItemBeans> comparator = new Comparator<InventoryItemBeans>() {

            @Override
            public int compare(InventoryItemBeans inventoryCat201, InventoryItemBeans inventoryCat2) {

                if (inventoryCat201.getCategory().compareToIgnoreCase(inventoryCat2.getCategory()) == 0) {
                    return inventoryCat201.getPartsService()
                            .compareToIgnoreCase(inventoryCat2.getPartsService());
                } else {
                    return inventoryCat201.getCategory().compareToIgnoreCase(inventoryCat2.getCategory());
                }
            }
        };
        Collections.sort(inventoryArray, comparator);
    }

    /**
     * Does nothing until the first fetch has built the adapter. Otherwise it resets paging, shows
     * the filter bar, clears the search box without filtering, and reloads the list from the Dao,
     * since the stock flag may have changed.
     */
    private void filterByCategory(String category, boolean isStock) {
        if (adapterPartsServices != null) {
            index = 1;
            adapterPartsServices.setIndexPosition(index);
            isUserSearching = true;
            // Category paths use "|" as a separator, so "Engine|Filters" is shown as "Engine >
            // Filters".
            String categoryLabel = category.replace("|", " > ");
            relFilterValue.setVisibility(View.VISIBLE);

            txtFilter.setText(categoryLabel);
            this.isStock = isStock;
            adapterPartsServices.isCategoryFiltered = true;
            isCategoryFiltered = true;
            isFiltered = true;
            edtSearchParts.setText("");
            filteredCategory = category;
            String filterType = "";
            // Builds the subtitle: a category with stock gives " - " followed by the stock label,
            // stock alone gives only the label, and no stock gives an empty string.
            if (!TextUtils.isEmpty(filteredCategory) && this.isStock) {
                filterType += " - ";
            }
            filterType += this.isStock ? getString(R.string.txt_stock) : "";
            new FetchPartsAndServicesList().execute();
            txtFilterType.setText(filterType);
        }
    }

    /**
     * Differs from filterByCategory in two ways: the bar appears only when a category or the stock
     * flag is saved, and no fetch is started.
     */
    private void filterInitially(String category, boolean isStock) {
        if (adapterPartsServices != null) {
            index = 1;
            adapterPartsServices.setIndexPosition(index);
            isUserSearching = true;
            String categoryLabel = category.replace("|", " > ");
            // With no saved category and no stock flag, the bar keeps its layout visibility.
            if (!TextUtils.isEmpty(category) || isStock) {
                relFilterValue.setVisibility(View.VISIBLE);
            }

            txtFilter.setText(categoryLabel);
            this.isStock = isStock;
            adapterPartsServices.isCategoryFiltered = true;
            isCategoryFiltered = true;
            isFiltered = true;
            edtSearchParts.setText("");
            filteredCategory = category;
            String filterType = "";
            if (!TextUtils.isEmpty(filteredCategory) && this.isStock) {
                filterType += " - ";
            }
            filterType += this.isStock ? getString(R.string.txt_stock) : "";
            txtFilterType.setText(filterType);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the footer in the list, so it can be shown again without
     * re-adding it.
     */
    public void hideFooterView() {
        if (footerView != null && footerView.getVisibility() == View.VISIBLE) {
            footerView.setVisibility(View.INVISIBLE);
        }
    }

    public void showFooterView() {
        if (footerView != null && footerView.getVisibility() == View.INVISIBLE)
            footerView.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        // A dialog is not shown on an activity that is already finishing.
        if (!isFinishing()) {
            // The dialog is indeterminate and cannot be cancelled by the user.
            progressDSynch = ProgressDialog.show(this, getString(R.string.textPleaseWaitLable), getString(R.string.chargement), true, false);
        }
    }

    public void dismissProgress() {
        if (progressDSynch != null && !isFinishing()) {
            progressDSynch.dismiss();
        }
    }

    /**
     * EventBus 2 calls this on the posting thread for each InventoryFragmentCatEvent while the
     * activity is registered; the body does nothing.
     */
    public void onEvent(InventoryFragmentCatEvent eventHappens) {
    }
}
