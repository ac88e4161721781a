/*
 * Stands in for mpTOOLS' mpEDIT editor library (class mpTOOLS.mpEDIT.DocMan),
 * with only the members Krakatau calls: a document that opens a file into
 * a text frame.
 */
package mpTOOLS.mpEDIT;

import java.awt.Dimension;
import java.awt.Point;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JInternalFrame;

/**
 * A document: creates the text frames that show it and reads files into them.
 */
public class DocMan
{
    DocMan()
    {
    }

    /**
     * Creates a text frame for this document, to be shown in the given
     * internal frame, which is placed at location with the given size.
     */
    public TextFrame newFrame(JInternalFrame frame, Point location, Dimension size)
    {
        frame.setLocation(location);
        frame.setSize(size);
        return new TextFrame(frame);
    }

    /**
     * Reads the named file and shows it in the text frame.
     */
    public void openDoc(TextFrame textFrame, String filename)
    {
        try {
            FileReader in = new FileReader(filename);
            try {
                textFrame.getTextArea().read(in, filename);
            }
            finally {
                in.close();
            }
            textFrame.getTextArea().setCaretPosition(0);
            textFrame.setTitle(filename);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
