/*
 * Holds the addresses of a remote service's endpoints as public static String fields that other
 * code reads directly, with no instance and no methods. Entries starting with a slash are bare
 * paths with no scheme or host; the rest are full URLs, most of them under the same AppService
 * folder on one host. None of the fields is final, so any code can reassign one at runtime and
 * every later reader sees the new value. Several names hold identical paths, and editing one
 * leaves its twins unchanged.
 */
package com.tellevan.dao;

public class ApiPaths {
    /**
     * A single declaration defines every field up to the first semicolon; all of them are
     * slash-prefixed paths except the single-sign-on entry, which is a full address on a different
     * host.
     */
    public static String
            downloadBillReportUrl = "/downloadbillreport.aspx",
            downloadBudgetSelfUrl = "/downloadbudgetself.aspx",
            downloadBillApproveUrl = "/AppClient/AppDownloadBillApprove.aspx",
            downloadApproveForPurUrl = "/AppClient/AppDownloadApproveForPur.aspx",
            downloadLocalUrl = "/AppClient/AppDownloadLocal.aspx",
            downloadFundAndAchievementUrl = "/AppClient/AppDownloadFundAndAchievement.aspx",
            getStandardForCtripUrl = "/AppClient/AppGetStandardForCtrip.aspx",
            downloadEmployeeListUrl = "/AppClient/AppDownloadEmployeeList.aspx",
            uploadApproveForPurUrl = "/AppClient/AppUploadApproveForPur.aspx",
            downloadLocalCustomerUrl = "/AppClient/AppDownloadLocalCustomer.aspx",
            downloadBizInfoUrl = "/AppClient/AppDownloadBizInfo.aspx",
            downloadTravelListV2Url = "/AppClient/AppDownLoadTravelListV2.aspx",
            downloadBizBookListUrl = "/AppClient/AppDownloadBizBookList.aspx",
            downloadPrecashListUrl = "/AppClient/AppDownLoadPrecashList.aspx",
            downloadBizBillListUrl = "/AppClient/AppDownLoadBizBilllList.aspx",
            downloadEmployeeUrl = "/AppClient/AppdownloadEmployee.aspx",
            resetPasswordUrl = "/AppClient/AppResetPassword.aspx",
            findPasswordUrl = "/AppClient/AppFindPassword.aspx",
            activePwsUrl = "/activepws.aspx",
            ctripSingleSignOnUrl = "http://ct.ctrip.com/m/SingleSignOn/H5SignInfo",
            getTokenForCtripUrl = "/AppClient/AppGetTokenForCtrip.aspx",
    uploadBookInfoUrl = "/AppClient/AppUploadBookInfo.aspx",
    downloadBookListVerSUrl = "/AppClient/AppDownloadBookListVerS.aspx";

    /**
     * Full URL with no query; appVersionAndroidUrl below is this same address with an
     * app_type=android parameter already appended.
     */
    public static String appVersionUrl = "http://service.example/AppService/AppVersion.aspx";


    public static String registerAccountUrl = "http://service.example/AppService/AppRegisterAccount.aspx";
    public static String registerCaptchasUrl = "http://service.example/AppService/AppRegisterCaptchas.aspx";
    /**
     * The absolute URLs in this class share this prefix but spell it out in full rather than
     * building on it, so changing baseUrl alone does not move them.
     */
    public static String baseUrl="http://service.example/";

    public static String registerCellPhoneUrl ="http://service.example/AppService/AppRegisterCellPhone.aspx";
    public static String getCaptchasUrl="http://service.example/AppService/AppGetCaptchas.aspx";
    public static String validCaptchasUrl="http://service.example/AppService/AppValidCaptchas.aspx";
    public static String getDeployUrl = "http://service.example/AppService/AppGetDeployUrl.aspx";
    /**
     * Already carries a query string, so any extra parameter must be joined with an ampersand, not
     * a second question mark.
     */
    public static String appVersionAndroidUrl = "http://service.example/AppService/AppVersion.aspx?app_type=android";
    /**
     * Ends in a question mark so that parameters can be appended straight after it without adding
     * one.
     */
    public static String backUpCellPhoneAccountUrl = "http://service.example/AppService/AppBackUpCellPhoneAccount.aspx?";
   /**
    * Same trailing question mark as the backup URL above, so a query string goes directly after
    * it.
    */
   public static String uploadCommentUrl = "http://service.example/AppService/AppUploadComment.aspx?";

    /**
     * From here to the end every entry is again a bare path with no host.
     */
    public static  String getOrderForDidiUrl = "/AppClient/AppGetOrderForDIDI.aspx";
    public  static  String isOpenForDidiUrl ="/AppClient/AppIsOpenForDIDI.aspx";
    public  static  String buildExpenseForDidiUrl="/AppClient/AppBuildExpenseForDIDI.aspx";
    public static String downloadBizClassUrl="/AppClient/AppDownloadBizClass.aspx";
    public static  String downloadOrgGroupUrl="/AppClient/AppDownloadOrgGroup.aspx";
    public static  String downloadBizCustomerUrl="/AppClient/AppDownloadBizCustomer.aspx";
    public static  String downloadEntertainStandardUrl ="/AppClient/AppDownloadEntertainStandard.aspx";
    public static  String downloadBudgetBizExpenseUrl ="/AppClient/AppDownloadBudgetBizExpense.aspx";
    public  static  String downloadBudgetAllBizExpenseUrl = "/AppClient/AppDownloadBudgetAllBizExpense.aspx";
    public static  String loginAccountUrl = "/AppClient/AppLoginAccount.aspx";
    /**
     * This page and the other lower-case ones (uploaddata, uploadfile, uploademployee,
     * uploadapprove, downloadmsginfo, downloadbudget) sit at the root rather than under
     * /AppClient/.
     */
    public static  String downloadDataUrl = "/downloaddata.aspx";
    public static  String uploadDataUrl = "/uploaddata.aspx";
    /**
     * Identical to uploadBookInfoUrl and uploadBookInfoClientUrl; the three are separate fields,
     * so they drift apart if only one is edited.
     */
    public static  String uploadBookInfoAppUrl = "/AppClient/AppUploadBookInfo.aspx";
    public static  String uploadFileUrl = "/uploadfile.aspx";
    public static  String uploadEmployeePhotoUrl = "/AppClient/AppUploadEmployeePhoto.aspx";
    /**
     * Same path as downloadLocalUrl, held in its own field.
     */
    public  static  String downloadLocalAltUrl = "/AppClient/AppDownloadLocal.aspx";
    /**
     * Same path as downloadBookListVerSUrl, held in its own field.
     */
    public static String downloadBookListAltUrl = "/AppClient/AppDownloadBookListVerS.aspx";
    public static String uploadBookInfoClientUrl = "/AppClient/AppUploadBookInfo.aspx";
    public static String uploadEmployeeUrl = "/uploademployee.aspx";
    public static String downloadBizListV2Url = "/AppClient/AppDownloadBizListV2.aspx";
    public static String uploadBizInfoUrl ="/AppClient/AppUploadBizInfo.aspx";
    public static  String downloadTodoListUrl = "/AppClient/AppDownloadTodoList.aspx";
    public static String downloadTodoListPageUrl = "/Appclient/AppDownloadTodoListPage.aspx";
    public static String downloadTodoListSummaryUrl =  "/AppClient/AppDownloadTodoListSummary.aspx";
    public static String removeMsgsUrl =  "/AppClient/AppRemoveMsgs.aspx";
    public static String downloadMsgPageUrl = "/AppClient/AppDownloadMsgPage.aspx";
    public static String downloadBillInfoUrl = "/AppClient/AppDownloadBillInfo.aspx";
    public static  String uploadApproveUrl = "/uploadapprove.aspx";
    /**
     * Same path as downloadMsgPageUrl, held in its own field.
     */
    public static String downloadMsgPageAltUrl = "/AppClient/AppDownloadMsgPage.aspx";
    public static String logOutAccountUrl = "/AppClient/AppLogOutAccount.aspx";
    public static String downloadMsgInfoUrl= "/downloadmsginfo.aspx";
    public static String downloadMsgCountUrl =  "/AppClient/AppDownloadMsgCount.aspx";
    public static String downloadExpenseSelfUrl = "/AppClient/AppDownloadExpenseSelf.aspx";
    public static String  downloadBudgetUrl = "/downloadbudget.aspx";
}
