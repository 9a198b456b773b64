// Stands in for the Android support library, which no registry here serves.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        // A new wrapper per call; the library returns one instance.
        return new FragmentManager(getFragmentManager());
    }

    // Back pops the fragment back stack first, as the support library's activity does.
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
