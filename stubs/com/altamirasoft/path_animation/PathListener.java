package com.altamirasoft.path_animation;

/**
 * Stand-in for the path_animation library's (an outside library that draws an SVG's paths as
 * animated lines) per-path style callback.
 */
public interface PathListener {
    int getLineWidth(int pos);

    int getLineColor(int pos);
}
