package com.valbenor.goal;

import android.support.v4.app.Fragment;

public abstract class MainFragment extends Fragment {
	  public abstract boolean onBackPressed();

}
