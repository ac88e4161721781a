/*
 * Mutable holder for an integer operation code, defaulting to the idle value.
 */
package com.cymeren.framework.application;

public class CurrentOperation
{
    /**
     * Sentinel value -1, stored by the no-argument constructor.
     */
    public static final int IDLE_OPERATION = -0x0001;
    private int theCurrentOperation;

    public CurrentOperation()
    {
        theCurrentOperation = IDLE_OPERATION;
    }

    public CurrentOperation(int currentOperation) 
    {
        theCurrentOperation = currentOperation;
    }

    public int getCurrentOperation()
    {
        return theCurrentOperation; 
    }

    /**
     * Echoes the stored value back so assignment and test can chain.
     */
    public int setCurrentOperation(int newCurrentOperation) 
    {
        theCurrentOperation = newCurrentOperation; 
        return theCurrentOperation;
    }

}
