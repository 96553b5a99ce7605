package com.valbenor.goal;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A list fragment representing the list of inbox items. On tablet
 * layouts list items are given a checked state upon selection, which
 * indicates the mail currently shown in an {@link InboxDetailFragment}.
 * <p>
 * The parent fragment containing this fragment MUST implement the
 * {@link OnInboxSelectedListener} interface.
 * This class populate list view of inbox items
 */
public class InboxListFragment extends ListFragment 
{
	/**
	 * A callback interface that the parent fragment containing this fragment must
	 * implement. This mechanism allows it to be notified of item
	 * selections.
	 */
	public interface OnInboxSelectedListener 
	{
		public void onArticleSelected(int position);
	}
	OnInboxSelectedListener mCallback;
	
	ArrayList<String> data=new ArrayList<String>();
	InboxListViewAdapter adapter=null;  //represents ListViewAdapter which loads data to list view of inbox list
	ListView listView=null;
	Activity parentActivity=null;
	InboxFragment parentFragment=null;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        parentActivity=getActivity();
        
        //adapter
        adapter=new InboxListViewAdapter(getActivity(),InboxFragment.inboxList);
		// Binds to the static list as it stands now, so the parent must fill inboxList before this
		// fragment is created.
		setListAdapter(adapter);
    }
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		
		// The listener is the parent fragment, not the activity, because this fragment is added
		// through the parent's child fragment manager.
		parentFragment=(InboxFragment)getParentFragment();
		/*
		 * It is called when fragment is attached to activity
		 * At this point we are ensuring that the parent fragment implements 
		 * OnInboxSelectedListener
		 */
		try 
		{
			mCallback = (OnInboxSelectedListener) parentFragment;
        } catch (ClassCastException e) 
        {
			throw new ClassCastException(parentFragment.toString()
            + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.inbox_list_fragment, container, false);
		
		return view;
	}
	@Override
    public void onStart()
    {
    	super.onStart();	
    	
    	//compose mail button
		ImageView composeMail2=(ImageView)parentActivity.findViewById(R.id.composeMail2);	
		composeMail2.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				parentFragment.composeMail(v);
			}
		});
		// Shows the list container and closes the parent's loading dialog now that the list is on
		// screen.
		parentFragment.display();
		// When in two-pane layout, set the listview to highlight the selected list item
        // (We do this during onStart because at the point the listview is available.)
		listView=getListView();
		
		// Without fragment_container the layout is two-pane, so single choice lets the selected
		// mail stay highlighted.
		if(getActivity().findViewById(R.id.fragment_container) == null)
        	listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /**
     * This method will be called when an item in the inbox list is selected.
     */
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) 
	{    
		// Notify the parent fragment of selected item
        mCallback.onArticleSelected(position);

        // Set the item as checked to be highlighted when in two-pane layout
        listView.setItemChecked(position, true);
    }
}
