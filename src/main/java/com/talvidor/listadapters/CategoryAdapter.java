/*
 * Shows a searchable list of categories one page at a time, each row displaying the category name.
 * The caller's list is the one that is displayed and rewritten in place, while a copy taken at
 * construction is what every search scans. getCount limits rows to the current page (see
 * setIndexPosition), and getFilter's Filter matches names with accents ignored, then replaces the
 * displayed list and toggles the activity's footer.
 */
package com.talvidor.listadapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.talvidor.TypefaceLibrary.TextView;
import com.talvidor.beans.Categorie;
import com.talvidor.beans.CategoryAndPartsInterface;
import com.talvidor.catalouge.CatalougeSubCategory;
import com.talvidor.dao.Dao;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.AccentInsensitive;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private Activity items;
	/**
	 * The caller's own list: the filter clears and refills it, so the caller sees each search
	 * result.
	 */
	private List<CategoryAndPartsInterface> categories;
	/**
	 * Copy of the starting contents, used as the search source so earlier narrow searches never
	 * shrink later ones.
	 */
	private List<CategoryAndPartsInterface> orignalList;
	private Dao dataAccessObject;
	private String idIntervention;
	private LayoutInflater layoutInflater;
	/**
	 * Rows per page in getCount.
	 */
	private int baseCount = 20;
	/**
	 * Page count multiplier; it starts at 0, so getCount returns 0 until setIndexPosition is
	 * called.
	 */
	private int index;
	@SuppressWarnings("unused")
	private boolean isUserSearching = false;
	
	private int valDepot =0;

	public CategoryAdapter(Activity items, List<CategoryAndPartsInterface> categories, Dao dataAccessObject,
			String idIntervention) {
		this.items = items;
		this.categories = categories;
		this.orignalList = new ArrayList<CategoryAndPartsInterface>();
		this.dataAccessObject = dataAccessObject;
		this.orignalList.addAll(categories);
		this.idIntervention = idIntervention;
		layoutInflater = (LayoutInflater) this.items.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		// Shows index pages of baseCount rows, capped at the list size: index 2 gives 40, but with
		// 35 categories the count is 35.
		int pageCount = index * baseCount;
		if (pageCount < categories.size()) {
			return pageCount;
		}
		return categories.size();
	}
	
	/**
	 * Full size of the current (possibly filtered) list, unlike getCount, which is limited by the
	 * page.
	 */
	public int getArrayCount(){
		return categories.size();
	}
	

	@Override
	public CategoryAndPartsInterface getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		CategoryAndPartsInterface currentCategory = getItem(position);
		if (rowView == null) {
			// A new row is inflated only when the list has no recycled row to reuse.
			rowView = layoutInflater.inflate(R.layout.layout_items_main_listitem, parent, false);
		}
		// Every item must be a Categorie, or this cast throws ClassCastException.
		Categorie curCate = (Categorie)currentCategory;
		
		TextView tv = (TextView)rowView.findViewById(R.id.itemCategoryTv);
		tv.setText(curCate.getNomcat());
		return rowView;
	}
		public int getGroupCount() {
			return categories.size();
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
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs after performFiltering and swaps the displayed contents in place rather
				// than replacing the list object.
				categories.clear();
				categories.addAll((ArrayList<CategoryAndPartsInterface>) results.values);
				if (categories.size() > 0) {
					// A footer is shown only when results exist, which requires the activity to be
					// a CatalougeSubCategory.
					if (items!=null) {
						((CatalougeSubCategory)items).showFooterView();
					}
				}else {
					if (items!=null) {
						((CatalougeSubCategory)items).hideFooterView();
					}
				}
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<CategoryAndPartsInterface> items = new ArrayList<CategoryAndPartsInterface>();
				// A null or empty query restores every category from the snapshot.
				if (constraint != null && constraint.toString().length() > 0) {
					for (CategoryAndPartsInterface ca : orignalList) {
						Categorie category = (Categorie) ca;

						String catName = AccentInsensitive.removeAccentCase(category.getNomcat());
						String constraintStr = AccentInsensitive.removeAccentCase(constraint.toString());
						// Only the category name is lowercased here, while the query is used as
						// the accent helper returns it.
						if (catName.toLowerCase().contains(constraintStr)) {
							items.add(category);
						}
					}
					results.values = items;
					results.count = items.size();
				} else {
					synchronized (categories) {
						// The snapshot itself is returned, but publishResults copies its elements
						// into categories, so the two lists stay separate objects.
						results.values = orignalList;
						results.count = orignalList.size();
					}
				}
				return results;
			}
		};
	}

	
}
