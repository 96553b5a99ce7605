/*
 * Lists the device contacts that have phone numbers, lets the user tick rows, and hands the chosen
 * numbers plus a fixed message to the system SMS composer. Contacts load in pages: a cursor over
 * all contacts, sorted by display name, is opened in onCreate and kept open, and each background
 * task run advances it, appends to contactDetailList and gives the adapter a fresh copy. Scrolling
 * to the end of the loaded rows starts the next page. Selection is kept in three places:
 * adapter.checkedItemIndexArray holds indexes into contactDetailList, each ContactDetail has its
 * own checked flag, and visible CheckBoxes are set directly. After a send, onResume clears all
 * three.
 */
package com.valbenor.goal;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class SmsActivity extends ListActivity {	
	/**
	 * Number of rows in the contacts cursor, used to detect an empty address book and to size the
	 * Select All fetch.
	 */
	int totalContact;
	
	/**
	 * Everything fetched so far, in cursor order; the adapter's checked list stores indexes into
	 * it, so entries are only ever appended.
	 */
	ArrayList<ContactDetail> contactDetailList = new ArrayList<ContactDetail>();
	
	ListviewAdapter adapter = null;
	ListView lv = null;
	/**
	 * Set by sendSmsToMultiple once the composer is launched, so onResume clears the selection
	 * when the user comes back.
	 */
	Boolean sendFlag = false;
	Button allSelectButton = null;
	
	ContentResolver cr = null;
	/**
	 * Kept open across fetches; its position is the paging state, so each getDetails call resumes
	 * where the last one stopped.
	 */
	Cursor cur = null;
	
	/**
	 * Set from cur.isAfterLast() after each fetch; once true, scrolling no longer starts loads.
	 */
	boolean allContactsFetchedFlag = false;
    
    /**
     * Page size, counted in phone entries added rather than in contacts.
     */
    int itemFetchEachTime = 40;
    
    /**
     * True from a task's onPreExecute until its onPostExecute, so a scroll cannot start a second
     * overlapping load.
     */
    private boolean loading = false;
    
	String smsBody = "I am using Acme Study Hub Android App , now all" +
			" our test reports are available here with other exciting features" +
			" like invite friend, offline saving etc.You can also try this " +
			"from:https://play.google.com/store/apps/details?id=com.example." +
			"studyhub";
	
	String result = null;
	/**
	 * While true, each finished fetch also checks every row, including rows loaded after Select
	 * All was pressed.
	 */
	boolean selectAllFlag =false;
	
	@Override
	protected void onResume() {
		// after sending, clear every selection
		if(sendFlag && adapter != null){
			adapter.checkedItemIndexArray.clear();
			int size = lv.getAdapter().getCount();			
			for(int i = 0; i < size; i++){
				// Only positions below getChildCount() have on-screen views to reset; the model
				// flag of every position up to the adapter count is reset.
				if(i < lv.getChildCount()){
					RelativeLayout  childView = (RelativeLayout) lv.getChildAt(i);				
					
					CheckBox cb = (CheckBox) childView.findViewById(R.id.checkBox);
					
					cb.setChecked(false);
				}
				contactDetailList.get(i).setChecked(false);
			}
			
			sendFlag = false;
			selectAllFlag = false;
			if(allSelectButton != null){
				allSelectButton.setText("Select All");
			}
		}
		super.onResume();
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sms);	
		
		cr = getContentResolver();  
		cur = cr.query(ContactsContract.Contacts.CONTENT_URI, 
                null, null, null, ContactsContract.Contacts.DISPLAY_NAME);		
		
		totalContact = cur.getCount();
		// With no contacts, the composer opens without a recipient; finish() does not end
		// onCreate, so the setup below still runs.
		if(totalContact == 0){			
			sendSms();
			finish();
		}
		
		// The adapter starts with an empty copy, and the first fetch started at the end of
		// onCreate fills it.
		adapter = new ListviewAdapter(SmsActivity.this, new ArrayList<ContactDetail>(contactDetailList));
		setListAdapter(adapter);		
		
		lv = getListView();
		lv.setTextFilterEnabled(true);
	    lv.setOnScrollListener(new AbsListView.OnScrollListener() {
	        private int previousTotal = 0;

	        public void onScrollStateChanged(AbsListView view, int scrollState) {                                                               
	        }

	        public void onScroll(AbsListView view, int firstVisibleItem,
	                int visibleItemCount, int totalItemCount) {               
	        	// Scroll callbacks while the top row is visible are ignored, so pages after the
	        	// first load only once the user scrolls away from the top.
	        	if( firstVisibleItem != 0 )
	            {
	            	// Fetches the next page once the last visible row reaches the end of the
	            	// loaded list; loading and allContactsFetchedFlag keep it from overlapping a
	            	// running load or continuing past the last contact.
	            	if(firstVisibleItem + visibleItemCount >= contactDetailList.size()){
	            		if(allContactsFetchedFlag == false){
	            			if(!loading){
	            				 new task().execute(itemFetchEachTime);
	            			}
	            			else if (totalItemCount > previousTotal) {                	
			                	previousTotal = totalItemCount;	           
			                }	            			
	            		}	            		            	
	            	}	               	
	            }
	        }
	    });
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                int position, long id) {
                try{
                	TextView textView;
                	
                	// The clicked position is mapped to a child view by subtracting the index of
                	// the top visible row. That index is found by looking up the first child's
                	// phone text; for example, with item 12 at the top, tapping position 15
                	// toggles child 3.
                	RelativeLayout  firstElement = (RelativeLayout) lv.getChildAt(0);
                	View firstElementLinear = firstElement.findViewById(R.id.linearLayout);
                	textView = (TextView) firstElementLinear.findViewById(R.id.emailOrPhone);
	                                 
	               // index of the first visible row, used to find the clicked row among the visible children
	   			   int firstindicator = Constant.getIndex(contactDetailList, textView.getText().toString());
	   			   if(firstindicator != -1){
	   				   View childView = lv.getChildAt(position - firstindicator);
	 				   CheckBox cb = (CheckBox) childView.findViewById(R.id.checkBox);
	
	    			   cb.setChecked(!cb.isChecked());
	    		   }
                }
                catch(Exception e){
                	// Any failure, such as a missing child view, is printed and the click is
                	// ignored.
                	e.printStackTrace();
                }
            }
        }); 				
		
        new task().execute(itemFetchEachTime);	
	}
	
	/**
	 * Runs on the task's background thread. For each contact it queries that contact's phone rows
	 * and adds one ContactDetail per non-null number. A contact's numbers are always added
	 * together, so a page can overshoot count: at 39 of 40, a contact with 3 numbers brings the
	 * total to 42. Contacts without numbers add nothing and don't count.
	 */
	public void getDetails(int count) {
		if (cur.getCount() > 0) {            
			int numItemAdded = 0;
			while (numItemAdded < count && cur.moveToNext()) {
				String contact_id = cur.getString(cur.getColumnIndex( ContactsContract.Contacts._ID ));
			
				Cursor cur1 = cr.query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?", 
						new String[]{ contact_id }, null);
				
				while (cur1.moveToNext()) {
					
					String name = cur1.getString(cur1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number = cur1.getString(cur1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    
					if (number != null) {
						ContactDetail contactDetail = new ContactDetail(); 
						
						contactDetail.setName(name);
						contactDetail.setEmailOrPhone(number);
						contactDetail.setImage(getByteContactPhoto(contact_id));
						
						contactDetailList.add(contactDetail);
						numItemAdded += 1;
					}
				}
				cur1.close();
			}
			// If the loop stopped on exactly the last contact, the cursor is not yet past the end,
			// so this stays false until the next call's moveToNext fails.
			allContactsFetchedFlag = cur.isAfterLast();
		}
	}
	
	/**
	 * Reads the PHOTO blob from the contact's photo sub-URI and decodes it into a Bitmap. It
	 * returns null when there is no cursor, no row or no blob, and the cursor is closed in every
	 * case. A non-numeric id makes Long.parseLong throw.
	 */
	public Bitmap getByteContactPhoto(String contactId){
		Uri input = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
		
		Uri photoUri = Uri.withAppendedPath(input,
		    ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		
		Cursor cursor = getContentResolver().query(photoUri,
		    new String[] { ContactsContract.Contacts.Photo.PHOTO }, null, null, null);
		
		if (cursor == null) 
		   return null;
		
		try {
			if (cursor.moveToFirst()) {
			   byte[] data = cursor.getBlob(0);
			
			   if (data != null)
				   return BitmapFactory.decodeStream(new ByteArrayInputStream(data));			   
			 }
		} 
		finally {
			cursor.close();
		}

		return null;
	}
		
    public void onClickSendMail(View v){
    	sendSms();
	}
	    
    /**
     * Opens the composer addressed to the one entry at index; if the activity cannot start, a
     * toast is shown instead.
     */
    public void sendSms(int index){
	    try {
	          Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
	          sendIntent.putExtra("address", contactDetailList.get(index).getEmailOrPhone());
	          sendIntent.putExtra("sms_body",smsBody);
	          sendIntent.setType("vnd.android-dir/mms-sms");
	          startActivity(sendIntent);	         
	      }  
	      catch (Exception e) {
	    	  Toast.makeText(getApplicationContext(),"SMS faild, please try again later!",Toast.LENGTH_LONG).show();
	    	  e.printStackTrace();
	      }
	}
      
     /**
      * Opens the composer with only the message body, leaving the recipient to the user.
      */
     public void sendSms(){               
         try {
             Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
             sendIntent.putExtra("sms_body",smsBody);
             sendIntent.setType("vnd.android-dir/mms-sms");
             startActivity(sendIntent);
         }  
         catch (Exception e) {
        	 Toast.makeText(getApplicationContext(),"SMS faild, please try again later!",Toast.LENGTH_LONG).show();
        	 e.printStackTrace();
         }
     }
	
	public void sendSmsToMultiple(View v){
		
		// Numbers are joined with ";" in the order they were checked; for example, indexes [2, 5]
		// give "number2;number5".
		int length = adapter.checkedItemIndexArray.size();
		String contactNoString="";
		int index;
		
		if(length != 0){
			for(int i=0; i < length; i++){
				index = adapter.checkedItemIndexArray.get(i).intValue();
				
				// The == test holds only while contactNoString is still the initial literal, which
				// marks the first number.
				if(contactNoString == ""){
					contactNoString = contactDetailList.get(index).getEmailOrPhone();
				}
				else{
					contactNoString = contactNoString + ";" + contactDetailList.get(index).getEmailOrPhone();
				}
			}
			
			try {
	            Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
	            sendIntent.putExtra("address", contactNoString);
	            sendIntent.putExtra("sms_body",smsBody);
	            sendIntent.setType("vnd.android-dir/mms-sms");
	            startActivity(sendIntent);
	        }  
	        catch (Exception e) {
	        	Toast.makeText(getApplicationContext(),"SMS faild, please try again later!",Toast.LENGTH_LONG).show();
	        	e.printStackTrace();
	        }
			
			// The flag is set even if launching the composer failed, so onResume still clears the
			// selection.
			sendFlag = true;		
		}
		else{
			Toast.makeText(this,"Please select atleast one Contact.",Toast.LENGTH_LONG).show();
		}
	}
	
	public void goToMenu(View v){
		onBackPressed();
	}
		
	public void selectAll(View v){
		
		// Stored in the field so that onResume and checkingAllItem can change its label.
		allSelectButton = (Button) findViewById(R.id.selectAll);
		
		if(selectAllFlag){
			adapter.checkedItemIndexArray.clear();
			int size = lv.getAdapter().getCount();			
			for(int i = 0; i < size; i++){				
				if(i < lv.getChildCount()){
					RelativeLayout  childView = (RelativeLayout) lv.getChildAt(i);				
					
					CheckBox cb = (CheckBox) childView.findViewById(R.id.checkBox);
					
					cb.setChecked(false);
				}
				contactDetailList.get(i).setChecked(false);
				allSelectButton.setText("Select All");
			}
			selectAllFlag = false;
		}
		else{
			selectAllFlag = true;
			
			if(allContactsFetchedFlag == false){
				// Runs one fetch sized to the contact count; its onPostExecute sees selectAllFlag
				// and checks every row loaded by then.
				new task().execute(totalContact);
			}
			else{
				checkingAllItem();
			}
		}
	}
	
	/**
	 * Checks every loaded row in the views, the model and the index list; the indexOf test keeps
	 * an index from being added twice across repeated fetches. It needs allSelectButton, which
	 * selectAll sets.
	 */
	private void checkingAllItem() {
		int size = lv.getAdapter().getCount();
		for(int i = 0; i < size; i++){
			if(i < lv.getChildCount()){
				RelativeLayout  childView = (RelativeLayout) lv.getChildAt(i);
				
    	    	CheckBox cb = (CheckBox) childView.findViewById(R.id.checkBox);
    	    	cb.setChecked(true);
			}
			contactDetailList.get(i).setChecked(true);
			if(adapter.checkedItemIndexArray.indexOf(i)==-1){
				adapter.checkedItemIndexArray.add(i);
			}
			allSelectButton.setText("Unselect All");
		}
	}
	
	class task extends AsyncTask<Integer, String, Void> {            
        /**
         * A non-cancelable dialog covers each load, so the user cannot change the list while
         * getDetails walks the cursor.
         */
        private ProgressDialog progressDialog = new MyProgressDialog(SmsActivity.this);
        
        protected void onPreExecute() {     
        	loading = true;
            progressDialog.setMessage("Loading...");           
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        protected Void doInBackground(Integer... args) {
            int count = args[0]; 
            getDetails(count);
            return null;
        }

        protected void onProgressUpdate(String progress) {                      
        }

        protected void onPostExecute(Void unused) {
        	// Runs on the UI thread after getDetails has finished adding to contactDetailList; the
        	// adapter gets a copy, so the list never reads contactDetailList while it grows.
        	adapter.upDateEntries(new ArrayList<ContactDetail>(contactDetailList));  	          	    
    	    if(selectAllFlag){
    	    	checkingAllItem();
    	    }
    	    
        	loading = false;
           
        	// The list container is made visible only after a fetch completes.
        	LinearLayout ll = (LinearLayout) findViewById(R.id.listContainer);
        	ll.setVisibility(View.VISIBLE);
 	    
            progressDialog.dismiss();
        }
    }
	
    @Override
    public void onBackPressed() {    
    	// Records that the user left by going back, then closes the screen.
    	result = "back";
    	finish();
    }	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_menu) {
			// Both menu actions are handled by Constant and report the event as consumed.
			Constant.startMainActivityByClearTop(this);
		}
		else if(id == R.id.action_exit){
			Constant.exitFromApp(this);
		}
		else{
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
}
