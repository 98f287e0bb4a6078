package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.GestionAcces;
import com.talvidor.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Dao Class
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

	public Connection connDao;

	private Context context;


	/*******************************************************
	 ********************* PHOTOS RAPPORT ********************
	 *******************************************************/
	
	
	/**
	 * 
	 * @param bm
	 * @param newWidth
	 * @param newHeight
	 * @param rotated
	 * @return
	 */
	public synchronized Bitmap resizeBitmap(Bitmap bm, int newWidth,
			int newHeight,int rotated) {
		// get current size
		int width = bm.getWidth();
		int height = bm.getHeight();
		Logger.log("Dao>>>>>> Width Height " , width +" "+height+" ");
		// calculate scale
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// The smaller factor keeps the aspect ratio, and capping at 1 means the image is never
		// enlarged. 2048x1536 asked for 1024x1024 gives 0.5, so 1024x768.
		float scale = Math.min(scaleWidth, scaleHeight);
		scale = Math.min(scale, 1);
		// Update matrix
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// rotate bitmap
		matrix.postRotate(rotated);
		// Create new bitmap object
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);
		Logger.log("Dao>>>>>> Width Height New " , resizedBitmap.getWidth() +" "+resizedBitmap.getHeight());
		return resizedBitmap;
	}

	/**
	 * 
	 * @param idInterv
	 * @param pathPhoto
	 * @param doc
	 * @param extention
	 * @param iteration
	 */
	public synchronized void insertPhoto(String idInterv, String pathPhoto, String doc, String extention, int iteration) {

		PreparedStatement st = null;
		
		try {
			st = getConnectionObj().prepareStatement("INSERT INTO T_PHOTOS_PDA(ID_PHOTO_PDA,ID_INTERVENTION,PHOTO_PDA,COMMENTAIRE_PHOTO_PDA,EXTENSION,ITERATION) VALUES(?,?,?,?,?,?)");
			st.set(1, getUniqueId());
			st.set(2, idInterv);
			st.set(4, toBinary(doc));
			st.set(5, toBinary(extention));
			st.set(6, iteration);
			
			OutputStream os = 	st.getBlobOutputStream(3);

			//TRY EXIF + NORMAL SIZE
			try {
				writeImgWithEXIF(pathPhoto, os);
			} catch (OutOfMemoryError e) {
				//TRY EXIF + LOW SIZE
				writeImgWithEXIFOOM(pathPhoto, os);
			}catch (Exception e) {
				Logger.log("Dao" , "Error ocurred while saving image" );
			}
			
			// The blob stream is closed before execute so the row is sent with the complete image.
			os.close();
			st.execute();
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (st != null) {
				try {
					st.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			// The commit runs in finally, so it is attempted even when the insert failed.
			try {
				connDao.commit();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	
	private synchronized void writeImgWithEXIF(String pathPhoto, OutputStream os) throws IOException{
		int orientationtake = 0;
		int width=0, height= 0;
		float ratio = 0;
		
		FileInputStream fis = new FileInputStream(pathPhoto);
		Bitmap bm = BitmapFactory.decodeStream(fis);
		File fileImg = new File(pathPhoto);

		try {
			ExifInterface exif = new ExifInterface(fileImg.getAbsolutePath());
			orientationtake = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			// Maps the EXIF orientation codes 3, 6 and 8 to degrees for resizeBitmap; every other
			// code, and any failure reading the tag, gives no rotation.
			if(orientationtake==3){
				orientationtake =180;
			}else if(orientationtake==6){
				orientationtake =90;
			}else if(orientationtake ==8){
				orientationtake = 270;
			}else{
				orientationtake = 0;
			}

		} catch (Exception e) {
			Logger.printException(e);
			orientationtake = 0;
		}


		width = bm.getWidth();height = bm.getHeight();
		
		// Caps the longer side at 1024 and keeps the aspect ratio. 4000x3000 gives ratio 1.333 and
		// becomes 1024x768; 3000x4000 becomes 768x1024; a square image takes the else branch and
		// becomes 1024x1024.
		if(width> 1024 || height>1024){
			ratio = ((float)width)/height;
			if(ratio >1 ){
				width = 1024;
				height =(int) (width / ratio);
			}else{
				height = 1024;
				width =(int)(height * ratio);
			}
		}
		bm = resizeBitmap(bm, width , height,orientationtake);

		// Every call reuses the same temp file path, and the JPEG is written there first, then
		// copied into the blob stream.
		File file22 = getTempImgFile();
		FileOutputStream fos = new FileOutputStream(file22);
		bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.close();
		FileInputStream tempIn = new FileInputStream(file22.getAbsolutePath());
		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		while ((len = tempIn.read(buf)) != -1) {
			os.write(buf, 0, len);
		}
		tempIn.close();
		fis.close();
	}

	/**
	 * 
	 * @param pathPhoto
	 * @param os
	 * @throws IOException
	 */
	private synchronized void writeImgWithEXIFOOM(String pathPhoto, OutputStream os) throws IOException {

		File f = new File(pathPhoto);
		try {

			ExifInterface exif = new ExifInterface(f.getAbsolutePath());
			exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

		} catch (Exception e) {

			Logger.printException(e);

		}

		Bitmap bmp = decodeFile(f);
		try {
				File file22 = getTempImgFile();
				FileOutputStream fos = new FileOutputStream(file22);
				bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
				fos.close();
				FileInputStream tempIn = new FileInputStream(file22.getAbsolutePath());
				// Transfer bytes from in to out
				byte[] buf = new byte[(int) file22.length()];
				int len;
				while ((len = tempIn.read(buf)) != -1) {
					os.write(buf, 0, len);
				}
				tempIn.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param f
	 * @return
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;

		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		// First pass reads only the bounds, so no pixel memory is allocated before the sample size
		// is known.
		o.inJustDecodeBounds = true;

		FileInputStream fis;
		try {
			fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 		Find the correct scale value. It should be the power of 2.
			int size = 500;
			int scale = 1;
			scale = calculateInSampleSize(o, size, size);

			//Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// Second pass decodes at 1/scale of each side. Returns null when the file cannot be
			// opened.
			o2.inSampleSize = scale;
			o2.inJustDecodeBounds = false;

			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}


		return b;
	}

	/**
	 * 
	 * calculate image sample size
	 * 
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Doubles the sample size while both halved sides stay at or above the request, so the
			// result is a power of two. For 4000x3000 and 500: 2000/1500 gives 2, 1000/750 gives
			// 4, 500/375 stops, so 4 decodes to 1000x750.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * 
	 * get Temp Image File
	 * 
	 * @return
	 */
	private synchronized File getTempImgFile(){
		File mediaStorageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				"MyCameraApp");
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				// Returns null when the directory cannot be created.
				return null;
			}
		}
		return new File(mediaStorageDir.getPath() + File.separator
				+ "TempImg.jpg");
	}

	/**
	 * 
	 * insertion signature
	 * 
	 * @param idPhoto
	 * @param idInterv
	 * @param pathPhoto
	 * @param doc
	 * @param extention
	 * @param iteration
	 */
	public synchronized void insertSignature(String idPhoto, String idInterv,
			String pathPhoto, String doc, String extention, int iteration) {
		
		PreparedStatement psSignature = null;
		PreparedStatement st =null;
		ResultSet rs = null;
		// quotes are doubled so the values stay inside their SQL literals
		String safeInterv = String.valueOf(idInterv).replace("'", "''");
		String safeDoc = String.valueOf(doc).replace("'", "''");
		String query = "SELECT ID_PHOTO_PDA FROM T_PHOTOS_PDA WHERE ID_INTERVENTION= '"
				+ safeInterv
				+ "' AND COMMENTAIRE_PHOTO_PDA ='"
				+ safeDoc + "' AND DT_SUPPR is NULL AND ITERATION =" + iteration;
		try {
			st = getConnectionObj()
					.prepareStatement(query);
			rs = st.executeQuery();
			// When a live row (DT_SUPPR null) exists for this intervention, comment and iteration,
			// every row with that key is deleted, including rows marked as deleted, so the insert
			// below leaves a single row.
			if (rs.next()) {
				String queryTemp = "DELETE FROM T_PHOTOS_PDA WHERE ID_INTERVENTION= '"
						+ safeInterv
						+ "' AND COMMENTAIRE_PHOTO_PDA ='" + safeDoc + "' AND ITERATION ="+ iteration;
				executeDDL(queryTemp);
			}
			psSignature = getConnectionObj().prepareStatement("INSERT INTO T_PHOTOS_PDA(ID_PHOTO_PDA,ID_INTERVENTION,PHOTO_PDA,COMMENTAIRE_PHOTO_PDA,EXTENSION,ITERATION) VALUES(?,?,?,?,?,?)");
			psSignature.set(1, getUniqueId());
			psSignature.set(2, idInterv);
			psSignature.set(4, toBinary(doc));
			psSignature.set(5, toBinary(extention));
			psSignature.set(6, iteration);

			byte[] bytesArray = new byte[1024];
			FileInputStream inputStream = new FileInputStream(pathPhoto);
			
			// The signature file is copied byte for byte, without decoding, resizing or rotating.
			OutputStream os = 	psSignature.getBlobOutputStream(3);
			int dataReaded;
			while ((dataReaded = inputStream.read(bytesArray)) != -1) {
				os.write(bytesArray, 0, dataReaded);
			}
			inputStream.close();
			os.close();
			psSignature.execute();
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			if (psSignature != null) {
				try {
					psSignature.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			if (st != null) {
				try {
					st.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			try {
				connDao.commit();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param idPhoto
	 * @param filePath
	 * @return
	 */
	public synchronized byte[] getPhotoById(String idPhoto, String filePath) {
		
		ResultSet rs = null;
		byte[] photo = null;
		PreparedStatement st = null;
		// The first argument is matched against ID_INTERVENTION, not ID_PHOTO_PDA, and the second
		// against the comment column.
		String query = "SELECT PHOTO_PDA FROM T_PHOTOS_PDA WHERE ID_INTERVENTION='"
				+ String.valueOf(idPhoto).replace("'", "''") + "' AND COMMENTAIRE_PHOTO_PDA='"
				+ String.valueOf(filePath).replace("'", "''") + "'";

		try {
			st = getConnectionObj()
					.prepareStatement(query);
			rs = st.executeQuery();
			// When several rows match, the last one read wins. Null is returned when nothing
			// matches or the query fails.
			while (rs.next()) {
				photo = rs.getBytes(1);
			}
		} catch (Exception e) {
			photo = null;
			Logger.printException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			if (st != null) {
				try {
					st.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
			
			try {
				connDao.commit();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return photo;
	}
	
	/**
	 * 
	 * @param idPhoto
	 * @param filePath
	 * @param iteration
	 * @return
	 */
	public synchronized byte[] getPhotoById(String idPhoto, String filePath, int iteration) {
		
		ResultSet rs = null;
		byte[] photo = null;
		PreparedStatement st = null;

		String query = "SELECT PHOTO_PDA FROM T_PHOTOS_PDA WHERE ID_INTERVENTION='"
				+ String.valueOf(idPhoto).replace("'", "''") + "' AND COMMENTAIRE_PHOTO_PDA='"
				+ String.valueOf(filePath).replace("'", "''") + "'" + " AND ITERATION = " +iteration;
		try {
			st = getConnectionObj()
					.prepareStatement(query);
			rs = st.executeQuery();
			while (rs.next()) {
				photo = rs.getBytes(1);
			}
		} catch (Exception e) {
			photo = null;
			Logger.printException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			if (st != null) {
				try {
					st.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			try {
				connDao.commit();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return photo;
	}

	/**
	 * 
	 * Modification de photo
	 * 
	 * 
	 * @param idPhoto
	 * @param doc
	 */
	public synchronized void modifierPhotoById(String idPhoto, String doc) {
		
		PreparedStatement st = null;
		try {
			st = getConnectionObj().prepareStatement("UPDATE T_PHOTOS_PDA SET COMMENTAIRE_PHOTO_PDA = ? WHERE ID_PHOTO_PDA = ?");
			// The comment goes through toBinary, as on insert.
			st.set(1, toBinary(doc));
			st.set(2, idPhoto);
			st.execute();

		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			
			if (st != null) {
				try {
					st.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			try {
				connDao.commit();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	

	public synchronized void deletePhoto(String idPhoto) {
		String queryTemp = "DELETE FROM T_PHOTOS_PDA WHERE ID_PHOTO_PDA = '"
				+ String.valueOf(idPhoto).replace("'", "''") + "'";
		executeDDL(queryTemp);
	}

	/*******************************************************
	 ********************* PARAMETRES
	 * ***************************
	 *******************************************************/

	public synchronized GestionAcces getAcces() {
		
		ResultSet rs = null;
		PreparedStatement st =null;		
		GestionAcces acces = null;
		int numDecimals;
		try {
			st = getConnectionObj()
					.prepareStatement("SELECT FL_OPTION_TRACKING,FL_OPTION_HELPSURFING,FL_REPLANIFE_INTERV,FL_DECLINER_INTERV,FL_COMMENTS_REPORT, "
							+ "FL_MANDATORY_DESCRIPTION, FL_FORCE_REPORT_TEMPLATE, FL_PAGE_SITES, FL_CREATE_UPDATE_INVOICE_QUOTATION, FL_MOB_PRICE, FL_LIST_CUSTOMERS, FL_SECTION_STOCK, FL_SECTION_DELSIGN, FL_STOCK_TAKEFROM, FL_STOCK_SENDTO,"
							+ " FL_STOCK_REQUESTFROM,FL_SIGN_TECH,FL_SIGN_CUST,NUM_DECIMALS FROM TREF_GESTION_ACCES");
			rs = st.executeQuery();
			// Only the first row of TREF_GESTION_ACCES is read. Null is returned when the table is
			// empty.
			if (rs.next()) {
				acces = new GestionAcces();
				acces.setOptionTaracking(rs.getInt(1));
				acces.setOptionHelpSurfing(rs.getInt(2));
				acces.setOptionReplanif(rs.getInt(3));
				acces.setOptionReject(rs.getInt(4));
				acces.setFlCommentsRapport(rs.getInt(5));
				acces.setFlMandatoryDescription(rs.getInt(6));
				acces.setFlForceReportTemplate(rs.getInt(7));
				acces.setFlPageSites(rs.getInt(8));
				acces.setFlCreateUpdateInvoiceQuotation(rs.getInt(9));
				acces.setFlMobPrice(rs.getInt(10));
				acces.setFlListCustomers(rs.getInt(11));
				acces.setFlSectionStock(rs.getInt(12));
				acces.setFlSectionDelSign(rs.getInt(13));
				acces.setFlTakeFrom(rs.getInt(14));
				acces.setFlSendTo(rs.getInt(15));
				acces.setFlRequestFrom(rs.getInt(16));
				acces.setFlagSignTech(rs.getInt(17));
				acces.setFlagSignCust(rs.getInt(18));
				numDecimals = rs.getInt(19);
				acces.setNumDecimals(numDecimals);
			}

		} catch (Exception e) {
			// a partly read row is not returned
			acces = null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			if (st != null) {
				try {
					st.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
			// The commit ends the transaction opened by the read.
			try {
				connDao.commit();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return acces;
	}
}
