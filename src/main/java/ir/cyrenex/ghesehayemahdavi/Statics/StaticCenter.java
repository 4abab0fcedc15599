/*
 * Keeps app-wide state in static fields: the story list read from the local story table, the
 * external storage folder and the Backendless settings. Initialize fills the list, starts
 * Backendless and creates the folder, and the initialized flag makes repeat calls return at once.
 */
package ir.cyrenex.ghesehayemahdavi.Statics;

import android.content.Context;
import android.os.Environment;

import com.backendless.Backendless;

import ir.cyrenex.ghesehayemahdavi.Contetns.StoryContent;
import ir.cyrenex.ghesehayemahdavi.Database.StoryTableHandler;

import java.io.File;
import java.util.List;

public class StaticCenter
{
    public static File baseDir =new File(Environment.getExternalStorageDirectory().getPath()+ "/Cyrenex/GheseHayeMahdavi");
    public static String APP_VERSION = "v1";
    public static String BACKENDLESS_APP_ID = "YOUR_BACKENDLESS_APP_ID"; // REPLACE THIS WITH YOUR APPLICATION ID
    public static String BACKENDLESS_SECRET_KEY = "YOUR_BACKENDLESS_SECRET_KEY"; // REPLACE THIS WITH YOUR SECRET KEY
    public static boolean initialized = false;

    public static List<StoryContent> storyContents;

    public static String STORY_TABLE_UPDATED_INTENT = "ir.cyrenex.ghesehayemahdavi.STORY_TABLE_UPDATED_INTENT";

    public static void Initialize(Context context)
    {
        if(initialized) return;
        storyContents = new StoryTableHandler(context).GetAllStory();
        Backendless.initApp(context, BACKENDLESS_APP_ID , BACKENDLESS_SECRET_KEY, APP_VERSION);
        if(!baseDir.exists())
            baseDir.mkdirs();
        // Set last, so if any step above throws, the flag stays false and the next call runs every
        // step again.
        initialized = true;
    }

}
