/*
 * Collects a drawn signature and the signer's name. On save it writes the drawing to a PNG in the
 * cache directory, replaces the job's previous signature of the same kind through the Dao, stores
 * the signer's name on the job and deletes the file. Success returns RESULT_OK and closes the
 * screen; a write failure leaves it open.
 */
package com.talvidor.technicalsupport;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talvidor.dao.Dao;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.DrawingView;
import com.talvidor.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the technician's ("sign" = "user") or the customer's ("client") signature of a job, with
 * the signer's name, and stores both on the job.
 */
public class SignatureFacture extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        final String idIntervention = getIntent().getStringExtra("id_interv");
        // Any value other than "user", including a missing extra, means the customer's signature.
        final boolean user = "user".equals(getIntent().getStringExtra("sign"));
        final DrawingView pad = findViewById(R.id.signaturePad);
        final EditText name = findViewById(R.id.edtSignerName);
        findViewById(R.id.btnSignatureClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
            }
        });
        findViewById(R.id.btnSignatureSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both an actual drawing and a non-blank name are required; the name is trimmed,
                // so spaces alone fail.
                if (!pad.isDrawn() || TextUtils.isEmpty(name.getText().toString().trim())) {
                    Toast.makeText(SignatureFacture.this, R.string.txt_sign_and_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (save(idIntervention, user, pad.toBitmap(), name.getText().toString().trim())) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private boolean save(String idIntervention, boolean user, Bitmap signature, String signer) {
        Dao dao = DaoManager.getInstance();
        // The comment both names the cache file and marks the signature kind, so deleting by it
        // removes only the earlier signature of the same kind.
        String comment = user ? "SIGN_USER" : "SIGN_CLIENT";
        File file = new File(getCacheDir(), comment + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            signature.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.printException(e);
            return false;
        }
        // Deleting first keeps at most one signature of each kind per job.
        dao.deleteSignature(idIntervention, comment);
        dao.insertSignature(dao.getUniqueId(), idIntervention, file.getAbsolutePath(), comment, "png", 0);
        if (user) {
            dao.setSignUser(idIntervention, signer);
        } else {
            dao.setSignClient(idIntervention, signer);
        }
        file.delete();
        return true;
    }
}
