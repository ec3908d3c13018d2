/*
 * Stand-in for drjacky's ImagePicker (com.github.drjacky:imagepicker), which is not served: the
 * image source the app asks for.
 */
package com.github.drjacky.imagepicker.constant;

public enum ImageProvider {
    BOTH
}
