/*
 * Holds the shared string constants: the server scheme and host, user-facing messages, folder and
 * file names for documents, images and logs, JSON key names, and web service endpoint paths. Every
 * value is a compile-time constant, and this class holds no code.
 */
package com.lanretec.salesanddistribution.utils;

public class Constants {
    // Server Domain
    public static final String DOMAIN = "salesportal.example";
    public static final String HTTP = "https://";


    // When you want application logs path in application sdCard

    public static final String APPLICATION_LOG_PATH = "";

    // Common messages
    public static final String LOADING = "Loading...";
    /**
     * User-facing texts for dialogs and toasts, grouped by purpose.
     */
    public static final String CANCEL_FILE = "Do you want to cancel this file?";
    public static final String FILE_ALREADY_SELECTED = "File already selected.";
    public static final String UNEXPECTED_ERROR_OCCURRED = "Unexpected error occurred, please try again.";
    public static final String LOGOUT_MESSAGE = "Do you really want to logout?";
    public static final String SUCCESSFULLY_UPDATED = "Successfully updated.";
    public static final String CHECK_CONNECTION = "Please check your internet connection, and try again.";
    public static final String UNABLE_TO_GET_RESPONSE = "Unable to get response, please try again.";
    public static final String IMAGE_PROBLEM = "Image processing problem.";

    //Passwords
    public static final String USERNAME_EMPTY = "Username cannot be empty.";
    public static final String PASSWORD_EMPTY = "Password cannot be empty.";
    // Contact to admin for more details
    public static final String CONTACT_TO_ADMIN = "Please contact to admin.";

    /**
     * Message shown when device registration does not succeed.
     */
    public static final String FCM_REGISTRATION_FAILED = "Registration failed.";

    // Paths of folders
    public static final String DOC_FOLDER = "Doc";
    public static final String IMAGES_FOLDER = "Images";
    /**
     * The trailing slash lets a folder name be appended directly; CheckSaveLog builds "SD/Logs"
     * this way.
     */
    public static final String PARENT_DIR = "SD/";
    public static final String LOG_FOLDER = "Logs";
    /**
     * Name of the log file that CheckSaveLog passes to SaveLog.
     */
    public static final String LOG_FILE_NAME = "log";

    // JSON param
    public static final String STATUS = "status";
    public static final String MSG = "msg";
    public static final String TOKEN = "token";

//    API Endpoints
    public static final String LOGIN = "/sd/ws/login";
    public static final String LOGIN_CHECK = "/sd/login/check";
    public static final String DEVICE_REGISTRATION = "/sd/ws/fcmRegistration";
    public static final String SUMMARY = "/sd/ws/dashboardSummaryByManager";
    public static final String SUMMARY_BY_YEAR = "/sd/ws/getSummaryByYearByManager";
    public static final String BANK_GAURANTEE_DETAILS = "/sd/ws/getBankGauranteeDetails";
    public static final String FIXED_DEPOSIT_DETAILS = "/sd/ws/getFixedDepositDetails";
//      Upload PO
    public static final String GET_ALL_UPLOAD_PO_LIST = "/sd/ws/myUploadPoList";
    public static final String OVERALL_UPLOAD_LIST = "/sd/ws/overAllUploadPoList";
    public static final String SAVE_UPLOAD_PO = "/sd/ws/saveUploadPo";
    public static final String UPDATE_UPLOAD_PO = "/sd/ws/updateUploadPo";
    public static final String DELETE_UPLOAD_PO = "/sd/ws/deleteUploadPo";
    public static final  String GET_MY_SALES_INVOICE_SUMMARY_DATA = "/sd/ws/getMyInvoiceSummaryData";
    public static  final String GET_MY_OVERALL_INVOICE_SUMMARY_DATA = "/sd/ws/getOverAllInvoiceSummaryData";
    public static final String Get_All_Account_Managers = "/sd/ws/getAllAccountManagers";
    public static final String Get_All_Account_By_OrgId  = "/sd/ws/getAllAccountByOrgId";
    public static final String Get_All_Branchs_By_Account_Id = "/sd/ws/getAllBranchsByAccountId";
    public static final String PO_DATA_BY_USERID_AND_STATUS  = "/sd/ws/getPODataByUserIdAndStatus";
    // Sales Summary
    public static final String MY_SALES_SUMMARY="/sd/ws/getMySalesSummary";
    public static final String MY_TEAM_SALES_SUMMARY="/sd/ws/getMyTeamSalesSummary";
    public static final String MY_OVERALL_SALES_SUMMARY="/sd/ws/getOverallSalesSummary";
//    Target Sales
    public static final String MY_TARGET_SALES = "/sd/ws/getMyTargetSales";
    public static final String MY_TEAM_TARGET_SALES = "/sd/ws/getTeamTargetSales";
    public static final String MY_OVERALL_TARGET_SALES = "/sd/ws/getOverallTargetSales";

    //My Team Invoice Summary
    public static final String MY_TEAM_INVOICE_SUMMARY_DATA="/sd/ws/getMyTeamInvoiceSummary";

    //Target Sales Target Amount Sumamry
    public static final String MY_TARGET_SALES_TARGET_SUMMARY="/sd/ws/getMyTargetSalesTargetSummary";
    public static final String MY_TEAM_SALES_TARGET_SUMMARY="/sd/ws/getMyTeamSalesTargetSummary";
    public static final String MY_OVERALL_TARGET_SALES_TARGET_SUMMARY="/sd/ws/getOverAllSalesTargetSummary";
}
