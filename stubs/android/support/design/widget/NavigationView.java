// Stands in for the Android support library, which no registry here serves.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class NavigationView extends LinearLayout {
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu = new PopupMenu(getContext(), this).getMenu();
    private OnNavigationItemSelectedListener listener;
    private ColorStateList textColor;
    private ColorStateList iconTint;
    private int headerCount;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerCount = getChildCount();
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener l) {
        listener = l;
    }

    public void setItemTextColor(ColorStateList c) {
        textColor = c;
    }

    public void setItemIconTintList(ColorStateList c) {
        iconTint = c;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public View getHeaderView(int index) {
        return getChildAt(index);
    }

    // Each time the drawer opens, the rows are rebuilt from the menu's visible items.
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            return;
        }
        removeViews(headerCount, getChildCount() - headerCount);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            // Only the list's default color is applied, so every state looks the same; the
            // library's NavigationView uses the whole color state list.
            if (textColor != null) {
                row.setTextColor(textColor.getDefaultColor());
            }
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon = icon.mutate();
                if (iconTint != null) {
                    icon.setTintList(iconTint);
                }
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            }
            // A click with no listener set throws here; the library's NavigationView checks for
            // null.
            row.setOnClickListener(v -> listener.onNavigationItemSelected(item));
            addView(row);
        }
    }
}
