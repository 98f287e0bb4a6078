/*
 * Shows one inventory part from the extras its list row passes, and fetches its description from
 * the Dao by part id for a dialog. The extras must be present, since a null bundle fails on the
 * first read. Category paths use | between levels and show as " > ", so "Pumps|Seals" reads "Pumps
 * > Seals"; a missing category throws.
 */
package com.talvidor.talvidor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.talvidor.TypefaceLibrary.TextView;
import com.talvidor.beans.InventoryItemBeans;
import com.talvidor.dialogs.EnterDescriptionDialog;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.KEYS.InventoryListValues;

/**
 * One part of the inventory: the values its row hands on, and its description to read.
 */
public class InventoryDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_details);
        Bundle part = getIntent().getExtras();
        setTitle(part.getString(InventoryListValues.PARTS_SERVICES_NAME));
        ((TextView) findViewById(R.id.txtDetailName)).setText(part.getString(InventoryListValues.PARTS_SERVICES_NAME));
        ((TextView) findViewById(R.id.txtDetailCategory)).setText(part.getString(InventoryListValues.CATEGORY_NAME).replace("|", " > "));
        // A null or empty reference shows as "-".
        String reference = part.getString(InventoryListValues.REFERENCE_NAME);
        ((TextView) findViewById(R.id.txtDetailReference)).setText(TextUtils.isEmpty(reference) ? "-" : reference);
        ((TextView) findViewById(R.id.txtDetailPrice)).setText(getString(R.string.txt_price, part.getString(InventoryListValues.PRICE_VALUE)));
        ((TextView) findViewById(R.id.txtDetailQty)).setText(getString(R.string.txt_quantity) + " " + part.getString(InventoryListValues.QTY));
        // getInt gives 0 for a missing flag, so only a 1 shows the serializable mark.
        findViewById(R.id.txtDetailSerializable).setVisibility(part.getInt(InventoryListValues.IS_SERIALIZABLE) == 1 ? View.VISIBLE : View.GONE);
        // Looked up once on create, so later changes to the inventory do not reach an open screen.
        final String description = description(part.getString(InventoryListValues.ID_PIECE));
        findViewById(R.id.btnDetailDescription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks are empty, so nothing typed in the dialog is kept.
                new EnterDescriptionDialog(InventoryDetails.this, new EnterDescriptionDialog.EnterDialogInterface() {
                    @Override
                    public void doOnModifyClick(String data) {
                    }

                    @Override
                    public void doOnCancelClick() {
                    }
                }, getString(R.string.txt_description), description, false).show();
            }
        });
    }

    /**
     * Walks the whole inventory list and returns the description of the first part whose id
     * matches; an unknown id gives an empty description.
     */
    private static String description(String idPiece) {
        for (InventoryItemBeans part : DaoManager.getInstance().getInventoryList()) {
            if (part.getIdPiece().equals(idPiece)) {
                return part.getDescription();
            }
        }
        return "";
    }
}
