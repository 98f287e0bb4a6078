/*
 * Drives the report tab of a job-detail screen. It fills an expandable list with item families
 * from the Dao and adds a footer holding the attachments strip, two signature panels and an
 * add-shared-block button. Activity results arrive through onReturnToFragment, which stores
 * photos, scans or values, then either rebuilds the attachment strip (remplir) or calls
 * refreshItem, which reloads one family off the UI thread and may clear signatures. listItem is
 * the same list the adapter shows, so it is rebuilt in place. Item-level results depend on
 * groupIndexSend and childIndexSend having been set before the picker or scanner was opened. The
 * class also serves as a drag and pinch-zoom touch listener for an ImageView.
 */
package com.talvidor.fragmenthelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.talvidor.TypefaceLibrary.EditText;
import com.talvidor.TypefaceLibrary.TextView;
import com.talvidor.beans.Families;
import com.talvidor.beans.GestionAcces;
import com.talvidor.beans.Item;
import com.talvidor.beans.Photo_Pda;
import com.talvidor.beans.SharedBlocks;
import com.talvidor.beans.User;
import com.talvidor.dao.Dao;
import com.talvidor.dialogs.AttachmentDialog;
import com.talvidor.dialogs.SharedBlockListDialog;
import com.talvidor.events.ReportFamilyUpdateEvent;
import com.talvidor.events.ReportViewUpdateEvent;
import com.talvidor.events.VerifyReportEvent;
import com.talvidor.fragment.ReportsJobDetailFragment;
import com.talvidor.listadapters.ReportsExpandableListAdapter;
import com.talvidor.talvidor.EditReportImage;
import com.talvidor.talvidor2.R;
import com.talvidor.technicalsupport.JobDetails;
import com.talvidor.technicalsupport.SignatureFacture;
import com.talvidor.utils.CommonUtils;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.DialogUtils;
import com.talvidor.utils.KEYS;
import com.talvidor.utils.Logger;
import com.talvidor.utils.MaterialDesignUtils;
import com.talvidor.utils.RequestCode;
import com.talvidor.utils.TouchImageView;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class ReportsJobDetailFragmentHelper implements HelperInterface,View.OnTouchListener
{
    /**
     * Group and child index of the item that is waiting for a scan, photo or library result; read
     * back by onReturnToFragment and the enregistrer methods to find the item in listItem.
     */
    private int groupIndexSend;
    private int childIndexSend;
    /**
     * Group last opened through onGroupExpand; -1 means none has been opened yet, and the
     * listeners check for it before collapsing.
     */
    private int lastExpandedGroupPosition = -1;
    public String[] listCommentaire;
    ListView reportsCategoryListView;
    JobDetails jobDetails;
    /**
     * Group clicked last, collapsed by onGroupClickListener before it opens another group; it
     * starts at 0.
     */
    int  lastClickedPosition=0;
	private int cd_statut;
	private int id_user;
	private String dtCreated;
	private Bitmap bitmap;
    /**
     * File path of the last camera capture, read from the activity preferences by
     * restorePreferences just before it is used.
     */
    private  String capturedPath;
	private ArrayList<Photo_Pda> photo_Pdas;
	/**
	 * Set to true by affichFamille once any loaded family is a shared block; nothing in this class
	 * sets it back to false.
	 */
	private boolean hadSharedBlock = false;
	private LayoutInflater inflater;
	private Dao dataAccessOperator;
	private View footerView;
	private String extention;
	/**
	 * Families shown by the adapter. affichFamille clears and refills this same list instead of
	 * replacing it, so the adapter, which got this reference when it was built, sees the new
	 * contents.
	 */
	private ArrayList<Families> listItem;
	private ReportsExpandableListAdapter reportsExpandableListAdapter;
    private String idIntervention;
    private RelativeLayout RelLayCusSign, RelLayTechSign;
    private int idModel;
    /**
     * Signature state from checkSignature; showAndSaveSignature acts on "SIGN_DONE", "SIGN_USER"
     * or "SIGN_CLIENT" and shows nothing for other values.
     */
    private String sign;
    private  ExpandableListView expandableListView;
	private TextView textMySignatureLabelTv,textSignatureLabelTv;
    private User user;
    private ReportsJobDetailFragment reportsJobDetailFragment;
    private ImageView addAttachmentIv;
	private LinearLayout attachmentLinearView;
	private ImageView mysignatureDataIv;
	private ImageView customerSignatureDataTv;
	private ImageView arrorBtn;
	private RelativeLayout relAttachmentContainer;
	FrameLayout flAddSharedBlock;

	private ArrayList<SharedBlocks> listSharedBlock;
    /**
     * Raw item map and changed item from the last ItemsAsyncTask run, written in the background
     * and read in onPostExecute to check signature conditions.
     */
    private HashMap<Integer, Item> itemFamily;
    private Item itemChanged;

	/**
	 * Screen metrics from the constructor; deviceWidth is passed on to the adapter.
	 */
	private int deviceWidth,resisingWidth,resisingHeight;

    public ReportsJobDetailFragmentHelper(JobDetails jobDetails, int idModel,String idIntervention,int cd_statut, int id_user, String dtCreated,ReportsJobDetailFragment reportsJobDetailFragment)
    {
        this.jobDetails =jobDetails;
        this.idIntervention=idIntervention;
        this.cd_statut=cd_statut;
        this.id_user = id_user;
        this.dtCreated = dtCreated;
        this.idModel = idModel;
        dataAccessOperator = DaoManager.getInstance();
        this.reportsJobDetailFragment = reportsJobDetailFragment;

        // Read before any layout exists because showAndSaveSignature, at the end of inflateLayout,
        // calls equals on it, so it must be non-null by then.
        sign =dataAccessOperator.checkSignature(idIntervention);

        DisplayMetrics dm = new DisplayMetrics();

        jobDetails.getWindowManager().getDefaultDisplay().getMetrics(dm);
        deviceWidth = dm.widthPixels;
        // Both are 80 percent of the screen size with integer division, for example 1080 by 1920
        // pixels gives 864 by 1536.
        resisingWidth = (deviceWidth*80)/100;
        resisingHeight = (dm.heightPixels*80)/100;
    }

    /**
     * Builds the view tree and its data, and the order of the steps matters. The footer widgets
     * have to be looked up before affichFamille, remplir and showAndSaveSignature write into them.
     * affichFamille has to run before getSharedBlock, which loops over listItem and would hit a
     * null list otherwise. The inflater is kept because getView and modifyComment inflate rows and
     * dialogs later.
     */
    @Override public View inflateLayout(LayoutInflater inflater, ViewGroup container)
    {
        this.inflater = inflater;
        View layout = inflater.inflate(R.layout.layouts_reports_job_detail, null);
        expandableListView = (ExpandableListView)layout.findViewById(R.id.reportsGeneralListView);
        // Lets child rows, such as the item input fields, take focus inside the list.
        expandableListView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
        expandableListView.setOnGroupCollapseListener(onGroupCollapseListener);
        expandableListView.setOnGroupExpandListener(onGroupExpandListener);
        expandableListView.setOnGroupClickListener(onGroupClickListener);
        footerView = inflater.inflate(R.layout.layout_reports_footer_view, null);
        RelLayCusSign = (RelativeLayout) footerView.findViewById(R.id.rel_lay_cus_sig);
        RelLayTechSign = (RelativeLayout) footerView.findViewById(R.id.rel_lay_tech_sig);

        // Access flags decide whether each signature panel is shown: 0 hides it, and any other
        // value shows it.
        GestionAcces ga = dataAccessOperator.getAcces();

        int flCustomerSign = ga.getFlagSignCust();
        if (flCustomerSign == 0) RelLayCusSign.setVisibility(View.GONE);
        else RelLayCusSign.setVisibility(View.VISIBLE);

        if (ga.getFlagSignTech() == 0) RelLayTechSign.setVisibility(View.GONE);
        else RelLayTechSign.setVisibility(View.VISIBLE);

        View customaerSignatureContainer =	footerView.findViewById(R.id.customaerSignatureContainer);
        customaerSignatureContainer.setOnClickListener(onClickListener);

        View containerMysignature =	footerView.findViewById(R.id.containerMysignature);
        containerMysignature.setOnClickListener(onClickListener);

        android.widget.TextView txtViewReport = (android.widget.TextView)footerView.findViewById(R.id.txt_view_report);
        Typeface tfFa= Typeface.createFromAsset(jobDetails.getAssets(),jobDetails.getString(R.string.fontName_fontAwesome));
        txtViewReport.setTypeface(tfFa);
        txtViewReport.setOnClickListener(onClickListener);

        textSignatureLabelTv  = (TextView)footerView.findViewById(R.id.textSignatureLabelTv);
        textMySignatureLabelTv  = (TextView)footerView.findViewById(R.id.textMySignatureLabelTv);
        // Labels stay hidden unless the Dao returns a non-empty name; showAndSaveSignature sets
        // them again whenever the signature state changes.
        String signatureLabel =	dataAccessOperator.getSignClient(idIntervention);
        if(signatureLabel!=null && !TextUtils.isEmpty(signatureLabel))
        {
            textSignatureLabelTv.setText(signatureLabel);
            textSignatureLabelTv.setVisibility(View.VISIBLE);
        }

        String mySignatureLabel =	dataAccessOperator.getSignUser(idIntervention);
        if(mySignatureLabel!=null && !TextUtils.isEmpty(mySignatureLabel))
        {
            textMySignatureLabelTv.setText(mySignatureLabel);
            textMySignatureLabelTv.setVisibility(View.VISIBLE);
        }

        addAttachmentIv = (ImageView)footerView.findViewById(R.id.addAttachmentIconIv);
		// Adding attachments is allowed only while the job status is 3; doOnJobStartStop applies
		// the same rule again when the status changes.
		if(jobDetails.getUpdatedValueOfStatus()!=3){
			addAttachmentIv.setEnabled(false);
			addAttachmentIv.setImageResource(R.drawable.add_icon_disable);
		} else 	{
			addAttachmentIv.setEnabled(true);
			addAttachmentIv.setImageResource(R.drawable.add_icon);
		}
        addAttachmentIv.setOnClickListener(onClickListener);

        attachmentLinearView = (LinearLayout)footerView.findViewById(R.id.attachmentListView);

        customerSignatureDataTv =(ImageView) footerView.findViewById(R.id.customerSignatureDataTv);
        mysignatureDataIv =	(ImageView) footerView.findViewById(R.id.mysignatureDataIv);

        arrorBtn = (ImageView)footerView.findViewById(R.id.arrowButtonAttachIv);
        // The Boolean tags on the arrow and the container record whether the attachment strip is
        // expanded; the container click handler reads and flips the container's tag.
        arrorBtn.setTag(false);

        relAttachmentContainer = (RelativeLayout)footerView.findViewById(R.id.relAttachmentContainer);

        relAttachmentContainer.setTag(false);
        relAttachmentContainer.setOnClickListener(onClickListener);

		initializeSharedBlock();
        // The footer is added before affichFamille sets the adapter.
        expandableListView.addFooterView(footerView);
        affichFamille();
		getSharedBlock();
		remplir();
		showAndSaveSignature();

        return layout;
    }

    /**
     * Reloads families, shared blocks and attachments after the data has changed, for example
     * after onSharedBlockSelected added a block. The attachment strip is collapsed first and both
     * expansion tags are reset to false so they match the hidden strip. Signatures are not
     * reloaded here.
     */
    @Override
	public void doOnSyncronize() {
		arrorBtn.setTag(false);
		relAttachmentContainer.setTag(false);
		arrorBtn.setImageResource(R.drawable.arrow_down);
		attachmentLinearView.setVisibility(View.GONE);
		affichFamille();
		getSharedBlock();
		remplir();
	}

    @Override public void initiateView(View father)
    {

    }

    @Override
    public void onReturnToActivity(int requestCode) {}

	/**
	 * Both signature methods start the same SignatureFacture activity and differ only in the
	 * "sign" extra ("user" or "client"). The result comes back through the fragment as
	 * REQUEST_CODE_SIGNATURE_FACTURE, where the signature state is read again and redrawn.
	 */
	protected void openMySignatureDialog() {
		Bundle	bundle = new Bundle();
		bundle.putString ("id_interv",  idIntervention);
		bundle.putInt ("id_user", id_user);
		bundle.putString ("sign", "user");
		
		Intent sign		= new Intent(jobDetails, SignatureFacture.class);
		sign.putExtras	(bundle);
		reportsJobDetailFragment.startActivityForResult(sign, RequestCode.REQUEST_CODE_SIGNATURE_FACTURE);
		
	}

	protected void openCustomerSignatureDialog() {
		
		Bundle	bundle = new Bundle();
		bundle.putString ("id_interv",  idIntervention);
		bundle.putInt ("id_user", id_user);
		bundle.putString ("sign", "client");
		
		Intent sign		= new Intent(jobDetails, SignatureFacture.class);
		sign.putExtras	(bundle);
		reportsJobDetailFragment.startActivityForResult(sign, RequestCode.REQUEST_CODE_SIGNATURE_FACTURE);
	}

    /**
     * Reloads every family of the intervention and attaches to each one only the items whose
     * condition chains are met (cleanListItem). The adapter is built only once, on the first call
     * that finds at least one family. If the first call finds none, setAdapter gets null and a
     * later call tries again. Once the adapter exists, later calls only notify it, since it holds
     * this same listItem.
     */
    public void affichFamille() {
        if (listItem == null) listItem = new ArrayList<>();
        else listItem.clear();

        Vector<Families> itemF = dataAccessOperator.getSBCategory(idIntervention);

        for (Families type : itemF) {
            // Each family is loaded with its own iteration, so repeated copies of a family get
            // their own item values.
            Vector<Item> itemVector = cleanListItem(dataAccessOperator.getAllItem(idIntervention, type.getIdFamily(), type.getIteration()));
            type.setItems(itemVector);
            if (type.getIsSharedBlock() == 1) {
                hadSharedBlock = true;
            }
            listItem.add(type);
        }

        if (reportsExpandableListAdapter == null) {
            if (listItem != null && listItem.size() > 0) {
                reportsExpandableListAdapter = new ReportsExpandableListAdapter(jobDetails, listItem, dataAccessOperator, id_user, idModel, cd_statut, idIntervention, this, reportsJobDetailFragment, deviceWidth);
            }
            expandableListView.setAdapter(reportsExpandableListAdapter);
        } else {
            reportsExpandableListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends each activity result to its handler by request code. ATTACHMENTS codes save a file
     * attached to the report as a whole, while CHILDVIEW, TEXT and NUMERIC codes save into the
     * item at groupIndexSend and childIndexSend. Every branch except the camera ones reads data,
     * so data must be non-null for them.
     */
    public void onReturnToFragment(int requestCode, Intent data)
    {

        if( requestCode == RequestCode.REQUEST_CODE_ATTACHMENTS_BARCODE)
        {
            Bitmap bmp = null;
            int w= jobDetails.getResources().getDisplayMetrics().widthPixels;
            int h= jobDetails.getResources().getDisplayMetrics().heightPixels;
            // If the result carries no image bytes, or they cannot be decoded, the built-in
            // barcode drawable is saved as the scan image instead.
            String scanResult = data.getStringExtra("SCAN_RESULT_CODE");
            byte[] imageData	=	data.getByteArrayExtra ("imagebytearray");
            int    height		=	data.getIntExtra ("sizeheight", h);
            int    width		=	data.getIntExtra ("sizewidth",  w);
            Drawable drbl		=	jobDetails.getResources().getDrawable(R.drawable.barcode);
            Bitmap bm			=	((BitmapDrawable)drbl). getBitmap();
            bmp = bm;

            // Scanned images in landscape are rotated to portrait
            if (imageData != null && imageData.length > 0) {
                bmp = BitmapFactory.decodeByteArray (imageData,0, imageData.length);
                // Landscape scans are turned a quarter turn, for example 1600 by 900 becomes 900
                // by 1600.
                if (bmp != null &&bmp.getWidth() > bmp.getHeight())
                {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                }
            }

            enregistrerScan(bmp,scanResult,requestCode);
        }
        else if (requestCode == RequestCode.REQUEST_CODE_ATTACHMENTS_CAMERA)
        {
            enregistrerPhotoCapturer(requestCode);
        }
        else if (requestCode == RequestCode.REQUEST_CODE_ATTACHMENTS_LIBRARY)
        {
            Uri selectedImageUri = data.getData();
            enregistrerPhoto(selectedImageUri,requestCode);
        }
        else if( requestCode == RequestCode.REQUEST_CODE_SIGNATURE_FACTURE)
        {

            // The signature activity may have saved either signature, so the state is read again
            // before redrawing.
            sign =dataAccessOperator.checkSignature(idIntervention);
            showAndSaveSignature();
        }
        else if( requestCode == RequestCode.REQUEST_CODE_SIGNATURE_DIALOG_ITEM)
        {
            // This result carries its own indices in the extras instead of using groupIndexSend
            // and childIndexSend.
            int groupIndex = data.getExtras().getInt("groupIndex");
            int childIndex = data.getExtras().getInt("childIndex");
            refreshItem(groupIndex, childIndex, 0);
        }
        else if (requestCode == RequestCode.REQUEST_CODE_CHILDVIEW_CAMERA) 
        {
            enregistrerPhotoCapturer(requestCode);
        }
        else if(requestCode== RequestCode.REQUEST_CODE_CHILDVIEW_LIBRARY)
        {
            Uri selectedImageUri = data.getData();
            enregistrerPhoto(selectedImageUri,requestCode);
        }
        else if(requestCode ==  RequestCode.REQUEST_CODE_CHILDVIEW_BARCODE)
        {
            // Same decode and rotate steps as the attachment barcode branch, but enregistrerScan
            // files the image under the selected item.
            Bitmap	bmp = null;
            int w		=	jobDetails.getResources().getDisplayMetrics().widthPixels;
            int h		=	jobDetails.getResources().getDisplayMetrics().heightPixels;
            String    scanResult	=	data.getStringExtra ("SCAN_RESULT_CODE");
            byte[] imageData	=	data.getByteArrayExtra ("imagebytearray");
            int    height		=	data.getIntExtra ("sizeheight", h);
            int    width		=	data.getIntExtra ("sizewidth",  w);
            Drawable drbl		=	jobDetails.getResources().getDrawable(R.drawable.barcode);
            Bitmap bm			=	((BitmapDrawable)drbl). getBitmap();
            bmp = bm;

            if (imageData != null && imageData.length > 0) {
                bmp = BitmapFactory.decodeByteArray (imageData,0, imageData.length);
                if (bmp != null &&bmp.getWidth() > bmp.getHeight())
                {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                }
            }

            enregistrerScan(bmp,scanResult,requestCode);
        }
        else if(requestCode ==  RequestCode.REQUEST_CODE_TEXT_BARCODE)
        {
            String scanResult = data.getStringExtra("SCAN_RESULT_CODE");
            int grpIndex= getGroupIndexSend();
            int childIndex	= getChildIndexSend();
            Item item = (listItem.get(grpIndex).getItems().get(childIndex));
            // Writes the raw scanned text as the item's value, with 0 as the changed flag, and
            // reloads the family.
            dataAccessOperator.updateValue(scanResult,item.getComItem(),item.getIdItem(), idIntervention, 0, item.getFlReserve(), item.getNomItem(),item.getIteration());
            refreshItem(getGroupIndexSend(), getChildIndexSend(), 0);
        }
        else if(requestCode == RequestCode.REQUEST_CODE_NUMERIC_BARCODE)
        {
            String scanResult = data.getStringExtra("SCAN_RESULT_CODE");
            int grpIndex= getGroupIndexSend();
            int childIndex	= getChildIndexSend();
            // Text that does not parse fully as a number leaves the value unchanged and shows a
            // toast, but the family is still refreshed.
            if(isNumeric(scanResult))
            {
                Item item = (listItem.get(grpIndex).getItems().get(childIndex));
                dataAccessOperator.updateValue(scanResult,item.getComItem(),item.getIdItem(), idIntervention, 0, item.getFlReserve(), item.getNomItem(),item.getIteration());
            }
            else
            {
                Toast.makeText(jobDetails,jobDetails.getString(R.string.barcode_non_numeric),Toast.LENGTH_SHORT).show();
            }
            refreshItem(getGroupIndexSend(), getChildIndexSend(), 0);
        }
    }

    /**
     * Parses with the default locale's NumberFormat and checks that the parse used up the whole
     * string. For example "12.5" parses to the end in a locale that uses '.' as the decimal sign
     * and returns true, while "12a" stops at index 2 of 3 and returns false. An empty string gives
     * index 0 against length 0 and returns true. str must not be null.
     */
    public static boolean isNumeric(String str)  {
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(str, pos);
        return str.length() == pos.getIndex();
    }

    /**
     * Rebuilds the attachment strip from the Dao. photo_Pdas gets every photo of the intervention,
     * but rows are shown only for those whose comment does not start with "PIC_", since item
     * photos are stored with that prefix by the enregistrer methods. Row positions are indexes
     * into photo_Pdas, so they can skip numbers where item photos are left out.
     */
    public void remplir()
    {
        Vector<Photo_Pda> listPhoto = dataAccessOperator.getAllPhotoByIdIntervention(idIntervention);
        int photoListCount 			= listPhoto.size();
        user 						= dataAccessOperator.getUser();

        Enumeration<Photo_Pda> pic 	= listPhoto.elements();
        if (photo_Pdas != null) photo_Pdas.clear();
        else photo_Pdas			= new ArrayList<Photo_Pda>();
        while (pic.hasMoreElements())
        {
            Photo_Pda lpd = (Photo_Pda) pic.nextElement();
            photo_Pdas.add(lpd);
        }
        Logger.log("Photo Pdas", ""+photo_Pdas.size());

        resetAttachmentListView();
        for(int i=0;i<photo_Pdas.size();i++)
        {
            // Item photos (PIC_ comments) are not listed as attachments
            if(!photo_Pdas.get(i).getCommentaire().startsWith("PIC_"))
            {
                attachmentLinearView.addView(getView(i));
            }
        }
        attachmentLinearView.invalidate();
        if(user==null ||user.getId()==id_user)
        {
            // The limit counts every photo, item photos included, so 18 stored photos disable
            // adding even if fewer appear in the strip. Adding is allowed only when no user is
            // stored or the stored user is the one this report was opened for.
            if (photoListCount <18) addAttachmentIv.setEnabled(true);
            else addAttachmentIv.setEnabled(false);
        }
        else  addAttachmentIv.setEnabled(false);

        // With nothing left to show, the strip is hidden and both tags are reset so the next
        // container click opens it.
        if(photo_Pdas.size()==0){
            if(attachmentLinearView.getVisibility()==View.VISIBLE)
            attachmentLinearView.setVisibility(View.GONE);
            arrorBtn.setTag(false);
            relAttachmentContainer.setTag(false);
            arrorBtn.setImageResource(R.drawable.arrow_down);

        }
    }

    /**
     * Asks for confirmation, then deletes by photo id and rebuilds the strip from the database.
     * The click handlers in getView call the overload that also takes a position.
     */
    protected void deleteAttachment(final Photo_Pda photo_Pda) {
        AlertDialog.Builder builder	=	new AlertDialog.Builder(jobDetails);
        builder.setMessage(R.string.txt_confirm);
        builder.setPositiveButton(R.string.textYesLable, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dataAccessOperator.deletePhoto(photo_Pda.getIdPhoto());
                remplir();
            }
        });
        builder.setNegativeButton(R.string.textNoLable, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();

    }

    /**
     * Writes the bitmap to the shared barcode file path through fixImageSize, then records a photo
     * row for that same path. With a CHILDVIEW code the photo is tied to the selected item under
     * the "PIC_" + item id comment and the item value is set to "1". TEXT and NUMERIC codes store
     * only the scanned text. Any other code adds a report attachment whose comment is the scanned
     * text and then removes the temporary file. Exceptions are logged and stop the remaining
     * steps.
     */
    @SuppressLint("SimpleDateFormat")
    public void enregistrerScan(Bitmap Bitmap,String codescan,int requestCode)
    {

        try
        {
            this.bitmap = Bitmap;
            // This also sets the bitmap field; fixImageSize throws if the bitmap is null, and the
            // catch below then skips saving.
            fixImageSize(bitmap);

            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            String stringDate = df.format(new Date());
            String packageName = id_user + "_"+stringDate;

            if(requestCode == RequestCode.REQUEST_CODE_CHILDVIEW_BARCODE)
            {
                int grpIndex= getGroupIndexSend();
                int childIndex	= getChildIndexSend();
                Item item = (listItem.get(grpIndex).getItems().get(childIndex));
                String strid= "PIC_"+item.getIdItem();
                dataAccessOperator.insertPhoto(idIntervention, jobDetails.getString(R.string.barcodeFilePath), strid, "jpg",item.getIteration());
                dataAccessOperator.updateValue("1",item.getComItem(),item.getIdItem(), idIntervention, 0, item.getFlReserve(), item.getNomItem(),item.getIteration());
                refreshItem(getGroupIndexSend(), getChildIndexSend(), 0);
            }
            else if(requestCode == RequestCode.REQUEST_CODE_TEXT_BARCODE)
            {
                int grpIndex= getGroupIndexSend();
                int childIndex	= getChildIndexSend();
                Item item = (listItem.get(grpIndex).getItems().get(childIndex));
                dataAccessOperator.updateValue(codescan,item.getComItem(),item.getIdItem(),idIntervention,0,item.getFlReserve(),item.getNomItem(),item.getIteration());
                refreshItem(getGroupIndexSend(), getChildIndexSend(), 0);
            }
            else if(requestCode == RequestCode.REQUEST_CODE_NUMERIC_BARCODE)
            {
                int grpIndex= getGroupIndexSend();
                int childIndex	= getChildIndexSend();
                Item item = (listItem.get(grpIndex).getItems().get(childIndex));
                dataAccessOperator.updateValue(codescan,item.getComItem(),item.getIdItem(),idIntervention,0,item.getFlReserve(),item.getNomItem(),item.getIteration());
                refreshItem(getGroupIndexSend(), getChildIndexSend(), 0);
            }
            else
            {
                dataAccessOperator.insertPhoto(idIntervention, jobDetails.getString(R.string.barcodeFilePath), codescan, "jpg",0);
                deleteTempImage();
                remplir();
                showAttachmentList();

            }
        }
        catch (Exception e)
        {
            Logger.printException (e);
            e.printStackTrace();
        }
    }

    /**
     * Bitmaps larger than 1024 pixels on either side are scaled down before saving, and smaller
     * ones are saved unchanged.
     */
    public void fixImageSize(Bitmap Bitmap) {
        int imgWidth = (int) Bitmap.getWidth();
        int imgHeight = (int) Bitmap.getHeight();
        if (imgWidth > 1024 || imgHeight > 1024) {
            saveBitmap(resizeImageToDb(Bitmap));
        } else saveBitmap(Bitmap);
    }

    /**
     * Scales by the smaller of the two ratios so the aspect ratio is kept and the longer side
     * becomes 1024. For example 3000 by 2000 gives ratios 0.3413 and 0.512, so the result is 1024
     * by 683. An image already under 1024 would be scaled up, which is why fixImageSize calls this
     * only for larger ones.
     */
    public Bitmap resizeImageToDb(Bitmap Bitmap)
    {
        int originalWidth = Bitmap.getWidth();
        int originalHeight = Bitmap.getHeight();
        int resizedWidth = 1024;
        int resizedHeight = 1024;

        float scaleWidth = ((float) resizedWidth) / originalWidth;
        float scaleHeight = ((float) resizedHeight) / originalHeight;
        float minScale = Math.min(scaleWidth, scaleHeight);
        resizedWidth = Math.round(originalWidth * minScale);
        resizedHeight = Math.round(originalHeight * minScale);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap =  Bitmap.createScaledBitmap(Bitmap, resizedWidth, resizedHeight, true);
        return resizedBitmap;

    }

    /**
     * Compresses to JPEG at quality 100 into the file named by the barcodeFilePath resource,
     * overwriting any earlier scan. Failures are only logged, and the caller still goes on to
     * record the path.
     */
    public void saveBitmap(Bitmap bmp)
    {
        try
        {
            File f = new File(jobDetails.getString(R.string.barcodeFilePath));
            String  path = f.getAbsolutePath();
            FileOutputStream out = new FileOutputStream(path);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            Logger.printException (e);
        }

    }

    public void deleteTempImage()
    {
        File fimg = new File(jobDetails.getString(R.string.barcodeFilePath));
        if (fimg.exists()) fimg.delete();
    }

    /**
     * Files a camera capture whose path was stored in the activity preferences under "fileUriPath"
     * before the camera was started. The extension is the text after the last dot, for example
     * "IMG_1.jpg" gives "jpg", and a name with no dot gives the whole name. An item capture
     * becomes a "PIC_" photo and sets the item value to "1"; an attachment capture gets an empty
     * comment and opens the strip.
     */
    @SuppressLint("SimpleDateFormat")
    public void enregistrerPhotoCapturer(int requestCode)
    {
        try
        {
            restorePreferences();
            File mediaStorageDir	= new File(capturedPath);
            String filename 		= mediaStorageDir.getName();
            int pos = filename.lastIndexOf(".");
            extention = filename.substring(pos + 1);

            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            String stringDate = df.format(new Date());
            String packageName = id_user + "_"+stringDate;

            if(requestCode == RequestCode.REQUEST_CODE_CHILDVIEW_CAMERA)
            {
                // These fields hold the same values the getters return in the other branches.
                int grpIndex= groupIndexSend;
                int childIndex	= childIndexSend;
                Item item = (listItem.get(grpIndex).getItems().get(childIndex));
                String strid= "PIC_"+item.getIdItem();
                dataAccessOperator.insertPhoto(idIntervention, capturedPath, strid, extention,item.getIteration());
                dataAccessOperator.updateValue("1",item.getComItem(),item.getIdItem(), idIntervention, 0, item.getFlReserve(), item.getNomItem(),item.getIteration());
                refreshItem(groupIndexSend, childIndexSend, 0);
            }
            else if (requestCode == RequestCode.REQUEST_CODE_ATTACHMENTS_CAMERA)
            {
                dataAccessOperator.insertPhoto(idIntervention, capturedPath, "", extention,0);
                remplir();
                showAttachmentList();
            }
        }
        catch (Exception e)
        {
            Logger.printException (e);
        }
    }

    private void restorePreferences() {
        SharedPreferences preferences = jobDetails.getPreferences(Context.MODE_PRIVATE);
        capturedPath = preferences.getString("fileUriPath", "");
    }

    /**
     * The cursor query only checks that the URI resolves to a row; the file path itself comes from
     * CommonUtils.getPath. An empty cursor shows an error toast and saves nothing. A library
     * attachment goes in with an empty comment, while an item pick is tied to the item as "PIC_" +
     * id and marks its value "1".
     */
    public void enregistrerPhoto(Uri selectedImageUri, int requestCode)
    {
        try
        {
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = jobDetails.getContentResolver().query(selectedImageUri, projection, null, null, null);

            // If query returns null, the next call throws and the catch below logs it, so nothing
            // is saved.
            cursor.moveToFirst();
            if(cursor.getCount()==0)
            {
                Toast.makeText(jobDetails.getApplicationContext(), R.string.msg_error_photo,Toast.LENGTH_SHORT).show();
            }
            else
            {
                String imgPath= CommonUtils.getPath(jobDetails, selectedImageUri);
                File mediaStorageDir	= new File(imgPath);
                String filename 		= mediaStorageDir.getName();
                int pos = filename.lastIndexOf(".");
                extention = filename.substring(pos + 1);

                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                String stringDate = df.format(new Date());
                String packageName = id_user + "_"+stringDate;

                if (requestCode == RequestCode.REQUEST_CODE_ATTACHMENTS_LIBRARY)
                {
                    dataAccessOperator.insertPhoto(idIntervention,imgPath, "", extention,0);
                    remplir();
                    showAttachmentList();
                }
                else if (requestCode == RequestCode.REQUEST_CODE_CHILDVIEW_LIBRARY)
                {
                    int grpIndex= getGroupIndexSend();
                    int childIndex	= getChildIndexSend();
                    Item item = (listItem.get(grpIndex).getItems().get(childIndex));
                    String strid= "PIC_"+item.getIdItem();
                    dataAccessOperator.insertPhoto(idIntervention, imgPath, strid, extention,item.getIteration());
                    dataAccessOperator.updateValue("1",item.getComItem(),item.getIdItem(), idIntervention, 0, item.getFlReserve(), item.getNomItem(),item.getIteration());
                    refreshItem(getGroupIndexSend(), getChildIndexSend(), 0);
                }
            }

        }
        catch (Exception e)
        {
            Logger.printException (e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the DATA column of the first row for the URI, and the finally block closes the
     * cursor even when the lookup throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri)
    {
        Cursor cursor = null;
        try
        {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally
        {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Draws whichever signatures the current state reports. "SIGN_DONE" loads both the user and
     * client images and labels. "SIGN_USER" or "SIGN_CLIENT" loads only that one. Images are read
     * as bytes by the "SIGN_USER" and "SIGN_CLIENT" keys and shown through Glide at no more than
     * 250 by 250 pixels, and a missing image leaves that view unchanged.
     */
    private void showAndSaveSignature() {
        if(sign.equals("SIGN_DONE"))
        {
            byte[] mysign = dataAccessOperator.getPhotoById(idIntervention,"SIGN_USER");
            if (mysign != null)
                Glide.with(jobDetails).load(mysign).asBitmap().override(250,250).fitCenter().placeholder(R.drawable.library_iicon).into(mysignatureDataIv);

            byte[] customersign = dataAccessOperator.getPhotoById(idIntervention,"SIGN_CLIENT");
            if (customersign != null)
                Glide.with(jobDetails).load(customersign).asBitmap().override(250,250).fitCenter().placeholder(R.drawable.library_iicon).into(customerSignatureDataTv);

            String signatureLabel =	dataAccessOperator.getSignUser(idIntervention);
            if(signatureLabel!=null && !TextUtils.isEmpty(signatureLabel))
            {
                textMySignatureLabelTv.setText(signatureLabel);
                textMySignatureLabelTv.setVisibility(View.VISIBLE);
            }
            signatureLabel =	dataAccessOperator.getSignClient(idIntervention);
            if(signatureLabel!=null && !TextUtils.isEmpty(signatureLabel))
            {
                textSignatureLabelTv.setText(signatureLabel);
                textSignatureLabelTv.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if(sign.equals("SIGN_USER"))
            {
                byte[] mysign = dataAccessOperator.getPhotoById(idIntervention, "SIGN_USER");
                if(mysign != null)  Glide.with(jobDetails).load(mysign).asBitmap().override(250,250).fitCenter().placeholder(R.drawable.library_iicon).into(mysignatureDataIv);

                String signatureLabel =	dataAccessOperator.getSignUser(idIntervention);
                if(signatureLabel!=null && !TextUtils.isEmpty(signatureLabel))
                {
                    textMySignatureLabelTv.setText(signatureLabel);
                    textMySignatureLabelTv.setVisibility(View.VISIBLE);
                }
            }

            if(sign.equals("SIGN_CLIENT"))
            {
                byte[] customersign = dataAccessOperator.getPhotoById(idIntervention, "SIGN_CLIENT");
                if (customersign != null)
                    Glide.with(jobDetails).load(customersign).asBitmap().override(250,250).fitCenter().placeholder(R.drawable.library_iicon).into(customerSignatureDataTv);

                String signatureLabel =	dataAccessOperator.getSignClient(idIntervention);
                if(signatureLabel!=null && !TextUtils.isEmpty(signatureLabel))
                {
                    textSignatureLabelTv.setText(signatureLabel);
                    textSignatureLabelTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Starts a background reload of one family and at once posts ReportFamilyUpdateEvent for that
     * group. The event is therefore posted before the reload has finished. Pass isStatusChanged 0
     * to have ItemsAsyncTask check whether the change should clear signatures. The lock covers
     * only the start of the task, not its work.
     */
    public void refreshItem(int groupIndex, int childIndex, int isStatusChanged) {
        synchronized (this) {
            Logger.log("ReportsDetailFragmentHelper>>>>>>>>>", "Refresh Item Called");
            new ItemsAsyncTask().execute(groupIndex, childIndex, isStatusChanged);
            EventBus.getDefault().post(new  ReportFamilyUpdateEvent(groupIndex));
        }
        if (jobDetails != null) {
            // The soft keyboard is hidden and pan mode is set each time an item is refreshed.
            jobDetails.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            jobDetails.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /**
     * Clears signatures when a non-signature item (type other than 7) changes, unless its
     * condition item is a type-7 item. deleteSignIfModified then clears them only if the access
     * flag for that is set. A non-zero condition id has to be present in the map here.
     */
    private void checkSignCond(Item item, HashMap<Integer, Item> hashMap) {
        if (item.getIdTypeItem() != 7) {
            if (item.getCond() == 0) deleteSignIfModified();
            else {
                Item itemTmp = hashMap.get(item.getCond());
                if (itemTmp.getIdTypeItem() != 7) deleteSignIfModified();
            }
        }
    }

    /**
     * Keeps only the items whose condition chain is satisfied and sorts them with Item's own
     * ordering. The order of the map's values does not matter because of the sort, and the sorted
     * positions are what child indices refer to.
     */
    public Vector<Item> cleanListItem(HashMap<Integer, Item> allItemList)
    {
        Vector<Item> vector = new Vector<>();
        for(Item item:allItemList.values())
        {
            Item it = listeItems(allItemList,item);
            if(it!=null) vector.add(it);
        }

        Collections.sort(vector);
        return vector;
    }

    /**
     * An item without a condition (cond 0) is always kept. An item whose condition points to an id
     * not in the map is dropped. Any other item is kept only if every link of its condition chain
     * passes RecursiveCompare.
     */
    public Item listeItems(HashMap<Integer, Item> allItemList,Item item)
    {

        if(item.getCond()==0) return item;
        else
        {
            Item item2=allItemList.get(item.getCond());
            if(item2==null) return null;
            else
            {
                if(RecursiveCompare(item, item, item2, allItemList)) return item;
                else return null;
            }
        }

    }

    /**
     * Walks up the condition chain one link at a time: item2's condition text is checked against
     * item3's value, then item3 becomes the checked item and its own parent the next target. For
     * example A depends on B, B on C, and C has cond 0: the calls compare A with B, then B with C,
     * and return true. Any failed link, or an exception such as a missing parent further up, gives
     * false. The first argument is passed through unchanged.
     */
    public Boolean RecursiveCompare(Item item, Item item2,Item item3,HashMap<Integer, Item> allHashItem)
    {
        try
        {

            if(CompareValues(item2, item3))
            {
                if(item3.getCond()!=0)
                    return RecursiveCompare(item, item3, allHashItem.get(item3.getCond()), allHashItem);
                else return true;
            }
            else return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks value1's condition text against value2's current value. value2 takes part only if its
     * getValItem is 1 or its type is 7, 8 or 9; otherwise the result is false. For types 3, 4, 11
     * and 5 the first character is an operator followed by the operand. The "<" operator passes
     * when value2 is smaller than the operand, for example condition "<10" with value 7 passes.
     * ">" passes when value2 is larger, and "=" when they are equal.
     */
    public Boolean CompareValues(Item value1,Item value2) throws Exception
    {
        Boolean bResult=false;
        int conf	= value2.getValItem();
        if(conf==1 || value2.getIdTypeItem()==7 || value2.getIdTypeItem()==8 ||value2.getIdTypeItem()== 9)
        {
            switch(value2.getIdTypeItem())
            {
                //Date
                case 3:
                    Date date1,date2;
                    String operateur= value1.getVal_cond().substring(0, 1);
                    // The operand is a date in dd/MM/yyyy form; a text that fails to parse becomes
                    // the current time, so the comparison still runs.
                    date1=getDateF(value1.getVal_cond().substring(1));
                    date2=getDateF(value2.getValeurNet());
                    if(operateur.equals("="))
                    {
                        if(date1.getTime()==date2.getTime()) bResult= true;
                    }
                    else if(operateur.equals("<"))
                    {
                        if(date1.getTime()>date2.getTime()) bResult= true;
                    }
                    else if(operateur.equals(">"))
                    {
                        if(date1.getTime()<date2.getTime()) bResult= true;
                    }
                    break;

                //time
                case 4:
                // Times are HH:mm; both sides are put on the same fixed day by getTimes, so only
                // the time of day decides the result.
                case 11:
                    Date timeValue1,timeValue2;
                    operateur= value1.getVal_cond().substring(0, 1);
                    timeValue1=getTimes(value1.getVal_cond().substring(1));
                    timeValue2=getTimes(value2.getValeurNet());
                    if(operateur.equals("="))
                    {
                        if(timeValue1.getTime()==timeValue2.getTime()) bResult= true;
                    }
                    else if(operateur.equals("<"))
                    {
                        if(timeValue1.getTime()>timeValue2.getTime()) bResult= true;
                    }
                    else if(operateur.equals(">"))
                    {
                        if(timeValue1.getTime()<timeValue2.getTime()) bResult= true;
                    }
                    break;
                //num
                case 5:
                    operateur= value1.getVal_cond().substring(0, 1);
                    // A value2 text that is not a number counts as 0, for example "abc" against
                    // condition ">0" fails. A condition operand that is not a number throws
                    // instead, and RecursiveCompare turns that into false.
                    Double v1=Double.parseDouble(value1.getVal_cond().substring(1)),v2=0D;
                    try
                    {
                        v2=Double.parseDouble(value2.getValeurNet());
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace(); v2=0D;
                    }
                    if(operateur.equals("="))
                    {
                        if(v1.equals(v2)) bResult= true;
                    }
                    else if(operateur.equals("<"))
                    {
                        if(v1>v2) bResult= true;
                    }
                    else if(operateur.equals(">"))
                    {
                        if(v1<v2) bResult= true;
                    }
                    break;

                // Type 6 never satisfies a condition.
                case 6:
                    break;

                case 7:
                    // For types 7 and 8, condition "1" needs the value to be exactly "1", and
                    // condition "2" passes when the value is "2" or empty. Type 9 differs only in
                    // that condition "1" passes for any non-empty value.
                    if(value1.getVal_cond().equals("1"))
                    {
                        if(value2.getValeurNet().equals("1"))
                            bResult= true;
                    }
                    else if(value1.getVal_cond().equals("2"))
                    {
                        if(value2.getValeurNet().equals("2")||value2.getValeurNet().equals("")) bResult= true;
                    }
                    break;
                case 8:
                    if(value1.getVal_cond().equals("1"))
                    {
                        if(value2.getValeurNet().equals("1"))
                            bResult= true;
                    }
                    else if(value1.getVal_cond().equals("2"))
                    {
                        if(value2.getValeurNet().equals("2")||value2.getValeurNet().equals("")) bResult= true;
                    }
                     break;
                case 9:
                    if(value1.getVal_cond().equals("1"))
                    {
                        if(!value2.getValeurNet().equals("")) bResult= true;
                    }
                    else if(value1.getVal_cond().equals("2"))
                    {
                        if(value2.getValeurNet().equals("2")||value2.getValeurNet().equals("")) bResult= true;
                    }
                    break;
                //equal: any condition value matching any "@@@"-separated item value
                default:
                    // Both sides may hold several choices joined by "@@@". The condition passes if
                    // any trimmed condition choice equals any trimmed value choice, for example
                    // condition "A@@@B" against value "C@@@B ".
                    String valCond[]= value1.getVal_cond().split("@@@");
                    if(valCond!=null && valCond.length>0)
                    {
                        for(int j=0;j<valCond.length;j++)
                        {
                            String value2Array[]= value2.getValeurNet().split("@@@");
                            if(value2Array!=null && value2Array.length>0)
                            {
                                for(int i=0;i<value2Array.length;i++)
                                {
                                    if(valCond[j].trim().equals(value2Array[i].trim())) { bResult=true;	break;}
                                }
                            }
                            else
                            {
                                if(valCond[j].trim().equals(value2.getValeurNet().trim()))	return true;
                            }
                        }
                    }
                    break;
            }
        }
        return bResult;
    }

    /**
     * Parses a dd/MM/yyyy date at midnight, for example "05/03/2021" becomes "05/03/2021
     * 00:00:00.000". Text that fails to parse gives the current time instead of an error.
     */
    public Date getDateF(String value)
    {
        Date selectedDate;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
        try
        {
            selectedDate	=	sdf.parse(value + " 00:00:00.000");
            return selectedDate;
        }
        catch (ParseException e)
        {
            Logger.printException (e);
            return new Date();
        }

    }

    /**
     * Puts an HH:mm time on the fixed day 01/01/0001, for example "14:30" becomes "01/01/0001
     * 14:30:00.000". Text that fails to parse gives the current time.
     */
    public Date getTimes(String value)
    {
        Date selectedDate;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
        try
        {
            selectedDate	=	sdf.parse("01/01/0001 "+ value + ":00.000");
            return selectedDate;
        }
        catch (ParseException e)
        {
            Logger.printException (e);
            return new Date();
        }
    }

    /**
     * Redraws the list so item rows pick up the new job status, and enables adding attachments
     * only at status 3.
     */
    public void doOnJobStartStop()
    {
        if (reportsExpandableListAdapter != null) {
            reportsExpandableListAdapter.notifyDataSetChanged();
        }
        if(jobDetails.getUpdatedValueOfStatus()!=3)
        {
            addAttachmentIv.setEnabled(false);
            addAttachmentIv.setImageResource(R.drawable.add_icon_disable);
        }
        else
        {
            addAttachmentIv.setEnabled(true);
            addAttachmentIv.setImageResource(R.drawable.add_icon);
        }
    }

    public ExpandableListView getExpandableListView() {
        return expandableListView;
    }

    /**
     * Hides the soft keyboard when a group closes, using the window's focused view if there is
     * one, so no input field of the closed group keeps it open.
     */
    ExpandableListView.OnGroupCollapseListener onGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener()
    {
        public void onGroupCollapse(int groupPosition)
        {
            try
            {
                InputMethodManager imm	=	(InputMethodManager)jobDetails
                        .getSystemService (Context.INPUT_METHOD_SERVICE);
                if (jobDetails.getWindow ().getCurrentFocus()!= null)
                {
                    imm.hideSoftInputFromWindow(jobDetails.getWindow().getCurrentFocus().getWindowToken(),0);

                }
            }
            catch (Exception e)
            {
                Logger.printException (e);
            }
        }
    };

    /**
     * One handler serves every footer control, chosen by view id. Attachments and shared blocks
     * may be added only at status 3, while either signature can be opened at status 3 or 5. Clicks
     * at other statuses do nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View view) {

            int vid = view.getId();
            switch (vid)
            {
                case R.id.addAttachmentIconIv:
                    if(jobDetails.getUpdatedValueOfStatus() == 3)
					{
                        // The attachment picker opens only when storage read, camera and storage
                        // write are all granted. Otherwise the fragment asks for them, and
                        // openCameraAfterPermissionGranted is the entry point once they are
                        // granted.
                        if (ContextCompat.checkSelfPermission(jobDetails,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(jobDetails,
                                        Manifest.permission.CAMERA)
                                        == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(jobDetails,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        == PackageManager.PERMISSION_GRANTED) {
                            openCameraAfterPermissionGranted();
                        } else {
                            reportsJobDetailFragment.callingPermissionCamera();
                        }
					}

                    break;
                case R.id.relAttachmentContainer:
                    // The tag holds the strip's expanded state. Opening the strip also closes the
                    // open report group, so the two are not open at the same time.
                    boolean isExpanded =(Boolean) view.getTag();
                    if(isExpanded){
                        attachmentLinearView.setVisibility(View.GONE);
                        view.setTag(false);
                        arrorBtn.setImageResource(R.drawable.arrow_down);
                    }
                    else{
                        attachmentLinearView.setVisibility(View.VISIBLE);
                        if(lastExpandedGroupPosition != -1 && expandableListView != null)expandableListView.collapseGroup(lastExpandedGroupPosition);
                        view.setTag(true);
                        arrorBtn.setImageResource(R.drawable.arrow_up);
                    }
                    break;

                case R.id.customaerSignatureContainer:

					if(jobDetails.getUpdatedValueOfStatus()==3 ||jobDetails.getUpdatedValueOfStatus()==5 )openCustomerSignatureDialog();
                    break;

				case R.id.containerMysignature:

					if(jobDetails.getUpdatedValueOfStatus()==3 ||jobDetails.getUpdatedValueOfStatus()==5 ) openMySignatureDialog();
					break;

				case R.id.lin_add_shared_block :
					if(jobDetails.getUpdatedValueOfStatus() == 3)
					{
						// The list of blocks is rebuilt just before the dialog opens so blocks
						// added since the last load are not offered again. The dialog answers to
						// the fragment with request code 100.
						getSharedBlock();

						SharedBlockListDialog iDialog = SharedBlockListDialog.getInstance(listSharedBlock);
						iDialog.setTargetFragment(reportsJobDetailFragment,100);
						iDialog.show(jobDetails.getSupportFragmentManager(),"shared block");
					}
					break;
                case R.id.txt_view_report:

                    // Only the event is posted here; whatever listens to VerifyReportEvent does
                    // the checking.
                    EventBus.getDefault().post(new VerifyReportEvent());

                    break;
            }
        }
    };

    public void resetAttachmentListView()
    {
        attachmentLinearView.removeAllViews();
    }

	/**
	 * Builds one attachment row for photo_Pdas[pos], with a 200 by 200 Glide thumbnail. A
	 * thumbnail tap opens EditReportImage for that photo id. The remove icon and the row carry the
	 * Photo_Pda as their tag, and the position is stored on it so the delete handler knows which
	 * list entry to drop. Deleting and editing the comment are only possible at status 3.
	 */
	public View getView(final int pos)
	{
		View vi							=	inflater.inflate(R.layout.layout_attachement_list_tem, null, false);
		RelativeLayout containerLayout 	= (RelativeLayout) vi.findViewById(R.id.containerAttachment);
		ImageView removeIcon			= (ImageView) vi.findViewById(R.id.removeAttachmentIconIv);
        final Photo_Pda photo_Pda		= photo_Pdas.get(pos);

    	byte[] bitmapdata	=	photo_Pda.getPhoto();
		ImageView attachmentIv			= (ImageView)vi.findViewById(R.id.attachmentIv);
		Glide.with(jobDetails).load(bitmapdata).asBitmap().override(200,200).fitCenter().placeholder(R.drawable.library_iicon).into(attachmentIv);

		attachmentIv.setTag(pos);
		attachmentIv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                Intent intent = new Intent(jobDetails,EditReportImage.class);
                intent.putExtra(KEYS.CurrentJobs.ID,idIntervention);
                intent.putExtra("id_photo",photo_Pda.getIdPhoto());
                intent.putExtra("is_attachment_image",1);
                jobDetails.startActivity(intent);
            }
        });
		TextView	 attachmentCommentEt= (TextView)vi.findViewById(R.id.attachmentCommentEt);
    	attachmentCommentEt.setText(photo_Pda.getCommentaire());
    	photo_Pda.setPosition(pos);
    	removeIcon.setTag(photo_Pda);
		removeIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
                Logger.log("SetOnClickListner", "Called");
				if(jobDetails.getUpdatedValueOfStatus() == 3) {
					Photo_Pda photo_Pda = (Photo_Pda) v.getTag();
					deleteAttachment(photo_Pda,photo_Pda.getPosition());

				}
			}
		});
		containerLayout.setTag(photo_Pda);
		containerLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
                if(jobDetails.getUpdatedValueOfStatus() == 3) {
                    Photo_Pda photo_Pda = (Photo_Pda) v
                            .getTag();
                    modifyComment(photo_Pda.getIdPhoto(),
                            photo_Pda.getCommentaire(),
                            photo_Pda.getPhoto(), pos, (RelativeLayout) v);
                }
			}
		});
		containerLayout.setLongClickable(true);

		return vi;
	}

    /**
     * Expects the view's tag to be an Integer index into photo_Pdas, as getView sets on
     * thumbnails. It decodes the full image into a TouchImageView inside a translucent full-screen
     * dialog. The photo bytes must decode, or the size logging throws.
     */
    public void showImg(View view) {

        final Dialog nagDialog = new Dialog(jobDetails, android.R.style.Theme_Translucent_NoTitleBar);
        nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nagDialog.setCancelable(true);
        nagDialog.setContentView(R.layout.item_image);
        int pos = (int)view.getTag();

        ImageView imgCloseBtn= (ImageView) nagDialog.findViewById(R.id.closeBtn);
		TouchImageView imgImageItem= (TouchImageView) nagDialog.findViewById(R.id.imageItem);

        Photo_Pda photo_Pda		= photo_Pdas.get(pos);

    	byte[] bitmapdata	=	photo_Pda.getPhoto();
    	Bitmap bitmap =	BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);

		Logger.log("ImageWidth Height ",bitmap.getWidth() + " " + bitmap.getHeight() );

		imgImageItem.setImageBitmap(bitmap);
    	imgCloseBtn.setOnClickListener(new View.OnClickListener()
    	{
			@Override public void onClick(View arg0)
			{
				if(nagDialog!=null)nagDialog.dismiss();
			}
		});
    	nagDialog.show();

    }

    /**
     * Opens a comment editor prefilled with the current text. The save button appears only at
     * status 3, so at other statuses the dialog can only be cancelled. Saving updates the database
     * row, the Photo_Pda in the row tag and the visible text in place without rebuilding the
     * strip.
     */
    protected void modifyComment(final String idPhoto, String commentaire, byte[] photo, final int pos,final RelativeLayout relatoveView)
    {
        AlertDialog.Builder builder	=	new AlertDialog.Builder(jobDetails);

		// Relies on the comment TextView being the fourth child of the row container in the
		// attachment row layout; changing that layout's child order breaks this cast.
		final TextView comment	= (TextView)relatoveView.getChildAt(3);

        View   viewComment		=	inflater.inflate(R.layout.dialogphoto, null);
        builder.setView(viewComment);
		final EditText commentEt	= (EditText)viewComment.findViewById(R.id.commentaire);
        commentEt.setText(commentaire);

		if(jobDetails.getUpdatedValueOfStatus() == 3) {
			builder.setNeutralButton(R.string.modifier,
					new DialogInterface.OnClickListener() {

                        @Override public void onClick(DialogInterface dialog, int which)
                        {
                            String commentText = String.valueOf(commentEt.getText());
                            Logger.log("Text view", "cm : "+commentText);
                            dataAccessOperator.modifierPhotoById(idPhoto,commentText);
                            Photo_Pda photo_Pda = (Photo_Pda) relatoveView.getTag();
                            photo_Pda.setString(commentText);
                            relatoveView.setTag(photo_Pda);
                            comment.setText(commentText);
                            CommonUtils.hideKeyboard(jobDetails,commentEt);
                        }
                    });
		}
		builder.setNegativeButton(R.string.textCancelLable, new DialogInterface.OnClickListener() {

    		@Override
    		public void onClick(DialogInterface dialog, int which)
    		{

    		}
    	});

        builder.show();
    }

    /**
     * Used by the row remove icon. The position check skips the delete if the list has shrunk
     * since the row was built. The in-memory removal and view clearing are followed by remplir,
     * which reloads both from the database anyway.
     */
    protected void deleteAttachment(final Photo_Pda photo_Pda, final int pos) {
        AlertDialog.Builder builder	=	new AlertDialog.Builder(jobDetails);
        builder.setMessage(R.string.txt_confirm);
        builder.setPositiveButton(R.string.textYesLable, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
                if(pos<photo_Pdas.size())
                {
					dataAccessOperator.deletePhoto(photo_Pda.getIdPhoto());
                    photo_Pdas.remove(pos);
		            attachmentLinearView.removeAllViews();
					remplir();
                }


			}
		});
        builder.setNegativeButton(R.string.textNoLable, new DialogInterface.OnClickListener() {

    		@Override
    		public void onClick(DialogInterface dialog, int which) {

    		}
    	});
    	builder.show();

    }

	/**
	 * Opens the strip and closes the last opened group, setting both expansion tags to true so the
	 * next container click closes the strip.
	 */
	private void showAttachmentList() {
		if(attachmentLinearView.getVisibility()==View.GONE)attachmentLinearView.setVisibility(View.VISIBLE);
		expandableListView.collapseGroup(lastExpandedGroupPosition);
		arrorBtn.setTag(true);
		relAttachmentContainer.setTag(true);
		arrorBtn.setImageResource(R.drawable.arrow_up);
	}

	/**
	 * Keeps at most one group open: opening a new group closes the previous one. If the attachment
	 * strip is open, the container click is simulated; its tag is true then, so the shared handler
	 * hides the strip and resets the arrow.
	 */
	ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {

		@Override
		public void onGroupExpand(int groupPosition) {

			if(lastExpandedGroupPosition != -1 && groupPosition != lastExpandedGroupPosition)
			{
				expandableListView.collapseGroup(lastExpandedGroupPosition);
			}
			lastExpandedGroupPosition=	groupPosition;

			if(attachmentLinearView.getVisibility()==View.VISIBLE)
			{
				arrorBtn.performClick();
				relAttachmentContainer.performClick();
			}
		}
	};

	/**
	 * Clears signatures only when the access flag is 1; the clearing runs in DeleteSignaturesAsync
	 * behind a progress dialog.
	 */
	private void deleteSignIfModified() {
        GestionAcces gAcces = dataAccessOperator.getAcces();
        if (gAcces.getFlSectionDelSign() == 1) new DeleteSignaturesAsync().execute();
    }

    public int getGroupIndexSend() {
        return groupIndexSend;
    }

    public void setGroupIndexSend(int groupIndexSend) {
        this.groupIndexSend = groupIndexSend;
    }

    public int getChildIndexSend() {
        return childIndexSend;
    }

    public void setChildIndexSend(int childIndexSend) {
        this.childIndexSend = childIndexSend;
    }

    /**
     * Pans and pinch-zooms the touched ImageView through its image matrix. Each gesture starts
     * from a copy of the matrix (savedMatrix) and applies only the change since the gesture began,
     * so moves do not add up. The view must be an ImageView, and returning true keeps the event
     * stream coming to this listener.
     */
    @Override public boolean onTouch(View view, MotionEvent event)
    {
        ImageView vw = (ImageView) view;

        dumpEvent(event);
        // Handle touch events here...
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                Log.d(TAG, "mode=DRAG");
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                Log.d(TAG, "oldDist=" + oldDist);
                // A second finger starts zooming only if the fingers are more than 10 pixels
                // apart, which avoids a huge scale from a tiny starting distance.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                    Log.d(TAG, "mode=ZOOM");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                Log.d(TAG, "mode=NONE");
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                }
                else if (mode == ZOOM)
                {
                    // pinch zooming
                    float newDist = spacing(event);
                    Log.d(TAG, "newDist=" + newDist);
                    // The scale is the ratio of finger distances, for example 100 at the start and
                    // 150 now gives 1.5 around the midpoint saved when zooming began.
                    if (newDist > 10f)
                    {
                        matrix.set(savedMatrix);
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        // Perform the transformation
       vw.setImageMatrix(matrix);
        return true;
    }

    // Declare the in-memory matrix
    Matrix matrix    = new Matrix();
    // Declare a temporary matrix
    Matrix savedMatrix = new Matrix();

    /**
     * Gesture states for onTouch: NONE after a finger lifts, DRAG after the first finger goes
     * down, ZOOM after a second finger lands far enough away.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;

    // Declare starting and ending PointF vectors
    PointF start = new PointF();
    /**
     * start is where the drag began, mid is the point between the two fingers when zooming began,
     * and oldDist is the finger distance at that moment.
     */
    PointF mid = new PointF();
    float oldDist = 1f;

    private String TAG = "ReportsJobDetailFragmentHelper";

    /** Show an event in the LogCat view, for debugging */
    private void dumpEvent(MotionEvent event) {
        // The action code indexes names, and for pointer down and up the value shifted by
        // ACTION_POINTER_ID_SHIFT is logged as the pointer index.
        String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
        Log.d(TAG, sb.toString());
    }

    /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1, for example (0,0) and (30,40) give 50;
        // it needs at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, MotionEvent event) {
        // Average of the first two pointers, for example (0,0) and (30,40) give (15,20).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Styles the add-shared-block button with the icon font and a ripple, and routes its clicks to
     * the shared footer handler. It must run after the footer is inflated.
     */
    private void initializeSharedBlock(){

		flAddSharedBlock = (FrameLayout)footerView.findViewById(R.id.lin_add_shared_block);

		LinearLayout linearInnerView = (LinearLayout)footerView.findViewById(R.id.lin_inner_view);
		android.widget.TextView iTxtAddIcon = (android.widget.TextView)footerView.findViewById(R.id.txt_add_icon);
		Typeface tfMaterial = Typeface.createFromAsset(jobDetails.getAssets(), jobDetails.getString(R.string.fontName_material_icon));
		iTxtAddIcon.setTypeface(tfMaterial);
		MaterialDesignUtils.getInstance(jobDetails).setRippleEffect(linearInnerView);

		flAddSharedBlock.setOnClickListener(onClickListener);
	}
    public void removeFooterView()
    {

    }

	/**
	 * Adds the chosen block one position after the report's last, for example last position 4
	 * gives iteration 5. On success everything is reloaded through doOnSyncronize and
	 * ReportViewUpdateEvent is posted. A null block does nothing.
	 */
	public void onSharedBlockSelected(SharedBlocks sharedBlock)
	{
		int iteration = dataAccessOperator.getLastPosition(idModel, idIntervention);
		iteration++;
		if(sharedBlock != null)
		{
			boolean isAdded = dataAccessOperator.addSharedBlock(id_user,idModel,sharedBlock.getIdBlock(),idIntervention,0,0,sharedBlock.getBlockName(),1,iteration);
			if(isAdded)
			{
				Toast.makeText(jobDetails,jobDetails.getString(R.string.txt_ack_msg),Toast.LENGTH_SHORT).show();
				doOnSyncronize();
				EventBus.getDefault().post(new ReportViewUpdateEvent());
			}
			else
			{
				Toast.makeText(jobDetails,jobDetails.getString(R.string.msg_error),Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Rebuilds the list of blocks that can still be added by leaving out any block whose id equals
	 * the id of a family already in listItem. For example, available blocks 7 and 9 with family 7
	 * in the report leave only 9. listItem must already be loaded. The add button is then shown or
	 * hidden to match.
	 */
	private void getSharedBlock() {

		listSharedBlock = new ArrayList<>();
		ArrayList<SharedBlocks> listBlocks = dataAccessOperator.getSBList(idIntervention);

		if(listBlocks!=null && listBlocks.size()>0)
		{
			// Only shared blocks not yet added to the report are offered
			for(int i=0;i<listBlocks.size();i++)
			{
				SharedBlocks sharedBlock = listBlocks.get(i);
				boolean contains = false;
				for(int j=0;j<listItem.size();j++)
				{

					if(sharedBlock.getIdBlock() == listItem.get(j).getIdFamily())
					{
						contains = true;
					}
				}
				if(!contains)listSharedBlock.add(sharedBlock);
			}
		}
		setAddSBVisibility();
	}

	private void setAddSBVisibility()
	{
		// With no blocks left to add, the add-shared-block button is hidden.
		if(listSharedBlock.size()==0)
		{
			flAddSharedBlock.setVisibility(View.GONE);
		}
		else
		{
			flAddSharedBlock.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears both report signatures, then every signature item (type 7) in the loaded families,
	 * deleting its "SIGN_" + id image and blanking its value. Afterwards both footer signature
	 * views are emptied. A progress dialog stays up while it runs.
	 */
	private class DeleteSignaturesAsync extends  AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showProgressDialog(jobDetails, jobDetails.getString(R.string.textSaving), jobDetails.getString(R.string.textPleaseWaitLable), false);
        }

        @Override
        protected Void doInBackground(Void... params) {

            dataAccessOperator.deleteSignature(idIntervention, "SIGN_CLIENT");
            dataAccessOperator.deleteSignature(idIntervention, "SIGN_USER");

            // Walks the items as they are held in listItem, so only items that passed the
            // condition filter are cleared.
            for (int i = 0; i < listItem.size(); i++)
            {
                Vector<Item> items = listItem.get(i).getItems();
                for (int j = 0; j < items.size(); j++) {

                    Item item = items.get(j);
                    if (item.getIdTypeItem() == 7) {
                        String attr = "SIGN_" + item.getIdItem();
                        dataAccessOperator.deleteSignature(idIntervention, attr);
                        dataAccessOperator.updateValue("", item.getComItem(), item.getIdItem(), idIntervention, 0, item.getFlReserve(), item.getNomItem(), item.getIteration());
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mysignatureDataIv.setImageBitmap(null);
            customerSignatureDataTv.setImageBitmap(null);
            DialogUtils.dismissProgressDialog();
        }
    }

    /**
     * Reloads one family in the background. The parameters are passed in the order group index,
     * child index, isStatusChanged. The child index refers to the filtered, sorted item list. An
     * index out of range makes doInBackground return false, so nothing changes on screen and the
     * progress dialog is still dismissed.
     */
    private class ItemsAsyncTask extends AsyncTask<Integer, Void, Boolean>
    {
        int groupPosition;
        int childPosition;
        int isStatusChanged;
        Families families;
        Vector<Item> newItems;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logger.log("onPreExecute>>>","Called");
            DialogUtils.showProgressDialog(jobDetails, jobDetails.getString(R.string.textSaving), jobDetails.getString(R.string.textPleaseWaitLable), false);
        }

        @Override
        protected Boolean doInBackground(Integer... params) {

            groupPosition = params[0];
            childPosition= params[1];
            isStatusChanged = params[2];

            try
            {
                Logger.log("doInBackground>>>","Called");
                families = listItem.get(groupPosition);
                HashMap<Integer, Item> hashMap = dataAccessOperator.getAllItem(idIntervention, families.getIdFamily(), families.getIteration());
                newItems = cleanListItem(hashMap);
                Logger.log("Size of Items ",""+hashMap.size());
                // The changed item and the raw map are kept in fields so onPostExecute can check
                // the signature condition on the UI thread.
                itemChanged = newItems.get(childPosition);

                itemFamily = hashMap;
                return true;
            }
            catch (Exception e) {
                Logger.printException(e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Logger.log("onPostExecute>>>","Called");
            if(aBoolean)
            {
                Vector<Item> items = families.getItems();
                // The Vector is cleared and refilled in place on the UI thread, so the adapter,
                // which holds the same Families objects, sees the new items.
                items.clear();
                items.addAll(newItems);
                listItem.set(groupPosition, families);
                // Only refreshes started with isStatusChanged 0 may clear signatures.
                if(isStatusChanged == 0) checkSignCond(itemChanged, itemFamily);

                reportsExpandableListAdapter.notifyDataSetChanged();
            }
            DialogUtils.dismissProgressDialog();
        }
    }

	/**
	 * Handles group clicks itself; returning true stops the default toggle. The previously clicked
	 * group is closed first, and the clicked group opens and scrolls to the top only if it was
	 * closed. For example, clicking group 2 while group 0 is open closes 0 and opens 2, and
	 * clicking 2 again just closes it.
	 */
	ExpandableListView.OnGroupClickListener onGroupClickListener = new	ExpandableListView.OnGroupClickListener()
	{
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id)
		{
			Boolean isExpanded = !expandableListView.isGroupExpanded(groupPosition);
			expandableListView.collapseGroup(lastClickedPosition);
			if(isExpanded)
			{
				expandableListView.expandGroup(groupPosition);
				expandableListView.setSelectionFromTop(groupPosition, 0);
			}
			lastClickedPosition=groupPosition;
			return true;
		}
	};

	/**
	 * Saves a value sent back from an item editor. The Bundle carries the item under "item" and
	 * the value, changed flag ("conf") and indices under their own keys. The family is refreshed
	 * with isStatusChanged 0, so signature rules apply.
	 */
	public void saveMultipleData(Bundle data)
	{
		Item item = data.getParcelable("item");
		String value = data.getString("value");
		int is_changed  = data.getInt("conf");
		int childIndex = data.getInt("child_index");
		int groupIndex = data.getInt("grp_index");
		dataAccessOperator.updateValue(value,item.getComItem(),item.getIdItem(), idIntervention, is_changed, item.getFlReserve(), item.getNomItem(),item.getIteration());
		refreshItem(groupIndex,childIndex,0);
	}

	/**
	 * Called once the storage and camera permissions are held; the dialog gets both the fragment
	 * and this helper, so the picked source can come back to onReturnToFragment.
	 */
	public void openCameraAfterPermissionGranted()
	{
		AttachmentDialog attachmentDialog = new AttachmentDialog(jobDetails,reportsJobDetailFragment,this);
		attachmentDialog.show();
	}
}
