package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.util.Log;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.GestionAcces;
import com.talvidor.beans.Invoice_Quotation_Beans;
import com.talvidor.beans.InvoicingCatalogCategoryBeans;
import com.talvidor.beans.InvoicingCatalogSubCategoryBeans;
import com.talvidor.beans.TaxRates;
import com.talvidor.utils.Logger;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class Dao {
	/**
	 * The connection is shared by every method. The synchronized methods keep calls on one Dao
	 * instance from interleaving on it.
	 */
	public Connection connDao;

    /**
     * Returns the end date of the unavailability with the given remote id, or null
     * when the query fails.
     */
    public synchronized String getUnavailabilityEndDate(String idRemote) {
        String result = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connDao.prepareStatement("SELECT DT_FIN FROM T_CONGE WHERE ID_REMOTE = ?");
            statement.set(1, idRemote);
            resultSet = statement.executeQuery();
            String endDate = null;
            // If several rows match, the last one read wins. If none match, null is returned.
            while (resultSet.next()) {
                endDate = resultSet.getString(1);
            }
            result = endDate;
        } catch (Exception e) {
            // a failed query yields null
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Even a read ends with a commit, so the next call on connDao starts a fresh
                // transaction.
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public synchronized boolean addInvoiceOrQuotationItem(String ref, String description, double prixU, double quantity,
            double vatRate, int order, double discount, double totalHT, double tva, double totalTTC, String id_remote_facture,String strDescription,boolean discountPer) {
        PreparedStatement statement = null;
        boolean returnValue = false;
        // A new id is taken for every line, so adding the same item twice gives two rows.
        String uniqueId = getUniqueId();
        GestionAcces acces = getAcces();
        String strFormat;
        try {
        	// The decimal count comes from the access settings, e.g. 3 gives "%.3f". If reading it
        	// throws for any reason, including a null acces, two decimals are used.
        	strFormat = "%." + acces.getNumDecimals() +"f";
		} catch (Exception e) {
			strFormat = "%." + 2 +"f";
		}

        try {
            Connection conn = getConnectionObj();
            String sql = "INSERT INTO T_LIGNES_FACTURE (ID_REMOTE,REF_LIGNE,DESCR_LIGNE,PRIX_UNITAIRE,QUANTITE,VAL_TAXRATE,ORDRE,DISCOUNT,TOTAL_HT,VAL_TVA,TOTAL_TTC,ID_REMOTE_FACTURE,DESCRIPTION,DISCOUNTPERCENT )"
                    + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            statement = conn.prepareStatement(sql);
            statement.set(1, uniqueId);
            statement.set(2, ref);
            statement.set(3, description);
            // Unit price, quantity and tax rate are bound as raw doubles. Only the four money
            // amounts below are rounded to the formatted string.
            statement.set(4, prixU);
            statement.set(5, quantity);
            statement.set(6, vatRate);
            statement.set(7, order);
            // Locale.US keeps the decimal separator a dot whatever the device locale, so with 2
            // decimals 12.5 is stored as "12.50" and not "12,50".
            statement.set(8, String.format(Locale.US, strFormat, Double.valueOf(discount)));
            statement.set(9, String.format(Locale.US, strFormat, Double.valueOf(totalHT)));
            statement.set(10, String.format(Locale.US, strFormat, Double.valueOf(tva)));
            statement.set(11, String.format(Locale.US, strFormat, Double.valueOf(totalTTC)));
            statement.set(12, id_remote_facture);
            statement.set(13, strDescription);
            statement.set(14, discountPer);
            statement.execute();
            Logger.log("Dao", "UNIQUE_ID VALUE ADDITEM====>" + uniqueId);
            // This becomes true only once execute() has returned. Any exception before that leaves
            // false.
            returnValue = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The commit runs even after a failed insert, so the connection never holds an open
            // transaction between calls.
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnValue;
    }

    public synchronized boolean addInvoiceOrQuotation(String job_id, int numberOfIQ, String dateOfCreation, int clientId,
            int siteId, double total,double tva,double totalTTC, String deviceUniqueId) {
        PreparedStatement statement = null;
        boolean returnValue = false;
        // The customer id is looked up once per insert, not passed in by the caller.
        int idCustomer = getIdCustomer();
        double getTvaValueUpdate = 0;
        try {
            // This runs before the insert. If it throws, no row is written and false is returned.
            getTvaValueUpdate = updateGlobalTaxValues(total,deviceUniqueId);
            // Only a positive result replaces the tax. E.g. total 100, update 5 and invoice tax 15
            // give tva 20 and total 120. totalTTC is still stored exactly as passed in.
            if(getTvaValueUpdate>0)
            {
            	tva = getTvaValueUpdate + getTotalTaxInvoice(deviceUniqueId);
            	total=total+tva;
            }

            Connection conn = getConnectionObj();
            String sql = "INSERT INTO T_FACTURES(ID_REMOTE,ID_CUSTOMER,ID_INTERVENTION,FL_FACTURE,DT_CREATE,ID_CLIENT,ID_SITE,TOTAL_HT,VAL_TVA,TOTAL_TTC )"
                    + "VALUES(?,?,?,?,?,?,?,?,?,?)";
            statement = conn.prepareStatement(sql);
            statement.set(1, deviceUniqueId);
            statement.set(2, idCustomer);
            statement.set(3, job_id);
            statement.set(4, numberOfIQ);
            statement.set(5, dateOfCreation);

            // Parameters 6 and 7 are bound after this, depending on whether the client and site
            // ids are real.
            statement.set(8, total);
            statement.set(9, tva);
            statement.set(10, totalTTC);
            // ids of -1 or 0 mean no client / no site
            if (clientId == -1) {
				statement.setNull(6);
				Log.e("idClientNULL", "idClientNULL: " + clientId);
			} else if (clientId == 0) {
				statement.setNull(6);
				Log.e("idClientNULL", "idClientNULL: " + clientId);
			} else {
				statement.set(6, clientId);
				Log.e("idClient", "idClient: " + clientId);
			}

			if (siteId == -1) {
				statement.setNull(7);
				Log.e("idSiteNULL", "idSiteNULL: " + siteId);
			} else if (siteId == 0) {
				statement.setNull(7);
				Log.e("idSiteNULL", "idSiteNULL: " + siteId);
			} else {
				statement.set(7, siteId);
				Log.e("idSite", "idSite: " + siteId);
			}

            statement.execute();
            returnValue = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (statement != null) {
                try {
                    statement.close();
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
        return returnValue;
    }

    /**
     * This only logs the client and site ids stored for the given remote id. It returns nothing
     * and changes no data.
     */
    private void viewId(final String deviceUniqueId) {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            String queryString = "SELECT ID_CLIENT,ID_SITE FROM T_FACTURES WHERE ID_REMOTE = ? ";
            statement = getConnectionObj().prepareStatement(queryString);
            statement.set(1, deviceUniqueId);
            resultSet = statement.executeQuery();

            while (resultSet.next()) {
                Logger.log("Dao", "UNIQUE_ID VALUE DAO ID_SITE====>" + resultSet.getInt(2));
                Logger.log("Dao", "UNIQUE_ID VALUE DAO ID_CLIENT====>" + resultSet.getInt(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (statement != null) {
                try {
                    statement.close();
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
    }

    public synchronized Invoice_Quotation_Beans getInvoiceQuotationDetails(String jobID) {
        Invoice_Quotation_Beans objectQuoteBeans = new Invoice_Quotation_Beans();
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            String queryString = "SELECT * FROM T_FACTURES WHERE ID_INTERVENTION = ?";
            statement = getConnectionObj().prepareStatement(queryString);
            statement.set(1, jobID);
            resultSet = statement.executeQuery();

            // The indexes follow the physical column order of T_FACTURES because of SELECT *.
            // Reordering the table's columns breaks this mapping. Column 6 is not read.
            while (resultSet.next()) {
                // If several rows share the job id, the bean ends up holding the last row. If no
                // row matches, an empty bean is returned, never null.
                objectQuoteBeans.setId(resultSet.getString(12));
                objectQuoteBeans.setCustomerId(resultSet.getInt(1));
                objectQuoteBeans.setJobId(resultSet.getString(2));
                objectQuoteBeans.setNumberOfIQ(resultSet.getInt(3));
                objectQuoteBeans.setFlag(resultSet.getInt(4));
                objectQuoteBeans.setDateOfCreation(resultSet.getString(5));
                objectQuoteBeans.setClientId(resultSet.getInt(7));
                objectQuoteBeans.setSiteId(resultSet.getInt(8));
                objectQuoteBeans.setTotalWithoutTax(resultSet.getFloat(9));
                objectQuoteBeans.setTax(resultSet.getFloat(10));
                objectQuoteBeans.setTotalWithTax(resultSet.getFloat(11));
                Logger.log("Dao", "UNIQUE_ID VALUE DAO====>" + resultSet.getString(12));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (statement != null) {
                try {
                    statement.close();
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
        return objectQuoteBeans;
    }

    /***
     *
     * @param jobID in this parameter get job_id_local
     * @param create_uniqueID0 remote id of the invoice or quotation
     * @return the invoice or quotation details
     */
    public synchronized Invoice_Quotation_Beans getInvoiceQuotationDetailsNew(String jobID, String create_uniqueID0) {
        Invoice_Quotation_Beans objectQuoteBeans = new Invoice_Quotation_Beans();
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            // Filtering on the remote id as well picks one invoice or quotation when a job has
            // several.
            String queryString = "SELECT * FROM T_FACTURES WHERE ID_INTERVENTION = ? AND ID_REMOTE = ? ";
            statement = getConnectionObj().prepareStatement(queryString);
            statement.set(1, jobID);
            statement.set(2, create_uniqueID0);
            resultSet = statement.executeQuery();

            while (resultSet.next()) {
                // The column mapping here is the same as in getInvoiceQuotationDetails and must
                // change with it.
                objectQuoteBeans.setId(resultSet.getString(12));
                objectQuoteBeans.setCustomerId(resultSet.getInt(1));
                objectQuoteBeans.setJobId(resultSet.getString(2));
                objectQuoteBeans.setNumberOfIQ(resultSet.getInt(3));
                objectQuoteBeans.setFlag(resultSet.getInt(4));
                objectQuoteBeans.setDateOfCreation(resultSet.getString(5));
                objectQuoteBeans.setClientId(resultSet.getInt(7));
                objectQuoteBeans.setSiteId(resultSet.getInt(8));
                objectQuoteBeans.setTotalWithoutTax(resultSet.getFloat(9));
                objectQuoteBeans.setTax(resultSet.getFloat(10));
                objectQuoteBeans.setTotalWithTax(resultSet.getFloat(11));
                Logger.log("Dao", "UNIQUE_ID VALUE DAO====>" + resultSet.getString(12));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (statement != null) {
                try {
                    statement.close();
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
        return objectQuoteBeans;
    }

    /**
     * This is the method used for to get the Catalog data using the
     * TREF_CATEGORIE_PIECE table
     **/
    public synchronized ArrayList<InvoicingCatalogCategoryBeans> getCatalogCategory() {
        ArrayList<InvoicingCatalogCategoryBeans> obj_invoicingCatalog_LIST = new ArrayList<InvoicingCatalogCategoryBeans>();
        InvoicingCatalogCategoryBeans obj_InvoicingCatalog_Cat = null;
        try {
            // Rows with a DT_SUPPR value are left out. Only column 1 (id) and column 3 (name) are
            // read.
            String queryString = "SELECT * FROM TREF_CATEGORIE_PIECE WHERE DT_SUPPR IS NULL";
            PreparedStatement statement = connDao.prepareStatement(queryString);
            ResultSet resultSet = statement.executeQuery();
            while (resultSet.next()) {
                obj_InvoicingCatalog_Cat = new InvoicingCatalogCategoryBeans();
                obj_InvoicingCatalog_Cat.setIdCategory(resultSet.getInt(1));
                obj_InvoicingCatalog_Cat.setNameCategory(resultSet.getString(3));
                obj_invoicingCatalog_LIST.add(obj_InvoicingCatalog_Cat);

            }
            resultSet.close();
            statement.close();
            connDao.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj_invoicingCatalog_LIST;
    }

    /**
     * Used this method for to get the catalog subcategory data using id catalog
     * category from TREF_PIECES table.
     **/
    public synchronized ArrayList<InvoicingCatalogSubCategoryBeans> getSubcategoryByID(String idCatalog) {
        ArrayList<InvoicingCatalogSubCategoryBeans> obj_SubCategory_List = new ArrayList<InvoicingCatalogSubCategoryBeans>();
        InvoicingCatalogSubCategoryBeans obj_invoicingCatalog_SubCat = null;
        try {
            // idCatalog is bound as a string against ID_CATEGORIE_PIECE. Rows with a DT_SUPPR
            // value are excluded.
            String queryString = "SELECT * FROM TREF_PIECES WHERE ID_CATEGORIE_PIECE = ? AND DT_SUPPR IS NULL";
            PreparedStatement statement = connDao.prepareStatement(queryString);
            statement.set(1, idCatalog);
            ResultSet resultSet = statement.executeQuery();
            while (resultSet.next()) {
                obj_invoicingCatalog_SubCat = new InvoicingCatalogSubCategoryBeans();
                obj_invoicingCatalog_SubCat.setId(String.valueOf(resultSet.getInt(1)));
                obj_invoicingCatalog_SubCat.setNameSubcategory(resultSet.getString(3));
                obj_invoicingCatalog_SubCat.setItemName(resultSet.getString(4));
                // The price is read as a float and turned into text with Float.toString, so 12.5
                // becomes "12.5", not a fixed decimal count.
                obj_invoicingCatalog_SubCat.setPriceSubcategory(String.valueOf(resultSet.getFloat(5)));
                // A NULL tax-rate id comes back from getInt as 0 and is stored as "0".
                obj_invoicingCatalog_SubCat.setIdTaxRate(String.valueOf(resultSet.getInt(8)));
                obj_SubCategory_List.add(obj_invoicingCatalog_SubCat);
            }
            resultSet.close();
            statement.close();
            connDao.commit();
        } catch (Exception e) {
            // errors are ignored; the list read so far is returned
        }
        return obj_SubCategory_List;
    }

    public synchronized ArrayList<TaxRates> getTaxRates() {
        ArrayList<TaxRates> taxRates_list = new ArrayList<TaxRates>();
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            // Only tax rates whose DT_SUPPR is null are returned. An error returns the rates read
            // so far.
            String queryTaxRates = "SELECT * FROM T_TAXRATES WHERE DT_SUPPR IS NULL";
            statement = getConnectionObj().prepareStatement(queryTaxRates);
            resultSet = statement.executeQuery();

            while (resultSet.next()) {
                TaxRates taxRates_VatObj = new TaxRates();
                taxRates_VatObj.setIdTaxRate(String.valueOf(resultSet.getInt(1)));
                // The rate value is column 4 and the name is column 3. Both indexes depend on the
                // T_TAXRATES column order.
                taxRates_VatObj.setValTaxRate(String.valueOf(resultSet.getFloat(4)));
                taxRates_VatObj.setValTaxName(resultSet.getString(3));
                taxRates_list.add(taxRates_VatObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (statement != null) {
                try {
                    statement.close();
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
        return taxRates_list;
    }
}
