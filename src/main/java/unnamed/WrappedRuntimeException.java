/*
 * Keeps cause and message in its own fields, so RuntimeException's getMessage and getCause don't
 * see them.
 */
package unnamed;

import java.applet.Applet;

public class WrappedRuntimeException extends RuntimeException
{

    Throwable cause;
    String message;
    public static Applet applet;
    public static String baseUrl;

    WrappedRuntimeException(Throwable cause, String message)
    {
        this.cause = cause;
        this.message = message;
    }
}
