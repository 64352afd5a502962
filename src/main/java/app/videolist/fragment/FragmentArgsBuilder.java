/*
 * Collects list-screen options through chainable setters, each of which returns the same instance.
 * FragmentFactory reads the package-visible fields directly to choose a fragment class and fill
 * its arguments Bundle.
 */
package app.videolist.fragment;

public class FragmentArgsBuilder {
    int bucketId;
    String bucketName;
    int listType;
    boolean enableAnimator;
    boolean selectionMode;
    /**
     * A null search key or bucket name is put into the Bundle as null.
     */
    String searchKey;
    int viewType;

    /**
     * listType and viewType are not set here and stay 0; FragmentFactory maps list type 0 to
     * NewLocalFileFragment.
     */
    public FragmentArgsBuilder() {
        this.selectionMode = false;
        this.bucketId = 0;
        this.bucketName = null;
        this.enableAnimator = false;
        this.searchKey = null;
    }

    public FragmentArgsBuilder withBucketId(int bucketId) {
        this.bucketId = bucketId;
        return this;
    }

    public FragmentArgsBuilder withBucketName(String bucketName) {
        this.bucketName = bucketName;
        return this;
    }

    public FragmentArgsBuilder withEnableAnimator(boolean enableAnimator) {
        this.enableAnimator = enableAnimator;
        return this;
    }

    public FragmentArgsBuilder withListType(int listType) {
        this.listType = listType;
        return this;
    }

    public FragmentArgsBuilder withSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public FragmentArgsBuilder withSearchKey(String searchKey) {
        this.searchKey = searchKey;
        return this;
    }

    public FragmentArgsBuilder withViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }
}
