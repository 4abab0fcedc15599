/*
 * Runs insert, delete, update and select on the story table. On the way in it turns StoryContent
 * fields into ContentValues, and on the way out it turns cursor columns back into StoryContent
 * objects. Each method builds its own DBCenter, opens the database, runs one statement and closes
 * it again, so no connection is shared between calls and they may come in any order. Rows are
 * matched by the id column alone.
 */
package ir.cyrenex.ghesehayemahdavi.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ir.cyrenex.ghesehayemahdavi.Contetns.StoryContent;

import java.util.ArrayList;
import java.util.List;

public class StoryTableHandler {

    /**
     * Context handed to each DBCenter the methods create.
     */
    Context context;
    public StoryTableHandler(Context context){

        this.context = context;
    }

    /**
     * Inserts a new row with every field as given, id included; it does not check for an existing
     * row with that id, which is why the sync service looks one up first.
     */
    public void AddStory(StoryContent storyContent){

        DBCenter dbCenter = new DBCenter(this.context);
        SQLiteDatabase sqLiteDatabase = dbCenter.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBCenter.ID_COLUMN_NAME,storyContent.id);
        contentValues.put(DBCenter.TITLE_COLUMN_NAME,storyContent.title);
        contentValues.put(DBCenter.THUMBNAIL_URL_COLUMN_NAME,storyContent.thumbnailURLString);
        contentValues.put(DBCenter.POSTER_URL_COLUMN_NAME,storyContent.posterURLString);
        contentValues.put(DBCenter.SOUND_URL_COLUMN_NAME,storyContent.soundURLString);
        contentValues.put(DBCenter.SOUND_GREATE_QUALITY_URL_COLUMN_NAME,storyContent.soundGreateQualityURLString);
        sqLiteDatabase.insert(DBCenter.STORY_TABLE_NAME,null,contentValues);
        sqLiteDatabase.close();
    }

    public void DeleteStory(int ID){

        DBCenter dbCenter = new DBCenter(this.context);
        SQLiteDatabase sqLiteDatabase = dbCenter.getWritableDatabase();
        // Removes every row whose id matches; an id with no row deletes nothing.
        sqLiteDatabase.delete(DBCenter.STORY_TABLE_NAME,DBCenter.ID_COLUMN_NAME+" = "+ID,null);
        sqLiteDatabase.close();
    }

    /**
     * Overwrites the five text columns of all rows whose id equals the id parameter; the id column
     * itself is not written, so storyContent.id has no effect here.
     */
    public void UpdateStoryWithID (int id, StoryContent storyContent){

        DBCenter dbCenter = new DBCenter(this.context);
        SQLiteDatabase sqLiteDatabase = dbCenter.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBCenter.TITLE_COLUMN_NAME,storyContent.title);
        contentValues.put(DBCenter.THUMBNAIL_URL_COLUMN_NAME,storyContent.thumbnailURLString);
        contentValues.put(DBCenter.POSTER_URL_COLUMN_NAME,storyContent.posterURLString);
        contentValues.put(DBCenter.SOUND_URL_COLUMN_NAME,storyContent.soundURLString);
        contentValues.put(DBCenter.SOUND_GREATE_QUALITY_URL_COLUMN_NAME,storyContent.soundGreateQualityURLString);
        sqLiteDatabase.update(DBCenter.STORY_TABLE_NAME,contentValues,DBCenter.ID_COLUMN_NAME + " = "+id,null);
        sqLiteDatabase.close();
    }

    public List<StoryContent> GetAllStory(){

        List<StoryContent> storyContents = new ArrayList<>();
        DBCenter dbCenter = new DBCenter(this.context);
        SQLiteDatabase sqLiteDatabase = dbCenter.getReadableDatabase();
        // Rows come back newest id first: stored ids 3, 7, 5 are returned as 7, 5, 3. On an empty
        // table, moveToFirst finds no row, isAfterLast is already true, and the method returns an
        // empty list.
        Cursor  cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+DBCenter.STORY_TABLE_NAME+" ORDER BY "+DBCenter.ID_COLUMN_NAME+" DESC",null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){

            StoryContent storyContent = new StoryContent();
            // Columns are looked up by name, so the order they were created in does not matter.
            storyContent.id = cursor.getInt(cursor.getColumnIndex(DBCenter.ID_COLUMN_NAME));
            storyContent.title = cursor.getString(cursor.getColumnIndex(DBCenter.TITLE_COLUMN_NAME));
            storyContent.thumbnailURLString = cursor.getString(cursor.getColumnIndex(DBCenter.THUMBNAIL_URL_COLUMN_NAME));
            storyContent.posterURLString = cursor.getString(cursor.getColumnIndex(DBCenter.POSTER_URL_COLUMN_NAME));
            storyContent.soundURLString = cursor.getString(cursor.getColumnIndex(DBCenter.SOUND_URL_COLUMN_NAME));
            storyContent.soundGreateQualityURLString = cursor.getString(cursor.getColumnIndex(DBCenter.SOUND_GREATE_QUALITY_URL_COLUMN_NAME));
            storyContents.add(storyContent);
            cursor.moveToNext();
        }
        cursor.close();
        sqLiteDatabase.close();
        return storyContents;
    }

    /**
     * Returns null when no row has this id; if several rows share it, each is read in turn and the
     * last one read is returned.
     */
    public StoryContent GetStoryWithID(int id){

        StoryContent storyContent = null;
        DBCenter dbCenter = new DBCenter(this.context);
        SQLiteDatabase sqLiteDatabase = dbCenter.getReadableDatabase();
        Cursor  cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+DBCenter.STORY_TABLE_NAME+" WHERE "+DBCenter.ID_COLUMN_NAME+" = "+id,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){

             storyContent = new StoryContent();
            storyContent.id = cursor.getInt(cursor.getColumnIndex(DBCenter.ID_COLUMN_NAME));
            storyContent.title = cursor.getString(cursor.getColumnIndex(DBCenter.TITLE_COLUMN_NAME));
            storyContent.thumbnailURLString = cursor.getString(cursor.getColumnIndex(DBCenter.THUMBNAIL_URL_COLUMN_NAME));
            storyContent.posterURLString = cursor.getString(cursor.getColumnIndex(DBCenter.POSTER_URL_COLUMN_NAME));
            storyContent.soundURLString = cursor.getString(cursor.getColumnIndex(DBCenter.SOUND_URL_COLUMN_NAME));
            storyContent.soundGreateQualityURLString = cursor.getString(cursor.getColumnIndex(DBCenter.SOUND_GREATE_QUALITY_URL_COLUMN_NAME));
            cursor.moveToNext();
        }
        cursor.close();
        sqLiteDatabase.close();
        return storyContent;
    }

}
