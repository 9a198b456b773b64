// Stands in for the Android support library, which no registry here serves.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private boolean indicatorEnabled = true;
    private Drawable upIndicator;

    /**
     * The drawer and string ids are ignored here, unlike the library.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, int openRes, int closeRes) {
        this.activity = activity;
    }

    public void setHomeAsUpIndicator(Drawable d) {
        upIndicator = d;
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        indicatorEnabled = enabled;
    }

    public boolean isDrawerIndicatorEnabled() {
        return indicatorEnabled;
    }

    public void syncState() {
        android.app.ActionBar bar = activity.getActionBar();
        // The menu is rebuilt (and this called) even when there is no toolbar.
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeAsUpIndicator(indicatorEnabled ? null : upIndicator);
        }
    }

    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    public void onDrawerClosed(View drawerView) {
        syncState();
    }
}
