/*
 * Replaces a forgotten password by rekeying the encrypted store and reopening it with the new
 * password, after a hint dialog the user must confirm. The view and its checks match
 * PasswordCreateFragment. A rules dialog is shown with the view and dismissed in onDestroyView,
 * and then the fields must be equal, at least MIN_PASSWORD_LENGTH characters long and cover three
 * of four character classes. Only a password that passes reaches the confirmation dialog. Only
 * that dialog's OK button changes the store, clears the secret-question entries in the activity's
 * preferences and resets the PasswordActivity attempt counter before accepting.
 */
package de.zenbeno.health.fragments.password;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.profile.PasswordActivity;
import de.zenbeno.health.db.EncryptedDBAdapter;
import de.zenbeno.health.util.StyledTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordResetFragment extends Fragment implements OnClickListener {

	public static final int MIN_PASSWORD_LENGTH = 10;

	/**
	 * These lookaheads are used with find(), so each one succeeds when its class occurs anywhere
	 * in the string.
	 */
	private static final String PATTERN_DIGIT = "(?=.*\\d)";
	private static final String PATTERN_UPPER_CASE = "(?=.*[A-Z])";
	private static final String PATTERN_LOWER_CASE = "(?=.*[a-z])";
	/**
	 * A single character from this punctuation class satisfies the fourth rule.
	 */
	private static final String PATTERN_SPECIAL_CHAR = "[$-\\/:-?{-~!\"^_`\\[\\]\\\\]";

	private Pattern patternDigit;
	private Pattern patternUpper;
	private Pattern patternLower;
	private Pattern patternSpecial;
	private Matcher matcher;

	private EditText pw1;
	private EditText pw2;
	private TextView errorText;
	/** The rules dialog of the current view; it goes with the view. */
	private Dialog rulesDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		patternDigit = Pattern.compile(PATTERN_DIGIT);
		patternUpper = Pattern.compile(PATTERN_UPPER_CASE);
		patternLower = Pattern.compile(PATTERN_LOWER_CASE);
		patternSpecial = Pattern.compile(PATTERN_SPECIAL_CHAR);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_password_reset, null);

		pw1 = v.findViewById(R.id.password_first);
		pw2 = v.findViewById(R.id.password_second);
		((Button) v.findViewById(R.id.btn_ok))
				.setOnClickListener(this);

		errorText = v.findViewById(R.id.error_text);

		// Shown every time the view is created, with pieces that mix normal text and text enlarged
		// 1.5 and 1.8 times.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_password_rules);
		StyledTextView tv = dialog.findViewById(R.id.password_rules_text);
		StyledTextView.Piece p1 = new StyledTextView.Piece.Builder(getString(R.string.password_rules_1)).build();
		tv.addPiece(p1);
		StyledTextView.Piece p2 = new StyledTextView.Piece.Builder(getString(R.string.password_rules_2)).textSizeRelative(1.5f).build();
		tv.addPiece(p2);
		StyledTextView.Piece p3 = new StyledTextView.Piece.Builder(getString(R.string.password_rules_3)).build();
		tv.addPiece(p3);
		StyledTextView.Piece p4 = new StyledTextView.Piece.Builder(getString(R.string.password_rules_4)).textSizeRelative(1.5f).build();
		tv.addPiece(p4);
		StyledTextView.Piece p5 = new StyledTextView.Piece.Builder(getString(R.string.password_rules_5)).textSizeRelative(1.8f).build();
		tv.addPiece(p5);
		StyledTextView.Piece p6 = new StyledTextView.Piece.Builder(getString(R.string.password_rules_6)).build();
		tv.addPiece(p6);
		tv.display();

		Button dismiss = dialog.findViewById(R.id.btn_ok);
		dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		rulesDialog = dialog;

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the rules dialog along with the view, so it does not stay on screen after the
		// view is gone.
		rulesDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Hide Keyboard
		InputMethodManager inputManager = (InputMethodManager)
				getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		// Skipped when nothing has focus, since there is then no window token to pass.
		if (getActivity().getCurrentFocus() != null) {
			// hide virtual keyboard
			inputManager.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		validatePassword();
	}

	private void validatePassword() {
		String pw1String = pw1.getText().toString();
		String pw2String = pw2.getText().toString();
		// A mismatch is checked before length. Two equal 9-character entries get the too-short
		// message, while two different 12-character ones get the mismatch message.
		if (!pw1String.equals(pw2String)) {
			errorText.setText(getString(R.string.err_create_password));
			errorText.setVisibility(View.VISIBLE);

		} else if (pw1String.length() < MIN_PASSWORD_LENGTH) {
			errorText.setText(String.format(getString(R.string.err_password_too_short), MIN_PASSWORD_LENGTH));
			errorText.setVisibility(View.VISIBLE);
		} else {

			// Password is currently valid, let's check for rules match
			// At least 3 of those 4 rules must match our requirements
			int rulesMatchingCounts = 0;

			matcher = patternDigit.matcher(pw1String);
			if (matcher.find()) {
				rulesMatchingCounts++;
			}

			matcher = patternLower.matcher(pw1String);
			if (matcher.find()) {
				rulesMatchingCounts++;
			}

			matcher = patternUpper.matcher(pw1String);
			if (matcher.find()) {
				rulesMatchingCounts++;
			}

			matcher = patternSpecial.matcher(pw1String);
			if (matcher.find()) {
				rulesMatchingCounts++;
			}

			// For example, "PASSWORD12" has upper case and a digit, which counts 2 and shows the
			// rules dialog. "PASSWORD12!" adds a special character, reaches 3, and goes on to the
			// confirmation.
			if (rulesMatchingCounts >= 3) {
				createAndShowResetDialog();
			} else {
				new AlertDialog.Builder(getActivity())
						.setTitle(R.string.password_rules)
						.setMessage(getString(R.string.password_rules_message))
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.create()
						.show();
			}

		}

	}

	/**
	 * Nothing in the store changes until the user presses OK here, and Cancel only closes the
	 * dialog.
	 */
	private void createAndShowResetDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.attention))
				.setMessage(getString(R.string.reset_password_hint))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The password is read from pw1 at the moment OK is pressed, not captured
						// when the dialog opened.
						EncryptedDBAdapter dbAdapter = EncryptedDBAdapter.getInstance(getActivity());
						// Rekeys first, passing true where PasswordCreateFragment passes false,
						// and then opens with the same new password before the preferences and the
						// attempt counter are reset.
						dbAdapter.rekey(pw1.getText().toString(), true);
						dbAdapter.open(pw1.getText().toString());
						// The wiped store takes the secret question with it.
						getActivity().getPreferences(Context.MODE_PRIVATE).edit()
								.remove("question_set").remove("question_saved").commit();
						((PasswordActivity) getActivity()).resetAttempts();
						((PasswordActivity) getActivity()).passwordAccepted();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create()
				.show();
	}
}
