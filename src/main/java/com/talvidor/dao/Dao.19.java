package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CatalougePieces;
import com.talvidor.beans.Categorie;
import com.talvidor.utils.Logger;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class Dao {


	public Connection connDao;



    /**
     * Lists the categories at the given depth whose tracked, undeleted parts have stock above zero
     * and an open demand (not a transfer, not completed). Results are ordered by full name.
     */
    public synchronized ArrayList<Categorie> getStockRequestCategoryInventory(int level, String searchKey, int pageNumber) throws Exception {

        ArrayList<Categorie> mcat = new ArrayList<Categorie>();

        String SQL = "";

            SQL = "SELECT TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE, NM_CATEGORIE_PIECE FROM TREF_CATEGORIE_PIECE where " +
                    "ID_CATEGORIE_PIECE IN (SELECT TREF_PIECES.ID_CATEGORIE_PIECE FROM " +
                    "TREF_PIECES WHERE DT_SUPPR IS NULL AND FL_TRACK_STOCK = 1 AND " +
                    "(TREF_PIECES.ID_PIECE IN (SELECT T_STOCK_PIECES.ID_PIECE FROM T_STOCK_PIECES" +
                    " WHERE T_STOCK_PIECES.QUANTITY > 0)AND TREF_PIECES.ID_PIECE IN (SELECT T_PIECE_DEMANDE.ID_PIECE FROM T_PIECE_DEMANDE WHERE TREF_PIECES.ID_PIECE = T_PIECE_DEMANDE.ID_PIECE " +
                    "AND FL_TRANSFER = 0 AND DT_COMPLETED IS NULL))) ";
            if(!TextUtils.isEmpty(searchKey)) {
                SQL += "AND NM_CATEGORIE_PIECE LIKE ? ";
            }
            SQL += " ORDER BY NM_CATEGORIE_PIECE ";

        PreparedStatement st = getConnectionObj().prepareStatement(SQL);

        if(!TextUtils.isEmpty(searchKey)) {
                // Prefix match on the whole stored name, so "Fil" becomes "Fil%" and matches names
                // whose first segment starts with Fil.
                st.set(1, searchKey + "%");
        }

        ResultSet rsList1 = st.executeQuery();
        while(rsList1.next())
        {

            // category names hold their hierarchy levels separated by '|'
            String stsplitcat = encodeString(rsList1.getBytes(2));
            String[] splitstrcat = stsplitcat.split("\\|");
            // The category id is kept only when level is the last segment of the name, otherwise
            // 0. For "A|B|C" at level 2, 3-2-1 is 0, so the row id is used; at level 1 the entry
            // gets 0.
            int sposition = splitstrcat.length-level-1 == 0 ? rsList1.getInt(1) : 0;
            // level must be below the number of segments in every returned name. Otherwise the
            // array index throws, and here the exception reaches the caller.
            Categorie mc = new Categorie(sposition, splitstrcat[level], splitstrcat.length, level+1);
            // Rows that give an equal Categorie are added once, under whatever equality Categorie
            // defines.
            if(!mcat.contains(mc))
                mcat.add(mc);
        }
        rsList1.close();
        st.close();
        connDao.commit();
        return mcat;
    }

    public synchronized ArrayList<Categorie> getStockRequestCategoryInventoryNew(int level, String searchKey, int pageNumber) {
        ArrayList<Categorie> mcat = new ArrayList<Categorie>();
        ArrayList<String> mcat_stock_name_list = new ArrayList<String>();

        String SQL = "";

        // The WHERE tests on T_PIECE_DEMANDE and T_STOCK_PIECES drop parts with no match there.
        // One part can yield several rows, one for each matching stock or demand row, so the loop
        // below removes duplicates.
        SQL = "SELECT TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE, TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE FROM ((TREF_PIECES LEFT JOIN TREF_CATEGORIE_PIECE ON TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE) LEFT JOIN T_STOCK_PIECES ON T_STOCK_PIECES.ID_PIECE = TREF_PIECES.ID_PIECE) LEFT JOIN T_PIECE_DEMANDE ON T_PIECE_DEMANDE.ID_PIECE = TREF_PIECES.ID_PIECE " +
                "WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.FL_TRACK_STOCK = 1 AND T_PIECE_DEMANDE.FL_TRANSFER = 0 " +
                "AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL AND T_STOCK_PIECES.QUANTITY > 0";
        if(!TextUtils.isEmpty(searchKey)) {
            SQL += "AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE ? ";
        }
        SQL += " ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ";

        PreparedStatement st = null;
        ResultSet rsList1 = null;
        try {
            st = getConnectionObj().prepareStatement(SQL);


            if (!TextUtils.isEmpty(searchKey)) {
                st.set(1, searchKey + "%");
            }

            rsList1 = st.executeQuery();

            while (rsList1.next()) {

                String stsplitcat = encodeString(rsList1.getBytes(2));
                String[] splitstrcat = stsplitcat.split("\\|");
                if (splitstrcat.length - level - 1 == 0) {
                    int sposition = rsList1.getInt(1);
                    Categorie mc = new Categorie(sposition, splitstrcat[level], splitstrcat.length, level + 1);
                    if (!mcat.contains(mc)) {
                        mcat.add(mc);
                    }
                    continue;
                }
                // intermediate level: keep only one entry per sub-category name
                Categorie mc = new Categorie(0, splitstrcat[level], splitstrcat.length, level + 1);
                // Deduplicated by name alone, so "A|B|C" and "A|B|D" at level 1 give a single "B"
                // entry with id 0.
                if(!mcat_stock_name_list.contains(mc.getNomcat())) {
                    mcat_stock_name_list.add(mc.getNomcat());
                    mcat.add(mc);
                    Logger.log("Dao", "SUB_CATEGORY item name is =====>"+splitstrcat[level] );
                }
            }
        } catch (Exception e) {
            // Errors are only printed. The caller gets whatever was collected before the failure,
            // possibly an empty list.
            e.printStackTrace();
        } finally {
            if(rsList1!=null) {
                try {
                    rsList1.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if(st!=null) {
                try {
                    st.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Runs in finally, so the commit is attempted whether or not the query failed.
            try {
                connDao.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return mcat;
    }

    /**
     * Same as the stock variant but without the stock-quantity condition. Any tracked part with an
     * open demand qualifies.
     */
    public synchronized ArrayList<Categorie> getRequestCategoryInventory(int level, String searchKey, int pageNumber) {
        ArrayList<Categorie> mcat = new ArrayList<Categorie>();
        ArrayList<String> mcat_stock_name_list = new ArrayList<String>();
        String SQL = "";

        SQL = "SELECT TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE, NM_CATEGORIE_PIECE FROM TREF_CATEGORIE_PIECE where " +
                "ID_CATEGORIE_PIECE IN (SELECT TREF_PIECES.ID_CATEGORIE_PIECE FROM " +
                "TREF_PIECES WHERE DT_SUPPR IS NULL AND FL_TRACK_STOCK = 1 AND " +
                "TREF_PIECES.ID_PIECE IN (SELECT T_PIECE_DEMANDE.ID_PIECE FROM T_PIECE_DEMANDE WHERE TREF_PIECES.ID_PIECE = T_PIECE_DEMANDE.ID_PIECE " +
                "AND FL_TRANSFER = 0 AND DT_COMPLETED IS NULL)) ";
        if (!TextUtils.isEmpty(searchKey)) {
            SQL += "AND NM_CATEGORIE_PIECE LIKE ? ";
        }
        SQL += " ORDER BY NM_CATEGORIE_PIECE ";

        PreparedStatement st = null;
        ResultSet rsList1 = null;
        try {
            st = getConnectionObj().prepareStatement(SQL);


            if (!TextUtils.isEmpty(searchKey)) {
                st.set(1, searchKey + "%");
            }

            rsList1 = st.executeQuery();

            while (rsList1.next()) {

                String stsplitcat = encodeString(rsList1.getBytes(2));
                String[] splitstrcat = stsplitcat.split("\\|");
                if (splitstrcat.length - level - 1 == 0) {
                    int sposition = rsList1.getInt(1);
                    Categorie mc = new Categorie(sposition, splitstrcat[level], splitstrcat.length, level + 1);
                    if (!mcat.contains(mc)) {
                        mcat.add(mc);
                    }
                    continue;
                }
                // intermediate level: keep only one entry per sub-category name
                Categorie mc = new Categorie(0, splitstrcat[level], splitstrcat.length, level + 1);
                if(!mcat_stock_name_list.contains(mc.getNomcat())) {
                    mcat_stock_name_list.add(mc.getNomcat());
                    mcat.add(mc);
                    Logger.log("Dao", "SUB_CATEGORY item name is =====>"+splitstrcat[level] );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(rsList1!=null) {
                try {
                    rsList1.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if(st!=null) {
                try {
                    st.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return mcat;
    }

	public synchronized Boolean getNiveauCategorie()
	{
        Boolean ret = false;
		try
		{
			String st ="SELECT NM_CATEGORIE_PIECE FROM TREF_CATEGORIE_PIECE where DT_SUPPR is NULL " +
                    "ORDER BY NM_CATEGORIE_PIECE ";


			PreparedStatement pst = connDao.prepareStatement(st);

			ResultSet rs = pst.executeQuery();
			if(rs.next())
			{
                String stsplitcat = encodeString(rs.getBytes(1));
                String[] splitstrcat = stsplitcat.split("\\|");
                // Only the alphabetically first undeleted name is checked. The result is true when
                // it has more than one segment, and false for an empty table or on error.
                ret = splitstrcat.length==1?false:true;

			}
			rs.close();
			pst.close();
			connDao.commit();

		}
		catch(Exception e)
		{
			Logger.printException(e);

		}

        return ret;

	}

    /**
     * Deleted categories are excluded with or without a search key. Any failure returns 0.
     */
    public synchronized int getCountCat(String searchKey) {
        String SQL = "";
        SQL += "SELECT count(*) FROM TREF_CATEGORIE_PIECE";
        if(!TextUtils.isEmpty(searchKey)) {
            SQL += " where DT_SUPPR is NULL";
            SQL += " AND NM_CATEGORIE_PIECE LIKE ? ";
        }
        else
            SQL += " where DT_SUPPR is NULL";

        try
        {
            PreparedStatement pst = connDao.prepareStatement(SQL);

            if(!TextUtils.isEmpty(searchKey)) {
                pst.set(1, searchKey + "%");
            }


            ResultSet rs = pst.executeQuery();
            // count(*) always yields exactly one row.
            rs.next();
            int nbr = rs.getInt(1);
            rs.close();
            pst.close();
            connDao.commit();
            return nbr;
        }
        catch(Exception e)
        {
            return 0;
        }
    }


    public synchronized ArrayList<CatalougePieces> getPieceByCategorie(String id_category,String intervId, int nb_result, int countnumber)
	{
		ArrayList<CatalougePieces> mpi = new ArrayList<CatalougePieces>();
        ResultSet rs = null;
        PreparedStatement pst = null;
		try
		{
			String st ="";

            // From 20 items up, one page of 20 is fetched. START AT counts from 1, so nb_result 21
            // returns rows 21 to 40. Below 20, every row is returned. nb_result is an int, so only
            // digits enter the SQL text.
            if (countnumber >= 20) {
                st = "SELECT TOP 20 START AT " + nb_result;
                st += " ID_PIECE, NM_PIECE ,PRIX_PIECE FROM TREF_PIECES WHERE ID_CATEGORIE_PIECE =? AND DT_SUPPR is NULL ORDER BY NM_PIECE ";
            }
            else
            {
                st ="SELECT ID_PIECE, NM_PIECE ,PRIX_PIECE FROM TREF_PIECES WHERE ID_CATEGORIE_PIECE =? AND DT_SUPPR is NULL ORDER BY NM_PIECE ";
            }


			pst = getConnectionObj().prepareStatement(st);
			pst.set(1, id_category);

			rs = pst.executeQuery();
			while(rs.next())
			{
				// Runs one extra query per part to get the quantity taken out on this
				// intervention.
				String Temp = getNumberOfPices(String.valueOf(rs.getInt(1)),intervId);
                // The price is the float text form, for example 12.5 becomes "12.5".
                mpi.add(new CatalougePieces(String.valueOf(rs.getInt(1)), encodeString(rs.getBytes(2)),String.valueOf(rs.getFloat(3)),Temp));
			}

		}
		catch(Exception e)
		{
			Logger.printException(e);
		} finally {
            if(rs!=null) {
                try {
                    rs.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if(pst!=null) {
                try {
                    pst.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
		return mpi;

	}

    public synchronized String getNumberOfPices(String id_pieces,String intervId) {

        String st ="SELECT QUANTITE_SORTIE FROM T_SORTIE_PIECE where ID_PIECE=? AND ID_INTERVENTION=?";
        ResultSet rs = null;
        PreparedStatement pst = null;
        String Temp = "0";
        try {
            pst = getConnectionObj().prepareStatement(st);
            pst.set(1, id_pieces);
            pst.set(2, intervId);
            rs = pst.executeQuery();
            while(rs.next())
            {
                // If several rows match, the last one read wins. With no rows, or on error, the
                // result stays "0".
                Temp = String.valueOf(rs.getFloat(1));

            }

        }
        catch(Exception e)
        {
            Temp = "0";
            Logger.printException(e);
        }finally {
            if(rs!=null) {
                try {
                    rs.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if(pst!=null) {
                try {
                    pst.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return Temp;
    }


    /**
     * id_category must not be null, because the comparison with "0" is outside the try. "0" counts
     * every undeleted part in all categories. Any query failure returns 0.
     */
    public synchronized int getCountPiece(String id_category)
    {
        String st ="";

        if (!id_category.equals("0")) {
            st = "SELECT count(*) FROM TREF_PIECES WHERE DT_SUPPR is NULL AND ID_CATEGORIE_PIECE =? ";
        }else{
            st ="SELECT count(*) FROM TREF_PIECES WHERE DT_SUPPR is NULL ";
        }

        try
        {
            PreparedStatement pst = connDao.prepareStatement(st);
            if (!id_category.equals("0")) {
                pst.set(1, id_category);
            }

            ResultSet rs = pst.executeQuery();
            rs.next();
            int nbr = rs.getInt(1);
            rs.close();
            pst.close();
            connDao.commit();
            return nbr;
        }
        catch(Exception e)
        {
            return 0;
        }
    }



}
