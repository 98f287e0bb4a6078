/*
 * Loads one photo of a job from the Dao as the background of a DrawingView, then on save
 * compresses the pad's bitmap and writes it over that photo's bytes. The job id and the photo id
 * arrive as intent extras.
 */
package com.talvidor.talvidor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.talvidor.dao.Dao;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.KEYS;
import com.talvidor.utils.DrawingView;

import java.io.ByteArrayOutputStream;

/**
 * Draws notes on an attached image of a job and stores the annotated image in its place.
 */
public class EditReportImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_report_image);
        final String idPhoto = getIntent().getStringExtra("id_photo");
        final Dao dao = DaoManager.getInstance();
        final DrawingView pad = findViewById(R.id.imageEditPad);
        byte[] photo = dao.getPhotoByIdPhoto(getIntent().getStringExtra(KEYS.CurrentJobs.ID), idPhoto);
        // With no stored bytes the pad opens without a background.
        if (photo != null && photo.length > 0) {
            pad.setBackgroundPicture(BitmapFactory.decodeByteArray(photo, 0, photo.length));
        }
        findViewById(R.id.btnImageEditSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // JPEG at quality 90, so the stored photo is replaced by this re-encoded drawing.
                pad.toBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
                dao.updatePhoto(idPhoto, out.toByteArray());
                finish();
            }
        });
        findViewById(R.id.btnImageEditCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without writing, so the stored photo is untouched.
                finish();
            }
        });
    }
}
