/*
 * Stand-in for drjacky's ImagePicker (com.github.drjacky:imagepicker), which is not served: the
 * builder calls the app makes. It hands the caller the system's image-pick Intent; the app that
 * answers it returns the picked image's Uri as the result's data. The library's own camera and
 * crop screens are not rebuilt, so the image comes back as picked.
 */
package com.github.drjacky.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.github.drjacky.imagepicker.constant.ImageProvider;

import java.util.function.Consumer;

public final class ImagePicker {

    private ImagePicker() {
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    public static final class Builder {

        private Builder() {
        }

        /** No crop screen here. */
        public Builder crop() {
            return this;
        }

        /** No crop screen here. */
        public Builder cropSquare() {
            return this;
        }

        /** Gallery only: camera capture needs the library's own screen. */
        public Builder provider(ImageProvider provider) {
            return this;
        }

        /** With the gallery as the one source there is nothing to choose: the Intent comes at once. */
        public void createIntentFromDialog(Consumer<Intent> onResult) {
            onResult.accept(new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("image/*"));
        }
    }
}
