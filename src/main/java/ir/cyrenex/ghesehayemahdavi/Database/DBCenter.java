/*
 * Opens the app's SQLite database and builds its single story table, whose column names are the
 * shared constants StoryTableHandler reads and writes by.
 */
package ir.cyrenex.ghesehayemahdavi.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBCenter extends SQLiteOpenHelper{

    public static String DB_NAME = "GheseHayeMahdaviDB", STORY_TABLE_NAME = "StoryTable",
    ID_COLUMN_NAME = "id", TITLE_COLUMN_NAME = "title", POSTER_URL_COLUMN_NAME = "posterURL", THUMBNAIL_URL_COLUMN_NAME = "thumbnailURL", SOUND_URL_COLUMN_NAME = "soundURL", SOUND_GREATE_QUALITY_URL_COLUMN_NAME = "soundGreateQualityURL";
    public static int DB_VERSION = 1;

    public DBCenter(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The id column is a plain INTEGER with no key or unique constraint, so the schema alone
        // lets two rows share an id.
        String createStringQuery = "CREATE TABLE "+STORY_TABLE_NAME+"(" + ID_COLUMN_NAME + " INTEGER ," + TITLE_COLUMN_NAME + " TEXT," + THUMBNAIL_URL_COLUMN_NAME + " TEXT," + POSTER_URL_COLUMN_NAME + " TEXT," + SOUND_URL_COLUMN_NAME +" TEXT," + SOUND_GREATE_QUALITY_URL_COLUMN_NAME + " TEXT)";
        db.execSQL(createStringQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // When DB_VERSION rises, the table is dropped and rebuilt empty, so every stored row is
        // lost.
        String deleteStringQuery = "DROP TABLE IF EXISTS "+STORY_TABLE_NAME;
        db.execSQL(deleteStringQuery);
        onCreate(db);
    }
}
