/*
 * Shows the stored security question and checks the user's answer to regain access. A non-empty
 * answer is trimmed and passed to EncryptedDBAdapter.secretUnlock. If that call returns without
 * throwing, PasswordCreateFragment replaces this fragment with "recreate" set to true; any
 * exception instead shows a wrong-answer dialog. The skip button goes straight to
 * PasswordResetFragment. Both replacements target the host activity's R.id.content container.
 */
package de.zenbeno.health.fragments.password;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.db.EncryptedDBAdapter;

public class SecretQueryFragment extends Fragment implements OnClickListener {

	private EditText mAnswerEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_secret_answer, null);

		TextView secret = (TextView) v.findViewById(R.id.secret);
		// The empty default means that, with no saved question, the label is blank rather than
		// showing null.
		secret.setText(getActivity()
				.getPreferences(Context.MODE_PRIVATE).getString("question_saved", ""));

		mAnswerEditText = (EditText) v.findViewById(R.id.answer);

		Button btnSecret = (Button) v.findViewById(R.id.btn_secret);
		btnSecret.setOnClickListener(this);

		Button btnNoSecret = (Button) v.findViewById(R.id.btn_no_secret);
		btnNoSecret.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getActivity().getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(getActivity()
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (v.getId() == R.id.btn_secret) {
			// isEmpty tests the untrimmed text, so an answer of only spaces passes here and
			// reaches secretUnlock as "".
			if (TextUtils.isEmpty(mAnswerEditText.getText())) {
				new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.error))
				.setMessage(getString(R.string.err_answer_missing))
				.create()
				.show();

			} else {

				// try to decrypt
				EncryptedDBAdapter dbAdapter = EncryptedDBAdapter
						.getInstance(getActivity());
				try {
					// Any exception from this call or from the transaction below, not only a wrong
					// answer, ends in the catch and shows the wrong-answer dialog.
					dbAdapter.secretUnlock(mAnswerEditText.getText().toString().trim());
					FragmentManager manager = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					Fragment frag = new PasswordCreateFragment();
					Bundle b = new Bundle();
					b.putBoolean("recreate", true);
					frag.setArguments(b);
					// No addToBackStack call, so back does not return to the question screen after
					// the replace.
					transaction.replace(R.id.content, frag);
					transaction.commit();

				} catch (Exception e) {
					new AlertDialog.Builder(getActivity())
							.setTitle(getString(R.string.wrong_secret_title))
							.setMessage(getString(R.string.wrong_secret))
							.create()
							.show();
				}

			}
		} else if (v.getId() == R.id.btn_no_secret) {
			// no answer, continue with password reset
			FragmentManager manager = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			// This path skips the question entirely and is not added to the back stack either.
			transaction.replace(R.id.content, new PasswordResetFragment());
			transaction.commit();

		}

	}

}
