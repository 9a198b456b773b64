/*
 * Shows up to two buttons, chosen by the project features "share-app-link" and "share-apk-file";
 * with neither, the layout is empty. The link button sends plain text with the project title and a
 * store address built from this package's name. The file button sends the installed package file,
 * but first checks the storage write permission; when it is missing, a request goes out and
 * sending waits until onPermissionGranted is called.
 */
package org.renvaren.app.android.common.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;

import org.renvaren.app.android.common.BaseApplication;
import org.renvaren.app.lib.common.ProjectSettings;

// Shares the app: a store link and/or the app's own file, as the project's features allow.
public class ShareFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProjectSettings settings = ((BaseApplication) getActivity().getApplication()).getProjectSettings();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (settings.hasFeature("share-app-link")) {
            Button link = new Button(getActivity());
            link.setText("Share app link");
            link.setOnClickListener(v -> shareLink(settings.getTitle()));
            layout.addView(link);
        }
        if (settings.hasFeature("share-apk-file")) {
            Button file = new Button(getActivity());
            file.setText("Share app file");
            file.setOnClickListener(v -> shareFile());
            layout.addView(file);
        }
        return layout;
    }

    private void shareLink(String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The package name comes from the running app, so the link follows the ID it is installed
        // under.
        intent.putExtra(Intent.EXTRA_TEXT, title + " https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        startActivity(Intent.createChooser(intent, "Share app link"));
    }

    private void shareFile() {
        if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        }
        else {
            // BaseActivity hands the result (request 203) back to onPermissionGranted
            getActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 203);
        }
    }

    /**
     * Public so the activity can call it once the permission is granted; it also runs directly
     * when the permission was already held.
     */
    public void onPermissionGranted() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.android.package-archive");
        // sourceDir is the path of the installed package file, sent as a file URI.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getActivity().getApplicationInfo().sourceDir)));
        startActivity(Intent.createChooser(intent, "Share app file"));
    }
}
