/*
 * Supplies a metrics tool bar with two button groups: a manipulation group whose single button
 * opens metric preferences through a MetricHandler, and a report group whose buttons share one
 * report listener. The constructor decides once, from the evaluation check, whether the report
 * buttons are enabled and what text each carries. addReportToolBarItems later reads those fields
 * when it builds the buttons, so it relies on state the constructor has already set. Preference
 * actions run on a new thread per click, so the handler call does not block the event thread.
 */
package com.cymeren.apps.pm.metrics;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.MetricDisplayWindow;
import com.cymeren.apps.krakatau.metrics.MetricHandler;
import com.cymeren.apps.krakatau.metrics.ReportHandler;
import com.cymeren.framework.application.ApplicationToolBar;
import com.cymeren.framework.application.toolbar.ToolBarItemGroup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class PMMetricDisplayToolBar extends ApplicationToolBar
{
    // Tool bar item groups.
    ToolBarItemGroup metrics, reports;

    // These should take care of all of the buttons.
    boolean theIsCDFActive;
    boolean theIsViolCDFActive;
    boolean theIsHTMLActive;
    boolean theIsViolActive;
    String  theCDFButtonText, theViolCDFButtonText;
    String  theHTMLButtonText, theViolButtonText;

    public PMMetricDisplayToolBar()
    {
      // Disable the report buttons if this is the evaluation version.
      if (KrakatauInformation.isEvaluation()) {
        // In an evaluation build every report button is created disabled, and its text asks for a
        // license instead of naming the report.
        theIsCDFActive = false; theIsViolCDFActive = false;
        theIsHTMLActive = false; theIsViolActive = false;
        theCDFButtonText = 
            "Please purchase a license to enable CDF Reporting";
        theViolCDFButtonText = 
            "Please purchase a license to enable Violating CDF Reporting";
        theHTMLButtonText = 
            "Please purchase a license to enable HTML Reporting";
        theViolButtonText = 
            "Please purchase a license to enable Violating Reporting";
      } else {
        theIsCDFActive = true; theIsViolCDFActive = true;
        theIsHTMLActive = true; theIsViolActive = true;
        theCDFButtonText = "Create CDF Report";
        theViolCDFButtonText = "Create Violating CDF Report";
        theHTMLButtonText = "Create HTML Report";
        theViolButtonText = "Create Violating Report";
      } 
    }

    class MetricsListener implements ActionListener {
        
        MetricHandler metricHandler;

	MetricsListener(MetricHandler handler) {
            metricHandler = handler;
        }

	public void actionPerformed(ActionEvent evt) {
	    // Copied into a final local so the anonymous thread can read it after this method returns.
	    final String theCommand = evt.getActionCommand();
	    Thread theThread = new Thread() {
		public void run() {
		    // A listener built with a null handler ignores every click.
		    if (metricHandler == null)
			return;
		
		    // Handle the metrics actions.
		    if (theCommand.equals("MetricsDisplayWindow_METRICS_PREFERENCES_COMMAND")) {
			metricHandler.metricsPrefs();
		    }
		}
	    };
	    // Starting a fresh thread keeps metricsPrefs off the Swing event thread, and a new thread
	    // is created for every click.
	    theThread.start();
	}
    }

    public void addManipulateToolBarItems(MetricHandler handler)
    {
	// The command string here must equal the one tested in MetricsListener, or clicks reach the
	// listener but do nothing.
	JButton metricsButton =
	    this.createToolBarButton ("/images/toolbar/metrics/editbounds.gif",
		"MetricsDisplayWindow_METRICS_PREFERENCES_COMMAND",
		"Metrics Preferences",
		new MetricsListener (handler));

	metrics = new ToolBarItemGroup ("Manipulation Group", this);
	metrics.addItem (metricsButton);
	this.addToolBarGroup (metrics);
    }

    public void addReportToolBarItems(ReportHandler handler)
    {
      // One listener instance serves all four report buttons; each button carries its own command
      // string to tell them apart.
      MetricDisplayWindow.DefaultReportListener listener =
        new MetricDisplayWindow.DefaultReportListener (handler);

      JButton cdfreport, htmlreport, viol_cdfreport, viol_htmlreport;
      cdfreport = this.createToolBarButton ("/images/toolbar/krakatau/cdf.gif",
        "MetricsDisplayWindow_CDF_REPORT_COMMAND",
        this.theCDFButtonText,
        listener);
      // Enabled state and text both come from the constructor's evaluation check.
      cdfreport.setEnabled(this.theIsCDFActive);

      viol_cdfreport = this.createToolBarButton ("/images/toolbar/krakatau/violcdfreport.gif",
        "MetricsDisplayWindow_VIOL_CDF_REPORT_COMMAND",
        this.theViolCDFButtonText,
        listener); 
      viol_cdfreport.setEnabled(this.theIsViolCDFActive);

      htmlreport = this.createToolBarButton ("/images/toolbar/krakatau/html.gif",
        "MetricsDisplayWindow_HTML_REPORT_COMMAND",
        this.theHTMLButtonText,
        listener);
      htmlreport.setEnabled(this.theIsHTMLActive);

      viol_htmlreport = this.createToolBarButton ("/images/toolbar/krakatau/violhtmlreport.gif",
        "MetricsDisplayWindow_VIOL_REPORT_COMMAND",
        this.theViolButtonText,
        listener);
      viol_htmlreport.setEnabled(this.theIsViolActive);

      reports = new ToolBarItemGroup("Report Group", this);
      reports.addItem(cdfreport);

      if (KrakatauInformation.getFlavour() != 2)
      {  }

      reports.addItem(htmlreport);
      if (KrakatauInformation.getFlavour() != 2)
      {  }
      this.addToolBarGroup(reports);
    }
}
