/*
 * Renders cells of a three-column metrics table as labels: column 0 holds a name, column 1 a
 * status and column 2 a number shown to two decimals. Each cell is colored from the MetricDetails
 * in column 2 of its row: a positive violating value gives red, a negative one blue, both with
 * white text. When the status is 0, values are shown as compared differences, with a sign prefix,
 * and cells that round to zero are greyed. One label is reused for every cell.
 */
package com.cymeren.apps.krakatau.metrics.abstraction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

// table cell renderer as JLabel showing text colored red/blue when the
// metric is violating, and grey when a compared value is zero.

public class StringRenderer extends JLabel implements TableCellRenderer {
  int currentMetric;
  MetricDetails md;
  Font defaultFont;
  /**
   * A status of 0 turns on comparison display; it starts at 1.
   */
  int theStatus;
  DecimalFormat df;
  // Constructor
  public StringRenderer() {
    // JLabel constructor
    super();

    // init state
    setOpaque(true);

    // colors for this class
    setBackground(new Color(255,255,255));
    setForeground(new Color(0,0,0));
    theStatus = 1;
    currentMetric = -1;

    // clear fonts from any bolding
    defaultFont = (getFont()).deriveFont(Font.PLAIN);

    // Setup number formatter
    df = new DecimalFormat();
    // Fixing the output at two decimals makes tiny values format as "0.00", which the zero checks
    // below compare against.
    df.setMinimumFractionDigits(2);
    df.setMaximumFractionDigits(2); 

  }
  
  public void setCurrentMetric(int val) {
      currentMetric = val;
  }

  public void setStatus(int destStatus) {
    theStatus = destStatus;
  }

  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row, int col) {

      // The reused label would otherwise keep the colors of the previous violating cell.
      setForeground(Color.black);
      setBackground(Color.white);

    setFont(defaultFont);

    // decide which column for the proper display, name, status, or metric
    switch (col) {

      // name: black Symbol name, but red/blue if violating
    case 0:
      setHorizontalAlignment(JLabel.LEFT);
      setText(value.toString());
      // Every column reads its colors from column 2, so that column must hold a MetricDetails.
      md = (MetricDetails)table.getValueAt(row,2);
      if(md.violating > 0) {
          setBackground(Color.red);
          setForeground(Color.white);
      }
      else if(md.violating < 0) {
          setBackground(Color.blue);
          setForeground(Color.white);
      }
      
      // status 0: compared values
      if(theStatus == 0) {
          String v = df.format(Double.parseDouble(md.toString()));
          // Dropping a leading minus lets a value formatted as "-0.00" still count as zero.
          if(v.substring(0,1).equals("-")) {
              v = v.substring(1,v.length());
          }
          if(v.trim().equals("0.00")) {
              // Set after the red or blue, so grey wins for zero differences.
              setBackground(Color.lightGray);
          }
      }
      
      break;

      // status: centered text, red/blue if violating
    case 1:
      setHorizontalAlignment(JLabel.CENTER);

      setText(value.toString());
      md = (MetricDetails)table.getValueAt(row,2);
      if(md.violating > 0) {
          setBackground(Color.red);
          setForeground(Color.white);
      }
      else if(md.violating < 0) {
          setBackground(Color.blue);
          setForeground(Color.white);
      }

      if(theStatus == 0) {
          String v = df.format(Double.parseDouble(md.toString()));
          if(v.substring(0,1).equals("-")) {
              v = v.substring(1,v.length());
          }
          if(v.trim().equals("0.00")) {
              setBackground(Color.lightGray);
          }
      }
      
      break;

      // metric: red/blue if metric violating
    case 2:
      try {
	setHorizontalAlignment(JLabel.RIGHT);
	String vals = "0.000";
	double val = 0;
	// A null value is treated as zero.
	if(value == null) {
	  vals = "0.000";
	  val = 0;
	} else {
	  vals = value.toString();
	  val = Double.parseDouble(vals);
	}
	(table.getValueAt(row,1)).toString();
	md = (MetricDetails)table.getValueAt(row,2);
      
	if(md.violating > 0) {
	  setBackground(Color.red);
          setForeground(Color.white);
        }
	else if(md.violating < 0) {
	  setBackground(Color.blue);
          setForeground(Color.white);
        }


       // t holds only the magnitude; the sign comes from val.
       String t = df.format(Double.parseDouble(vals));
       if(t.substring(0,1).equals("-")) {
         t = t.substring(1,t.length());
       }
       
       if(t.trim().equals("0.00")) {
         // For example, 0.003 formats as "0.00", so val becomes 0 and the cell shows as blank grey
         // rather than "+ 0.00".
         val = 0;
       }

       if(theStatus == 0) {
          // For example, -1.5 shows "- 1.50" in comparison mode and "1.50" otherwise.
          if(val > 0) { 
          setText("+ " + t);  
        } else if(val < 0) {
          setText("- " + t);
        } else {
            setText("");
            setBackground(Color.lightGray);   
        }
       } else { 
           setText(t);
       }

      } catch (Exception ex) {
        // On a parse failure the cell keeps whatever text and colors were set before it.
        ex.printStackTrace();
              }

      break;
    }
    return this;
  }
}
