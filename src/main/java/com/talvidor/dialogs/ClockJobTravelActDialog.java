/*
 * Lists the travel types read from DaoManager; a tap opens DrivingModeDialog for the chosen type.
 * The names are built in the same order as the list, so the tapped index finds its TravelActivity
 * again. The cancelable setting travels in the arguments, so it survives recreation.
 */
package com.talvidor.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.talvidor.beans.TravelActivity;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;

import java.util.ArrayList;

/**
 * The travel types to choose from; the one chosen opens the driving screen.
 */
public class ClockJobTravelActDialog extends DialogFragment {
    private static final String CANCELABLE = "cancelable";

    /** @param cancelable whether Back or a tap outside closes the chooser without a choice */
    public static ClockJobTravelActDialog newInstance(boolean cancelable) {
        ClockJobTravelActDialog dialog = new ClockJobTravelActDialog();
        Bundle arguments = new Bundle();
        arguments.putBoolean(CANCELABLE, cancelable);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read again at every creation, so a recreated dialog keeps the setting given to
        // newInstance.
        setCancelable(getArguments().getBoolean(CANCELABLE));
        // An empty list gives a dialog with its title and no entries.
        final ArrayList<TravelActivity> types = DaoManager.getInstance().getTravelActivities();
        String[] names = new String[types.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = types.get(i).getTravelName();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.txt_choose_travel)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // types and names share one index; for example, tapping the third name
                        // picks types.get(2).
                        TravelActivity type = types.get(which);
                        // This is shown through the activity's fragment manager because a list
                        // item tap closes this dialog.
                        DrivingModeDialog.newInstance("", type.getIdType(), type.getTravelName())
                                .show(requireActivity().getSupportFragmentManager(), "driving");
                    }
                })
                .create();
    }
}
