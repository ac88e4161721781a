/*
 * A spinner dialog keeps a whole number in currentValue, takes it from the text field's text after
 * each document change, and steps it by one from the inherited UP and DOWN arrow commands within
 * lowerBound to upperBound; getValue reads it after showDialog returns.
 */
package com.cymeren.framework.widgets;

import java.awt.event.ActionEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;

public class WholeNumberSpinnerDialog extends SpinnerDialog {
	WholeNumberField valueField;
	int currentValue;
	/**
	 * The one-argument constructor keeps these default bounds of 0 to 99999.
	 */
	int upperBound = 99999;
	int lowerBound = 0;

	public WholeNumberSpinnerDialog(int value)
	{
		currentValue = value;
		valueField = new WholeNumberField(value, 5);
		setValueField(valueField);
		// The listener is added after the field is built with value, so currentValue is set
		// directly beforehand.
		valueField.getDocument().addDocumentListener(this);
	}
	
	/**
	 * The upper bound comes before the lower bound in this parameter list.
	 */
	public WholeNumberSpinnerDialog(int value, int _upperBound, int _lowerBound)
	{
		currentValue = value;
		upperBound = _upperBound;
		lowerBound = _lowerBound;
		valueField = new WholeNumberField(value, 5);
		setValueField(valueField);
		valueField.getDocument().addDocumentListener(this);
	}	
	
	public void changedUpdate(DocumentEvent event)
	{
		try
		{
		    String retrievedNumber = event.getDocument().getText(0, event.getDocument().getLength());
		    if (!retrievedNumber.trim().equals(""))
		    {
		    		int newNumber = Integer.parseInt(retrievedNumber);
		    		currentValue = newNumber;
		    }
		}
		catch (BadLocationException ble){}		
	}

	public void insertUpdate(DocumentEvent event)
	{
		try
		{
		    String retrievedNumber = event.getDocument().getText(0, event.getDocument().getLength());
		    // Blank text, as after clearing the field, leaves the last number in currentValue.
		    if (!retrievedNumber.trim().equals(""))
		    {
		    		int newNumber = Integer.parseInt(retrievedNumber);
		    		currentValue = newNumber;
		    }
		}
		catch (BadLocationException ble){}		
	}
	
	public void removeUpdate(DocumentEvent event)
	{
		try
		{
		    String retrievedNumber = event.getDocument().getText(0, event.getDocument().getLength());
		    if (!retrievedNumber.trim().equals(""))
		    {
		    		int newNumber = Integer.parseInt(retrievedNumber);
		    		currentValue = newNumber;
		    }
		}
		catch (BadLocationException ble){}		
	}	

	public void actionPerformed(ActionEvent event)
	{
		String actionCommand = event.getActionCommand();

		if (actionCommand == "UP")
		{
			// With upperBound 99999 and currentValue 99999, UP changes nothing.
			if((currentValue + 1) <= upperBound)
			{
				currentValue++;
				valueField.setValue(currentValue);
			}
		}
		else if (actionCommand == "DOWN")
		{
			// With lowerBound 0 and currentValue 0, DOWN changes nothing.
			if((currentValue - 1) >= lowerBound)
			{
				currentValue--;
				valueField.setValue(currentValue);
			}
		}
	}
	
	public int getValue()
	{
	    return currentValue;
	}
	
	
}
