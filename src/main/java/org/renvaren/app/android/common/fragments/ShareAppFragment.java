package org.renvaren.app.android.common.fragments;

// The app's share screen (MainActivity shows it under "Fragment-Share").
public class ShareAppFragment extends ShareFragment {
}
