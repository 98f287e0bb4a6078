/*
 * Turns a map of upcoming jobs, keyed by date, into list rows with one row per date. Each row
 * shows its date as a long header and stacks one card per job of that day, coloured by priority.
 * Tapping a card whose DISPO value is non-empty and not CurrentJobs.TRUE copies the job's fields
 * into a Bundle and opens JobDetails. Positions map to dates through keySetToCome, a snapshot of
 * the map's keys. The caller must update the map first and then call notifyDataSetChanged, which
 * rebuilds that snapshot.
 */
package com.talvidor.listadapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvidor.TypefaceLibrary.TextView;
import com.talvidor.fragment.BaseFragment;
import com.talvidor.talvidor2.R;
import com.talvidor.technicalsupport.JobDetails;
import com.talvidor.utils.KEYS.CurrentJobs;
import com.talvidor.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class ToComeJobsListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Keys are yyyy-MM-dd strings. Because that form is zero-padded, the TreeMap's string order is
	 * also date order, so rows come out oldest day first.
	 */
	private TreeMap<String, ArrayList<HashMap<String, String>>> toComeJobList;
	/**
	 * Gives indexed access to the map's keys. Position n in the list is the n-th key here, so this
	 * must match toComeJobList whenever the list is drawn.
	 */
	private ArrayList<String> keySetToCome;
	private LayoutInflater layoutInflater;
	private BaseFragment baseFragment;
	private SimpleDateFormat headerDateFormat;
	private SimpleDateFormat oldDatePattern;

	/**
	 * The key snapshot is taken here. Later changes to the map show only after
	 * notifyDataSetChanged.
	 */
	public ToComeJobsListAdapter(Activity activity,
			TreeMap<String, ArrayList<HashMap<String, String>>> toComeJobList,
			BaseFragment baseFragment) {
		this.activity = activity;
		this.toComeJobList = toComeJobList;
		this.keySetToCome = new ArrayList<>(toComeJobList.keySet());
		this.baseFragment = baseFragment;
		this.headerDateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy");
		this.oldDatePattern = new SimpleDateFormat("yyyy-MM-dd");
		this.layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Counts distinct dates, not jobs. Three jobs on two days give two rows.
		return toComeJobList.size();
	}

	@Override
	public ArrayList<HashMap<String, String>> getItem(int index) {
		// Resolves position to a date through the snapshot, then to that day's jobs.
		return toComeJobList.get(keySetToCome.get(index));
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		{
			// A recycled row still shows another day's jobs, so every row is built anew.
			convertView = layoutInflater.inflate(
					R.layout.layout_tocome_jobs_list_item, parent, false);
			LinearLayout containerLl = (LinearLayout) convertView
					.findViewById(R.id.containerLinearlayout);
			TextView jobDateTv = (TextView) convertView
					.findViewById(R.id.dateDetailCurrentJobsTv);

			ArrayList<HashMap<String, String>> teo = getItem(position);
			jobDateTv.setVisibility(View.VISIBLE);
			// The key is parsed with the short pattern and reformatted with the long one. If the
			// key does not parse, the error is logged and the header keeps the layout's own text.
			try {
				jobDateTv.setText(headerDateFormat.format(oldDatePattern
						.parse(keySetToCome.get(position))));
			} catch (ParseException e1) {
				Logger.printException(e1);
			}
			for (HashMap<String, String> mapList : teo) {
				final View vi = layoutInflater.inflate(
						R.layout.layout_to_come_item, parent, false);
				final HashMap<String, String> map = mapList;
				// The job map is stored on the card so the click listener can read it back from
				// the clicked view.
				vi.setTag(map);

				ImageView stripeIv = (ImageView) vi
						.findViewById(R.id.stripColorIv);
				TextView jobTypeTv = (TextView) vi.findViewById(R.id.jobNameTv);
				TextView nextJobDate = (TextView) vi
						.findViewById(R.id.dateOrTimeTv);
				TextView jobPriorityTv = (TextView) vi
						.findViewById(R.id.jobPriorityTv);
				TextView clientName = (TextView) vi
						.findViewById(R.id.clientNameTv);
				TextView timeToShow = (TextView) vi.findViewById(R.id.startTime);
				RelativeLayout layoutTimeStatus = (RelativeLayout) vi
						.findViewById(R.id.jobTimeStatusRl);

				jobTypeTv.setText(map.get(CurrentJobs.TYPE));
				clientName.setText(map.get(CurrentJobs.NOM_CLIENT_INTERV));
				// Removes any drawables around the priority text, so only text and colour mark
				// priority.
				jobPriorityTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						0);

				stripeIv.setBackgroundResource(R.color.blackStripBackgroundCurrentJobs);
				layoutTimeStatus
						.setBackgroundResource(R.color.completedOrNotStartedJobsBackgroundCurrentJobs);

				nextJobDate.setText(map.get(CurrentJobs.DATE_TO_SHOW) + " ");
				Logger.log(">>>>>", map.get(CurrentJobs.TIME_TO_SHOW));
				timeToShow.setText((map.get(CurrentJobs.TIME_TO_SHOW)));
				// PRIORITY must be a numeric string, otherwise parseInt throws. 0 means low, 1
				// average and 2 high. Any other number matches no case and leaves the layout's
				// default text and colour.
				int priority = Integer.parseInt(map.get(CurrentJobs.PRIORITY));
				switch (priority) {
				case 0:
					jobPriorityTv.setText(activity.getResources().getString(
							R.string.textLowPriorityTv).toUpperCase());
					jobPriorityTv
							.setTextColor(activity
									.getResources()
									.getColor(
											R.color.textLowPrioriyCurrentJobs));
					break;
				case 1:
					jobPriorityTv.setText(activity.getResources().getString(
							R.string.textAveragePriorityTv).toUpperCase());
					jobPriorityTv
							.setTextColor(activity
									.getResources()
									.getColor(
											R.color.textNormalPrioriyCurrentJobs));
					break;
				case 2:
					jobPriorityTv.setText(activity.getResources().getString(
							R.string.textHighPriorityTv).toUpperCase());
					jobPriorityTv
							.setTextColor(activity
									.getResources()
									.getColor(
											R.color.textHighPriorityCurrentJobs));
					break;
				}

				vi.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HashMap<String, String> map = (HashMap<String, String>) v
								.getTag();
						// Details open only when DISPO is present and differs from
						// CurrentJobs.TRUE. An empty, missing or TRUE value makes the tap do
						// nothing.
						if (!TextUtils.isEmpty(map.get(CurrentJobs.DISPO))
								&& !map.get(CurrentJobs.DISPO).equals(
										CurrentJobs.TRUE)) {
							Bundle b = new Bundle();

							String type = map.get(CurrentJobs.TYPE);
							// A type with exactly one dash yields its first part minus the first
							// character. For example, "A7-B" splits into "A7" and "B", giving "7".
							// Any other number of parts gives "0".
							String[] split = type.split("-");
							String numIntevType;
							if (split.length == 2) {
								numIntevType = split[0].substring(1);
							} else {
								numIntevType = "0";
							}

							b.putString(CurrentJobs.ID,
									map.get(CurrentJobs.ID));
							// CD_STATUS must parse as an int. IDSITE, IDCLIENT and IDEQUIPMENT
							// below are parsed the same way, and a missing or non-numeric value
							// throws here before the activity starts.
							b.putInt(CurrentJobs.CD_STATUS,
									Integer.parseInt(map
											.get(CurrentJobs.CD_STATUS)));
							b.putString(CurrentJobs.ID_USER,
									map.get(CurrentJobs.ID_USER));
							b.putString(CurrentJobs.CONTACT,
									map.get(CurrentJobs.CONTACT));
							b.putString(CurrentJobs.TEL,
									map.get(CurrentJobs.TEL));
							b.putString(CurrentJobs.ADR_GLOBAL,
									map.get(CurrentJobs.ADR_GLOBAL));
							b.putString(CurrentJobs.ADR_COMPLEMENT,
									map.get(CurrentJobs.ADR_COMPLEMENT));
							b.putString(CurrentJobs.DESC,
									map.get(CurrentJobs.DESC));
							b.putString(CurrentJobs.ID_MODEL,
									map.get(CurrentJobs.ID_MODEL));
							b.putString(CurrentJobs.LAT,
									map.get(CurrentJobs.LAT));
							b.putString(CurrentJobs.LON,
									map.get(CurrentJobs.LON));
							b.putString(CurrentJobs.MDATE1,
									map.get(CurrentJobs.MDATE1));
							b.putString(CurrentJobs.MDATE2,
									map.get(CurrentJobs.MDATE2));
							b.putString("NumIntevType", numIntevType);
							// The value is read from the map under the literal key nomSite and
							// stored in the Bundle under CurrentJobs.NOMSITE.
							b.putString(CurrentJobs.NOMSITE,
									map.get("nomSite"));
							b.putString(CurrentJobs.NOMEQUIPMENT,
									map.get(CurrentJobs.NOMEQUIPMENT));
							b.putInt(CurrentJobs.IDSITE,
									Integer.valueOf(map.get(CurrentJobs.IDSITE)));
							b.putInt(CurrentJobs.IDCLIENT, Integer.valueOf(map
									.get(CurrentJobs.IDCLIENT)));
							b.putInt(CurrentJobs.IDEQUIPMENT, Integer
									.valueOf(map.get(CurrentJobs.IDEQUIPMENT)));
							b.putString(CurrentJobs.TELCEL,
									map.get(CurrentJobs.TELCEL));
							b.putString(CurrentJobs.DATEMEETING,
									map.get(CurrentJobs.DATEMEETING));

							b.putString(CurrentJobs.TYPE,
									map.get(CurrentJobs.TYPE));
							// Tells JobDetails which screen launched it. The false flag that
							// follows is passed under IDSTARTJOB.
							b.putString(CurrentJobs.FROM_WHERE,
									CurrentJobs.SYNCROTEAMNAVIGATIONACTIVITY);
							b.putBoolean(CurrentJobs.IDSTARTJOB, false);

							Intent intent = new Intent(activity,
									JobDetails.class);
							intent.putExtras(b);
							baseFragment.startActivity(intent);
						}
					}
				});
				// Cards are added in the order of the day's job list.
				containerLl.addView(vi);
			}
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		try {
			// The snapshot is rebuilt before super notifies the list, so the getCount and getItem
			// calls that follow see the new keys. An exception here is logged and the notification
			// is still sent.
			keySetToCome.clear();
			keySetToCome.addAll(toComeJobList.keySet());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.printException(e);
		}
		super.notifyDataSetChanged();
	}
}
