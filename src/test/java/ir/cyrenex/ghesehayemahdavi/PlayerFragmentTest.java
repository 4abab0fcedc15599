/*
 * Tests the download-then-play path against a local HTTP server started for each test. The server
 * answers each path with the path itself as the body, and with 404 for paths starting with
 * /missing, so the saved file's content shows which URL was fetched. ShadowMediaPlayer gets media
 * info for any source, letting the fragment prepare and play the downloaded bytes.
 */
package ir.cyrenex.ghesehayemahdavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest
{
    HttpServer server;
    String address;

    @Before
    public void setUp() throws Exception
    {
        StaticCenter.initialized = false;
        // Port 0 lets the system pick a free port on the loopback address; address is then built
        // from the port it got.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange ->
        {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.getBytes(StandardCharsets.UTF_8);
            // For /normal/11 the status is 200 and the body is the ten bytes /normal/11; for
            // /missing/12 it is 404.
            exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
            OutputStream outputStream = exchange.getResponseBody();
            outputStream.write(body);
            outputStream.close();
        });
        server.start();
        address = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        // Without media info for a data source the shadow player fails to prepare; this gives
        // every source 60000 ms of length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown()
    {
        server.stop(0);
    }

    PlayerFragment OpenStory(int id, String soundPath)
    {
        // Stores one story whose normal sound URL ends in soundPath and whose better one ends in
        // /great/ and the id; the store starts empty, so the first grid cell clicked below is this
        // story.
        new StoryTableHandler(RuntimeEnvironment.getApplication()).AddStory(new StoryContent(id, "قصه " + id, "poster", "thumbnail", address + soundPath, address + "/great/" + id));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.mainStoryGridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_main);
    }

    static void TapPlayAndWait(PlayerFragment playerFragment) throws InterruptedException
    {
        playerFragment.playButton.performClick();
        // The click starts a real thread, so this polls up to 500 times at 10 ms, five seconds,
        // idling the main looper each time so the posted result runs and clears
        // downloadIsInProgress.
        for (int i = 0; i < 500 && playerFragment.downloadIsInProgress; i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playDownloadsTheSoundThenPlaysAndPauses() throws Exception
    {
        PlayerFragment playerFragment = OpenStory(11, "/normal/11");
        assertEquals("قصه 11", ((TextView) playerFragment.getView().findViewById(R.id.playerTitleTextView)).getText().toString());

        TapPlayAndWait(playerFragment);
        assertEquals("/normal/11", new String(Files.readAllBytes(new File(StaticCenter.baseDir, "11.mp3").toPath()), StandardCharsets.UTF_8));
        assertTrue(playerFragment.mediaPlayer.isPlaying());
        // With the player built, a second tap only pauses it.
        playerFragment.playButton.performClick();
        assertFalse(playerFragment.mediaPlayer.isPlaying());

        // setChecked fires the listener, which releases the player, so the next tap loads
        // 11_great.mp3 from /great/11.
        playerFragment.greatQualityCheckBox.setChecked(true);
        TapPlayAndWait(playerFragment);
        assertEquals("/great/11", new String(Files.readAllBytes(new File(StaticCenter.baseDir, "11_great.mp3").toPath()), StandardCharsets.UTF_8));
        assertTrue(playerFragment.mediaPlayer.isPlaying());
    }

    @Test
    public void failedDownloadShowsTheMessageAndLeavesNoFile() throws Exception
    {
        PlayerFragment playerFragment = OpenStory(12, "/missing/12");
        TapPlayAndWait(playerFragment);
        // A 404 makes DownloadFile return false before any file is opened, and ShowFailure shows
        // the message and leaves no player.
        assertEquals("قصه نیومد، اینترنتت رو ببین", ShadowToast.getTextOfLatestToast());
        assertNull(playerFragment.mediaPlayer);
        assertFalse(new File(StaticCenter.baseDir, "12.mp3").exists());
        assertFalse(new File(StaticCenter.baseDir, "12.mp3.part").exists());
    }
}
