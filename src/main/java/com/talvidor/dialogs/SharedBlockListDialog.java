/*
 * Lets the user pick one shared block from a list. getInstance stores the blocks in the fragment's
 * arguments, and onCreateDialog reads them back and shows their names. The tapped block is handed
 * to the target fragment's onSharedBlockSelected.
 */
package com.talvidor.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.talvidor.beans.SharedBlocks;
import com.talvidor.fragment.ReportsJobDetailFragment;
import com.talvidor.talvidor2.R;

import java.util.ArrayList;

/**
 * The shared blocks that can still be added to the report; the one chosen goes to the report.
 */
public class SharedBlockListDialog extends DialogFragment {
    private static final String BLOCKS = "blocks";

    public static SharedBlockListDialog getInstance(ArrayList<SharedBlocks> blocks) {
        SharedBlockListDialog dialog = new SharedBlockListDialog();
        Bundle arguments = new Bundle();
        // The blocks go into the arguments rather than a field, so the list is rebuilt when the
        // system re-creates the dialog.
        arguments.putSerializable(BLOCKS, blocks);
        dialog.setArguments(arguments);
        return dialog;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<SharedBlocks> blocks = (ArrayList<SharedBlocks>) getArguments().getSerializable(BLOCKS);
        // Names are built in list order, so the tapped position indexes the same block; an empty
        // list gives a dialog with its title and no rows.
        String[] names = new String[blocks.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = blocks.get(i).getBlockName();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.txt_add_shared_block)
                .setItems(names, new DialogInterface.OnClickListener() {
                    // The target fragment must be a ReportsJobDetailFragment, or the cast throws
                    // on tap.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ReportsJobDetailFragment) getTargetFragment()).onSharedBlockSelected(blocks.get(which));
                    }
                })
                .create();
    }
}
