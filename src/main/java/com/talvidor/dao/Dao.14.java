package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.Famille;
import com.talvidor.utils.DateFormatUtils;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class Dao {
	public Connection connDao;
	PreparedStatement ps;

	@SuppressLint("SimpleDateFormat")
	public synchronized long setTimeStartInterv(String idInterv, int idUser, int cdStatus) {

		SimpleDateFormat formatterAsString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		long dtDebut = System.currentTimeMillis();
		String start = formatterAsString.format(dtDebut);
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(System.currentTimeMillis());


		if (cdStatus == 1 || cdStatus == 2) {
			String sqlUpdate = "UPDATE T_INTERVENTIONS SET CD_STATUT_INTERV = 3, DT_DEB_REAL = CURRENT TIMESTAMP WHERE ID_INTERVENTION ='"+idInterv+"'";

			executeDDL(sqlUpdate);
		}

		// Planned end (DT_FIN_PREV) of the new time entry
		String dt_FinPrev=getUpdatedDtFinPrevForStartJobResumeJob(idInterv);

		if(!getValueForTempInterv(idInterv, idUser)){
			String sqlInsert = "INSERT INTO T_TEMPS_INTERV VALUES('"+getUniqueId()+"','"+idInterv+"','"+idUser+"',DATETIME('"+start+"'),DATETIME('"+start+"'),NULL,NULL,CURRENT TIMESTAMP,NULL,'"+dt_FinPrev+"')";
			executeDDL(sqlInsert);
		}

		return dtDebut;
	}

	@SuppressLint("SimpleDateFormat")
	public synchronized long setTimeStartIntervResume(String idInterv, int idUser, int cdStatus){
		SimpleDateFormat formatterAsString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		long dtDebut = System.currentTimeMillis();
		String start = formatterAsString.format(dtDebut);
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(System.currentTimeMillis());
		if (cdStatus == 1 || cdStatus == 2) {
			String sqlUpdate = "UPDATE T_INTERVENTIONS SET CD_STATUT_INTERV = 3"+
					"  WHERE ID_INTERVENTION ='"+idInterv+"'";
			executeDDL(sqlUpdate);
		}
		String dt_FinPrev="";
		String currentTime=formatterAsString.format(dtDebut);


		if(checkConditionForRestartJobUpdated(idInterv)){

			dt_FinPrev = DateFormatUtils.addHourToDateTime(currentTime,1);

		}else {
			dt_FinPrev=getTempDtFinPrevForJob(idInterv);
		}

		if(!getValueForTempInterv(idInterv, idUser)){
			String sqlInsert = "INSERT INTO T_TEMPS_INTERV VALUES('"+getUniqueId()+"','"+idInterv+"','"+idUser+"',DATETIME('"+start+"'),DATETIME('"+start+"'),NULL,NULL,CURRENT TIMESTAMP,NULL,'"+dt_FinPrev+"')";
			executeDDL(sqlInsert);
		}
		return dtDebut;
	}


	public synchronized String getUniqueId() {
		String stUnique = "";
		try {
			ps = getConnectionObj().prepareStatement("Select NEWID() AS UNIQUE_ID");
			ResultSet rs=ps.executeQuery();
			while (rs.next()){
				stUnique=rs.getString("UNIQUE_ID");
				Logger.log("New Id>>>>", stUnique);
			}
			rs.close();
		} catch (Exception e) {
			Logger.printException(e);
		}finally{
			if (ps !=null){
				try {
					ps.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return stUnique;
	}

	public synchronized void setTimeClotInterv(String currFinStr) {

		String sqlUpdate = "UPDATE T_TEMPS_INTERV SET DT_FIN=DATETIME('"+currFinStr+"'),DT_RETOUR=DATETIME('"+currFinStr+"') WHERE " +
				"DT_DEBUT=( SELECT MAX(DT_DEBUT) FROM T_TEMPS_INTERV )";
		executeDDL(sqlUpdate);
	}

	@SuppressLint("SimpleDateFormat")
	public synchronized void setTimeClotInterventionForJobFinish(String idInterv,String idUser) {

		SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String currentTime = inputDateFormat.format(System.currentTimeMillis());
		Logger.log("Dao","CHECKFINAL TIME ENDTIME VALUE====>"+currentTime);
		if (idUser.trim().length() == 0) {
			idUser = String.valueOf(getUser().getId());
		}
		String jobStartTime=getStartTimeInJobDetails(idInterv);
		Logger.log("Dao","JOB CHECK TIME START STARTTIME  DIFF====>"+jobStartTime);
		Logger.log("Dao","JOB CHECK TIME START ENDTIME  DIFF====>"+currentTime);

		if(jobStartTime!=null) {

			long diff=getJobSuspendTime(currentTime,jobStartTime);
			if(diff<=0){
				try {
					Date dateobj1 = inputDateFormat.parse(jobStartTime);
					Calendar cal = Calendar.getInstance();
					cal.setTime(dateobj1);
					cal.add(Calendar.MINUTE, +1);
					currentTime=inputDateFormat.format(cal.getTime());
				} catch (ParseException e) {
					currentTime=inputDateFormat.format(System.currentTimeMillis());
					e.printStackTrace();
				}
			}
		}

		Logger.log("Dao","JOB CHECK TIME START ENDTIME_UPDATED  DIFF====>"+currentTime);
		String sqlUpdate = "UPDATE T_TEMPS_INTERV SET DT_FIN=DATETIME('"+currentTime+"'), DT_RETOUR=DATETIME('"+currentTime+"'), DT_FIN_PREV=DATETIME('"+currentTime+"') WHERE " +
				"ID_INTERVENTION ='"+idInterv+"'"+ " AND ID_USER='"+idUser+"'"+" AND DT_FIN IS NULL AND DT_RETOUR IS NULL";
		executeDDL(sqlUpdate);

	}

	@SuppressLint("SimpleDateFormat")
	public synchronized void setTimeClotIntervention(String idInterv, String idUser, String tsNaDate) {
		SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String currentTime = inputDateFormat.format(System.currentTimeMillis());

		String jobStartTime=getTimeDebut(idInterv);
		Logger.log("Dao","JOB CHECK TIME START STARTTIME  DIFF====>"+jobStartTime);
		Logger.log("Dao","JOB CHECK TIME START DT_FIN  DIFF====>"+currentTime);

		if(jobStartTime!=null) {

			long diff=getJobSuspendTime(currentTime,jobStartTime);
			if(diff<=0){
				try {
					Date dateobj1 = inputDateFormat.parse(jobStartTime);
					Calendar cal = Calendar.getInstance();
					cal.setTime(dateobj1);
					cal.add(Calendar.MINUTE, +1);
					currentTime=inputDateFormat.format(cal.getTime());
				} catch (ParseException e) {
					currentTime=inputDateFormat.format(System.currentTimeMillis());
					e.printStackTrace();
				}
			}
		}
		Logger.log("Dao","JOB CHECK TIME START DT_FIN_Updated  DIFF====>"+currentTime);

		if (tsNaDate != null && tsNaDate.length() > 0) {

			try {

				if(jobStartTime!=null) {

					long diff=getJobSuspendTime(tsNaDate,jobStartTime);
					if(diff<=0){
						try {
							Date dateobj1 = inputDateFormat.parse(jobStartTime);
							Calendar cal = Calendar.getInstance();
							cal.setTime(dateobj1);
							cal.add(Calendar.MINUTE, +2);
							tsNaDate=inputDateFormat.format(cal.getTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}

				Date dt = inputDateFormat.parse(tsNaDate);
				long timeLong = dt.getTime();
				timeLong = timeLong - 1000;
				Date newdt = new Date(timeLong);
				currentTime = inputDateFormat.format(newdt);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		String sqlUpdate = "UPDATE T_TEMPS_INTERV SET DT_FIN=DATETIME('"+currentTime+"'), DT_RETOUR=DATETIME('"+currentTime+"') WHERE " +
				"ID_INTERVENTION ='"+idInterv+"'"+ " AND ID_USER='"+(idUser.trim().length() == 0 ? String.valueOf(getUser().getId()) : idUser)+"'"+" AND DT_FIN IS NULL AND DT_RETOUR IS NULL";
		executeDDL(sqlUpdate);
	}

	public synchronized String getTimeDebut(String idInterv) {
		String dt_debut=null;

		String sqlDebut = "SELECT DT_DEBUT "+
				" FROM T_TEMPS_INTERV "+
				" WHERE ID_INTERVENTION='"+idInterv+"'";
		ResultSet rsFin = null;
		PreparedStatement ps=null;

		try{
			ps = getConnectionObj().prepareStatement(sqlDebut);
			rsFin=ps.executeQuery();
			while(rsFin.next()){
				try {

					if(!TextUtils.isEmpty(rsFin.getString(1))){
						dt_debut=rsFin.getString(1);
						Logger.log("Dao","JOB CHECK TIME START ====>"+rsFin.getString(1));
					}

				} catch (Exception e) {
					Logger.printException(e);
				}
			}
		}catch (Exception ex){
			Logger.printException(ex);
		}finally{
			if(rsFin!=null){
				try{
					rsFin.close();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(ps!=null){
				try{
					ps.close();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			try{
				connDao.commit();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dt_debut;
	}

	public synchronized void setRealStartDate(String idInterv) {
		String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(System.currentTimeMillis());
		String stUpdate = "UPDATE T_INTERVENTIONS SET DT_DEB_REAL=DATETIME('"+timeStamp+"') WHERE ID_INTERVENTION='"+idInterv+"'";
		executeDDL(stUpdate);
	}

	@SuppressLint("SimpleDateFormat")
	public synchronized void setRealEndDate(String idInterv) {
		SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String currentTime = inputDateFormat.format(System.currentTimeMillis());
		String jobStartTime=getStartTimeInJobDetails(idInterv);
		if(jobStartTime!=null) {

			long diff=getJobSuspendTime(currentTime,jobStartTime);
			if(diff<=0){
				try {
					Date dateobj1 = inputDateFormat.parse(jobStartTime);
					Calendar cal = Calendar.getInstance();
					cal.setTime(dateobj1);
					cal.add(Calendar.MINUTE, +1);
					currentTime=inputDateFormat.format(cal.getTime());
				} catch (ParseException e) {
					currentTime=inputDateFormat.format(System.currentTimeMillis());
					e.printStackTrace();
				}
			}
		}
		String stUpdate = "UPDATE T_INTERVENTIONS SET DT_FIN_REAL=DATETIME('"+currentTime+"') WHERE ID_INTERVENTION='"+idInterv+"'";
		executeDDL(stUpdate);
	}

	public synchronized String getStartTimeInJobDetails(String idInterv) {
		String dt_debut=null;

		String sqlFin = "SELECT DT_DEB_REAL "+
				"FROM T_INTERVENTIONS "+
				"WHERE ID_INTERVENTION='"+idInterv+"'";
		ResultSet rsFin = null;
		PreparedStatement ps=null;

		try{
			ps = getConnectionObj().prepareStatement(sqlFin);
			rsFin=ps.executeQuery();
			while(rsFin.next()){
				try {

					dt_debut=rsFin.getString(1);

				} catch (Exception e) {
					Logger.printException(e);
				}
			}
		}catch (Exception ex){
			Logger.printException(ex);
		}finally{
			if(rsFin!=null){
				try{
					rsFin.close();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(ps!=null){
				try{
					ps.close();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			try{
				connDao.commit();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dt_debut;
	}

	public synchronized int checkIntervStatus(int idUser) {
		final String sqlNbIntervActives = "SELECT COUNT(*) FROM T_INTERVENTIONS "+
				"WHERE CD_STATUT_INTERV = 3 AND DT_SUPPR IS NULL AND ID_USER = "+idUser;

		try {
			PreparedStatement ps = getConnectionObj().prepareStatement(sqlNbIntervActives);
			ResultSet rsCount = ps.executeQuery();

			if(rsCount.next() && rsCount.getInt(1) != 0){
				rsCount.close();
				ps.close();
				connDao.commit();
				return 1;
			}
			rsCount.close();
			ps.close();
			connDao.commit();
			return 0;
		} catch (Exception e) {
			return 0;
		}
	}

	public synchronized int checkIntervStatus(String idIntervToChk, int idUser) {
		final String sqlNbIntervActives = "SELECT COUNT(*) FROM T_INTERVENTIONS "+
				"WHERE CD_STATUT_INTERV = 3 AND ID_INTERVENTION <> '"+ idIntervToChk +
				"' AND DT_SUPPR IS NULL AND ID_USER = "+idUser;

		try {
			PreparedStatement ps = connDao.prepareStatement(sqlNbIntervActives);
			ResultSet rsCount = ps.executeQuery();

			if(rsCount.next() && rsCount.getInt(1) != 0){
				rsCount.close();
				ps.close();
				connDao.commit();
				return 1;
			}
			rsCount.close();
			ps.close();
			connDao.commit();
			return 0;
		} catch (Exception e) {
			return 0;
		}
	}

	public synchronized Vector<Famille> getAllFamille(int reportModelId) {
		PreparedStatement ps;
		Vector<Famille> vFamille = new Vector<Famille>();
		try {

			final String sqlFamille = "SELECT ID_MODELE_FAMILLE,NM_MODELE_FAMILLE FROM TREF_MODELE_FAMILLE WHERE ID_MODELE_RAPPORT="+reportModelId+" ORDER BY TRIE_CONDITION_FAMILLE,ID_MODELE_FAMILLE";
			ps = getConnectionObj().prepareStatement(sqlFamille);
			ResultSet rs = ps.executeQuery();

			while(rs.next()){
				Logger.output("TREF_MODELE_FAMILLE", "id "+rs.getInt(1) +" name "+encodeString(rs.getBytes(2)));
				vFamille.add(new Famille(rs.getInt(1)));
			}

			rs.close();
			ps.close();

			connDao.commit();

		} catch (Exception e) {
			Logger.printException(e);
		}
		return vFamille;
	}

	// Photo  Image from database
	public synchronized byte[] getPhotoImage(String commentaire, String idInterv, int iter) {


		String photo = "SELECT PHOTO_PDA FROM T_PHOTOS_PDA WHERE ID_INTERVENTION = ? AND" +
				"  COMMENTAIRE_PHOTO_PDA = ? AND ITERATION = ?";
		ResultSet rs = null;
		byte[] imageBytes = null;
		PreparedStatement ps = null;
		try {

			ps = getConnectionObj().prepareStatement(photo);
			ps.set(1, idInterv);
			ps.set(2, commentaire);
			ps.set(3, iter);
			rs = ps.executeQuery();

			while(rs.next()){

				imageBytes = rs.getBytes(1);

			}


		} catch (Exception e) {
			Logger.printException(e);
		}finally{
			if ( rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (ps != null) {
				try {
					ps.close();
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
		return imageBytes;
	}



	// Delete photo image from database
	public synchronized void deletePhotoImage(String commentaire, String idInterv, int iter) {

		String photo = "DELETE FROM T_PHOTOS_PDA WHERE ID_INTERVENTION = ? AND" +
				"  COMMENTAIRE_PHOTO_PDA = ? AND ITERATION = ?";

		PreparedStatement ps = null;
		try {
			ps = getConnectionObj().prepareStatement(photo);
			ps.set(1, idInterv);
			ps.set(2, commentaire);
			ps.set(3, iter);
			ps.execute();
		} catch (Exception e) {
			Logger.printException(e);
		}finally{
			if (ps != null) {
				try {
					ps.close();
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



}
