/*
 * Stores registered complaints in the SQLite database complain.db, in one table whose rows hold
 * the complaint JSON, date, time and device id under an autoincrement key; the table is made on
 * first open and addRow inserts through the writable database.
 */
package surya.surya.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's own store of registered complaints: one row a complaint. */
public class DataBaseManager extends SQLiteOpenHelper {

    public DataBaseManager(Context context, int version) {
        super(context, "complain.db", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE complain (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, date TEXT, time TEXT, imei TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A raised version drops the table with every saved row, then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS complain");
        onCreate(db);
    }

    public void addRow(String json, String date, String time, String imei) {
        ContentValues values = new ContentValues();
        values.put("json", json);
        values.put("date", date);
        values.put("time", time);
        values.put("imei", imei);
        getWritableDatabase().insert("complain", null, values);
    }
}
