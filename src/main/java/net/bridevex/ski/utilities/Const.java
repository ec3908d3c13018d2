/*
 * Holds the app's shared constants: sensor error bit flags, Bluetooth LE service and
 * characteristic UUIDs, codes for connection states, commands and over-the-air updates, tuning
 * values for map and auto-pause logic, and key strings for JSON and a Firebase database. Most
 * members are static final and fixed when the class initializes. The map and autopause tuning
 * values are plain static fields, though, so any code can reassign them and every reader then sees
 * the new value. Four static methods build fresh lists of the user-profile option strings.
 * getUUIDName uses reflection over the public UUID fields to turn a UUID back into the name of its
 * constant.
 */
package net.bridevex.ski.utilities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Every member is static, so the class is used through its name and holds no per-instance state.
 */
public class Const {
    /**
     * A static final boolean is a compile-time constant, so the compiler copies its value into
     * each class that reads it; after changing it, those classes must be recompiled too.
     */
    public static final boolean DRAW_TURNS_ON_MAP = true;

    /**
     * Each error code sets exactly one bit, so codes can be ORed into one mask and tested with
     * AND. For example, MPU9250 | BAROMETER gives 0x41, and 0x41 & SENSOR_ERROR_FLASH is 0, so a
     * flash error is not reported. NONE, at 0, is the empty mask.
     */
    public static final int SENSOR_ERROR_NONE            = 0x00000000;
    public static final int SENSOR_ERROR_MPU9250         = 0x00000001;
    public static final int SENSOR_ERROR_FLASH           = 0x00000002;
    public static final int SENSOR_ERROR_FUELGAUGE       = 0x00000004;
    public static final int SENSOR_ERROR_LSM9DS1         = 0x00000008;
    public static final int SENSOR_ERROR_BLE             = 0x00000010;
    public static final int SENSOR_ERROR_H3LIS           = 0x00000020;
    public static final int SENSOR_ERROR_BAROMETER       = 0x00000040;
    public static final int SENSOR_ERROR_LED             = 0x00000080;
    public static final int SENSOR_ERROR_BATTERY         = 0x00000100;
    public static final int SENSOR_ERROR_RTC             = 0x00000200;
    /**
     * This flag sits at bit 15, leaving bits 10 to 14 unassigned between it and SENSOR_ERROR_RTC.
     */
    public static final int SENSOR_ERROR_PHERIPHERALS    = 0x00008000;

    /**
     * UUID.fromString parses each string once, during class initialization. The filter UUID holds
     * the same value as UUID_BLE_SERVICE_SESSION below, so equals() treats the two constants as
     * identical.
     */
    public static final UUID UUID_BLE_FILTER                    = UUID.fromString("64657200-6D61-6E66-726F-74746F736C69");
    public static final UUID UUID_BLE_SERVICE_UPDATE            = UUID.fromString("850611E3-BAA7-0800-200C-9A668A97F7C0");
    public static final UUID UUID_BLE_CHAR_UPDATE_CRC32         = UUID.fromString("850811E3-BAA7-0800-200C-9A66122E8C02");
    public static final UUID UUID_BLE_CHAR_UPDATE_RESPONSE      = UUID.fromString("850811E3-BAA7-0800-200C-9A66122E8C04");
    public static final UUID UUID_BLE_CHAR_UPDATE_WRITE         = UUID.fromString("850811E3-BAA7-0800-200C-9A66122E8C03");

    /**
     * The session-service characteristics in this block share their last four groups with the
     * service UUID and differ only in the first group.
     */
    public static final UUID UUID_BLE_SERVICE_SESSION           = UUID.fromString("64657200-6D61-6E66-726F-74746F736C69");
    public static final UUID UUID_BLE_CHAR_STATUS               = UUID.fromString("64657201-6D61-6E66-726F-74746F736C69");
    public static final UUID UUID_BLE_CHAR_CURRENT_SESSION      = UUID.fromString("64657204-6D61-6E66-726F-74746F736C69");
    public static final UUID UUID_BLE_CHAR_CURRENT_RUN          = UUID.fromString("64657205-6D61-6E66-726F-74746F736C69");
    public static final UUID UUID_BLE_CHAR_TURN                 = UUID.fromString("64657206-6D61-6E66-726F-74746F736C69");
    public static final UUID UUID_BLE_CHAR_SESSIONS             = UUID.fromString("64657208-6D61-6E66-726F-74746F736C69");
    public static final UUID UUID_BLE_CHAR_SESSION              = UUID.fromString("6465720A-6D61-6E66-726F-74746F736C69");
    public static final UUID UUID_BLE_CHAR_TURN_PACKAGE         = UUID.fromString("6465720C-6D61-6E66-726F-74746F736C69");

    /**
     * The request characteristics use a different group layout from the session block above, so
     * they cannot be matched by the session suffix.
     */
    public static final UUID UUID_BLE_CHAR_REQUEST_NEW_RUN      = UUID.fromString("6D616E66-726F-7474-6F73-6C6964657203");
    public static final UUID UUID_BLE_CHAR_REQUEST_SESSION      = UUID.fromString("6D616E66-726F-7474-6F73-6C6964657209");
    public static final UUID UUID_BLE_CHAR_REQUEST_TURN_PACKAGE = UUID.fromString("6D616E66-726F-7474-6F73-6C696465720B");
    public static final UUID UUID_BLE_CHAR_REQUEST_TURN         = UUID.fromString("6D616E66-726F-7474-6F73-6C696465720D");

    /**
     * The command characteristic follows the same layout as the session block.
     */
    public static final UUID UUID_BLE_CHAR_COMMAND              = UUID.fromString("64657210-6D61-6E66-726F-74746F736C69");

    /**
     * The descriptor and the standard services below are 16-bit Bluetooth assigned numbers written
     * into the Bluetooth base UUID. 0x2902 is the Client Characteristic Configuration descriptor,
     * which a client writes to enable notifications.
     */
    public static final UUID CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    /**
     * These are the standard Bluetooth services for Generic Access, Device Information, Battery
     * and Current Time, each paired with its characteristics.
     */
    public static final UUID UUID_BLE_SERVICE_GENERIC_ACCESS    = UUID.fromString("00001800-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_BLE_CHAR_DEVICE_NAME          = UUID.fromString("00002A00-0000-1000-8000-00805F9B34FB");

    public static final UUID UUID_BLE_SERVICE_DEVICE_INFO       = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_BLE_CHAR_DEVICE_MODEL         = UUID.fromString("00002A24-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_BLE_CHAR_HW_REVISION          = UUID.fromString("00002A27-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_BLE_CHAR_FW_REVISION          = UUID.fromString("00002A28-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_BLE_CHAR_DEVICE_MANUFACTURER  = UUID.fromString("00002A29-0000-1000-8000-00805F9B34FB");

    public static final UUID UUID_BLE_SERVICE_BATTERY           = UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_BLE_CHAR_BATTERY_READ         = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB");

    public static final UUID UUID_BLE_SERVICE_TIMESTAMP         = UUID.fromString("00001805-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_BLE_CHAR_TIMESTAMP_READ_WRITE = UUID.fromString("00002A2B-0000-1000-8000-00805F9B34FB");

    /**
     * The two request codes are distinct, so code that receives a result can tell which request it
     * answers by comparing the code.
     */
    public static final int REQUEST_ENABLE_BT                   = 1000;
    public static final int REQUEST_GOOGLE_SIGNIN               = 1001;

    /**
     * The connection states are consecutive integers from 0 to 4, each distinct. The order runs
     * from disconnected to fully connected.
     */
    public static final int STATE_DISCONNECTED                  = 0;
    public static final int STATE_DISCONNECTING                 = 1;
    public static final int STATE_CONNECTING                    = 2;
    public static final int STATE_CONNECTING_DISCOVERING        = 3;
    public static final int STATE_CONNECTED                     = 4;

    /**
     * Both battery markers are negative, so they can never be mistaken for a real, non-negative
     * battery reading.
     */
    public static final int BATTERY_NO_BT                       = -2;
    public static final int BATTERY_NO_SENSOR                   = -1;

    /**
     * The command codes run from 1 to 4, and none of them uses 0.
     */
    public static final int COMMAND_NEW_RUN                     = 0x01;
    public static final int COMMAND_REQUEST_SESSION             = 0x02;
    public static final int COMMAND_REQUEST_TURN_PACKAGE        = 0x03;
    public static final int COMMAND_REQUEST_TURN                = 0x04;

//    global map parameters
    public static float MIN_DISTANCE_NEWRUN                     = 50; //(m)
    /**
     * This value, like MIN_DISTANCE_NEWRUN above, is not final. Code can change these map
     * thresholds at runtime, and every later read sees the change because they are not inlined
     * like the final constants.
     */
    public static float SLOPE_MIN_DISTANCE_PER_POINT            = 2; //(m)
    public static float SLOPE_MAX_ERROR                         = 3; //(deg)
    public static float LOCATION_MIN_ACCURACY                   = 60; //(m)
    public static float LOCATION_MIN_VERTICAL_ACCURACY          = 30; //(m)
    /**
     * The literal is a double, so it is cast to float; 0.015 is stored as the nearest float value.
     */
    public static float MAX_STD_ERROR                           = (float) 0.015;
    /**
     * The field holds a count of points but is typed float, so comparisons against an int promote
     * the int to float.
     */
    public static float MAX_AUTORUN_POINTS                      = 100;
    /**
     * The two marker icon addresses are mutable static Strings, so they can be replaced at
     * runtime.
     */
    public static String MAP_STATIC_MARKER_START_ICON           = "https://assets.example/ic_marker_start.png";
    public static String MAP_STATIC_MARKER_END_ICON             = "https://assets.example/ic_marker_end.png";

    /**
     * The OTA status values 0 to 4 are progress states, and none of them has bit 0x8000 set.
     */
    public static final int UPDATE_OTA_UNKNOWN                  = 0;
    public static final int UPDATE_OTA_INITIALIZED              = 1;
    public static final int UPDATE_OTA_SUCCESS                  = 2;
    public static final int UPDATE_OTA_UPDATE_READY             = 3;
    public static final int UPDATE_OTA_APPLYING_UPDATE          = 4;
    /**
     * Each OTA error code is 0x8000 plus one distinct low bit, so (code & 0x8000) != 0 separates
     * errors from the states above. For example, CHECKSUM_ERROR is 0x8000 | 0x0008 = 32776. The
     * codes are declared out of bit order: SEQUENCE_ERROR is 0x8004 and comes after 0x8008.
     */
    public static final int UPDATE_OTA_FLASH_VERIFY_ERROR       = 0x8001;
    public static final int UPDATE_OTA_FLASH_WRITE_ERROR        = 0x8002;
    public static final int UPDATE_OTA_CHECKSUM_ERROR           = 0x8008;
    public static final int UPDATE_OTA_SEQUENCE_ERROR           = 0x8004;
    public static final int UPDATE_OTA_INVALID_INIT             = 0x8010;
    public static final int UPDATE_OTA_CRC32_ERROR              = 0x8040;
    public static final int UPDATE_OTA_FLASH_ERASE_FAILURE      = 0x8020;

    /**
     * These are decimal status values, 0x81 and 0x85 in hex.
     */
    public static final int GATT_INTERNAL_ERROR                 = 129;
    public static final int GATT_ERROR                          = 133;

    /**
     * Firmware versions are compared as Strings, so "2" equals FW_VER_2 but "02" does not.
     */
    public static final String FW_VER_0                         = "0";
    public static final String FW_VER_1                         = "1";
    public static final String FW_VER_2                         = "2";

    /**
     * Arrays.asList returns a fixed-size list, so add or remove throws
     * UnsupportedOperationException. With only FW_VER_2 in it, contains("2") is true and
     * contains("1") is false.
     */
    public static final List<String> FW_SUPPORTED_VERS          = Arrays.asList(FW_VER_2);

    /**
     * Only the timeout in this block is final. The autopause, autostart and autorun settings below
     * are mutable statics that code can change while the app runs.
     */
    public static final int    BLE_TIMEOUT_TIME                 = 10000;
    public static int    AUTOPAUSE_TIME                         = 12; //(s)
    public static float  AUTOPAUSE_MIN_DISTANCE                 = 8; //(m)
    public static int    AUTOSTART_TIME                         = 8; //(s)
    public static float  AUTOSTART_MIN_DISTANCE                 = 4; //(m)
    public static int    AUTORUN_NUM                           = 18; //number
    /**
     * The percentage is written as the double 6.0 and cast to float.
     */
    public static float  AUTORUN_MIN_ALTITUDE_PERC             = (float) 6.; // (%)

    /**
     * Each intent key's value equals its constant name, so the String and the field name can be
     * swapped in lookups.
     */
    public static final String INTENT_LOCATION_CHANGED          = "INTENT_LOCATION_CHANGED";
    public static final String INTENT_LOCATION_CHANGED_OBJ      = "INTENT_LOCATION_CHANGED_OBJ";

    /**
     * These strings are the JSON field names for a turn record. A producer and a consumer must use
     * the same constants, or a field written under one key will be missed when read.
     */
    public static final String JSON_TURN_TURN_PACKAGE_ID                   = "turn_package_id";
    public static final String JSON_TURN_TURN_PACKAGE_START_DELTA          = "turn_package_start_delta";
    public static final String JSON_TURN_INCLINATION                        = "inclination";
    public static final String JSON_TURN_ID                                 = "turn_id";
    public static final String JSON_TURN_START_DELTA                        = "start_delta";
    public static final String JSON_TURN_DURATION                           = "duration";
    public static final String JSON_TURN_SCORE                              = "score";
    public static final String JSON_TURN_GFORCE                             = "gforce";
    public static final String JSON_TURN_DIRECTION                          = "direction";
    public static final String JSON_TURN_ASCENDING                          = "ascending";
    public static final String JSON_TURN_STYLE                              = "style";
    public static final String JSON_TURN_RUN_UUID                           = "turn_run_uuid";
    public static final String JSON_TURN_ON_PAUSE                           = "on_pause";


    /**
     * The private suffix equals the last four groups of the standard Bluetooth UUIDs above.
     */
    private static final String BASE_BLE_SUFFIX                 = "-0000-1000-8000-00805F9B34FB";

    /**
     * These feature flags are compile-time constants. Code guarded by a false flag is treated as
     * constant-false by the compiler, and changing a flag needs a recompile of each class that
     * reads it.
     */
    public static final boolean DEBUG_OPTIONS_ENABLED           = true;
    public static final boolean AUTOCONNECT_ENABLED             = false;
    public static final boolean TRACK_REALM_INSTANCES           = false;
    public static final boolean READ_RSSI                       = false;
    public static final boolean FAKE_LOCATION_ENABLE            = false;

    //    FIREBASE
    public static final String FB_DATABASE_URL                  = "https://database-default.example/";
    /**
     * Two base database addresses are kept as separate strings, and this class does not choose
     * between them.
     */
    public static final String FB_DATABASE_STAG_URL             = "https://database-staging.example/";

    /**
     * Session-level keys. "title", "date", "total_duration" and "active_duration" are reused with
     * the same values by the FB_RUN_ keys below.
     */
    public static final String FB_TITLE                         = "title";
    public static final String FB_DATE                          = "date";
    public static final String FB_TOTAL_DURATION                = "total_duration";
    public static final String FB_ACTIVE_DURATION               = "active_duration";
    public static final String FB_VERSION                       = "version";

    public static final String FB_DELETED                       = "deleted";
    public static final String FB_UPDATES                       = "updates";
    public static final String FB_UPDATES_LAST                  = "updates_last";

    /**
     * User keys are used as path segments. FB_USERS_DATA_NAME and FB_SENSOR_NAME share the value
     * "name", so they can only be told apart by where they are used, not by their value.
     */
    public static final String FB_USERS                         = "users";
    public static final String FB_USERS_DATA                    = "data";
    public static final String FB_USERS_ANALYSIS                = "analysis";

    public static final String FB_USERS_DATA_NAME               = "name";
    public static final String FB_USERS_DATA_GENDER             = "gender";
    public static final String FB_USERS_DATA_AVATAR             = "avatar";
    public static final String FB_USERS_DATA_BIRTHDATE          = "birthdate";
    public static final String FB_USERS_DATA_HEIGHT             = "height";
    public static final String FB_USERS_DATA_WEIGHT             = "weight";

    public static final String FB_USERS_DATA_DATA_SKI_LEVEL     = "data_ski_level";
    public static final String FB_USERS_DATA_SKIING_FREQUENCY   = "skiing_frequency";
    public static final String FB_USERS_DATA_SKIS_TYPES         = "skis_types";
    public static final String FB_USERS_DATA_OTHER_SPORTS       = "other_sports";

    /**
     * FB_USERS_ANALYSIS_SESSIONS holds the same string as FB_SESSIONS, and
     * FB_USERS_ANALYSIS_FATIGUE the same as FB_OPTION_FLAGS_FATIGUE.
     */
    public static final String FB_USERS_ANALYSIS_COMPUTED_VALUE = "computed_value";
    public static final String FB_USERS_ANALYSIS_SKI_LEVEL      = "skilevel";
    public static final String FB_USERS_ANALYSIS_FATIGUE        = "fatigue";
    public static final String FB_USERS_ANALYSIS_USER_FEEDBACK  = "user_feedback";
    public static final String FB_USERS_ANALYSIS_SESSIONS       = "sessions";

    public static final String FB_SESSIONS                      = "sessions";

    public static final String FB_SKITEST_MODEL                 = "skitest_model";

    public static final String FB_SKITEST_MODEL_CATEGORY        = "category";
    public static final String FB_SKITEST_MODEL_MODEL           = "model";
    public static final String FB_SKITEST_MODEL_FAMILY          = "family";
    public static final String FB_SKITEST_MODEL_ID              = "id";
    public static final String FB_SKITEST_MODEL_ID_FAMILY       = "id_family";


    public static final String FB_RUNS                          = "runs";
    public static final String FB_RUN_TITLE                     = "title";
    public static final String FB_RUN_DATE                      = "date";
    public static final String FB_RUN_TYPE                      = "type";
    public static final String FB_RUN_TOTAL_DURATION            = "total_duration";
    public static final String FB_RUN_ACTIVE_DURATION           = "active_duration";

    /**
     * A run's type is stored as one of these two short strings.
     */
    public static final String FB_RUN_TYPE_ASC                  = "ASC";
    public static final String FB_RUN_TYPE_DES                  = "DES";

    public static final String FB_LOCATION                      = "location";
    public static final String FB_LOCATION_ENCODED_PATH         = "encoded_path";
    public static final String FB_LOCATION_NAME                 = "name";
    public static final String FB_LOCATION_START_LAT_LON        = "start_lat_lon";
    public static final String FB_LOCATION_SESSION_LAT_LON      = "session_lat_lon";

    public static final String FB_DEVICE                        = "device";
    public static final String FB_DEVICE_APP_VERSION            = "app_version";
    public static final String FB_DEVICE_OS_VERSION             = "os_version";
    public static final String FB_DEVICE_MANUFACTURER           = "manufacturer";
    public static final String FB_DEVICE_MODEL                  = "model";
    public static final String FB_DEVICE_CODENAME               = "codename";
    public static final String FB_DEVICE_LOCALE                 = "locale";
    public static final String FB_DEVICE_MARKETNAME             = "marketname";
    public static final String FB_DEVICE_OS                     = "os";

    public static final String FB_SENSOR                        = "sensor";
    public static final String FB_SENSOR_HW_VERSION             = "hw_version";
    public static final String FB_SENSOR_FW_VERSION             = "fw_version";
    public static final String FB_SENSOR_NAME                   = "name";
    /**
     * FB_SENSOR_ERRORS_MASK and FB_ERRORS both hold "errors".
     */
    public static final String FB_SENSOR_ERRORS_MASK            = "errors";

    public static final String FB_EQUIPMENT                     = "equipment";
    public static final String FB_EQUIPMENT_SKI_BRAND           = "ski_brand";
    public static final String FB_EQUIPMENT_BOOT_BRAND          = "boot_brand";

    public static final String FB_ERRORS                        = "errors";

    public static final String FB_USER_UID                      = "user_uid";

    public static final String FB_OPTION_FLAGS                  = "option_flags";
    public static final String FB_OPTION_FLAGS_AUTOPAUSE        = "autopause";
    public static final String FB_OPTION_FLAGS_AUTOSPLIT        = "autosplit";
    public static final String FB_OPTION_FLAGS_ENABLED          = "enabled";
    public static final String FB_OPTION_FLAGS_FATIGUE          = "fatigue";
    public static final String FB_OPTION_FLAGS_SKILEVEL         = "skilevel";

    /**
     * The latest record version is an int, written under the key FB_VERSION.
     */
    public static final int    FB_LAST_VERSION                  = 2;
    public static final String FB_SKI_METRICS                   = "ski_metrics";
    public static final String FB_SKI_METRICS_SKI_LEVEL         = "ski_level";
    public static final String FB_SKI_METRICS_FATIGUE           = "fatigue_index";
    public static final String FB_SKI_METRICS_DISTANCE          = "distance";
    public static final String FB_SKI_METRICS_SPEED_AVG         = "speed_avg";
    public static final String FB_SKI_METRICS_SPEED_MAX         = "speed_max";
    public static final String FB_SKI_METRICS_INCLINATION_AVG   = "inclination_avg";
    public static final String FB_SKI_METRICS_INCLINATION_MAX   = "inclination_max";
    public static final String FB_SKI_METRICS_DESCENT           = "descent";
    public static final String FB_SKI_METRICS_TURNS_NUM         = "turns_num";
    public static final String FB_SKI_METRICS_TURNS_BIG         = "turns_big";
    public static final String FB_SKI_METRICS_TURNS_MEDIUM      = "turns_medium";
    public static final String FB_SKI_METRICS_TURNS_SMALL       = "turns_small";
    public static final String FB_SKI_METRICS_SLOPE_AVG         = "slope_avg";
    public static final String FB_SKI_METRICS_SLOPE_MAX         = "slope_max";
    public static final String FB_SKI_METRICS_ACCELERATION_MAX  = "acceleration_max";
    public static final String FB_SKI_METRICS_ACCELERATION_AVG  = "acceleration_avg";

    /**
     * The autopause entry under ski metrics carries its own version and values keys, separate from
     * the record-level version.
     */
    public static final String FB_SKI_METRICS_AUTOPAUSE         = "autopause";
    public static final String FB_SKI_METRICS_AUTOPAUSE_VERSION = "version";
    public static final String FB_SKI_METRICS_AUTOPAUSE_VALUES  = "values";

    /**
     * Profile option values are stored as these exact strings, so renaming one changes what is
     * written and breaks matching against values already stored.
     */
    public static final String USER_DATA_SKILEVEL_SKILEVELBEGINNER      = "SkiLevelBeginner";
    public static final String USER_DATA_SKILEVEL_SKILEVELINTERMEDIATE  = "SkiLevelIntermediate";
    public static final String USER_DATA_SKILEVEL_SKILEVELADVANCED      = "SkiLevelAdvanced";
    public static final String USER_DATA_SKILEVEL_SKILEVELATHLETE       = "SkiLevelAthlete";

    public static final String USER_DATA_SKIING_FREQUENCY_SKIINGFREQUENCYHIGH       = "SkiingFrequencyHigh";
    public static final String USER_DATA_SKIING_FREQUENCY_SKIINGFREQUENCYMEDIUM     = "SkiingFrequencyMedium";
    public static final String USER_DATA_SKIING_FREQUENCY_SKIINGFREQUENCYLOW        = "SkiingFrequencyLow";
    public static final String USER_DATA_SKIING_FREQUENCY_SKIINGFREQUENCYVERYLOW    = "SkiingFrequencyVeryLow";

    public static final String USER_DATA_SKI_TYPE_SKITYPESPORTPERF      = "SkiTypeSportPerf";
    public static final String USER_DATA_SKI_TYPE_SKITYPEHIGHPERF       = "SkiTypeHighPerf";
    public static final String USER_DATA_SKI_TYPE_SKITYPEFREERIDE       = "SkiTypeFreeride";
    public static final String USER_DATA_SKI_TYPE_SKITYPEALLMOUNTAIN    = "SkiTypeAllMountain";

    public static final String USER_DATA_SPORT_SPORTSVOLLEYBALL      = "SportsVolleyball";
    public static final String USER_DATA_SPORT_SPORTSTRIALRUNNING    = "SportsTrialRunning";
    public static final String USER_DATA_SPORT_SPORTSTENNIS          = "SportsTennis";
    public static final String USER_DATA_SPORT_SPORTSSWIMMING        = "SportsSwimming";
    public static final String USER_DATA_SPORT_SPORTSSURF            = "SportsSurf";
    public static final String USER_DATA_SPORT_SPORTSSOCCER          = "SportsSoccer";
    public static final String USER_DATA_SPORT_SPORTSRUNNING         = "SportsRunning";
    public static final String USER_DATA_SPORT_SPORTSROLLERBLADES    = "SportsRollerBlades";
    public static final String USER_DATA_SPORT_SPORTSMOTOCYCLING     = "SportsMotocycling";
    public static final String USER_DATA_SPORT_SPORTSGOLF            = "SportsGolf";
    public static final String USER_DATA_SPORT_SPORTSFITNESS         = "SportsFitness";
    public static final String USER_DATA_SPORT_SPORTSCYCLING         = "SportsCycling";
    public static final String USER_DATA_SPORT_SPORTSCLIMBING        = "SportsClimbing";
    public static final String USER_DATA_SPORT_SPORTSBASKETBALL      = "SportsBasketball";
    public static final String USER_DATA_SPORT_SPORTSMOUNTAINBIKE   = "SportsMountainBike";

    /**
     * Each call builds a new mutable ArrayList, so a caller can sort or edit its copy without
     * affecting other callers. The order runs from Beginner to Athlete.
     */
    public static List<String> getUserDataSkiLevelList() {
        List<String> values = new ArrayList<>();
        values.add(USER_DATA_SKILEVEL_SKILEVELBEGINNER);
        values.add(USER_DATA_SKILEVEL_SKILEVELINTERMEDIATE);
        values.add(USER_DATA_SKILEVEL_SKILEVELADVANCED);
        values.add(USER_DATA_SKILEVEL_SKILEVELATHLETE);
        return values;
    }

    /**
     * Returns a fresh list of the four frequency strings, ordered from High to VeryLow.
     */
    public static List<String> getUserDataSkiingFrequencyList() {
        List<String> values = new ArrayList<>();
        values.add(USER_DATA_SKIING_FREQUENCY_SKIINGFREQUENCYHIGH);
        values.add(USER_DATA_SKIING_FREQUENCY_SKIINGFREQUENCYMEDIUM);
        values.add(USER_DATA_SKIING_FREQUENCY_SKIINGFREQUENCYLOW);
        values.add(USER_DATA_SKIING_FREQUENCY_SKIINGFREQUENCYVERYLOW);
        return values;
    }

    /**
     * Returns a fresh list of the four ski-type strings in their declaration order.
     */
    public static List<String> getUserDataSkiTypesList() {
        List<String> values = new ArrayList<>();
        values.add(USER_DATA_SKI_TYPE_SKITYPESPORTPERF);
        values.add(USER_DATA_SKI_TYPE_SKITYPEHIGHPERF);
        values.add(USER_DATA_SKI_TYPE_SKITYPEFREERIDE);
        values.add(USER_DATA_SKI_TYPE_SKITYPEALLMOUNTAIN);
        return values;
    }

    /**
     * Returns a fresh list holding all 15 sport strings, in the same order as their declarations.
     * A new sport constant must also be added here, or it will not appear in the list.
     */
    public static List<String> getUserDataSportsList() {
        List<String> values = new ArrayList<>();
        values.add(USER_DATA_SPORT_SPORTSVOLLEYBALL);
        values.add(USER_DATA_SPORT_SPORTSTRIALRUNNING);
        values.add(USER_DATA_SPORT_SPORTSTENNIS);
        values.add(USER_DATA_SPORT_SPORTSSWIMMING);
        values.add(USER_DATA_SPORT_SPORTSSURF);
        values.add(USER_DATA_SPORT_SPORTSSOCCER);
        values.add(USER_DATA_SPORT_SPORTSRUNNING);
        values.add(USER_DATA_SPORT_SPORTSROLLERBLADES);
        values.add(USER_DATA_SPORT_SPORTSMOTOCYCLING);
        values.add(USER_DATA_SPORT_SPORTSGOLF);
        values.add(USER_DATA_SPORT_SPORTSFITNESS);
        values.add(USER_DATA_SPORT_SPORTSCYCLING);
        values.add(USER_DATA_SPORT_SPORTSCLIMBING);
        values.add(USER_DATA_SPORT_SPORTSBASKETBALL);
        values.add(USER_DATA_SPORT_SPORTSMOUNTAINBIKE);
        return values;
    }

    // Looks up the name of the UUID constant in this class matching the given UUID
    public static String getUUIDName(UUID uuid) {
        // Any exception during the search is swallowed and the method falls back to the UUID's
        // text. A null argument also throws again at the fallback return, so callers must pass a
        // non-null UUID.
        try {
            // getFields returns only public fields, in no guaranteed order. If two constants hold
            // the same value, as the filter and session service UUIDs do, either name may be
            // returned.
            Field[] fields = Const.class.getFields();
            for (Field f : fields) {
                // The type check skips non-UUID fields such as the String and int constants.
                if (f.getType().equals(UUID.class)) {
                    // Because the fields are static, Field.get ignores its argument and returns
                    // the constant itself. The comparison is case-insensitive on the text form, so
                    // an uppercase literal still matches the lowercase output of toString.
                    if (f.get(uuid).toString().equalsIgnoreCase(uuid.toString())) {
                        return f.getName();
                    }
                }
            }
        } catch (Exception ignored) {

        }
        // If no public UUID constant matches, the caller gets the UUID's standard text form
        // instead of a name.
        return uuid.toString();
    }

    /**
     * With SOURCE retention the compiler discards these annotations, so they are absent at runtime
     * and reflection cannot read them. They declare no elements, so they restrict no values
     * themselves.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserDataSport {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface UserDataSkiType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface UserDataSkiingFrequency {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface UserDataSkiLevel {
    }
}
