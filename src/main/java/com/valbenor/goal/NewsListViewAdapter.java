/*
 * Binds each News item to a list row that shows its date and a text built from a bold, coloured
 * headline followed by a whitespace-collapsed, length-capped part of its detail. getView reuses
 * rows through a ViewHolder stored as the view's tag, and upDateEntries swaps the backing list and
 * refreshes the list view.
 */
package com.valbenor.goal;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Customized list view adapter for news items
 */
public class NewsListViewAdapter extends BaseAdapter {
	Activity activity;
	public ArrayList< Integer > checkedItemIndexArray = null;
	
	// Income data
	public ArrayList< News > list;
	
	// Private class variable holding view objects' instances of each row
	private class ViewHolder {
		TextView heading;
		TextView date;
	}
	
	// Constructor
	public NewsListViewAdapter ( Activity activity, ArrayList< News > list ){
		super();
		
		this.activity = activity;
		this.list = list;
		this.checkedItemIndexArray = new ArrayList< Integer >();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem( int position ) {
		return this.list.get( position );
	}

	@Override
	public long getItemId( int position ) {
		// Every row reports id 0, so rows can only be told apart by position, which is what the
		// headline list passes on.
		return 0;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		ViewHolder holder = null;
		
		LayoutInflater inflater = this.activity.getLayoutInflater();
		
		// inflate approach below, pass Null as root container
		if ( convertView == null ) {
			// Inflate new views
			convertView = inflater.inflate( R.layout.news_list_item, null );
			holder = new ViewHolder();
			holder.heading = ( TextView ) convertView.findViewById( R.id.newsHeading );
			holder.date = ( TextView ) convertView.findViewById( R.id.newsDate );
			
			// The untagged slot holds the holder that is read back on reuse; the keyed tags also
			// expose each TextView by its view id.
			convertView.setTag( holder );
			
			convertView.setTag( R.id.newsHeading, holder.heading );
			convertView.setTag( R.id.newsDate, holder.date );
		} else {
			holder = ( ViewHolder ) convertView.getTag();
		}
		
		String newsHeading = this.list.get( position ).getHeadline();
		String newsDetailPart = this.list.get( position ).getDetail();
		
		// Headline and detail are each reduced from HTML to plain text first, then wrapped in new
		// markup so that only the headline is bold and coloured.
		String htmlData = "<b><font color='#3B73B9'>" + Html.fromHtml( newsHeading ).toString().trim() + "</font></b> -" + Html.fromHtml( newsDetailPart ).toString().trim();
		
		// Collapses every run of whitespace, newlines included, to a single space.
		String str = htmlData.replaceAll( "\\s+" , " " );
		
		// Limited the display string length
		if ( str.length() >= 190 ) {
			// The length counts the markup characters too; for example, a 250-character string
			// keeps its first 190 characters plus an ellipsis, so fewer than 190 visible
			// characters remain.
			str = str.substring( 0, 190 ) + "...";
		}
		
		holder.heading.setText( Html.fromHtml( str ) );
		
		// bind data
		holder.date.setText( this.list.get( position ).getDate() );
		
		return convertView;
	}
	
	// Update entries in list
	public void upDateEntries( ArrayList< News > entries ) {
		// Replaces the list reference, then notifyDataSetChanged makes the list view query
		// getCount and getView again.
		this.list = entries;
		
		this.notifyDataSetChanged();
	}
}
