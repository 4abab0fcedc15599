/*
 * Tests the sync in MainAppService and the local story store it writes to. Each test points the
 * system property backendless.dir at a new temporary folder, so the Story table is whatever
 * Story.json the test writes there, and it can be rewritten between syncs. Creating the service
 * runs a first sync, and idling the main looper 30 seconds runs the next one. Checks cover stored
 * fields, one notification per new story, the update broadcast, deletions, paging over more than
 * ten rows and the store's own find, list, update and delete.
 */
package ir.cyrenex.ghesehayemahdavi.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import ir.cyrenex.ghesehayemahdavi.MainActivity;
import ir.cyrenex.ghesehayemahdavi.Contetns.StoryContent;
import ir.cyrenex.ghesehayemahdavi.Database.StoryTableHandler;
import ir.cyrenex.ghesehayemahdavi.Statics.StaticCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainAppServiceTest
{
    Application application;
    StoryTableHandler storyTableHandler;
    File tableDir;

    @Before
    public void setUp() throws Exception
    {
        StaticCenter.initialized = false;
        application = RuntimeEnvironment.getApplication();
        storyTableHandler = new StoryTableHandler(application);
        tableDir = Files.createTempDirectory("backendless").toFile();
        // The folder is looked up at each find, so a later write to Story.json is seen by the next
        // sync.
        System.setProperty("backendless.dir", tableDir.getPath());
    }

    @After
    public void tearDown()
    {
        // Cleared so later tests read the default table folder.
        System.clearProperty("backendless.dir");
    }

    void WriteTable(String rows) throws Exception
    {
        FileOutputStream outputStream = new FileOutputStream(new File(tableDir, "Story.json"));
        outputStream.write(("[" + rows + "]").getBytes(StandardCharsets.UTF_8));
        outputStream.close();
    }

    static String Row(int id, boolean deleted, String title)
    {
        // Builds one JSON row with the column names the sync reads; t, p, s and g plus the id mark
        // the thumbnail, poster, sound and better-sound fields so each can be checked. The title
        // goes in unescaped, so it must hold no quotes.
        return "{\"id\":" + id + ",\"deleted\":" + deleted + ",\"title\":\"" + title + "\",\"thumbnailUrlString\":\"t" + id
                + "\",\"posterUrlString\":\"p" + id + "\",\"soundUrlString\":\"s" + id + "\",\"soundGreateQualityUrlString\":\"g" + id + "\"}";
    }

    int UpdateBroadcasts()
    {
        // Counts only broadcasts with the update action among all the application has sent.
        int count = 0;
        for (Intent intent : shadowOf(application).getBroadcastIntents())
            if (StaticCenter.STORY_TABLE_UPDATED_INTENT.equals(intent.getAction()))
                count++;
        return count;
    }

    @Test
    public void syncStoresAnnouncesUpdatesAndDeletes() throws Exception
    {
        WriteTable(Row(1, false, "اول") + "," + Row(2, false, "دوم"));
        Robolectric.buildService(MainAppService.class).create();
        shadowOf(Looper.getMainLooper()).idle();

        StoryContent first = storyTableHandler.GetStoryWithID(1);
        assertEquals("اول", first.title);
        assertEquals("t1", first.thumbnailURLString);
        assertEquals("p1", first.posterURLString);
        assertEquals("s1", first.soundURLString);
        assertEquals("g1", first.soundGreateQualityURLString);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE));
        // One notification per new story: two rows give two, and the one with id 2 belongs to the
        // story with id 2.
        assertEquals(2, notifications.size());
        Notification notification = notifications.getNotification(2);
        assertEquals("قصه ی دوم", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(2, StaticCenter.storyContents.size());
        // The shared list is newest first, so id 2 comes before id 1.
        assertEquals(2, StaticCenter.storyContents.get(0).id);
        // A sync that adds two stories sends a single broadcast.
        assertEquals(1, UpdateBroadcasts());

        // Row 1 gets a new title and row 2 is marked deleted; 30 s of looper time runs the next
        // scheduled sync.
        WriteTable(Row(1, false, "اول تازه") + "," + Row(2, true, "دوم"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("اول تازه", storyTableHandler.GetStoryWithID(1).title);
        assertNull(storyTableHandler.GetStoryWithID(2));
        assertEquals(1, StaticCenter.storyContents.size());
        // Updating and deleting add no notification, so the count stays at two.
        assertEquals(2, notifications.size());
        assertEquals(2, UpdateBroadcasts());
    }

    @Test
    public void syncTakesEveryPageOfALargeTable() throws Exception
    {
        // 25 rows span three pages of at most ten, 10, 10 and 5, so all 25 arriving shows the sync
        // asks for each page in turn.
        StringBuilder rows = new StringBuilder(Row(1, false, "1"));
        for (int id = 2; id <= 25; id++)
            rows.append(",").append(Row(id, false, "" + id));
        WriteTable(rows.toString());
        Robolectric.buildService(MainAppService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, StaticCenter.storyContents.size());
        // Three pages still give only one broadcast.
        assertEquals(1, UpdateBroadcasts());
    }

    @Test
    public void missingTableChangesNothingAndNextTickFetchesAgain() throws Exception
    {
        // No Story.json exists yet, so the read fails, nothing is stored and no broadcast goes
        // out; the schedule still runs, and the next tick finds the file written in the meantime.
        Robolectric.buildService(MainAppService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storyTableHandler.GetAllStory().isEmpty());
        assertEquals(0, UpdateBroadcasts());

        WriteTable(Row(5, false, "پنجم"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("پنجم", storyTableHandler.GetStoryWithID(5).title);
        assertEquals(1, UpdateBroadcasts());
    }

    @Test
    public void storeFindsListsNewestFirstUpdatesAndDeletes()
    {
        assertNull(storyTableHandler.GetStoryWithID(7));
        // Inserted as 1, 3, 2 and listed 3, 2, 1: the store orders by id, highest first.
        for (int id : new int[]{1, 3, 2})
            storyTableHandler.AddStory(new StoryContent(id, "قصه " + id, "p", "t", "s", "g"));
        List<StoryContent> stories = storyTableHandler.GetAllStory();
        assertEquals(3, stories.get(0).id);
        assertEquals(1, stories.get(2).id);

        // The row is chosen by the first argument; the id 9 inside the new content is not stored,
        // so row 2 keeps its id and no row 9 appears.
        storyTableHandler.UpdateStoryWithID(2, new StoryContent(9, "تازه", "p2", "t2", "s2", "g2"));
        StoryContent updated = storyTableHandler.GetStoryWithID(2);
        assertEquals(2, updated.id);
        assertEquals("تازه", updated.title);
        assertEquals("p2", updated.posterURLString);
        assertEquals("t2", updated.thumbnailURLString);
        assertEquals("g2", updated.soundGreateQualityURLString);
        assertNull(storyTableHandler.GetStoryWithID(9));

        // Delete removes one row by id, leaving two of the three.
        storyTableHandler.DeleteStory(3);
        assertNull(storyTableHandler.GetStoryWithID(3));
        assertEquals(2, storyTableHandler.GetAllStory().size());
    }
}
