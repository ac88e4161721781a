package com.cymeren.apps.pm.metrics;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.MetricDisplayWindow;
import com.cymeren.apps.krakatau.metrics.MetricHandler;
import com.cymeren.apps.krakatau.metrics.ReportHandler;
import com.cymeren.framework.application.ApplicationMenuBar;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Menu bar of the project manager metric display window.
 */
public class PMMetricDisplayMenuBar extends ApplicationMenuBar
{
    // The Reports JMenu.
    private JMenu reports;

    // The Options JMenu.
    private JMenu options;
    
    /**
     * Class constructor specifying the parent frame.
     */
    public PMMetricDisplayMenuBar(JFrame frame)
    {
	super (frame);
    }
    
    /**
     * Creates the 'Report Menu'.
     *
     * @param handler The class that will handle the menu commands.
     */
    public void createReportMenu(ReportHandler handler)
    {
	// Define the command action listener.
	MetricDisplayWindow.DefaultReportListener listener =
	    new MetricDisplayWindow.DefaultReportListener (handler);

        reports = new JMenu ("Reports");
	reports.setMnemonic ('R');
	
	JMenuItem cdf, html, viol_html, viol_cdf;
	cdf = new JMenuItem ("CDF Report");
	cdf.setMnemonic ('C');
	cdf.setActionCommand ("MetricsDisplayWindow_CDF_REPORT_COMMAND");
	cdf.addActionListener (listener);
	
	viol_cdf = new JMenuItem ("CDF Report (Violating)");
	viol_cdf.setMnemonic ('g');
	viol_cdf.setActionCommand ("MetricsDisplayWindow_VIOL_CDF_REPORT_COMMAND");
	viol_cdf.addActionListener (listener);
	
	html = new JMenuItem ("HTML Report");
	html.setMnemonic ('H');
	html.setActionCommand ("MetricsDisplayWindow_HTML_REPORT_COMMAND");
	html.addActionListener (listener);
	
	viol_html = new JMenuItem ("HTML Report (Violating)");
	viol_html.setMnemonic ('V');
	viol_html.setActionCommand ("MetricsDisplayWindow_VIOL_REPORT_COMMAND");
	viol_html.addActionListener (listener);

        // Add the menu items; every flavour gets the same items.
	if (KrakatauInformation.getFlavour() == 2) {
            reports.add (cdf);
            reports.add (html);
	}
	else {
            reports.add (cdf);
            reports.add (html);
	}

	// Disable metric reports if this is the evaluation version.
	if (KrakatauInformation.isEvaluation()) {
            cdf.setEnabled (false);
            viol_cdf.setEnabled (false);
            html.setEnabled (false);
            viol_html.setEnabled (false);
	}
	
	add (reports);
    }
    
    /**
     * Creates the 'Options Menu'.
     *
     * @param handler The class that will handle the menu commands.
     */
    public void createOptionsMenu(MetricHandler handler)
    { 
	// Define the command action listener.
	MetricDisplayWindow.DefaultMetricListener listener =
	    new MetricDisplayWindow.DefaultMetricListener (handler);

	options = new JMenu ("Preferences");
	options.setMnemonic ('P');
	
	JMenuItem metrics = new JMenuItem ("Metrics");
	metrics.setMnemonic ('M');
	metrics.setActionCommand ("MetricsDisplayWindow_METRICS_PREFERENCES_COMMAND");
	metrics.addActionListener (listener);

	options.add (metrics);
	
	add (options);
    }
}
