/*
 * Holds one entry per add call, in insertion order, each with a label, lower and upper standard
 * bounds, and the mean, highest and lowest of its values; the getters read an entry by zero-based
 * index.
 */
package com.cymeren.framework.graph.kiviat;

import java.util.Vector;

public class KiviatDataModel   {
    Vector data;
    
    public KiviatDataModel() {
	data = new Vector();
    }
    
    public void add(String label, double stdMin, double stdMax, double[] values) {
	DataItem newItem;
	double sum = 0;
	
	newItem = new DataItem(label, stdMax, stdMin);
	
	for(int i = 0; i < values.length; i++) {
	    if(values[i] > newItem.highvalue) {
		newItem.highvalue = values[i];
	    }
	    if (values[i] < newItem.lowvalue) {
		newItem.lowvalue = values[i];
	    }
	    sum += values[i];
	}
	
	// An empty array gives 0.0/0, so value becomes NaN while highvalue and lowvalue keep their
	// starting extremes. Example: {2, 4, 9} gives mean 5, high 9, low 2.
	newItem.value = sum / values.length;
	data.addElement(newItem);
    }
    
    public void clear() {
        data.clear();
    }
    
    public int getItemCount() {
	return data.size();
    }
    
    public double getItemValue(int item) {
	return ((DataItem) data.elementAt(item)).value;
    }
    
    public String getItemLabel(int item) {
	return ((DataItem) data.elementAt(item)).label;
    }
    
    public double getItemStdMax(int item) {
	return ((DataItem) data.elementAt(item)).stdMax;
    }
    
    public double getItemStdMin(int item) {
	return ((DataItem) data.elementAt(item)).stdMin;
    }
    
    public double getItemHighValue(int item) {
	return ((DataItem) data.elementAt(item)).highvalue;
    }
    
    public double getItemLowValue(int item) {
	return ((DataItem) data.elementAt(item)).lowvalue;
    }
    
    class DataItem {
	public DataItem(String label, double stdMax, double stdMin) {
	    this.label = label;
	    this.stdMax = stdMax;
	    this.stdMin = stdMin;
	}
	
	String label;
	double value;
	/**
	 * Starting at the opposite extremes means the first value replaces both.
	 */
	double highvalue = -Double.MAX_VALUE;
	double lowvalue = Double.MAX_VALUE;
	double stdMax = 0;
	double stdMin = 0;
    }
}
