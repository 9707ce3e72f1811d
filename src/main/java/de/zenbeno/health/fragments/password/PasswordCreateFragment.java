/*
 * Lets the user choose a new database password, checks it, then opens or rekeys the encrypted
 * store with it. Creating the view also builds and shows a dialog of password rules, which
 * onDestroyView dismisses. OK hides the keyboard and runs validatePassword, which needs equal
 * fields, at least MIN_PASSWORD_LENGTH characters and three of four character classes before
 * encryptDatabase runs. encryptDatabase chooses how to apply the password from the "recreate"
 * argument and the "reset_password" flag in the "security_settings" preferences, and it sets
 * "pw_set". It then either finishes through the PasswordActivity host or moves on to
 * SecretCreateFragment.
 */
package de.zenbeno.health.fragments.password;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

public class PasswordCreateFragment extends Fragment implements OnClickListener {

    public static final int MIN_PASSWORD_LENGTH = 10;

    /**
     * These lookaheads are used with find(), so each one succeeds when at least one character of
     * its class occurs anywhere in the string.
     */
    private static final String PATTERN_DIGIT = "(?=.*\\d)";
    private static final String PATTERN_UPPER_CASE = "(?=.*[A-Z])";
    private static final String PATTERN_LOWER_CASE = "(?=.*[a-z])";
    /**
     * Unlike the three patterns above, this one has no lookahead, and a single character from this
     * punctuation class is enough for find() to succeed.
     */
    private static final String PATTERN_SPECIAL_CHAR = "[$-\\/:-?{-~!\"^_`\\[\\]\\\\]";

    private Pattern patternDigit;
    private Pattern patternUpper;
    private Pattern patternLower;
    private Pattern patternSpecial;
    /**
     * Reassigned for each of the four checks in validatePassword.
     */
    private Matcher matcher;

    /**
     * Read from the arguments in encryptDatabase, and it stays false when the fragment has no
     * arguments.
     */
    private boolean recreate;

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
        View v = inflater.inflate(R.layout.fragment_password_create, null);

        pw1 = v.findViewById(R.id.password_first);
        pw2 = v.findViewById(R.id.password_second);
        ((Button) v.findViewById(R.id.btn_ok)).setOnClickListener(this);

        errorText = v.findViewById(R.id.error_text);

        // Built and shown on every view creation, so each new view brings the rules up again. The
        // pieces alternate normal text with text enlarged 1.5 and 1.8 times.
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
        // Dismisses the dialog together with its view, so it does not outlive the view it was
        // shown for.
        rulesDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Hide Keyboard
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // With no focused view there is no window token to hide the keyboard from, so this step is
        // skipped.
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
        // A mismatch is reported before length. Two equal 9-character entries get the too-short
        // message, and two empty fields get it too.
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

            // For example, "abcdefghij1" matches digit and lower case only, which counts 2 and
            // brings up the rules message. "Abcdefghij1" adds upper case, reaches 3, and goes on
            // to encryptDatabase.
            if (rulesMatchingCounts >= 3) {
                encryptDatabase(pw1String);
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

    private void encryptDatabase(String newPassword) {
        pw2.clearFocus();

        // Without arguments, recreate keeps its previous value, which is false on first use.
        if (getArguments() != null) {
            recreate = getArguments().getBoolean("recreate");
        }
        SharedPreferences security_settings = getActivity().getSharedPreferences("security_settings", Context.MODE_PRIVATE);
        boolean pwReset = security_settings.getBoolean("reset_password", false);
        // There are three cases. Neither flag opens the store with the new password, and both
        // flags open it with the literal "nopass" and rekey from there. Exactly one flag rekeys
        // the store as it stands.
        if (!recreate && !pwReset) {
            EncryptedDBAdapter.getInstance(getActivity()).open(newPassword);
        } else if (recreate && pwReset) {
            EncryptedDBAdapter.getInstance(getActivity())
                    .open("nopass").rekey(newPassword, false);
        } else {
            EncryptedDBAdapter.getInstance(getActivity())
                    .rekey(newPassword, false);
        }

        SharedPreferences prefs = getActivity().getSharedPreferences("security_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // commit() writes synchronously, so "pw_set" is stored before the next screen appears.
        edit.putBoolean("pw_set", true);
        edit.commit();
        // Only a recreate without a pending reset stores the password and hands control back to
        // PasswordActivity. Every other case goes on to create a secret question and passes the
        // new password under the "pw_set" key.
        if (recreate && !pwReset) {
            EncryptedDBAdapter.getInstance(getActivity()).storePassword(newPassword);
            ((PasswordActivity) getActivity()).passwordAccepted();
        } else {
            // create Security Question
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            Fragment createQuestionFrag = new SecretCreateFragment();
            Bundle b = new Bundle();
            b.putString("pw_set", newPassword);
            createQuestionFrag.setArguments(b);

            transaction.replace(R.id.content, createQuestionFrag);
            transaction.commit();

        }
        // Runs on both paths, so the reset flag is cleared once any password has been applied.
        SharedPreferences security_set = getActivity().getSharedPreferences("security_settings", Context.MODE_PRIVATE);
        security_set.edit().putBoolean("reset_password", false).commit();
    }
}
