/*
 * Robolectric tests of the main screen: each test launches MainActivity through Launch and checks
 * what appears. setUp clears StaticCenter.initialized so every launch goes through startup again.
 * The tests cover the story grid filled from the local store or from a first sync, the hint dialog
 * while the store is empty, the timed or tapped splash, the bar colours, the start of
 * MainAppService and the about page reached from the menu.
 */
package ir.cyrenex.ghesehayemahdavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import ir.cyrenex.ghesehayemahdavi.Contetns.StoryContent;
import ir.cyrenex.ghesehayemahdavi.Database.StoryTableHandler;
import ir.cyrenex.ghesehayemahdavi.Services.MainAppService;
import ir.cyrenex.ghesehayemahdavi.Statics.StaticCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Before
    public void setUp()
    {
        StaticCenter.initialized = false;
    }

    static MainActivity Launch()
    {
        // setup() takes the activity through create, start and resume; idle() then runs
        // main-looper tasks that are already due, while delayed ones, such as the splash timeout,
        // stay pending.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String CellTitle(GridView grid, int position)
    {
        // Child index equals adapter position here only because every cell fits on screen with no
        // scrolling.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.storyTitleTextView)).getText().toString();
    }

    /** The start: the first sync reads the sample table in stubs/ and the grid shows it; a picture is saved. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void startShowsSampleStories() throws Exception
    {
        MainActivity activity = Launch();
        // Robolectric records a started service without running it, so the test creates the
        // service itself to run the first sync.
        Robolectric.buildService(MainAppService.class).create();
        // Moves the looper clock 1500 ms ahead so posted work up to then runs, the splash timeout
        // included, before the grid is read and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        GridView grid = activity.findViewById(R.id.mainStoryGridView);
        assertEquals(3, grid.getChildCount());
        assertEquals("چراغ جمکران", CellTitle(grid, 0));
        View root = activity.getWindow().getDecorView();
        // NATIVE graphics mode draws real pixels, and the qualifiers fix the screen size, so the
        // picture comes out the same size on each run.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails when the
        // target folder is missing.
        FileOutputStream outputStream = new FileOutputStream("target/main-screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        outputStream.close();
    }

    @Test
    public void gridShowsStoredStoriesNewestFirst()
    {
        StoryTableHandler storyTableHandler = new StoryTableHandler(RuntimeEnvironment.getApplication());
        // Ids go in as 1, 3, 2, so the order 3, 2, 1 on screen can only come from the store's
        // newest-first sort, not from insertion order.
        for (int id : new int[]{1, 3, 2})
            storyTableHandler.AddStory(new StoryContent(id, "قصه " + id, "poster", "thumbnail", "sound", "great"));
        MainActivity activity = Launch();
        GridView grid = activity.findViewById(R.id.mainStoryGridView);
        assertEquals(3, grid.getChildCount());
        assertEquals("قصه 3", CellTitle(grid, 0));
        assertEquals("قصه 1", CellTitle(grid, 2));
        // With stories stored, no hint dialog appears; the next test shows the empty case.
        assertNull(ShadowDialog.getLatestDialog());
        int pink = activity.getResources().getColor(R.color.themePink);
        assertEquals(pink, activity.getWindow().getStatusBarColor());
        assertEquals(pink, ((ColorDrawable) activity.findViewById(R.id.mainActionBarRelativeLayout).getBackground()).getColor());
        // getNextStartedService returns the intent the activity passed to startService, which
        // shows the launch asks for MainAppService.
        assertEquals(MainAppService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(StaticCenter.baseDir.isDirectory());
    }

    @Test
    public void hintDialogWhileNoStoryIsStored()
    {
        // Robolectric gives every test a new database, so the store is empty and the hint dialog
        // is shown.
        Launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("برای این که قصه ها بیاد ، باید اینترنتت وصل باشی ها", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void splashGoesAfter1500msOrAtOnceOnTap()
    {
        View splash = Launch().findViewById(R.id.mainSplashImageView);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // At 1400 ms the splash is still up; 100 ms more reaches 1500 ms and hides it, so the
        // delay is 1500 ms from launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(View.VISIBLE, splash.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.INVISIBLE, splash.getVisibility());

        // Cleared again so the second launch shows a fresh splash.
        StaticCenter.initialized = false;
        View tappedSplash = Launch().findViewById(R.id.mainSplashImageView);
        tappedSplash.performClick();
        assertEquals(View.INVISIBLE, tappedSplash.getVisibility());
        // A tap hides the splash at once and also makes it unclickable, so it takes no further
        // taps.
        assertFalse(tappedSplash.isClickable());
    }

    @Test
    public void menuOpensAboutWithTappableLinksWithoutUnderlineAndBackReturns()
    {
        MainActivity activity = Launch();
        activity.findViewById(R.id.mainMenuButtonImageVIew).performClick();
        // The item is triggered through the menu itself instead of tapping the popup's views,
        // using the popupMenu field the activity keeps.
        activity.popupMenu.getMenu().performIdentifierAction(R.id.mainMenuAboutItem, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The about page is placed in the container with the id activity_main.
        AboutFragment aboutFragment = (AboutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_main);
        assertNotNull(aboutFragment);
        TextView textView = aboutFragment.getView().findViewById(R.id.aboutTextView);
        assertTrue(textView.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] spans = ((Spanned) textView.getText()).getSpans(0, textView.length(), URLSpan.class);
        assertEquals(3, spans.length);
        for (URLSpan span : spans)
        {
            TextPaint paint = new TextPaint();
            // updateDrawState applies the span's styling to a fresh paint; a false underline shows
            // each link turns off the usual URL underline.
            span.updateDrawState(paint);
            assertFalse(paint.isUnderlineText());
        }

        // Back pops the about page, and idle() runs that transaction before the container is
        // checked.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.activity_main));
    }
}
