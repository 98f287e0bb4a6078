package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.Message_oper;
import com.talvidor.beans.Photo_Pda;
import com.talvidor.utils.Logger;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * All public database methods are synchronized on this instance, so callers take turns on the one
 * shared connection. Statements are prepared through getConnectionObj() and committed on connDao,
 * and each method commits before returning, even after a plain read.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {
	public Connection connDao;

	/**
	 * Counts assigned messages that are unread and not deleted. Any error returns 0, the same
	 * value as "nothing unread".
	 */
	public synchronized int getNbreNL(){
		int nbreNL = 0;
		
		PreparedStatement nbreNLStatement = null;
		ResultSet nbreNLResultSet = null;

		try {
			nbreNLStatement = getConnectionObj().prepareStatement("SELECT COUNT(*) FROM T_ATTRIB_MESSAGES_OPER WHERE FL_LU=0 AND DT_SUPPR is NULL");
			nbreNLResultSet = nbreNLStatement.executeQuery();
			nbreNLResultSet.next();
			nbreNL = nbreNLResultSet.getInt(1);
			nbreNLResultSet.close();		
			nbreNLStatement.close();

			connDao.commit();

		} catch (Exception ex) {
			Logger.printException(ex);
			return 0;
		}
		
		return nbreNL;
	}
	
	/**
	 * Decodes a UTF-8 blob column. A null array is not handled here, so the exception reaches the
	 * caller.
	 */
	public String encodeString(byte[] string_from_database_blob){
		String text = "";
		try {
			text = new String(string_from_database_blob, "UTF-8"); // Force UTF-8
		} catch (UnsupportedEncodingException e) {
			Logger.printException(e);
		}     
		return text;
	}
	
	public byte[] toBinary(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Binds every value as a string, in order, to positions 1..n. Errors are logged and not
	 * rethrown, so callers cannot tell whether the statement ran. The commit runs in every case.
	 */
	private void executeWithValues(String sql, String... values) {
		PreparedStatement statement = null;
		try {
			statement = getConnectionObj().prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				statement.set(i + 1, values[i]);
			}
			statement.execute();
		} catch (Exception ex) {
			Logger.printException(ex);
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
	}

	public synchronized void  deleteItem(int ID_MODELE_ITEM, String id_intervention) { 
		// ID_MODELE_ITEM is an int, so concatenating it can only add digits to the SQL.
		String sqlDelItem="DELETE FROM T_SAISIE_RAPPORT WHERE ID_MODELE_ITEM="+ID_MODELE_ITEM+" AND ID_INTERVENTION=?";
		executeWithValues(sqlDelItem, id_intervention);
	}
	
	public synchronized void  deleteSaisiePiece(String pieceID, String id_intervention) { 
		String request="DELETE FROM T_SORTIE_PIECE WHERE ID_PIECE=? AND ID_INTERVENTION=?";
		executeWithValues(request, pieceID, id_intervention);
	}
	
	/**
	 * Maps the signature comments found for the intervention: none gives SIGN, only one kind gives
	 * that kind's name, and both give SIGN_DONE. Repeated rows change nothing. On a query error
	 * both flags stay false and SIGN is returned.
	 */
	public synchronized String checkSignature(String id_intervention){
		String signatureType ="";
		PreparedStatement verifSignatureStatement = null;
		ResultSet verifSignatureResultSet = null;
		boolean sign_user = false;
		boolean sign_client = false;

		try {

			String verifSignature = "SELECT COMMENTAIRE_PHOTO_PDA FROM T_PHOTOS_PDA WHERE ID_INTERVENTION=?";
			verifSignatureStatement = getConnectionObj().prepareStatement(verifSignature);
			verifSignatureStatement.set(1, id_intervention);
			verifSignatureResultSet = verifSignatureStatement.executeQuery();
			while(verifSignatureResultSet.next()){
				String comment = encodeString(verifSignatureResultSet.getBytes(1));
				if (comment.equals("SIGN_USER")) {
					sign_user = true;
				}
				if (comment.equals("SIGN_CLIENT")){
					sign_client = true;
				}
			}
		} catch (Exception ex1) {
			Logger.printException(ex1);
		} finally {
			if (verifSignatureResultSet!=null){
				try{
					verifSignatureResultSet.close();
				}catch(Exception ex1){
					ex1.printStackTrace();
				}
			}
			if (verifSignatureStatement!=null){
				try{
					verifSignatureStatement.close();
				}catch(Exception ex1){
					ex1.printStackTrace();
				}
			}
			try{
				connDao.commit();
			}catch(Exception ex1){
				ex1.printStackTrace();
			}
		}

		if(sign_user==false && sign_client==false){
			signatureType = "SIGN";
		} else if (sign_user==true && sign_client==false){
			signatureType = "SIGN_USER";
		} else if (sign_user==false && sign_client==true){
			signatureType = "SIGN_CLIENT";
		} else if (sign_user==true && sign_client==true){
			signatureType = "SIGN_DONE";	
		}

		return signatureType;
	}

	/**
	 * Returns 1 if any photo row of the intervention has exactly this comment, otherwise 0. A
	 * query error also gives 0.
	 */
	public synchronized int checkSignaturefacture(String id_intervention, String comment){
		int exist = 0;
		PreparedStatement verifSignatureStatement = null;
		ResultSet verifSignatureResultSet = null;
		try {
			String verifSignature = "SELECT COMMENTAIRE_PHOTO_PDA FROM T_PHOTOS_PDA WHERE ID_INTERVENTION=?";
			verifSignatureStatement = getConnectionObj().prepareStatement(verifSignature);
			verifSignatureStatement.set(1, id_intervention);
			verifSignatureResultSet = verifSignatureStatement.executeQuery();
			while(verifSignatureResultSet.next()){
				if (encodeString(verifSignatureResultSet.getBytes(1)).equals(comment)) {
					exist = 1;
				}
			}
		} catch (Exception ex1) {
			Logger.printException(ex1);
		} finally {
			if (verifSignatureResultSet!=null){
				try{
					verifSignatureResultSet.close();
				}catch(Exception ex1){
					ex1.printStackTrace();
				}
			}
			if (verifSignatureStatement!=null){
				try{
					verifSignatureStatement.close();
				}catch(Exception ex1){
					ex1.printStackTrace();
				}
			}
			try{
				connDao.commit();
			}catch(Exception ex1){
				ex1.printStackTrace();
			}
		}
		return exist;
	}
	
	/**
	 * Both helpers log and swallow their own errors, so this returns true whenever they return,
	 * including when no row matched.
	 */
	public synchronized boolean deleteSignature(String id_intervention, String comment){
		try {
			int isSigned = checkSignaturefacture(id_intervention, comment);
			if(isSigned == 1) {
				String deleteSign = "DELETE FROM T_PHOTOS_PDA WHERE ID_INTERVENTION=? AND COMMENTAIRE_PHOTO_PDA =?";
				executeWithValues(deleteSign, id_intervention, comment);
			}
		} catch (Exception ex1) {
			Logger.printException(ex1);
			return false;
		}
		return true;
	}
	
	@SuppressLint("SimpleDateFormat")
	public synchronized boolean ajoutIntervention(String id_intervention, String dt_deb_prev, String dt_fin_prev, int idModRapport,
			int id_type_intervention, String pmDescr, String strAdrInterv, String nomClient, String ref_customer, int idStatut, int idSite, int idEquipment, int idContact, String adrComplement, String gpsPosY, String gpsPosX, String comment, String lname,
			String fname, String dtMeeting, String strAdrTel, String site, String equipment, String email, String mobile, ArrayList<Photo_Pda> list, String adrPays, String adrVille){
		PreparedStatement addInterventionStatement = null;
		// Seconds and milliseconds are appended as ":00.000", so the DT_MODIF value set below
		// keeps only minute precision.
		String nowTextDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Long.valueOf(System.currentTimeMillis()));

		String sqlAjoutIntervention = "";
		new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Long.valueOf(System.currentTimeMillis()));
		PreparedStatement addBinaryStatement = null;
		PreparedStatement verifBinaryStatement = null;
		ResultSet verifBinaryResultSet = null;

		int id_user = getUser().getId();
		String fl_assign = "";
		fl_assign = String.valueOf(id_user);

		int id_customer = getIdCustomer();

		// With no planned start, the ID_USER value is the SQL literal NULL instead of the current
		// user's id.
		if (dt_deb_prev == null) fl_assign = "NULL";




		


		// These are bound as parameters below, so an empty country or city is stored as the
		// four-letter text NULL, not as SQL NULL.
		if(TextUtils.isEmpty(adrPays))
			adrPays = "NULL";

		if(TextUtils.isEmpty(adrVille))
			adrVille = "NULL";

		try {
			// Parameter indexes below follow the order of the "?" marks in this VALUES list, 25 in
			// all. Adding or removing a "?" shifts every later index. The literal values are
			// concatenated into the SQL; they are ints, or text built here.
			sqlAjoutIntervention = "INSERT INTO T_INTERVENTIONS" +
					" (ID_INTERVENTION,ID_CUSTOMER,ID_TYPE_INTERVENTION,ID_CLIENT,ID_USER,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,DT_DEB_REAL," +
					"DT_FIN_REAL,ADR_INTERV_RUE,ADR_INTERV_PAYS,ADR_INTERV_VILLE,ADR_INTERV_PAYS,GPS_POSX_INTERV,GPS_POSY_INTERV,SIGN_CLIENT,SIGN_USER,TXT_COMMENTAIRE_INTERV," +
					"CD_STATUT_INTERV,ID_USER_VALIDATION,DT_VALIDATION,DT_MODIF,DT_SUPPR,NOM_CLIENT_INTERV,ID_MODELE_RAPPORT,REF_CUSTOMER,ID_SITE,ID_EQUIPEMENT," +
					"NOM_CONTACT,PRENOM_CONTACT,TEL_CONTACT,MOBILE_CONTACT, EMAIL_CONTACT, NOM_SITE_INTERV,NOM_EQUIPEMENT_INTERV, ADR_INTERV_GLOBALE, " +
					"ID_USER_LAST_MODIF, DESCR_INTERVENTION, ADR_INTERV_COMPLEMENT, DT_MEETING )" +
					"VALUES(" +
					"?"+","+
					id_customer+","+
					id_type_intervention+","+
					"?"+","+
					fl_assign+","+
					"'',"+
					"1,"+
					"?"+","+
					"?"+","+
					"NULL"+","+
					"NULL"+","+
					"?"+","+
					"?"+","+
					"?"+","+
					"?"+","+
					"?"+","+
					"?"+","+
					"NULL"+","+
					"NULL"+","+
					"NULL"+","+
					idStatut+","+
					"NULL"+","+
					"NULL"+","+
					"'"+nowTextDate+":00.000',"+
					"NULL"+","+
					"?"+","+
					idModRapport+","+
					"NULL"+","+
					"?"+","+
					"?"+","+
					"?"+","+
					"?"+","+
					"?"+","+
					"?"+","+
					"?"+","+
					"?"+","+
					"?"+","+
					"?"+","+
					"?"+","+
					"?"+","+
					"?"+","+
					"?"+
					")";
			
			addInterventionStatement = getConnectionObj().prepareStatement(sqlAjoutIntervention);

			addInterventionStatement.set(1, id_intervention);

			// -1 is the "none" value for site, equipment and contact ids and is stored as SQL
			// NULL.
			if (idSite == -1){
				addInterventionStatement.setNull(2);
			} else {
				addInterventionStatement.set(2, idSite);   
			}

			if (dt_deb_prev == null){
				addInterventionStatement.setNull(3);
			} else {
				addInterventionStatement.set(3, dt_deb_prev);
			}

			if (dt_fin_prev == null){
				addInterventionStatement.setNull(4);
			} else {
				addInterventionStatement.set(4, dt_fin_prev);
			}

			addInterventionStatement.set(5, cutString(lname, 256));
			addInterventionStatement.set(6, adrPays);
			addInterventionStatement.set(7, cutString(fname, 256));
			addInterventionStatement.set(8, adrVille);

			// An empty or null GPS coordinate is stored as NULL rather than as an empty string.
			if (TextUtils.isEmpty(gpsPosX)){
				addInterventionStatement.setNull(9);
			} else {
				addInterventionStatement.set(9, gpsPosX);
			}

			if (TextUtils.isEmpty(gpsPosY)){
				addInterventionStatement.setNull(10);
			} else {
				addInterventionStatement.set(10, gpsPosY);
			}

			// Columns bound through toBinary hold UTF-8 bytes and are decoded with encodeString
			// when read back.
			addInterventionStatement.set(11, toBinary(cutString(pmDescr, 512)));

			if (idEquipment == -1){
				addInterventionStatement.setNull(12);
			} else {
				addInterventionStatement.set(12, idEquipment);   
			}

			if (idContact == -1){
				addInterventionStatement.setNull(13);
			} else {
				addInterventionStatement.set(13, idContact);   
			}

			// Replace null with an empty string
			if(strAdrInterv == null)
				strAdrInterv = "";

			if(adrComplement == null)
				adrComplement = "";

			addInterventionStatement.set(14, cutString(site, 256));
			addInterventionStatement.set(15, cutString(strAdrTel, 256));
			addInterventionStatement.set(16, cutString(equipment, 256));

			addInterventionStatement.set(17, cutString(email, 256));
			addInterventionStatement.set(18, cutString(mobile, 256));
			addInterventionStatement.set(19, toBinary(cutString(strAdrInterv,512)));
			addInterventionStatement.set(20, toBinary(cutString(adrComplement,512)));
			addInterventionStatement.set(21, cutString(nomClient, 512));
			addInterventionStatement.set(22, id_user);
			addInterventionStatement.set(23, toBinary(cutString(comment, 2048)));
			addInterventionStatement.set(24, cutString(ref_customer, 256));

			if (dtMeeting == null){
				addInterventionStatement.setNull(25);
			} else {
				addInterventionStatement.set(25, dtMeeting);
			}

			addInterventionStatement.execute();

			// The intervention row is committed before any photo. A failing photo therefore never
			// removes the intervention.
			addInterventionStatement.close();
			connDao.commit();
			// Each photo has its own try, so one bad photo is logged and skipped and the loop goes
			// on. The method still returns true.
			for(Photo_Pda photo:list){
				try{
					String requestInsertPhoto = "INSERT INTO T_PHOTOS_PDA(ID_PHOTO_PDA,ID_INTERVENTION,PHOTO_PDA,COMMENTAIRE_PHOTO_PDA,EXTENSION) VALUES(?,?,?,?,?)";
					addBinaryStatement = getConnectionObj().prepareStatement(requestInsertPhoto);
					String myUniqueID = getUniqueId();
					addBinaryStatement.set(1,myUniqueID);
					addBinaryStatement.set(2,id_intervention);
					addBinaryStatement.set(4, toBinary(photo.getCommentaire()));
					addBinaryStatement.set(5, toBinary(photo.getExtention()));
					// The blob for parameter 3 is written and the stream closed before execute, so
					// the row is inserted with the full image.
					OutputStream objectOutStream = addBinaryStatement.getBlobOutputStream(3);
					String photoPath = photo.getFilePath();
					if(photoPath != null) {
						try{
							writeImgWithEXIF(photoPath, objectOutStream);
						}catch(OutOfMemoryError e){
							// On OutOfMemoryError the image is written again through the OOM
							// variant. Any other error is only logged, and the row is still
							// inserted with whatever bytes were written.
							writeImgWithEXIFOOM(photoPath, objectOutStream);
						}catch (Exception e) {
							Logger.log("Dao",	"Error ocurred while saving image");
						}
					}else {
						// With no file path, the photo's in-memory bytes are stored instead.
						objectOutStream.write(photo.getPhoto());
					}
					objectOutStream.close();
					addBinaryStatement.execute();
					addBinaryStatement.close();
					connDao.commit();							
					String newID = "Select NEWID()" ;
					verifBinaryStatement = getConnectionObj().prepareStatement(newID);
					verifBinaryResultSet = verifBinaryStatement.executeQuery();
					while(verifBinaryResultSet.next()){
						Logger.log("New Id",verifBinaryResultSet.getString(1));
					}
					verifBinaryResultSet.close();
					verifBinaryStatement.close();
					connDao.commit();
				}catch(Exception e){
					Logger.printException(e);
				}
			}
		} catch (Exception ex1) {
			Logger.printException(ex1);
			return false;
		}

		return true;
	}

	/**
	 * The row is stored under the current user's id with a newly generated ID_REMOTE. It returns
	 * false only when preparing, binding or executing throws.
	 */
	public synchronized boolean addUnavailability(String myID, int idType, int jourNum, String dateDebut, String dateFin, String note) {
		PreparedStatement offDayStatement = null;
		String recordId = getUniqueId();
		int managerId = getUser().getId();
		String strManagerId = String.valueOf(managerId);
		try {
			String ssqlOffDays = "INSERT INTO T_CONGE (ID_REMOTE,ID_TYPE_CONGE,ID_USER,DT_DEBUT,DT_FIN,NOTES )" +
					"VALUES(?"+","+"?"+","+"?"+","+"?"+","+"?"+","+"?"+")";
						offDayStatement = getConnectionObj().prepareStatement(ssqlOffDays);
			offDayStatement.set(1,recordId);
			offDayStatement.set(2,idType);
			offDayStatement.set(3,strManagerId);
			offDayStatement.set(4,dateDebut);
			offDayStatement.set(5,dateFin);
			offDayStatement.set(6,note);
			offDayStatement.execute();
		} catch (Exception ex1) {
			ex1.printStackTrace();
			return false;
		} finally {
			if (offDayStatement!=null){
				try {
					offDayStatement.close();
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

	/**
	 * Returns the generated ID_REMOTE of the new row, or null if the insert failed. The finally
	 * block closes and commits after the return value is chosen.
	 */
	public synchronized String addUnavailabilityAndReturnID(String myID, int idType, int jourNum, String dateDebut, String dateFin, String note) {
		Logger.log("Dao", "UPDATE END TIME ACTIVITY STARTTIME =====>"+dateDebut);
		Logger.log("Dao", "UPDATE END TIME ACTIVITY ENDTIME =====>"+dateFin);

		PreparedStatement offDayStatement = null;
		try {
			int managerId = getUser().getId();
			String strManagerId = String.valueOf(managerId);
			String recordId = getUniqueId();
			String ssqlOffDays = "INSERT INTO T_CONGE (ID_REMOTE,ID_TYPE_CONGE,ID_USER,DT_DEBUT,DT_FIN,NOTES )" +
					"VALUES(?"+","+"?"+","+"?"+","+"?"+","+"?"+","+"?"+")";
						offDayStatement = getConnectionObj().prepareStatement(ssqlOffDays);
			offDayStatement.set(1,recordId);
			offDayStatement.set(2,idType);
			offDayStatement.set(3,strManagerId);
			offDayStatement.set(4,dateDebut);
			offDayStatement.set(5,dateFin);
			offDayStatement.set(6,note);
			offDayStatement.execute();
			return recordId;
		} catch (Exception ex1) {
			ex1.printStackTrace();
			return null;
		} finally {
			if (offDayStatement!=null){
				try{
					offDayStatement.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			try{
				connDao.commit();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public synchronized ArrayList<Message_oper> getAllMsg(){
		ArrayList<Message_oper> list = new ArrayList<>();		

		PreparedStatement getAllMsgStatement = null;
		ResultSet getAllMsgResultSet = null;
		try {
			// Unread rows (FL_LU 0) come first, and within each group the most recently modified
			// come first. Deleted assignments are left out.
			getAllMsgStatement = getConnectionObj().prepareStatement("SELECT T_MESSAGES_OPERATEUR.ID_MESSAGE, TITRE_MESSAGE ,CORP_MESSAGE ,PRIORITE_MESSAGE,T_ATTRIB_MESSAGES_OPER.FL_LU " +
					"FROM T_MESSAGES_OPERATEUR,T_ATTRIB_MESSAGES_OPER  " +
					"WHERE T_MESSAGES_OPERATEUR.ID_MESSAGE=T_ATTRIB_MESSAGES_OPER.ID_MESSAGE AND T_ATTRIB_MESSAGES_OPER.DT_SUPPR is NULL " +
					"ORDER BY T_ATTRIB_MESSAGES_OPER.FL_LU ASC,T_ATTRIB_MESSAGES_OPER.DT_MODIF DESC");
			getAllMsgResultSet = getAllMsgStatement.executeQuery();
			while(getAllMsgResultSet.next()){
				list.add(new Message_oper(getAllMsgResultSet.getInt(1), encodeString(getAllMsgResultSet.getBytes(2)), encodeString(getAllMsgResultSet.getBytes(3)), getAllMsgResultSet.getInt(4), getAllMsgResultSet.getInt(5)));
			}			
		} catch (Exception ex) {
			// A failure partway through keeps the rows already added, so the caller may get a
			// partial list.
			Logger.printException(ex);
		}finally {
			if (getAllMsgResultSet!=null){
				try{
					getAllMsgResultSet.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if (getAllMsgStatement!=null){
				try {
					getAllMsgStatement.close();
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
		return list;
	}

	public synchronized void deleteMsg(int idMsg){
		// Only the assignment row is deleted, and the message in T_MESSAGES_OPERATEUR stays.
		String deleteMsg="DELETE FROM T_ATTRIB_MESSAGES_OPER WHERE id_message='"+idMsg+"'";
		executeDDL(deleteMsg);
	}

	public synchronized void majMsgLu(int id) {
		// Setting FL_LU to 1 takes the message out of the getNbreNL count and sorts it after the
		// unread ones in getAllMsg.
		String majMsg="UPDATE T_ATTRIB_MESSAGES_OPER SET FL_LU = '1' WHERE ID_MESSAGE='"+id+"'";
		executeDDL(majMsg);
	}

}
