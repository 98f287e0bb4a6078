package com.talvidor.baseactivity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screens that host the app's fragments.
 */
public class SyncroTeamBaseActivity extends AppCompatActivity {
}
