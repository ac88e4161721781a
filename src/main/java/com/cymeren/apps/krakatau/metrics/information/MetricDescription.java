package com.cymeren.apps.krakatau.metrics.information;

public class MetricDescription
{
/**
 * Database identifier
 */
 
  public int theID;

/**
 * Metric code
 */

  public String theCode;
  
/**
 * Full metric name
 */

  public String theName;

/**
 * Initialise MetricDescription
 * @param code metric code
 * @param name full metric name
 */
  
  public MetricDescription( String code, String name )
  {
    theID = 0;
    
    theCode = code;
    theName = name;
  } // MetricDescription()

/**
 * Initialise MetricDescription
 * @param id metric identifier
 * @param code metric code
 * @param name full metric name
 */
  
  public MetricDescription( int id, String code, String name )
  {
    theID = id;
    
    theCode = code;
    theName = name;
  } // MetricDescription()

/**
 * Return string representation of metric
 * @return metric name
 */

  public String toString()
  {
    return theName;
  } // toString()
 
} // MetricDescription
