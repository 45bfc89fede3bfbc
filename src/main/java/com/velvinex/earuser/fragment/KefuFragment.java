package com.velvinex.earuser.fragment;

import android.app.Fragment;

/**
 * 客服 tab. Only the type of a MainActivity field; the staff page is WorkFragment.
 */
public class KefuFragment extends Fragment {
}
