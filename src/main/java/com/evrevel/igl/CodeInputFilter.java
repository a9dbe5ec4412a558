package com.evrevel.igl;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.Locale;

//Removes '.' characters from the input; mode 0 also upper-cases it
public final class CodeInputFilter implements InputFilter {
    /**
     * Mode 0 also upper-cases the text, while other modes only remove dots.
     */
    public final int mode;
    /**
     * The buffer is reused on every filter call.
     */
    public final StringBuilder buffer;


    public CodeInputFilter(int mode) {
        this.mode = mode;
        // Both branches build the same buffer, so mode matters only in filter.
        switch (mode) {
            case 1 : {
                buffer = new StringBuilder(10);
                return;
            }
            default: {
                buffer = new StringBuilder(10);
            }
        }
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end,
                                     Spanned dest, int dstart, int dend) {
        final StringBuilder b = buffer;
        // Only the typed range from start to end is copied.
        b.delete(0, b.length());
        b.append(source, start, end);

        switch (mode) {
            case 0: {
                //Delete any '.' characters
                StringBuilder cleanBuffer = new StringBuilder(10);
                for (int i = 0; i < b.length(); i++) {
                    final char charNow = b.charAt(i);
                    if (charNow != '.') {
                        cleanBuffer.append(charNow);
                    }
                }
                // Locale.US keeps upper-casing independent of the device locale; for example,
                // "a.b" becomes "AB".
                String cleanedVariant = cleanBuffer.toString().toUpperCase(Locale.US);
                CharSequence charSequence = cleanedVariant;

                //CharSequences with spans (like formatting) need extra steps to retain their properties
                if (source instanceof Spanned) {
                    // A SpannableString can copy this CharSequence's
                    // styling information over to our new CharSequence.
                    SpannableString spannableString = new SpannableString(charSequence);
                    // Spans are copied from source starting at start, over as many characters as
                    // the cleaned text has, into position 0 of the copy.
                    TextUtils.copySpansFrom((Spanned) source, start, start + cleanedVariant.length(), null, spannableString, 0);
                    charSequence = spannableString;
                }
                // The returned sequence replaces the typed range in the field.
                return charSequence;
            }
            default: {
                //Delete any '.' characters
                StringBuilder cleanBuffer = new StringBuilder(10);
                for (int i = 0; i < b.length(); i++) {
                    final char charNow = b.charAt(i);
                    if (charNow != '.') {
                        cleanBuffer.append(charNow);
                    }
                }
                // Case is kept here; for example, "a.b" becomes "ab".
                String cleanedVariant = cleanBuffer.toString();
                CharSequence charSequence = cleanedVariant;

                //CharSequences with spans (like formatting) need extra steps to retain their properties
                if (source instanceof Spanned) {
                    // A SpannableString can copy this CharSequence's
                    // styling information over to our new CharSequence.
                    SpannableString spannableString = new SpannableString(charSequence);
                    TextUtils.copySpansFrom((Spanned) source, start, start + cleanedVariant.length(), null, spannableString, 0);
                    charSequence = spannableString;
                }
                return charSequence;
            }
        }
    }
}
