package com.talvidor.technicalsupport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.talvidor.fragment.ReportsJobDetailFragment;
import com.talvidor.talvidor.PartsAndServicesList;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.KEYS;

/**
 * One job: its report, from the bundle the job lists send, and its parts and services.
 */
public class JobDetails extends AppCompatActivity {
    private String idIntervention;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);
        Bundle job = getIntent().getExtras();
        idIntervention = job.getString(KEYS.CurrentJobs.ID);
        setTitle(job.getString(KEYS.CurrentJobs.TYPE));
        if (savedInstanceState == null) {
            ReportsJobDetailFragment report = new ReportsJobDetailFragment();
            report.setArguments(job);
            getSupportFragmentManager().beginTransaction().add(R.id.jobDetailsContainer, report).commitNow();
        }
        findViewById(R.id.btnJobParts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(JobDetails.this, PartsAndServicesList.class)
                        .putExtra(KEYS.Catalouge.ID_INTER, idIntervention)
                        .putExtra(KEYS.Catalouge.IS_INVOICE, false)
                        .putExtra(KEYS.Catalouge.IS_PARTS_AND_SERVICES, true));
            }
        });
    }

    /** The job's status as stored now (3: in progress, 5 and 6: completed). */
    public int getUpdatedValueOfStatus() {
        return DaoManager.getInstance().getStatus(idIntervention);
    }
}
