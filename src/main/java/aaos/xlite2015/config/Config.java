/*
 * Holds constants shared across the app: a preferences file name, activity names kept as strings,
 * numeric status codes, a server host name, a separator for JSON text, and the titles, messages
 * and button labels for the export, overwrite and error dialogs, plus a long notice text. Every
 * member is public static final, so callers read the values directly and the class holds no state.
 */
package aaos.xlite2015.config;

public class Config {
    /**
     * Changing this name points readers at a different file, so anything stored under the old name
     * is no longer found.
     */
    public static final String MY_PREFERENCES_FILENAME = "MyPrefs";
    public static final String APPLICATION_NAME = "Code-X Lite 2015";

    /**
     * Plain strings, not class references, so renaming an activity does not update them.
     */
    public static final String RVUACTIVITINAME_MAIN       = "TotalWorkRVUMainListActivity";
    public static final String RVUACTIVITINAME_BY_PATIENT = "TotalWorkRVUByPatientListActivity";
    public static final String RVUACTIVITINAME_BY_SURGERY = "TotalWorkRVUBySurgeryListActivity";
    public static final String RVUACTIVITINAME_BY_DETAIL  = "TotalWorkRVUDetailSurgeryListActivity";

    /**
     * Values 0 to 7 are all distinct, and only 0 means success.
     */
    public static final int SUCCESS                      = 0;
    public static final int ERROR                        = 1;
    public static final int UNKNOWN_ERROR                = 2;
    public static final int CONNECTION_ERROR             = 3;
    public static final int TIMEOUT_ERROR                = 4;
    public static final int LOGIN_ERROR                  = 5;
    public static final int RESPONSE_ERROR               = 6;
    public static final int DB_ACCESS_ERROR              = 7;
    /**
     * A bare host name, with no scheme, port or path.
     */
    public static final String HOST_NAME   = "mobile.service.example";

    /**
     * Marker for joining or splitting JSON text; it must not occur inside the data it separates,
     * or a split would cut that data in the wrong place.
     */
    public static final String JSON_SEPARATOR              = "##SEPARATOR##";

    public static final String DIALOG_EXPORT_TITLE      = "Export to X-Lite 2016";
    /**
     * The bracketed [Export] and [Cancel] in this message name the button labels defined just
     * below, so a change to one should be made in the other too.
     */
    public static final String DIALOG_EXPORT_MSG        = "We've added a new export feature so you can import your 2015 Favorites and " +
            "Work RVU Data into the 2016 version of the app.  To export your data now to " +
            "AAOS' secure Cloud server for import later into version 2016 please press the " +
            "[Export] button.  Otherwise press the [Cancel] button to cancel this export.";
    public static final String DIALOG_EXPORT_CANCEL_BUTTONNAME  = "Cancel";
    public static final String DIALOG_EXPORT_EXPORT_BUTTONNAME  = "Export";
    public static final String DIALOG_EXPORT_OVERWRITE_BUTTONNAME = "Overwrite";
    /**
     * The button named in brackets here is not among these constants.
     */
    public static final String DIALOG_EXPORT_CANCEL_MSG = "We see that you've decided not to export your data for import into " +
            "version 2016 of the app right now. You can always press the [Export to 2016] " +
            "button at the top of the app screen to export at a later time.";
    public static final String DIALOG_EXPORT_ERROR_MSG_TITLE = "Export Failed!";
    public static final String DIALOG_EXPORT_ERROR_MSG  = "Export of your X-Lite 2015 Favorites and Work RVU Data has failed!  Please press " +
            "OK and try the export again.  You can access the export process by pressing the " +
            "[Export to 2016] button at the top right of the app's screen.  If multiple attempts to " +
            "export your data fail, please contact AAOS Customer Support at support@helpdesk.example.";
    public static final String DIALOG_OVERWRITE_TITLE   = "Exported Data Already Exists!";
    /**
     * Quotes the "Overwrite" and "Cancel" labels defined above, so the wording must stay in step
     * with them.
     */
    public static final String DIALOG_OVERWRITE_MSG     = "It appears you've already exported X-Lite 2015 data previously.  If you would like to " +
            "export again, please note that your exported data on the server will be overwritten with " +
            "this new data. To proceed please press the \"Overwrite\" button.  Otherwise please press " +
            "\"Cancel\" to abort the export.";
    public static final String DIALOG_EXPORT_EXPORT_CANCEL_TITLE = "Export 2015 Data Canceled";
    public static final String DIALOG_SUCCESS_EXPORT_TITLE       = "Export Successful!";
    /**
     * This half and MSG_2 are joined around a username: this one ends with a trailing space and
     * MSG_2 begins with a space and a period, so for a username u the text reads "...the same
     * username u ." followed by the note.
     */
    public static final String DIALOG_SUCCESS_EXPORT_MSG_1       = "The export of your Favorites and Work RVU Data was successful to the secure " +
                                                                   "AAOS Cloud server.  When the 2016 version of X-Lite is available for download and "+
                                                                   "you obtain access as an authorized user, you will be able to import your " +
                                                                   "exported 2015 data into the 2016 version of the app using the same username ";
    public static final String DIALOG_SUCCESS_EXPORT_MSG_2       = " .\n  Please note:  The username must be the same for the 2015 and " +
                                                                   "2016 versions for the import into 2016 to be successful.  This is " +
                                                                   "for data security purposes.";

    /**
     * The flag is stored as text, not as a boolean, so reads must compare against these exact YES
     * and NO strings.
     */
    public static final String EXPORT_SHOW_FIRSTTIME_KEY   = "ExportFirstTime";
    public static final String EXPORT_SHOW_FIRSTTIME_YES_VALUE   = "YES";
    public static final String EXPORT_SHOW_FIRSTTIME_NO_VALUE    = "NO";

    /**
     * The title and message pairs below match the status codes above by name, for connection,
     * timeout, database, general, login and response errors.
     */
    public static final String CONNECTION_ERROR_TITLE   = "No Network Connection";
    public static final String CONNECTION_ERROR_MESSAGE = "Please verify your network connection.";

    public static final String TIMEOUT_ERROR_TITLE      = "Connection Timed Out";
    public static final String TIMEOUT_ERROR_MESSAGE    = "The server is taking too long to respond.";

    public static final String DB_ACCESS_ERROR_TITLE    = "Database Access Error";
    public static final String DB_ACCESS_ERROR_MESSAGE  = "An error occurred while updating the database.";

    public static final String ERROR_TITLE              = "Request Failed";
    public static final String ERROR_MESSAGE            = "An error occurred during the process.";

    public static final String LOGIN_ERROR_TITLE        = "Login was unsuccessful.";
    public static final String LOGIN_ERROR_MESSAGE      = "Please check your email address and password and try again.";

    public static final String RESPONSE_ERROR_TITLE     = "Response Error";
    public static final String RESPONSE_ERROR_MESSAGE   = "An error occurred while parsing a response from the server.";

    /**
     * This pair has no matching status code above.
     */
    public static final String AUTHENTICATE_ERROR_TITLE     = "Authentication Failed";
    public static final String AUTHENTICATE_ERROR_MESSAGE   = "Please exit the application and re-enter your registered email address and password.";

    /**
     * -1 lies outside the 0 to 7 status range, so it cannot be mistaken for any status code.
     */
    public static final int ERROR_MSG = -1;

    /**
     * Built from literals only, so the whole notice is one compile-time constant; the embedded
     * blank line starts a new paragraph partway through.
     */
    public static final String DISCLAIMER =
        "CPT\u00a9is commercial technical data and/or computer data bases and/or " +
        "commercial computer software and/or commercial computer software " +
        "documentation, as applicable, which were developed exclusively at private " +
        "expense by the American Medical Association, 515 North State Street, " +
        "Chicago, Illinois 60654. U.S. Government rights to use, modify, reproduce, " +
        "release, perform, display, or disclose these technical data and/or computer " +
        "data bases and/or computer software and/or computer software " +
        "documentation are subject to\n\n" + "the limited rights restrictions of " +
        "DFARS 252.227-7015 (b) (2) (November 1995) and/or subject to the " +
        "restrictions of DFARS 227.7202-1 (a) (June 1995) and DFARS 227.7202-3 (a) " +
        "(June 1995), as applicable for U.S. Department of Defense procurements and " +
        "the limited rights restrictions of FAR 52.227-14 (June 1987) and/or subject " +
        "to the restricted rights provisions of FAR 52.227-14 (June 1987) and FAR " +
        "52.227-19 (June 1987), as applicable, and any applicable agency FAR " +
        "Supplements, for non-Department of Defense Federal procurements. This file " +
        "may not be sold, duplicated, or given away in whole or in part without the " +
        "express written consent of the American Medical Association. This file " +
        "includes all CPT procedures in CPTA 2010.  To purchase additional CPT " +
        "products, contact the American Medical Association customer service at " +
        "800-621-8335. To request a license for distribution of products with CPT " +
        "content, please see our Web site at www.ama-assn.org/go/cpt or contact the " +
        "American  Medical Association Intellectual Property Services, 515 North " +
        "State Street, Chicago, Illinois 60654, 312 464-5022.";
}
