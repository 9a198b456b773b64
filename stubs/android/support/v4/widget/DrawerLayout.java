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

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    public interface DrawerListener {
        void a(View drawerView);

        void b(View drawerView);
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

    public void e(int gravity) {
        if (lockMode != LOCK_MODE_LOCKED_CLOSED) {
            drawer.setVisibility(VISIBLE);
            for (DrawerListener l : listeners) {
                l.a(drawer);
            }
        }
    }

    public void f(int gravity) {
        drawer.setVisibility(GONE);
        for (DrawerListener l : listeners) {
            l.b(drawer);
        }
    }

    public boolean g(int gravity) {
        return drawer.getVisibility() == VISIBLE;
    }

    public void setDrawerLockMode(int mode) {
        lockMode = mode;
        if (mode == LOCK_MODE_LOCKED_CLOSED) {
            f(0);
        }
    }

    public void a(DrawerListener listener) {
        listeners.add(listener);
    }

    public void setStatusBarBackground(Drawable d) {
        statusBarBackground = d;
    }
}
