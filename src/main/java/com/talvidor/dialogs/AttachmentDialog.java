/*
 * Lets the user attach a photo, a gallery image or a scanned barcode to a job. Each choice closes
 * the dialog, then starts an activity for result through the fragment, so the answer arrives in
 * that fragment's onActivityResult under one of three request codes. takePhoto and pickImage are
 * static and take their own request code, so other screens can start the same camera and gallery
 * flows.
 */
package com.talvidor.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.talvidor.fragment.ReportsJobDetailFragment;
import com.talvidor.fragmenthelper.ReportsJobDetailFragmentHelper;
import com.talvidor.talvidor2.R;
import com.talvidor.technicalsupport.JobDetails;
import com.talvidor.utils.Logger;
import com.talvidor.utils.RequestCode;
import com.talvidor.utils.ScannerBar;

import java.io.File;
import java.io.IOException;

/**
 * Adds an attachment to a job: a photo, an image of the gallery, or a scanned barcode.
 */
public class AttachmentDialog extends Dialog {
    private final JobDetails jobDetails;
    private final ReportsJobDetailFragment fragment;

    public AttachmentDialog(JobDetails jobDetails, ReportsJobDetailFragment fragment, ReportsJobDetailFragmentHelper helper) {
        // The job screen serves as the dialog's context.
        super(jobDetails);
        this.jobDetails = jobDetails;
        this.fragment = fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_attachment);
        findViewById(R.id.txtAttachmentCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before leaving, so it is not still on screen when the
                // fragment gets the result.
                dismiss();
                takePhoto(jobDetails, fragment, RequestCode.REQUEST_CODE_ATTACHMENTS_CAMERA);
            }
        });
        findViewById(R.id.txtAttachmentLibrary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                pickImage(fragment, RequestCode.REQUEST_CODE_ATTACHMENTS_LIBRARY);
            }
        });
        findViewById(R.id.txtAttachmentBarcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                fragment.startActivityForResult(new Intent(jobDetails, ScannerBar.class), RequestCode.REQUEST_CODE_ATTACHMENTS_BARCODE);
            }
        });
    }

    /** Opens the camera on a new file, whose path the report reads back as "fileUriPath". */
    public static void takePhoto(JobDetails jobDetails, Fragment fragment, int requestCode) {
        try {
            // The photo goes into the app's own external pictures folder. createTempFile gives it
            // a unique name that starts with IMG_ and ends in .jpg.
            File dir = jobDetails.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File photo = File.createTempFile("IMG_", ".jpg", dir);
            // The path is kept in that activity's private preferences and not in a field, so it
            // can still be read when the result arrives after the activity was recreated.
            jobDetails.getPreferences(Context.MODE_PRIVATE).edit().putString("fileUriPath", photo.getAbsolutePath()).apply();
            // The authority has to match the FileProvider that the app declares; any other
            // authority makes getUriForFile throw.
            Uri output = FileProvider.getUriForFile(jobDetails, jobDetails.getPackageName() + ".fileprovider", photo);
            // The write grant lets the camera app save into the file behind the content URI.
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fragment.startActivityForResult(camera, requestCode);
        } catch (IOException e) {
            Logger.printException(e);
        }
    }

    public static void pickImage(Fragment fragment, int requestCode) {
        // The picked image comes back as the URI in the data of the result intent.
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }
}
