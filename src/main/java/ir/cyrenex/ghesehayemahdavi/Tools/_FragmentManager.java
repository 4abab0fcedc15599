package ir.cyrenex.ghesehayemahdavi.Tools;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class _FragmentManager
{
    /** Replaces the given fragment on the view with specified ID, adds transaction to back stack or not
     *
     * @param fragmentActivity The activity
     * @param fragment Fragment to replace
     * @param frameLayoutID The view holding the fragment
     * @param backstack Should add transaction to back stack or not
     */
    public static void ReplaceFragment(FragmentActivity fragmentActivity, Fragment fragment, @IdRes int frameLayoutID, boolean backstack)
    {
        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // Removes every fragment currently in frameLayoutID, then adds the new one there.
        fragmentTransaction.replace(frameLayoutID,fragment);
        // With backstack, Back undoes the replacement; the null name means it cannot be popped by
        // name.
        if(backstack)
            fragmentTransaction.addToBackStack(null);
        // Commit only schedules the transaction; it runs later on the main thread.
        fragmentTransaction.commit();

    }
}
