/*
 * Holds a file path and a numeric id, both set only through the package-private constructor.
 */
package app.filedialog;

public class ClipItem {
    private String path;
    private long id;

    ClipItem(String path, long id) {
        this.path = path;
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public long getId() {
        return id;
    }
}
