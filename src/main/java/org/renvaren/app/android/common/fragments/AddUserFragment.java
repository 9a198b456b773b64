/*
 * Builds a name field, a masked password field, a status line and a Save button. Save trims the
 * name, refuses an empty one, and stores the encoded password in the "users" preferences with the
 * name as the key; UsersListFragment lists those keys. The encoder must be set before Save is
 * tapped, since the click calls it directly.
 */
package org.renvaren.app.android.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

// Adds a user: the name with its encoded password goes to the "users" preferences.
public class AddUserFragment extends Fragment {

    private PasswordEncoder encoder;

    public interface PasswordEncoder {
        String encode(String password);
    }

    public static AddUserFragment newInstance() {
        return new AddUserFragment();
    }

    public void setPasswordEncoder(PasswordEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText name = new EditText(getActivity());
        name.setHint("User name");
        layout.addView(name);
        EditText password = new EditText(getActivity());
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(password);
        TextView status = new TextView(getActivity());
        layout.addView(status);

        Button save = new Button(getActivity());
        save.setText("Save");
        save.setOnClickListener(v -> {
            // Only the name is trimmed; the password goes to the encoder exactly as typed, empty
            // included.
            String user = name.getText().toString().trim();
            if (user.isEmpty()) {
                status.setText("Enter a user name");
                return;
            }
            // The name is the key, so saving a name that already exists replaces its stored value.
            getActivity().getSharedPreferences("users", Context.MODE_PRIVATE).edit()
                    .putString(user, encoder.encode(password.getText().toString())).apply();
            // Both fields are cleared only after a save, so a refused name leaves the typed
            // password in place.
            name.setText("");
            password.setText("");
            status.setText("User saved");
        });
        layout.addView(save);
        return layout;
    }
}
