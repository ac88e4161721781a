/*
 * Builds the metric window's toolbar: one group with a preferences button and two groups of report
 * buttons. The constructor fixes each report button's text and enabled state from the evaluation
 * check, so it must run before addReportToolBarItems, which reads those fields. Each add method
 * creates its buttons, puts them in groups and registers the groups with the toolbar. A click goes
 * to a listener that starts a new thread and passes the action command to a MetricHandler or a
 * ReportHandler.
 */
package com.cymeren.apps.krakatau.metrics;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.framework.application.ApplicationToolBar;
import com.cymeren.framework.application.toolbar.ToolBarItemGroup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class MetricDisplayToolBar extends ApplicationToolBar
{
    //
    // ToolBar groups
    //
    ToolBarItemGroup metrics;
    ToolBarItemGroup htmlReports;
    ToolBarItemGroup cdfReports;

    /**
     * Enabled state of each report button, set once by the constructor and read only when
     * addReportToolBarItems builds the buttons, so changing them afterwards does not affect
     * buttons already made.
     */
    boolean theIsCDFActive;
    boolean theIsViolCDFActive;
    boolean theIsHTMLActive;
    boolean theIsViolActive;
    boolean theIsAlarmActive;

    /**
     * Text passed to createToolBarButton for each report button; in evaluation mode it asks for a
     * license instead of naming the report.
     */
    String theCDFButtonText;
    String theViolCDFButtonText;
    String theHTMLButtonText;
    String theViolButtonText;
    String theAlarmButtonText;

    public MetricDisplayToolBar() {
	// Evaluation mode still creates all five report buttons but disables them, so any that are put
	// in a group show the license text and cannot be clicked.
	if (KrakatauInformation.isEvaluation()) {
            theIsCDFActive = false;
            theIsViolCDFActive = false;
            theIsHTMLActive = false;
            theIsViolActive = false;
            theIsAlarmActive = false;

            theCDFButtonText = "Please purchase a license to enable CDF Reporting";
            theViolCDFButtonText = "Please purchase a license to enable Violating CDF Reporting";
            theHTMLButtonText = "Please purchase a license to enable HTML Reporting";
            theViolButtonText = "Please purchase a license to enable Violating Reporting";
            theAlarmButtonText = "Please purchase a license to enable Alarm Reporting";
        } else {
            theIsCDFActive  = true;
            theIsViolCDFActive  = true;
            theIsHTMLActive  = true;
            theIsViolActive  = true;
            theIsAlarmActive  = true;

            theCDFButtonText = "Create CDF Report";
            theViolCDFButtonText = "Create Violating CDF Report";
            theHTMLButtonText = "Create HTML Report";
            theViolButtonText = "Create Violating Report";
            theAlarmButtonText = "Create Alarm Report";
        }
    }

    //
    // We need to have our own implementation of an action listener for
    // toolbars
    //
    class MetricsListener implements ActionListener
    {
        MetricHandler metricHandler;

        MetricsListener(MetricHandler metricHandler)
        {
            this.metricHandler = metricHandler;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Read here and held in a final local so the anonymous thread below can capture it.
            final String actionCommand = e.getActionCommand();
            //
            // Need to have this in a thread
            //
            Thread metricsThread = new Thread(){
                    public void run(){
                        // A listener built with a null handler ignores every click.
                        if (metricHandler == null) {
                            return;
                        }

                        // Only the preferences command is acted on; any other action command does
                        // nothing.
                        if (actionCommand.equals
                            (MetricDisplayWindow.METRICS_PREFERENCES_COMMAND)) {
                            metricHandler.metricsPrefs();
                        }
                    }
                };

            metricsThread.start();
        }
    }

    /**
     * The handler given here receives metricsPrefs calls; the button carries the preferences
     * command, which is the one MetricsListener matches.
     */
    public void addManipulateToolBarItems(MetricHandler metricHandler)
    {
        String imagePath = "/images/toolbar/metrics/";
        JButton tmpButton;

        //
        // Add the preferences button that consists of metric bounds
        //
        tmpButton = createToolBarButton(imagePath + "editbounds.gif",
                                        MetricDisplayWindow.METRICS_PREFERENCES_COMMAND ,
                                        "Metrics Preferences",
                                        new MetricsListener(metricHandler));

        metrics = new ToolBarItemGroup("Manipulation Group", this);
        metrics.addItem(tmpButton);

        addToolBarGroup(metrics);
    }

    public void addReportToolBarItems(ReportHandler reportHandler)
    {
        String imagePath = "/images/toolbar/krakatau/";
        JButton cdfButton;
        JButton violCdfButton;
        JButton htmlButton;
        JButton alarmButton;
        JButton violHtmlButton;
        // One listener instance serves all five buttons and tells them apart only by the action
        // command each button was created with.
        MetricDisplayWindow.DefaultReportListener listener =
                new MetricDisplayWindow.DefaultReportListener(reportHandler);

        //
        // Add the CDF button
        //
        cdfButton = createToolBarButton(imagePath + "cdf.gif",
                                        MetricDisplayWindow.CDF_REPORT_COMMAND,
                                        theCDFButtonText,
                                        listener);
        cdfButton.setEnabled(theIsCDFActive);

        //
        // Add the CDF - violating button
        //
        violCdfButton = createToolBarButton(imagePath + "violcdf.gif",
                                        MetricDisplayWindow.VIOL_CDF_REPORT_COMMAND,
                                        theViolCDFButtonText,
                                        listener);
        violCdfButton.setEnabled(theIsViolCDFActive);


        //
        // Add the HTML button
        //
        htmlButton = createToolBarButton(imagePath + "html.gif",
                                       MetricDisplayWindow.HTML_REPORT_COMMAND,
                                       theHTMLButtonText,
                                       listener);
        htmlButton.setEnabled(theIsHTMLActive);

        //
        // Add the Violating HTML button
        //
        violHtmlButton = createToolBarButton(imagePath + "violhtml.gif",
                                       MetricDisplayWindow.VIOL_REPORT_COMMAND,
                                       theViolButtonText,
                                       listener);
        violHtmlButton.setEnabled(theIsViolActive);

        //
        // Add the Alarm HTML button
        //
        alarmButton = createToolBarButton(imagePath + "alarmhtml.gif",
                                       MetricDisplayWindow.ALARM_REPORT_COMMAND,
                                       theAlarmButtonText,
                                       listener);
        alarmButton.setEnabled(theIsAlarmActive);


        htmlReports = new ToolBarItemGroup("HTML Report Group", this);
        cdfReports = new ToolBarItemGroup("CDF Report Group", this);

        // When the flavour is 2, only the plain HTML and CDF buttons are grouped; the violating
        // and alarm buttons are still built but never added, so they do not appear. For any other
        // flavour all five are added, the three HTML-style buttons in one group and the two CDF
        // buttons in the other.
        if (KrakatauInformation.getFlavour() == 2) {
            htmlReports.addItem(htmlButton);
            cdfReports.addItem(cdfButton);
        }else {
            htmlReports.addItem(htmlButton);
            htmlReports.addItem(violHtmlButton);
            htmlReports.addItem(alarmButton);
            cdfReports.addItem(cdfButton);
            cdfReports.addItem(violCdfButton);
        }

        addToolBarGroup(htmlReports);
        addToolBarGroup(cdfReports);
    }
}
