/*
 * Shows an HTML string in a WebView and routes gestures on it to the activity, which must
 * implement both this Listener and ContentViewListener. The string is stored, so setContent works
 * before or after the view exists. A single tap toggles the navigation, and a long press opens a
 * Refresh/Close context menu whose choices go to the listener. Destroying the view makes sure the
 * navigation is shown again.
 */
package org.renvaren.app.android.dictionary.fragments;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.renvaren.app.android.common.components.ContentViewListener;

/**
 * An HTML page. A tap toggles the navigation, a long press offers Refresh and Close, and leaving
 * the page brings the navigation back.
 */
public abstract class PageFragment extends BaseFragment {

    public interface Listener {
        void onRefreshRequested();

        void onCloseRequested();
    }

    private static final int MENU_REFRESH = 1;
    private static final int MENU_CLOSE = 2;

    private WebView webView;
    private String content;

    public void setContent(String content) {
        this.content = content;
        // Before onCreateView there is no WebView yet, so the stored string is loaded there
        // instead.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        GestureDetector taps = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                ((ContentViewListener) getActivity()).toggleNavigation();
                // Returning false leaves the tap unconsumed, so the WebView still receives it.
                return false;
            }
        });
        // The detector's result is returned, so events it does not consume still reach the WebView
        // for scrolling and selection.
        webView.setOnTouchListener((v, event) -> taps.onTouchEvent(event));
        // Registering lets a long press on the page open the menu built in onCreateContextMenu.
        registerForContextMenu(webView);
        // Loads any content that was set before the view existed.
        setContent(content);
        return webView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, MENU_REFRESH, 0, "Refresh");
        menu.add(0, MENU_CLOSE, 1, "Close");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Listener listener = (Listener) getActivity();
        if (item.getItemId() == MENU_REFRESH) {
            listener.onRefreshRequested();
        }
        else if (item.getItemId() == MENU_CLOSE) {
            listener.onCloseRequested();
        }
        // Every item is reported as handled, including ids other than the two added here.
        return true;
    }

    @Override
    public void onDestroyView() {
        // The navigation is brought back so that a tap which hid it does not leave it hidden on
        // the next screen.
        super.onDestroyView();
        ((ContentViewListener) getActivity()).ensureNavigationShown();
    }
}
