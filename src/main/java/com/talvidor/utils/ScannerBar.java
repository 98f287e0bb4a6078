/*
 * Returns a code under SCAN_RESULT_CODE with RESULT_OK. It does so at once when the starting
 * intent already carries a code, and otherwise after the user types one and presses OK.
 */
package com.talvidor.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talvidor.talvidor2.R;

/**
 * Reads a barcode and returns it as "SCAN_RESULT_CODE". The camera is a device these machines
 * lack, so the code is typed, or handed in under the same extra.
 */
public class ScannerBar extends Activity {
    public static final String SCAN_RESULT_CODE = "SCAN_RESULT_CODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String handed = getIntent().getStringExtra(SCAN_RESULT_CODE);
        // A code handed in skips the layout entirely and is passed back untrimmed.
        if (handed != null) {
            finishWith(handed);
            return;
        }
        setContentView(R.layout.activity_scanner_bar);
        final EditText code = findViewById(R.id.edtScanCode);
        findViewById(R.id.btnScanOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed text is trimmed. An empty field still returns RESULT_OK, with an empty
                // code.
                finishWith(code.getText().toString().trim());
            }
        });
    }

    private void finishWith(String code) {
        setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT_CODE, code));
        finish();
    }
}
