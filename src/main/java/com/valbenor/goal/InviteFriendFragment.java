/*
 * Shows the invite-friend screen, where one row opens SmsActivity and the other opens
 * EmailActivity, and on each start it also makes the activity's footer visible.
 */
package com.valbenor.goal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * It contains options for invite friends.means two buttons to share invitation through SMS and EMAIL
 *
 */
public class InviteFriendFragment extends MainFragment
{
	Activity parentActivity;
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
	@Override
    public void onAttach(Activity activity)
	{
		// Keeps the host activity so that onStart can find its views and launch the invite
		// activities from it.
		parentActivity=getActivity();
		super.onAttach(activity);
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.activity_invite_friend, container, false);
        
        return rootView;
    }
    
    @Override
    public void onStart()
    {        
    	// Rows are looked up in the activity, not in the inflated root, so the layout must already
    	// be in the activity's hierarchy when onStart runs; if an id is missing, this returns null
    	// and the next line throws.
    	RelativeLayout byPhoneContact=(RelativeLayout)parentActivity.findViewById(R.id.byPhoneContact);
        byPhoneContact.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				parentActivity.startActivity(new Intent(parentActivity,SmsActivity.class));
			}
		});
        RelativeLayout byEmail=(RelativeLayout)parentActivity.findViewById(R.id.byEmail);
        byEmail.setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View v) 
			{
				parentActivity.startActivity(new Intent(parentActivity,EmailActivity.class));
			}
		});
        //Setting footer buttons of fragment
      	FrameLayout fragmentContainerMain=(FrameLayout)parentActivity.findViewById(R.id.fragment_container_main);
      	// The footer container and the filter and home buttons are made visible on every start, as
      	// InboxFragment also does in its onStart.
      	fragmentContainerMain.setVisibility(View.VISIBLE);
      	Button filter=(Button)parentActivity.findViewById(R.id.filter);
      	filter.setVisibility(View.VISIBLE);
      	Button home=(Button)parentActivity.findViewById(R.id.home);
      	home.setVisibility(View.VISIBLE);
        super.onStart();
    }
    @Override
	public boolean onBackPressed()
	{
		// Returning false never consumes the back press, unlike InboxFragment, which returns true
		// when it closes an open mail; handling is left to the caller.
		return false;
	}
}
