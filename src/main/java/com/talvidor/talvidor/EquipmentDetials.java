/*
 * Shows one equipment from intent extras alone, with no database read. Every value comes from the
 * extras the caller sets under the EquipmentDetail keys, and the name doubles as the screen title.
 */
package com.talvidor.talvidor;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvidor.talvidor2.R;
import com.talvidor.utils.KEYS;

/**
 * One equipment: its name, client, site and public link, as the list hands them on.
 */
public class EquipmentDetials extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_details);
        // An absent extra leaves the title and the matching field blank.
        setTitle(getIntent().getStringExtra(KEYS.EquipmentDetail.EQUIPMENTS_NAME));
        ((TextView) findViewById(R.id.txtEquipmentName)).setText(getIntent().getStringExtra(KEYS.EquipmentDetail.EQUIPMENTS_NAME));
        ((TextView) findViewById(R.id.txtEquipmentClient)).setText(getIntent().getStringExtra(KEYS.EquipmentDetail.CLIENT_NAME));
        ((TextView) findViewById(R.id.txtEquipmentSite)).setText(getIntent().getStringExtra(KEYS.EquipmentDetail.SITE_NAME));
        ((TextView) findViewById(R.id.txtEquipmentLink)).setText(getIntent().getStringExtra(KEYS.EquipmentDetail.PUBLIC_LINK));
    }
}
