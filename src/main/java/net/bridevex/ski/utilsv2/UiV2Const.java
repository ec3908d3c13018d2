/*
 * Groups app-wide constants into nested holder classes. These cover profile input defaults and
 * bounds, gear brand labels, web page addresses for external flows, and the bundled privacy policy
 * page. It also holds helpers that build asset paths for ski model images.
 */
package net.bridevex.ski.utilsv2;

public class UiV2Const {

    public static final class UserProfile {

        public final static int DEFAULT_DAY = 19;
        public final static int DEFAULT_MONTH = 11;
        public final static int DEFAULT_YEAR = 1966;
        public final static int MIN_AGE_YEARS = 14;
        public final static int MIN_HEIGHT_CM = 100;
        public final static int MAX_HEIGHT_CM = 230;
        public final static int MIN_WEIGHT_KG = 25;
        public final static int MAX_WEIGHT_KG = 150;

        public final static String GENDER_MALE = "M";
        public final static String GENDER_FEMALE = "F";

    }

    public static final class Gear {
        public static final String TECNICA = "Tecnica/Blizzard";
        public static final String HEAD = "Head";
        public static final String ATOMIC = "Atomic/Salomon";
        public static final String NORDICA = "Nordica";
        public static final String OTHER = "Other";
    }

    public static final class MyPass {

        public static final String PROD_URL = "https://www.mypass.ski/";

        public static final String EXIT_REDIRECT_URL = "https://user.mypass.cc/?page=register&regservice=sci";

    }

    public static final class Insurance {

        public static final String TEST_URL =
                "https://insurance-test.example/web/step-2.html?product=EASYSKI-USER-2";

        public static final String PROD_URL =
                "https://insurance.example/web/step-2.html?product=EASYSKI-USER-2&" +
                        "campaign=easy_ski_website&source=app-upski&medium=display";

        public static final String DONE_SHOULD_CONTAIN = "step-6.html";

        public static final String DONE_SHOULD_NOT_CONTAIN = "URLDONE=";
    }

    public static final class TermsAndConditions {
        public static final String PRIVACY_POLICY_FILE_PATH =
                "file:///android_asset/privacy_trackski_20191115.html";
    }

    /**
     * Image paths are built by plain concatenation with no check on the label. A label that
     * carries spaces or its own extension therefore ends up in the path exactly as given.
     */
    public static final class SkiModelsImage {
        private static final String SKI_MODEL_IMAGE_PATH_PREFIX = "asset:///ski_models/";
        private static final String SKI_MODEL_IMAGE_THUMB_FOLDER = "thumbs/";
        private static final String SKI_MODEL_IMAGE_THUMB_SUFFIX = "_thumb";
        private static final String SKI_MODEL_IMAGE_EXTENSION = ".jpg";

        /**
         * The full-size image lies directly under the ski_models folder. For the label "alpine"
         * the path ends in "ski_models/alpine.jpg".
         */
        public static String getSkiModelImagePath(String skiModelImageLabel) {
            return SKI_MODEL_IMAGE_PATH_PREFIX + skiModelImageLabel + SKI_MODEL_IMAGE_EXTENSION;
        }

        /**
         * Thumbnails sit in the thumbs subfolder and take "_thumb" before the extension. For the
         * label "alpine" the path ends in "ski_models/thumbs/alpine_thumb.jpg".
         */
        public static String getSkiModelImageThumbPath(String skiModelImageLabel) {
            return SKI_MODEL_IMAGE_PATH_PREFIX + SKI_MODEL_IMAGE_THUMB_FOLDER + skiModelImageLabel +
                    SKI_MODEL_IMAGE_THUMB_SUFFIX + SKI_MODEL_IMAGE_EXTENSION;
        }
    }

}
