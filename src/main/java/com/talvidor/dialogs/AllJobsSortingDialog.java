/*
 * Shows the seven ways to sort a job list and passes the tapped one to the list screen as an
 * option number, the name shown and a second key. The option number is the item's position in the
 * list: 0 date, 1 customer, 2 site, 3 equipment, 4 nearby, 5 nearby a job, 6 town. Option 5 first
 * opens a second dialog for a job number, stores it in SharedPref and sends it as the second key;
 * every other option sends "". The list fragment is kept only in a field, so after the system
 * recreates the dialog it is found again among the shown fragments.
 */
package com.talvidor.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.talvidor.fragment.BaseFragment;
import com.talvidor.fragment.ReportsWithoutDateFragment;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.SharedPref;

/**
 * The sorts of a job list: date, customer, site, equipment, nearby, nearby a job (whose number
 * is asked), town. The choice goes to the list's fragment.
 */
public class AllJobsSortingDialog extends DialogFragment {
    /**
     * Position of "nearby a job" in the options array; it has to match that order.
     */
    private static final int NEARBY_JOB = 5;

    /**
     * Kept in memory only and never in the arguments, so it is null after the system recreates the
     * dialog.
     */
    private BaseFragment listFragment;

    /**
     * @param callingScreen the list that asks (104: completed jobs)
     * @param lastDate      the first day the list covers, "yyyy-MM-dd"
     */
    public static AllJobsSortingDialog getInstance(int callingScreen, String lastDate, boolean isPool, boolean isLate,
                                                   BaseFragment listFragment) {
        AllJobsSortingDialog dialog = new AllJobsSortingDialog();
        // The arguments are kept with the fragment and come back when the system recreates it.
        Bundle args = new Bundle();
        args.putInt("calling_screen", callingScreen);
        args.putString("last_date", lastDate);
        args.putBoolean("is_pool", isPool);
        args.putBoolean("is_late", isLate);
        dialog.setArguments(args);
        dialog.listFragment = listFragment;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog that the system brings back with its screen has lost its list; the list came back too.
        for (Fragment shown : getFragmentManager().getFragments()) {
            // The null check makes the first ReportsWithoutDateFragment found win, and it leaves
            // alone a list passed in through getInstance.
            if (listFragment == null && shown instanceof ReportsWithoutDateFragment) {
                listFragment = (BaseFragment) shown;
            }
        }
        // The order of this array fixes the option numbers that sortJobList receives, so moving an
        // entry changes what each number means.
        final String[] options = {getString(R.string.txt_date_sorting), getString(R.string.txt_customer_sorting),
                getString(R.string.txt_site_sorting), getString(R.string.txt_equipment_sorting),
                getString(R.string.txt_nearby_sorting), getString(R.string.txt_nearby_job_sorting),
                getString(R.string.txt_town_sorting)};
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.txt_sort_title)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, tapping the sixth entry (index 5) does not sort yet; it
                        // opens the job number prompt.
                        if (which == NEARBY_JOB) {
                            askJobNumber(options[which]);
                        } else {
                            sort(which, options[which], "");
                        }
                    }
                })
                .create();
    }

    private void askJobNumber(final String name) {
        final EditText jobNumber = new EditText(getActivity());
        jobNumber.setInputType(InputType.TYPE_CLASS_TEXT);
        jobNumber.setHint(R.string.hint_job_number);
        final android.content.Context context = getActivity();
        new AlertDialog.Builder(context)
                .setTitle(name)
                .setView(jobNumber)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed, and an empty entry is still sent on as "".
                        String number = jobNumber.getText().toString().trim();
                        // The number is saved before sorting, so it is stored even if the sort
                        // fails.
                        SharedPref.setSortedJobNumber(number, context);
                        sort(NEARBY_JOB, name, number);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * listFragment must be a ReportsWithoutDateFragment by now; a null or another BaseFragment
     * ends in an exception here.
     */
    private void sort(int option, String name, String secondBy) {
        ((ReportsWithoutDateFragment) listFragment).sortJobList(option, name, secondBy);
    }
}
