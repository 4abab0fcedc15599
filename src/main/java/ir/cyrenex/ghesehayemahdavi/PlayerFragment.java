/*
 * Shows one story's title and poster and plays its sound from a local file, fetching the file
 * first when it is missing. The play button drives PlayOrPause: with a player already built it
 * only pauses or resumes; otherwise it picks the cached file for the checked quality, starts it,
 * or downloads it on a worker thread whose result comes back through handler to StartPlayer or
 * ShowFailure. mediaPlayer and downloadIsInProgress are the shared state, and ReleasePlayer
 * empties the player on a quality change, on failure and in onDestroyView, so the next tap loads a
 * file again.
 */
package ir.cyrenex.ghesehayemahdavi;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import ir.cyrenex.ghesehayemahdavi.Contetns.StoryContent;
import ir.cyrenex.ghesehayemahdavi.Statics.StaticCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays one story of StaticCenter.storyContents: its sound file is kept in StaticCenter.baseDir, one
 * file a story and quality, and downloaded before the first play.
 */
public class PlayerFragment extends Fragment
{
    /**
     * Bundle key for the position in StaticCenter.storyContents, written by the one-argument
     * constructor and read in onCreateView.
     */
    static String STORY_INDEX_ARGUMENT = "storyIndex";
    StoryContent storyContent;
    Button playButton;
    CheckBox greatQualityCheckBox;
    /**
     * Null until StartPlayer prepares a file, and again after ReleasePlayer; while it is non-null
     * a tap only pauses or resumes it.
     */
    MediaPlayer mediaPlayer;
    /**
     * Stops a second tap from starting a second download; it is set in the click path and cleared
     * in the result posted back through handler.
     */
    boolean downloadIsInProgress = false;
    /**
     * Made on the thread that constructs the fragment and bound to its looper, so the download
     * result posted through it runs there, where views may be touched.
     */
    Handler handler = new Handler();

    // Android recreates a fragment through this constructor, so the index travels in the arguments.
    public PlayerFragment(){}
    /**
     * The index is a list position, not a story id: the grid passes 0 for its first cell.
     */
    public PlayerFragment(int storyIndex)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(STORY_INDEX_ARGUMENT, storyIndex);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.player_fragment_layout, container, false);
        // Looked up at each view creation, so the story is whatever stands at that position in the
        // list at that moment.
        storyContent = StaticCenter.storyContents.get(getArguments().getInt(STORY_INDEX_ARGUMENT));
        ((TextView) view.findViewById(R.id.playerTitleTextView)).setText(storyContent.title);
        Picasso.with(getContext()).load(storyContent.posterURLString).into((ImageView) view.findViewById(R.id.playerPosterImageView));
        playButton = view.findViewById(R.id.playerPlayButton);
        playButton.setText("پخش");
        greatQualityCheckBox = view.findViewById(R.id.playerGreatQualityCheckBox);
        greatQualityCheckBox.setText("کیفیت بهتر");
        greatQualityCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The other quality is another file: the next play takes it.
                ReleasePlayer();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PlayOrPause();
            }
        });
        return view;
    }

    void PlayOrPause()
    {
        // An existing player is reused whatever the check box says now, which is why the check box
        // listener releases it.
        if (mediaPlayer != null)
        {
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.pause();
                playButton.setText("پخش");
            }
            else
            {
                mediaPlayer.start();
                playButton.setText("توقف");
            }
            return;
        }
        // A tap during a download is dropped; the download's result starts the player.
        if (downloadIsInProgress) return;
        final boolean greatQuality = greatQualityCheckBox.isChecked();
        // The name is the id plus an optional suffix: id 11 gives 11.mp3, or 11_great.mp3 with the
        // box checked. The quality is fixed at the tap, so checking the box during a download
        // changes neither the URL fetched nor where it is saved.
        final File soundFile = new File(StaticCenter.baseDir, storyContent.id + (greatQuality ? "_great" : "") + ".mp3");
        if (soundFile.exists())
        {
            StartPlayer(soundFile);
            return;
        }
        downloadIsInProgress = true;
        playButton.setText("دانلود ...");
        // The download runs off the main thread, where Android refuses network access.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final boolean downloaded = DownloadFile(greatQuality ? storyContent.soundGreateQualityURLString : storyContent.soundURLString, soundFile);
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        downloadIsInProgress = false;
                        // When the fragment is no longer attached, no view or Toast is touched; a
                        // downloaded file stays in place for a later play.
                        if (!isAdded()) return;
                        if (downloaded)
                            StartPlayer(soundFile);
                        else
                            ShowFailure();
                    }
                });
            }
        }).start();
    }

    /** Downloads into a .part file first, so that a failed download leaves no file behind. */
    static boolean DownloadFile(String urlString, File file)
    {
        // For 11.mp3 the data first goes to 11.mp3.part.
        File partFile = new File(file.getPath() + ".part");
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
            // Any status other than 200, such as 404, returns before a file is opened, so nothing
            // is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                connection.disconnect();
                return false;
            }
            // Creates StaticCenter.baseDir when it does not exist yet; PlayOrPause builds the file
            // inside that folder, so the parent is not null.
            file.getParentFile().mkdirs();
            InputStream inputStream = connection.getInputStream();
            OutputStream outputStream = new FileOutputStream(partFile);
            byte[] buffer = new byte[8192];
            // Copies in chunks of 8192 bytes until read reports end of stream with -1.
            for (int count; (count = inputStream.read(buffer)) != -1; )
                outputStream.write(buffer, 0, count);
            outputStream.close();
            inputStream.close();
            // Only a complete copy gets the final name, and that name is what PlayOrPause checks
            // with exists(); a failed rename reports failure.
            return partFile.renameTo(file);
        }
        catch (IOException e)
        {
            // Removes whatever part was written before the error.
            partFile.delete();
            return false;
        }
    }

    void StartPlayer(File soundFile)
    {
        try
        {
            // Assigned before prepare, so when prepare throws, ShowFailure can release this
            // half-built player and set the field back to null.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(soundFile.getPath());
            mediaPlayer.prepare();
            // When playback ends the label goes back to the idle text, while the player stays in
            // place for the next tap.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    playButton.setText("پخش");
                }
            });
            mediaPlayer.start();
            playButton.setText("توقف");
        }
        catch (IOException e)
        {
            // A file that can't be played is fetched again at the next play.
            soundFile.delete();
            ShowFailure();
        }
    }

    void ShowFailure()
    {
        // Clearing the player first means the next tap tries the file again instead of toggling a
        // broken player.
        ReleasePlayer();
        Toast.makeText(getContext(), "قصه نیومد، اینترنتت رو ببین", Toast.LENGTH_SHORT).show();
    }

    /**
     * Releases and forgets the player when there is one; the label is reset either way.
     */
    void ReleasePlayer()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playButton.setText("پخش");
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Frees the player when the view goes, since its listener refers to this view's button.
        ReleasePlayer();
    }
}
