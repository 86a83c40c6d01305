/*
 * Holds app-wide values in one place: key strings, alert type codes, user-facing messages, network
 * timeouts, request ids and service endpoints. Nearly every member is static final with a constant
 * initializer, so the compiler inlines the values into the classes that use them, and changing one
 * means recompiling those classes. CURRENT_ALERT_TYPE, ALERT_TYPE_RAISED and SEND_SOS_ALERT_FIRST
 * are mutable statics, which makes them process-wide state that any class can change. The service
 * endpoints are built by prefixing URL_BASE, while the query-style names end in a question mark
 * and carry no base.
 */
package com.quadalia.fightback.constants;

/**
 * Description: Constants used in app
 */
public class Constants {

    public static final String SHARE_PREF_NAME = "CONTACT_PREF";

    public static final String SHARE_PREF_NAME_MAPPING = "CONTACT_PREF_MAPPING";

    /**
     * Alert type codes run from 1 to 4, so DEFAULT_VALUE 0 and the -1 defaults in SosFlags can
     * never be mistaken for a real type.
     */
    public static final int SOS_ALERT_TYPE = 1 ;

    public static final int MEDICAL_ALERT_TYPE = 2 ;

    public static final int ASSISTANCE_ALERT_TYPE = 3 ;

    public static final int OTHER_ALERT_TYPE = 4 ;

    public static final int DEFAULT_VALUE = 0 ;

    /**
     * Not final: it starts at SOS_ALERT_TYPE (1), is shared by every class in the process and
     * returns to 1 whenever the process restarts.
     */
    public static int CURRENT_ALERT_TYPE = SOS_ALERT_TYPE ;

    /**
     * Also mutable; it starts at 0, the same value as DEFAULT_VALUE.
     */
    public static int ALERT_TYPE_RAISED = 0 ;

    public static boolean SEND_SOS_ALERT_FIRST = false ;

    /**
     * Five, the same limit that the SELECT_ONLY_FIVE_CONTACT message states to the user; keep the
     * two in step if either changes.
     */
    public static final int TOTAL_SMS_TO_SEND = 5 ;

    public static final String SELECT_CONTACT_FLAG = "contact_flag";

    public static final String CONTACTS_UPDATED_SUCCESS = "Contacts saved successfully.";

    public static final String CONTACTS_NOT_ADDED = "Contacts to be saved are not added. Select atleast one contact." ;

    public static final String CANNOT_DELETE_ALL_CONTACTS = "There should be atleast one contact in Contact List" ;

    public static final String SELECT_ATLEAST_ONE_CONTACT = "There are currently no contacts selected. Please select contacts" ;

    public static final String SELECT_ONLY_FIVE_CONTACT = "Please select only 5 contacts from Contact List." ;

    public static final String API_USERNAME = "API_USERNAME_PLACEHOLDER" ;

    public static final String API_PASSWORD = "API_PASSWORD_PLACEHOLDER" ;

    public static final String REGISTERED_PHONE_NUMBER = "5550100456" ;

    public static final String PREFS_NAME = "shy1234" ;

    public static final String APP_LC_KEY_PREF = "LC" ;

    public static final String STORED_REGISTRATION_ID = "Stored Registration ID" ;

    public static final String STORED_APP_VERSION = "Stored App Version" ;

    public static final String POWER_BUTTON_CLICK_TAG = "Power Button Click tag" ;

    public static final String INVALID_MOBILE_NO = "Mobile Number sent is not valid .Please enter a valid Mobile Number" ;

    public static final String INVALID_EMAIL_ID =  "Email ID sent is not valid . Please enter valid Email ID" ;

    public static final String INVALID_USER_ID = "User ID is inavlid. Please try again." ;

    public static final String INVALID_CORPORATE_ID   =   "Corporate user Id is not valid .Please enter either 0 or 1" ;

    public static final String INVALID_COUNTRY_CODE  =   "Country Code sent is not valid .Please enter a valid Country Code." ;

    public static final String INVALID_CITY  =  "City is not valid. Please enter valid city." ;

    public static final String INVALID_ADDRESS =  "Address is not valid. Please enter correct Address." ;

    public static final String INVALID_PASSWORD  =   "Password enter is not valid .Please enter valid password" ;

    public static final String PARAMETERS_MISSING = "Parameters are missing .Please check and try again" ;

    public static final String PIN_SAVED_SUCCESSFULLY = "Pin has been saved successfully." ;

    public static final String PIN_INVALID_PARAMETER = "Parameters are invalid. Please try again." ;

    public static final String PIN_NOT_UPDATED = "Pin is not updated. Please try again later." ;

    public static final String INVALID_PIN = "Pin is invalid. Please try again." ;

    public static final String NO_MATCH_FOUND = "Invalid User. Please try again." ;

    public static final String FILE_PATH = "" ;

    public static final int MIN_SPACE_REQUIRED = 250;

    public static final String FILENAME = "fightback_audio_file_";

    public static final String AUDIO_RECORDER_FOLDER = "FightBackAudioRecorder";

    public static final String SUCCESSFULL_REGISTRATION = "Registration Done. An activation link has been sent to your registered Email Id.";

    public static final String ALREADY_EXISTS_RECORD = "User exists. Please use different Email Id" ;

    public static final String TECHNICAL_ISSUE = "Request failed due to technical error. please try again later" ;

    public static final String REQUEST_FAIL  = "Request is not successful. Please try again" ;

    public static final String PUSH_BUTTON_STATE = "push_btn_state";

    public static final String CANCEL_BUTTON_STATE = "cancel_btn_state";

    public static final String SOS_IN_PROGRESS = "is_sos_raised";

    public static final String ENTER_PIN_BUTTON_STATE = "enter_pin_btn_state";

    public static final String NO_RECORDS_FOUND = "Records are not found. Please try again later.";

    public static final String BLOOD_DONATE_FREQ = "Blood Donation Frequency is not valid." ;

    public static final String EMAIL_MOBILE_NOT_MATCHING = "User does not exist. Please enter valid Email Id and Mobile Number."  ;

    public static final String FORGOT_PWD_SUCCESS_RESPONSE = "Password reset successfully. New Password has been sent to your registered Email Id."  ;

    public static final String FORGOT_PWD_TECHNICAL_ISSUE = "Password not reset, please try again."  ;

    public static final String INVALID_EMAIL_DOMAIN = "Email Id not valid for corporate services. Register as normal user."  ;

    public static final String EDIT_PROFILE_SUCCESS =   "Your profile has been updated successfully."  ;

    /**
     * 120 * 1000 gives 120000 milliseconds, and both timeouts share that value.
     */
    public static final int REQUEST_TIMEOUT = 120 * 1000; //two minutes

    public static final int SOCKET_TIMEOUT = 120 * 1000; //two minutes

    /**
     * Request ids 1, 2 and 3 are distinct; any new id must differ from these.
     */
    public static final int DONATE_BLOOD_REQUEST_ID = 1;

    public static final int PROFILE_DATA_REQUEST_ID = 2;

    public static final int PROFILE_UPDATE_REQUEST_ID = 3;

    public static final int TOTAL_UPLOAD_FILE_SIZE = 5;

    public static final String URL_BASE = "https://www.alert-service.example/" ;

    /**
     * Each of these ends in ? so that parameters joined with KEY_VAL_SEP and PARAM_SEP can be
     * appended directly; for example, LOGIN_VALIDATION_URL + "u" + KEY_VAL_SEP + "x" gives
     * validatelogin1.php?u=x.
     */
    public static final String ALERT_URL = "receivepacket.php?" ;

    public static final String ALERT_TYPE_DETAILS_URL = "alertTypeDetails.php?" ;

    public static final String LOGIN_VALIDATION_URL = "validatelogin1.php?" ;

    /**
     * Built at compile time by joining URL_BASE with a service path, so changing URL_BASE moves
     * all of these together.
     */
    public static final String PROFILE_USER_DETAIL_URL  = URL_BASE + "service/displayUserDetails.php" ;

    public static final String DONATE_BLOOD_URL  = URL_BASE + "service/donateBlood.php" ;

    public static final String SAVE_CONTACT_URL  = URL_BASE + "service/addContact.php" ;

    public static final String SEARCH_BLOOD_URL  = URL_BASE + "service/searchBlood.php" ;

    public static final String SET_YOUR_PIN_URL  = URL_BASE + "service/addPin.php" ;

    public static final String FORGOT_PWD_URL   = URL_BASE + "service/forgotPassword.php" ;
    
    public static final String REGISTER_URL = URL_BASE + "service/registration_bs.php" ;

    /**
     * EDIT_URL and PROFILE_UPDATE_URL resolve to the same string.
     */
    public static final String EDIT_URL = URL_BASE + "service/edit_registration.php" ;

    public static final String PROFILE_UPDATE_URL = URL_BASE + "service/edit_registration.php" ;


    /**
     * Relative like the query-style names, with no URL_BASE prefix.
     */
    public static final String UPLOAD_AUDIO_URL = "upload_file.php" ;

    public static final String SERVER_ALERT = "SERVER_ALERT";

    public static final String SERVER_ALERT_COUNT = "SERVER_ALERTTYPE_COUNT";

    public static final String SERVER_ALERTID = "SERVER_ALERTID";

    /**
     * The comma joins the two parts of one pair and the semicolon separates pairs; for example,
     * pairs "a,b" and "c,d" become "a,b;c,d".
     */
    public static final String LAT_LONG_SEP = ",";

    public static final String MULTI_LAT_LONG_SEP = ";";

    public static final String SELECTED_CONTACTS_MAPPING = "SELECTED_CONTACTS_MAPPING";

    public static final String KEY_VAL_SEP = "=";

    public static final String PARAM_SEP = "&";

    /**
     * These page addresses are also built on URL_BASE.
     */
    public static final String URL_TERM_COND = URL_BASE + "termsandconditions-ev.php";

    public static final String URL_PRIVACY_POLICY = URL_BASE + "privacypolicy-ev.php";

    public static final String GOLBAL_TAG = "MITRA";

    /**
     * A package-private instance field, unlike every other member here, so it exists only on a
     * Constants object and cannot be reached statically.
     */
    String urlmmap = "http://www.google.com/glm/mmap";

}
