/*
 * Contract shared by the memory and disk caches: configure, then init, then string-keyed put, get
 * and remove.
 */
package imageloader;

public interface ImageCache {
    void flush();

    ImageCache configure(Object... args);

    void remove(String key);

    void init();

    void put(String key, Object value);

    default void recycle() {
    }

    Object get(String key);
}
