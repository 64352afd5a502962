/*
 * Interface for a runnable unit of work that also exposes an integer index.
 */
package app.base;

public interface Task {
    void run();

    int getIndex();
}
