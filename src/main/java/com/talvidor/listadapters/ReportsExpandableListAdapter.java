/*
 * Shows a job's report as expandable sections whose children are items, each drawn with the
 * widgets its type needs and wired to store what is entered. Entries take one of two paths. Typed
 * or chosen values go straight through save, which writes them with the Dao and asks the helper to
 * refresh that item. Photos and scans first record the item's positions in the helper through
 * select, then start a capture whose result is handled by the fragment. Whether anything can be
 * changed is read from the JobDetails status each time a child is drawn.
 */
package com.talvidor.listadapters;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvidor.beans.Families;
import com.talvidor.beans.Item;
import com.talvidor.dao.Dao;
import com.talvidor.dialogs.AttachmentDialog;
import com.talvidor.fragment.ReportsJobDetailFragment;
import com.talvidor.fragmenthelper.ReportsJobDetailFragmentHelper;
import com.talvidor.talvidor2.R;
import com.talvidor.technicalsupport.JobDetails;
import com.talvidor.utils.RequestCode;
import com.talvidor.utils.ScannerBar;

import java.util.ArrayList;

/**
 * The sections of a job's report and their items. While the job is in progress an item's value
 * is entered in place: text, numbers, dates and times typed or scanned, yes/no chosen, a photo
 * taken or picked. Each entry is saved and its section reloaded, so the items it conditions
 * appear or go.
 */
public class ReportsExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Item type ids that get their own widgets; any other id falls to the plain text field of the
     * default branch.
     */
    private static final int TYPE_NUMBER = 5;
    private static final int TYPE_SIGNATURE = 7;
    private static final int TYPE_IMAGE = 8;
    private static final int TYPE_YES_NO = 9;
    /**
     * Stored values of a yes/no item; a value that is neither, such as an empty one, leaves both
     * buttons unchecked.
     */
    private static final String YES = "1";
    private static final String NO = "2";

    private final JobDetails context;
    /**
     * Kept by reference, not copied, so group and child counts always follow its current contents.
     */
    private final ArrayList<Families> listItem;
    private final Dao dao;
    /**
     * The job the values belong to, passed with every write.
     */
    private final String idIntervention;
    private final ReportsJobDetailFragmentHelper helper;
    private final ReportsJobDetailFragment fragment;
    private final LayoutInflater inflater;

    public ReportsExpandableListAdapter(JobDetails context, ArrayList<Families> listItem, Dao dao, int idUser, int idModel,
                                        int cdStatut, String idIntervention, ReportsJobDetailFragmentHelper helper,
                                        ReportsJobDetailFragment fragment, int deviceWidth) {
        this.context = context;
        this.listItem = listItem;
        this.dao = dao;
        this.idIntervention = idIntervention;
        this.helper = helper;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return listItem.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listItem.get(groupPosition).getItems().size();
    }

    @Override
    public Families getGroup(int groupPosition) {
        return listItem.get(groupPosition);
    }

    @Override
    public Item getChild(int groupPosition, int childPosition) {
        return listItem.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they change when sections or items move, and the list is told
     * not to rely on them.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.layout_report_group, parent, false);
        Families family = getGroup(groupPosition);
        String name = family.getNameFamily();
        // Shared blocks repeat, so their name gets the iteration count: "Pump" with count 2 shows
        // "Pump 2".
        if (family.getIsSharedBlock() == 1) {
            name += " " + family.getIterationCount();
        }
        ((TextView) view.findViewById(R.id.txtFamilyName)).setText(name);
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A fresh view every time, ignoring convertView, because the switch only turns on the
        // widgets one type needs and never hides the rest, so a recycled row could keep another
        // type's widgets and listeners.
        View view = inflater.inflate(R.layout.layout_report_item, parent, false);
        final Item item = getChild(groupPosition, childPosition);
        // Editing is allowed only while the status read from JobDetails is 3; otherwise inputs are
        // disabled or hidden.
        boolean editable = context.getUpdatedValueOfStatus() == 3;
        ((TextView) view.findViewById(R.id.txtItemName)).setText(item.getOblig() == 1 ? item.getNomItem() + " *" : item.getNomItem());
        // A missing value is shown, and later compared, as empty text.
        String value = item.getValeurNet() == null ? "" : item.getValeurNet();
        View yesNo = view.findViewById(R.id.layItemYesNo);
        final EditText field = view.findViewById(R.id.edtItemValue);
        View scan = view.findViewById(R.id.txtItemScan);
        ImageView picture = view.findViewById(R.id.imgItemPicture);
        View photo = view.findViewById(R.id.txtItemPhoto);
        switch (item.getIdTypeItem()) {
            case TYPE_YES_NO:
                yesNo.setVisibility(View.VISIBLE);
                // Each button is checked only when the stored value equals its own answer.
                choice(view, R.id.rbItemYes, YES, value, editable, groupPosition, childPosition, item);
                choice(view, R.id.rbItemNo, NO, value, editable, groupPosition, childPosition, item);
                break;
            case TYPE_IMAGE:
                picture.setVisibility(View.VISIBLE);
                byte[] image = item.getImage();
                // Missing or empty bytes leave the image view as inflated.
                if (image != null && image.length > 0) {
                    picture.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
                }
                // The button is hidden unless editable, but its listener is attached either way.
                photo.setVisibility(editable ? View.VISIBLE : View.GONE);
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the item first so the camera result, returned to the fragment,
                        // is stored on this item.
                        select(groupPosition, childPosition);
                        AttachmentDialog.takePhoto(context, fragment, RequestCode.REQUEST_CODE_CHILDVIEW_CAMERA);
                    }
                });
                break;
            case TYPE_SIGNATURE:
                // Signatures are shown read-only here even when the job is editable.
                field.setVisibility(View.VISIBLE);
                field.setText(value);
                field.setEnabled(false);
                break;
            default:
                field.setVisibility(View.VISIBLE);
                field.setText(value);
                field.setEnabled(editable);
                // Number items get a decimal keypad; other types keep whatever input type the
                // layout sets.
                if (item.getIdTypeItem() == TYPE_NUMBER) {
                    field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                field.setImeOptions(EditorInfo.IME_ACTION_DONE);
                field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                        // Any editor action saves the trimmed text, since actionId is not checked;
                        // returning false lets the default action for Done, such as closing the
                        // keyboard, still run.
                        save(item, v.getText().toString().trim(), groupPosition, childPosition);
                        return false;
                    }
                });
                // The scan button, like the photo one, shows only when editable.
                scan.setVisibility(editable ? View.VISIBLE : View.GONE);
                scan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(groupPosition, childPosition);
                        // The request code tells the result handler whether the scanned code is
                        // meant for a number item or a text one.
                        fragment.startActivityForResult(new Intent(context, ScannerBar.class), item.getIdTypeItem() == TYPE_NUMBER
                                ? RequestCode.REQUEST_CODE_NUMERIC_BARCODE : RequestCode.REQUEST_CODE_TEXT_BARCODE);
                    }
                });
        }
        return view;
    }

    /**
     * Binds one yes/no button; a tap saves that button's answer, which save skips if it is already
     * the stored value.
     */
    private void choice(View view, int id, final String answer, String value, boolean editable, final int groupPosition,
                        final int childPosition, final Item item) {
        RadioButton button = view.findViewById(id);
        button.setChecked(answer.equals(value));
        button.setEnabled(editable);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(item, answer, groupPosition, childPosition);
            }
        });
    }

    /** The item a capture is for, so that its result lands on it. */
    private void select(int groupPosition, int childPosition) {
        helper.setGroupIndexSend(groupPosition);
        helper.setChildIndexSend(childPosition);
    }

    private void save(Item item, String value, int groupPosition, int childPosition) {
        // Unchanged input writes nothing, with a missing stored value taken as empty: stored null
        // and entered "" skips the write, while stored "12" and entered "12.0" writes.
        if (value.equals(item.getValeurNet() == null ? "" : item.getValeurNet())) {
            return;
        }
        // The write is keyed by the item's comItem, item id, the job and the item's iteration.
        dao.updateValue(value, item.getComItem(), item.getIdItem(), idIntervention, 0, item.getFlReserve(), item.getNomItem(),
                item.getIteration());
        // Reloads after the write so the row, and the items its value conditions, redraw from
        // stored data.
        helper.refreshItem(groupPosition, childPosition, 0);
    }
}
