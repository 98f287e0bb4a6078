/*
 * Shows a paged, searchable list of inventory parts and handles a row tap in one of three ways.
 * With no fragment helper and isInvoice false, a tap records a quantity of the part against the
 * intervention through the Dao and then closes the PartsAndServicesList activity. With isInvoice
 * true, a tap returns the row's details as the activity result; with a fragment helper, it opens
 * InventoryDetails. A tap on a serializable part instead opens SerialNumberDialog, whose
 * SerialNumberAdapter toggles serials, writes each change at once and redraws the chosen serials
 * as chips through generateTextView. The outer adapter, the dialog and the nested adapter share
 * static state (context, Dao, intervention id, listSelected, dialogView, scrollContainer, adapter,
 * typeface), so this adapter must be constructed before the dialog is shown.
 */
package com.talvidor.listadapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvidor.TypefaceLibrary.EditText;
import com.talvidor.TypefaceLibrary.TextView;
import com.talvidor.beans.GestionAcces;
import com.talvidor.beans.InventoryDialogSerialNumber;
import com.talvidor.beans.InventoryItemBeans;
import com.talvidor.beans.InventorySerialNumbersBeans;
import com.talvidor.beans.User;
import com.talvidor.dao.Dao;
import com.talvidor.fragmenthelper.InventoryFragmentHelper;
import com.talvidor.talvidor.InventoryDetails;
import com.talvidor.talvidor.PartsAndServicesList;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.AccentInsensitive;
import com.talvidor.utils.KEYS;
import com.talvidor.utils.RequestCode;
import com.talvidor.utils.ScannerBar;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InventoryListAdapter extends ArrayAdapter<String> {

	/**
	 * Static so that the nested static classes and generateTextView can reach it; each new adapter
	 * instance overwrites it. It must be an Activity (see the inflater cast), and several click
	 * paths further cast it to PartsAndServicesList.
	 */
	private static Context context;
	private LayoutInflater mInflater;
	/**
	 * Depot quantity handed to majQuantite or insertSortiePiece by addItem; it is reset to 0 after
	 * every write, so insertSortiePiece receives 0.
	 */
	private int valDepot = 0;
	/**
	 * Set by getEditFilter; when true, that filter's published results are also copied into
	 * filteredOriginalList, the base that getCategoryFilter searches.
	 */
	private boolean isFiltered;
	private GestionAcces access;
	/**
	 * Full snapshot that the edit filter searches and restores on an empty query; a copy is needed
	 * because publishResults clears and refills inventoryArraryList in place.
	 */
	private ArrayList<InventoryItemBeans> originalList;
	private ArrayList<InventoryItemBeans> inventoryArraryList;

	private String currencyType;
	private static final String TAG = "InventoryListAdapter";
	private long mLastClickTime = 0;
	private static Dao dataAccessObject;
	private static String idIntervention;
	/**
	 * Stays null until an edit filter created with true has published once; getCategoryFilter
	 * reads it in both of its branches.
	 */
	private ArrayList<InventoryItemBeans> filteredOriginalList;
	private boolean isInvoice;
	private boolean isPartsAndServices;
	InventoryFragmentHelper inventoryFragment;
	private static String dateUsed;
	/**
	 * getCount shows listIndex * baseCount rows, capped at the list size; for example, listIndex 3
	 * gives 60 rows, but a 45-item list shows 45.
	 */
	private int baseCount = 20;
	/**
	 * Starts at 0, so getCount returns 0 until setIndexPosition is called.
	 */
	private int listIndex;
	private boolean isUserSearching = false;
	static Typeface typeFace;
	/**
	 * When true, the next edit-filter pass matches on whole-category equality instead of a
	 * substring; that pass resets it to false.
	 */
	public boolean isCategoryFiltered = false;
	static SerialNumberAdapter adapter;
	/**
	 * Set by each serial toggle; the dialog's Close button calls closeList on the activity only
	 * when this is true.
	 */
	private static boolean changesDoneInParts = false;
	public static RelativeLayout relSerialConatainer;
	/**
	 * Serials currently chosen for the piece in the dialog. clickListener replaces it when the
	 * dialog opens, initializeUI adds the serials already attached, and toggles add or remove
	 * entries. It drives the chip row and the comma-joined serial string written to the Dao.
	 */
	static ArrayList<InventoryDialogSerialNumber> listSelected = new ArrayList<InventoryDialogSerialNumber>();
	static Calendar calendar;
	static SimpleDateFormat sdf;
	static View dialogView;
	static ScrollView scrollContainer;

	/**
	 * Copies the given list into originalList, loads the icon font into the static typeFace
	 * (ViewHolder and the serial dialog read it) and reads the currency suffix once for every cost
	 * label.
	 */
	public InventoryListAdapter(Context context, int resource,
			ArrayList<InventoryItemBeans> inventoryArraryList,
			Dao dataAccessObject, String idIntervention, boolean isInvoice,
			boolean isPartsAndServices,
			InventoryFragmentHelper inventoryFragment) {
		super(context, resource);
		InventoryListAdapter.dataAccessObject = dataAccessObject;
		InventoryListAdapter.idIntervention = idIntervention;
		InventoryListAdapter.context = context;
		this.inventoryArraryList = inventoryArraryList;
		this.isInvoice = isInvoice;
		this.isPartsAndServices = isPartsAndServices;
		this.inventoryFragment = inventoryFragment;
		originalList = new ArrayList<InventoryItemBeans>();
		originalList.addAll(inventoryArraryList);
		typeFace = Typeface.createFromAsset(context.getAssets(),
				(context.getString(R.string.fontName_fontAwesome)));
		mInflater = ((Activity) context).getLayoutInflater();

		currencyType = dataAccessObject.getDeviseCustomer();
	}

	public void setOriginalList(ArrayList<InventoryItemBeans> inventoryArraryList) {
		originalList = new ArrayList<InventoryItemBeans>();
		originalList.addAll(inventoryArraryList);
	}

	@Override
	public int getCount() {

		// Example: listIndex 2 with a 30-item list gives count 40, so 30 is returned.
		int count = (listIndex * baseCount);
		if (count < inventoryArraryList.size()) {
			return count;
		} else {
			return inventoryArraryList.size();
		}
	}

	/**
	 * Size of the whole current list, ignoring the paging that getCount applies.
	 */
	public int getArrayCount() {

		return inventoryArraryList.size();
	}

	/**
	 * Takes effect through getCount; a value of n exposes up to n pages of baseCount rows.
	 */
	public void setIndexPosition(int position) {
		listIndex = position;

	}

	/**
	 * Binds one row and puts a Bundle on linItemBg as its tag. The bundle carries what the
	 * listener for the current mode needs: selection (no fragment helper, not invoice), invoice
	 * return, or the details screen (fragment helper present).
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View currentView, ViewGroup parent) {

		InventoryItemBeans item = inventoryArraryList.get(position);

		final ViewHolder holder;

		if (currentView == null) {
			currentView = mInflater.inflate(R.layout.rowview_inventory_item,
					parent, false);
			holder = new ViewHolder(currentView);
			currentView.setTag(holder);
		} else {
			holder = (ViewHolder) currentView.getTag();
		}

		String number_of_pices = null;

		// Quantity of this part already recorded on the intervention, as a string such as "0.00"
		// or "2.00".
		if (dataAccessObject != null) {
			number_of_pices = dataAccessObject.getNumberOfPices(
					inventoryArraryList.get(position).getIdPiece(),
					idIntervention);
		}

		// Quantity row visibility is set only in the two modes without a fragment helper: hidden
		// when the item is not tracked (0).
		if (inventoryFragment == null) {
			if (item.getIsTracked() == 0) {
				holder.linQtyContainer.setVisibility(View.GONE);
			} else {
				holder.linQtyContainer.setVisibility(View.VISIBLE);
			}

			if (isInvoice == false) {

				// If the dialog is used as an inventory item selection
				holder.linItemBg.setOnClickListener(clickListener);

				Bundle bundle = new Bundle();
				bundle.putString("id", item.getIdPiece());
				bundle.putInt(KEYS.InventoryListValues.IS_SERIALIZABLE,
						item.getIsSerializable());
				bundle.putString("number_of_pices", number_of_pices);

				holder.linItemBg.setTag(bundle);
				// The row position is stored as the view id; clickListener passes it to addItem,
				// which uses it to index inventoryArraryList.
				holder.linItemBg.setId(position);

				// A recorded quantity of "0", "0.00" or "0.0" means the part is not taken yet, so
				// the row gets a plain frame and is_item_selected false. Any other value, for
				// example "2.00", turns the row green and sets the flag, which makes a tap open
				// the quantity editor.
				if (number_of_pices.equals("0")
						|| number_of_pices.equals("0.00")
						|| number_of_pices.equals("0.0")) {
					bundle.putBoolean("is_item_selected", false);
					holder.linItemBg
							.setBackgroundResource(R.drawable.boxframe_textview_layout);
				} else {
					bundle.putBoolean("is_item_selected", true);
					holder.linItemBg
							.setBackgroundResource(R.drawable.boxframe_textview_green_layout);
				}
			} else {
				// Invoice mode: the bundle holds reference, category, name, price and the tax rate
				// looked up by the item's tax id, all returned by invoiceListener.
				holder.linItemBg.setOnClickListener(invoiceListener);

				Bundle bundle = new Bundle();
				bundle.putString(KEYS.InventoryListValues.REFERENCE_NAME,
						item.getReference());
				bundle.putString(KEYS.InventoryListValues.CATEGORY_NAME,
						item.getCategory());
				bundle.putString(KEYS.InventoryListValues.PARTS_SERVICES_NAME,
						item.getPartsService());
				bundle.putString(KEYS.InventoryListValues.PRICE_VALUE,
						String.valueOf(item.getCostOfItem()));
				bundle.putString(KEYS.InventoryListValues.TAX_RATE,
						dataAccessObject.getTaxById(item.getIdTaxRate()));
				holder.linItemBg.setTag(bundle);
				holder.linItemBg.setId(position);
			}

		} else {
			// Fragment mode: the bundle carries the fields that convertViewListener forwards to
			// InventoryDetails as extras.
			holder.linItemBg.setOnClickListener(convertViewListener);

			Bundle bundle = new Bundle();
			bundle.putString(KEYS.InventoryListValues.ID_PIECE,
					item.getIdPiece());
			bundle.putString(KEYS.InventoryListValues.REFERENCE_NAME,
					item.getReference());
			bundle.putString(KEYS.InventoryListValues.CATEGORY_NAME,
					item.getCategory());
			bundle.putString(KEYS.InventoryListValues.PARTS_SERVICES_NAME,
					item.getPartsService());
			bundle.putString(KEYS.InventoryListValues.PRICE_VALUE,
					String.valueOf(item.getCostOfItem()));
			bundle.putInt(KEYS.InventoryListValues.IS_SERIALIZABLE,
					item.getIsSerializable());
			bundle.putString(KEYS.InventoryListValues.QTY, item.getNoOfPieces());
			holder.linItemBg.setTag(bundle);

		}

		String refName = inventoryArraryList.get(position).getReference();
		// Category paths stored with "|" separators are displayed with " > ", so "Tools|Drills"
		// shows as "Tools > Drills".
		String CategoryName = inventoryArraryList.get(position).getCategory()
				.replace("|", " > ");

		holder.txtCategory.setText(CategoryName);
		holder.txtPartsService.setText(inventoryArraryList.get(position)
				.getPartsService());
		// BigDecimal.valueOf goes through Double.toString, so 0.1 shows as "0.1" rather than its
		// binary expansion; toPlainString avoids exponent notation.
		holder.txtCost.setText(BigDecimal.valueOf(
				inventoryArraryList.get(position).getCostOfItem())
				.toPlainString() + " " + currencyType);
		holder.txtQty.setText(String.valueOf(inventoryArraryList.get(position)
				.getNoOfPieces()));

		// A FlMobPrice value of 1 hides the cost; INVISIBLE keeps the label's space so the row
		// layout does not shift.
		access = dataAccessObject.getAcces();
		if (access.getFlMobPrice() == 1) {

			holder.txtCost.setVisibility(View.INVISIBLE);
		} else {

			holder.txtCost.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(refName)) {
			holder.txtReference.setText(inventoryArraryList.get(position)
					.getReference());
		} else {
			holder.txtReference.setText("-");
		}

		// The serializable icon and label appear only when getIsSerializable is non-zero.
		if (item.getIsSerializable() == 0) {
			holder.txtSerializableIcon.setVisibility(View.GONE);
			holder.txtSerializable.setVisibility(View.GONE);
		} else {

			holder.txtSerializableIcon.setVisibility(View.VISIBLE);
			holder.txtSerializable.setVisibility(View.VISIBLE);

		}

		return currentView;
	}

	/**
	 * Caches one row's child views; typeFace must already be loaded, which the outer constructor
	 * ensures.
	 */
	static class ViewHolder {

		TextView txtReference;
		TextView txtCategory;
		TextView txtPartsService;
		TextView txtCost;
		LinearLayout linItemBg;
		android.widget.TextView txtSerializableIcon;
		TextView txtSerializable;
		TextView txtQty;
		LinearLayout linQtyContainer;

		public ViewHolder(View v) {
			txtReference = (TextView) v.findViewById(R.id.txt_reference);
			txtCategory = (TextView) v.findViewById(R.id.txt_category);
			txtPartsService = (TextView) v.findViewById(R.id.txt_parts_service);
			txtCost = (TextView) v.findViewById(R.id.txtItemCost);
			linItemBg = (LinearLayout) v.findViewById(R.id.linItemBg);
			txtSerializableIcon = (android.widget.TextView) v
					.findViewById(R.id.txtSerializableIcon);
			txtSerializable = (TextView) v.findViewById(R.id.txtSerializable);
			txtQty = (TextView) v.findViewById(R.id.txt_qty_piece);
			linQtyContainer = (LinearLayout) v
					.findViewById(R.id.lin_qty_container);
			txtSerializableIcon.setTypeface(typeFace);

		}
	}

	/**
	 * Non-serializable part: if a quantity is already recorded, opens a dialog to edit it;
	 * otherwise records 1 directly. Serializable part: builds the list of available serials and
	 * opens SerialNumberDialog.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(final View currentView) {
			// Ignore repeated clicks within one second
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();

			final Bundle bundle = (Bundle) currentView.getTag();

			final int id = currentView.getId();

			// Set true in getView when the recorded quantity is non-zero.
			boolean exists = bundle.getBoolean("is_item_selected");

			if (bundle.getInt(KEYS.InventoryListValues.IS_SERIALIZABLE) == 0) {

				if (exists == true) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);

					View view = mInflater.inflate(
							R.layout.dialogaddqantity, null);
					builder.setView(view);

					final EditText commentEt = (EditText) view
							.findViewById(R.id.commentaire);

					final String tempQantity = bundle
							.getString("number_of_pices");

					String[] split = null;
					try {
						split = tempQantity.split("\\.");
					} catch (Exception npe) {
						split[0] = tempQantity;
						split[1] = "0";
						npe.printStackTrace();
					}
					// The prefill drops a zero fraction: "3.00" splits into "3" and "00", parseInt
					// gives 0, so "3" is shown; "2.50" is shown as is.
					if (split.length > 1 && Integer.parseInt(split[1]) > 0) {
						commentEt.setText(tempQantity);
					} else {
						commentEt.setText(split[0]);
					}

					commentEt.setSelectAllOnFocus(true);

					commentEt.requestFocus();

					// The keyboard is requested 20 ms later, after the focus request has been
					// queued.
					commentEt.postDelayed(new Runnable() {
						@Override
						public void run() {

							InputMethodManager imm = (InputMethodManager) context
									.getSystemService(Context.INPUT_METHOD_SERVICE);

							imm.showSoftInput(commentEt, 0);
						}
					}, 20);

					builder.setNeutralButton(R.string.modifier,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {

									// Normalizes the entry through Double.parseDouble, so "3"
									// becomes "3.0"; input that does not parse leaves "0.0".
									String temp = "0.0";
									try {
										temp = ""
												+ Double.parseDouble(commentEt
														.getText().toString());
									} catch (Exception nfe) {
										// empty catch block
									}

									// Empty input, "0", "0.0" and anything checkQte refuses show
									// the add-quantity toast instead of saving.
									if (commentEt.getText().length() == 0
											|| commentEt.getText()
													.toString().equals("0")
											|| commentEt.getText()
													.toString().equals("0.0")
											|| commentEt.getText()
													.toString().equals("")
											|| checkQte(commentEt.getText()
													.toString()) == false) {

										Toast.makeText(context,
												R.string.addQuantity,
												Toast.LENGTH_LONG).show();
									} else {
										addItem(bundle, currentView, id, temp);
									}
								}
							});
					builder.setNegativeButton(R.string.textCancelLable,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});

					builder.show();
				} else {
					// A part not yet taken is recorded with quantity "1" at once, with no dialog.
					addItem(bundle, currentView, id, "1");
				}

			} else {
				User currentUser = dataAccessObject.getUser();
				final String idPiece = bundle.getString("id");
				// Serials are looked up in the depot given by the current user's stock id.
				String idDepot = currentUser.getIdStock();

				ArrayList<InventorySerialNumbersBeans> itemList = dataAccessObject
						.getDepotSerialNumbers(idDepot,
								Integer.parseInt(idPiece));

				ArrayList<InventoryDialogSerialNumber> alertDialogItems = new ArrayList<InventoryDialogSerialNumber>();

				// Serials already taken back for this piece on this intervention; they are left
				// out of the dialog.
				ArrayList<String> tempList = dataAccessObject
						.getTakeBackPieceSerialList(idPiece, idIntervention);

				for (int i = 0; i < itemList.size(); i++) {
					InventoryDialogSerialNumber item = new InventoryDialogSerialNumber();
					item.setId(i + 1);
					item.setName(itemList.get(i).getSerialNumber());
					item.setIdPieceSerial(itemList.get(i).getIdSerialNumber());

					// Marks serials already attached to this intervention, so the dialog shows
					// their check icon.
					boolean isSelected = dataAccessObject.checkSelectedPiece(
							idPiece, idIntervention, idDepot, itemList.get(i)
									.getIdSerialNumber());
					item.setSelected(isSelected);

					// A serial is offered when it has no intervention, belongs to this
					// intervention, or has no used date, and it also does not equal (after
					// trimming) any tempList entry.
					if (TextUtils.isEmpty(itemList.get(i).getIdInterv())
							|| itemList.get(i).getIdInterv()
									.equalsIgnoreCase(idIntervention)
							|| itemList.get(i).getDateUsed() == null) {

						// Building serial no list to be launched
						if (tempList != null && tempList.size() > 0) {

							boolean show = false;

							for (int j = 0; j < tempList.size(); j++) {

								if (itemList.get(i).getSerialNumber().trim()
										.equals(tempList.get(j))) {
									show = true;
								}
							}

							if (!show) {
								alertDialogItems.add(item);
							}
						} else {
							alertDialogItems.add(item);
						}
					}
				}

				// listSelected is replaced after show(); the fragment transaction runs later, so
				// initializeUI then fills this new list with the serials already attached.
				if (alertDialogItems.size() > 0) {
					FragmentManager mFragmentManager = ((AppCompatActivity) context)
							.getSupportFragmentManager();
					SerialNumberDialog mNumberDialog = SerialNumberDialog
							.getInstance(idPiece, alertDialogItems);
					mNumberDialog.show(mFragmentManager, "");
					listSelected = new ArrayList<InventoryDialogSerialNumber>();
				} else {
					Toast.makeText(getContext(),
							getContext().getString(R.string.txt_no_parts),
							Toast.LENGTH_SHORT).show();
				}

			}

		}
	};

	/**
	 * Stores the quantity on the bean at the row position, clears the selected flag, then updates
	 * the existing outgoing-piece record with majQuantite (passing result[1] as an int) or inserts
	 * a new one, and closes the list activity.
	 */
	private void addItem(Bundle bundle, View currentView, int id, String temp) {
		final InventoryItemBeans inventoryItemBean = inventoryArraryList
				.get(id);
		inventoryItemBean.setNoOfPieces(temp);
		inventoryArraryList.set(id, inventoryItemBean);

		bundle.putBoolean("is_item_selected", false);
		currentView.setTag(bundle);

		String[] result = dataAccessObject.getNbreSorPieByIdPieAndIdInter(
				bundle.getString("id"), idIntervention);
		if (result != null) {
			valDepot = Integer.parseInt(result[1]);
			dataAccessObject.majQuantite(bundle.getString("id"),
					idIntervention, String.valueOf(temp), valDepot, null);
		} else {
			dataAccessObject.insertSortiePiece(idIntervention,
					bundle.getString("id"), String.valueOf(temp), valDepot,
					null);
		}

		valDepot = 0;
		((PartsAndServicesList) context).closeList();
	}

	/**
	 * Copies the row bundle into extras for InventoryDetails; String.valueOf turns a missing price
	 * into the text "null".
	 */
	private OnClickListener convertViewListener = new OnClickListener() {

		@Override
		public void onClick(View currentView) {

			final Bundle bundle = (Bundle) currentView.getTag();

			Intent detailIntent = new Intent(context, InventoryDetails.class);

			detailIntent.putExtra(KEYS.InventoryListValues.ID_PIECE,
					bundle.getString(KEYS.InventoryListValues.ID_PIECE));

			detailIntent.putExtra(KEYS.InventoryListValues.REFERENCE_NAME,
					bundle.getString(KEYS.InventoryListValues.REFERENCE_NAME));
			detailIntent.putExtra(KEYS.InventoryListValues.CATEGORY_NAME,
					bundle.getString(KEYS.InventoryListValues.CATEGORY_NAME));
			detailIntent
					.putExtra(KEYS.InventoryListValues.PARTS_SERVICES_NAME,
							bundle.getString(KEYS.InventoryListValues.PARTS_SERVICES_NAME));
			detailIntent.putExtra(KEYS.InventoryListValues.PRICE_VALUE, String
					.valueOf(bundle.getString(KEYS.InventoryListValues.PRICE_VALUE)));

			detailIntent.putExtra(KEYS.InventoryListValues.IS_SERIALIZABLE,
					bundle.getInt(KEYS.InventoryListValues.IS_SERIALIZABLE));
			detailIntent.putExtra(KEYS.InventoryListValues.QTY,
					bundle.getString(KEYS.InventoryListValues.QTY));

			context.startActivity(detailIntent);

		}
	};

	/**
	 * Puts the row details on the activity's own launching intent, sets it as the RESULT_OK result
	 * and finishes; context must be a PartsAndServicesList.
	 */
	private OnClickListener invoiceListener = new OnClickListener() {

		@Override
		public void onClick(View currentView) {

			final Bundle bundle = (Bundle) currentView.getTag();

			Intent intent = ((PartsAndServicesList) context).getIntent();
			intent.putExtra(KEYS.InventoryListValues.REFERENCE_NAME,
					bundle.getString(KEYS.InventoryListValues.REFERENCE_NAME));
			intent.putExtra(KEYS.InventoryListValues.CATEGORY_NAME,
					bundle.getString(KEYS.InventoryListValues.CATEGORY_NAME));
			intent.putExtra(KEYS.InventoryListValues.PARTS_SERVICES_NAME,
					bundle.getString(KEYS.InventoryListValues.PARTS_SERVICES_NAME));
			intent.putExtra(KEYS.InventoryListValues.PRICE_VALUE,
					bundle.getString(KEYS.InventoryListValues.PRICE_VALUE));
			intent.putExtra(KEYS.InventoryListValues.TAX_RATE,
					bundle.getString(KEYS.InventoryListValues.TAX_RATE));
			((PartsAndServicesList) context).setResult(
					Activity.RESULT_OK, intent);
			((PartsAndServicesList) context).finish();
		}
	};

	/**
	 * Accepts text that parses as a float below 10000 and is at most 7 characters long: "9999.5"
	 * passes, "10000" fails, "12.34567" (8 characters) fails, and "abc" fails through the catch.
	 */
	public boolean checkQte(String newQtt) {
		try {
			return !(Float.parseFloat(newQtt) >= 10000.0F || newQtt.length() > 7);
		} catch (Exception nfe) {
			return false;
		}
	}

	/**
	 * A query of one or more characters searches originalList; an empty or null query restores
	 * originalList. The flag b decides whether published results also become filteredOriginalList
	 * for getCategoryFilter.
	 */
	public Filter getEditFilter(boolean b) {
		isFiltered = b;

		return new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence charSequence,
					FilterResults results) {
				// Refills the list the adapter displays in place, so the caller's list reference
				// stays valid.
				inventoryArraryList.clear();

				inventoryArraryList.addAll((ArrayList<InventoryItemBeans>) results.values);

				if (isFiltered) {
					filteredOriginalList = new ArrayList<InventoryItemBeans>();
					filteredOriginalList
							.addAll((ArrayList<InventoryItemBeans>) results.values);
				}

				notifyDataSetChanged();
				// The footer is hidden for an empty result and shown otherwise, through the
				// activity when it is a PartsAndServicesList, else through the fragment helper.
				if (inventoryArraryList.size() == 0) {
					if (context instanceof PartsAndServicesList) {
						((PartsAndServicesList) context).hideFooterView();
					} else if (inventoryFragment != null) {
						inventoryFragment.hideFooterView();
					}
				} else {
					if (context instanceof PartsAndServicesList) {
						((PartsAndServicesList) context).showFooterView();
					} else if (inventoryFragment != null) {
						inventoryFragment.showFooterView();
					}
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				FilterResults results = new FilterResults();

				ArrayList<InventoryItemBeans> FilteredInventoryArray = new ArrayList<InventoryItemBeans>();
				if (charSequence != null && charSequence.toString().length() >= 1) {
					isUserSearching = true;
					for (InventoryItemBeans inventoryBean : originalList) {

						if (isCategoryFiltered == false) {

							// Accent- and case-insensitive substring match over category, name and
							// reference joined without separators; a query can therefore span a
							// field boundary, e.g. "pse" matches category "Pump" with name "Seal".
							String itemString = AccentInsensitive
									.removeAccentCase(inventoryBean
											.getCategory()
											+ inventoryBean.getPartsService()
											+ inventoryBean.getReference());

							String queryString = AccentInsensitive
									.removeAccentCase(charSequence.toString());

							if (queryString != null
									&& queryString.length() > 0
									&& itemString
											.toLowerCase()
											.contains(
													queryString
															.toString()
															.toLowerCase())) {
								FilteredInventoryArray.add(inventoryBean);
							}
						} else {
							String itemString = AccentInsensitive
									.removeAccentCase(inventoryBean
											.getCategory());

							String queryString = AccentInsensitive
									.removeAccentCase(charSequence.toString());

							// Category mode requires the whole accent-stripped category to equal
							// the query, ignoring case.
							if (itemString.toLowerCase().equalsIgnoreCase(
									queryString.toString().toLowerCase())) {
								FilteredInventoryArray.add(inventoryBean);
							}
						}

					}

					// Reset so category matching applies to one pass only.
					isCategoryFiltered = false;

					results.count = FilteredInventoryArray.size();
					results.values = FilteredInventoryArray;
				} else {
					// The lock covers only this block; publishResults runs on the UI thread
					// without it.
					synchronized (inventoryArraryList) {
						isUserSearching = false;
						results.count = originalList.size();
						results.values = originalList;
					}
				}

				return results;
			}
		};
	}

	/**
	 * Same substring search as the edit filter but over filteredOriginalList, so it narrows the
	 * last recorded edit-filter result; an empty query restores that list.
	 */
	public Filter getCategoryFilter() {
		return new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence charSequence,
					FilterResults results) {
				inventoryArraryList.clear();
				if (results.values != null)
					inventoryArraryList.addAll((ArrayList<InventoryItemBeans>) results.values);

				notifyDataSetChanged();
				if (inventoryArraryList.size() == 0) {
					if (context instanceof PartsAndServicesList) {
						((PartsAndServicesList) context).hideFooterView();
					} else if (inventoryFragment != null) {
						inventoryFragment.hideFooterView();
					}
				} else {

					if (context instanceof PartsAndServicesList) {
						((PartsAndServicesList) context).showFooterView();
					} else if (inventoryFragment != null) {
						inventoryFragment.showFooterView();
					}
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				FilterResults results = new FilterResults();

				ArrayList<InventoryItemBeans> FilteredInventoryArray = new ArrayList<InventoryItemBeans>();
				if (charSequence != null && charSequence.toString().length() >= 1) {
					isUserSearching = true;
					for (InventoryItemBeans inventoryBean : filteredOriginalList) {

						String itemString = AccentInsensitive
								.removeAccentCase(inventoryBean.getCategory()
										+ inventoryBean.getPartsService()
										+ inventoryBean.getReference());

						String queryString = AccentInsensitive
								.removeAccentCase(charSequence.toString());

						if (queryString != null && queryString.length() > 0
								&& itemString.toLowerCase().contains(

								queryString.toString().toLowerCase())) {
							FilteredInventoryArray.add(inventoryBean);
						}

					}

					results.count = FilteredInventoryArray.size();
					results.values = FilteredInventoryArray;
				} else {
					synchronized (inventoryArraryList) {
						isUserSearching = false;
						results.count = filteredOriginalList.size();
						results.values = filteredOriginalList;
					}
				}

				return results;
			}
		};
	}

	/**
	 * Lists the serial candidates inside SerialNumberDialog; each tap toggles a serial and writes
	 * the change to the Dao at once. The constructor draws chips for listSelected, so dialogView
	 * and scrollContainer must be set first, which initializeUI does.
	 */
	public static class SerialNumberAdapter extends BaseAdapter implements
			Filterable {
		List<InventoryDialogSerialNumber> arrayList;
		List<InventoryDialogSerialNumber> mOriginalValues;
		LayoutInflater inflater;
		String idPiece;

		public SerialNumberAdapter(Context context,
				List<InventoryDialogSerialNumber> arrayList, String idPiece) {
			this.arrayList = arrayList;
			this.idPiece = idPiece;
			inflater = LayoutInflater.from(context);
			InventoryListAdapter.generateTextView(listSelected);
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the item; the click handlers read arrayList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View currentView,
				ViewGroup parent) {
			ViewHolderSerial viewHolderSerial;
			if (currentView == null) {
				viewHolderSerial = new ViewHolderSerial();

				currentView = inflater.inflate(
						R.layout.alert_dialog_listview_search_subview, null);
				viewHolderSerial.textView = (TextView) currentView
						.findViewById(R.id.alertTextView);
				viewHolderSerial.txtSelectIcon = (android.widget.TextView) currentView
						.findViewById(R.id.txtItemSelect);
				viewHolderSerial.txtSelectIcon.setTypeface(InventoryListAdapter.typeFace);
				currentView.setTag(viewHolderSerial);
			} else
				viewHolderSerial = (ViewHolderSerial) currentView.getTag();

			InventoryDialogSerialNumber item = arrayList.get(position);

			viewHolderSerial.textView.setText(item.getName());
			if (item.isSelected()) {
				viewHolderSerial.txtSelectIcon.setVisibility(View.VISIBLE);
			}else{
				viewHolderSerial.txtSelectIcon.setVisibility(View.GONE);		
			}

			// The position is kept in the tag so the click handler reads the row currently bound
			// to this recycled view.
			viewHolderSerial.textView.setTag(position);

			viewHolderSerial.textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					InventoryDialogSerialNumber item = arrayList.get(position);
					// Selecting adds the serial to listSelected and stamps it with this
					// intervention and the current time. Deselecting removes the last listSelected
					// entry whose idPieceSerial matches, then clears the serial's intervention and
					// date.
					item.setSelected(!item.isSelected());

					if (item.isSelected()) {

						listSelected.add(item);
						calendar = Calendar.getInstance();
						// The pattern gives a timestamp to the millisecond: year-month-day,
						// hours:minutes:seconds.millis.
						sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

						dateUsed = sdf.format(calendar.getTime());

						dataAccessObject.updatePieceSerial(idIntervention,
								dateUsed, item.getIdPieceSerial());
					} else {
						int selectedPosition = 0;
						for (int i = 0; i < listSelected.size(); i++) {

							if (item.getIdPieceSerial().equalsIgnoreCase(
									listSelected.get(i).getIdPieceSerial())) {
								selectedPosition = i;
							}
						}
						listSelected.remove(selectedPosition);
						dataAccessObject.updatePieceSerial(null, null,
								item.getIdPieceSerial());
					}

					// After every toggle, the outgoing-piece quantity becomes the number of
					// selected serials, with their names joined by commas. For example, "A1" and
					// "B2" give quantity "2" and token "A1,B2". An existing record is updated with
					// result[1] as an int; otherwise a record is inserted with 0.
					String[] result = dataAccessObject
							.getNbreSorPieByIdPieAndIdInter(idPiece,
									idIntervention);

					if (result != null) {

						int quantity = Integer.parseInt(result[1]);

						String serialNoToken = "";

						for (int i = 0; i < listSelected.size(); i++) {

							if (i == 0) {

								serialNoToken = listSelected.get(i).getName();
							} else {
								serialNoToken += "," + listSelected.get(i).getName();
							}
						}

						dataAccessObject.majQuantite(idPiece, idIntervention,
								String.valueOf(listSelected.size()), quantity,
								serialNoToken);

					} else {

						String serialNoToken = "";

						for (int i = 0; i < listSelected.size(); i++) {

							if (i == 0) {

								serialNoToken = listSelected.get(i).getName();
							} else {
								serialNoToken += "," + listSelected.get(i).getName();
							}
						}

						dataAccessObject.insertSortiePiece(idIntervention,
								idPiece, String
										.valueOf(listSelected.size()), 0,
								serialNoToken);
					}

					// Refreshes the check icons and the chip row, and flags that Close must
					// refresh the parts list.
					notifyDataSetChanged();
					generateTextView(listSelected);

					changesDoneInParts = true;

				}
			});

			// Tapping the check icon forwards to the name's click handler, so both run the same
			// toggle.
			viewHolderSerial.txtSelectIcon.setTag(viewHolderSerial);
			viewHolderSerial.txtSelectIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View item) {
					ViewHolderSerial holder = (ViewHolderSerial) item.getTag();
					TextView textview = holder.textView;

					textview.performClick();
		
				}
			});

			return currentView;
		}

		private class ViewHolderSerial {

			TextView textView;
			android.widget.TextView txtSelectIcon;
		}

		/**
		 * The first filter call snapshots arrayList into mOriginalValues, and later calls search
		 * that snapshot. The query is lowercased and stripped of accents, then matched as a
		 * substring of each lowercased name.
		 */
		@SuppressLint("DefaultLocale")
		@Override
		public Filter getFilter() {
			return new Filter() {
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence charSequence,
						FilterResults results) {
					arrayList = (List<InventoryDialogSerialNumber>) results.values;
					notifyDataSetChanged();
				}

				@SuppressWarnings("null")
				@Override
				protected FilterResults performFiltering(
						CharSequence constraint) {
					FilterResults results = new FilterResults();
					List<InventoryDialogSerialNumber> FilteredArrList = new ArrayList<InventoryDialogSerialNumber>();

					if (mOriginalValues == null) {

						mOriginalValues = new ArrayList<InventoryDialogSerialNumber>(
								arrayList); // saves the original data in
											// mOriginalValues
					}

					/********
					 *
					 * If constraint(CharSequence that is received) is null retuns
					 * the mOriginalValues(Original) values else does the Filtering
					 * and returns FilteredArrList(Filtered)
					 *
					 ********/
					if (constraint == null || constraint.length() == 0) {

						// set the Original result to return
						results.count = mOriginalValues.size();
						results.values = mOriginalValues;
					} else {
						constraint = constraint.toString().toLowerCase();
						for (int i = 0; i < mOriginalValues.size(); i++) {
							String dataNames = mOriginalValues.get(i).getName();

							dataNames = AccentInsensitive
									.removeAccentCase(dataNames);
							String queryString = AccentInsensitive
									.removeAccentCase(constraint.toString());

							if (queryString != null
									&& queryString.length() > 0
									&& dataNames.toLowerCase().contains(
											queryString.toString())) {
								FilteredArrList.add(mOriginalValues.get(i));
							}

						}
						// set the Filtered result to return
						results.count = FilteredArrList.size();
						results.values = FilteredArrList;
					}
					return results;
				}
			};
		}
	}

	/**
	 * Created through getInstance, which packs the piece id and the serializable candidate list as
	 * arguments, so the dialog rebuilds from them.
	 */
	@SuppressLint("ValidFragment")
	public static class SerialNumberDialog extends DialogFragment {

		private static final String KEY_ITEMS = "items"; // parameter
		private static final String KEY_ID_PIECE = "id_piece"; // parameter
		EditText edtSearch;

		public static SerialNumberDialog getInstance(String id_piece,
				ArrayList<InventoryDialogSerialNumber> items) {
			Bundle bundle = new Bundle();
			bundle.putString(KEY_ID_PIECE, id_piece);
			bundle.putSerializable(KEY_ITEMS, items);
			SerialNumberDialog spinnerDialog = new SerialNumberDialog();
			spinnerDialog.setArguments(bundle);
			return spinnerDialog;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {

			super.onDismiss(dialog);
		}

		@Override
		public void onResume() {
			super.onResume();
			DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
			// Fixes the dialog height at 70% of the screen; for example, 1920 px gives 1344 px.
			int height = (int) (displaymetrics.heightPixels * .7);
			getDialog().getWindow().setLayout(LayoutParams.WRAP_CONTENT, height);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog dialog = super.onCreateDialog(savedInstanceState);
			// The no-title feature must be requested before content is set; the transparent
			// background lets the layout's own frame show.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			return dialog;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			dialogView = inflater.inflate(
					R.layout.dialog_serial_number_spinner, container, false);

			initializeUI();

			// The dialog is not cancelable, so only the Close button dismisses it and runs the
			// refresh logic.
			setCancelable(false);

			return dialogView;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// The scanned code from ScannerBar goes into the search field, and the watcher
			// refilters; the cursor moves to the end.
			if (resultCode == Activity.RESULT_OK) {

				edtSearch.setText(data.getStringExtra("SCAN_RESULT_CODE"));
				edtSearch.setSelection(edtSearch.getText().length());
			}

		}

		/**
		 * Order matters: scrollContainer and the preselected entries in listSelected must exist
		 * before the adapter is built, because its constructor calls generateTextView. The
		 * displayed rows come from the argument list; the Dao query only collects serials already
		 * attached.
		 */
		@SuppressWarnings("unchecked")
		private void initializeUI() {
			ListView listView = (ListView) dialogView
					.findViewById(R.id.listSerialNos);
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listView.setFastScrollEnabled(false);
			scrollContainer = (ScrollView) dialogView
					.findViewById(R.id.scrollContainer);

			User currentUser = dataAccessObject.getUser();
			String idDepot = currentUser.getIdStock();

			String idPiece = getArguments().getString(KEY_ID_PIECE);
			ArrayList<InventoryDialogSerialNumber> items = (ArrayList<InventoryDialogSerialNumber>) getArguments()
					.getSerializable(KEY_ITEMS);

			ArrayList<InventorySerialNumbersBeans> itemList = dataAccessObject
					.getPartsSerialNumbers(idDepot, Integer.parseInt(idPiece));

			// Items built here are used only to add already-attached serials to listSelected; they
			// are not shown.
			for (int i = 0; i < itemList.size(); i++) {
				InventoryDialogSerialNumber item = new InventoryDialogSerialNumber();
				boolean isSelected = dataAccessObject.checkSelectedPiece(
						idPiece, idIntervention, idDepot, itemList.get(i)
								.getIdSerialNumber());
				item.setId(i + 1);
				item.setName(itemList.get(i).getSerialNumber());
				item.setIdPieceSerial(itemList.get(i).getIdSerialNumber());
				item.setSelected(isSelected);
				if (isSelected) {
					listSelected.add(item);
				}

			}

			adapter = new SerialNumberAdapter(getActivity(), items, idPiece);
			listView.setAdapter(adapter);
			android.widget.TextView searchIcon = (android.widget.TextView) dialogView
					.findViewById(R.id.txtSearchIcon);
			android.widget.TextView barcodeIcon = (android.widget.TextView) dialogView
					.findViewById(R.id.txtBarcodeIcon);
			TextView txtClose = (TextView) dialogView
					.findViewById(R.id.txtClose);
			searchIcon.setTypeface(typeFace);
			barcodeIcon.setTypeface(typeFace);

			edtSearch = (EditText) dialogView
					.findViewById(R.id.edtSearchSerialNos);
			edtSearch.addTextChangedListener(watcher);
			txtClose.setOnClickListener(clickListener);
			barcodeIcon.setOnClickListener(clickListener);

		}

		/**
		 * Every edit refilters the serial list through SerialNumberAdapter's filter.
		 */
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				adapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		/**
		 * The barcode icon launches the scanner for a result; Close refreshes the activity's list
		 * only if a serial was toggled, resets the flag and dismisses.
		 */
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
				if (id == R.id.txtBarcodeIcon) {
					Intent serviceIntent = new Intent(getActivity(),
							ScannerBar.class);
					startActivityForResult(serviceIntent,
							RequestCode.REQUEST_CODE_TEXT_BARCODE);

				} else if (id == R.id.txtClose) {

					if (changesDoneInParts) {
						((PartsAndServicesList) context).closeList();
						changesDoneInParts = false;
					}

					dismiss();
				}
			}
		};

	}

	/**
	 * Rebuilds the chip row: one TextView per selected serial, with ids 1 to n so that
	 * RelativeLayout rules can point at the previous chip. The container stays hidden until a
	 * posted pass places the chips, once their widths are known.
	 */
	@SuppressWarnings("deprecation")
	private static void generateTextView(
			final ArrayList<InventoryDialogSerialNumber> listSel) {

		relSerialConatainer = (RelativeLayout) dialogView
				.findViewById(R.id.relSerialContainer);
		relSerialConatainer.removeAllViews();
		for (int i = 0; i < listSel.size(); i++) {
			TextView serialNoTextView = new TextView(context);
			Typeface tf = Typeface.createFromAsset(context.getAssets(), context
					.getResources().getString(R.string.fontName_avenir));
			serialNoTextView.setText(listSel.get(i).getName());
			serialNoTextView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.boxframe_serial_not_text));
			serialNoTextView.setId(i + 1);
			serialNoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
					.getResources().getDimension(R.dimen.textSizeDaysTv));
			serialNoTextView.setSingleLine(true);
			serialNoTextView.setPadding(10, 5, 10, 5);
			serialNoTextView.setTypeface(tf);
			relSerialConatainer.setVisibility(View.INVISIBLE);
			relSerialConatainer.addView(serialNoTextView);
		}

		// Lay out the serial number chips in rows once their widths are known
		relSerialConatainer.post(new Runnable() {
			@Override
			public void run() {
				// Tracks the width left on the current row. A chip narrower than that width sits
				// right of the previous one, bottom-aligned. Otherwise it starts a new row at the
				// left below the previous chip, and the width resets. For example, with a 300 px
				// container and 120 px chips: 300 goes to 170, then to 40, and the third chip
				// wraps, taking the width back to 170.
				int containerWidth = relSerialConatainer.getWidth();

				for (int i = 0; i < listSel.size(); i++) {
					View view = relSerialConatainer.getChildAt(i);

					RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					vp.setMargins(10, 10, 0, 0);
					if (view.getWidth() < containerWidth) {
						if (i > 0) {

							vp.addRule(RelativeLayout.RIGHT_OF,
									relSerialConatainer.getChildAt(i - 1)
											.getId());

							vp.addRule(RelativeLayout.ALIGN_BOTTOM,
									relSerialConatainer.getChildAt(i - 1)
											.getId());
						}
					} else {
						containerWidth = relSerialConatainer.getWidth();

						vp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

						if (i > 0) {
							vp.addRule(RelativeLayout.BELOW,
									relSerialConatainer.getChildAt(i - 1).getId());
						}
					}

					view.setLayoutParams(vp);

					// Subtracts the chip width plus its 10 px left margin.
					containerWidth = containerWidth - view.getWidth() - 10;

				}
				relSerialConatainer.setVisibility(View.VISIBLE);
				relSerialConatainer.requestLayout();

				// Scrolls to the bottom after the relayout so the newest chip is visible.
				scrollContainer.post(new Runnable() {
					@Override
					public void run() {
						scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});

			}
		});

		// Refreshes the serial list so its check icons match listSelected.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

}
