package com.cymeren.apps.krakatau.metrics.abstraction;

import com.cymeren.apps.krakatau.metrics.information.MetricInformation;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.TreeMap;

// Metrics
// The base class for holding the metrics for a particular node
public class Metrics implements Serializable {
    /**
     * Keyed by metric id in text form; getMetricDetails converts its int argument to a String to
     * look it up.
     */
    protected TreeMap theMap;
    protected long theID;
    protected int theStatus;
    protected int theMetCat = 0;

    public Metrics(long id) throws SQLException {
        theID = id;
        // Status defaults to 1 and metric category to 0 when not supplied.
        theStatus = 1;
        obtainInfo();
    }

    public Metrics(long id, int status) throws SQLException {
        theID = id;
        theStatus = status;
		obtainInfo();
	}

    public Metrics(long id, int status, int metricCategory) throws SQLException {
        theID = id;
        theStatus = status;
        theMetCat = metricCategory;
		obtainInfo();
	}

    /**
    * Even though the class is only required to store metric values, it must also be able to get them from the
    * database. Note that there is no computation involved here.
    */
    protected void obtainInfo() throws SQLException {
    	// Fetches every metric for this id, status and category. refresh reruns this and replaces
    	// the whole map.
    	theMap = MetricInformation.getMetricMap(theID, theStatus, theMetCat, MetricInformation.ALL_METRICS);
    }

    public MetricDetails getMetricDetails(int theID) {
        return (MetricDetails)theMap.get(""+theID);
    }

    public int[] getMetricIDs() {
        // Ids come out in the map's key order. For text keys that is text order, so "10" comes
        // before "9".
        Iterator ks = theMap.keySet().iterator();
        int[] keys = new int[theMap.size()];
        int i = 0;
        while (ks.hasNext())
            keys[i++] = Integer.parseInt(ks.next().toString());
        return keys;
    }

	public void refresh() throws SQLException {
    System.err.println("Metrics.refresh() called on "+theID);
		obtainInfo();
	}
}
