/*
 * Checked exception carrying only a wrapped cause; loadOntology declares it.
 */
package pl.edu.elravia.Infrastructure;

public class OntologyProcessingException extends Exception {

    public OntologyProcessingException(Exception cause) {
        super(cause);
    }
}
