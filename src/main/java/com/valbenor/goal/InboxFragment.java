package com.valbenor.goal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class contains functions which facilitates proper functioning of inbox in phone layout as well as inbox in tablet layout
 * 
 * @purpose To make use of different type of layout available for show inbox items inbox activity
 *
 */

public class InboxFragment extends MainFragment implements InboxListFragment.OnInboxSelectedListener
{
	LinearLayout listContainer;
	Bundle savedInstanceState=null;
	
	/**
	 * Sent to the server as the "studentId" form parameter and passed to the compose screen as an
	 * extra.
	 */
	int studentId=0;  //It contains studentId of current logged student
	
	//Constant no. of mails stored in local database
	int localInboxLength=15;
	
    private ViewPager mPager; 		//It is the viewPager which contains inbox list fragment and inbox detail fragment
    private PagerAdapter mPagerAdapter; //This is associated with mPager view

	/*
	 * Container of viewPager
	 */
	private RelativeLayout mPagerContainer=null;
	
	/*
	 * This is a FrameLayout which is used to hold inbox list fragment in handset 
	 */
	FrameLayout fragmentContainerLayout=null;
	
	/*
	 * This is a text view which print indicator of number of mails e.g. "5/15" when one of the mail is open
	 */
	TextView emailNoTextView=null;
	
	//Reference to parent activity
	private Activity parentActivity=null;
	
	//This variable store true if it is used on tablet
	boolean isTablet=false;
	
	//This object is fragment object 
	InboxListFragment inboxListFragment=null;
	
	/**
	 * This arraylist is accessible to InboxListFragment and InboxDetail Fragment which contains all inbox items and will be iterated by this fragments
	 */
	static ArrayList<Inbox> inboxList=null;
	
	private ProgressDialog progressDialog;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        parentActivity=getActivity();
        
        //Check whether it is used in tablet or mobile
    	isTablet=Constant.isTablet(parentActivity);

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
    {
    	ViewGroup rootView;
        // Inflate the layout for this fragment
        if(!isTablet)
        	rootView = (ViewGroup) inflater.inflate(
        			R.layout.activity_inbox, container, false);
        else
        	rootView = (ViewGroup) inflater.inflate(
        			R.layout.activity_inbox_tab, container, false);
        
        return rootView;
    }
	
	/**
	 * This function mainly contains setOnClickListener of buttons
	 * 
	 *  and loads the inbox from the server or, when offline, from the local database
	 */
    @Override
	public void onStart()
	{
		
		//Previous mail button
		ImageView previous=(ImageView)parentActivity.findViewById(R.id.previous);
		previous.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{				
				previous(v);
			}
		});
		
		//Next mail button
		ImageView next=(ImageView)parentActivity.findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{			
				next(v);
			}
		});
		
		//Reply mail button
		ImageView replyMail=(ImageView)parentActivity.findViewById(R.id.replyMail);
		replyMail.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v) 
			{					
				replyMail(v);
			}
		});
		
		//forword mail button
		ImageView forwordMail=(ImageView)parentActivity.findViewById(R.id.forwordMail);
		forwordMail.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{				
				forwordMail(v);
			}
		});
		
		//compose mail button
		ImageView composeMail=(ImageView)parentActivity.findViewById(R.id.composeMail);
		composeMail.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v)
			{
				composeMail(v);
			}
		});
		
		//Inbox button
		ImageView inbox=(ImageView)parentActivity.findViewById(R.id.inbox);
		// The inbox and composeMail3 buttons exist only in some layouts, so they are null-checked;
		// the other buttons are assumed present.
		if(inbox!=null)
		inbox.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v) 
			{			
				inbox(v);
			}
		});
		
		//Compose mail button
		ImageView composeMail3=(ImageView)parentActivity.findViewById(R.id.composeMail3);
		if(composeMail3!=null)
		composeMail3.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				composeMail(v);
			}
		});
		
		//Layout which hold inbox list
		listContainer=(LinearLayout)parentActivity.findViewById(R.id.largeLayout);
		
		//Setting footer buttons of fragment
		FrameLayout fragmentContainerMain=(FrameLayout)parentActivity.findViewById(R.id.fragment_container_main);
		fragmentContainerMain.setVisibility(View.VISIBLE);
		Button filter=(Button)parentActivity.findViewById(R.id.filter);
		filter.setVisibility(View.VISIBLE);
		Button home=(Button)parentActivity.findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
		
		// A new list is created on every start, replacing the static list the list and detail
		// fragments read; their adapters keep whatever list they were given earlier.
		inboxList=new ArrayList<Inbox>();
		
		//Student Id
		studentId=Constant.getStudentId(parentActivity);
		
		emailNoTextView=(TextView)parentActivity.findViewById(R.id.emailNo);
		
		fragmentContainerLayout=(FrameLayout)parentActivity.findViewById(R.id.fragment_container);
		
		// When offline, the mails saved by the last successful fetch are shown; otherwise the
		// server is asked and the table is rewritten.
		if(Constant.isNetworkAvailable(parentActivity)==false)
		{	
			Toast.makeText(parentActivity, "You are currently offline", Toast.LENGTH_LONG).show();
			displayMailFromDb();
		}
		else
			new task().execute();
		
		super.onStart();
	}
	/**
	 * Called by the list fragment once it starts, so the list appears and the loading dialog
	 * closes only after the list view exists.
	 */
	public void display()
	{
		listContainer.setVisibility(View.VISIBLE);
		if(progressDialog!=null)
		progressDialog.dismiss();
	}
	private void startInboxListFragment()
	{
		// Only when no saved state is held; each call replaces the list fragment in the container,
		// so a start again shows one list.
		if (savedInstanceState == null)
		{
	        // Create an instance of InboxListFragment and add in to fragment_container
	        inboxListFragment = new InboxListFragment();

	        // In case this activity was started with special instructions from an Intent,
	        // pass the Intent's extras to the fragment as arguments
	        inboxListFragment.setArguments(parentActivity.getIntent().getExtras());

	        // Put the fragment in the 'fragment_container' FrameLayout
	        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, inboxListFragment).commit();
	    }
	}
	/**
	 * This function create pager for inbox detail list fragment
	 */
	private void makeDetailListFragment() 
	{
		mPagerContainer=(RelativeLayout)parentActivity.findViewById(R.id.pagerContainer);
		mPager=(ViewPager)parentActivity.findViewById(R.id.pager);
        // The page count is fixed when the adapter is built, so this must run after inboxList is
        // filled; later changes to the list do not change the count.
        mPagerAdapter=new InboxScreenSlidePagerAdapter(getChildFragmentManager(), inboxList.size());
        mPager.setAdapter(mPagerAdapter);
        
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
        	@SuppressLint("NewApi")
			@Override
        	public void onPageSelected(int position)
        	{
        		// Update the mail number indicator for the current page
        		emailNoTextView.setText(""+(mPager.getCurrentItem()+1)+"/"+inboxList.size());
        	}
        });
	}
	/*
	 * InboxListFragment implements OnInboxSelectedListener while sensing click on inbox item, 
	 * it call this function and pass the position of clicked item
	 */
	@Override
	public void onArticleSelected(int position)
    {
    	mPager.setCurrentItem(position);
    	// On a handset the list and the pager share the screen, so opening a mail hides the list;
    	// on a tablet both stay visible.
    	if(!isTablet)
    	{
    		mPagerContainer.setVisibility(View.VISIBLE);
    		fragmentContainerLayout.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * nextpage button
	 * @param view
	 */
	public void next(View view) 
	{
		// Stops at the last page; with an empty list size()-1 is -1, so the pager is still moved
		// forward from 0.
		if(mPager.getCurrentItem()!=(inboxList.size()-1))
		{
			mPager.setCurrentItem(mPager.getCurrentItem()+1);
		}
	}
		
	/**
	 * previous button
	 * @param view
	 */
	public void previous(View view) 
	{
		if(mPager.getCurrentItem()!=0)
		{
			mPager.setCurrentItem(mPager.getCurrentItem()-1);
		}				
	}
	
	/**
	 * home button
	 * @param view
	 */
	public void goToMenu(View view) 
	{
		//Go back to the main activity
		Constant.startMainActivityByClearTop(parentActivity);
	}
		
	/**
	 * compose_page button
	 * @param view
	 */
	public void composeMail(View view) 
	{
		//calling compose mail activity
		Intent i=new Intent(parentActivity,ComposeMailActivity.class);
		i.putExtra("studentId", studentId);
		startActivity(i);		
	}
	
	/**
	 * reply_page button
	 * @param view
	 */
	public void replyMail(View view) 
	{
		// The open mail is the pager's current page, which indexes inboxList directly, so the list
		// and pager must hold the same order.
		int position=mPager.getCurrentItem();
		Intent i=new Intent(parentActivity,ComposeMailActivity.class);
		i.putExtra("studentId", studentId);
		i.putExtra("senderEmailId", inboxList.get(position).getSenderEmailId());
		i.putExtra("subject", inboxList.get(position).getSubject());
		i.putExtra("mailText", inboxList.get(position).getMailText());
		i.putExtra("date", inboxList.get(position).getDate());
		startActivity(i);
	}
	
	/**
	 * forward mail button
	 * @param view
	 */
	public void forwordMail(View view) 
	{
		int position=mPager.getCurrentItem();
		Intent i=new Intent(parentActivity,ComposeMailActivity.class);
		i.putExtra("studentId", studentId);
		i.putExtra("subject", inboxList.get(position).getSubject());
		i.putExtra("mailText", inboxList.get(position).getMailText());
		i.putExtra("date", inboxList.get(position).getDate());
		startActivity(i);
	}
	
	/**
	 * Inbox_page button
	 * @param view
	 */
	public void inbox(View view) 
	{
		onBackPressed();
	}
	    
	/**
	 * this method insert fetched mail into local database
	 */
	private void insertMailIntoDb(final JSONArray jsonArray)
	{
		// Runs off the UI thread; the UI is filled from the JSON separately, so the table and the
		// list may differ for a moment.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				SqliteHelper helper=new SqliteHelper(parentActivity);
				try
				{
					helper.openDBWrite();
					// Old rows are removed first, so the table only ever holds the latest fetch;
					// if the delete fails the inserts still run.
					helper.mySqliteDataBase.delete("INBOX", null, null);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				try 
				{
					// At most localInboxLength rows are stored; e.g. 40 fetched mails leave 15
					// rows. One bad field stops the remaining inserts.
					for(int i=0;i<jsonArray.length()&&i<localInboxLength;i++)
					{
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						int mailId=jsonObject.getInt("MAIL_ID");
						String date=jsonObject.getString("DATE");
						String subject=jsonObject.getString("SUBJECT");
						String mailText=jsonObject.getString("MAIL_TEXT");
						String userId=jsonObject.getString("USERID");
						String email=jsonObject.getString("EMAIL");
						int viewed=jsonObject.getInt("VIEWED");
						
						ContentValues cv=new ContentValues();
						cv.put("MAIL_ID", mailId);
						cv.put("DATE", date);
						cv.put("SUBJECT", subject);
						cv.put("MAIL_TEXT", mailText);
						// The JSON key USERID is stored in the column USER_ID; displayMailFromDb
						// reads it back under that column name.
						cv.put("USER_ID", userId);
						cv.put("EMAIL", email);
						cv.put("VIEWED", viewed);
						
						helper.mySqliteDataBase.insert("INBOX", null, cv);
					}
				}
				catch(Exception e) 
				{
					e.printStackTrace();
				}
				helper.close();
			}
		}).start();
	}
	
	/**
	 * This function is use to display inbox item which are saved in local database
	 */
	private void displayMailFromDb()
	{
		SqliteHelper helper=new SqliteHelper(parentActivity);
		try
		{
			helper.openDBWrite();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		try
		{
			Cursor cur=helper.selectQuery("SELECT * FROM INBOX");
			if(cur.getCount()!=0)
			{
				cur.moveToFirst();
				// moveToFirst was already called, so the loop starts true and ends when moveToNext
				// returns false after the last row.
				for(boolean next=true;next!=false;next=cur.moveToNext())
				{
					Inbox inbox=new Inbox();
					inbox.setMailId(cur.getInt(cur.getColumnIndex("MAIL_ID")));
					inbox.setDate(cur.getString(cur.getColumnIndex("DATE")));
					inbox.setSubject(cur.getString(cur.getColumnIndex("SUBJECT")));
					inbox.setMailText(cur.getString(cur.getColumnIndex("MAIL_TEXT")));
					inbox.setSenderAdminId(cur.getString(cur.getColumnIndex("USER_ID")));
					inbox.setSenderEmailId(cur.getString(cur.getColumnIndex("EMAIL")));
					inbox.setViewed(cur.getInt(cur.getColumnIndex("VIEWED")));
					
					inboxList.add(inbox);
				}
				makeDetailListFragment();
				// fragment_container exists only in the handset layout; without it the list is in
				// largeLayout, which is only made visible here.
				if(fragmentContainerLayout!=null)
				{
					startInboxListFragment();
				}
				else 
				{
					LinearLayout listContainer=(LinearLayout)parentActivity.findViewById(R.id.largeLayout);
					listContainer.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				LinearLayout listContainer=(LinearLayout)parentActivity.findViewById(R.id.largeLayout);
				listContainer.setVisibility(View.GONE);
				TextView textMessage=(TextView)parentActivity.findViewById(R.id.message);
				textMessage.setText("No mail available in local storage.");
				textMessage.setVisibility(View.VISIBLE);
			}
			cur.close();
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		helper.close();
	}
	
	/**
	 * This is activity adapter class which contains inbox detail fragment 
	 *
	 */
		
	private class InboxScreenSlidePagerAdapter extends FragmentStatePagerAdapter 
	{
		
		/**
		 * Set once in the constructor; getCount never reads inboxList itself.
		 */
		private int NUM_PAGES=0;
			
		public InboxScreenSlidePagerAdapter(FragmentManager fm,int numPages)
		{
		   super(fm);
		   NUM_PAGES=numPages;
		}
		
		@Override
		public Fragment getItem(int position) 
		{
			// Only the position is passed; the detail fragment looks the mail up by that index.
			return InboxDetailFragment.create(position);
		}
		
		@Override
		public int getCount() 
		{
		   return NUM_PAGES;
		}
	}
	
	/**
	 * This class fetch inbox data from the server by thread and insert it into both local database and array list
	 * 
	 *
	 */
	class task extends AsyncTask<String, String, Void>
	{
	    //InputStream stores By fetching data from server using http connection
	    InputStream inputStream = null; 
	    /**
	     * Stays "" if the request or read fails, which makes the JSON parse fail and show the
	     * connectivity message.
	     */
	    String result = "";
	    
	    @Override
		protected void onPreExecute()
		{
	    	progressDialog=new MyProgressDialog(parentActivity);
	    	progressDialog.setMessage("Loading...");
	    	progressDialog.show();
	    	// Not cancelable, so the user waits until onPostExecute or display dismisses it.
	    	progressDialog.setCancelable(false);
		}
		@Override
		protected Void doInBackground(String... params)
		{  	
			String url_select=Constant.serverUrl+"getInboxList.php"; //defining path for fetching inbox list

			//Calling http connection
			HttpClient httpClient=new DefaultHttpClient();

			//post with url
			HttpPost httpPost=new HttpPost(url_select); 

			ArrayList<NameValuePair> param=new ArrayList<NameValuePair>();
			
			//Add studentId to pass as a parameter
			param.add(new BasicNameValuePair("studentId",""+studentId));
			try
			{
				//This helps to encoded url
				httpPost.setEntity(new UrlEncodedFormEntity(param)); 

				//Executing post, store reply of server in httpResponse
				HttpResponse httpResponse=httpClient.execute(httpPost);

				//store reply in entity
				HttpEntity httpEntity=httpResponse.getEntity();

				//store reply in inputstream
				inputStream=httpEntity.getContent(); 
			}
			catch(Exception e)
			{
			    Log.e("log_tag", "Error in http connection "+e.toString());
			}

			//Convert input stream into String
			try
			{
				//Reading inputStream by buffer line by line and append it to stringBuilder
		        BufferedReader br=new BufferedReader(new InputStreamReader(inputStream)); 
		        StringBuilder sb=new StringBuilder();
		        String line=null;
		        while((line=br.readLine())!=null)
		        {
		            sb.append(line+"\n");
		        }
		        inputStream.close();
		        result=sb.toString(); //store builder data into string variable
		    }
			catch(Exception e)
			{
		        Log.e("log_tag", "Error converting result "+e.toString());
		    }
			return null;
		}
		    
		/*
		 * This method is invoked on the UI thread after the background work has finished
		 */
		@Override
		protected void onPostExecute(Void v)
		{
			/*
			 * result may be three values, "unsuccess" or "" or a JSONArray 
			 */
			if(result.trim().equals("unsuccess"))
			{
				LinearLayout listContainer=(LinearLayout)parentActivity.findViewById(R.id.largeLayout);
				listContainer.setVisibility(View.GONE);
				TextView textMessage=(TextView)parentActivity.findViewById(R.id.message);
				textMessage.setVisibility(View.VISIBLE);
				LinearLayout invisibleFooter=(LinearLayout)parentActivity.findViewById(R.id.invisibleFooter);
				invisibleFooter.setVisibility(View.VISIBLE);
				progressDialog.dismiss();
			}
			else
			{
			    try
		        {
		        	/* DESC: used to parse data and store it to arrayList
		        	 * 
		        	 * we will add all these data to inboxList ArrayList
		        	 * from where data from we will display in the list
		        	 */
		        	JSONArray jsonArray=new JSONArray(result);
		        	//first delete previous mails and insert incoming mail into local database
		        	insertMailIntoDb(jsonArray);
		        	for(int i=0;i<jsonArray.length();i++)
		        	{
		        		JSONObject jsonObject = jsonArray.getJSONObject(i);
		        		Inbox inbox=new Inbox();
		        		inbox.setMailId(jsonObject.getInt("MAIL_ID"));
		        		inbox.setDate(jsonObject.getString("DATE"));
		        		inbox.setSubject(jsonObject.getString("SUBJECT"));
		        		inbox.setMailText(jsonObject.getString("MAIL_TEXT"));
		        		inbox.setSenderAdminId(jsonObject.getString("USERID"));
		        		inbox.setSenderEmailId(jsonObject.getString("EMAIL"));
		        		inbox.setViewed(jsonObject.getInt("VIEWED"));
		        		inboxList.add(inbox);
		        	}
		        	//make details list fragment
		    		makeDetailListFragment();
		    		startInboxListFragment();		        	
		        }
		        catch(Exception e)
		        {
		        	LinearLayout listContainer=(LinearLayout)parentActivity.findViewById(R.id.largeLayout);
		    		listContainer.setVisibility(View.GONE);
		    		TextView textMessage=(TextView)parentActivity.findViewById(R.id.message);
		    		textMessage.setText("Server connectivity problem.");
		    		textMessage.setVisibility(View.VISIBLE);
		    		progressDialog.dismiss();
		        }
				// Runs on both success and parse failure; after a failure it reads "1/0".
				emailNoTextView.setText("1/"+(inboxList.size()));
			}
		}
	}
	
	@Override
	public boolean onBackPressed()
	{
		// On a handset with a mail open, Back returns to the list and is consumed; otherwise false
		// lets the caller handle it.
		if (!isTablet&&fragmentContainerLayout.getVisibility()==View.GONE)
		{
			mPagerContainer.setVisibility(View.GONE);
			fragmentContainerLayout.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}
	
	@Override
    public void onPause()
    {
        Log.i("InboxFragment","Pause");
        super.onPause();
    }
}
