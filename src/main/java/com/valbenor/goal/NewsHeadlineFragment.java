package com.valbenor.goal;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Headline list shown inside NewsFragment. Clicks are passed up so the pager can jump to the
 * chosen item.
 */
public class NewsHeadlineFragment extends ListFragment {
	OnHeadlineSelectedListener mCallback;
	ArrayList< String > data = new ArrayList< String >();
	NewsListViewAdapter adapter = null;
	ListView listView = null;
	
	Activity parentActivity = null;
	NewsFragment parentFragment = null;
	
	/**
	 * prePosition and layoutPre are never read or written in this class.
	 */
	int prePosition = -1;
	LinearLayout layoutPre = null;
	
	// The parent fragment must implement this interface so the frag can deliver messages
	public interface OnHeadlineSelectedListener {
	    /**	Called by NewsHeadlineFragment when a list item is selected */
	    public void onArticleSelected( int position );
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		this.parentActivity = this.getActivity();
		
		// Shares NewsFragment.newsList, so the list must be filled before this fragment is
		// created.
		this.adapter = new NewsListViewAdapter( this.getActivity(), NewsFragment.newsList );
		this.setListAdapter( this.adapter );
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
	    View view = inflater.inflate( R.layout.news_headlines, container, false );
	    
	    return view;
	}
	
	@Override
    public void onStart() {
        super.onStart();
        
        // Show the news list container
        this.parentFragment.display();
        
        this.listView = getListView();
        
        // When in two-pane layout, set the list view to highlight the selected list item
        // (We do this during onStart because at the point the listview is available.)
        if ( this.getActivity().findViewById( R.id.fragment_container ) == null ) {
        	this.listView.setChoiceMode( ListView.CHOICE_MODE_SINGLE );
        }
    }
	
    // The system calls onAttach when the fragment is associated with the activity
    @Override
    public void onAttach( Activity activity ) {
        super.onAttach( activity );
        
        // getParentFragment works only because this fragment is added through NewsFragment's child
        // fragment manager. A cast to NewsFragment fails in any other parent.
        this.parentFragment = ( NewsFragment ) this.getParentFragment();
     
        // The parent fragment receives the headline selection callbacks
        try {
            // Plain assignment cannot throw ClassCastException; a parent of the wrong type fails
            // at the cast above instead.
            this.mCallback = this.parentFragment;
        } catch ( ClassCastException e ) {
            throw new ClassCastException( parentFragment.toString() + " must implement OnHeadlineSelectedListener" );
        }
    }
    
    @Override
    public void onListItemClick( ListView l, View v, int position, long id ) {
        // Notify the parent fragment of selected item
        this.mCallback.onArticleSelected( position );
        
        // Set the item as checked to be highlighted when in two-pane layout
        this.listView.setItemChecked( position, true );
    }
}
