package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.InventoryItemBeans;
import com.talvidor.beans.Invoice_Quotation_Beans;
import com.talvidor.utils.Logger;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class Dao {
    public Connection connDao;

    /**
     * Returns one bean per T_FACTURES row for the intervention, or an empty list if there are
     * none, but null on any exception, so callers must handle both. A null id is inserted as the
     * text null between the quotes.
     */
    public synchronized ArrayList<Invoice_Quotation_Beans> getInvoiceQuotationDetailsList(String idIntervention) {
        ArrayList<Invoice_Quotation_Beans> invoiceQuotationBeansArrayList = new ArrayList<Invoice_Quotation_Beans>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Single quotes are doubled so the value cannot break out of the SQL string literal
        String safeIdIntervention = idIntervention != null ? idIntervention.replace("'", "''") : null;
        String query;
        query = "SELECT * FROM T_FACTURES " +
                "WHERE ID_INTERVENTION = '" + safeIdIntervention + "'";

        try {
            ps = this.getConnectionObj().prepareStatement(query);
            rs = ps.executeQuery();
            while(rs.next()) {
                Invoice_Quotation_Beans invoiceQuotationBeans = new Invoice_Quotation_Beans();
                // Indexes follow the table's column order under SELECT *. Column 12 holds the id
                // and column 6 is never read, so any change to the table's columns shifts these
                // reads.
                invoiceQuotationBeans.setId(rs.getString(12));
                invoiceQuotationBeans.setCustomerId(rs.getInt(1));
                invoiceQuotationBeans.setJobId(rs.getString(2));
                invoiceQuotationBeans.setNumberOfIQ(rs.getInt(3));
                invoiceQuotationBeans.setFlag(rs.getInt(4));
                invoiceQuotationBeans.setDateOfCreation(rs.getString(5));
                invoiceQuotationBeans.setClientId(rs.getInt(7));
                invoiceQuotationBeans.setSiteId(rs.getInt(8));
                invoiceQuotationBeans.setTotalWithoutTax(rs.getFloat(9));
                invoiceQuotationBeans.setTax(rs.getFloat(10));
                invoiceQuotationBeans.setTotalWithTax(rs.getFloat(11));
                invoiceQuotationBeansArrayList.add(invoiceQuotationBeans);
            }
            // The finally block still closes rs and ps and commits before the caller receives this
            // list.
            return invoiceQuotationBeansArrayList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if(rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(ps != null){
                try {
                    ps.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // The commit runs on every path, including after a failed query.
                this.connDao.commit();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns up to 20 parts that have stock rows with QUANTITY above 0 and FL_TRACK_STOCK = 1.
     * oldCount goes into START AT and chooses where that 20-row page begins.
     */
    public synchronized ArrayList<InventoryItemBeans> getStockPartsAndServiceUpdated(String category, int oldCount) {
        ArrayList<InventoryItemBeans> stockPartsServicesArrayList = new ArrayList<InventoryItemBeans>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        String query;
        query = "SELECT TOP 20 START AT "+oldCount +
                "TREF_PIECES.ID_PIECE,TREF_PIECES.NM_PIECE,TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE," +
                "TREF_PIECES.CD_PRODUIT,TREF_PIECES.PRIX_PIECE,TREF_PIECES.FL_SERIALIZABLE,TREF_PIECES.ID_TAXRATE, " +
                "T_STOCK_PIECES.QUANTITY, TREF_PIECES.FL_TRACK_STOCK,TREF_PIECES.DESCRIPTION " +
                "FROM TREF_PIECES,TREF_CATEGORIE_PIECE,T_STOCK_PIECES " +
                "WHERE TREF_PIECES.DT_SUPPR IS NULL " +
                "AND TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE " +
                "AND TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE " +
                "AND T_STOCK_PIECES.QUANTITY > 0 " +
                "AND TREF_PIECES.FL_TRACK_STOCK = 1 " +
                "ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC,TREF_PIECES.NM_PIECE ASC";

        try {
            ps = this.getConnectionObj().prepareStatement(query);
            rs = ps.executeQuery();
            // On an exception the method returns the rows read so far, possibly none, and never
            // returns null.
            while(rs.next()) {
                InventoryItemBeans inventoryItemBeans = new InventoryItemBeans();
                // ID_PIECE and QUANTITY are read as ints and stored as strings.
                inventoryItemBeans.setIdPiece(String.valueOf(rs.getInt(1)));
                inventoryItemBeans.setPartsService(rs.getString(2));
                inventoryItemBeans.setCategory(rs.getString(3));
                inventoryItemBeans.setReference(rs.getString(4));
                inventoryItemBeans.setCostOfItem(rs.getDouble(5));
                inventoryItemBeans.setIsSerializable(rs.getInt(6));
                inventoryItemBeans.setIdTaxRate(rs.getInt(7));
                inventoryItemBeans.setNoOfPieces(String.valueOf(rs.getInt(8)));
                inventoryItemBeans.setIsTracked(rs.getInt(9));
                inventoryItemBeans.setDescription(rs.getString(10));

                stockPartsServicesArrayList.add(inventoryItemBeans);

                Logger.log("Dao","PARTS_ALL_LIST category name is======>"+rs.getString(3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(ps != null){
                try {
                    ps.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                this.connDao.commit();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        Logger.log("Parts>>>>>>>>>>>>>", ""+stockPartsServicesArrayList.size());
        return stockPartsServicesArrayList;
    }
    /**
     * Unlike the stock variant, the outer join keeps parts that have no T_STOCK_PIECES row, with
     * no quantity or tracking filter.
     */
    public synchronized ArrayList<InventoryItemBeans> getAllPartsAndServiceUpdated(String category, int oldCount) {
        ArrayList<InventoryItemBeans> inventoryItemList = new ArrayList<InventoryItemBeans>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        String query;
        query = "SELECT TOP 20 START AT "+oldCount +
                "TREF_PIECES.ID_PIECE,TREF_PIECES.NM_PIECE,TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE," +
                "TREF_PIECES.CD_PRODUIT,TREF_PIECES.PRIX_PIECE,TREF_PIECES.FL_SERIALIZABLE,TREF_PIECES.ID_TAXRATE, " +
                "T_STOCK_PIECES.QUANTITY, TREF_PIECES.FL_TRACK_STOCK,TREF_PIECES.DESCRIPTION " +
                "FROM TREF_PIECES,TREF_CATEGORIE_PIECE " +
                "LEFT OUTER JOIN T_STOCK_PIECES ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE " +
                "WHERE TREF_PIECES.DT_SUPPR IS NULL " +
                "AND TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE " +
                "ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC,TREF_PIECES.NM_PIECE ASC";

        try {
            ps = this.getConnectionObj().prepareStatement(query);
            rs = ps.executeQuery();
            while(rs.next()) {

                // The constructor below takes these values in a different order from the columns,
                // so they are read into named locals first.
                String idPiece = String.valueOf(rs.getInt(1));
                String refrence = rs.getString(4);
                String category1 = rs.getString(3);
                String partsService = rs.getString(2);
                int idSerliaze = rs.getInt(6);
                double costOfItem = rs.getDouble(5);
                String noOfPiecse = String.valueOf(rs.getInt(8));
                int idTaxRate = rs.getInt(7);
                int isTracked = rs.getInt(9);
                String decsription = rs.getString(10);


                // Argument order is id, reference, category, name, serializable flag, cost,
                // quantity, tax rate, tracked flag, description.
                InventoryItemBeans inventoryItemBeans = new InventoryItemBeans(idPiece, refrence,
                        category1,partsService,idSerliaze, costOfItem, noOfPiecse, idTaxRate, isTracked, decsription);

                Logger.log("Dao","PARTS_ALL_LIST category name is======>"+rs.getString(3));
                inventoryItemList.add(inventoryItemBeans);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(ps != null){
                try {
                    ps.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                this.connDao.commit();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        Logger.log("Parts>>>>>>>>>>>>>", ""+inventoryItemList.size());
        return inventoryItemList;
    }

    /**
     * The query depends on which of category and key are non-blank after trimming. Category must
     * equal NM_CATEGORIE_PIECE exactly. Key is matched as a substring of category name, product
     * code, part name or price. When both are given, both must hold.
     */
    public synchronized ArrayList<InventoryItemBeans> getAllPartsAndServiceSearch(String idCategory, int oldCount, String key, String category) {
        ArrayList<InventoryItemBeans> inventoryItemList = new ArrayList<InventoryItemBeans>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        String query;
        // Single quotes are doubled so the values cannot break out of the SQL string literals
        String safeKey = key != null ? key.replace("'", "''") : null;
        String safeCategory = category != null ? category.replace("'", "''") : null;

        // Whitespace-only values count as blank here, yet the untrimmed escaped value is what goes
        // into the SQL.
        if(category != null && category.trim().length() > 0 && key != null && key.trim().length() > 0) {
            query = "SELECT TOP 20 START AT " + oldCount +
                    "TREF_PIECES.ID_PIECE,TREF_PIECES.NM_PIECE,TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE," +
                    "TREF_PIECES.CD_PRODUIT,TREF_PIECES.PRIX_PIECE,TREF_PIECES.FL_SERIALIZABLE,TREF_PIECES.ID_TAXRATE, " +
                    "T_STOCK_PIECES.QUANTITY, TREF_PIECES.FL_TRACK_STOCK,TREF_PIECES.DESCRIPTION " +
                    "FROM TREF_PIECES,TREF_CATEGORIE_PIECE " +
                    "LEFT OUTER JOIN T_STOCK_PIECES ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE " +
                    "WHERE TREF_PIECES.DT_SUPPR IS NULL " +
                    "AND TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE " +
                    "AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = '" + safeCategory + "' " +
                    "AND (TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%" + safeKey + "%'" +
                    "OR TREF_PIECES.CD_PRODUIT LIKE '%" + safeKey + "%'" +
                    "OR TREF_PIECES.NM_PIECE LIKE '%" + safeKey + "%'" +
                    "OR TREF_PIECES.PRIX_PIECE LIKE '%" + safeKey + "%') " +
                    "ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC,TREF_PIECES.NM_PIECE ASC";
        }
        else if(category != null && category.trim().length() > 0) {
            query = "SELECT TOP 20 START AT "+oldCount +
                    "TREF_PIECES.ID_PIECE,TREF_PIECES.NM_PIECE,TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE," +
                    "TREF_PIECES.CD_PRODUIT,TREF_PIECES.PRIX_PIECE,TREF_PIECES.FL_SERIALIZABLE,TREF_PIECES.ID_TAXRATE, " +
                    "T_STOCK_PIECES.QUANTITY, TREF_PIECES.FL_TRACK_STOCK,TREF_PIECES.DESCRIPTION " +
                    "FROM TREF_PIECES,TREF_CATEGORIE_PIECE " +
                    "LEFT OUTER JOIN T_STOCK_PIECES ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE " +
                    "WHERE TREF_PIECES.DT_SUPPR IS NULL " +
                    "AND TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE " +
                    "AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = '"+safeCategory+"' " +
                    "ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC,TREF_PIECES.NM_PIECE ASC";

        } else if(key != null && key.trim().length() > 0) {
            query = "SELECT TOP 20 START AT "+oldCount +
                    "TREF_PIECES.ID_PIECE,TREF_PIECES.NM_PIECE,TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE," +
                    "TREF_PIECES.CD_PRODUIT,TREF_PIECES.PRIX_PIECE,TREF_PIECES.FL_SERIALIZABLE,TREF_PIECES.ID_TAXRATE, " +
                    "T_STOCK_PIECES.QUANTITY, TREF_PIECES.FL_TRACK_STOCK,TREF_PIECES.DESCRIPTION " +
                    "FROM TREF_PIECES,TREF_CATEGORIE_PIECE " +
                    "LEFT OUTER JOIN T_STOCK_PIECES ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE " +
                    "WHERE TREF_PIECES.DT_SUPPR IS NULL " +
                    "AND TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE " +
                    "AND (TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%"+safeKey+"%'" +
                    "OR TREF_PIECES.CD_PRODUIT LIKE '%"+safeKey+"%'"+
                    "OR TREF_PIECES.NM_PIECE LIKE '%"+safeKey+"%'"+
                    "OR TREF_PIECES.PRIX_PIECE LIKE '%"+safeKey+"%') " +
                    "ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC,TREF_PIECES.NM_PIECE ASC";

        } else {
            // With neither category nor key given, no query text is built.
            query = null;
        }

        try {
            ps = this.getConnectionObj().prepareStatement(query);
            rs = ps.executeQuery();
            while(rs.next()) {
                // Columns are passed out of order to match the constructor: 4 is reference, 3 is
                // category, 2 is name, 6 and 5 are flag and cost, 8 and 7 are quantity and tax
                // rate.
                InventoryItemBeans inventoryItemBeans = new InventoryItemBeans(String.valueOf(rs.getInt(1)),
                        rs.getString(4),rs.getString(3),rs.getString(2), rs.getInt(6), rs.getDouble(5),
                        String.valueOf(rs.getInt(8)), rs.getInt(7), rs.getInt(9), rs.getString(10));

                Logger.log("Dao","PARTS_ALL_LIST category name is======>"+rs.getString(3));
                inventoryItemList.add(inventoryItemBeans);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(ps != null){
                try {
                    ps.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                this.connDao.commit();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        Logger.log("Parts>>>>>>>>>>>>>", ""+inventoryItemList.size());
        return inventoryItemList;
    }

}
