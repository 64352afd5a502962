/*
 * Checked exception that carries an integer error code alongside its message.
 */
package app.device;

public class ErrorCodeException extends Exception {

    private int code;

    public ErrorCodeException(String detailMessage, int code) {
        super(detailMessage);
        this.code = code;
    }
}
