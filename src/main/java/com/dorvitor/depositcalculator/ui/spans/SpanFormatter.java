/*
 * Formats a CharSequence the way String.format does but keeps text styling. Each format sequence
 * found in a SpannableStringBuilder is replaced in place. A Spanned argument for %s is inserted
 * whole so its spans survive, and every other argument is rendered by String.format with the given
 * locale.
 */
package com.dorvitor.depositcalculator.ui.spans;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanFormatter {
    /**
     * Group 1 is the argument index ("2$", "<" or empty), group 2 the flags, width and precision,
     * and group 3 the conversion, where t or T takes a second letter.
     */
    public static final Pattern FORMAT_SEQUENCE
            = Pattern.compile("%([0-9]+\\$|<?)([^a-zA-z%]*)([[a-zA-Z%]&&[^tT]]|[tT][a-zA-Z])");


    private SpanFormatter() {
    }


    public static SpannedString format(CharSequence format, Object... args) {
        return format(Locale.getDefault(), format, args);
    }

    public static SpannedString format(Locale l, CharSequence format, Object... args) {
        SpannableStringBuilder sb = new SpannableStringBuilder(format);
        int i = 0;
        int cursor = 0;
        nextFormatInstruction:
        while (cursor < sb.length()) {
            // Rebuilt on each pass because replace edits sb, which the matcher reads.
            Matcher m = FORMAT_SEQUENCE.matcher(sb);
            if (!m.find(cursor)) {
                break;
            }
            int start = m.start();
            int end = m.end();

            String argIdxStr = m.group(1);
            String flags = m.group(2);
            String form = m.group(3);

            if ("%".equals(form)) {
                sb.replace(start, end, "%");
                // Moving past the inserted character keeps it from being read again, so "%%d" ends
                // as the literal text "%d".
                cursor = start + 1;
                continue nextFormatInstruction;
            } else if ("n".equals(form)) {
                sb.replace(start, end, "\n");
                cursor = start + 1;
                continue nextFormatInstruction;
            }
            int argIdx;
            // A plain sequence takes the next argument and advances i, while "n$" is one-based and
            // leaves i alone, so "%2$s %s" uses args[1] then args[0]. "<" reuses the argument of
            // the last plain sequence.
            if (argIdxStr.equals("")) {
                argIdx = i++;
            } else if (argIdxStr.equals("<")) {
                argIdx = i - 1;
            } else {
                argIdx = Integer.parseInt(argIdxStr.substring(0, argIdxStr.length() - 1)) - 1;
            }
            Object arg = args[argIdx];
            CharSequence replacement;
            if (form.equals("s") && arg instanceof Spanned) {
                replacement = (Spanned) arg;
                // In both branches the cursor skips the inserted text, so a "%" inside an argument
                // is never treated as a format sequence.
                cursor = start + ((Spanned) replacement).length();
            } else {
                replacement = String.format(l, "%" + flags + form, arg);
                cursor = start + replacement.length();
            }
            sb.replace(start, end, replacement);
        }
        return new SpannedString(sb);
    }
}
