/*
 * Keeps the local story table in step with the remote "Story" table of the Backendless service,
 * polling every 30 seconds while the service lives. A Handler loop, started once from onCreate or
 * onStart, fetches remote rows page by page and inserts, updates or deletes each one locally by
 * id, with a notification for each new story. After the last page, it reloads the full local list
 * into StaticCenter.storyContents and broadcasts that the table changed. The shared
 * fetchDataIsInProgress flag stops a new fetch from starting while one is still paging.
 */
package ir.cyrenex.ghesehayemahdavi.Services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;

import ir.cyrenex.ghesehayemahdavi.Contetns.StoryContent;
import ir.cyrenex.ghesehayemahdavi.Database.StoryTableHandler;
import ir.cyrenex.ghesehayemahdavi.R;
import ir.cyrenex.ghesehayemahdavi.Statics.StaticCenter;
import ir.cyrenex.ghesehayemahdavi.Tools._NotificationManager;

import java.util.Map;

public class MainAppService extends Service {

    /**
     * Created once and reused; its being non-null is what marks the polling loop as already
     * started.
     */
    Handler handler = null;
    /**
     * True from the start of a fetch until its last page is handled or it fails.
     */
    boolean fetchDataIsInProgress = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StaticCenter.Initialize(getApplicationContext());
        DoMainServiceThread();
    }

    /**
     * Both onCreate and onStart start the loop; the null handler check in DoMainServiceThread
     * makes any later call do nothing.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        StaticCenter.Initialize(getApplicationContext());
        DoMainServiceThread();
    }

    @Override
    public void onDestroy() {
        // Drops the pending delayed run, so the polling stops with the service.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    void DoMainServiceThread(){

        if (handler == null){

            // The Handler is bound to the looper of the thread that calls this, so each tick runs
            // on that thread.
            handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {

                    final StoryTableHandler storyTableHandler = new StoryTableHandler(getApplicationContext());
                    // A tick that finds a fetch still paging skips fetching but still schedules
                    // the next tick below.
                    if (!fetchDataIsInProgress){

                        fetchDataIsInProgress = true;
                        Backendless.Persistence.of("Story").find(new AsyncCallback<BackendlessCollection<Map>>() {
                            @Override
                            public void handleResponse(BackendlessCollection<Map> response) {

                                for (int i = 0 ; i < response.getData().size() ; i++){

                                    Map<String, Object> storyMap = response.getData().get(i);
                                    StoryContent storyContent = storyTableHandler.GetStoryWithID((Integer) storyMap.get("id"));
                                    // Each remote row falls into one of three cases. A row unknown
                                    // locally and not deleted is inserted and announced. A row
                                    // marked deleted is removed locally, which does nothing when
                                    // it was never stored. Any other row has its local copy
                                    // overwritten with the remote values. For example, remote id 4
                                    // with deleted false and no local row 4 is added and raises
                                    // notification 4.
                                    if (storyContent == null && !(Boolean) storyMap.get("deleted")){

                                        storyContent = new StoryContent();
                                        storyContent.id = (Integer) storyMap.get("id");
                                        storyContent.title = storyMap.get("title").toString();
                                        storyContent.thumbnailURLString = storyMap.get("thumbnailUrlString").toString();
                                        storyContent.posterURLString = storyMap.get("posterUrlString").toString();
                                        storyContent.soundURLString = storyMap.get("soundUrlString").toString();
                                        storyContent.soundGreateQualityURLString = storyMap.get("soundGreateQualityUrlString").toString();
                                        storyTableHandler.AddStory(storyContent);

                                        // The story id doubles as the notification id.
                                        _NotificationManager.ShowNotification(getApplicationContext(), storyContent.id, R.drawable.icon_image, R.raw.notification_sound, "یه قصه ی جدید اومده !", "قصه ی " + storyContent.title);
                                    }
                                    else {

                                        if ((Boolean) storyMap.get("deleted")){

                                            storyTableHandler.DeleteStory((Integer) storyMap.get("id"));
                                        }
                                        else{

                                            storyContent.id = (Integer) storyMap.get("id");
                                            storyContent.thumbnailURLString = storyMap.get("thumbnailUrlString").toString();
                                            storyContent.posterURLString = storyMap.get("posterUrlString").toString();
                                            storyContent.soundURLString = storyMap.get("soundUrlString").toString();
                                            storyContent.title = storyMap.get("title").toString();
                                            storyContent.soundGreateQualityURLString = storyMap.get("soundGreateQualityUrlString").toString();
                                            storyTableHandler.UpdateStoryWithID(storyContent.id,storyContent);
                                        }
                                    }
                                }

                                // A find hands back one page of the table: the next page is
                                // fetched the same way, until an empty page ends the table.
                                if (response.getData().size() > 0){

                                    response.nextPage(this);
                                    return;
                                }

                                // Reached only after an empty page, so the reloaded list reflects
                                // every page of this fetch.
                                StaticCenter.storyContents = new StoryTableHandler(getApplicationContext()).GetAllStory();
                                sendBroadcast(new Intent(StaticCenter.STORY_TABLE_UPDATED_INTENT));
                                fetchDataIsInProgress = false;
                            }

                            @Override
                            public void handleFault(BackendlessFault fault) {

                                // Clearing the flag lets the next tick start again from the first
                                // page.
                                fetchDataIsInProgress = false;
                            }
                        });
                    }

                    // Reposts itself 30000 ms later on every tick, whether or not a fetch ran.
                    handler.postDelayed(this,30000);
                }
            });
        }
    }
}
