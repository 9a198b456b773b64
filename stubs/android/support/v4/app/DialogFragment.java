// Stands in for the Android support library, which no registry here serves.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public class DialogFragment extends Fragment {
    private Dialog dialog;

    public int show(FragmentTransaction ft, String tag) {
        return ft.add(this, tag).commit();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        // Uses commitAllowingStateLoss, where the library's dismiss commits normally.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog = new Dialog(getActivity());
        dialog.setContentView(view);
        // A cancelled dialog (back key, outside touch) takes its fragment with it.
        dialog.setOnCancelListener(d -> dismiss());
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dialog.dismiss();
    }
}
