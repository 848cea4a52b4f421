/*
 * Draws a stacked bar chart of profit after tax by month, with one bar per month and one stack
 * segment per deposit payment. The month list comes from saved state or, on first creation, from
 * the host activity's intent extras, and onSaveInstanceState saves it again. getDataBar turns the
 * list into bar entries and fills mLabels. onViewCreated then hands mLabels to the x-axis
 * formatter, so getDataBar must run first.
 */
package com.dorvitor.depositcalculator.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.StackedValueFormatter;
import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.ui.adapters.TotalPaymentsAdaper;
import com.dorvitor.depositcalculator.utils.BarChartCustomRenderer;
import com.dorvitor.depositcalculator.utils.LineChartXAxisValueFormatter;
import com.dorvitor.depositcalculator.utils.model.TotalProfitByMonth;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import ru.lanbenia.vkladov.R;

public class GraphProfitFragment extends Fragment {

    private static final String OUT_STATE_ITEMS = "out_state_items";

    /**
     * Each item holds one month's year, month and per-deposit payments.
     */
    protected ArrayList<TotalProfitByMonth> mMonthProfitPays;

    TotalPaymentsAdaper mAdapter;
    /**
     * Built by getDataBar, with keys starting at 0.
     */
    HashMap<Integer, String> mLabels;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mMonthProfitPays = savedInstanceState.getParcelableArrayList(OUT_STATE_ITEMS);
        } else {
            // On first creation, the host activity's intent must carry the list under
            // Const.Extra.TOTAL_PROFITS.
            mMonthProfitPays = getActivity().getIntent().getExtras().getParcelableArrayList(Const.Extra.TOTAL_PROFITS);
        }
    }

    public ArrayList<BarEntry> getDataBar(){
        int count = 0;
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        Calendar time = Calendar.getInstance();
        time.set(Calendar.DATE, 1);
        mLabels = new HashMap<>();

        for (TotalProfitByMonth month : mMonthProfitPays) {
            // One float per deposit payment. For example, payments of 120.4 and 80.3 give a
            // two-segment bar with a total of 200.7.
            float[] paymentsByMonth = new float[month.getPaysByDeposit().size()] ;
            for (int j = 0; j < month.getPaysByDeposit().size(); j++) {
                paymentsByMonth[j] = (float) month.getPaysByDeposit().get(j).getProfitAfterTaxSubtraction();
            }
            time.set(Calendar.YEAR, month.getPayYear());
            time.set(Calendar.MONTH, month.getPayMonth());
            // The label is stored under count before count is incremented, so the first month has
            // key 0 while its bar sits at x 1.
            mLabels.put(count,month.toString());
            entries.add(new BarEntry(++count, paymentsByMonth));
        }
        return entries;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        BarChart chart = view.findViewById(R.id.bar_chart);
        BarChartCustomRenderer customRenderer = new BarChartCustomRenderer(chart, chart.getAnimator(), chart.getViewPortHandler());
        chart.setRenderer(customRenderer);

        // getDataBar runs here, before the x-axis formatter below reads mLabels.
        BarDataSet dataSet = new BarDataSet(getDataBar(), "Доход  по месяцам");
        chart.setExtraBottomOffset(20f);
        BarData lineData = new BarData(dataSet);
        // With false, MPAndroidChart draws only the stack total, once, above the top segment, with
        // no suffix and 0 decimals; a total of 200.7 shows as 201.
        StackedValueFormatter stackedFormatter = new StackedValueFormatter(false, "", 0);
        lineData.setValueFormatter(stackedFormatter);
        chart.setData(lineData);
        // A single color is used for every segment.
        dataSet.setColor(ContextCompat.getColor(getContext(), R.color.primary));
        dataSet.setValueTextSize(10f);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        Description description = new Description();
        description.setEnabled(false);
        chart.setDescription(description);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 and a label count equal to the month count put a label under each bar. The
        // labels are rotated to vertical, and the extra bottom offset of 20 set earlier leaves
        // room for them.
        xAxis.setGranularity(1f);

        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new LineChartXAxisValueFormatter(mLabels));
        xAxis.setLabelCount(mMonthProfitPays.size());
        xAxis.setLabelRotationAngle(-90f);

        YAxis yAxis = chart.getAxisLeft();
        yAxis.setDrawAxisLine(false);
        // Both y-axes, the legend and the description are turned off, leaving only the bars, the
        // value labels and the month labels.
        yAxis.setEnabled(false);
        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setDrawAxisLine(false);
        yAxisRight.setEnabled(false);
        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        chart.setDrawBorders(false);
        chart.invalidate();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profit_graph, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the list so onCreate can restore it without the intent.
        outState.putParcelableArrayList(OUT_STATE_ITEMS, mMonthProfitPays);
    }
}
