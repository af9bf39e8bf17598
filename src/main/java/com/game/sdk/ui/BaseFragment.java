package com.game.sdk.ui;

import android.support.v4.app.Fragment;

/**
 * A page of the gift screen's pager.
 */
public class BaseFragment extends Fragment {
}
