package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.Item;
import com.talvidor.utils.Logger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Every read below ends with a commit on connDao, so each method closes its own transaction on the
 * connection.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

	public Connection connDao;

	/**
	 * get the Items of a family for an intervention, with their saved values
	 */
	@SuppressLint("UseSparseArrays")
	public synchronized HashMap<Integer, Item> getAllItem(String idIntervention,
			int idFamily, int iteration) {

		// Keyed by ID_MODELE_ITEM. A repeated id keeps the last row read. On any failure the map
		// comes back partial or empty and no exception reaches the caller.
		HashMap<Integer, Item> listItems = new HashMap<Integer, Item>();
		ResultSet rstItems = null;
		PreparedStatement psItems = null;
		try {

			
			// The subquery takes only the values saved for this intervention and this iteration.
			// The LEFT OUTER JOIN keeps items with nothing saved, and for those IS_SAISI is 0. An
			// item is listed only if it was created before the block and was not deleted before
			// the block was created. A CONDITIONNE_PAR of '-1' comes back as 0.
			String query = 
			"SELECT distinct i.ID_MODELE_ITEM,i.ID_MODELE_FAMILLE,i.ID_TYPE_ITEM,i.NM_MODELE_ITEM,i.OBLIGATOIRE,"
			+"CASE WHEN i.CONDITIONNE_PAR ='-1' THEN 0 else i.CONDITIONNE_PAR END,i.VALEUR_CONDITION,"
			+"CASE WHEN newTab.val IS NULL OR val='' THEN 0 ELSE 1 END AS IS_SAISI,"
			+"newTab.val, newTab.comItem, i.TRIE_CONDITION_ITEM, i.VALEUR_DEFAUT, i.IMAGE, newTab.flReserve, newTab.iteration, b.DT_CREATED, i.DT_CREATED FROM T_SAISIE_BLOC b"
			+" JOIN TREF_MODELE_ITEM i ON b.ID_MODELE_FAMILLE=i.ID_MODELE_FAMILLE"
			+" LEFT OUTER JOIN (SELECT r.ID_MODELE_ITEM,r.VALEUR_ITEM,r.COMMENTAIRE_ITEM,r.FL_RESERVE,r.ITERATION FROM" 
			+" T_SAISIE_RAPPORT r WHERE r.ID_INTERVENTION=? AND r.ITERATION ="+iteration+") AS newTab"
			+"(idItem,val,comItem,flReserve,iteration)"
			+" ON ( i.ID_MODELE_ITEM=newTab.idItem )"
			+" WHERE i.ID_MODELE_FAMILLE="+idFamily+"AND b.ID_INTERVENTION =? AND ((b.DT_CREATED > i.DT_CREATED AND (i.DT_SUPPR is NULL OR i.DT_SUPPR > b.DT_CREATED ))) ORDER BY i.TRIE_CONDITION_ITEM"; 

			Logger.output("Dao", "item query --> " + query);
			psItems = getConnectionObj().prepareStatement(query);
			// Parameter 1 is the intervention inside the T_SAISIE_RAPPORT subquery. Parameter 2 is
			// the block's intervention. Both get the same id, so the order of the two set calls
			// matters only if they ever differ.
			psItems.set(1, idIntervention);
			psItems.set(2, idIntervention);
			rstItems = psItems.executeQuery();
			ArrayList<Item> liste = new ArrayList<Item>();
			liste.clear();
			while (rstItems.next()) {
				try {
					byte[] imageByte = null;

					// get image
					if (rstItems.getInt(3) == 8) { // type image
						// The photo name is built from the item id, so item 42 looks up "PIC_42"
						// for this intervention and iteration.
						String namePicture = "PIC_" + rstItems.getInt(1);

						imageByte = getPhotoImage(namePicture, idIntervention,
								iteration);
					}
					Item item = new Item(rstItems.getInt(1), // idItem
							rstItems.getInt(2), // idFamille
							rstItems.getInt(3), // idType
							encodeString(rstItems.getBytes(4)), // nom
							rstItems.getInt(5), // oblig
							rstItems.getInt(6), // Conditionne par FK
							encodeString(rstItems.getBytes(7)), // valCondition
							rstItems.getInt(8), // fl_Saisi
							encodeString(rstItems.getBytes(9)), // val/resultat
							encodeString(rstItems.getBytes(10)), // commentaire
							rstItems.getInt(11), // tri
							encodeString(rstItems.getBytes(12)), // Val defaut
							rstItems.getBytes(13), 					// img path
							rstItems.getInt(14), // Fl reserve
							imageByte,iteration);

					// Columns 15 to 17 are read only for this log line.
					Logger.output("item name  ", item.getNomItem() + " iteration : " + rstItems.getInt(15)+
							" family iteration : "+iteration+ "bloc dt create " + rstItems.getString(16) + "item dt create "+rstItems.getString(17));
					listItems.put(rstItems.getInt(1), item);
					liste.add(item);

				} catch (Exception e) {
					Logger.printException(e);
					// a failing row stops the reading, the items read so far are kept
					break;
				}
			}

			Collections.sort(liste, new Comparator<Item>() {
				@Override
				public int compare(Item lhs, Item rhs) {

					return lhs.getNomItem().compareTo(rhs.getNomItem());

				}
			});
			for (int i = 0; i < liste.size(); i++) {
				listItems.put(liste.get(i).getIdItem(),liste.get(i));
			}

		} catch (Exception ex) {
			Logger.printException(ex);
		} finally {
			if (rstItems != null) {
				try {

					rstItems.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (psItems != null) {
				try {
					psItems.close();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			try {
				// This runs even when the query or a row failed, so the transaction is always
				// closed.
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return listItems;

	}//getAllItem
	
	/**
	 * get the Items of a family for an intervention, with their saved values and private flag
	 */
	@SuppressLint("UseSparseArrays")
	public synchronized HashMap<Integer, Item> getItemsForPreview(String idIntervention,
			int idFamily, int iteration) {

		HashMap<Integer, Item> listItems = new HashMap<Integer, Item>();
		ResultSet rstItems = null;
		PreparedStatement psItems = null;
		try {

			
			// This is the same query as getAllItem, with i.FL_PRIVATE added as column 18.
			String query = 
			"SELECT distinct i.ID_MODELE_ITEM,i.ID_MODELE_FAMILLE,i.ID_TYPE_ITEM,i.NM_MODELE_ITEM,i.OBLIGATOIRE,"
			+"CASE WHEN i.CONDITIONNE_PAR ='-1' THEN 0 else i.CONDITIONNE_PAR END,i.VALEUR_CONDITION,"
			+"CASE WHEN newTab.val IS NULL OR val='' THEN 0 ELSE 1 END AS IS_SAISI,"
			+"newTab.val, newTab.comItem, i.TRIE_CONDITION_ITEM, i.VALEUR_DEFAUT, i.IMAGE, newTab.flReserve, newTab.iteration, b.DT_CREATED, i.DT_CREATED, i.FL_PRIVATE FROM T_SAISIE_BLOC b"
			+" JOIN TREF_MODELE_ITEM i ON b.ID_MODELE_FAMILLE=i.ID_MODELE_FAMILLE"
			+" LEFT OUTER JOIN (SELECT r.ID_MODELE_ITEM,r.VALEUR_ITEM,r.COMMENTAIRE_ITEM,r.FL_RESERVE,r.ITERATION FROM" 
			+" T_SAISIE_RAPPORT r WHERE r.ID_INTERVENTION=? AND r.ITERATION ="+iteration+") AS newTab"
			+"(idItem,val,comItem,flReserve,iteration)"
			+" ON ( i.ID_MODELE_ITEM=newTab.idItem )"
			+" WHERE i.ID_MODELE_FAMILLE="+idFamily+"AND b.ID_INTERVENTION =? AND ((b.DT_CREATED > i.DT_CREATED AND (i.DT_SUPPR is NULL OR i.DT_SUPPR > b.DT_CREATED ))) ORDER BY i.TRIE_CONDITION_ITEM"; 

			Logger.output("Dao", "item query --> " + query);
			psItems = getConnectionObj().prepareStatement(query);
			psItems.set(1, idIntervention);
			psItems.set(2, idIntervention);
			rstItems = psItems.executeQuery();
			ArrayList<Item> liste = new ArrayList<Item>();
			liste.clear();
			while (rstItems.next()) {
				try {
					byte[] imageByte = null;

					// get image
					if (rstItems.getInt(3) == 8) { // type image
						String namePicture = "PIC_" + rstItems.getInt(1);

						imageByte = getPhotoImage(namePicture, idIntervention,
								iteration);
					}
					// This matches the getAllItem construction but also passes column 18, the
					// private flag.
					Item item = new Item(rstItems.getInt(1), // idItem
							rstItems.getInt(2), // idFamille
							rstItems.getInt(3), // idType
							encodeString(rstItems.getBytes(4)), // nom
							rstItems.getInt(5), // oblig
							rstItems.getInt(6), // Conditionne par FK
							encodeString(rstItems.getBytes(7)), // valCondition
							rstItems.getInt(8), // fl_Saisi
							encodeString(rstItems.getBytes(9)), // val/resultat
							encodeString(rstItems.getBytes(10)), // commentaire
							rstItems.getInt(11), // tri
							encodeString(rstItems.getBytes(12)), // Val defaut
							rstItems.getBytes(13), 					// img path
							rstItems.getInt(14), // Fl reserve
							imageByte,iteration,rstItems.getInt(18)); // Fl private

					Logger.output("item name  ", item.getNomItem() + " iteration : " + rstItems.getInt(15)+
							" family iteration : "+iteration+ "bloc dt create " + rstItems.getString(16) + "item dt create "+rstItems.getString(17));
					listItems.put(rstItems.getInt(1), item);
					liste.add(item);

				} catch (Exception e) {
					Logger.printException(e);
					// a failing row stops the reading, the items read so far are kept
					break;
				}
			}

			Collections.sort(liste, new Comparator<Item>() {
				@Override
				public int compare(Item lhs, Item rhs) {

					return lhs.getNomItem().compareTo(rhs.getNomItem());

				}
			});
			for (int i = 0; i < liste.size(); i++) {
				listItems.put(liste.get(i).getIdItem(),liste.get(i));
			}

		} catch (Exception ex) {
			Logger.printException(ex);
		} finally {
			if (rstItems != null) {
				try {

					rstItems.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (psItems != null) {
				try {
					psItems.close();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return listItems;

	}//getItemsForPreview
	
	

	/**
	 * This only logs rows and returns nothing. Unlike the methods above, it is not synchronized
	 * and lets exceptions propagate to the caller.
	 */
	public void getItems(int idFamily) throws Exception {
		Logger.output("Dao", "id family : " + idFamily);

		String query = "SELECT ID_MODELE_ITEM,NM_MODELE_ITEM,DT_CREATED FROM TREF_MODELE_ITEM WHERE ID_MODELE_FAMILLE="
				+ idFamily;
		PreparedStatement st = null;
		ResultSet rst = null;
		st = getConnectionObj().prepareStatement(query);
		rst = st.executeQuery();
		while (rst.next()) {
			Logger.output("Dao", "name : " + rst.getString(1) + "date : "
					+ rst.getString(3));
		}
		rst.close();
		st.close();

		connDao.commit();
	}

	/**
	 * This logs the blocks of the family for the intervention and returns nothing. Exceptions
	 * propagate to the caller.
	 */
	public void getItemsaisie(int idFamily, String idIntervention)
			throws Exception {

		Logger.output("Dao", "id family : " + idFamily + "idInterv : "
				+ idIntervention);

		String query = "SELECT NM_MODELE_FAMILLE,DT_CREATED FROM T_SAISIE_BLOC WHERE ID_MODELE_FAMILLE="
				+ idFamily + " AND ID_INTERVENTION =?";

		PreparedStatement st = null;
		ResultSet rst = null;
		st = getConnectionObj().prepareStatement(query);
		st.set(1, idIntervention);
		rst = st.executeQuery();
		while (rst.next()) {
			Logger.output("Dao", "name : " + rst.getString(1) + "date : "
					+ rst.getString(2));
		}
		rst.close();
		st.close();

		connDao.commit();
	}

	/**
	 * get Item details
	 */
	@SuppressLint("UseSparseArrays")
	public synchronized Item  getItem(String idIntervention,
			int idItem,int iteration) {

		// If no row matches, or the query fails, the caller gets this default Item rather than
		// null.
		Item item = new Item();
		ResultSet rstItem = null;
		PreparedStatement psItems = null;
		try {
			
		
			// Unlike getAllItem, there is no block-date filter and no check against DT_SUPPR, so a
			// deleted item is still found by id. Saved values are limited to this intervention and
			// iteration.
			String query = 
			"SELECT TREF_MODELE_ITEM.ID_MODELE_ITEM,ID_MODELE_FAMILLE,ID_TYPE_ITEM,NM_MODELE_ITEM,OBLIGATOIRE,"
			+"CASE WHEN CONDITIONNE_PAR ='-1' THEN 0 else CONDITIONNE_PAR END,VALEUR_CONDITION,"
			+"CASE WHEN val IS NULL OR val='' THEN 0 ELSE 1 END AS IS_SAISI,"
			+"val, comItem, TRIE_CONDITION_ITEM, VALEUR_DEFAUT, IMAGE, flReserve"
			+" FROM TREF_MODELE_ITEM"
			+" LEFT OUTER JOIN (SELECT ID_MODELE_ITEM,VALEUR_ITEM,COMMENTAIRE_ITEM,FL_RESERVE FROM" 
			+" T_SAISIE_RAPPORT WHERE ID_INTERVENTION=? AND ITERATION ="+iteration+") AS newTab"
			+"(idItem,val,comItem,flReserve)"
			+" ON ( TREF_MODELE_ITEM.ID_MODELE_ITEM=newTab.idItem )"
			+" WHERE ID_MODELE_ITEM="+idItem+ " ORDER BY NM_MODELE_ITEM ASC"; 

			psItems = getConnectionObj().prepareStatement(query);
			psItems.set(1, idIntervention);
			rstItem = psItems.executeQuery();
			// If several rows come back, only the last one is kept in item.
			while (rstItem.next()) {
				
					// No image bytes are loaded here, even for type 8 items.
					item = new Item(rstItem.getInt(1), // idItem
							rstItem.getInt(2), // idFamille
							rstItem.getInt(3), // idType
							encodeString(rstItem.getBytes(4)), // nom
							rstItem.getInt(5), // oblig
							rstItem.getInt(6), // Conditionne par FK
							encodeString(rstItem.getBytes(7)), // valCondition
							rstItem.getInt(8), // fl_Saisi
							encodeString(rstItem.getBytes(9)), // val/resultat
							encodeString(rstItem.getBytes(10)), // commentaire
							rstItem.getInt(11), // tri
							encodeString(rstItem.getBytes(12)), // Val defaut
							rstItem.getBytes(13), 					// img path
							rstItem.getInt(14), // Fl reserve
							iteration);

				}
			

		} catch (Exception ex) {
			Logger.printException(ex);
		} finally {
			if (rstItem != null) {
				try {

					rstItem.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (psItems != null) {
				try {
					psItems.close();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return item;

	}//getItem

}
