/*
 * Shows a paged, searchable list of client, site and equipment rows, and opens an equipment detail
 * screen when a row is tapped. The adapter keeps the rows it currently shows in clients.
 * FilterDate always searches the list given to the constructor, and its publishResults replaces
 * clients with the result and shows or hides the fragment's footer. getCount caps the visible rows
 * at index times baseCount, so nothing is shown until setIndexPosition has been called with a
 * positive index. Through the Android Filter contract, performFiltering runs on a worker thread
 * and publishResults runs on the UI thread.
 */
package com.talvidor.listadapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.talvidor.beans.Client_Site_EquipmnentBean;
import com.talvidor.dao.Dao;
import com.talvidor.fragmenthelper.EquipmentsListFragmentHelper;
import com.talvidor.talvidor.EquipmentDetials;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.AccentInsensitive;
import com.talvidor.utils.KEYS;

import java.util.ArrayList;
import java.util.List;

public class EquipmentSectionListAdapter extends BaseAdapter implements
		Filterable {

    /**
     * Rows currently shown. Each filter result replaces this list whole, so getItem and the click
     * handler read whichever list was published last.
     */
    private ArrayList<Client_Site_EquipmnentBean> clients;
    private LayoutInflater layoutInflater;
    private FilterDate filterDate;
    /**
     * Copy of the constructor's list, taken before any filtering, used to restore the rows if
     * publishing a filter result throws.
     */
    private ArrayList<Client_Site_EquipmnentBean> orignalList;

    private Activity activity;
    private EquipmentsListFragmentHelper fragment;

	private int index;
	/**
	 * Page size: each step of index reveals twenty more rows.
	 */
	private int baseCount = 20;
	private boolean isUserSearching = false;

    public EquipmentSectionListAdapter(Activity activity,
									   ArrayList<Client_Site_EquipmnentBean> clients, Dao dao,
									   EquipmentsListFragmentHelper fragent) {
        this.clients = clients;
        this.fragment = fragent;
        this.orignalList = new ArrayList<Client_Site_EquipmnentBean>();
        this.activity = activity;
        this.orignalList.addAll(clients);
        layoutInflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        filterDate = new FilterDate(EquipmentSectionListAdapter.this, this.clients);
	}

	@Override
	public Filter getFilter() {
		return filterDate;
	}

	@Override
	public int getCount() {

		// With index 3 this gives 60, so a 45-item list shows all 45 while a 100-item list shows
		// only the first 60; index 0 shows nothing.
		int k = (index * baseCount);

		return k < clients.size() ? k : clients.size();


	}

	public int getArrayCount() {
		return clients.size();
	}

	@Override
	public Object getItem(int location) {
		return clients.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
		final Client_Site_EquipmnentBean eq = (Client_Site_EquipmnentBean) getItem(position);
		View retVal = null;
		if (convertView == null) {
			holder = new ViewHolder();
			retVal = layoutInflater.inflate(
					R.layout.layout_section_equipment_list_item, parent, false);
			holder.clientNameTv = (TextView) retVal
					.findViewById(R.id.clientNameTv);
			holder.clientPlaceTv = (TextView) retVal
					.findViewById(R.id.clientPlaceTv);
			holder.siteNameTv = (TextView) retVal.findViewById(R.id.siteNameTv);
			holder.equipmentNameTv = (TextView) retVal
					.findViewById(R.id.equipmentNameTv);
			retVal.setTag(holder);
		} else {
			retVal = convertView;
			holder = (ViewHolder) retVal.getTag();
		}



		holder.clientNameTv.setText(eq.getNmClient());
		// Both optional views are made visible again first, because a recycled row may have had
		// them set to GONE for an earlier item.
		holder.clientPlaceTv.setVisibility(View.VISIBLE);


		if (!TextUtils.isEmpty(eq.getClientCity())){
			holder.clientPlaceTv.setText(eq.getClientCity());
		}else{
			holder.clientPlaceTv.setVisibility(View.GONE);
		}

        holder.siteNameTv.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(eq.getNmSite())) {
			holder.siteNameTv.setText(eq.getNmSite());
		}else{
            holder.siteNameTv.setVisibility(View.GONE);
		}

		holder.equipmentNameTv.setText(eq.getNmEquipement());


		retVal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bean is fetched when the row is tapped, not when it was bound, so it comes
				// from the clients list in place at click time.
				Client_Site_EquipmnentBean bean = clients.get(position);
                Intent intent = new Intent(activity, EquipmentDetials.class);
                intent.putExtra(KEYS.EquipmentDetail.ID_CLIENT, bean.getIdClient());
                intent.putExtra(KEYS.EquipmentDetail.ID_SITE, bean.getIdSite());
                intent.putExtra(KEYS.EquipmentDetail.EQUIPMENTS_ID, bean.getIdEquipement());
                intent.putExtra(KEYS.EquipmentDetail.EQUIPMENTS_NAME, bean.getNmEquipement());
                intent.putExtra(KEYS.EquipmentDetail.CLIENT_NAME, bean.getNmClient());
                intent.putExtra(KEYS.EquipmentDetail.SITE_NAME, bean.getNmSite());
				// A null link is sent as an empty string, so the detail screen always receives
				// this extra.
				if (bean.getPublickLink() != null) {
					intent.putExtra(KEYS.EquipmentDetail.PUBLIC_LINK, bean.getPublickLink());
				}else{
					intent.putExtra(KEYS.EquipmentDetail.PUBLIC_LINK, "");
				}

				activity.startActivity(intent);

			}
		});
        return retVal;
	}

	/**
	 * Holder for row of equipment list
	 */
    private class ViewHolder {
        TextView clientNameTv;
		TextView clientPlaceTv;
		TextView siteNameTv;
		TextView equipmentNameTv;
	}

	/**
	 * FIlter for filtering data
	 */
    private class FilterDate extends Filter {

        EquipmentSectionListAdapter localRecyclerHis;
		List<Client_Site_EquipmnentBean> arrayListOld = new ArrayList<Client_Site_EquipmnentBean>();
		List<Client_Site_EquipmnentBean> arrayListNew;

        public FilterDate(EquipmentSectionListAdapter activity1,
				List<Client_Site_EquipmnentBean> arrayListOld) {
            localRecyclerHis = activity1;
			// Keeps the constructor's list itself rather than a copy, so every search starts from
			// that full set rather than from the previous result.
			this.arrayListOld = arrayListOld;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// The published list becomes the data source directly; getCount still limits it to the
			// current page size.
			clients = (ArrayList<Client_Site_EquipmnentBean>) results.values;

			try {
				// The footer is shown only when the search found at least one row.
				if (fragment != null && results.count > 0)
					fragment.showFooterView();
				else if (fragment != null)
					fragment.hideFooterView();
				notifyDataSetChanged();
			} catch (Exception e) {
				// If anything above throws, the view falls back to the pre-filter copy and hides
				// the footer.
				clients = orignalList;
				if (fragment != null)
					fragment.hideFooterView();
				notifyDataSetChanged();
			}

		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = new FilterResults();

			if (constraint != null && constraint.length() > 0) {
				isUserSearching = true;
				arrayListNew = new ArrayList<Client_Site_EquipmnentBean>();
				for (Client_Site_EquipmnentBean dDate : arrayListOld) {

					// Client name, site name, equipment name and city are joined with no
					// separator, so a query can match across a field boundary. For example, client
					// "Acme" and site "Lyon" give "AcmeLyon", which matches "meLy". A null field
					// joins in as the text "null".
					String fileterval = AccentInsensitive.removeAccentCase(dDate.getNmClient()
							+ dDate.getNmSite()
							+ dDate.getNmEquipement()
							+ dDate.getClientCity());
					String searchText = AccentInsensitive.removeAccentCase(constraint.toString());

					// Matching is a case-insensitive substring test. searchText is recomputed for
					// each item although it depends only on the constraint.
					if (searchText != null && searchText.length() > 0
							&& fileterval.toLowerCase().contains(searchText.toLowerCase())) {
						arrayListNew.add(dDate);
					}
				}

				results.count = arrayListNew.size();
				results.values = arrayListNew;
			} else {
				// An empty or null constraint returns every item from arrayListOld, in a new
				// result list.
				arrayListNew = new ArrayList<Client_Site_EquipmnentBean>();
				arrayListNew.addAll(arrayListOld);
				results.count = arrayListNew.size();
				results.values = arrayListNew;

			}
			return results;
		}

	}

	/**
	 * Sets the page number that getCount reads; for example, 2 exposes up to 40 rows. The adapter
	 * does not refresh itself here.
	 */
	public void setIndexPosition(int currentIndex) {
		this.index = currentIndex;
	}


}
