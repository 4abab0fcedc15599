/*
 * The app's main screen. It asks for write-storage permission, initializes StaticCenter and
 * OneSignal, and starts MainAppService. It then shows the stories in a grid backed by
 * StoryAdapter, which a broadcast receiver refreshes. A splash image covers the screen until it is
 * tapped or 1.5 seconds pass. The popup menu and grid taps swap AboutFragment or PlayerFragment
 * into R.id.activity_main. The receiver is registered in onCreate and unregistered in onDestroy,
 * and the base directory is created once the permission dialog returns.
 */
package ir.cyrenex.ghesehayemahdavi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.onesignal.OneSignal;

import ir.cyrenex.ghesehayemahdavi.Adapters.StoryAdapter;
import ir.cyrenex.ghesehayemahdavi.Services.MainAppService;
import ir.cyrenex.ghesehayemahdavi.Statics.StaticCenter;
import ir.cyrenex.ghesehayemahdavi.Tools.DecoringManager;
import ir.cyrenex.ghesehayemahdavi.Tools._FragmentManager;

public class MainActivity extends FragmentActivity
{
    public static String APP_VERSION = "v1",BACKENDLESS_APP_ID = "YOUR_BACKENDLESS_APP_ID",BACKENDLESS_SECRET_KEY = "YOUR_BACKENDLESS_SECRET_KEY";
    /**
     * Request code passed with the storage permission request.
     */
    public static int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
    ImageView splashImageView,menuImageView;
    RelativeLayout actionBarRelativeLayout;
    GridView storyGridView;
    StoryAdapter storyAdapter;
    PopupMenu popupMenu;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runtime permission requests apply only from API 23; on older versions the manifest grant
        // is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            }
        }
        // Must precede the storyContents check below, which reads StaticCenter state.
        StaticCenter.Initialize(this);
        // The handler gets this activity as its context so it can show notification dialogs on
        // this screen.
        OneSignal.startInit(this).setNotificationReceivedHandler(new NotificationReceivedHandler(this)).init();
        storyAdapter = new StoryAdapter(this);
        startService(new Intent(this,MainAppService.class));
        storyGridView = findViewById(R.id.mainStoryGridView);
        actionBarRelativeLayout = findViewById(R.id.mainActionBarRelativeLayout);
        menuImageView = findViewById(R.id.mainMenuButtonImageVIew);
        splashImageView = findViewById(R.id.mainSplashImageView);
        splashImageView.setVisibility(View.VISIBLE);
        // Gravity.RIGHT aligns the popup with the right edge of the menu button.
        popupMenu = new PopupMenu(this,menuImageView, Gravity.RIGHT);
        popupMenu.getMenuInflater().inflate(R.menu.main_menu,popupMenu.getMenu());
        storyGridView.setAdapter(storyAdapter);
        // Each story-table update broadcast triggers a grid refresh; this registration is paired
        // with unregisterReceiver in onDestroy.
        registerReceiver(storyUpdatedBroadcastReceiver,new IntentFilter(StaticCenter.STORY_TABLE_UPDATED_INTENT));
        DecoringManager.SetStatusBarColor(this,actionBarRelativeLayout,R.color.themePink);
        // With no stories loaded at startup, a one-button dialog tells the user that an internet
        // connection is needed.
        if(StaticCenter.storyContents.size() == 0)
        {
            AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
            dlg.setMessage("برای این که قصه ها بیاد ، باید اینترنتت وصل باشی ها");
            dlg.setPositiveButton("باشه", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            dlg.show();
        }
        // The listener ignores which item was chosen, so every menu item opens the about screen.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                _FragmentManager.ReplaceFragment(MainActivity.this,new AboutFragment(),R.id.activity_main,true);
                return true;
            }
        });
        storyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The grid position is used directly as the story index.
                LoadStory(position);
            }
        });
        menuImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupMenu.show();
            }
        });
        // Both the tap and the timer hide the splash and make it unclickable, so it stops catching
        // touches over the grid; whichever comes second just repeats this.
        splashImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                splashImageView.setVisibility(View.INVISIBLE);
                splashImageView.setClickable(false);
            }
        });
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                splashImageView.setVisibility(View.INVISIBLE);
                splashImageView.setClickable(false);
            }
        },1500);
    }

    /**
     * notifyDataSetChanged makes the grid re-read the adapter's data.
     */
    BroadcastReceiver storyUpdatedBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            storyAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(storyUpdatedBroadcastReceiver);
        super.onDestroy();
    }

    void LoadStory(int storyIndex)
    {
        _FragmentManager.ReplaceFragment(this,new PlayerFragment(storyIndex),R.id.activity_main,true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This runs for any request code and whether or not permission was granted; mkdirs returns
        // false if it cannot create the directory.
        if(!StaticCenter.baseDir.exists())
        {
            StaticCenter.baseDir.mkdirs();
        }
    }

}
