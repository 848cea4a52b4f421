/*
 * Builds an HTML report of a deposit, its calculation result and its balance operations, writes it
 * to a temporary file and offers it to other apps through a send intent. share is the entry point:
 * it loads the operations, gets one HTML fragment per section from private helpers that fill
 * string-resource templates, merges them into the full template, saves the file and then starts
 * the share. The class keeps no state of its own beyond two constants; everything comes from the
 * arguments and the Context. If the file cannot be saved, a toast is shown instead. Enum values
 * the helpers do not handle raise exceptions while the report is being built.
 */
package com.dorvitor.depositcalculator.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.data.CalculationResult;
import com.dorvitor.depositcalculator.data.EntitiesHelper;
import com.dorvitor.depositcalculator.data.models.AmountBasedRate;
import com.dorvitor.depositcalculator.data.models.BalanceOperation;
import com.dorvitor.depositcalculator.data.models.DateBasedRate;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.data.models.DepositDetails;
import com.dorvitor.depositcalculator.data.models.RateType;
import com.dorvitor.depositcalculator.utils.calculation.CalculationUtils;
import com.dorvitor.depositcalculator.utils.calculation.containers.Payment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import ru.lanbenia.vkladov.R;

/**
 * Has only static members and caches nothing, so each call to share rebuilds the whole report and
 * writes a new file.
 */
public class ShareUtil {
    /**
     * Used in two places: it forms the FileProvider authority, and it is the last argument to the
     * full report template.
     */
    private static final String APPLICATION_PACKAGE_NAME = "ru.lanbenia.vkladov";
    /**
     * The authority passed to FileProvider.getUriForFile must match the one the provider is
     * declared with, or no URI can be made for the saved file.
     */
    private static final String FILE_PROVIDER_AUTHORITY = APPLICATION_PACKAGE_NAME + ".fileprovider";

    public static void share(Context context, Deposit deposit, CalculationResult calculationResult) {
        // The operations are loaded once and passed to both the operations section and the result
        // section, so both work from the same list.
        List<BalanceOperation> operations = EntitiesHelper.getBalanceOperations(context, deposit.getId());

        String depositParamsTemplate = getDepositParamsHtml(context, deposit);
        String depositDetailsTemplate = getDepositDetailsHtml(context, deposit.getDetails());
        String operationListTemplate = getOperationsHtml(context, operations);
        String resultTemplate = getResultHtml(context, deposit, calculationResult, operations);
        String scheduleTemplate = getScheduleHtml(context, deposit, calculationResult);

        // Each section is rendered to an HTML fragment first and then inserted into the full
        // template in this fixed order, with the package name passed as the last argument.
        // Text the user typed is escaped, so it shows as written in the report.
        String resultHtml = compileHtml(context, android.text.TextUtils.htmlEncode(deposit.getName()),
                depositParamsTemplate, depositDetailsTemplate, operationListTemplate, resultTemplate, scheduleTemplate);

        // A null path means the file could not be saved, because no folder was usable or writing
        // failed.
        String filePath = saveHtmlToFile(context, deposit, resultHtml);
        if (filePath != null) {
            startShareActivity(context, deposit, filePath);
        } else {
            Toast.makeText(context, R.string.error_share, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the parameters template with the escaped name, amount, currency code, rate, dates,
     * yes/no flags, payout period and date-move setting.
     */
    private static String getDepositParamsHtml(Context context, Deposit deposit) {
        Resources resources = context.getResources();

        String params = context.getString(R.string.share_template_deposit_params,
                android.text.TextUtils.htmlEncode(deposit.getName()),
                FormatUtils.formatCurrency(deposit.getAmount()),
                deposit.getCurrency().getCurrencyCode(),
                getRateParam(resources, deposit),
                FormatUtils.formatDate(deposit.getOpenDate()),
                FormatUtils.formatDate(deposit.getCloseDate()),
                deposit.isCapitalization() ? context.getString(R.string.share_yes) : context.getString(R.string.share_no),
                getPeriodParam(context, deposit),
                deposit.isResident() ? context.getString(R.string.share_yes) : context.getString(R.string.share_no),
                deposit.isMoveCalculationOnHolidays() ? context.getString(R.string.share_yes) : context.getString(R.string.share_no),
                getMoveCalculationParam(context, deposit)
        );
        // For amount-based or date-based rates, getRateParam only gives a label, so the table of
        // rate steps is appended after the parameters block.
        if (deposit.getRateType() != RateType.FIXED) {
            params += getFloatingRateTable(resources, deposit);
        }
        return params;
    }

    /**
     * An empty details object gives an empty string, so the report has no details block at all. A
     * null field becomes an empty cell, and any other field is HTML-escaped.
     */
    private static String getDepositDetailsHtml(Context context, DepositDetails details) {
        if (details.isEmpty()) {
            return "";
        }

        return context.getString(R.string.share_template_deposit_details,
                details.getTitle() == null ? "" : android.text.TextUtils.htmlEncode(details.getTitle()),
                details.getAccountNumber() == null ? "" : android.text.TextUtils.htmlEncode(details.getAccountNumber()),
                details.getUIC() == null ? "" : android.text.TextUtils.htmlEncode(details.getUIC()),
                details.getCorrespondentAccount() == null ? "" : android.text.TextUtils.htmlEncode(details.getCorrespondentAccount()),
                details.getPaymentDetails() == null ? "" : android.text.TextUtils.htmlEncode(details.getPaymentDetails())
        );
    }

    /**
     * Builds one row per operation and wraps the rows in the operations template; an empty list
     * still produces the wrapper with no rows.
     */
    private static String getOperationsHtml(Context context, List<BalanceOperation> operations) {
        StringBuilder rowsBuilder = new StringBuilder();
        String operationItemTemplate;
        for (BalanceOperation op : operations) {
            // The sign splits the amount into the two columns. For example, -500 gives refill 0
            // and withdrawal 500, which shows as a red negative value, while 0 lands in the
            // withdrawal column and prints nothing because it is below the threshold.
            boolean isPositive = op.getAmount() > 0.00;
            operationItemTemplate = context.getString(R.string.share_template_operations_item,
                    android.text.TextUtils.htmlEncode(op.getDocumentNumber()),
                    getTextForDate(op, context.getResources()),
                    formatOperationsForSchedule(isPositive ? op.getAmount() : 0.00, isPositive ? 0.00 : Math.abs(op.getAmount()))
            );
            rowsBuilder.append(operationItemTemplate);
        }
        return context.getString(R.string.share_template_operations, rowsBuilder.toString());
    }

    /**
     * A one-time operation shows just its date. A recurring one shows its start date, end date and
     * a period word, all filled into the recurring-date format.
     */
    private static String getTextForDate(BalanceOperation operation, Resources resources) {
        String opDate = FormatUtils.formatDate(operation.getDate());
        if (!operation.isRecurring()) {
            return opDate;
        } else {

            String endDate = FormatUtils.formatDate(operation.getEndRecurringDate());

            int periodResId;
            // Only the week, month, quarter and year periods are handled; any other period throws
            // IllegalArgumentException and stops building the report.
            switch (operation.getRecurringPeriod()) {
                case WEEK:
                    periodResId = R.string.operation_period_weekly;
                    break;
                case MONTH:
                    periodResId = R.string.operation_period_monthly;
                    break;
                case QUARTER:
                    periodResId = R.string.operation_period_quarter;
                    break;
                case YEAR:
                    periodResId = R.string.operation_period_year;
                    break;
                default:
                    throw new IllegalArgumentException("Period type " + operation.getRecurringPeriod() + " is not supported");
            }
            String period = resources.getString(periodResId);

            // Non-breaking spaces keep each date on one line
            return resources.getString(R.string.format_recurring_operation_date,
                    opDate.replaceAll(" ", "\u00a0"),
                    endDate.replaceAll(" ", "\u00a0"),
                    period);
        }
    }

    /**
     * Fills the result template with the effective rate, the deposit sum, the profit before and
     * after tax, the tax, and the refill and withdrawal totals. The current balance is worked out
     * for today's date, so the same deposit can show a different balance depending on the day it
     * is shared.
     */
    private static String getResultHtml(Context context, Deposit deposit, CalculationResult calculationResult, List<BalanceOperation> operations) {
        return context.getString(R.string.share_template_result,
                FormatUtils.formatPercent(calculationResult.getTotal().getEffectiveRate()),
                FormatUtils.formatCurrency(calculationResult.getSummary().getDeposit()),
                FormatUtils.formatCurrency(calculationResult.getTotal().getProfitAfterTaxSubtraction()),
                FormatUtils.formatCurrency(calculationResult.getTotal().getTaxInDepositCurrency()),
                FormatUtils.formatCurrency(calculationResult.getTotal().getProfitInDepositCurrency()),
                FormatUtils.formatCurrency(calculationResult.getSummary().getRefills()),
                FormatUtils.formatCurrency(calculationResult.getSummary().getWithdrawals()),
                FormatUtils.formatCurrency(CalculationUtils.getBalanceByDate(DateUtils.getToday(), deposit, calculationResult, operations)),
                FormatUtils.formatTerm(deposit.getOpenDate(), deposit.getCloseDate(), context.getResources())
        );
    }

    /**
     * Builds one schedule row per payment, then fills the schedule template with the totals row
     * and the joined rows.
     */
    private static String getScheduleHtml(Context context, Deposit deposit, CalculationResult calculationResult) {
        // Any currency code other than RUB, compared without regard to case, counts as foreign.
        boolean isForeignCurrency = !deposit.getCurrency().getCurrencyCode().equalsIgnoreCase("RUB");
        StringBuilder rowsBuilder = new StringBuilder();
        String rowTemplate;
        for (Payment payment : calculationResult.getPayments()) {
            // "table-cell" and "none" are CSS display values, so the template can show or hide
            // cells depending on whether the currency is foreign.
            rowTemplate = context.getString(R.string.share_template_schedule_row,

                    FormatUtils.formatDate(payment.getDate()),
                    payment.getNumberOfDay() + "",
                    FormatUtils.formatCurrency(payment.getProfitInDepositCurrency()),
                    FormatUtils.formatCurrency(payment.getProfitAfterTaxSubtraction()),

                    formatOperationsForSchedule(payment.getRefills(), payment.getWithdrawals()),

                    isForeignCurrency ? "table-cell" : "none",
                    payment.getCurrencyOfCB() + "",
                    FormatUtils.formatCurrency(payment.getProfitForTax()),
                    FormatUtils.formatPercent(payment.getRateOfTax()),
                    FormatUtils.formatCurrency(payment.getTaxInDepositCurrency()),
                    FormatUtils.formatCurrency(payment.getTaxInRubles())
            );
            rowsBuilder.append(rowTemplate);
        }

        // 5 is passed for a foreign currency and 4 otherwise, next to the same show-or-hide value
        // used in every row.
        return context.getString(R.string.share_template_schedule,
                isForeignCurrency ? 5 : 4,
                isForeignCurrency ? "table-cell" : "none",

                deposit.getCurrency().getCurrencyCode(),
                FormatUtils.formatCurrency(calculationResult.getTotal().getProfitInDepositCurrency()),
                FormatUtils.formatCurrency(calculationResult.getTotal().getProfitAfterTaxSubtraction()),
                formatOperationsForSchedule(calculationResult.getSummary().getRefills(), calculationResult.getSummary().getWithdrawals()),

                !isForeignCurrency ? "none" : "table-cell",
                FormatUtils.formatCurrency(calculationResult.getTotal().getProfitForTax()),
                FormatUtils.formatCurrency(calculationResult.getTotal().getTaxInDepositCurrency()),
                FormatUtils.formatCurrency(calculationResult.getTotal().getTaxInRubles()),
                rowsBuilder.toString()
        );
    }

    /**
     * Returns an HTML fragment with a green refill line and a red withdrawal line, leaving out any
     * value below Const.DOUBLE_ZERO_THRESHOLD. If both are present, a line break separates them. A
     * refill alone still ends with a break, and if both are tiny the result is an empty string.
     */
    private static String formatOperationsForSchedule(double refill, double withdraw) {
        StringBuilder builder = new StringBuilder();
        if (refill >= Const.DOUBLE_ZERO_THRESHOLD) {
            builder.append("<span style='color: green;'>")
                    .append(FormatUtils.formatCurrency(refill))
                    .append("</span>")
                    .append("<br />");
        }
        if (withdraw >= Const.DOUBLE_ZERO_THRESHOLD) {
            // The withdrawal is negated before formatting, so 300 is shown as -300.
            builder.append("<span style='color: red;'>")
                    .append(FormatUtils.formatCurrency(-withdraw))
                    .append("</span>");
        }
        return builder.toString();
    }

    /**
     * The argument order must match the placeholders of the full template: name, parameters,
     * details, operations, result, schedule, then the package name.
     */
    private static String compileHtml(Context context, String depositName, String depositParamsTemplate, String depositDetailsTemplate, String operationListTemplate, String resultTemplate, String scheduleTemplate) {
        return context.getString(R.string.share_template_full,
                depositName,
                depositParamsTemplate,
                depositDetailsTemplate,
                operationListTemplate,
                resultTemplate,
                scheduleTemplate,
                APPLICATION_PACKAGE_NAME);
    }

    /**
     * Sends the file as a stream extra, with a subject built from the deposit name as typed.
     */
    protected static void startShareActivity(Context context, Deposit deposit, String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share_email_subject, deposit.getName()));

        // Turns the file path into a content URI served by the app's FileProvider, which receiving
        // apps can read only with a granted permission.
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(filePath));
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // Read permission on the URI is granted to every package that has an activity able to
        // handle this intent, before the intent is started, so whichever one the user picks can
        // open the file.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        context.startActivity(intent);
    }

    /**
     * Returns the path of the written file, or null if no folder could be used or creating or
     * writing the file failed.
     */
    private static String saveHtmlToFile(Context context, Deposit deposit, String template) {
        File dir = new File(context.getCacheDir() + File.separator + "Sharing");

        // If the Sharing folder inside the cache directory neither exists nor can be made, the
        // app's files directory is used instead; if that also fails, there is nowhere to write.
        if (!dir.exists() && !dir.mkdir()) {
            dir = context.getFilesDir();
            if (!dir.exists() && !dir.mkdir()) {

                return null;
            }
        }

        File tmpFile;
        try {
            // createTempFile puts generated characters between the prefix and the suffix, so
            // deposit 42 gets a file like depo_42 followed by digits and .html, and repeated
            // shares never overwrite each other.
            tmpFile = File.createTempFile("depo_" + deposit.getId(), ".html", dir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // FileWriter uses the platform default charset, which is UTF-8 on Android. The writer is
        // closed even when writing fails.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(tmpFile))) {
            bufferedWriter.write(template);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return tmpFile.getPath();
    }

    /**
     * Maps the payout period to its label. CUSTOM passes the day count twice: once as the quantity
     * that picks the plural form and once as the number shown, so 1 and 5 days can use different
     * word forms.
     */
    private static String getPeriodParam(Context context, Deposit deposit) {
        switch (deposit.getPeriodType()) {
            case CUSTOM:
                return context.getResources().getQuantityString(R.plurals.share_period_custom,
                        deposit.getCustomPeriodDays(),
                        deposit.getCustomPeriodDays());
            case WHOLE:
                return context.getString(R.string.share_period_whole);
            case DAY:
                return context.getString(R.string.share_period_day);
            case WEEK:
                return context.getString(R.string.share_period_week);
            case MONTH:
                return context.getString(R.string.share_period_month);
            case MONTH_LAST_DAY:
                return context.getString(R.string.share_period_month_last_day);
            case MONTH_FIRST_DAY:
                return context.getString(R.string.share_period_month_first_day);
            case THREE_MONTH:
                return context.getString(R.string.share_period_three_month);
            case QUARTER:
                return context.getString(R.string.share_period_quarter);
            case HALF:
                return context.getString(R.string.share_period_half);
            case YEAR:
                return context.getString(R.string.share_period_year);
            // Any period value not listed here throws UnsupportedOperationException, which aborts
            // the whole share.
            default:
                throw new UnsupportedOperationException(deposit.getPeriodType() + " not supported");
        }
    }

    /**
     * Maps how a calculation date that falls on a holiday is moved (not at all, back or forward)
     * to its label; any other value throws.
     */
    private static String getMoveCalculationParam(Context context, Deposit deposit) {
        switch (deposit.getMoveCalculationDateType()) {
            case DO_NOT_MOVE:
                return context.getString(R.string.share_move_calculation_no);
            case BACK:
                return context.getString(R.string.share_move_calculation_back);
            case FORWARD:
                return context.getString(R.string.share_move_calculation_forward);
            default:
                throw new UnsupportedOperationException(deposit.getMoveCalculationDateType() + " not supported");
        }
    }

    /**
     * Only called for non-fixed rates. Amount-based rates list amount and rate pairs, and every
     * other type is treated as date-based and lists day number and rate. Both use the same row
     * template and differ only in the wrapper.
     */
    private static String getFloatingRateTable(Resources resources, Deposit deposit) {
        StringBuilder rowsBuilder = new StringBuilder();
        String rowTemplate;
        if (deposit.getRateType() == RateType.AMOUNT_BASED) {
            for (AmountBasedRate rate : deposit.getAmountBasedRates()) {
                rowTemplate = resources.getString(R.string.share_template_floating_rate_item,
                        FormatUtils.formatCurrency(rate.getDepositAmount()),
                        FormatUtils.formatPercent(rate.getRate())
                );
                rowsBuilder.append(rowTemplate);
            }
            return resources.getString(R.string.share_template_floating_rate_by_amount, rowsBuilder.toString());
        } else {
            for (DateBasedRate rate : deposit.getDateBasedRates()) {
                rowTemplate = resources.getString(R.string.share_template_floating_rate_item,
                        rate.getDayNumber() + "",
                        FormatUtils.formatPercent(rate.getRate())
                );
                rowsBuilder.append(rowTemplate);
            }
            return resources.getString(R.string.share_template_floating_rate_by_date, rowsBuilder.toString());
        }
    }

    /**
     * A fixed rate is shown directly as a percent. Floating rates show only a label here, and the
     * table of steps is added by getDepositParamsHtml.
     */
    private static String getRateParam(Resources resources, Deposit deposit) {
        switch (deposit.getRateType()) {
            case FIXED:
                return FormatUtils.formatPercent(deposit.getRateFixed());
            case AMOUNT_BASED:
                return resources.getString(R.string.share_label_floating_rate_by_amount);
            case DATE_BASED:
                return resources.getString(R.string.share_label_floating_rate_by_date);
            default:
                // A rate type outside the three listed throws with no message.
                throw new UnsupportedOperationException();
        }
    }
}
