/*
 * A Swing text field that holds a whole number, with a document model that drops every non-digit
 * character inserted and beeps once for each. setValue formats an int into the text, and getValue
 * parses the text back, beeping and returning 0 when parsing fails.
 */
package com.cymeren.framework.widgets;

import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class WholeNumberField extends JTextField {


    private Toolkit toolkit = Toolkit.getDefaultToolkit();
    private NumberFormat integerFormatter;
    
    public WholeNumberField(int value, int columns) {
        super(columns);
        // This must be set before setValue below, which formats through it; the US locale fixes
        // the grouping separator to a comma.
        integerFormatter = NumberFormat.getNumberInstance(Locale.US);
        integerFormatter.setParseIntegerOnly(true);
        setValue(value);
    }
    
    public int getValue() {
        int retVal = 0;
        try {
            retVal = integerFormatter.parse(getText()).intValue();
        } catch (ParseException e) {
            // insertString only lets digits in, so this happens
            // when the field is empty.
            toolkit.beep();
        }
        return retVal;
    }
    
    public void setValue(int value) {
        // With grouping on, 1234 formats as "1,234"; setText routes through insertString, which
        // drops the comma with a beep and leaves "1234".
        setText(integerFormatter.format(value));
    }

    protected Document createDefaultModel() {
        // The JTextField constructor calls this, so every instance filters its input through this
        // document.
        return new WholeNumberDocument(this);
    }
    
    public static class WholeNumberDocument extends PlainDocument {
        private final WholeNumberField field;
        public WholeNumberDocument(WholeNumberField field) {
            super();
            this.field = field;
        }
        
        public void insertString(int offset, String str, AttributeSet attr)
        throws BadLocationException
        {
            char[] sourceTextNumbers = str.toCharArray();
            // Digits are packed to the front, so "a1b2" inserts "12" after two beeps.
            char[] acceptedDigits = new char[sourceTextNumbers.length];
            int acceptedChars = 0;
            for (int idx = 0; idx < acceptedDigits.length; idx++) {
                if(Character.isDigit(sourceTextNumbers[idx]))
                    acceptedDigits[acceptedChars++] = sourceTextNumbers[idx];
                else
                    field.toolkit.beep();
            }
            
            // Now append all the number characters to the super
            super.insertString(offset,
                    new String(acceptedDigits,0, acceptedChars), attr);
        }
        
    }
}
