package com.valbenor.goal;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * This is Inbox list adapter class. it populate the inbox item to the list acivity
 * 
 * 
 */
public class InboxListViewAdapter extends BaseAdapter {

	Activity activity;
	public ArrayList<Inbox> list;

	public ArrayList<Integer> checkedItemIndexArray=null; //contains array of checked item index

	public InboxListViewAdapter(Activity activity,ArrayList<Inbox> list)
	{
		this.activity=activity;
		this.list=list;
		checkedItemIndexArray=new ArrayList<Integer>();
	}
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * Inbox item detail populate on list row view
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		//assigning LayoutInflater
		LayoutInflater inflater=activity.getLayoutInflater();

		ViewHolder holder;

		/*
		 * Inflate a new row only when there is no recycled row view to reuse
		 */
		if(convertView==null)
		{
			//create convertView XML file(view) in java code
			convertView=inflater.inflate(R.layout.inbox_list_item,null);

			holder=new ViewHolder();
			//holder points to xml view
			/*
			 * holder is mediator between row layout and row layout elements
			 */

			holder.subject=(TextView)convertView.findViewById(R.id.emailSubject);				
			holder.date=(TextView)convertView.findViewById(R.id.emailDate);

			// The holder is the default tag, which the recycled-row branch reads back.
			convertView.setTag(holder);

			/*
			 * Used to identify class and set its values and other properties
			 * These property are checked for object traversing
			 */
			convertView.setTag(R.id.emailSubject,holder.subject);
			convertView.setTag(R.id.emailDate,holder.date);
		}
		else
		{	
			holder=(ViewHolder)convertView.getTag();
		}

		String emailSubject=list.get(position).getSubject();
		String emailDetailPart=list.get(position).getMailText();
		String date=list.get(position).getDate();
		
		// Subject and body are turned to plain text, joined, and all runs of whitespace become one
		// space so the preview fits one line.
		String htmlData=("<b><font color='#3B73B9'>"+TextUtils.htmlEncode(Html.fromHtml(emailSubject).toString().trim())+"</font></b> -"+TextUtils.htmlEncode(Html.fromHtml(emailDetailPart).toString().trim())).replaceAll("\\s+"," ");
		// The cut counts the visible characters, after the markup is parsed, so no tag is cut.
		CharSequence preview=Html.fromHtml(htmlData);
		if(preview.length()>=105)
			preview=TextUtils.concat(preview.subSequence(0,105),"...");
		
		holder.subject.setText(preview);
		holder.date.setText(date);

		return convertView;
	}

	public void upDateEntries(ArrayList<Inbox> list)
	{
		// Replaces the list reference the adapter reads and redraws the rows.
		this.list=list;
		notifyDataSetChanged();
			
	}

	private class ViewHolder
	{
		TextView subject;
		TextView date;
	}
}
