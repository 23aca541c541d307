/*
 * isEmailAddress builds on hasText for its required case, so both checks put the same "Harus
 * diisi" message on an empty field. Callers see only the boolean; the message is left on the field
 * itself.
 */
package com.jalvotra.hotel.util;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Checks form fields. Each check sets the field's error when it fails and clears it otherwise.
 */
public class Validation {

    public static boolean hasText(EditText editText) {
        editText.setError(null);
        // The text is trimmed, so a field holding only spaces counts as empty.
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError("Harus diisi");
            return false;
        }
        return true;
    }

    public static boolean isEmailAddress(EditText editText, boolean required) {
        String text = editText.getText().toString().trim();
        // When required, an empty field fails with hasText's "Harus diisi". When not required, an
        // empty field skips the pattern check below and passes.
        if (required && !hasText(editText)) {
            return false;
        }
        if (text.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            editText.setError("Format email tidak valid");
            return false;
        }
        // The error is cleared again because hasText is not called when required is false; for
        // example, a stale "Format email tidak valid" would otherwise remain after the user
        // empties an optional field.
        editText.setError(null);
        return true;
    }
}
