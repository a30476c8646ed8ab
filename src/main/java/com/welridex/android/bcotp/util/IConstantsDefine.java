/*
 * Gathers shared constants as implicitly public static final fields of an interface. They cover
 * result codes, intent extra keys and actions, data file and preference names, PIN limits, dialog
 * kinds and screen identifiers. Classes use them either by implementing the interface or through
 * qualified names.
 */
package com.welridex.android.bcotp.util;

public interface IConstantsDefine {

    int YES = 1;
    int NO = 0;

    /**
     * These UNSET values mark data not yet stored. The -1 of UNSET_INT cannot collide with the
     * execute types (0 to 2) or the view IDs (0 to 17) below.
     */
    String UNSET_STRING = null;
    int UNSET_INT = -1;
    boolean UNSET_BOOLEAN = false;

    boolean SET_BOOLEAN = true;

    /**
     * A PIN check result is positive only on success, and each negative value names the rule that
     * failed. The value -2 is not assigned.
     */
    int SUCCESS_PIN = 1;
    int ERR_PIN_NULL = -1;
    int ERR_PIN_SAME_CHAR = -3;
    int ERR_PIN_LINEAR_CHAR = -4;

    String TAG = "BC-OTP";
    int KEY_UNIT_LEN = 4;
    /**
     * getBytes() runs once, when the interface is initialized, using the platform default charset.
     * Every user then shares this same array instance.
     */
    byte[] OTP_CIPHER_KEY = "CIPHER_KEY_PLACEHOLDER".getBytes();
    String TELECOM_ID = "SMP";
    String HELP_URL = "http://www.helpdesk.example/help.html";

    int OTP_TIME_INTERVAL = 60;
    int REQUEST_OTP = 400;

    // intent
    String EXTRA_ARG1 = "arg1";
    String EXTRA_ARG2 = "arg2";
    String EXTRA_EXECUTE = "execute";
    String EXTRA_ENCPIN = "issueExtended";
    String EXTRA_MENU_ID = "menuID";
    String EXTRA_VIEW_ID = "viewID";
    String EXTRA_EXIT = "exit";
    String EXTRA_CHANGE_PIN = "needChangePinMode";
    String EXTRA_OTP = "extraOtp";

    // action
    String ACTION_GET_OTP_WEB = "bcotp.intent.action.GET_OTP_WEB";
    String ACTION_GET_OTP_APP = "bcotp.intent.action.GET_OTP_APP";

    /**
     * These values describe how the app was started and are passed under EXTRA_EXECUTE. LAUNCHER,
     * APP and WEB are 0, 1 and 2, and code compares against these exact numbers.
     */
    int EXECUTE_TYPE_LAUNCHER = 0;
    int EXECUTE_TYPE_APP = 1;
    int EXECUTE_TYPE_WEB = 2;

    String DATA_FILE1 = "data1.dat";
    String DATA_FILE2 = "data2.dat";
    String DATA_FILE3 = "data3.dat";

    /**
     * PREF_NAME is the preferences file name, and the constants after it are keys inside that
     * file. Renaming a key makes previously saved values unreachable under the new name.
     */
    String PREF_NAME = "com.welridex.android.bcotp";
    String PREF_ISSUED = "issued";
    String PREF_ISSUE_INFO = "issueInfo";
    String PREF_SETTED_PIN = "settedPin";
    String PREF_INIT_USE = "otpInitUse";
    String PREF_TIME_GAP = "timeGap";
    String PREF_PIN_ERROR_COUNT = "pinErrCount";
    String PREF_UUID = "uuid";
    String PREF_USE_PIN = "usePin";
    String PREF_OTP_ID = "otpId";
    String PREF_OTP_VERSION = "otpKeyVersion";
    String PREF_OTP_UID = "otpUid";
    String PREF_OTP_USE_BCNO = "otpuseBcNo";
    String PREF_IS_AUTO_TIME_SYNC = "isAutoTimeSync";
    String PREF_OTP_USER_HASH = "otpUserHashLen";
    String PREF_OTP_KEY_LENGTH = "otpKeyLen";
    String PREF_USER_VERIFY = "userVerify";
    String PREF_OTP_SERIAL = "otpSerialLen";

    /**
     * PIN_ERR_COUNT_MAX and PIN_LENGTH_MIN are numeric limits shared by the PIN screens. Changing
     * them alters behaviour everywhere they are read.
     */
    int PIN_ERR_COUNT_MAX = 5;
    int PIN_LENGTH_MIN = 6;
    String DEFAULT_PIN = "egfbxdljlsdklvndklfj";

    int PIN_CHECK_SAME_MAX = 3;
    int PIN_CHECK_LINEAR_MAX = 3;

    /**
     * The positive, neutral and negative button indices are 0, 1 and 2. These are this app's own
     * values, not the DialogInterface.BUTTON_* constants.
     */
    int DLG_BTN_POSITIVE = 0;
    int DLG_BTN_NEUTRAL = 1;
    int DLG_BTN_NEGATIVE = 2;

    int DIALOG_DEFAULT = 0;
    int DIALOG_APP_END = 1;
    int DIALOG_APP_END_2 = 2;
    int DIALOG_CUSTOM = 3;

    /**
     * View IDs run consecutively from 0 to 17 and travel under EXTRA_VIEW_ID. A new screen should
     * take 18 so that every ID stays unique.
     */
    int VIEW_ID_INTRO = 0;
    int VIEW_ID_LOGIN = 1;
    int VIEW_ID_SET_PIN = 2;
    int VIEW_ID_KEY_ISSUE = 3;
    int VIEW_ID_SET_MAIN = 4;
    int VIEW_ID_SET_RE_ISSUE = 5;
    int VIEW_ID_SET_RE_ISSUE_2 = 6;
    int VIEW_ID_SET_RE_PIN = 7;
    int VIEW_ID_SET_CHANGE_PIN = 8;
    int VIEW_ID_SET_RESET_ERR = 9;
    int VIEW_ID_SET_TIME_SYNC = 10;
    int VIEW_ID_HELP_MAIN = 11;
    int VIEW_ID_HELP_SERIAL_CHECK_PIN = 12;
    int VIEW_ID_HELP_SERIAL = 13;
    int VIEW_ID_HELP_DETAIL = 14;
    int VIEW_ID_HELP_CS = 15;
    int VIEW_ID_OTP = 16;
    int VIEW_ID_SET_LOGOUT = 17;
}
