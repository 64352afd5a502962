package app.resources;

/**
 * View-tag keys, written from their caller (app.animation.ChildrenAlphaProperty): the library's
 * own tag id for the children's alpha.
 */
public final class ResourceKeys {
    public static final int CHILDREN_ALPHA_TAG = com.google.android.material.R.id.mtrl_internal_children_alpha_tag;

    private ResourceKeys() {
    }
}
