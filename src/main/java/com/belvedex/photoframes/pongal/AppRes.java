package com.belvedex.photoframes.pongal;

/**
 * Attribute arrays read by index. Dreamy_crop holds the crop style's show mode (0), overlay
 * colour (1) and guides flag (2), as declared in attrs.xml.
 */
final class AppRes {
    static final class Styleable {
        static final int[] Dreamy_crop = R.styleable.Dreamy_crop;
    }
}
