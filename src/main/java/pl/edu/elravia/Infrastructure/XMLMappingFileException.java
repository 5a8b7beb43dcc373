/*
 * Checked exception carrying only a wrapped cause; processMappings declares it.
 */
package pl.edu.elravia.Infrastructure;

public class XMLMappingFileException extends Exception {

    public XMLMappingFileException(Exception cause) {
        super(cause);
    }
}
