package com.talvidor.talvidor;

import android.os.Bundle;
import android.widget.TextView;

import com.talvidor.baseactivity.SyncroTeamBaseActivity;
import com.talvidor.beans.User;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;

/**
 * Home: the signed-in technician and the entries to each part of the app.
 */
public class SyncoteamNavigationActivity extends SyncroTeamBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        User user = DaoManager.getInstance().getUser();
        ((TextView) findViewById(R.id.txtHomeUser)).setText(user == null ? "" : user.getLogin());
    }
}
