package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.Client;
import com.talvidor.beans.Client_Site_Bean;
import com.talvidor.beans.Client_Site_EquipmnentBean;
import com.talvidor.utils.Logger;
import java.util.ArrayList;

/**
 * Data access over an UltraLite connection. Every public method is synchronized on this instance,
 * so calls through one Dao run one at a time, and each one commits through connDao before it
 * returns.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

    public Connection connDao;

    public synchronized boolean addSharedBlock(int idFamily, int idItem, int idIteration, String state, int status, int subType, String comnt, int iteration_index, int opt)
    {



        boolean res = true;
        Connection conn = null;
        PreparedStatement statement = null;
        try
        {
            conn = getConnectionObj();

            // No column list is given, so the nine bound values plus the trailing CURRENT
            // TIMESTAMP must match the column count and order of T_SAISIE_BLOC exactly.
            String query = "INSERT INTO " + "T_SAISIE_BLOC" + " VALUES(?,?,?,?,?,?,?,?,?,CURRENT TIMESTAMP)";
            statement = conn.prepareStatement(query);
            statement.set(1, idFamily);
            statement.set(2, idItem);
            statement.set(3, idIteration);
            statement.set(4, toBinary(state));
            statement.set(5, status);
            statement.set(6, subType);
            statement.set(7, comnt);
            statement.set(8, iteration_index);
            statement.set(9, opt);
            statement.execute();

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            res=false;
        }
        finally
        {
            if(statement!=null)
            {
                try
                {
                    statement.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // The commit runs even after a failed insert; the return value alone tells the caller
            // whether the row went in.
            try
            {
                connDao.commit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return res;
    }



    /**
     * For each item in the family, this deletes the item's photo and signature images and then its
     * report rows for this intervention and iteration.
     */
    public synchronized boolean deleteSBItems(int idFamily, String idIntervention, int idIteration)
    {
        boolean result=true;
        PreparedStatement ps = null;
        ResultSet resultItem = null;
        String Query = "SELECT ID_MODELE_ITEM FROM TREF_MODELE_ITEM WHERE ID_MODELE_FAMILLE = "+idFamily;
        try
        {
            ps = getConnectionObj().prepareStatement(Query);
            resultItem = ps.executeQuery();
            while(resultItem.next()) {
                int id = resultItem.getInt(1);
                // Image keys are the item id with a prefix, e.g. item 42 gives "PIC_42" and
                // "SIGN_42".
                String _id = "PIC_" + id;
                String _sig = "SIGN_" + id;

                deletePhotoImage(_id,idIntervention,idIteration);
                deletePhotoImage(_sig,idIntervention,idIteration);
                // A failed report delete is logged and the loop moves on to the next item. A
                // failure in the item query or in deletePhotoImage stops the remaining items and
                // makes the method return false.
                try {
                    deleteByIntervention("DELETE FROM T_SAISIE_RAPPORT WHERE ID_INTERVENTION=? AND ID_MODELE_ITEM =? AND ITERATION =?", idIntervention, id, idIteration);
                }
                catch (Exception ex) {
                    Logger.printException(ex);
                }

            }


        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            result=false;
        }
        finally {
            try
            {
                if(ps!=null)
                    ps.close();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            try
            {
                if(resultItem!=null)
                    resultItem.close();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            try
            {
                connDao.commit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }



        return result;
    }

    public synchronized boolean deleteSharedBlock(int idFamily, String idIntervention, int idIteration)
    {
        try
        {
            // idFamily goes in the second bind slot, the one deleteByIntervention names id.
            deleteByIntervention("DELETE FROM T_SAISIE_BLOC WHERE ID_INTERVENTION=? AND ID_MODELE_FAMILLE =? AND ITERATION =?", idIntervention, idFamily, idIteration);
            connDao.commit();
            return true;
        }
        catch(Exception ex)
        {
            // The commit is skipped when the delete throws, and false is returned.
            Logger.printException(ex);
        }
        return false;
    }

    /**
     * The query needs exactly three placeholders, bound in this order: intervention id (string),
     * an int id, iteration. The statement is closed even on failure, and the exception goes on to
     * the caller.
     */
    private void deleteByIntervention(String query, String idIntervention, int id, int idIteration) throws Exception
    {
        PreparedStatement statement = getConnectionObj().prepareStatement(query);
        try
        {
            statement.set(1, idIntervention);
            statement.set(2, id);
            statement.set(3, idIteration);
            statement.execute();
        }
        finally
        {
            statement.close();
        }
    }





    public synchronized ArrayList<Client> getClientsByOffset(int offset)
    {
        ArrayList<Client> clientsList = new ArrayList<>();

        PreparedStatement ps = null;
        ResultSet rs = null;

        // Pages of 25 clients sorted by name. offset goes straight into START AT, so each next
        // page needs offset raised by 25.
        String query="SELECT TOP 25 START AT "+offset+" ID_CLIENT,NM_CLIENT,ADR_CLIENT_RUE,ADR_CLIENT_VILLE,ADR_CLIENT_CP,ADR_CLIENT_GLOBALE,ADR_CLIENT_COMPLEMENT,GPS_POSX_CLIENT,GPS_POSY_CLIENT FROM T_CLIENTS  ORDER BY NM_CLIENT";

        try
        {
            ps = getConnectionObj().prepareStatement(query);
            rs = ps.executeQuery();
            while(rs.next()) {

                String address;
                // The display address is the postal code, a space, then the city, e.g. "75001
                // Paris". With no postal code it is the city alone. The street (column 3) is
                // passed separately.
                String data =encodeString(rs.getBytes(5));
                if(!TextUtils.isEmpty(data))
                    address =data+" "+ encodeString(rs.getBytes(4));
                else
                    address =encodeString(rs.getBytes(4));


                Client cli = new Client(rs.getInt(1),encodeString(rs.getBytes(2)),encodeString(rs.getBytes(3)),address,encodeString(rs.getBytes(6)),encodeString(rs.getBytes(7)),encodeString(rs.getBytes(8)),encodeString(rs.getBytes(9)));
                clientsList.add(cli);

            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (ps != null)
                    ps.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try
            {
                connDao.commit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

        }
        Logger.log("CLients>>>>>>>>>>>>>",clientsList.size()+"");

        return clientsList;

    }


    public synchronized ArrayList<Client> getClientsSearch(int offset, String search)
    {
        ArrayList<Client> clientsList = new ArrayList<>();

        PreparedStatement ps = null;
        ResultSet rs = null;

        // The search text is matched as a substring of name, city or postal code. Any % or _ it
        // contains acts as a wildcard, and an empty search matches every row whose columns are not
        // null.
        String pattern = "%" + search + "%";
        String query="SELECT TOP 25 START AT "+offset+" ID_CLIENT,NM_CLIENT,ADR_CLIENT_RUE,ADR_CLIENT_VILLE,ADR_CLIENT_CP,ADR_CLIENT_GLOBALE,ADR_CLIENT_COMPLEMENT,GPS_POSX_CLIENT,GPS_POSY_CLIENT FROM T_CLIENTS WHERE NM_CLIENT LIKE ? OR ADR_CLIENT_VILLE LIKE ? OR ADR_CLIENT_CP LIKE ? ORDER BY NM_CLIENT";

        try
        {
            ps = getConnectionObj().prepareStatement(query);
            ps.set(1, pattern);
            ps.set(2, pattern);
            ps.set(3, pattern);
            rs = ps.executeQuery();
            while(rs.next()) {

                String address;
                String data =encodeString(rs.getBytes(5));
                if(!TextUtils.isEmpty(data))
                    address =data+" "+ encodeString(rs.getBytes(4));
                else
                    address =encodeString(rs.getBytes(4));


                Client cli = new Client(rs.getInt(1),encodeString(rs.getBytes(2)),encodeString(rs.getBytes(3)),address,encodeString(rs.getBytes(6)),encodeString(rs.getBytes(7)),encodeString(rs.getBytes(8)),encodeString(rs.getBytes(9)));
                clientsList.add(cli);

            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (ps != null)
                    ps.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try
            {
                connDao.commit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

        }
        Logger.output("Dao","search size : "+clientsList.size());

        return clientsList;

    }

    public synchronized ArrayList<Client_Site_Bean> getSitesWithOffset(int offset)
    {
        ArrayList<Client_Site_Bean> sites = new ArrayList<>();

        PreparedStatement ps = null;
        ResultSet rs = null;
        // Pages of 15. The outer join keeps sites with no matching client, and those sites get a
        // null client name (column 10).
        String query="SELECT TOP 15 START AT "+offset+" ID_SITE_CLIENT,NM_SITE,ADR_SITE_RUE,ADR_SITE_VILLE,ADR_SITE_CP,ADR_SITE_GLOBALE,ADR_SITE_COMPLEMENT,GPS_POSX_SITE,GPS_POSY_SITE,NM_CLIENT,ADR_SITE_VILLE,T_SITES_CLIENTS.ID_CLIENT FROM T_SITES_CLIENTS LEFT OUTER JOIN T_CLIENTS ON T_SITES_CLIENTS.ID_CLIENT=T_CLIENTS.ID_CLIENT ORDER BY NM_CLIENT";

        try
        {
            ps = getConnectionObj().prepareStatement(query);
            rs = ps.executeQuery();
            while(rs.next()) {

                String address;
                String data =encodeString(rs.getBytes(5));
                if(!TextUtils.isEmpty(data))
                    address =data+" "+ encodeString(rs.getBytes(4));
                else
                    address =encodeString(rs.getBytes(4));


                Client_Site_Bean site = new Client_Site_Bean(rs.getInt(1),encodeString(rs.getBytes(2)),encodeString(rs.getBytes(3)),address,encodeString(rs.getBytes(6)),encodeString(rs.getBytes(7)),encodeString(rs.getBytes(8))
                ,encodeString(rs.getBytes(9)),encodeString(rs.getBytes(10)),encodeString(rs.getBytes(11)),rs.getInt(12));

                sites.add(site);

            }

        }
        catch (Exception exc)
        {
            Logger.printException(exc);
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (ps != null)
                    ps.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try
            {
                connDao.commit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return sites;
    }


    public synchronized ArrayList<Client_Site_EquipmnentBean> getEquipmentsWithOffset(int offset)
    {
        ArrayList<Client_Site_EquipmnentBean> sites = new ArrayList<>();

        PreparedStatement ps = null;
        ResultSet rs = null;

        // Pages of 15 equipments. Both joins are outer, so equipments with no client or site still
        // come back from the query, and the filter below decides whether they are kept.
        String query="SELECT TOP 15 START AT "+offset+" ID_EQUIPEMENT_CLIENT,NM_EQUIPEMENT,NM_CLIENT,NM_SITE,T_CLIENTS.ADR_CLIENT_VILLE,T_CLIENTS.ADR_CLIENT_CP,T_EQUIPEMENTS_CLIENTS.ID_CLIENT,T_EQUIPEMENTS_CLIENTS.ID_SITE_CLIENT,T_EQUIPEMENTS_CLIENTS.PUBLIC_LINK FROM (T_EQUIPEMENTS_CLIENTS LEFT OUTER JOIN T_CLIENTS ON T_EQUIPEMENTS_CLIENTS.ID_CLIENT=T_CLIENTS.ID_CLIENT) LEFT OUTER " +
                "JOIN T_SITES_CLIENTS ON T_EQUIPEMENTS_CLIENTS.ID_SITE_CLIENT=T_SITES_CLIENTS.ID_SITE_CLIENT ORDER BY NM_CLIENT";
        try
        {
            ps = getConnectionObj().prepareStatement(query);
            rs = ps.executeQuery();
            while(rs.next()) {

                String address;
                // Unlike the site and client lists, this address is built from the owning client's
                // postal code (column 6) and city (column 5).
                String data =encodeString(rs.getBytes(6));
                if(!TextUtils.isEmpty(data))
                    address =data+" "+ encodeString(rs.getBytes(5));
                else
                    address =encodeString(rs.getBytes(5));

                // An equipment is kept only if its site id is positive and has details, or failing
                // that its client id is positive and has details. Other rows are dropped, so a
                // page can hold fewer than 15 entries even when more rows follow. Each kept row
                // may cost one or two extra lookups.
                if(rs.getInt(8) >0 && getSitesDetail(rs.getInt(8)).size()!=0) {
                    // The bean takes the site name (column 4) before the client name (column 3).
                    Client_Site_EquipmnentBean clientSite = new Client_Site_EquipmnentBean(rs.getInt(1), encodeString(rs.getBytes(2)), encodeString(rs.getBytes(4)), encodeString(rs.getBytes(3)), address, rs.getInt(7), rs.getInt(8), rs.getString(9));
                    sites.add(clientSite);
                }
                else if (rs.getInt(7) >0 && getClientDetail(rs.getInt(7)).size()!=0)
                {

                    Client_Site_EquipmnentBean clientSite = new Client_Site_EquipmnentBean(rs.getInt(1), encodeString(rs.getBytes(2)), encodeString(rs.getBytes(4)), encodeString(rs.getBytes(3)), address, rs.getInt(7), rs.getInt(8), rs.getString(9));
                    sites.add(clientSite);
                }

            }
            Logger.log("Equipments>>>>>>>",sites.size()+"");

        }
        catch (Exception exc)
        {
            Logger.printException(exc);
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (ps != null)
                    ps.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try
            {
                connDao.commit();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return sites;
    }

}
