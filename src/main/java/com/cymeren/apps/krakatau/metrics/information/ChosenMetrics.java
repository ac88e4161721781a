package com.cymeren.apps.krakatau.metrics.information;

import com.cymeren.apps.krakatau.metrics.Bounds;
import com.cymeren.framework.utilities.StringVector;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * ChosenMetrics a data object which contains a selection of metrics and the bounds 
 * (if any) for those metrics. Different data type can have to their own selected
 * metrics. E.g., Methods can have LOC with 0-50 and NOA with 0-50, but the
 * application can choose not to show this information (i.e. it is irrelevant), but
 * this does not mean the metrics cannot be used with other data types that hold
 * metrics.
 */

public class ChosenMetrics implements Serializable {
  StringVector metcodes = new StringVector(); // All the metric codes
  /**
   * A code sits in at most one of the two maps; its value is that code's Bounds, kept whichever
   * map it moves to.
   */
  TreeMap chosenMetrics = new TreeMap(); // selected metrics are in this map.
  TreeMap otherMetrics = new TreeMap(); // others are here.

  /**
   * Constructs the object with all metrics chosen.
   * @param metcodes Vector with all (!) the metrics codes for
   * the symbol that this object refers to (e.g. method "this").
   */
  public ChosenMetrics(StringVector metcodes) {
    this.metcodes = metcodes; // set metric codes.
    setAllChosen(true);    // set all chosen
  } // ChosenMetrics()

  /**
   * Constructs the object but set the metrics and a boolean parameter
   * to indicate all metrics selected or not.
   * @param metcodes Vector with all (!) the metrics codes for
   * the symbol that this object refers to (e.g. method "this").
   * @param chosen boolean, if true, all metrics in metcodes are selected.
   */
  public ChosenMetrics(StringVector metcodes, boolean chosen) {
    this.metcodes = metcodes; // set metric codes.
    setAllChosen(chosen);    // set all chosen
  } // ChosenMetrics()

  /**
   * Constructs the object with only the given codes chosen.
   * @param metcodes Vector with all (!) the metrics codes for
   * the symbol that this object refers to (e.g. method "this").
   * @param codes List of codes to be chosen.
   */
  public ChosenMetrics(StringVector metcodes, StringVector codes) {
    this.metcodes = metcodes; // set metric codes.
    // Clear the selection first so that only the given codes end up chosen; a code in codes but
    // not in metcodes is still added.
    setAllChosen(false);      // set all not chosen
    setChosen(codes, true);   // change chosen.
  } // ChosenMetrics()

  /**
  * Sets all selected metrics according to input parameter.
  * @param chosen boolean true = all chosen, else none.
  */
  private void setAllChosen(boolean chosen) {
    // Both maps are rebuilt from metcodes alone, so all earlier bounds, and any code added outside
    // metcodes, are dropped; each code gets a fresh Bounds.
    if (chosen) { // set all chosen
      chosenMetrics = new TreeMap();
      otherMetrics = new TreeMap();
      for (int i = 0; i < metcodes.size(); i++)
        chosenMetrics.put( metcodes.elementAt(i), new Bounds() );
    } else { // none chosen.
      chosenMetrics = new TreeMap();
      otherMetrics = new TreeMap();
      for (int i = 0; i < metcodes.size(); i++)
        otherMetrics.put( metcodes.elementAt(i), new Bounds() );
    } // else
  } // setAllChosen()

  /**
   * Sets the metrics, all of them chosen.
   * @param metcodes Vector with all (!) the metrics codes for
   * the symbol that this object refers to (e.g. method "this").
   */
  public void setMetrics(StringVector metcodes) {
    this.metcodes = metcodes; // set metric codes.
    setAllChosen(true); // all chosen
  } // setMetrics()

  /**
   * Sets the metrics and the choice for all of them.
   * @param metcodes Vector with all (!) the metrics codes for
   * the symbol that this object refers to (e.g. method "this").
   * @param chosen boolean, if true, the those in the collection are chosen
   * else not.
   */
  public void setMetrics(StringVector metcodes, boolean chosen) {
    this.metcodes = metcodes; // set metric codes.
    setAllChosen(chosen);    // set all chosen
  } // setMetrics()

  /**
   * Returns the metrics.
   * @return StringVector with all metric codes.
   */
  public StringVector getMetrics() { return metcodes; }

  /**
   * Sets all the metrics to be chosen.
   * @param chosen boolean if true, all metrics selected
   * else none selected.
   */
  public void setAll(boolean chosen) {
    setAllChosen(chosen);
  } // setAll()

  /**
   * Sets a metric's choice.
   * @param code Metric code to be set.
   * @param chosen boolean true-chosen, false-not chosen.
   */
  public void setChosen(String code, boolean chosen) {

    if (chosen) { // change from not chosen to chosen.
      // If code is already chosen, nothing is found in otherMetrics, so its existing bounds are
      // replaced by a fresh Bounds. A code not in metcodes is added as chosen.
      Object temp = otherMetrics.remove(code);
      if (temp!=null)
        chosenMetrics.put(code, temp);
      else { // create a new one.
        chosenMetrics.put(code, new Bounds());
      }

    } else { // change from chosen to not chosen.
      // Mirror of the branch above: a code that is already unchosen gets a fresh Bounds in place
      // of its old one.
      Object temp = chosenMetrics.remove(code);
      if (temp!=null)
        otherMetrics.put(code, temp);
      else
        otherMetrics.put(code, new Bounds());
    } // else
  } // setChosen()

  /**
   * Sets a list of metrics in the chosen collection.
   * @param codes Vector of Strings with codes to be selected.
   * @param chosen boolean
   */
  public void setChosen( StringVector codes, boolean chosen) {
    if (chosen) { // only the given codes are chosen.
      // Move every code to otherMetrics first, so that afterwards exactly the listed codes are
      // chosen and every other code keeps its bounds.
      otherMetrics.putAll(chosenMetrics); // old chosen to others.
      chosenMetrics = new TreeMap(); // make it empty.
      for (int i = 0; i < codes.size(); i++) {
        // Bounds already held for a code carry over when it becomes chosen. A code found in
        // neither map, or listed a second time in codes, gets a fresh Bounds, so a repeated code
        // loses its earlier bounds.
        Object temp = otherMetrics.remove(codes.elementAt(i));
        if (temp!=null)
          chosenMetrics.put(codes.elementAt(i), temp); // makes it chosen
        else {
          System.err.println("null");
          chosenMetrics.put(codes.elementAt(i), new Bounds()); // makes it chosen
        }
      } // for

    } else { // only the given codes are not chosen.
      // Every code starts out chosen, so afterwards exactly the listed codes are unchosen; codes
      // not in either map are still added.
      chosenMetrics.putAll(otherMetrics); // old others to chosen.
      otherMetrics = new TreeMap(); // make it empty.
      for (int i = 0; i < codes.size(); i++) {
        Object temp = chosenMetrics.remove(codes.elementAt(i));

        if (temp!=null) // remove+put to others
          otherMetrics.put(codes.elementAt(i), temp );
        else
          otherMetrics.put(codes.elementAt(i), new Bounds());

      } // for
    } // else
  } // setChosen()

  /**
  * Check if a metric is currently chosen.
  * @param code String metric code.
  * @return boolean true - is chosen, else no.
  */
  public boolean isChosen( String code ) {
    // Depends on stored Bounds values being non-null; a code held in otherMetrics answers false.
    return (chosenMetrics.get(code)!=null);
  } // isChosen()

  /**
  * Return Vector with the chosen metrics
  * @return StringVector with the chosen metrics codes.
  */
  public StringVector getChosen() {
    // Codes come back in TreeMap key order, which is ascending String order, e.g. "LOC" before
    // "NOA".
    StringVector chosenCodes = new StringVector();
    Set keys = chosenMetrics.keySet();
    Iterator it = keys.iterator();
    while (it.hasNext())
      chosenCodes.addElement((String)it.next());
    return chosenCodes;
  } // getChosen()

  /**
   * Sets the bounds for a metric, if the metric is "chosen" at the time when
   * the method is called, the metric remains chosen, else remains not chosen.
   * @param code Metric code (String)
   * @param bounds an instance of the Bounds class.
   */
  public void setBounds(String code, Bounds bounds) {
    // A code found in neither map is added here as not chosen.
    if (chosenMetrics.get(code)!=null) // if is chosen put in this map.
      chosenMetrics.put(code, bounds);
    else
      otherMetrics.put(code, bounds);
  } // setBounds()

  /**
   * Gets the bounds for a metric.
   * @param code Metric code (String)
   * @return bounds returns an instance of the Bounds
   * class.
   */
  public Bounds getBounds(String code) {
    Object temp = null;
    if ((temp = chosenMetrics.get(code))!=null) // if is chosen get from chosenMetrics
        return (Bounds)temp;
    else
      return (Bounds)otherMetrics.get(code);
  } // getBounds()

  /**
   * Check if a specific value is out of the bounds for a specific metric,
   * @param code metric code.
   * @param value the value to check.
   * @return the bounds check result, 0 if the metric is unknown.
   */
  public int checkBounds(String code, double value) {
    Object temp = null;
    // The bounds of a chosen metric are checked first; a code in neither map gives 0.
    if ((temp = chosenMetrics.get(code))!=null) // if is chosen get from chosenMetrics
        return ((Bounds)temp).checkBounds(value);
    else if ((temp = otherMetrics.get(code))!=null)
      return ((Bounds)temp).checkBounds(value);
    return 0;
  } // checkBounds()

} // public class ChosenMetrics implements Serializable
