// Stands in for the Android support library, which no registry here serves.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows or hides its last NavigationView child at once and ignores gravity, where the library
 * slides the drawer from that edge.
 */
public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();
    private View drawer;
    private int lockMode;
    private Drawable statusBarBackground;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof NavigationView) {
                drawer = getChildAt(i);
            }
        }
        drawer.setVisibility(GONE);
    }

    public void openDrawer(int gravity) {
        if (lockMode != LOCK_MODE_LOCKED_CLOSED) {
            drawer.setVisibility(VISIBLE);
            for (DrawerListener l : listeners) {
                l.onDrawerOpened(drawer);
            }
        }
    }

    /**
     * Listeners hear of a close even when the drawer was already closed, unlike the library.
     */
    public void closeDrawer(int gravity) {
        drawer.setVisibility(GONE);
        for (DrawerListener l : listeners) {
            l.onDrawerClosed(drawer);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        return drawer.getVisibility() == VISIBLE;
    }

    public void setDrawerLockMode(int mode) {
        lockMode = mode;
        if (mode == LOCK_MODE_LOCKED_CLOSED) {
            closeDrawer(0);
        }
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public void setStatusBarBackground(Drawable d) {
        statusBarBackground = d;
    }
}
