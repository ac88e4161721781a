/*
 * Stands in for mpTOOLS' mpEDIT editor library (class mpTOOLS.mpEDIT.TextFrame),
 * with only the members Krakatau calls: the component showing a document's
 * text.
 */
package mpTOOLS.mpEDIT;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A scrolling text area showing a document, inside an internal frame.
 */
public class TextFrame extends JComponent
{
    protected JInternalFrame theFrame;

    protected JTextArea theText;

    TextFrame(JInternalFrame frame)
    {
        theFrame = frame;
        theText = new JTextArea();
        theText.setEditable(false);
        theText.setFont(new Font("Monospaced", Font.PLAIN, 12));

        setLayout(new BorderLayout());
        add(new JScrollPane(theText), BorderLayout.CENTER);
    }

    JTextArea getTextArea()
    {
        return theText;
    }

    /**
     * Shows the title on the internal frame holding this text frame.
     */
    void setTitle(String title)
    {
        theFrame.setTitle(title);
    }
}
