package com.talvidor.fragment;

import androidx.fragment.app.Fragment;

/**
 * A screen of home, built by its helper.
 */
public class BaseFragment extends Fragment {
}
