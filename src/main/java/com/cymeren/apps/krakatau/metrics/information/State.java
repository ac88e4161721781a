package com.cymeren.apps.krakatau.metrics.information;

import java.io.Serializable;

/**
 * Implements metric states, i.e. their bounds and whether they are selected or
 * not. This is used for both the metrictype table and user-defined states
 */

public class State implements Serializable {
  /**
   * Violation types
   */

  public static final int VIOL_NONE = 0;
  public static final int VIOL_UPPER = 1;
  public static final int VIOL_LOWER = -1;

  /**
   * Metric database id
   */

  public int theID;

  /**
   * MetCat
   */

  public int theMetCat;

  /**
   * Is metric active?
   */

  public boolean theChosen;

  /**
   * Upper bound for metric
   */

  public double theUBound;

  /**
   * Lower bound for metric
   */

  public double theLBound;

  /**
   * Is upper bound active?
   */

  public boolean theUBoundActive;

  /**
   * Is lower bound active?
   */

  public boolean theLBoundActive;

  /**
   * Create new state with no bounds
   */

  public State(int metricID) {
    theID = metricID;

    theChosen = true;

    theUBound = 0;
    theLBound = 0;

    theUBoundActive = false;
    theLBoundActive = false;
  } // State()

  /**
   * Create new state with bounds
   */

  public State(int metricID, double upperBound, double lowerBound) {
    theID = metricID;

    theChosen = true;

    theUBound = upperBound;
    theLBound = lowerBound;

    theUBoundActive = true;
    theLBoundActive = true;
  } // State()

  /**
   * Create new state with specified / inactive bounds
   */

  public State(int metricID, int metCat, boolean chosen, double upperBound,
      boolean upperBoundActive, double lowerBound, boolean lowerBoundActive) {
    theID = metricID;

    theChosen = chosen;
    theMetCat = metCat;

    theUBound = upperBound;
    theLBound = lowerBound;

    theUBoundActive = upperBoundActive;
    theLBoundActive = lowerBoundActive;
  } // State()

  /**
   * Get methods for all attributes
   */

  public int getID() {
    return theID;
  } // getID()

  public int getMetCat() {
    return theMetCat;
  } // getMetCat()

  public boolean getChosen() {
    return theChosen;
  } // getChosen()

  public double getUBound() {
    return theUBound;
  } // getUBound()

  public double getLBound() {
    return theLBound;
  } // getLBound()

  public boolean getUBoundActive() {
    return theUBoundActive;
  } // getUBoundActive()

  public boolean getLBoundActive() {
    return theLBoundActive;
  } // getLBoundActive()

  /**
   * Set methods for all attributes
   */

  public void setID(int metricID) {
    theID = metricID;
  } // setID()

  public void setChosen(boolean state) {
    theChosen = state;
  } // setChosen()

  public void setUBound(double upperBound) {
    theUBound = upperBound;
  } // setUBound()

  public void setLBound(double lowerBound) {
    theLBound = lowerBound;
  } // setLBound()

  public void setUBoundActive(boolean state) {
    theUBoundActive = state;
  } // setUBoundActive()

  public void setLBoundActive(boolean state) {
    theLBoundActive = state;
  } // setLBoundActive()

  /**
   * Check whether a value violates one of the active bounds
   */

  public int checkBounds(double metValue) {
    if (theUBoundActive && metValue > theUBound)
      return VIOL_UPPER;
    else if (theLBoundActive && metValue < theLBound)
      return VIOL_LOWER;
    else
      return VIOL_NONE;
  } // checkBounds()

} // public class State implements Serializable
