/*
 * Keeps one static SharedPreferences handle, set by init, behind typed read and write overloads,
 * so init must run before read, write or logout. The store is the private file named after the
 * package; get and getStringValue open it from a Context and so work before init. Writes use
 * apply, so a read right after a write sees the new value in memory while the disk write finishes
 * later. Reading a key through a different type overload than it was written with throws
 * ClassCastException, as SharedPreferences does.
 */
package dravoto.shalasafar.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's one preference store, plus the server address and endpoint names.
 * An endpoint URL is base_URL + the endpoint constant, so base_URL ends with "/".
 */
public class SharedPref {

    /** Start-up address that returns the API base url; a setting, pointing at this machine by default. */
    public static String main_url = System.getProperty("shalasafar.main_url", "http://127.0.0.1:8080/main_url");
    /** Set by SplashScreen from the start-up reply; restored from APP_API by init. */
    public static String base_URL = "";
    public static final String version = "1";

    /**
     * Preference keys run from here to IS_LANGUAGE. Each value equals its constant's name, so
     * changing a value orphans data already stored under the old key.
     */
    public static final String IMAGE_URL = "IMAGE_URL";
    public static final String APP_API = "APP_API";
    public static final String IS_LOGGED_IN = "IS_LOGGED_IN";
    public static final String USER_ID = "USER_ID";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_API_KEY = "USER_API_KEY";
    public static final String admin = "admin";
    public static final String board_id = "board_id";
    public static final String medium_id = "medium_id";
    public static final String standard_id = "standard_id";
    public static final String subject_id = "subject_id";
    public static final String Child_id = "Child_id";
    public static final String chapter_id = "chapter_id";
    public static final String clickeble = "clickeble";
    public static final String fcm_token = "fcm_token";
    public static final String notificationRead = "notificationRead";
    public static final String APPVERSION = "APPVERSION";
    public static final String APPVERSIONNAME = "APPVERSIONNAME";
    public static final String IS_RESET = "IS_RESET";
    public static final String IS_NOTIFICATION = "IS_NOTIFICATION";
    public static final String IS_ALLNOTIFICATION = "IS_ALLNOTIFICATION";
    public static final String IS_LANGUAGE = "IS_LANGUAGE";

    /**
     * Endpoint names run from here on. Each value is put into the URL exactly as written, so it
     * must match the server's endpoint name letter for letter.
     */
    public static final String login = "login";
    public static final String forget_password = "forget_password";
    public static final String insert = "insert";
    public static final String check_registraion_otp = "check_registraion_otp";
    public static final String resend_otp = "resend_otp";
    public static final String is_user_logedin = "is_user_logedin";
    public static final String reset_password = "reset_password";
    public static final String send_notification = "send_notification";
    public static final String getAllboard = "getAllboard";
    public static final String getAllMedium = "getAllMedium";
    public static final String getAllstandard = "getAllstandard";
    public static final String get_all_subjectlist = "get_all_subjectlist";
    public static final String insertchild = "insertchild";
    public static final String getAllChild = "getAllChild";
    public static final String get_all_banner = "get_all_banner";
    public static final String get_all_subject_list = "get_all_subject_list";
    public static final String get_all_video_lacture = "get_all_video_lacture";
    public static final String get_all_chapter = "get_all_chapter";
    public static final String get_all_bal_shrusti = "get_all_bal_shrusti";
    public static final String get_all_calendar = "get_all_calendar";
    public static final String get_all_samachar = "get_all_samachar";
    public static final String get_all_credits = "get_all_credits";
    public static final String get_all_notification = "get_all_notification";
    public static final String get_all_blue_print = "get_all_blue_print";
    public static final String get_all_other_material = "get_all_other_material";
    public static final String get_all_essay = "get_all_essay";
    public static final String get_all_old_paper = "get_all_old_paper";
    public static final String get_all_pathay_pustak = "get_all_pathay_pustak";
    public static final String get_all_chapter_list = "get_all_chapter_list";
    public static final String get_level = "get_level";
    public static final String get_mcq_quetion = "get_mcq_quetion";
    public static final String get_all_homework_check = "get_all_homework_check";
    public static final String insert_homework_check = "insert_homework_check";
    public static final String update_homework_check = "update_homework_check";
    public static final String get_all_homework = "get_all_homework";
    public static final String insert_homework = "insert_homework";
    public static final String update_homework = "update_homework";
    public static final String delete_homework = "delete_homework";
    public static final String get_homework = "get_homework";
    public static final String get_all_exam_paper = "get_all_exam_paper";
    public static final String update_theory_check_status = "update_theory_check_status";
    public static final String insert_theory_paper_check = "insert_theory_paper_check";
    public static final String update_omr_check_status = "update_omr_check_status";
    public static final String insert_exam_result = "insert_exam_result";
    public static final String insert_exam_paper = "insert_exam_paper";
    public static final String update_exam_paper = "update_exam_paper";
    public static final String delete_exam_paper = "delete_exam_paper";
    public static final String get_all_theory_paper_check = "get_all_theory_paper_check";
    public static final String update_theory_paper_check = "update_theory_paper_check";
    public static final String image_upload = "image_upload";
    public static final String get_all_feedback = "get_all_feedback";

    /**
     * Null until init runs; every read, write and logout dereferences it.
     */
    private static SharedPreferences mSharedPref;

    static SharedPreferences get(Context context) {
        // Every Context of the app resolves to the same file, named after the package and opened
        // in private mode.
        return context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        mSharedPref = get(context);
        // A non-empty base_URL that SplashScreen set before init is kept. Otherwise the address
        // saved under APP_API is restored, or base_URL stays empty if nothing was saved.
        if (base_URL.isEmpty()) {
            base_URL = mSharedPref.getString(APP_API, "");
        }
    }

    public static String read(String key, String defValue) {
        return mSharedPref.getString(key, defValue);
    }

    /**
     * The overload is chosen by the type of the default, so read(key, "1") and read(key, 1) look
     * up different types. Each overload returns the default when the key is absent.
     */
    public static boolean read(String key, boolean defValue) {
        return mSharedPref.getBoolean(key, defValue);
    }

    public static int read(String key, int defValue) {
        return mSharedPref.getInt(key, defValue);
    }

    /**
     * Each write opens its own editor and applies it, so a series of writes is not one atomic
     * change; logout batches its changes in a single editor.
     */
    public static void write(String key, String value) {
        mSharedPref.edit().putString(key, value).apply();
    }

    public static void write(String key, boolean value) {
        mSharedPref.edit().putBoolean(key, value).apply();
    }

    public static void write(String key, int value) {
        mSharedPref.edit().putInt(key, value).apply();
    }

    /**
     * The only typed read that needs no init: it opens the store from the given context on every
     * call.
     */
    public static String getStringValue(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    /** Ends the session: the user, the admin flag and the selected child are cleared. */
    public static void logout() {
        // IS_LOGGED_IN is stored as the String "false" rather than removed, so it must be read
        // with the String overload. Keys not listed here survive logout, such as APP_API,
        // IMAGE_URL and fcm_token.
        mSharedPref.edit().putString(IS_LOGGED_IN, "false").remove(USER_ID).remove(USER_NAME).remove(USER_API_KEY)
                .remove(admin).remove(Child_id).remove(board_id).remove(medium_id).remove(standard_id)
                .remove(subject_id).apply();
    }
}
