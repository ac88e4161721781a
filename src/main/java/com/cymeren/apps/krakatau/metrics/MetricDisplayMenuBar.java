/*
 * Menu bar for the metrics display window that appends a Reports menu and a Preferences menu on
 * request. Each item carries one of MetricDisplayWindow's command strings and shares one listener
 * per menu that wraps the handler passed in. Which report items appear depends on
 * KrakatauInformation's flavour, and in evaluation mode the items are shown but disabled. Each
 * create call appends its menu to the bar, so call order sets their left-to-right order.
 */
package com.cymeren.apps.krakatau.metrics;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.framework.application.ApplicationMenuBar;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MetricDisplayMenuBar extends ApplicationMenuBar
{
    private JMenu reports;

    private JMenu options;

    public MetricDisplayMenuBar(JFrame frame)
    {
        super(frame);
    }

    /**
     * Every report item shares one DefaultReportListener, so the handler learns which report to
     * run only from the action command.
     */
    public void createReportMenu(ReportHandler handler)
    {
        MetricDisplayWindow.DefaultReportListener handle =
            new MetricDisplayWindow.DefaultReportListener(handler);

        reports = new JMenu("Reports");

        reports.setMnemonic('R');

        JMenuItem cReport = new JMenuItem("CDF Report");

        cReport.setMnemonic('C');

        cReport.setActionCommand(MetricDisplayWindow.CDF_REPORT_COMMAND);

        cReport.addActionListener(handle);

        JMenuItem cViolReport = new JMenuItem("CDF Report (Violating)");

        cViolReport.setMnemonic('g');

        cViolReport.setActionCommand(MetricDisplayWindow.VIOL_CDF_REPORT_COMMAND);

        cViolReport.addActionListener(handle);

        JMenuItem hReport = new JMenuItem("HTML Report");

        hReport.setMnemonic('H');

        hReport.setActionCommand(MetricDisplayWindow.HTML_REPORT_COMMAND);

        hReport.addActionListener(handle);

        // The four HTML layouts go into this submenu, which is added only for flavours other than
        // 2.
        JMenu hMenu = new JMenu("HTML Reports");

        hMenu.setMnemonic('H');

        JMenuItem hSingle1 = new JMenuItem("Single Page HTML");

        hSingle1.setActionCommand(MetricDisplayWindow.H1_REPORT_COMMAND);

        hSingle1.addActionListener(handle);

        JMenuItem hMulti1 = new JMenuItem("Multiple Page HTML");

        hMulti1.setActionCommand(MetricDisplayWindow.H2_REPORT_COMMAND);

        hMulti1.addActionListener(handle);

        JMenuItem hSingleG = new JMenuItem("Single Page HTML (Grid)");

        hSingleG.setActionCommand(MetricDisplayWindow.H3_REPORT_COMMAND);

        hSingleG.addActionListener(handle);

        JMenuItem hMultiG = new JMenuItem("Multiple Page HTML (Grid)");

        hMultiG.setActionCommand(MetricDisplayWindow.H4_REPORT_COMMAND);

        hMultiG.addActionListener(handle);

        JMenuItem hViolReport = new JMenuItem("HTML Report (Violating)");

        hViolReport.setMnemonic('V');

        hViolReport.setActionCommand(MetricDisplayWindow.VIOL_REPORT_COMMAND);

        hViolReport.addActionListener(handle);

        JMenuItem aReport = new JMenuItem("Alarm Report");

        aReport.setMnemonic('A');

        aReport.setActionCommand(MetricDisplayWindow.ALARM_REPORT_COMMAND);

        aReport.addActionListener(handle);

		int flavour = KrakatauInformation.getFlavour();

		// Flavour 2 only offers the plain CDF and HTML reports.
		if(flavour == 2)
        {
			reports.add(cReport);
			reports.add(hReport);
        }
        else
        {
            // Any other flavour gets the full set except hReport, whose place is taken by the HTML
            // Reports submenu.
            reports.add(cReport);
            reports.add(cViolReport);

            hMenu.add(hSingle1);
            hMenu.add(hMulti1);
            hMenu.add(hSingleG);
            hMenu.add(hMultiG);

            reports.add(hMenu);

            reports.add(hViolReport);

            reports.add(aReport);
        }

        // Every item built above is disabled, including those this flavour did not add, so the
        // menu keeps its layout but runs no report.
        if(KrakatauInformation.isEvaluation())
        {
            cReport.setEnabled(false);
            cViolReport.setEnabled(false);
            hReport.setEnabled(false);
            hSingle1.setEnabled(false);
            hMulti1.setEnabled(false);
            hSingleG.setEnabled(false);
            hMultiG.setEnabled(false);
            hViolReport.setEnabled(false);
            aReport.setEnabled(false);
        }

        add(reports);
    }

    /**
     * One DefaultMetricListener wraps the handler; the single Metrics item sends it
     * METRICS_PREFERENCES_COMMAND.
     */
    public void createOptionsMenu(MetricHandler handler)
    {
        MetricDisplayWindow.DefaultMetricListener m =
            new MetricDisplayWindow.DefaultMetricListener(handler);

        options = new JMenu("Preferences");

        options.setMnemonic('P');

        JMenuItem metrics = new JMenuItem("Metrics");

        metrics.setMnemonic('M');

        metrics.setActionCommand(MetricDisplayWindow.METRICS_PREFERENCES_COMMAND);

        metrics.addActionListener(m);

        options.add(metrics);

        add(options);
    }
}
