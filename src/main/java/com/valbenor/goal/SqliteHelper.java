/*
 * Opens an existing SQLite file kept in a WebView storage folder under the app's data directory,
 * and does not create or upgrade a schema itself. The constructor picks that folder from the SDK
 * level. openDBRead or openDBWrite must then be called before any query, since selectQuery,
 * updateLoginStatus and executeQuery all go through mySqliteDataBase. close shuts that connection
 * and the helper's own.
 */
package com.valbenor.goal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

public class SqliteHelper extends SQLiteOpenHelper{

    String DB_PATH = null;
    
    /**
     * Static and reassigned to "1" by the constructor on KitKat and later, so every later instance
     * in the process passes "1" to the superclass too.
     */
    static String DB_NAME = "0000000000000001.db";
    
    public SQLiteDatabase mySqliteDataBase;

    private final Context myContext;

    String  path;
    
    public SqliteHelper(Context context) {
        // The superclass gets the name as it stood before the branch below, so the first instance
        // uses the initial value.
        super(context, DB_NAME, null, 1);
        
        Log.i("Database", "" + Build.VERSION.SDK_INT);
        
        // Before KitKat the file is read from app_database/file__0/, and from KitKat on from
        // app_webview/databases/file__0/.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {    	           	 
            DB_PATH = "/data/data/" + context.getPackageName() + "/app_database/file__0/";
        }
        else
        {
        	 //This is the default directory generated in kitkat device.
            DB_PATH = "/data/data/" + context.getPackageName() + "/app_webview/databases/file__0/";
            DB_NAME = "1";
        }

       	Log.e("path set", DB_PATH);
       	
       	// Full file path used by the open methods, which bypass the helper's own
       	// getReadableDatabase and getWritableDatabase.
       	path = DB_PATH +DB_NAME ;
       	
        this.myContext = context;    
    }	
	
	/**
	 * Runs raw SQL without bound arguments and leaves closing the returned cursor to the caller.
	 */
	public Cursor selectQuery(String query) {
		return mySqliteDataBase.rawQuery(query, null);
    }
	
	public void updateLoginStatus(int loginStatus) {
		 ContentValues cv = new ContentValues();
		 
	      cv.put("LOGIN_STATUS", loginStatus);
	      // With no where clause, LOGIN_STATUS is set on every row of LOGIN_INFO.
	      mySqliteDataBase.update("LOGIN_INFO", cv, null , null);
   }
	
	  public void executeQuery(String query) {	    	
	    	// For a statement that returns no rows, such as an insert, update or delete.
	    	mySqliteDataBase.execSQL(query);
	    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
    	   	
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    
    }
    
    public void openDBRead() throws SQLException {   
        // Opens the file at path directly and throws if it cannot be opened.
        mySqliteDataBase = SQLiteDatabase.openDatabase(path, null,SQLiteDatabase.OPEN_READONLY);   
    }
    
    public void openDBWrite() throws SQLException {   
        mySqliteDataBase = SQLiteDatabase.openDatabase(path, null,SQLiteDatabase.OPEN_READWRITE);   
    }

    @Override
    public synchronized void close() {    	
        // The directly opened database is closed first, then the superclass closes any connection
        // it opened itself.
        if(mySqliteDataBase != null)
            mySqliteDataBase.close(); 
        super.close();
    }  
  
}
