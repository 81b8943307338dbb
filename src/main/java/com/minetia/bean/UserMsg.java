/*
 * Holds the preference key names for the signed-in user and the addresses of the HTTP endpoints
 * the app calls, all as static strings. There are two groups of addresses. One group sits under a
 * fixed service base held in fkb_server_url. The other sits under a per-account base read from
 * preferences under USER_URL. Both groups are built once, when the class is first loaded, so they
 * reflect whatever base was stored at that moment. setUrl saves a new per-account base and
 * rebuilds every address in the second group, so it has to run before callers use those addresses
 * after a base change.
 */
package com.minetia.bean;

import com.prefs.PrefsUtil;

/**
 * Only static members are used; an instance carries no state of its own.
 */
public class UserMsg 
{
	//************************服务器配置***********************
	public static String fkb_server_url = "http://biz.app.example/";

	/**
	 * Key names for user details kept in preferences through PrefsUtil. The string values, not the
	 * constant names, are what get stored, so changing a value orphans anything already saved
	 * under the old one. USER_URL is the only key this class itself reads and writes.
	 */
	final public static String USER_AIR_TYPE = "userairltype";
	final public static String USER_HOTEL_TYPE = "userhoteltype";
	final public static String USER_NAME = "username";
	final public static String USER_UDID = "usernameudid";
	final public static String USER_UID = "usernameuid";
	final public static String USER_ICON = "usercon";
	final public static String USER_MYMSG = "usermymsg";
	final public static String USER_LIKE = "userlike";
	final public static String USER_TOKEN = "usertoken";
	final public static String USER_PWS = "usernamepws";
	final public static String USER_QIYEDES = "userqiyedes";
	final public static String USER_PUSH_VOIVE = "usergvoive";
	final public static String USER_PUSH_SHOCK = "usershock";
	final public static String USER_ID = "usernameid";
	final public static String USER_CITY = "usercity";
	final public static String USER_PHONE = "userphone";
	final public static String USER_JOB = "userjob";
	final public static String USER_EMAIL = "useremail";
    /**
     * Key of the per-account server base. Every field whose initializer calls
     * PrefsUtil.getString(USER_URL) is prefixed by the value stored under this key.
     */
    final public static String USER_URL = "usermyurl";
    final public static String USER_HANGYE = "userhangye";
    final public static String USER_GPASS = "usergpaw";
    final public static String USER_legal_unit_id = "user_legal_unit_id";
    
    /**
     * Per-account endpoints are the stored base followed by a path that starts with a slash, so
     * the stored base is expected to have no trailing slash. For a stored base B this gives
     * B/AppClient/AppLoginAccount.aspx. Each field of this kind is set once here and again in
     * setUrl, so a new one must be added in both places or it keeps the old base after a switch.
     */
    public static String fkb_loginUserInfo_url= PrefsUtil.getString(UserMsg.USER_URL) + "/AppClient/AppLoginAccount.aspx";
	public static String fkb_kaizhiliusui_url= PrefsUtil.getString(UserMsg.USER_URL) + "/downloaddata.aspx";
	public static String fkb_suishouji_upload_login= PrefsUtil.getString(UserMsg.USER_URL) + "/uploaddata.aspx";
	/**
	 * Same upload page as fkb_chalv_uploadfile and fkb_yuding_upload, yet each is a separate field
	 * that setUrl rebuilds on its own.
	 */
	public static String fkb_suishouji_upload_delete_chalv=PrefsUtil.getString(UserMsg.USER_URL) + "/AppClient/AppUploadBookInfo.aspx";
	public static String fkb_suishouji_uploadfile_login= PrefsUtil.getString(UserMsg.USER_URL) + "/uploadfile.aspx";
	public static String fkb_suishouji_upload_userfile_login= PrefsUtil.getString(UserMsg.USER_URL) + "/AppClient/AppUploadEmployeePhoto.aspx";
	public static String fkb_suishouji_downlocal_login= PrefsUtil.getString(UserMsg.USER_URL) + "/AppClient/AppDownloadLocal.aspx";
	public static String fkb_chalv_downlocal= PrefsUtil.getString(UserMsg.USER_URL) + "/AppClient/AppDownloadBookListVerS.aspx";
	public static String fkb_chalv_uploadfile= PrefsUtil.getString(UserMsg.USER_URL) + "/AppClient/AppUploadBookInfo.aspx";
	public static String fkb_useritem_upload= PrefsUtil.getString(UserMsg.USER_URL) + "/uploademployee.aspx";
	public static String fkb_danjuitem_down= PrefsUtil.getString(UserMsg.USER_URL) + "/AppClient/AppDownloadBizListV2.aspx";
	public static String fkb_upload_danjuinfoitem_down= PrefsUtil.getString(UserMsg.USER_URL) + "/AppClient/AppUploadBizInfo.aspx";
	public static String fkb_todoitem_down= PrefsUtil.getString(UserMsg.USER_URL) + "/AppClient/AppDownloadTodoList.aspx";
	public static String fkb_todolist_down= PrefsUtil.getString(UserMsg.USER_URL) + "/Appclient/AppDownloadTodoListPage.aspx";
	public static String fkb_summary_down= PrefsUtil.getString(UserMsg.USER_URL) + "/AppClient/AppDownloadTodoListSummary.aspx";
	public static String fkb_remove_msg= PrefsUtil.getString(UserMsg.USER_URL) + "/AppClient/AppRemoveMsgs.aspx";
	public static String fkb_msg_listpage= PrefsUtil.getString(UserMsg.USER_URL) + "/AppClient/AppDownloadMsgPage.aspx";
	public static String fkb_billinfo_down= PrefsUtil.getString(UserMsg.USER_URL) + "/AppClient/AppDownloadBillInfo.aspx";
	public static String fkb_sp_send= PrefsUtil.getString(UserMsg.USER_URL) + "/uploadapprove.aspx";
	
	/**
	 * Same page as fkb_msg_listpage, kept in a separate field. Editing one path does not change
	 * the other.
	 */
	public static String fkb_get_msg_list= PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadMsgPage.aspx";//缓存用，获取消息
	public static String fkb_out_user_token= PrefsUtil.getString(USER_URL) + "/AppClient/AppLogOutAccount.aspx";//退出账号
	public static String fkb_post_msg_sure_list= PrefsUtil.getString(UserMsg.USER_URL) + "/downloadmsginfo.aspx";//缓存用，已读消息
	public static String fkb_get_msg_count= PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadMsgCount.aspx";//消息未读条数
	public static String fkb_get_expense_self= PrefsUtil.getString(UserMsg.USER_URL) + "/AppClient/AppDownloadExpenseSelf.aspx";//账目明细
	public static String fkb_get_tongji= PrefsUtil.getString(UserMsg.USER_URL) + "/downloadbudget.aspx";//统计
	public static String fkb_get_kaizhi=  PrefsUtil.getString(USER_URL) + "/downloadbillreport.aspx";//开支流水
	public static String fkb_get_yusuan=  PrefsUtil.getString(USER_URL) + "/downloadbudgetself.aspx";//个人预算比例
	public static String fkb_get_shengpi_yijian = PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadBillApprove.aspx";//审批命令和意见
	public static String fkb_get_shengpi_yijian_pur = PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadApproveForPur.aspx";//借款单审批意见表
	/**
	 * Same path as fkb_suishouji_downlocal_login. The two are independent fields, and setUrl
	 * rebuilds both.
	 */
	public static String fkb_get_danju_msg = PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadLocal.aspx";//单据配置文件，为本地数据库新版依赖
	public static String fkb_get_tongji_tubiao = PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadFundAndAchievement.aspx";//统计情况表
    /**
     * Unlike its neighbours this line has no trailing note, but it is built the same way and
     * refreshed in setUrl.
     */
    public static String fkb_get_chalvbiaozhun = PrefsUtil.getString(USER_URL) + "/AppClient/AppGetStandardForCtrip.aspx";
    public static String fkb_get_kuaiqianlist=PrefsUtil.getString(USER_URL)+ "/AppClient/AppDownloadEmployeeList.aspx"; //员工名单
    public static String fkb_send_huiqian_shengpi = PrefsUtil.getString(USER_URL)+"/AppClient/AppUploadApproveForPur.aspx"; //提交审批或驳回
    public static String fkb_download_local_customer = PrefsUtil.getString(USER_URL)+"/AppClient/AppDownloadLocalCustomer.aspx";//价值链配置
	public static String fkb_user_mimayanzheng = PrefsUtil.getString(USER_URL)+"/AppClient/AppResetPassword.aspx";
    public static String fkb_user_mimaxiugan = PrefsUtil.getString(USER_URL)+"/AppClient/AppFindPassword.aspx";
	public static String fkb_danjuinfo_down = PrefsUtil.getString(USER_URL)+"/AppClient/AppDownloadBizInfo.aspx";
	public static String fkb_download_travelist = PrefsUtil.getString(USER_URL)+"/AppClient/AppDownLoadTravelListV2.aspx";//差旅事由；
	public static String fkb_download_booklist = PrefsUtil.getString(USER_URL)+"/AppClient/AppDownloadBizBookList.aspx";//账目明细；
	public static String fkb_download_preccashlist = PrefsUtil.getString(USER_URL)+"/AppClient/AppDownLoadPrecashList.aspx";//借款单；
	public static String fkb_download_bizbilllist = PrefsUtil.getString(USER_URL)+"/AppClient/AppDownLoadBizBilllList.aspx";//票据报销；
	public static String fkb_useritem_down= PrefsUtil.getString(USER_URL) + "/AppClient/AppdownloadEmployee.aspx";
	public static String fkb_user_mimaqueren = PrefsUtil.getString(USER_URL)+"/activepws.aspx";
	
	/**
	 * Absolute address that depends on neither base, so setUrl never touches it and a base switch
	 * leaves it as it is.
	 */
	public static String fkb_yuding_xiecheng_sign ="http://ct.ctrip.com/m/SingleSignOn/H5SignInfo" ;
	/**
	 * Per-account counterpart to the sign-on address above. It is rebuilt in setUrl together with
	 * the booking upload and download addresses that follow.
	 */
	public static String fkb_yuding_xiecheng_gettoken = PrefsUtil.getString(USER_URL)+"/AppClient/AppGetTokenForCtrip.aspx";
	public static String fkb_yuding_upload = PrefsUtil.getString(USER_URL)+"/AppClient/AppUploadBookInfo.aspx";
	public static String fkb_yuding_download = PrefsUtil.getString(USER_URL)+"/AppClient/AppDownloadBookListVerS.aspx";

	/**
	 * Service-level endpoints are fkb_server_url followed by a path with no leading slash. Java
	 * runs static initializers in textual order, so these read fkb_server_url after its assignment
	 * above. setUrl never rebuilds them.
	 */
	public static  String fkb_update_url=fkb_server_url+"AppService/AppVersion.aspx";
	public static String fkb_user_zhuche=fkb_server_url+"AppService/AppRegisterAccount.aspx";
	public static String fkb_user_zhuche_yzmyanzheng_v2 = fkb_server_url+"AppService/AppRegisterCaptchas.aspx";
	public static String fkb_user_test_mimayanzheng=fkb_server_url+"AppService/AppRegisterCellPhone.aspx";
	public static String fkb_user_duanxin=fkb_server_url+"AppService/AppGetCaptchas.aspx";
	public static String fkb_user_duanxin_yanzheng=fkb_server_url+"AppService/AppValidCaptchas.aspx";
	public static String fkc_user_getqiye_url=fkb_server_url+"AppService/AppGetDeployUrl.aspx";
	/**
	 * Same page as fkb_update_url with the platform query parameter already attached.
	 */
	public static String fkc_user_gengxin_url=fkb_server_url+"AppService/AppVersion.aspx?app_type=android";
	/**
	 * The trailing question mark lets callers append query parameters directly after it. The same
	 * holds for fkc_user_jianyi_url below.
	 */
	public static String fkc_user_test_jihuo_url=fkb_server_url+"AppService/AppBackUpCellPhoneAccount.aspx?";
	public static String fkc_user_jianyi_url=fkb_server_url+"AppService/AppUploadComment.aspx?";
	
	//滴滴打车相关信息；
	public static String fkb_didi_getorder_list = PrefsUtil.getString(USER_URL)+"/AppClient/AppGetOrderForDIDI.aspx";//滴滴打车预订单和已完成；
	/**
	 * These per-account addresses are built like the ones above and are also refreshed near the
	 * end of setUrl.
	 */
	public static String fkb_didi_isopen_list = PrefsUtil.getString(USER_URL)+"/AppClient/AppIsOpenForDIDI.aspx";//滴滴打车账号列表；
	public static String fkb_didi_addbuild_order = PrefsUtil.getString(USER_URL)+"/AppClient/AppBuildExpenseForDIDI.aspx";//滴滴打车增建并提交；

	// 保存新的服务器地址，并据此重建所有依赖它的接口地址
	public static void setUrl(UserLoginItem item)
	{
	  // Stores the new base first. Every rebuild below reads it back through PrefsUtil.getString
	  // instead of using item.base_server_url, so the rebuilt addresses depend on this write being
	  // visible to the reads that follow. item must not be null, because its field is read here.
	  // For example, if base_server_url is B, then afterwards fkb_sp_send equals
	  // B/uploadapprove.aspx. Fields under fkb_server_url and the absolute sign-on address keep
	  // their values.
	  PrefsUtil.putString(USER_URL,item.base_server_url);
	  // Each assignment rebuilds one per-account address from the newly stored base. No assignment
	  // reads another field, so their order among themselves does not matter; only the put above
	  // must come first.
	  fkb_danjuinfo_down = PrefsUtil.getString(USER_URL)+"/AppClient/AppDownloadBizInfo.aspx";
	  fkb_download_travelist = PrefsUtil.getString(USER_URL)+"/AppClient/AppDownLoadTravelListV2.aspx";//差旅事由；
	  fkb_download_booklist = PrefsUtil.getString(USER_URL)+"/AppClient/AppDownloadBizBookList.aspx";//账目明细；
	  fkb_download_preccashlist = PrefsUtil.getString(USER_URL)+"/AppClient/AppDownLoadPrecashList.aspx";//借款单；
	  fkb_download_bizbilllist = PrefsUtil.getString(USER_URL)+"/AppClient/AppDownLoadBizBilllList.aspx";//票据报销；
	  fkb_loginUserInfo_url= PrefsUtil.getString(USER_URL) + "/AppClient/AppLoginAccount.aspx";
	  fkb_kaizhiliusui_url= PrefsUtil.getString(USER_URL) + "/downloaddata.aspx";
	  fkb_suishouji_upload_login= PrefsUtil.getString(USER_URL) + "/uploaddata.aspx";
	  fkb_suishouji_uploadfile_login= PrefsUtil.getString(USER_URL) + "/uploadfile.aspx";
	  fkb_suishouji_downlocal_login= PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadLocal.aspx";
	  // Rebuilt from the stored base like its neighbours. Its result is what callers of
	  // fkb_chalv_downlocal see after a switch, whatever the initializer produced at load time.
	  fkb_chalv_downlocal= PrefsUtil.getString(USER_URL) + "/AppClient//AppDownloadBookListVerS.aspx";
	  fkb_chalv_uploadfile= PrefsUtil.getString(USER_URL) + "/AppClient//AppUploadBookInfo.aspx";
	  fkb_useritem_upload= PrefsUtil.getString(USER_URL) + "/uploademployee.aspx";
	  fkb_useritem_down= PrefsUtil.getString(USER_URL) + "/AppClient/AppdownloadEmployee.aspx";
	  fkb_todoitem_down= PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadTodoList.aspx";
	  fkb_todolist_down= PrefsUtil.getString(USER_URL) + "/Appclient/AppDownloadTodoListPage.aspx";
	  fkb_summary_down= PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadTodoListSummary.aspx";
	  fkb_remove_msg= PrefsUtil.getString(USER_URL) + "/AppClient/AppRemoveMsgs.aspx";
	  fkb_msg_listpage= PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadMsgPage.aspx";
	  fkb_billinfo_down= PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadBillInfo.aspx";
	  fkb_sp_send= PrefsUtil.getString(USER_URL) + "/uploadapprove.aspx";
	  fkb_get_msg_list= PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadMsgPage.aspx";//缓存用，获取消息
	  fkb_post_msg_sure_list= PrefsUtil.getString(USER_URL) + "/downloadmsginfo.aspx";//缓存用，已读消息
	  fkb_get_msg_count= PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadMsgCount.aspx";//消息未读条数
	  fkb_get_expense_self= PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadExpenseSelf.aspx";//账目明细
	  fkb_get_tongji= PrefsUtil.getString(USER_URL) + "/downloadbudget.aspx";//统计
	  fkb_get_kaizhi= PrefsUtil.getString(USER_URL) + "/downloadbillreport.aspx";//开支流水
	  fkb_get_yusuan= PrefsUtil.getString(USER_URL) + "/downloadbudgetself.aspx";//个人预算比例
	  fkb_get_shengpi_yijian = PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadBillApprove.aspx";//审批命令和意见
	  fkb_get_shengpi_yijian_pur = PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadApproveForPur.aspx";//借款单审批意见表
	  fkb_user_mimaxiugan = PrefsUtil.getString(USER_URL)+"/AppClient/AppFindPassword.aspx";
	  fkb_out_user_token = PrefsUtil.getString(USER_URL)+"/AppClient/AppLogOutAccount.aspx";//退出用户；
	  fkb_user_mimaqueren = PrefsUtil.getString(USER_URL)+"/activepws.aspx";
	  fkb_user_mimayanzheng = PrefsUtil.getString(USER_URL)+"/AppClient/AppResetPassword.aspx";
	  fkb_get_danju_msg = PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadLocal.aspx";//单据配置文件，为本地数据库新版依赖
	  // The rebuild list does not follow declaration order. To check that a field is covered,
	  // search for it by name rather than comparing positions.
	  fkb_suishouji_upload_userfile_login= PrefsUtil.getString(USER_URL) + "/AppClient/AppUploadEmployeePhoto.aspx";
	  fkb_danjuitem_down= PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadBizListV2.aspx";
	  fkb_upload_danjuinfoitem_down= PrefsUtil.getString(USER_URL) + "/AppClient/AppUploadBizInfo.aspx";
	  fkb_get_tongji_tubiao = PrefsUtil.getString(USER_URL) + "/AppClient/AppDownloadFundAndAchievement.aspx";
	  fkb_suishouji_upload_delete_chalv= PrefsUtil.getString(USER_URL) + "/AppClient/AppUploadBookInfo.aspx";
	  fkb_get_chalvbiaozhun = PrefsUtil.getString(USER_URL) + "/AppClient/AppGetStandardForCtrip.aspx";
	  fkb_yuding_xiecheng_gettoken = PrefsUtil.getString(USER_URL)+"/AppClient/AppGetTokenForCtrip.aspx";
	  fkb_yuding_upload = PrefsUtil.getString(USER_URL)+"/AppClient/AppUploadBookInfo.aspx";
	  fkb_yuding_download = PrefsUtil.getString(USER_URL)+"/AppClient/AppDownloadBookListVerS.aspx";

      //滴滴打车相关接口

      fkb_didi_getorder_list = PrefsUtil.getString(USER_URL)+"/AppClient/AppGetOrderForDIDI.aspx";//滴滴打车预订单和已完成；
      // The three ride-hailing addresses are rebuilt here in a different order from their
      // declarations. They share the stored base and nothing else.
      fkb_didi_addbuild_order = PrefsUtil.getString(USER_URL)+"/AppClient/AppBuildExpenseForDIDI.aspx";//滴滴打车增建并提交；
      fkb_didi_isopen_list = PrefsUtil.getString(USER_URL)+"/AppClient/AppIsOpenForDIDI.aspx";//滴滴打车开放账号；
	  // The last rebuilds cover the employee list, the approval upload and the customer
	  // configuration addresses. After this, every field built from USER_URL reflects the new
	  // base.
	  fkb_get_kuaiqianlist=PrefsUtil.getString(USER_URL)+ "/AppClient/AppDownloadEmployeeList.aspx"; //员工名单
	  fkb_send_huiqian_shengpi = PrefsUtil.getString(USER_URL)+"/AppClient/AppUploadApproveForPur.aspx"; //提交审批或驳回
	  fkb_download_local_customer = PrefsUtil.getString(USER_URL)+"/AppClient/AppDownloadLocalCustomer.aspx";//价值链配置
	   
	}
	/**
	 * Public no-argument constructor. An instance gives access to nothing beyond the static
	 * members, which are shared by all callers.
	 */
	public UserMsg() {
		super();
	}
	
}
