/*
 * Stands in for mpTOOLS' mpEDIT editor library (class mpTOOLS.mpEDIT.mpEDIT),
 * with only the members Krakatau calls: the editor manager that hands out
 * documents.
 */
package mpTOOLS.mpEDIT;

/**
 * The editor manager: creates the documents shown in text frames.
 */
public class mpEDIT
{
    public mpEDIT()
    {
    }

    /**
     * Creates a new, empty document.
     * @return a DocMan
     */
    public Object newDoc()
    {
        return new DocMan();
    }
}
