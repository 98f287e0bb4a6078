/*
 * Shows a searchable, paged list of clients by name and feeds the host ClientList screen's footer.
 * The caller's list is displayed and rewritten in place, while a copy made at construction is what
 * each search scans. getCount shows pages of rows set by setIndexPosition, and getFilter narrows
 * by name ignoring accents and case, then shows or hides the screen footer depending on whether
 * anything matched.
 */
package com.talvidor.listadapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.talvidor.beans.Client;
import com.talvidor.dao.Dao;
import com.talvidor.talvidor.ClientList;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.AccentInsensitive;

import java.util.ArrayList;

public class ClientListAdapter extends BaseAdapter {

	private ArrayList<Client> clients;
	/**
	 * Snapshot of the starting clients and the search source, so searches start from the full set
	 * each time.
	 */
	private ArrayList<Client> orignalList;
	private ClientList clientList;
	private LayoutInflater layoutInflater;
	private int baseCount = 20;
	private int index;
	@SuppressWarnings("unused")
	private boolean isUserSearching = false;

	public ClientListAdapter(Activity items, ArrayList<Client> clients,
			Dao dataAccessObject) {
		this.clients = clients;
		// The activity must be a ClientList, or construction throws ClassCastException.
		this.clientList = (ClientList) items;
		this.orignalList = new ArrayList<Client>();
		this.orignalList.addAll(clients);
		layoutInflater = (LayoutInflater) items
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// With index 3 and 50 clients, 60 is capped to 50, and with index 0 no rows are shown.
		int pageCount = index * baseCount;
		if (pageCount < clients.size()) {
			return pageCount;
		}
		return clients.size();
	}

	/**
	 * Size of the current filtered list, ignoring the page limit.
	 */
	public int getArrayCount() {
		return clients.size();
	}

	@Override
	public Object getItem(int position) {
		return clients.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder = null;
		Client client = (Client) getItem(position);
		if (rowView == null) {
			// The holder caches the name view, so recycled rows skip findViewById.
			holder = new ViewHolder();
			rowView = layoutInflater.inflate(
					R.layout.list_item_autocomplete, parent, false);
			holder.clientNameTv = ((TextView) rowView
					.findViewById(R.id.dataNameTv));
			rowView.setTag(holder);
		} else {
			// Recycled rows always carry a holder set when they were first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.clientNameTv.setText(client.getNmClient());
		return rowView;
	}

	/**
	 * updates the current index value
	 * 
	 * @param index
	 */
	public void setIndexPosition(int index) {
		this.index = index;
	}

	public Filter getFilter() {
		return new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// The list passed to the constructor is cleared and refilled, so it always holds
				// the latest results.
				clients.clear();
				clients.addAll((ArrayList<Client>) results.values);
				if (clients.size() > 0) {
					if (clientList != null) {
						clientList.showFooterView();
					}
				} else {
					if (clientList != null) {
						clientList.hideFooterView();
					}
				}
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<Client> items = new ArrayList<Client>();
				// Both name and query pass through the accent helper and are lowercased, so a
				// query differing only in case still matches.
				if (constraint != null && constraint.toString().length() > 0) {

					isUserSearching = true;
					for (Client cli : orignalList) {
						String data = AccentInsensitive.removeAccentCase(cli
								.getNmClient());
						String constraintStr = AccentInsensitive
								.removeAccentCase(constraint.toString());
						if (data.toLowerCase().contains(
								constraintStr.toString().toLowerCase())) {
							items.add(cli);
						}
					}
					results.values = items;
					results.count = items.size();
				} else {
					// An empty or null query gives back every client from the snapshot.
					synchronized (clients) {
						isUserSearching = false;
						results.values = orignalList;
						results.count = orignalList.size();
					}
				}
				return results;
			}
		};
	}

	/**
	 * Holds the row's name view for reuse.
	 */
	private class ViewHolder {
		TextView clientNameTv;
	}
}
