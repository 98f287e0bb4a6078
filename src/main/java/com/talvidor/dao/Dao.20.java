package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.Description;
import com.talvidor.beans.Photo_Pda;
import com.talvidor.beans.SortiePiece;
import com.talvidor.utils.Logger;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class Dao {

	public Connection connDao;

	public synchronized String getNomCatById(int idPiece) {

		String sql = "SELECT NM_CATEGORIE_PIECE FROM TREF_CATEGORIE_PIECE, TREF_PIECES WHERE TREF_PIECES.ID_CATEGORIE_PIECE = TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE AND TREF_PIECES.ID_PIECE='"
				+ idPiece + "'";

		try {
			PreparedStatement stm = connDao.prepareStatement(sql);
			ResultSet rs = stm.executeQuery();

			if (rs.next()) {
				String NmCatPiece = encodeString(rs.getBytes(1));
				rs.close();
				stm.close();
				connDao.commit();
				return NmCatPiece;
			}

			rs.close();
			stm.close();
			connDao.commit();

		} catch (Exception e) {

			Logger.printException(e);

		}
		return null;
	}

	public synchronized String getNomPieceById(int idPiece) {

		String sql = "SELECT NM_PIECE FROM TREF_PIECES WHERE ID_PIECE = '"
				+ idPiece + "' ";

		try {
			PreparedStatement stm = connDao.prepareStatement(sql);
			ResultSet rs = stm.executeQuery();

			if (rs.next()) {
				String NmPiece = encodeString(rs.getBytes(1));
				rs.close();
				stm.close();
				connDao.commit();
				return NmPiece;
			}

			rs.close();
			stm.close();
			connDao.commit();

		} catch (Exception e) {

			Logger.printException(e);

		}
		return null;
	}

	public synchronized String[] getNbreSorPieByIdPieAndIdInter(String idPiece, String idInter) {

		String sql = "SELECT QUANTITE_SORTIE,FL_FACTURABLE FROM T_SORTIE_PIECE WHERE ID_INTERVENTION='"
				+ idInter + "' AND ID_PIECE='" + idPiece + "'";
		
		String tabInfoSortie[] = null;
		
		ResultSet rs = null;
		PreparedStatement stm = null;
		

		try {
			stm = getConnectionObj().prepareStatement(sql);
			
			rs = stm.executeQuery();

			while (rs.next()) {

				tabInfoSortie = new String[] { Float.toString(rs.getFloat(1)), Integer.toString(rs.getInt(2)) };

			}

		} catch (Exception e) {

			Logger.printException(e);
			// a failed read yields no result
			tabInfoSortie = null;
			
		}finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (stm != null) {
				try {
					stm.close();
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
		return tabInfoSortie;

	}
	
	public synchronized void majQuantite(String idPiece, String idInter, String qtySor, int billable, String serial) {

			String sql = "UPDATE T_SORTIE_PIECE SET QUANTITE_SORTIE = ?,SERIAL_SORTIE = ?,FL_FACTURABLE = ? WHERE ID_INTERVENTION = ? AND ID_PIECE = ?";

			PreparedStatement stm = null;

			try {
				stm = getConnectionObj().prepareStatement(sql);
				stm.set(1, qtySor);
				stm.set(2, serial);
				stm.set(3, billable);
				stm.set(4, idInter);
				stm.set(5, idPiece);
				stm.execute();
			} catch (Exception e) {
				Logger.printException(e);
			} finally {
				if (stm != null) {
					try {
						stm.close();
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
	
	public synchronized Vector<SortiePiece> getSortiepiece(String idInter) {

		String sql = " SELECT  TREF_PIECES.ID_PIECE, NM_PIECE, PRIX_PIECE, FL_SERIALIZABLE, QUANTITE_SORTIE,  NM_CATEGORIE_PIECE,  FL_FACTURABLE,  SERIAL_SORTIE  FROM  T_SORTIE_PIECE ,TREF_PIECES ,TREF_CATEGORIE_PIECE  "
				+ "WHERE TREF_PIECES.ID_PIECE = T_SORTIE_PIECE.ID_PIECE  AND TREF_PIECES.ID_CATEGORIE_PIECE = TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE "
				+ " AND (T_SORTIE_PIECE.QUANTITE_SORTIE ='0' OR T_SORTIE_PIECE.QUANTITE_SORTIE >'0') AND ID_INTERVENTION = '"
				+ idInter + "'";
		SortiePiece sortie;
		Vector<SortiePiece> ListeSortie = new Vector<SortiePiece>();

		ResultSet rs = null;
		PreparedStatement stm = null;

		try {

			stm = getConnectionObj().prepareStatement(sql);
			rs = stm.executeQuery();

			while (rs.next()) {

				sortie = new SortiePiece(rs.getInt(1), encodeString(rs.getBytes(2)), rs.getDouble(3), rs.getInt(4), rs.getDouble(5), encodeString(rs.getBytes(6)), rs.getInt(7), "", 0,encodeString(rs.getBytes(8)));
				ListeSortie.add(sortie);

			}

		} catch (Exception e) {

			Logger.printException(e);
		
		}finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (stm != null) {
				try {
					stm.close();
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
		return ListeSortie;
	}	
	
	public synchronized void insertSortiePiece(String idInter, String idPiece, String qtySor, int billable, String serial) {

		
		String sql = "INSERT INTO T_SORTIE_PIECE(ID_INTERVENTION,ID_PIECE,QUANTITE_SORTIE,FL_FACTURABLE,SERIAL_SORTIE) VALUES (?,?,?,?,?)";

		PreparedStatement stm = null;

		try {
			stm = getConnectionObj().prepareStatement(sql);
			stm.set(1, idInter);
			stm.set(2, idPiece);
			stm.set(3, qtySor);
			stm.set(4, billable);
			stm.set(5, serial);
			stm.execute();
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (stm != null) {
				try {
					stm.close();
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

	public synchronized Description getInterventionById(String idInter) {
		Description intervention = null;
		String sql = "SELECT  T_INTERVENTIONS.NOM_CLIENT_INTERV,"
				+ "T_INTERVENTIONS.ADR_INTERV_RUE,"
				+ "T_INTERVENTIONS.ADR_INTERV_CP," + "T_INTERVENTIONS.ADR_INTERV_VILLE," 
				+ "T_INTERVENTIONS.ADR_INTERV_PAYS," + "T_INTERVENTIONS.NOM_CONTACT,"
				+ "T_INTERVENTIONS.TEL_CONTACT," + "T_INTERVENTIONS.DT_DEB_PREV,"
				+ "T_INTERVENTIONS.DT_FIN_PREV," + "TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,"
				+ "T_INTERVENTIONS.DESCR_INTERVENTION,"
				+ "T_INTERVENTIONS.ADR_INTERV_GLOBALE,"
				+ "T_INTERVENTIONS.ADR_INTERV_COMPLEMENT," + "T_INTERVENTIONS.NO_INT_CUST,"
				+ "T_INTERVENTIONS.MOBILE_CONTACT, " + "T_INTERVENTIONS.REF_CUSTOMER, "
				+ "T_INTERVENTIONS.PUBLIC_LINK, " + "T_INTERVENTIONS.PRENOM_CONTACT, " + "T_INTERVENTIONS.EMAIL_CONTACT, "
				+ "T_CLIENTS.PUBLIC_LINK "
				+ "FROM TREF_TYPE_INTERVENTION,T_INTERVENTIONS "
				+ " LEFT JOIN T_CLIENTS ON T_INTERVENTIONS.ID_CLIENT = T_CLIENTS.ID_CLIENT "
				+" WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION = TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND T_INTERVENTIONS.ID_INTERVENTION= '"
				+ idInter + "'";
		
		ResultSet rs = null;
		PreparedStatement stm = null;

		try {
			stm = getConnectionObj().prepareStatement(sql);
			rs = stm.executeQuery();

			if (rs.next()) {
				intervention = new Description(
						encodeString(rs.getBytes(1)),
						encodeString(rs.getBytes(2)),
						encodeString(rs.getBytes(3)),
						encodeString(rs.getBytes(4)),
						encodeString(rs.getBytes(5)),
						encodeString(rs.getBytes(6)),
						encodeString(rs.getBytes(7)),
						rs.getString(8),
						rs.getString(9),
						encodeString(rs.getBytes(10)),
						encodeString(rs.getBytes(11)),
						rs.getString(12),
						rs.getString(13),
						rs.getInt(14),
						rs.getString(15),
						encodeString(rs.getBytes(16)),
						rs.getString(17),
						encodeString(rs.getBytes(18)),
						encodeString(rs.getBytes(19)),
						rs.getString(20));
			}

		} catch (Exception e) {

			Logger.printException(e);

		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (stm != null) {
				try {
					stm.close();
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
		return intervention;
	}

	public synchronized String getModelReportNameById(String idInter) {

		String mdl_nm_report = null;
		
		String sql = "SELECT  TREF_MODELE_RAPPORT.NM_MODELE_RAPPORT "
				+ "FROM TREF_MODELE_RAPPORT  "
				+ " WHERE ID_MODELE_RAPPORT = (SELECT ID_MODELE_RAPPORT FROM T_INTERVENTIONS WHERE ID_INTERVENTION= '"
				+ idInter + "')";
		
		ResultSet rs = null;
		PreparedStatement stm = null;

		try {
			stm = getConnectionObj().prepareStatement(sql);
			rs = stm.executeQuery();

			if (rs.next()) {
				mdl_nm_report= encodeString(rs.getBytes(1));
			}

		} catch (Exception e) {
			Logger.printException(e);
		} finally { 
			
			if (rs != null){ 
				try { 
					rs.close(); 
					} catch (Exception e) { 
						e.printStackTrace(); } } 
			if (stm != null){ 
				try {
					stm.close(); 
				} catch (Exception e) { 
				e.printStackTrace(); } } 
				
			try {
				connDao.commit(); 
			} catch (Exception e) { 
				e.printStackTrace(); }

		}
		return mdl_nm_report;

	}
	
	
	public synchronized Description getPublicLinksById(String idInter) {
		Description intervention = null;
		String sql = "SELECT  T_INTERVENTIONS.PUBLIC_LINK, T_CLIENTS.PUBLIC_LINK "
				+ "FROM TREF_TYPE_INTERVENTION,TREF_MODELE_RAPPORT,T_INTERVENTIONS "
				+ " LEFT JOIN T_CLIENTS ON T_INTERVENTIONS.ID_CLIENT = T_CLIENTS.ID_CLIENT "
				+" WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION = TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND T_INTERVENTIONS.ID_MODELE_RAPPORT = TREF_MODELE_RAPPORT.ID_MODELE_RAPPORT AND T_INTERVENTIONS.ID_INTERVENTION= '"
				+ idInter + "'" ;
				
				
		ResultSet rs = null;
		PreparedStatement stm = null;

		try {
			stm = getConnectionObj().prepareStatement(sql);
			rs = stm.executeQuery();

			if (rs.next()) {
				intervention = new Description(
						encodeString(rs.getBytes(1)),
						encodeString(rs.getBytes(2)));
			}

		} catch (Exception e) {
			Logger.printException(e);
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (stm != null) {
				try {
					stm.close();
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
		return intervention;
	}
	

	public synchronized Vector<Photo_Pda> getAllPhotoByIdIntervention(String idIntervention) {

		Vector<Photo_Pda> listePhoto = new Vector<Photo_Pda>();
		String sql = "SELECT ID_PHOTO_PDA, ID_INTERVENTION,COMMENTAIRE_PHOTO_PDA,PHOTO_PDA FROM T_PHOTOS_PDA "
				+ "WHERE ID_INTERVENTION= '"
				+ idIntervention + "' AND DT_SUPPR is NULL "
				+ "AND COMMENTAIRE_PHOTO_PDA <> 'SIGN_CLIENT' "
				+ "AND COMMENTAIRE_PHOTO_PDA <> 'SIGN_USER' "
				+ "AND COMMENTAIRE_PHOTO_PDA <> 'SIGN_FACTURE' "
				+ "AND COMMENTAIRE_PHOTO_PDA NOT IN ( SELECT ('SIGN_'||ID_MODELE_ITEM) FROM T_SAISIE_RAPPORT WHERE ID_INTERVENTION = '"
				+ idIntervention + "' AND DT_SUPPR IS NULL)";
		
		ResultSet rs = null;
		PreparedStatement stm = null;

		try {
			stm = getConnectionObj().prepareStatement(sql);
			rs = stm.executeQuery();

			while (rs.next()) {
				
				listePhoto.add(new Photo_Pda(rs.getString(1), rs.getString(2), 
							encodeString(rs.getBytes(3)), rs.getBytes(4)));

			}

		} catch (Exception e) {
			Logger.printException(e);
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (stm != null) {
				try {
					stm.close();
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
		return listePhoto;
	}	
}
