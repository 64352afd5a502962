/*
 * Abstract base whose subclasses implement report and record callbacks, each taking a code, tag,
 * key and value.
 */
package app.base;

public abstract class Command {
    public abstract void onReport(int code, String tag, String key, String value);

    public abstract void onRecord(int code, String tag, String key, String value);

    public Command() {
    }
}
