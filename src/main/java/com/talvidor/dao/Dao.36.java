package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.GestionAcces;
import com.talvidor.beans.GlobalTaxInvoiceList;
import com.talvidor.beans.InventoryItemBeans;
import com.talvidor.utils.Logger;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class Dao {
	public Connection connDao = null;

	/**
	 * Returns null when no row matches or the query fails. If several rows match, the last one
	 * read wins.
	 */
	public synchronized String getTaxById(int id) {
		String finalTaxValue = null;
		String query = "SELECT  VAL_TAXRATE FROM T_TAXRATES WHERE ID_TAXRATE="
				+ id;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			pstm = getConnectionObj().prepareStatement(query);
			rs = pstm.executeQuery();
			while (rs.next()) {
				// The stored float is returned as its Java string form, not formatted to the
				// account's decimals.
				finalTaxValue = String.valueOf((rs.getFloat(1)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pstm != null) {
				try {
					pstm.close();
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
		return finalTaxValue;
	}

	/**
	 * Recomputes and stores every global tax of the invoice (compound taxes
	 * also apply to the line taxes) and returns their sum.
	 */
	private double updateGlobalTaxValues(double totHT, String idFacture) {
		double totalTaxValue = 0;
		double totalTaxInvoice = getTotalTaxInvoice(idFacture);
		ArrayList<GlobalTaxInvoiceList> temp = new ArrayList<GlobalTaxInvoiceList>();
		temp = getGlobalTaxInvoice(idFacture);
		if (temp != null && temp.size() > 0) {
			double gTax = 0, amount = 0;
			for (int i = 0; i < temp.size(); i++) {
				if (temp.get(i).isHasCompound())
					amount = totHT + totalTaxInvoice;
				else
					amount = totHT;
				gTax = temp.get(i).getTax();
				// The tax is a percentage of the base. With totHT 100, line taxes 20 and a 10%
				// tax, a compound tax gives (100 + 20) * 10 / 100 = 12 and a plain one gives 10.
				gTax = amount * gTax / 100;
				totalTaxValue += gTax;
				// Each global tax row is written back as it is computed, so the stored rows change
				// even if the invoice update that follows fails.
				updateGlobalTaxInvoice(temp.get(i).isHasCompound(), temp
						.get(i).getIdRemote(), gTax);
			}
		}
		return totalTaxValue;

	}

	public synchronized boolean updateInvoiceOrQuotation(String idFacture,
			double totHT, double totTax, double totTTC, boolean isGlobalTax) {
		String query = "UPDATE T_FACTURES SET TOTAL_HT = ?"
				+ ",VAL_TVA = ?,TOTAL_TTC = ?" + " WHERE ID_REMOTE = ?";
		PreparedStatement pstmt = null;
		double globalTax = 0;
		GestionAcces acc = getAcces();
		String formatVal = null;
		try {
			// This falls back to two decimals when the access settings or their decimal count
			// can't be read. With 3 decimals the pattern is "%.3f" and 12.3456 is stored as
			// "12.346".
			formatVal = "%." + acc.getNumDecimals() + "f";
		} catch (Exception e) {
			formatVal = "%." + 2 + "f";
		}
		try {
			if (isGlobalTax) {
				globalTax = updateGlobalTaxValues(totHT, idFacture);
				// The caller's totTax and totTTC are replaced only when the global taxes add up to
				// more than zero. Otherwise the passed values are stored unchanged.
				if (globalTax > 0) {
					totTax = globalTax + getTotalTaxInvoice(idFacture);
					totTTC = totHT + totTax;

				}
			}

			pstmt = getConnectionObj().prepareStatement(query);
			// Locale.US keeps a dot as the decimal separator whatever the device locale is.
			pstmt.set(1, String.format(Locale.US, formatVal, totHT));
			pstmt.set(2, String.format(Locale.US, formatVal, totTax));
			pstmt.set(3, String.format(Locale.US, formatVal, totTTC));
			pstmt.set(4, idFacture);
			pstmt.execute();
		} catch (Exception e) {
			Logger.printException(e);
			// On failure this returns false, but the finally block still commits whatever ran
			// before the failure.
			return false;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// The commit runs on every path, including after an exception.
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public synchronized boolean updateInvoiceOrQutationItem(double totHT,
			double totTax, double totTTC, String refLigne, String descrLigne,
			double prdxUnit, double qty, double tax, double discount,
			String idFacture, String descrip, boolean isPercent) {
		PreparedStatement pstmt = null;
		GestionAcces acc = getAcces();
		String formatVal = null;
		try {
			formatVal = "%." + acc.getNumDecimals() + "f";
		} catch (Exception e) {
			formatVal = "%." + 2 + "f";
		}
		try {
			String query = "UPDATE T_LIGNES_FACTURE SET TOTAL_HT = ?"
					+ ",VAL_TVA = ?,TOTAL_TTC = ?" + ",REF_LIGNE = ?"
					+ ",DESCR_LIGNE = ?" + ",PRIX_UNITAIRE = ?"
					+ ",QUANTITE = ?" + ",VAL_TAXRATE = ?" + ",DISCOUNT = ?"
					+ ",DESCRIPTION = ?" + ",DISCOUNTPERCENT = ?"
					+ " WHERE ID_REMOTE = ?";

			pstmt = getConnectionObj().prepareStatement(query);
			// Money amounts are rounded to the account's decimals. Quantity, tax rate and the
			// percent flag are bound as they come.
			pstmt.set(1, String.format(Locale.US, formatVal, totHT));
			pstmt.set(2, String.format(Locale.US, formatVal, totTax));
			pstmt.set(3, String.format(Locale.US, formatVal, totTTC));
			pstmt.set(4, refLigne);
			pstmt.set(5, descrLigne);
			pstmt.set(6, String.format(Locale.US, formatVal, prdxUnit));
			pstmt.set(7, qty);
			pstmt.set(8, tax);
			pstmt.set(9, String.format(Locale.US, formatVal, discount));
			pstmt.set(10, descrip);
			pstmt.set(11, isPercent);
			pstmt.set(12, idFacture);
			pstmt.execute();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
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
		return true;
	}

	public synchronized void deleteInvoiceOrQuotationItem(String idLigne) {

		// Doubling single quotes keeps any quote in the id inside the SQL literal. A null id
		// becomes the text "null", which matches nothing sensible.
		executeDDL("DELETE FROM T_LIGNES_FACTURE WHERE ID_REMOTE = '"
				+ String.valueOf(idLigne).replace("'", "''") + "'");
	}



	public synchronized void deleteInvoiceOrQuotation(String idFacture) {
		// Same quoting rule as for line deletion.
		executeDDL("DELETE FROM T_FACTURES WHERE ID_REMOTE = '"
				+ String.valueOf(idFacture).replace("'", "''") + "'");
	}

	/**
	 * Returns all tracked, non-deleted inventory items with their stock
	 * quantity, if any.
	 */
	public synchronized ArrayList<InventoryItemBeans> getInventoryList() {
		// An empty list, never null, is returned when there are no rows or the query fails.
		ArrayList<InventoryItemBeans> tempList = new ArrayList<InventoryItemBeans>();
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			pstm = getConnectionObj()
					.prepareStatement(
							"SELECT TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, TREF_PIECES.CD_PRODUIT, "
									+ "TREF_PIECES.PRIX_PIECE, TREF_PIECES.FL_SERIALIZABLE, TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, "
									+ "T_STOCK_PIECES.QUANTITY,TREF_PIECES.DESCRIPTION FROM TREF_PIECES,TREF_CATEGORIE_PIECE LEFT OUTER JOIN T_STOCK_PIECES "
									+ "ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE "
									+ "WHERE TREF_PIECES.DT_SUPPR is NULL AND "
									+ "TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND TREF_PIECES.FL_TRACK_STOCK=1");

			rs = pstm.executeQuery();
			while (rs.next()) {
				InventoryItemBeans item = new InventoryItemBeans();
				item.setIdPiece(String.valueOf(rs.getInt(1)));
				item.setPartsService(rs.getString(2));
				item.setReference(rs.getString(3));
				item.setCostOfItem(rs.getDouble(4));
				item.setIsSerializable(rs.getInt(5));
				item.setCategory(rs.getString(6));
				item.setNoOfPieces(String.valueOf(rs.getInt(7)));
				item.setDescription(rs.getString(8));
				tempList.add(item);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pstm != null) {
				try {
					pstm.close();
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
		return tempList;

	}

	/**
	 * Only tracked, non-deleted items with a stock row whose quantity is above zero are returned.
	 * The inner join drops items with no stock row.
	 */
	public synchronized ArrayList<InventoryItemBeans> getStockInventoryList() {
		ArrayList<InventoryItemBeans> tempList = new ArrayList<InventoryItemBeans>();
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			pstm = getConnectionObj()
					.prepareStatement(
									"SELECT TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, TREF_PIECES.CD_PRODUIT, "
									+ "TREF_PIECES.PRIX_PIECE, TREF_PIECES.FL_SERIALIZABLE, TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, "
									+ "T_STOCK_PIECES.QUANTITY,TREF_PIECES.DESCRIPTION FROM TREF_PIECES,TREF_CATEGORIE_PIECE,T_STOCK_PIECES "
									+ "WHERE TREF_PIECES.DT_SUPPR is NULL AND "
									+ "TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE AND "
									+ "TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND TREF_PIECES.FL_TRACK_STOCK=1 AND T_STOCK_PIECES.QUANTITY > 0");


			rs = pstm.executeQuery();
			while (rs.next()) {
				InventoryItemBeans item = new InventoryItemBeans();
				item.setIdPiece(String.valueOf(rs.getInt(1)));
				item.setPartsService(rs.getString(2));
				item.setReference(rs.getString(3));
				item.setCostOfItem(rs.getDouble(4));
				item.setIsSerializable(rs.getInt(5));
				item.setCategory(rs.getString(6));
				item.setNoOfPieces(String.valueOf(rs.getInt(7)));
				item.setDescription(rs.getString(8));
				tempList.add(item);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pstm != null) {
				try {
					pstm.close();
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
		return tempList;

	}

	// Items with open, non-transfer requests in T_PIECE_DEMANDE
	public synchronized ArrayList<InventoryItemBeans> getRequestInventoryList() {
		// Each piece appears once even if it has several open requests, because IN only filters
		// TREF_PIECES rows.
		ArrayList<InventoryItemBeans> tempList = new ArrayList<InventoryItemBeans>();
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			pstm = getConnectionObj()
					.prepareStatement(
									"SELECT TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, TREF_PIECES.CD_PRODUIT, "
									+ "TREF_PIECES.PRIX_PIECE, TREF_PIECES.FL_SERIALIZABLE, TREF_PIECES.ID_CATEGORIE_PIECE,TREF_PIECES.DESCRIPTION FROM TREF_PIECES "
									+"WHERE TREF_PIECES.DT_SUPPR is NULL AND "
									+"TREF_PIECES.ID_PIECE IN (SELECT T_PIECE_DEMANDE.ID_PIECE FROM T_PIECE_DEMANDE WHERE "
									+"TREF_PIECES.ID_PIECE = T_PIECE_DEMANDE.ID_PIECE AND T_PIECE_DEMANDE.FL_TRANSFER = 0 AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL)"
									+ " AND TREF_PIECES.FL_TRACK_STOCK=1 ");
			rs = pstm.executeQuery();
			while (rs.next()) {
				InventoryItemBeans item = new InventoryItemBeans();
				item.setIdPiece(String.valueOf(rs.getInt(1)));
				item.setPartsService(rs.getString(2));
				item.setReference(rs.getString(3));
				item.setCostOfItem(rs.getDouble(4));
				item.setIsSerializable(rs.getInt(5));
				// The category name and quantity come from separate lookups for every row, made
				// while this result set is still open.
				item.setCategory(getInventoryCategory(rs.getInt(6)));
				item.setNoOfPieces(String.valueOf(getQtyOfPiece(rs.getInt(1))));
				item.setDescription(rs.getString(7));
				tempList.add(item);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pstm != null) {
				try {
					pstm.close();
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
		return tempList;

	}

}
