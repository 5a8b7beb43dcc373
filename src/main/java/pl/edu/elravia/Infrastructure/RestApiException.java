/*
 * Checked exception carrying only a wrapped cause; checkMeaning declares it.
 */
package pl.edu.elravia.Infrastructure;

public class RestApiException extends Exception {

    public RestApiException(Exception cause) {
        super(cause);
    }
}
