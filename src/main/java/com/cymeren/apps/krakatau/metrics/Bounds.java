package com.cymeren.apps.krakatau.metrics;

import com.cymeren.apps.krakatau.metrics.information.State;

import java.io.Serializable;

/**
 * The lower and upper bounds of a metric, whether each bound holds a value and
 * whether each bound is active. A new Bounds has no values and no active bound.
 */

public class Bounds implements Serializable {
  /**
   * Lower bound for metric
   */

  protected double lower;

  /**
   * Upper bound for metric
   */

  protected double upper;

  /**
   * Does the lower bound hold a value?
   */

  protected boolean lowerSet;

  /**
   * Does the upper bound hold a value?
   */

  protected boolean upperSet;

  /**
   * Is lower bound active?
   */

  protected boolean lowerSelected;

  /**
   * Is upper bound active?
   */

  protected boolean upperSelected;

  /**
   * Create new bounds with no values, neither active
   */

  public Bounds() {
    lower = 0;
    upper = 0;

    lowerSet = false;
    upperSet = false;

    lowerSelected = false;
    upperSelected = false;
  } // Bounds()

  /**
   * Set methods for the bounds
   */

  public void setLower(double lowerBound) {
    lower = lowerBound;
    lowerSet = true;
  } // setLower()

  public void setUpper(double upperBound) {
    upper = upperBound;
    upperSet = true;
  } // setUpper()

  public void selectLower(boolean state) {
    lowerSelected = state;
  } // selectLower()

  public void selectUpper(boolean state) {
    upperSelected = state;
  } // selectUpper()

  /**
   * Get methods for the bounds
   */

  public double getLower() {
    return lower;
  } // getLower()

  public double getUpper() {
    return upper;
  } // getUpper()

  public boolean isLowerSet() {
    return lowerSet;
  } // isLowerSet()

  public boolean isUpperSet() {
    return upperSet;
  } // isUpperSet()

  public boolean isLowerSelected() {
    return lowerSelected;
  } // isLowerSelected()

  public boolean isUpperSelected() {
    return upperSelected;
  } // isUpperSelected()

  /**
   * Check whether a value violates one of the active bounds
   */

  public int checkBounds(double metValue) {
    if (upperSelected && upperSet && metValue > upper)
      return State.VIOL_UPPER;
    else if (lowerSelected && lowerSet && metValue < lower)
      return State.VIOL_LOWER;
    else
      return State.VIOL_NONE;
  } // checkBounds()

} // public class Bounds implements Serializable
