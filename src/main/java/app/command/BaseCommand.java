/*
 * Holds the untyped payload that each command subclass casts and reads in execute.
 */
package app.command;

public abstract class BaseCommand implements Command {

    Object data;

    public Command setData(Object data) {
        this.data = data;
        return this;
    }
}
