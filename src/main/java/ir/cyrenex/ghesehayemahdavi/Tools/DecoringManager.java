package ir.cyrenex.ghesehayemahdavi.Tools;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

public class DecoringManager
{
    /** Gives the status bar (API 21 and later) and the given bar view the colour with this ID. */
    public static void SetStatusBarColor(Activity activity, View actionBar, @ColorRes int colorID)
    {
        int color = ContextCompat.getColor(activity, colorID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
        actionBar.setBackgroundColor(color);
    }
}
