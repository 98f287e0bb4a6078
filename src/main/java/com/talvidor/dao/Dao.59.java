package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.InventoryItemBeans;
import com.talvidor.utils.Logger;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class Dao {

    public Connection connDao;

    /**
     * Counts non-deleted parts joined to their category with no stock condition, so untracked and
     * out-of-stock parts are included. A result of 0 can mean either that nothing matched or that
     * the query failed.
     */
    public synchronized int getAllPartsAndServiceCount() {
        int count = 0;
        String countPartsQuery = "SELECT COUNT(*) FROM TREF_PIECES,TREF_CATEGORIE_PIECE LEFT OUTER JOIN T_STOCK_PIECES ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE";
        ResultSet jobCountCursor = null;
        PreparedStatement jobCountptmt = null;
        try {
            jobCountptmt = getConnectionObj().prepareStatement(countPartsQuery);
            jobCountCursor = jobCountptmt.executeQuery();
            // COUNT(*) always yields exactly one row, so the value is read from the first row.
            jobCountCursor.first();
            count = jobCountCursor.getInt(1);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.printException(e);
        } finally {
            // The result set is closed before its statement, and each close has its own try so
            // that one failing close does not skip the other.
            if (jobCountCursor != null) {
                try {
                    jobCountCursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (jobCountptmt != null) {
                try {
                    jobCountptmt.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This commit runs whether the query succeeded or failed.
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;

    }


    /**
     * Counts only parts with FL_TRACK_STOCK = 1 and a stock row whose QUANTITY is above 0. These
     * are the same stock conditions that getStockPartsAndServiceSearch applies.
     */
    public synchronized int getStockPartsAndServiceCount() {
        int count = 0;
        String countStockPartsQuery = "SELECT COUNT(*) FROM TREF_PIECES,TREF_CATEGORIE_PIECE,T_STOCK_PIECES WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE AND TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE AND T_STOCK_PIECES.QUANTITY > 0 AND TREF_PIECES.FL_TRACK_STOCK = 1";
        ResultSet jobCountCursor = null;
        PreparedStatement jobCountptmt = null;
        try {
            jobCountptmt = getConnectionObj().prepareStatement(countStockPartsQuery);
            jobCountCursor = jobCountptmt.executeQuery();
            jobCountCursor.first();
            count = jobCountCursor.getInt(1);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.printException(e);
        } finally {
            if (jobCountCursor != null) {
                try {
                    jobCountCursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (jobCountptmt != null) {
                try {
                    jobCountptmt.close();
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
        return count;

    }


    /**
     * Returns at most 20 tracked, in-stock parts, ordered by category name and then part name.
     * page is the START AT row position, not a page number: 21 asks for rows 21 to 40. On failure
     * the list keeps whatever rows were read before the exception.
     */
    public synchronized ArrayList<InventoryItemBeans> getStockPartsAndServiceSearch(String partsNumber, int page, String searchString, String category)
    {
        ArrayList<InventoryItemBeans> InventoryItemList = new ArrayList<InventoryItemBeans>();
        PreparedStatement ptmt = null;
        String getStockPartsServiceQuery=null;
        ResultSet getStockPartsService = null;
        InventoryItemBeans mInventoryItemBeans ;
        // Quotes are doubled so the values stay inside their SQL string literals
        String safeSearch = searchString != null ? searchString.replace("'", "''") : null;
        String safeCategory = category != null ? category.replace("'", "''") : null;

        // Whitespace-only values count as absent, but the untrimmed text is what goes into the
        // query. With neither value set, no branch matches and the query string stays null.
        if(category!=null && category.trim().length()>0 &&  searchString!=null && searchString.trim().length()>0 ) {
            // Here the category must match exactly, and the search term is matched by LIKE against
            // category, product code, name and price. The % and _ characters in the search text
            // are not escaped, so they still act as LIKE wildcards.
            getStockPartsServiceQuery = "SELECT TOP 20 START AT " + page + "TREF_PIECES.ID_PIECE,TREF_PIECES.NM_PIECE,TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE,TREF_PIECES.CD_PRODUIT,TREF_PIECES.PRIX_PIECE,TREF_PIECES.FL_SERIALIZABLE,TREF_PIECES.ID_TAXRATE, T_STOCK_PIECES.QUANTITY, TREF_PIECES.FL_TRACK_STOCK,TREF_PIECES.DESCRIPTION FROM TREF_PIECES,TREF_CATEGORIE_PIECE,T_STOCK_PIECES WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE AND TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = '" + safeCategory + "' AND T_STOCK_PIECES.QUANTITY > 0 AND TREF_PIECES.FL_TRACK_STOCK = 1 AND (TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%" + safeSearch + "%'OR TREF_PIECES.CD_PRODUIT LIKE '%" + safeSearch + "%'OR TREF_PIECES.NM_PIECE LIKE '%" + safeSearch + "%'OR TREF_PIECES.PRIX_PIECE LIKE '%" + safeSearch + "%') ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC,TREF_PIECES.NM_PIECE ASC";
        }else
        if(searchString!=null && searchString.trim().length()>0)
        {
            getStockPartsServiceQuery="SELECT TOP 20 START AT "+page+"TREF_PIECES.ID_PIECE,TREF_PIECES.NM_PIECE,TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE,TREF_PIECES.CD_PRODUIT,TREF_PIECES.PRIX_PIECE,TREF_PIECES.FL_SERIALIZABLE,TREF_PIECES.ID_TAXRATE, T_STOCK_PIECES.QUANTITY, TREF_PIECES.FL_TRACK_STOCK,TREF_PIECES.DESCRIPTION FROM TREF_PIECES,TREF_CATEGORIE_PIECE,T_STOCK_PIECES WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE AND TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE AND T_STOCK_PIECES.QUANTITY > 0 AND TREF_PIECES.FL_TRACK_STOCK = 1 AND (TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%"+safeSearch+"%'OR TREF_PIECES.CD_PRODUIT LIKE '%"+safeSearch+"%'OR TREF_PIECES.NM_PIECE LIKE '%"+safeSearch+"%'OR TREF_PIECES.PRIX_PIECE LIKE '%"+safeSearch+"%') ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC,TREF_PIECES.NM_PIECE ASC";
        }else
        if(category!=null && category.trim().length()>0)
        {
            getStockPartsServiceQuery="SELECT TOP 20 START AT "+page+"TREF_PIECES.ID_PIECE,TREF_PIECES.NM_PIECE,TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE,TREF_PIECES.CD_PRODUIT,TREF_PIECES.PRIX_PIECE,TREF_PIECES.FL_SERIALIZABLE,TREF_PIECES.ID_TAXRATE, T_STOCK_PIECES.QUANTITY, TREF_PIECES.FL_TRACK_STOCK,TREF_PIECES.DESCRIPTION FROM TREF_PIECES,TREF_CATEGORIE_PIECE,T_STOCK_PIECES WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE AND TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = '"+safeCategory+"' AND T_STOCK_PIECES.QUANTITY > 0 AND TREF_PIECES.FL_TRACK_STOCK = 1 ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC,TREF_PIECES.NM_PIECE ASC";
        }

        try {
            ptmt = getConnectionObj().prepareStatement(getStockPartsServiceQuery);
            getStockPartsService = ptmt.executeQuery();
            // Column indexes follow the order of the SELECT list, so changing that list means
            // updating every read below.
            while (getStockPartsService.next()) {
                mInventoryItemBeans = new InventoryItemBeans();
                // The id is read as an int and stored as its decimal string.
                mInventoryItemBeans.setIdPiece(String.valueOf(getStockPartsService.getInt(1)));
                mInventoryItemBeans.setPartsService(getStockPartsService.getString(2));
                mInventoryItemBeans.setCategory(getStockPartsService.getString(3));
                mInventoryItemBeans.setReference(getStockPartsService.getString(4));
                mInventoryItemBeans.setCostOfItem(getStockPartsService.getDouble(5));
                mInventoryItemBeans.setIsSerializable(getStockPartsService.getInt(6));
                mInventoryItemBeans.setIdTaxRate(getStockPartsService.getInt(7));
                mInventoryItemBeans.setNoOfPieces(String.valueOf(getStockPartsService.getInt(8)));
                mInventoryItemBeans.setIsTracked(getStockPartsService.getInt(9));
                mInventoryItemBeans.setDescription(getStockPartsService.getString(10));
                InventoryItemList.add(mInventoryItemBeans);
                Logger.log("Dao","PARTS_ALL_LIST category name is======>"+getStockPartsService.getString(3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (getStockPartsService != null) {
                try {
                    getStockPartsService.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (ptmt != null) {
                try {
                    ptmt.close();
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
        Logger.log("Parts>>>>>>>>>>>>>",""+InventoryItemList.size());
        return InventoryItemList;
    }


    /**
     * Counts parts for the given filters without the QUANTITY and FL_TRACK_STOCK conditions, so
     * the total can be larger than what getStockPartsAndServiceSearch returns for the same
     * filters. A result of 0 can mean either that nothing matched or that the query failed.
     */
    public synchronized int getAllPartsAndServiceSearchCount(String Search, String category)
    {
        int count = 0;
        String   countPartsSearchQuery=null;
        // Quotes are doubled so the values stay inside their SQL string literals
        String safeSearch = Search != null ? Search.replace("'", "''") : null;
        String safeCategory = category != null ? category.replace("'", "''") : null;

        // The combined case must be tested first, because either single-filter branch would also
        // accept it.
        if(category!=null && category.trim().length()>0 &&  Search!=null && Search.trim().length()>0 )
        {
            countPartsSearchQuery = "SELECT COUNT(*) FROM TREF_PIECES,TREF_CATEGORIE_PIECE LEFT OUTER JOIN T_STOCK_PIECES ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = '" + safeCategory + "' AND (TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%" + safeSearch + "%'OR TREF_PIECES.CD_PRODUIT LIKE '%" + safeSearch + "%'OR TREF_PIECES.NM_PIECE LIKE '%" + safeSearch + "%'OR TREF_PIECES.PRIX_PIECE LIKE '%" + safeSearch + "%') ";
        }else
            if(category!=null && category.trim().length()>0)
            {
                countPartsSearchQuery="SELECT COUNT(*) FROM TREF_PIECES,TREF_CATEGORIE_PIECE LEFT OUTER JOIN T_STOCK_PIECES ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = '"+safeCategory+"' ";
            }else
            if(Search!=null && Search.trim().length()>0)
            {
                // When both values are null or blank, no query is built and the string stays null.
                // Any exception that follows is caught, and the count stays 0.
                countPartsSearchQuery="SELECT COUNT(*) FROM TREF_PIECES,TREF_CATEGORIE_PIECE LEFT OUTER JOIN T_STOCK_PIECES ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE AND (TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%"+safeSearch+"%'OR TREF_PIECES.CD_PRODUIT LIKE '%"+safeSearch+"%'OR TREF_PIECES.NM_PIECE LIKE '%"+safeSearch+"%'OR TREF_PIECES.PRIX_PIECE LIKE '%"+safeSearch+"%') ";
            }


        ResultSet jobCountCursor = null;
        PreparedStatement jobCountptmt = null;
        try {
            jobCountptmt = getConnectionObj().prepareStatement(countPartsSearchQuery);
            jobCountCursor = jobCountptmt.executeQuery();
            jobCountCursor.first();
            count = jobCountCursor.getInt(1);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.printException(e);
        } finally {
            if (jobCountCursor != null) {
                try {
                    jobCountCursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (jobCountptmt != null) {
                try {
                    jobCountptmt.close();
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
        return count;

    }
}
