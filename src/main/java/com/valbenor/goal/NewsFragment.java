/*
 * Shows a pager of news articles next to a headline list, filled from the server when online or
 * from the local NEWS table when offline. onStart wires the previous and next buttons and resets
 * the shared newsList. It then either reads the database or runs the task AsyncTask. That task
 * posts to the server, parses a JSON array, caches up to localNewsLength items on a background
 * thread and fills newsList. Both paths then call makeDetailListFragment, look up the headline
 * container and call startHeadLineFragment, in that order, so the pager exists before a headline
 * click moves it. On phones, onArticleSelected and onBackPressed swap the pager and the headline
 * list.
 */
package com.valbenor.goal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFragment extends MainFragment implements NewsHeadlineFragment.OnHeadlineSelectedListener {
	/**
	 * Static so that NewsHeadlineFragment can build its adapter straight from
	 * NewsFragment.newsList, in the same order the pager uses.
	 */
	static ArrayList<News> newsList = null;
	LinearLayout listContainer;
	
	private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    
    private ProgressDialog progressDialog;
    /**
     * Read by startHeadLineFragment; while it is null, each start creates a new headline fragment.
     */
    Bundle savedInstanceState = null;
    /**
     * localNewsLength caps how many fetched items insertNewsIntoDb stores; for example, 40 fetched
     * items leave 15 rows in NEWS.
     */
    int newsPosition = 0, localNewsLength = 15;
    
    /**
     * On phones this pager holder and fragmentContainerLayout are swapped by onArticleSelected and
     * onBackPressed.
     */
    private RelativeLayout mPagerContainer = null;
    /**
     * Assigned only after news has loaded, from either the database or the server.
     */
    FrameLayout fragmentContainerLayout = null;
    boolean isTablet = false;
    
    // The news number displayed on top
    TextView newsNoTextView = null;
    
    /**
     * Cached in onCreate because every view lookup in this class goes through the activity rather
     * than this fragment's root view.
     */
    private Activity parentActivity = null;
    NewsHeadlineFragment newsHeadlineFragment = null;
    
    @Override
    public void onCreate( Bundle savedInstanceState ) {
    	super.onCreate( savedInstanceState );
    
    	this.parentActivity = this.getActivity();
    	// Decides both which layout onCreateView inflates and whether the pager and the list are
    	// swapped on selection.
    	this.isTablet = Constant.isTablet( this.parentActivity );
    }
    
    // Load UI layout without click listener
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    	ViewGroup rootView;
    	
    	// onCreate runs before this, so isTablet is already set when the layout is chosen.
    	if ( !this.isTablet ) {
    		rootView = ( ViewGroup ) inflater.inflate( R.layout.activity_news, container, false );
    	} else {
    		rootView = ( ViewGroup ) inflater.inflate( R.layout.activity_news_tab, container, false );
    	}
    	
        return rootView;
    }
	
	// Load UI layout and assign click listener
	@Override
	public void onStart() {
		// Found through the activity, so the layout must already be attached, which holds by
		// onStart.
		ImageView previous = ( ImageView ) this.parentActivity.findViewById( R.id.previous );
	    previous.setOnClickListener( new View.OnClickListener() {
	        public void onClick( View v ) {
	           previous( v );
	        }
	    });
	    
	    ImageView next = ( ImageView ) this.parentActivity.findViewById( R.id.next );
	    next.setOnClickListener( new View.OnClickListener() {
	        public void onClick( View v ) {
	           next( v );
	        }
	    });
	    
	    this.listContainer = ( LinearLayout ) this.parentActivity.findViewById( R.id.largeLayout );
	    
	    FrameLayout fragmentContainerMain = ( FrameLayout ) this.parentActivity.findViewById( R.id.fragment_container_main );
    	fragmentContainerMain.setVisibility( View.VISIBLE );
    	
    	// Top buttons
    	this.parentActivity.findViewById( R.id.filter ).setVisibility( View.VISIBLE );
    	this.parentActivity.findViewById( R.id.home ).setVisibility( View.VISIBLE );
    	
	    // Replaced on every start so that a restart does not append a second copy of the items to
	    // the earlier list.
	    newsList = new ArrayList<News>();
	    
	    this.newsNoTextView = ( TextView ) this.parentActivity.findViewById( R.id.newsNo );
	    
	    // Offline starts read the cached NEWS table synchronously; online starts fetch in the
	    // background and fill the views in onPostExecute.
	    if ( !Constant.isNetworkAvailable( this.getActivity() ) ) {
	    	Toast.makeText( this.parentActivity, "You are currently offline", Toast.LENGTH_LONG ).show();
			
			this.displayNewsFromDb();
	    } else {
		    // Get News list from the server
	    	new task().execute();
	    }
	    
	    super.onStart();
	}
	
	public void display() {
		this.listContainer.setVisibility( View.VISIBLE );
	}
	
	/**
	 * Uses replace rather than add, so a repeated start swaps out an existing headline fragment;
	 * the intent extras become its arguments.
	 */
	private void startHeadLineFragment() {
		// If activity is restored from saved instance state
		// Don't create new fragment; a start again replaces the old one to avoid overlaps
		if ( this.savedInstanceState == null ) {
           // Create an instance of NewsHeadlineFragment
            this.newsHeadlineFragment = new NewsHeadlineFragment();
            
	        // Pass extras from activity intent to fragment argument bundle
            this.newsHeadlineFragment.setArguments( this.parentActivity.getIntent().getExtras() );
            
            // Put fragment in the container holder, and commit
            this.getChildFragmentManager().beginTransaction().replace( R.id.fragment_container, newsHeadlineFragment ).commit();
        }
	}
	
	// Generate the fragment view pager and set on scroll listener
	private void makeDetailListFragment() {
		// The page count is fixed from newsList's size at this moment, so the list must be
		// completely filled before this call.
		this.mPagerContainer = ( RelativeLayout ) this.parentActivity.findViewById( R.id.pagerContainer );
		this.mPager = ( ViewPager ) this.parentActivity.findViewById( R.id.pager );
        this.mPagerAdapter = new ScreenSlidePagerAdapter( this.getChildFragmentManager(), this.newsList.size() );
        this.mPager.setAdapter( this.mPagerAdapter );
	       
        // Keeps the position counter in step with swipes and button moves; for example, item 2 of
        // 10 items shows 3/10.
        this.mPager.setOnPageChangeListener( new ViewPager.SimpleOnPageChangeListener() {
        	@SuppressLint("NewApi")
			@Override
            public void onPageSelected( int position ) {
        		newsNoTextView.setText( ( mPager.getCurrentItem() + 1 ) + "/" + newsList.size() );
            }
        });
	}
	
	// Trigger by the headline click in the headline fragment
	public void onArticleSelected( int position ) {
		// A headline position maps straight to a pager page because both read the same newsList.
		this.mPager.setCurrentItem( position );

		// Change layout content to show detail fragment
		if ( !this.isTablet ) {
	        // On phones the detail pager replaces the headline list; tablets show both, so nothing
	        // is toggled.
	        this.mPagerContainer.setVisibility( View.VISIBLE );
	        this.fragmentContainerLayout.setVisibility( View.GONE );
		}
    }
     
    // Button handler: Go to next page
    public void next( View view ) {
		// Stops at the last page; with 10 items, the button does nothing once item 9 is shown.
		if ( this.mPager.getCurrentItem() != ( this.newsList.size() - 1 ) ) {
			this.mPager.setCurrentItem( this.mPager.getCurrentItem() + 1 );
		}
	}
	
	// Button handler: Go to previous page
	public void previous( View view ) {
		// Stops at the first page.
		if ( this.mPager.getCurrentItem() != 0 ) {
			this.mPager.setCurrentItem( this.mPager.getCurrentItem() - 1 );
		}
	}
	
	public void goToMenu( View view ) {
		Constant.startMainActivityByClearTop( this.parentActivity );
	}
	
	// When back button is tapped
	@Override
	public boolean onBackPressed() {
		// Returns true when a phone is showing the detail pager and the back press is used to
		// bring the headline list back; otherwise it returns false and the caller handles the back
		// press.
		if ( !this.isTablet && this.fragmentContainerLayout.getVisibility() == View.GONE ) {
			this.mPagerContainer.setVisibility( View.GONE );
            this.fragmentContainerLayout.setVisibility( View.VISIBLE);
            
            return true;
        }
		
		return false;
	}
	
	// Insert News into local database
	private void insertNewsIntoDb( final JSONArray jsonArray ) {
		// Runs off the main thread and first deletes every NEWS row, so the table holds only the
		// latest fetch. A failed delete is logged and insertion still goes ahead; a failure on one
		// item ends the loop and keeps the rows inserted before it.
		new Thread(new Runnable () {
			@Override
			public void run() {
				SqliteHelper helper = new SqliteHelper( parentActivity );
				
				try {
					helper.openDBWrite();
					
					helper.mySqliteDataBase.delete( "NEWS", null, null );
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			    
				try {
				    // With 20 items and localNewsLength at 15, items 0 to 14 are stored.
				    for ( int i = 0; i < jsonArray.length() && i < localNewsLength; i++ ) {
						JSONObject jsonObject = jsonArray.getJSONObject( i );
						  
						// one row is one record
						int newsId = jsonObject.getInt( "NEWS_ID" );
						String date = jsonObject.getString( "DATE" );
						String day = jsonObject.getString( "DAY" );
						String newsHeadline = jsonObject.getString( "NEWS_HEADLINE" );
						String newsDetails = jsonObject.getString( "NEWS_DETAILS" );
						  
						ContentValues cv = new ContentValues();
						cv.put( "NEWS_ID", newsId );
						cv.put( "DATE", date );
						cv.put( "DAY", day );
						cv.put( "NEWS_HEADLINE", newsHeadline );
						cv.put( "NEWS_DETAILS", newsDetails );
						
						helper.mySqliteDataBase.insert( "NEWS", null, cv );
				    }
				} catch ( Exception e ) {
					e.printStackTrace();
				}
				
			    // Reached even after a failure, since both steps catch their exceptions.
			    helper.close();
			}
		}).start();
	}
	
	// Display news from local database
	private void displayNewsFromDb() {
    	// Runs on the calling thread and maps each row back to a News object by column name, in
    	// table order.
    	SqliteHelper helper = new SqliteHelper( this.parentActivity );
    	
    	try {
			helper.openDBWrite();
		} catch ( Exception e1 ) {
			e1.printStackTrace();
		}
    	
    	try {
    		Cursor cur = helper.selectQuery( "SELECT * FROM NEWS" );
    		
    		// An empty table shows a message in place of the pager and the list.
    		if ( cur.getCount() != 0 ) {
    			cur.moveToFirst();
	    		
	    		boolean isEmpty = false;
	    		
	    		// moveToNext returns false past the last row, so each row is read once.
	    		while ( !isEmpty ) {
	    			News news = new News();
	    			
	    			news.setId( cur.getInt( cur.getColumnIndex( "NEWS_ID" ) ) );
	    			news.setDate( cur.getString( cur.getColumnIndex( "DATE" ) ) );
	    			news.setDay( cur.getString( cur.getColumnIndex( "DAY" ) ) );
	    			news.setHeadline( cur.getString( cur.getColumnIndex( "NEWS_HEADLINE" ) ) );
	    			news.setDetail( cur.getString( cur.getColumnIndex( "NEWS_DETAILS" ) ) );
	    			
	    			newsList.add( news );
	    			
	    			isEmpty = !cur.moveToNext();
	    		}
	    		
	    		// Built only after the loop, because the pager takes its page count from the list
	    		// size.
	    		this.makeDetailListFragment();
	    		
	    		this.fragmentContainerLayout = ( FrameLayout ) this.parentActivity.findViewById( R.id.fragment_container );
	    		
	    		this.startHeadLineFragment();
    		} else {
    			LinearLayout layoutLarge = ( LinearLayout ) this.parentActivity.findViewById( R.id.largeLayout );
				layoutLarge.setVisibility( View.GONE );
				
				TextView messageTextView = ( TextView ) this.parentActivity.findViewById( R.id.message );
				messageTextView.setText( "No News available in local storage." );
				messageTextView.setVisibility( View.VISIBLE );
    		}
    		
    		cur.close();
    	} catch ( Exception e ) {
    		e.printStackTrace();
    	}
	    
	    helper.close();
	}
    
	@Override
	public void onPause() {
		Log.i("NewsFragment", "Pause");
		super.onPause();
	}
	
	// Fragment collection for news detail view
	class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Set once at construction; getCount never reads newsList again.
		 */
		private int NUM_PAGES = 0;
		
		public ScreenSlidePagerAdapter( FragmentManager fm, int numPages ) {
			super( fm );
			this.NUM_PAGES = numPages;
		}
		
		@Override
		public Fragment getItem( int position ) {
			// Pages are created on demand, and NewsDetailFragment.create receives only the
			// position.
			return NewsDetailFragment.create( position );
		}
		
		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}
	
	// Get News list from the server
	class task extends AsyncTask< String, String, Void > {
		InputStream inputStream = null;
		/**
		 * Stays empty if the request or the reading fails. Parsing an empty string then throws in
		 * onPostExecute, which shows the connectivity message.
		 */
		String result = "";
		
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
			progressDialog = new MyProgressDialog( parentActivity );
			progressDialog.setMessage( "Loading..." );
			progressDialog.show();
			progressDialog.setCancelable( false );
		}
		
		@Override
		protected Void doInBackground( String... params ) {
			// Posts an empty form body; onPostExecute expects either a JSON array or the text
			// unsuccess.
			String url_select = Constant.serverUrl + "getNews.php";
			  
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost( url_select );
			  
			ArrayList< NameValuePair > param = new ArrayList< NameValuePair >();
			
			try {
				httpPost.setEntity(new UrlEncodedFormEntity( param ) );
				HttpResponse httpResponse = httpClient.execute( httpPost );
				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();
			} catch ( Exception e ) {
				Log.e( "log_tag", "Error in http connection " + e.toString() );
			}
			  
			// Convert response to string
			try {
				// If the connection failed, inputStream is still null, so this step throws; the
				// exception is caught and result stays empty.
				BufferedReader br = new BufferedReader( new InputStreamReader( inputStream ) );
				StringBuilder sb = new StringBuilder();
				
				String line = null;
				
				while ( ( line = br.readLine() ) != null ) {
					// readLine strips line endings, so a newline is added back; JSON parsing
					// ignores this whitespace.
					sb.append( line + "\n" );
				}
				
				inputStream.close();
				
				result = sb.toString();
			} catch ( Exception e ) {
				Log.e( "log_tag", "Error converting result " + e.toString() );
			}
			
			return null;
		}
		
		protected void onPostExecute(Void v) {
			// trim removes the trailing newline added while reading, so the failure marker can
			// match exactly.
			if ( result.trim().equals( "unsuccess" ) ) {
				listContainer.setVisibility( View.GONE );
				
				TextView textMessage = ( TextView ) parentActivity.findViewById( R.id.message );
				textMessage.setVisibility( View.VISIBLE );
				
				progressDialog.dismiss();
			}
			
			else {
				try {
					// Extract JSON array from the result
					JSONArray jsonArray = new JSONArray( result );
					
					// The database write runs on its own thread while this thread parses the same
					// array again for display.
					insertNewsIntoDb( jsonArray );
					  
					for ( int i = 0; i < jsonArray.length(); i++ ) {
					    JSONObject jsonObject = jsonArray.getJSONObject( i );
					      
					    // one row is one record
					    News news = new News();
					      
						news.setId( jsonObject.getInt( "NEWS_ID" ) );
						news.setDate( jsonObject.getString( "DATE" ) );
						news.setDay( jsonObject.getString( "DAY" ) );
						news.setHeadline( jsonObject.getString( "NEWS_HEADLINE" ) );
						news.setDetail( jsonObject.getString( "NEWS_DETAILS" ) );
						
						newsList.add( news );
					}
					
					Log.i( "newsList", newsList.size() + "" );
					
					makeDetailListFragment();
					
					fragmentContainerLayout = ( FrameLayout ) parentActivity.findViewById( R.id.fragment_container );
					
					startHeadLineFragment();
				} catch ( Exception e ) {
					e.printStackTrace();
					
					listContainer.setVisibility( View.GONE );
					
					TextView textMessage = ( TextView ) parentActivity.findViewById( R.id.message );
					textMessage.setText( "Server connectivity problem." );
					textMessage.setVisibility( View.VISIBLE );
				}
				
				// The counter starts at the first page; when result was empty, the list stays
				// empty and this reads 1/0.
				newsNoTextView.setText( "1" + "/" + newsList.size() );
				
				progressDialog.dismiss();
			}
		}
	}
}
