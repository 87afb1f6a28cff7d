/*
 * Stores speed measurements in a single SQLite table through SQLiteOpenHelper. The helper creates
 * the table on first open; on a version change it drops the table and creates it again, which
 * loses every row. Each method gets its own database handle and maps the Speed fields to the type,
 * speed, date and ping columns, either by name through ContentValues or by column index. Rows are
 * keyed by an id that SQLite assigns, and update and delete match that id against Speed.getID().
 */
package de.melvono.huawei_telnet2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers call the methods directly; the helper opens the database file lazily on the first
 * getReadableDatabase or getWritableDatabase call.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	//Database Version
	private static final int DATABASE_VERSION = 1;
 
	//Database Name
	private static final String DATABASE_NAME = "PerformanceDatabase";
 
	//Speed table name
	private static final String TABLE_SPEED = "SpeedOverview";
 
	//Speed Table Columns names
	private static final String KEY_ID = "id";
	private static final String KEY_TYPE = "type";
	private static final String KEY_SPEED = "speed";
	private static final String KEY_DATE = "date";
	private static final String KEY_PING = "ping";
	
	
	public DatabaseHandler(Context context) {
		// Passing a null cursor factory gives the default Cursor; changing DATABASE_VERSION is
		// what routes an existing database through onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
			
	}
 
	//Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every data column is TEXT, so speed, date and ping come back as strings; the id is an
		// INTEGER PRIMARY KEY and acts as the rowid, so SQLite fills it when an insert leaves it
		// out.
		String CREATE_SPEED_TABLE = "CREATE TABLE " + TABLE_SPEED + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_TYPE + " TEXT,"
				+ KEY_SPEED + " TEXT," + KEY_DATE + " TEXT,"
				+ KEY_PING + " TEXT" + ")";
			
		db.execSQL(CREATE_SPEED_TABLE);
	
	}
 
	/**
	 * Runs when the stored version differs from DATABASE_VERSION; dropping and recreating throws
	 * away all saved measurements rather than migrating them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPEED);
 
		// Create tables again
		onCreate(db);
		
	}
	
	//All CRUD(Create, Read, Update, Delete) Operations
	
	// Adding new speed
	void addSpeed(Speed speed) {

		// No id is put into the values, so SQLite gives the new row the next rowid.
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_TYPE, speed.getType());
		values.put(KEY_SPEED, speed.getSpeed());
		values.put(KEY_DATE, speed.getDate());
		values.put(KEY_PING, speed.getPing());
		
		// Inserting Row
		db.insert(TABLE_SPEED, null, values);
		
		db.close(); // Closing database connection
	}
	
	// Getting single result
	Speed getSpeed(int id) {
			
	 	SQLiteDatabase db = this.getReadableDatabase();
	    // The column order here fixes the indexes 0 to 4 that the Speed constructor below reads.
	    Cursor cursor = db.query(TABLE_SPEED, new String[] { KEY_ID, KEY_TYPE,KEY_SPEED, KEY_DATE, KEY_PING }, KEY_ID + "=?",
	    new String[] { String.valueOf(id) }, null, null, null, null);
	    try {
	    // moveToFirst fails when no row has this id, and the method then returns null to the
	    // caller.
	    if (cursor != null && !cursor.moveToFirst()){
	    	return null; // no row has this id
	    }
	    // The id is read as a string and parsed, for example "7" becomes 7.
	    Speed speed = new Speed(Integer.parseInt(cursor.getString(0)), cursor.getString(1),cursor.getString(2), cursor.getString(3), cursor.getString(4));
	    // return result
	    return speed;
	    } finally {
	    	// The finally block closes the cursor on both the null return and the normal return.
	    	cursor.close();
	    }
	}
	    
	
	// Getting all entries
	    public List<Speed> getAllEntries() {
			List<Speed> entryList = new ArrayList<>();
	    	// Select All Query
			String selectQuery = "SELECT  * FROM " + TABLE_SPEED;
	    	SQLiteDatabase db = this.getWritableDatabase();
			// SELECT * returns columns in creation order, which is the order the getString indexes
			// below depend on.
			Cursor c = db.rawQuery(selectQuery, null);
	    	// Looping through all rows and adding to list
	    	try {
	    	// On an empty table moveToFirst is false, and the method returns an empty list rather
	    	// than null.
	    	if (c.moveToFirst()) {
	    		do {
	    			Speed speed = new Speed();
	    			speed.setID(Integer.parseInt(c.getString(0)));
					speed.setType(c.getString(1));
	    			speed.setSpeed(c.getString(2));
	    			speed.setDate(c.getString(3));
					speed.setPing(c.getString(4));
			    	entryList.add(speed);
				} while (c.moveToNext());
			}
	    	} finally {
	    		c.close();
	    	}
		
			return entryList;
		}
	
	// Updating single result
   public int updateContact(Speed speed) {
	   // Returns the number of rows changed, which is 0 when no row has speed.getID(); the id
	   // itself is never rewritten.
	   SQLiteDatabase db = this.getWritableDatabase();
	        
	   ContentValues values = new ContentValues();
	   values.put(KEY_TYPE, speed.getType());
	   values.put(KEY_SPEED, speed.getSpeed());
	   values.put(KEY_DATE, speed.getDate());
	   values.put(KEY_PING, speed.getPing());
	        
	   // updating row
	   return db.update(TABLE_SPEED, values, KEY_ID + " = ?", new String[] { String.valueOf(speed.getID()) });
	}
	 
	//Deleting single result
	public void deleteResult(Speed speed) {
	   SQLiteDatabase db = this.getWritableDatabase();
	   // Only the id of the given Speed is used; its other fields play no part in the delete.
	   db.delete(TABLE_SPEED, KEY_ID + " = ?", new String[] { String.valueOf(speed.getID()) });
	   db.close();
	   
	}

	  // Getting results Count
	  public int getSpeedCount() {
		SQLiteDatabase db = this.getReadableDatabase();
		String countQuery = "SELECT  * FROM " + TABLE_SPEED;
		// The count comes from fetching every row and asking the cursor for its size.
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		
		// return count
		return count;
	}
	  
 }
