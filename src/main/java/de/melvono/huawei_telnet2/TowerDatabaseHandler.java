/*
 * Stores cell tower records in one SQLite table, kept in a database file under the external
 * storage directory and managed through the SQLiteOpenHelper lifecycle. onCreate builds the table,
 * and onUpgrade drops and rebuilds it, which discards every stored row. The lookup methods query
 * by id or by cell id and map a row's columns by position into a Celltower, so they depend on the
 * column order set in onCreate. The list, insert, update, delete and count methods are
 * synchronized on the handler instance. Several methods close the database after use, and the next
 * getReadableDatabase or getWritableDatabase call reopens it.
 */
package de.melvono.huawei_telnet2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite database Celltower handler
 */
public class TowerDatabaseHandler extends SQLiteOpenHelper {

    //Tag for logging errors
    static String TAG = "NSI";

    //Database Version
    private static final int DATABASE_VERSION = 1;

    //Database Name
    private static final String DATABASE_NAME = "CelltowerDatabase.db";

    //Table Name
    private static final String TABLE_CELLTOWER = "celltowerdb";

    // Table columns names
    private static final String KEY_ID = "id";
    private static final String KEY_CELLID = "cellid";
    private static final String KEY_LAC = "lac";
    private static final String KEY_MNC = "mnc";
    private static final String KEY_MCC = "mcc";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_NETTYPE = "nettype";


    public TowerDatabaseHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The database path is the external storage directory plus
        // /NetworkSignal/Databases/CelltowerDatabase.db. The version handed to the helper is
        // always DATABASE_VERSION, so onUpgrade runs only when an existing file has a lower
        // version than that constant.
        super(context, Environment.getExternalStorageDirectory() + "/NetworkSignal/Databases/" + DATABASE_NAME, factory, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except id is TEXT, so cell id, LAC, MNC, MCC, coordinates and net type are
        // stored and read back as strings. Because id is INTEGER PRIMARY KEY, SQLite assigns it
        // whenever an insert leaves it out.
        String CREATE_CELLTOWER_TABLE = "CREATE TABLE " + TABLE_CELLTOWER + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CELLID + " TEXT,"
                + KEY_LAC + " TEXT," + KEY_MNC + " TEXT," + KEY_MCC + " TEXT,"
                + KEY_LONGITUDE + " TEXT," + KEY_LATITUDE + " TEXT," + KEY_NETTYPE + " TEXT" + ")";
        db.execSQL(CREATE_CELLTOWER_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CELLTOWER);
        // Creating tables again
        onCreate(db);
    }

    /**
     * Returns null when no row has this id.
     */
    public Celltower getCelltower(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CELLTOWER, new String[]{KEY_ID, KEY_CELLID, KEY_LAC, KEY_MNC, KEY_MCC, KEY_LONGITUDE, KEY_LATITUDE, KEY_NETTYPE}, KEY_ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
        // moveToFirst returns false on an empty result, which is how a missing id is detected;
        // otherwise the cursor is left on the first row for the reads below.
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        // Values are read by position in the projection order: 0 id, 1 cell id, 2 LAC, 3 MNC, 4
        // MCC, 5 longitude, 6 latitude, 7 net type.
        Celltower celltower = new Celltower(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
        cursor.close();
        return celltower;
    }

    //Suche und ausgabe CellID
    public Celltower findCellID(String cellid) {
        Cursor cursor = null;
        try {
            // The cell id is bound as a parameter. If several rows share it, only the first row
            // returned is used.
            String query = "Select * FROM " + TABLE_CELLTOWER + " WHERE " + KEY_CELLID + " = ?";
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(query, new String[]{cellid});
            Celltower celltower = new Celltower();
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                // Only id, cell id and LAC are copied into the result; MNC, MCC, coordinates and
                // net type are not set here.
                celltower.setID(Integer.parseInt(cursor.getString(0)));
                celltower.setCellid(cursor.getString(1));
                celltower.setLac(cursor.getString(2));
            } else {
                celltower = null;
            }
            // The database is closed before returning, and the finally block still closes the
            // cursor after the return value has been chosen.
            db.close();
            return celltower;
        } catch (Exception e) {
            // Any exception is logged, and control falls through to return null, the same value a
            // missing cell id gives.
            Log.e(TAG, "Exception: " + e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    //Lesen Celltower Daten aus Tabelle
    public Celltower getCellTower(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CELLTOWER, new String[]{KEY_ID, KEY_CELLID, KEY_LAC, KEY_MNC, KEY_MCC, KEY_LONGITUDE, KEY_LATITUDE, KEY_NETTYPE}, KEY_ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            // Like getCelltower and getNewCelltower, this returns null when no row has the id.
            if (cursor.getCount() >= 1) {
                // The id is read as text and parsed, which gives the same number that getInt would
                // give for the integer column.
                Celltower celltower = new Celltower(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
                cursor.close();
                return celltower;
            }
            cursor.close();
        }
        return null;
    }

    //Suche und ausgabe Celltower nach ID
    public Celltower getNewCelltower(String id) {
        // The id is passed as text and bound against the integer id column; a missing row gives
        // null.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CELLTOWER, new String[]{KEY_ID, KEY_CELLID, KEY_LAC, KEY_MNC, KEY_MCC, KEY_LONGITUDE, KEY_LATITUDE, KEY_NETTYPE}, KEY_ID + "=?", new String[]{id}, null, null, null, null);
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        Celltower celltower = new Celltower(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
        cursor.close();
        return celltower;
    }

    //Alle Inhalte auslesen
    public synchronized List<Celltower> getAllEntries() {
        List<Celltower> celltowerList = new ArrayList<Celltower>();
        Cursor cursor = null;
        try {
            //zeiger auf datenbank erhalten
            String selectQuery = "SELECT  * FROM " + TABLE_CELLTOWER;
            SQLiteDatabase db = this.getWritableDatabase();
            // SELECT * returns columns in table-definition order, so the indices below match the
            // layout created in onCreate.
            cursor = db.rawQuery(selectQuery, null);

            //alles durchlaufen
            if (cursor.moveToFirst()) {
                // Each row becomes a new Celltower with all eight fields set. An empty table skips
                // the loop, and the method returns an empty list.
                do {
                    Celltower celltower = new Celltower();
                    celltower.setID(Integer.parseInt(cursor.getString(0)));
                    celltower.setCellid(cursor.getString(1));
                    celltower.setLac(cursor.getString(2));
                    celltower.setMnc(cursor.getString(3));
                    celltower.setMcc(cursor.getString(4));
                    celltower.setLongitude(cursor.getString(5));
                    celltower.setLatitude(cursor.getString(6));
                    celltower.setNettype(cursor.getString(7));

                    // Hinzufugen zu der Liste
                    celltowerList.add(celltower);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the caller gets null instead of a partial list, so null means
            // failure and an empty list means no rows.
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // return celltower list
        return celltowerList;
    }

    //Hinzufugen der Celltower Daten
    public synchronized void addCelltower(Celltower celltower) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_CELLID, celltower.getCellid());
            values.put(KEY_LAC, celltower.getLac());
            values.put(KEY_MNC, celltower.getMnc());
            values.put(KEY_MCC, celltower.getMcc());
            values.put(KEY_LONGITUDE, celltower.getLongitude());
            values.put(KEY_LATITUDE, celltower.getLatitude());
            values.put(KEY_NETTYPE, celltower.getNettype());

            // No id value is put, so the INTEGER PRIMARY KEY column gets a new rowid on each
            // insert, and adding the same tower twice yields two rows.
            db.insert(TABLE_CELLTOWER, null, values);
            db.close(); // Closing database connection
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so the method returns normally whether or
            // not the row was stored.
            e.printStackTrace();
        }
    }

    //Update single Celltower
    public synchronized int updateCelltower(Celltower celltower) {
        // All seven data columns are overwritten from the object, null values included, and the
        // row is matched by getID().
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CELLID, celltower.getCellid());
        values.put(KEY_LAC, celltower.getLac());
        values.put(KEY_MNC, celltower.getMnc());
        values.put(KEY_MCC, celltower.getMcc());
        values.put(KEY_LONGITUDE, celltower.getLongitude());
        values.put(KEY_LATITUDE, celltower.getLatitude());
        values.put(KEY_NETTYPE, celltower.getNettype());
        // updating row
        return db.update(TABLE_CELLTOWER, values, KEY_ID + " = ?",
                new String[]{String.valueOf(celltower.getID())});
    }

    //Loschen eines Celltower Eintrags
    public synchronized void deleteResult(Celltower celltower) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The row is matched on the object's id alone; its other fields play no part, and an id
        // with no row deletes nothing.
        db.delete(TABLE_CELLTOWER, KEY_ID + " = ?",
                new String[]{String.valueOf(celltower.getID())});
        db.close();
    }

    /*
     * Gibt die Anzahl der Eintrage zurück
     */
    public synchronized int getCelltowerCount() {
        try {
            // The count comes from a cursor over every row. An exception is logged and yields 0,
            // the same result as an empty table.
            String countQuery = "SELECT  * FROM " + TABLE_CELLTOWER;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(countQuery, null);
            int result = cursor.getCount();
            cursor.close();
            // return result
            return result;
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
        }
        return 0;
    }
}
