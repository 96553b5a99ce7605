/*
 * Base for native screens that report whether they consumed back presses.
 */
package com.valbenor.goal;

import androidx.fragment.app.Fragment;

public abstract class MainFragment extends Fragment {
	  public abstract boolean onBackPressed();

}
