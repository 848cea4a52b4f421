/*
 * Formats and parses currency, percent, integer, date and term strings for the UI with
 * locale-aware JDK formatters built for the app's language setting. init runs once from the static
 * initializer and can be called again to rebuild every formatter, for example after the language
 * changes. All formatters are shared statics, and each use locks on its formatter because JDK
 * formats are not thread-safe. Parsing is lenient: characters that aren't digits, '.' or '-' are
 * stripped, and text that still won't parse gives zero instead of an exception. The number formats
 * force '.' as the decimal separator so their output survives that stripping.
 */
package com.dorvitor.depositcalculator.utils;

import android.content.res.Resources;

import com.dorvitor.depositcalculator.data.Settings;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;

import ru.lanbenia.vkladov.R;

public class FormatUtils {

    private final static String TAG = Log.getNormalizedTag(FormatUtils.class);

    private static NumberFormat sCurrencyFormat;
    private static DateFormat sDateFormat;
    private static DateFormat sDateShortFormat;
    private static DateFormat sDateWithoutYearFormat;
    private static NumberFormat sPercentFormat;
    private static NumberFormat sPercentShortFormat;
    private static String NUMERIC_REGEXP;

    private FormatUtils() {
    }

    static {
        init();
    }

    public static void init() {
        // The Locale has a language and no country, so the currency instance gets no real
        // currency; its symbol is blanked below anyway.
        Locale locale = new Locale(Settings.getLanguageCode());

        initPercentFormat(locale);
        initPercentShortFormat(locale);
        initCurrencyFormat(locale);
        sDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        sDateShortFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        // This pattern is fixed, and the default locale is used instead of the app language.
        sDateWithoutYearFormat = new SimpleDateFormat("dd.MM");

        // Matches any run of characters other than digits, '.' and '-'; for example "1 234.50 %"
        // becomes "1234.50", so grouping separators and symbols vanish.
        NUMERIC_REGEXP = "[^0-9.\\-]+";
    }

    private static void initPercentFormat(Locale locale) {
        sPercentFormat = NumberFormat.getPercentInstance(locale);
        sPercentFormat.setMaximumFractionDigits(3);
        DecimalFormatSymbols dfs = ((DecimalFormat) sPercentFormat).getDecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        ((DecimalFormat) sPercentFormat).setDecimalFormatSymbols(dfs);
    }

    private static void initPercentShortFormat(Locale locale) {
        sPercentShortFormat = NumberFormat.getPercentInstance(locale);
        sPercentShortFormat.setMaximumFractionDigits(3);
        DecimalFormatSymbols dfs = ((DecimalFormat) sPercentShortFormat).getDecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        // The percent sign becomes a space that formatPercentShort trims, so 5.5 goes to 0.055 and
        // prints as "5.5" with no sign.
        dfs.setPercent(' ');
        ((DecimalFormat) sPercentShortFormat).setDecimalFormatSymbols(dfs);
    }

    private static void initCurrencyFormat(Locale locale) {
        sCurrencyFormat = NumberFormat.getCurrencyInstance(locale);
        DecimalFormatSymbols dfs = ((DecimalFormat) sCurrencyFormat).getDecimalFormatSymbols();
        dfs.setMonetaryDecimalSeparator('.');
        dfs.setDecimalSeparator('.');
        // An empty symbol plus the "-" prefix makes negatives print as a plain minus and number,
        // not in the locale's negative pattern.
        dfs.setCurrencySymbol("");
        ((DecimalFormat) sCurrencyFormat).setDecimalFormatSymbols(dfs);
        ((DecimalFormat) sCurrencyFormat).setNegativePrefix("-");
        ((DecimalFormat) sCurrencyFormat).setNegativeSuffix("");
    }

    public static String formatDate(Date date) {
        synchronized (sDateFormat) {
            // A null date is formatted as the current moment.
            return sDateFormat.format(date != null ? date : new Date());
        }
    }

    public static String formatDateWithoutYear(Date date) {
        synchronized (sDateWithoutYearFormat) {
            return sDateWithoutYearFormat.format(date);
        }
    }

    public static Date parseDate(String text) {
        try {
            synchronized (sDateFormat) {
                return sDateFormat.parse(text);
            }
        } catch (ParseException e) {
            // Text that doesn't match the medium pattern is logged and returns null, which
            // DatePickUtils treats as "use today".
            Log.e(TAG, e);
            return null;
        }
    }

    public static String formatDateShort(Date date) {
        synchronized (sDateShortFormat) {
            return sDateShortFormat.format(date);
        }
    }

    public static String formatCurrency(double value) {
        synchronized (sCurrencyFormat) {
            return sCurrencyFormat.format(value).replaceAll("[\u00A0]*$", " ").trim();
        }
    }

    public static float parseCurrency(String value) {
        return parseFloat(value);
    }

    public static String formatPercent(double value) {
        synchronized (sPercentFormat) {
            // Rounds with MathUtils.round to the format's 3-digit limit, then divides by 100
            // because the percent format multiplies by 100.
            return sPercentFormat.format(MathUtils.round(value, sPercentFormat.getMaximumFractionDigits()) / 100.0).trim();
        }
    }

    public static String formatPercentShort(double value) {
        synchronized (sPercentShortFormat) {
            return sPercentShortFormat.format(value / 100).trim();
        }
    }

    public static float parsePercent(String value) {
        return parseFloat(value);
    }

    protected static float parseFloat(String value) {
        try {
            // Stripped text that is empty, or keeps bad punctuation such as "1.2.3" or "5-3",
            // throws and becomes 0.
            return Float.parseFloat(preprocessFloat(value));
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    private static String preprocessFloat(String value) {
        return value.replaceAll(NUMERIC_REGEXP, "");
    }

    public static String formatInt(int value) {
        return String.valueOf(value);
    }

    public static int parseInt(String value) {
        try {
            // '.' survives stripping, so "12.5" fails to parse and gives 0; values beyond int
            // range also give 0.
            return Integer.parseInt(value.replaceAll(NUMERIC_REGEXP, ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String formatTerm(Date deposited, Date termination, Resources res) {
        // years and months stay 0, so the term is given only in days, for example 45 days; a
        // termination before the deposit date gives a negative count and an empty string.
        int years = 0;
        int months = 0;
        int days = Days.daysBetween(new DateTime(deposited.getTime()), new DateTime(termination.getTime())).getDays();
        return formatTerm(res, years, months, days);
    }

    public static String formatTerm(Resources res, int years, int months, int days) {
        StringBuilder stringBuilder = new StringBuilder();
        // Each later part is appended with a leading space that trim removes when earlier parts
        // are missing; all zeros give "".
        if (years > 0) {
            stringBuilder.append(res.getQuantityString(R.plurals.label_term_in_years, years, years));
        }
        if (months > 0) {
            stringBuilder.append(" ").append(res.getQuantityString(R.plurals.label_term_in_months, months, months));
        }
        if (days > 0) {
            stringBuilder.append(" ").append(res.getQuantityString(R.plurals.label_term_in_days, days, days));
        }
        return stringBuilder.toString().trim();
    }

    public static String formatCurrency(double value, Currency currency) {
        return formatCurrency(value, currency, false);
    }

    public static String formatCurrency(double value, Currency currency, boolean includeCurrency) {
        if (!includeCurrency) {
            return formatCurrency(value);
        }

        // This branch uses the device default locale, not the app language, caps output at 2
        // decimals, and puts a space after the currency symbol.
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
        currencyFormat.setMaximumFractionDigits(2);
        currencyFormat.setCurrency(currency);
        DecimalFormatSymbols dfs = ((DecimalFormat) currencyFormat).getDecimalFormatSymbols();
        dfs.setCurrencySymbol(dfs.getCurrencySymbol() + " ");
        ((DecimalFormat) currencyFormat).setDecimalFormatSymbols(dfs);
        return currencyFormat.format(value).replaceAll("[\u00A0]*$", " ").trim();
    }

    public static String formatRate(double rate) {
        // String.format uses the default locale, so the decimal separator follows the device;
        // 3.14159 gives "3.14" where '.' is the separator.
        return String.format("%.2f", rate).trim();
    }
}
