/*
 * Checked exception carrying only a wrapped cause; merge declares it.
 */
package pl.edu.elravia.Infrastructure;

public class MergeException extends Exception {

    public MergeException(Exception cause) {
        super(cause);
    }
}
