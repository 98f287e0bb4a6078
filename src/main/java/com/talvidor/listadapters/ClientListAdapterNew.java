/*
 * Shows every client in the given list by name, with no paging and no filtering. Rows are recycled
 * through a ViewHolder that caches the name view, and the adapter reads the caller's list
 * directly, so changes to it appear after notifyDataSetChanged.
 */
package com.talvidor.listadapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvidor.beans.Client;
import com.talvidor.dao.Dao;
import com.talvidor.talvidor.ClientListNew;
import com.talvidor.talvidor2.R;

import java.util.ArrayList;

public class ClientListAdapterNew extends BaseAdapter {

	private ArrayList<Client> clients;
	private ClientListNew clientList;
	private LayoutInflater layoutInflater;
	
	public ClientListAdapterNew(Activity items, ArrayList<Client> clients,
			Dao dataAccessObject) {
		this.clients = clients;
		// The activity must be a ClientListNew, or this cast throws ClassCastException.
		this.clientList = (ClientListNew) items;
		layoutInflater = (LayoutInflater) items.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	

	@Override
	public int getCount() {
		// Unlike the paged adapter, every client is counted, so all rows are shown.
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
		// A row is inflated and given a holder only when no recycled row is passed in.
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = layoutInflater.inflate(
					R.layout.list_item_autocomplete, parent, false);
			holder.clientNameTv = ((TextView) rowView
					.findViewById(R.id.dataNameTv));
			rowView.setTag(holder);
		} else {
			// Reused rows already carry the holder set when they were inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.clientNameTv.setText(client.getNmClient());
		return rowView;
	}

	

	private class ViewHolder {
		TextView clientNameTv;
	}
}
