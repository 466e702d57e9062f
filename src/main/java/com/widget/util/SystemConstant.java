/*
 * Holds the endpoint strings and the process-wide shared state for the app's network calls and web
 * pages. Each URL is built once, while the class is initialized, by joining a base address with a
 * path. So every string reflects the value its base had at that moment. Most endpoints use
 * serverPath, file and document paths use agencyServerPath, and one group uses PartyRequestServer.
 * Others are full literals for separate services or pages bundled in the APK's assets. Static
 * lists, maps and objects sit beside the strings and can be read, mutated or replaced by any class
 * in the process. The class itself sends no requests.
 */
package com.widget.util;

import android.os.Environment;

import com.employee.element.DangPerson;
import com.employee.element.HospitalsGZ;
import com.employee.element.HospitalsSC;
import com.employee.element.PharmacyGZ;
import com.employee.element.TopicBank;
import com.lorvoVel.my.OrderGoodsEntity;
import com.lorvoVel.shoppingcart.GoodsEntityInShoppingCart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 系统常量
 * 
 * */
public class SystemConstant {

    /**
     * 服务器地址和访问路径设置
     * */
	public static String serverPath = "http://203.0.113.10:8781";
	/**
	 * serverPath and agencyServerPath are not final, and the fields below copy their values by
	 * string concatenation during class initialization. If either base is reassigned later,
	 * strings already built, such as ServerPre or downloadTextBooks, keep the old host. Only
	 * concatenations done after the assignment see the new one.
	 */
	public static String agencyServerPath = "http://203.0.113.10:8790";

	// 服务器图片地址
	public static final String ServerPre = serverPath + "/upload/images/";

	// 登录与退出
	public static String LOGIN_URI_WISDOM = serverPath + "/mobile/mobileLogin.do";
	/**
	 * This field ends with serverPath, like LOGIN_URI_WISDOM. LOGOUT_URI further down is a full
	 * literal on another base and does not follow serverPath.
	 */
	public static String MobileLogout = serverPath + "/mobile/mobileLogout.do";

	// 运输安全--运行图调整
//	查询临客图
	public static String QueryTimetableByMS = serverPath +
			"/mobile/queryTimetableByMS.do";

//	Andriod	运输安全-清客下客信息
	public static String QueryQP_LXFS_DEP = serverPath +
			"/mobile/queryQP_LXFS_DEP.do";
//	Andriod	运输安全-清客停靠时间
	public static String QueryQP_DPSJ = serverPath +
			"/mobile/queryQP_DPSJ.do";

	/**
	 * This field is one of the timetable queries (ByMS, ByCC, BySS, ByTN, ByS). They differ only
	 * in the suffix after /mobile/queryTimetableBy and all resolve against serverPath.
	 */
	public static String QueryTimetableByCC = serverPath +
			"/mobile/queryTimetableByCC.do";

	// 手机绑定与密码
	public static String GetRamPassword = serverPath + "/mobile/getRamPassword.do";
	/**
	 * The RAM binding pair here and BindingPhone/UnbundlingPhone below are separate server paths.
	 * The shown code does not decide which pair a caller uses.
	 */
	public static String GetRambinding = serverPath + "/mobile/getRamBinding.do";
	public static String GetRamUnbinding = serverPath + "/mobile/getRamUnbinding.do";
	public static String BindingPhone = serverPath + "/mobile/bindingPhone.do";
	public static String ModifyPassword = serverPath + "/mobile/updatePassword.do";
	public static String GetIsBinding = serverPath + "/mobile/isBinding.do";
	public static String UnbundlingPhone = serverPath + "/mobile/unbundlingPhone.do";

	/**
	 * 考试接口
	 */
	// 检查APK版本
	public static String checkApkVersion = serverPath
			+ "/admin/getAPKVersion.do?verifyCode=VERIFY_CODE_PLACEHOLDER";

	// 知识条线
	public static final String getDrarolioItemList = serverPath
			+ "/mobile/queryZstxTree.do";

	// 获取可下载的题库信息
	public static String GetTextBooksByPageList = serverPath
			+ "/mobile/queryTextBooksByPage.do";

	// 下载文件
	public static String downloadTextBooks = agencyServerPath + "/file/downloadFile.do";

	/**
	 * This exam download resolves against serverPath, while downloadTextBooks above resolves
	 * against agencyServerPath. The two downloads can therefore reach different hosts.
	 */
	public static String DownloadExamBanks = serverPath + "/mobile/makeTopics.do";

	// 推荐资料
	public static final String RecommdLeaningMaterial = serverPath
			+ "/mobile/queryBooksByWorkType.do";

	// 获取我的收藏
	public static String QueryFavorite = serverPath
			+ "/mobile/queryFavorite.do";

	// 获取专业参数
	public static String QueryProfessional = serverPath + "/mobile/querySpe.do";

	// 获取非专业参数
	public static String QueryNoneProfessional = serverPath
			+ "/mobile/queryBigType.do";

	// 提交日志信息
	public static String AddLogInfoList = serverPath
			+ "/admin/addLogInfoList.do";

	// 查看我的岗位
	public static String QueryBooksPost = serverPath
			+ "/mobile/queryBooksPost";
	// 根据工种查询所有学习资料
	public static String QueryBooksByWorkType = serverPath
			+ "/mobile/queryBooksByWorkType.do";
	// 根据条件查询资料 多选
	public static String QueryBookOnCondition = serverPath
			+ "/mobile/queryBookWhere.do";

	// 运输安全--高速铁路--电子记录簿（线上）
	public static String QueryTimetableBySS = serverPath
			+ "/mobile/queryTimetableBySS.do";
	// 运行图在线专班
	public static String QueryTimetableByTN = serverPath
			+ "/mobile/queryTimetableByTN.do";
	// 货运在线专班
	public static String QueryTimetableByS = serverPath
			+ "/mobile/queryTimetableByS.do";

	// 安全生产
	// 查看系统
	public static String QuerySystem = serverPath
			+ "/mobile/querySystemName.do";
	// 查询单位
	public static String QueryUnit = serverPath + "/mobile/queryUnitName.do";
	// 查询工种
	public static String QueryWorkInstitutionBook = serverPath
			+ "/mobile/queryWorkBook.do";

	// 下载标准目录文件
	public static String DownloadFile = agencyServerPath + "/file/proxy.do?url=";
	/**
	 * Both proxy fields end in url=, so callers append the target address as the query value. A
	 * target that contains &, ? or # must be percent-encoded first. Otherwise the server splits it
	 * into extra parameters or drops a fragment.
	 */
	public static String DownloadFileNew = agencyServerPath + "/file/proxyTwo.do?url=";

	// 查询社保信息
	public static String QuerySocialSecurityInfo = serverPath
			+ "/mobile/querySbInfo.do";
	// 查询工资信息
	public static String QueryPayInfo = serverPath + "/mobile/queryPayInfo.do";
	public static String QueryVisInfo = serverPath + "/mobile/queryVisInfo.do";

	// 首页乘务员健康状况信息
	public static String QueryHealthyInfo = serverPath
			+ "/mobile/queryHealthyInfo.do";
	/**
	 * This field and QueryHealthyInfo above are separate endpoints. They differ only by the Base
	 * suffix in the path.
	 */
	public static String QueryBaseHealthyInfo = serverPath
			+ "/mobile/queryHealthyInfoBase.do";
	/**
	 * This path is /mobile/getHealthyAskGeneral.do. QueryCommonHealthyInfo below uses
	 * /mobile/healthyAskGeneral.do, so the two similar names reach different endpoints.
	 */
	public static String QueryHealthyAskGeneralInfo = serverPath
			+ "/mobile/getHealthyAskGeneral.do";

	// 首页班计划信息
	public static String QueryTQInfo = serverPath + "/mobile/queryTQInfo.do";
	// 首页分析班当天记录信息
	public static String QueryTQJL = serverPath + "/mobile/queryTQJL.do";

	// 首页预警信息提醒
	public static String QueryWRInfo = serverPath + "/mobile/queryWRInfo.do";

	// 查询标准目录依据
	public static String QueryTechnicalRegulType = serverPath
			+ "/mobile/getTechnicalRegulType.do";
	// 查询标准目录依据类型
	public static String QueryTechnicalRegulTypeNewWeb = serverPath
			+ "/mobileRemoteView";
	/**
	 * The NewWeb field above ends at /mobileRemoteView, a plain path with no .do suffix. This
	 * field is a .do endpoint like the regulation list queries that follow.
	 */
	public static String QueryTechnicalRegulTypeNew = serverPath
			+ "/mobile/getTechnicalRegulTypeNew.do";
	// 查询标准目录列表
	public static String QueryRegularyList = serverPath
			+ "/mobile/getTechnicalRegulList.do";
	// 查询标准目录列表(新)
	public static String QueryRegularyListNew = serverPath
			+ "/mobile/getTechnicalRegulListNew.do";

	// 标准目录文件下载路径前缀
	public static String PreDownloadRegularyFile = agencyServerPath
			+ "/upload/RULES/";

	// 查看我的站内短信
	public static String DownloadMessageInfor = serverPath
			+ "/mobile/queryReplyProcessList.do";
	// 模块动态信息
	public static String DownloadModuleDynamicInfor = serverPath
			+ "/mobile/queryPublicInfo.do";
	/**
	 * This differs from DownloadModuleDynamicInfor only by the XXZC suffix in the path. Both are
	 * built on serverPath.
	 */
	public static String DownloadModuleDynamicXXZCInfor = serverPath
			+ "/mobile/queryPublicInfoXXZC.do";

	public static String UpdateAPP_NBLC_INFOR = serverPath
			+ "/mobile/updateAPP_NBLC_INFOR.do";

	public static String QueryAPP_CZXX = serverPath
			+ "/mobile/queryAPP_CZXX.do";

	// 用于提问
	public static String AddTQQP = serverPath + "/mobile/addQP_TQQP.do";

	// 查询（提问）
	public static String QueryTQQP = serverPath
			+ "/mobile/queryQP_TQQP.do";

	// 用于修改（提问）
	public static String UpdateTQQP = serverPath
			+ "/mobile/updateQP_TQQP.do";

	public static String QueryIsCheckReply = serverPath
			+ "/mobile/isCheckReply.do";
	public static String IsCheckUserAQRK = serverPath
			+ "/mobile/isCheckUserAQRK.do";
	// 安全日
	public static String QuerySafeDay = serverPath
			+ "/mobile/querySafeDay.do";

	/**
	 * This is a final field with a literal initializer, which makes it a compile-time constant.
	 * The compiler copies its value into every class that reads it, so changing it means
	 * recompiling those readers. Its host is written out and never follows serverPath.
	 */
	public static final String ADDINFO_URI = "http://10.195.28.31/mobile/saveGPS.do";

	/**
	 * This field is final, but it is built from the non-final serverPath, so it is not a
	 * compile-time constant. Its value is computed during class initialization and read from the
	 * field at runtime, unlike ADDINFO_URI.
	 */
	public static final String QueryCommonHealthyInfo = serverPath
			+ "/mobile/healthyAskGeneral.do";
	public static final String QueryPsychologicalHealthyInfo = serverPath
			+ "/mobile/healthyAskPsychological.do";

	/**
	 * This field is not final, so any caller may point it elsewhere at runtime. The change affects
	 * only code that reads the field afterwards.
	 */
	public static String QueryHealthyInfoUrl = serverPath
			+ "/mobile/queryHealthyAskList.do";

	// 查询中医调理
	public static final String QueryChineseMediHealthyInfo = serverPath
			+ "/mobile/healthyAskCM.do";

	// 查询消渴高尿病
	public static final String QueryXJGSHealthyInfo = serverPath
			+ "/mobile/healthyAskXJGS.do";
	// 查询脑组织调理
	public static final String QueryNZZHealthyInfo = serverPath
			+ "/mobile/healthyAskNZZ.do";

	// 用于查询考试成绩的接口
	public static String QueryExamGrade = serverPath
			+ "/mobile/getExamPaperRecord.do";

	public static String GetPracticeEntryByCard = serverPath
			+ "/mobile/getPracticeEntryByCard.do";

	/**
	 * These two literals name complete pages on other hosts. They are not derived from serverPath,
	 * and reassigning serverPath does not touch them.
	 */
	public static String PreTransportString ="http://www.transit.example:82/amazeui/amaze_zwd.html";
	public static String TransportString ="http://203.0.113.30:9091/TicketPost/demo/trainZWD.html";
	//***********************************************************************************************************
	// 在线查询余票信息页面
	public static String RemainTicketsQueryString = "http://mobile.12306.cn/weixin/wxcore/init";
	//***********************************************************************************************************
	// 统计查询
	public static String StatisticalQueryString = serverPath + "/admin/getLogInfoListCount.do";
	//***********************************************************************************************************
//	内部运行图信息
	 public static String TimetableInfo = serverPath
				+ "/mobile/timetableInfo.do";
//	用户监察情况查询
	 public static String InternalGoalQueryString = serverPath + "/mobile/queryUserJC.do";
//	 用户监察情况详情查询
	 public static String InternalGoalDetailQueryString = serverPath + "/mobile/queryUserJCMX.do";
//	月度运输信息查询
	 public static String MonthTransportInfoString = serverPath + "/mobile/monthTransportInfo.do";
//	月度运输信息多月比较查询
	 public static String MonthTransportCompareInfoString = serverPath+"/mobile/sameMonthTransportInfo.do";
	
//	获取工种类型接口
	public static String QueryWorkBookType =serverPath + "/mobile/queryWorkBookType.do";
//	获取系统名称接口
	public static String QuerySystemName =serverPath + "/mobile/querySystemName.do";
//	获取单位名称接口
	public static String QueryUnitName =serverPath + "/mobile/queryUnitName.do";

 //	激励标准接口
	public static String QueryInforJFBZ =serverPath + "/mobile/queryInforJFBZ.do";
	
//	提交咨询问题信息接口
	public static String SubmitConsultQuestionMessage =serverPath + "/mobile/addReplyProcess.do";

//	插入检查人员检查接口
	public static String AddUserJCMX =serverPath + "/mobile/addUserJCMX.do";

//	插入检查人员检查接口
	public static String AddUserJCMXNew =serverPath + "/mobile/addUserJCMXNew.do";
	// 检查人员是否检查过该记录
	public static String HasAddUserJCMX =serverPath + "/mobile/queryJCCheck.do";
//	检查人员月度检查数量
	public static String AddUserJCMXNumber =serverPath + "/mobile/queryUserJCMXCount.do";
//	查询货车管理信息
	 public static String GetTransportManage = serverPath
						+ "/mobile/queryTransportInfo.do";
	//	查询货车管理信息总计
	 public static String GetTransportManageTotal = serverPath
							+ "/mobile/queryTransportTotleInfo.do";

	/**
	 * This field starts a block of full-literal endpoints on their own base, independent of
	 * serverPath. Being final literals, they are compile-time constants and are inlined into
	 * callers.
	 */
	public final static String WZZL_LOGIN_URI = "http://203.0.113.10:9092/mobile/mobileLogin.do";

	public static final String HomeInformation = "file:///android_asset/web/pages/home.html";                             // 主页
	public static final String PersonalInformation = "file:///android_asset/MobileWeb/main.html";                       // 个人信息
	public static final String OfflineCache = "file:///android_asset/MobileWeb/cache.html";                             // 离线缓存
	public static final String MaterialsUsing = "file:///android_asset/MobileWeb/materialUse.html";     // 材料领用
	public static final String Query_Barcode = "file:///android_asset/MobileWeb/search.html";     // 查询条形码
	
	/**
	 * This shares its host and port with WZZL_LOGIN_URI, so the login and logout calls of this
	 * block go to the same server.
	 */
	public static final String LOGOUT_URI = "http://203.0.113.10:9092/mobile/mobileLogout.do";
	/**
	 * The URL already carries a query string. Parameters appended by callers must begin with &
	 * rather than ?. For example, LOGIN_URI + "&name=a" yields one query holding verifyCode and
	 * name.
	 */
	public static final String LOGIN_URI ="http://203.0.113.10:8298/WTGL/mobile/mobileLogin.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	/**
	 * Like LOGIN_URI, this URL ends inside a query. Extra parameters join with &, and a multipart
	 * upload would post to this full string.
	 */
	public static final String SENDPICTURE_URI = "http://203.0.113.10:8298/WTGL/mobile/uploadProblemImg.do?verifyCode=VERIFY_CODE_PLACEHOLDER";

	public static final String Submit_URI = "http://203.0.113.10:9092/mobile/addQualityFeedback.do";
	public static final String Barcode_URI = "http://203.0.113.10:9092/mobile/getCJMaterialUseNotesByBarcode.do";
	/**
	 * This uses the same host as ADDINFO_URI, WS_URI and RequestWork_URI, not the host of the
	 * Submit_URI and Barcode_URI lines beside it.
	 */
	public static final String Confirm_URI = "http://10.195.28.31/mobile/updateMobileMsg.do";

	public static final String WS_URI = "ws://10.195.28.31/websocket/mobileSoket";

	public static final String RequestWork_URI = "http://10.195.28.31/mobile/welcome.do";
	/**
	 * AccidentType_URI and ProblemType_URI are identical strings. Any difference in what they
	 * return must come from the request parameters the caller sends.
	 */
	public static final String AccidentType_URI = "http://203.0.113.10:9092/mobile/getDictionaryList.do";
	public static final String ProblemType_URI = "http://203.0.113.10:9092/mobile/getDictionaryList.do";
	/**
	 * This version check goes to the literal block's server. checkApkVersion and apkUrl both use
	 * serverPath's /admin/getAPKVersion.do instead.
	 */
	public static final String checkWzzlApkVersion = "http://203.0.113.10:9092/mobile/apkUpdate.do";

	/**
	 * This is another bundled asset page, loaded from the APK with no server round trip.
	 */
	public static final String ShowMessage_URI = "file:///android_asset/MobileWeb/scan.html";
	
	/**
	 * GetDicVersionData and GetVersionData below are separate endpoints on the same base, one for
	 * dictionaries and one for business data versions.
	 */
	public static final String GetDicVersionData = "http://203.0.113.10:9092/mobile/getDicVersion.do";
	public static final String GetAsyUsePlaceTree = "http://203.0.113.10:9092/mobile/getAsyUsePlaceTree.do";
	public static final String GetSchemeName = "http://203.0.113.10:9092/mobile/getSchemeTree.do";						// 获取整治方案名称
	public static final String GetSchemeDetailList = "http://203.0.113.10:9092/mobile/getSchemeDetailList.do";		// 整治方案
	public static final String GetSynDictionaryByCode = "http://203.0.113.10:9092/mobile/synDictionaryByCode.do";
	public static final String GetSchemeData = "http://203.0.113.10:9092/mobile/getSchemeData.do";
	public static final String GetDepotInWarehouseDetailByBarcode = "http://203.0.113.10:9092/mobile/getDepotInWarehouseDetailByBarcode.do";	// 根据查询条件查询材料详细信息
	public static final String GetDetailByUsePlace = "http://203.0.113.10:9092/mobile/getDetailByUsePlace.do";			// 根据用于处所获取用于处所明细
	public static final String GetUseNotesByUsePlace = "http://203.0.113.10:9092/mobile/getUseNotesByUsePlace.do";		// 查询同一用于处所内登记的材料记录
	public static final String GetVersionData = "http://203.0.113.10:9092/mobile/getVersionData.do";					// 查询业务的最新数据版本
	public static final String GetSingleSchemeDetailList = "http://203.0.113.10:9092/mobile/getPlaceDicDetailList.do";
	/**
	 * In case-sensitive Java, GetAllPersonList here and getAllPersonList below are two distinct
	 * fields. They point to different hosts and paths.
	 */
	public static final String GetAllPersonList = "http://203.0.113.10:9092/mobile/getUserListByName.do";			// 根据姓名模糊查询用户
	/**
	 * This field is a full literal for an external site, unrelated to any base address in this
	 * class.
	 */
	public static final String QuerySouthEastNewspaper = "http://news.example:8003/shtml/index.shtml";

//	获取所有人员接口
	public static final String getAllPersonList = "http://203.0.113.10:8298/WTGL/mobile/getAllPersonList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";

//	获取线路接口
	public static final String getLineName = "http://203.0.113.10:8298/WTGL/mobile/getLineListForCombo.do?verifyCode=VERIFY_CODE_PLACEHOLDER";

//	登记接口
	public static final String submit_sign_in = "http://203.0.113.10:8298/WTGL/mobile/addRegistrant.do?verifyCode=VERIFY_CODE_PLACEHOLDER";

//	表格提交接口
	public static final String submitCheckstring = "http://203.0.113.10:8298/WTGL/mobile/addCheckInfo.do?verifyCode=VERIFY_CODE_PLACEHOLDER";

//	提交检查信息接口
	public static final String addCheckInfo = "http://203.0.113.10:8298/WTGL/mobile/addCheckInfo.do?verifyCode=VERIFY_CODE_PLACEHOLDER";

//	问题登记接口
	public static final String addProblemRecord = "http://203.0.113.10:8298/WTGL/mobile/addProblemRecord.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
//	作业层人员选择接口
	public static final String getOprationInstructorByTaskId = "http://203.0.113.10:8298/WTGL/mobile/getOprationInstructorByTaskId.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
//	登录后获取工单接口
	public static final String getUserTaskForMobile = "http://203.0.113.10:8298/WTGL/mobile/getUserTaskForMobile.do?verifyCode=VERIFY_CODE_PLACEHOLDER";

//	部门选择接口
	public static final String getUnitTree = "http://203.0.113.10:8298/WTGL/mobile/queryUnitTree.do?verifyCode=VERIFY_CODE_PLACEHOLDER";

//	根据名称查询部门
	public static final String queryUnitByName = "http://203.0.113.10:8298/WTGL/mobile/queryUnitByName.do?verifyCode=VERIFY_CODE_PLACEHOLDER";

//	首页专业类别接口
	public static final String getAllProfessionType = "http://203.0.113.10:8298/WTGL/mobile/getAllProfessionType.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	//	站间接口
	public static final String getStationListForCombo = "http://203.0.113.10:8298/WTGL/mobile/getStationListForCombo.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	//	维系专业接口
	public static final String getJuAndProfessionType = "http://203.0.113.10:8298/WTGL/mobile/getJuAndProfessionType.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	//	问题隶属系统接口
	public static final String getProblemDivideDictionaryListForCombo = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	//	铁路局接口
	public static final String getRailwayDictionaryListForCombo = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	//	风险等级接口
	public static final String getRiskListForCombo = "http://203.0.113.10:8298/WTGL/mobile/getRiskListForCombo.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	//	获取当前日期
	public static final String getCurrentDate = "http://203.0.113.10:8298/WTGL/mobile/getCurrentDate.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	//	首页隐患统计接口
	public static final String getProblemItemList = "http://203.0.113.10:8298/WTGL/mobile/getProblemItemList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	//	首页检查标准接口
	public static final String getCategoryItemList = "http://203.0.113.10:8298/WTGL/mobile/getCategoryItemList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	// 获取检查地点区域树

	public static final String getCheckAreaTree = "http://203.0.113.10:8298/WTGL/mobile/getCheckAreaTree.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	// 根据系统区域获取站内检查地址列表

	public static final String getCheckAddressList = "http://203.0.113.10:8298/WTGL/mobile/getCheckAddressList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	// 获取检查项列表

	public static final String getCheckItemList = "http://203.0.113.10:8298/WTGL/mobile/getCheckItemList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	// 获取问题管理
	public static final String getProblemRecordList = "http://203.0.113.10:8298/WTGL/mobile/getProblemRecordList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	// 获取问题记录类别列表
	public static final String getProblemRecordCategoryList = "http://203.0.113.10:8298/WTGL/mobile/getProblemRecordCategoryList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";

	// 获取问题类型树
	public static final String getProblemTypeTree = "http://203.0.113.10:8298/WTGL/mobile/getProblemTypeTree.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	// 获取登记与销号
	public static final String getProblemRecordLogList = "http://203.0.113.10:8298/WTGL/mobile/getProblemRecordLogList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	// 获取兑现情况
	public static final String getProblemRecordAwardLogList = "http://203.0.113.10:8298/WTGL/mobile/getProblemRecordAwardLogList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	// 获取兑现选项
	public static final String getProblemRecordAwardStandardList = "http://203.0.113.10:8298/WTGL/mobile/getProblemRecordAwardStandardList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	// 获取奖励方式
	public static final String getProblemRecordAwardStandardTypeList = "http://203.0.113.10:8298/WTGL/mobile/getProblemRecordAwardStandardTypeList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	// 获取问题管理载客区间 && 获取工种
	public static final String getDictionaryListForCombo = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	//  获取任务明细
	public static final String getTaskCategoryDetail = "http://203.0.113.10:8298/WTGL/mobile/getTaskCategoryDetail.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	//  获取任务类别列表
	public static final String getUnitTaskCatetoryList = "http://203.0.113.10:8298/WTGL/mobile/getTaskCatetoryList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	//  获取部门应急电话列表
	public static final String getUnitEmergencyTelList = "http://203.0.113.10:8298/WTGL/mobile/getUnitEmergencyTelList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
//   远程登录
	public static final String remote_Login="http://203.0.113.10:8298/WTGL/mobile/remoteLogin.do?verifyCode=VERIFY_CODE_PLACEHOLDER";

	// 录音
	public static final String getAudioList = "http://203.0.113.10:8085/mobile/getTimeRecordListForMobile.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	/**
	 * This group of three endpoints shares a host and port of its own. Each carries a verifyCode
	 * query, so callers add parameters with &.
	 */
	public static final String getUnit = "http://203.0.113.10:8085/mobile/getRootUnitTreeForMobile.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	/**
	 * Playback URLs need parameters appended after the existing query. For example,
	 * playAudioString + "&id=5" sends both verifyCode and id.
	 */
	public static final String playAudioString = "http://203.0.113.10:8085/mobile/getRecordFileForMobile.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
	public static final String playRealTimesAudioString = "http://203.0.113.10:8085/mobile/getTimeRecordForMobile.do?verifyCode=VERIFY_CODE_PLACEHOLDER";



	/**
	 * 服务器地址和访问路径设置
	 * */
	public static final String agencyServerPath1 = "http://203.0.113.10:8790";
	/**
	 * These are twelve pairs of final base addresses; pair 1 holds the same values as serverPath
	 * and agencyServerPath above. Assigning one of these to serverPath at runtime changes only
	 * strings built after that. Fields initialized in this class keep their original host.
	 */
	public static final String serverPath1 = "http://203.0.113.10:8781";

	public static final String agencyServerPath2 = "http://203.0.113.10:8791";
	public static final String serverPath2 = "http://203.0.113.10:8782";

	public static final String agencyServerPath3 = "http://203.0.113.10:8792";
	public static final String serverPath3 = "http://203.0.113.10:8783";

	public static final String agencyServerPath4 = "http://203.0.113.10:8793";
	public static final String serverPath4 = "http://203.0.113.10:8784";

	public static final String agencyServerPath5 = "http://203.0.113.10:8794";
	public static final String serverPath5 = "http://203.0.113.10:8785";

	public static final String agencyServerPath6 = "http://203.0.113.10:8795";
	public static final String serverPath6 = "http://203.0.113.10:8786";

	/**
	 * Pairs 7 to 12 repeat the port pattern of pairs 1 to 6 on a second host.
	 */
	public static final String agencyServerPath7 = "http://203.0.113.20:8790";
	public static final String serverPath7 = "http://203.0.113.20:8781";

	public static final String agencyServerPath8 = "http://203.0.113.20:8791";
	public static final String serverPath8 = "http://203.0.113.20:8782";

	public static final String agencyServerPath9 = "http://203.0.113.20:8792";
	public static final String serverPath9 = "http://203.0.113.20:8783";

	public static final String agencyServerPath10 = "http://203.0.113.20:8793";
	public static final String serverPath10 = "http://203.0.113.20:8784";

	public static final String agencyServerPath11 = "http://203.0.113.20:8794";
	public static final String serverPath11 = "http://203.0.113.20:8785";

	public static final String agencyServerPath12 = "http://203.0.113.20:8795";
	public static final String serverPath12 = "http://203.0.113.20:8786";



	/**
	 * ***************************************************************************
	 * 用户信息设置
	 * ***************************************************************************
	 * */
	public static Boolean isOnline = false;
	/**
	 * isOnline is a boxed Boolean. If null is ever assigned, any read that unboxes it throws
	 * NullPointerException. person starts as a fresh Person, never null. Code that kept the old
	 * reference does not see a replacement object, while changes to fields of the shared instance
	 * are visible to every reader.
	 */
	public static Person person = new Person();

	/**
	 * ***************************************************************************
	 * 消息处理
	 * ***************************************************************************
	 * */
	public static ArrayList<TopicBank> listMessage = new ArrayList<TopicBank>();// 存放问题列表
	/**
	 * Keys are boxed to Integer. A lookup with a long value such as get(3L) boxes to Long and
	 * returns null even when key 3 exists, because Long and Integer are never equal. HashMap is
	 * unsynchronized, so callers on different threads must coordinate their access.
	 */
	public static Map<Integer, Double> totolDeleteMap = new HashMap<Integer, Double>();

	/**
	 * ***************************************************************************
	 * 医院药店与购物车数据
	 * ***************************************************************************
	 * */

	public static ArrayList<HospitalsSC> hospitalsSCArrayList = new ArrayList<HospitalsSC>();           //省城医院列表
	/**
	 * These lists are shared across the process and start empty. Refilling one means clearing or
	 * replacing it, or old rows stay mixed with new ones.
	 */
	public static ArrayList<HospitalsGZ> hospitalsGZArrayList = new ArrayList<HospitalsGZ>();		//地市医院列表
	public static ArrayList<PharmacyGZ> pharmacyGZArrayList = new ArrayList<PharmacyGZ>();			//地市药店列表
	/**
	 * Every screen sees the same cart list instance. Removing items while iterating with for-each
	 * throws ConcurrentModificationException; an Iterator's remove is needed instead.
	 */
	public static ArrayList<GoodsEntityInShoppingCart> goodsListInCart = new ArrayList<GoodsEntityInShoppingCart>();		//购物车的商品列表
	/**
	 * The points value is kept as text. Arithmetic needs a parse: Integer.parseInt("0") gives 0,
	 * while a non-numeric string throws NumberFormatException.
	 */
	public static String point = "0";			//保存当前用户积分

	/**
	 * This is the same path as checkApkVersion but without the verifyCode query. Being built from
	 * serverPath, it is computed at class initialization despite final.
	 */
	public static final String apkUrl =serverPath+"/admin/getAPKVersion.do";

	public static String queryPost = serverPath+"/mobile/queryPost.do";
	public static String queryUnifyModel = serverPath+"/mobile/queryUnifyModelByPostName.do";
	public static String queryRamTests = serverPath+"/mobile/queryRamTests.do";

	/**
	 * This field is built on serverPath like its neighbours, so it follows the base value that
	 * existed at class initialization.
	 */
	public static String queryTestPic = serverPath+"/mobile/getTestPic.do";

	/**
	 * Entries are maps with Object values. Callers must cast what they read, and a wrong cast
	 * throws ClassCastException at the read site.
	 */
	public static ArrayList<HashMap<String, Object>> deliveryAddress = new ArrayList<HashMap<String, Object>>();            //缓存用户上次更新的配送地址

	/**
	 * The three questionnaire endpoints are separate calls. This class does not enforce the order
	 * in which callers use them.
	 */
	public static String QueryQuestions = serverPath+"/mobile/getIsHaveQuestions.do";         //判断是否有问卷
	public static String QueryQuestionnaireByCode = serverPath+"/mobile/getQuestionnaireByCode.do";            //根据问卷编码获取问卷信息
	public static String AddQuestionsResult = serverPath+"/mobile/addQuestionsResult.do";          //向服务端提交问卷信息

	public static String QueryHospitalSC = serverPath+"/mobile/queryHospitalSC.do";             //查询省城医院
	public static String QueryHospitalGZ = serverPath+"/mobile/queryHospitalGZ.do";           //查询地市
	public static String QueryPharmacySC = serverPath+"/mobile/queryPharmacySC.do";             //查询省城连锁药店
	public static String QueryPharmacyGZ = serverPath+"/mobile/queryPharmacyGZ.do";             //查询地市连锁药店
	/**
	 * The SC and GZ detail queries are separate paths. QueryHospitalYD below is a third endpoint
	 * without either suffix.
	 */
	public static String QueryHospitalYDSC = serverPath+"/mobile/queryHospitalYDSC.do";             //查询省城医院详情
	public static String QueryHospitalYDGZ = serverPath+"/mobile/queryHospitalYDGZ.do";          //查询地市医院详情
	public static String QueryHospitalYD = serverPath+"/mobile/queryHospitalYD.do";                   //查询医院的编号，营业时间

	/****************我的收藏详情相关信息********************/
	public static String InsertBookCollection = serverPath + "/mobile/insertBookCollection.do";
	/**
	 * The field name matches the spelling in its path exactly, and that path string is what the
	 * server receives.
	 */
	public static String DeleteBookCollention = serverPath + "/mobile/deleteBookCollention.do";
	public static String IsHaveBookCollection = serverPath + "/mobile/isHaveBookCollection.do";

	/***********************************兑换店******************************/
	public static String QueryActiveImage = serverPath + "/mobile/QUERYJFSC_SPB_PIC.do";			//查询活动页接口
	public static String QueryGoodsClassify = serverPath + "/mobile/queryJFSC_SPFLB.do";			//查询商品分类接口
	public static String QueryJFSC_SPB_ATT = serverPath + "/mobile/queryJFSC_SPB_ATT.do";			//查询商品附件接口
	/**
	 * QueryGoodsByType and queryJFSC_SPB_JF further down hold identical URLs.
	 */
	public static String QueryGoodsByType = serverPath + "/mobile/queryJFSC_SPB_JF.do";				//根据商品类型查询接口
	public static String QueryJFSC_SPB_JF_RM = serverPath + "/mobile/queryJFSC_SPB_JF_RM.do";			//查询商品荐兑换人数接口
	public static String QueryProvince = serverPath + "/mobile/queryJFSC_DQ_SF.do";					//查询省级接口

	public static String InsertJFSC_SHDZ = serverPath + "/mobile/insertJFSC_SHDZ.do";					//新增收货地址接口
	public static String UpdateJFSC_SHDZ = serverPath + "/mobile/updateJFSC_SHDZ.do";					//修改收货地址接口
	public static String DeleteJFSC_SHDZ = serverPath + "/mobile/deleteJFSC_SHDZ.do";					//删除收货地址接口
	public static String QueryJFSC_SHDZ = serverPath + "/mobile/queryJFSC_SHDZ.do";					//查询收货地址接口

	/**
	 * The cart endpoints cover query, update, delete and, further down, insert. jsonArrayInCart at
	 * the end of the class holds the rows from the query call.
	 */
	public static String QueryJFSC_GWC = serverPath + "/mobile/queryJFSC_GWC.do";						//查询购物车接口
	public static String UpdateJFSC_GWC = serverPath + "/mobile/updateJFSC_GWC.do";					//修改购物车接口
	public static String DeleteJFSC_GWC = serverPath + "/mobile/deleteJFSC_GWC.do";					//删除购物车接口

	/**
	 * These order calls sit on serverPath beside the cart calls.
	 */
	public static String InsertJFSC_DDXX = serverPath + "/mobile/insertJFSC_DDXX.do";					//新增订单接口
	public static String QueryJFSC_DDXX = serverPath + "/mobile/queryJFSC_DDXX.do";					//查询订单接口
	public static String queryDrawState = serverPath + "/mobile/queryDrawState.do";						//查询抽奖状态接口
	public static String queryJFSC_DDXX_SPB = serverPath + "/mobile/queryJFSC_DDXX_SPB.do";					//查询订单信息接口
	public static String UpdateJFSC_DDXX = serverPath + "/mobile/updateJFSC_DDXX.do";					//修改订单信息接口
	/**
	 * This insert is declared after the order endpoints but belongs to the cart set with
	 * QueryJFSC_GWC.
	 */
	public static String InsertJFSC_GWC = serverPath + "/mobile/insertJFSC_GWC.do";					//新增购物车接口

	public static String queryJFSC_SPB_JF = serverPath + "/mobile/queryJFSC_SPB_JF.do";					//查询商品积分接口

	/***********************************抽奖******************************/
	public static String queryAwardGoods = serverPath + "/mobile/queryDrawGoods.do";					//查询奖品列表接口
	/**
	 * The draw endpoints are independent URL strings. The shown code enforces no order between the
	 * time checks and the draw call.
	 */
	public static String queryDrawResult = serverPath + "/mobile/queryDraw.do";							//抽奖接口
	public static String queryIsInAwardTime = serverPath + "/mobile/checkIsInTime.do";					//查询是否在抽奖开始时间
	/**
	 * This field has no comment of its own. It is another draw-period check built on serverPath
	 * next to queryIsInAwardTime.
	 */
	public static String checkIsDJTime = serverPath + "/mobile/checkIsDJTime.do";
	public static String queryDrawInfoList = serverPath + "/mobile/queryDrawInfoList.do";					//查询兑换详情接口
	public static String queryAwardRule = serverPath + "/mobile/queryDrawRule.do";							//查询抽奖规则接口
	public static String queryDrawLevel = serverPath + "/mobile/queryDrawLevel.do";							//查询中奖等级接口
	public static String checkDrawRecord = serverPath + "/mobile/checkDrawRecord.do";							//查询兑奖用户是否已填写详情接口
	public static String updateDrawInfo = serverPath + "/mobile/updateDrawInfo.do";							//用户兑换接口

	public static String HealthyKnowledge = serverPath + "/mobile/queryRandomHealthKnowledge.do";  //拿取健康知识接口
	public static String AnswerRecord = serverPath + "/mobile/healthyKnowledgeResult.do";               //答案记录接口
	public static String QueryHGZ = serverPath + "/mobile/queryHGZ.do";

	/**
	 * ***************************************************************************
	 * 抽奖 数据设置
	 * ***************************************************************************
	 * */
	public static ArrayList<String> drawLevel = new ArrayList<String>();		//抽奖的中奖奖级等级
	/**
	 * A single shared order object starts empty. Values written on one screen persist until
	 * someone resets the fields or assigns a new OrderGoodsEntity.
	 */
	public static OrderGoodsEntity orderInfo = new OrderGoodsEntity();			//用户填写的订单信息

	/**
	 * Values are stored as Object, so readers cast them to the expected type. A key that was never
	 * put returns null.
	 */
	public static HashMap<String, Object> awardRule = new HashMap<>();			//抽奖规则
	/**
	 * This is a separate string-to-string map, shared process-wide and empty until filled.
	 */
	public static HashMap<String, String> drawRecordStatus = new HashMap<>();			//抽奖用户是否填写详情字段说明

	/**
	 * ***************************************************************************
	 * 党建、健康体检、学习通知等
	 * ***************************************************************************
	 * */
	public static String PartyRequestServer = "http://203.0.113.10:8799/";					//党建服务器地址(以/结尾)
	/**
	 * Concatenation adds no separator. The base already ends with a slash, so this path's own
	 * leading slash stays and the string holds two slashes after the port.
	 */
	public static String GetUserMettingInfo = PartyRequestServer + "/mobile/userMettingInfo.do";			//查询会议通知
	public static String GetUserMettingInfoDetails = PartyRequestServer + "/mobile/userMettingInfoDetails.do";	//查询会议通知详情
	public static String userMeetingJoin = PartyRequestServer + "/mobile/userMettingJoin.do";				//参加会议
	/**
	 * This path has no leading slash, so it joins the base with exactly one slash.
	 */
	public static String QueryCancelReason = PartyRequestServer + "mobile/mobileGetDictionaryList.do";		//请假原因
	public static String GetBrandInfoByUser = PartyRequestServer + "/mobile/getBrandInfoByUser.do";		//我的品牌
	public static String GetProblemListByDangId = PartyRequestServer + "/mobile/getProblemListByDangId.do";	//整改问题
	public static String queryEventsnList = PartyRequestServer + "/mobile/getTeamEventListById.do";		//三队活动
	public static String queryPersonList = PartyRequestServer + "/mobile/getTeamUserListById.do";			//三队人员
	public static String MyCooperationTeam = PartyRequestServer + "mobile/myCooperationTeam.do";			//我的三队
	/**
	 * This field, like the neighbouring lines written as mobile/..., joins with a single slash
	 * because the separator comes from the base.
	 */
	public static String PartyMessage = PartyRequestServer + "mobile/partyMessage.do";					//个人党组织信息
	public static String GetDangPersonJobByJobName = PartyRequestServer + "mobile/getDangPersonJobByJobName.do";	//支部书记
	public static String GetPartyMembers = PartyRequestServer + "mobile/getPartyMembers.do";				//党支部成员
	public static String SubmitCGJQData = PartyRequestServer + "mobile/submitCGJQData.do";				//提交党员活动
	public static String PartyUnitLocList = PartyRequestServer + "mobile/partyUnitLocList.do";			//党组织位置列表
	public static String PartInfoByDangId = PartyRequestServer + "mobile/partInfoByDangId.do";			//党组织简况
	public static String QueryInformation = PartyRequestServer + "mobile/queryInformation.do";			//党的知识
	/**
	 * The mobile_jsp entries are pages under a separate directory from the mobile .do endpoints on
	 * the same server.
	 */
	public static String partyOpen = PartyRequestServer + "mobile_jsp/partyOpen.do";					//党务公开页面
	public static String ProjectResearch = PartyRequestServer + "mobile_jsp/projectResearch.do";		//课题调研页面
	public static String QueryPartyInfor = PartyRequestServer + "mobile_jsp/personnelInfoDistribution.do";	//党员分布页面
	public static String PartyTree = PartyRequestServer + "mobile_jsp/partyTree.do";					//党组织树页面
	public static String PartyUrl = PartyRequestServer + "mobile_jsp/partyBook.do";					//党员书屋页面
	/**
	 * The party PDFs are built from agencyServerPath, not PartyRequestServer. They are fixed to
	 * the agency base value at class initialization.
	 */
	public static String KnowledgeRule = agencyServerPath + "/upload/PARTY/KnowledgeRule.pdf";		//党内法规
	public static String Party_Obligation = agencyServerPath + "/upload/PARTY/Party_Obligation.pdf";	//党员义务
	public static String Party_Advice = agencyServerPath + "/upload/PARTY/Party_Advice.pdf";			//书记信箱
	public static String PartyPublic5 = agencyServerPath + "/upload/PARTY/PartyPublic5.pdf";			//党费收支公示
	public static String PartyPublic7 = agencyServerPath + "/upload/PARTY/PartyPublic7.pdf";			//七一表彰公示
	/**
	 * No initializer is given, so the field is null until assigned. Concatenating it early yields
	 * the text "null": "id=" + PARTY_ORGANIZATION_ID gives "id=null".
	 */
	public static String PARTY_ORGANIZATION_ID;			//当前用户所在党支部id
	/**
	 * Both session strings start as null, so reads must tolerate that until a value has been
	 * stored.
	 */
	public static String partyOrganizationSid;			//党建服务器会话
	public static String partySid;
	/**
	 * This is a shared DangPerson created at class initialization. Every reader sees field updates
	 * made on it by any code.
	 */
	public static DangPerson personParty = new DangPerson();	//当前用户的党员信息
	/**
	 * This is a primitive boolean, so it cannot be null. It starts as false.
	 */
	public static boolean isAlive = false;				//推送连接是否在线

	/**
	 * GetPushInfor and GetZDRQList hold the same URL under two names.
	 */
	public static String GetPushInfor = serverPath + "/mobile/queryZDRQList.do";
	public static String GetZDRQList = serverPath + "/mobile/queryZDRQList.do";
	public static String SendPersonnelMattersInfo = serverPath + "/mobile/sendPersonnelMattersInfo.do";
	public static String QueryIsView = serverPath + "/mobile/queryIsView.do";
	public static String QueryInterview = serverPath + "/mobile/getMentalHealthPersonnel.do";
	public static String QueryMentalHealth = serverPath + "/mobile/mentalHealthEAP.do";
	public static String QueryMentalHealthTopic = serverPath + "/mobile/queryMentalHealthTopic.do";
	public static String GetAttachmentList = serverPath + "/mobile/getAttachmentList.do";
	public static String QueryAnswerQuestion = serverPath + "/mobile/queryAnswerQuestion.do";
	/**
	 * This field and the NMJB endpoints below use the upper-case path names exactly as written.
	 */
	public static String SaveJZSJXX_JZSJXX_JZSJXX_SYS = serverPath + "/mobile/saveJZSJXX_JZSJXX_JZSJXX_SYS.do";
	public static String GetJWZZPT_NMJB_NMJB = serverPath + "/mobile/getJWZZPT_NMJB_NMJB_INFO.do";
	public static String GetJWZZPT_MAIN_NMJB_ZWLB_ZWXB = serverPath + "/mobile/getJWZZPT_MAIN_NMJB_ZWLB_ZWXB.do";
	public static String SaveJWZZPT_NMJB_NMJB_SYS = serverPath + "/mobile/saveJWZZPT_NMJB_NMJB_SYS.do";
	public static String QueryCredentialsList = serverPath + "/mobile/queryCredentialsList.do";
	public static String GetLevels = serverPath + "/mobile/getLevels.do";
	public static String QueryTrainList = serverPath + "/mobile/queryTrainList.do";
	public static String QueryTrainingCourseByNew = serverPath + "/mobile/queryTrainingCourseByNew.do";
	public static String QueryTrainingCourseListNew = serverPath + "/mobile/queryCourseListNew.do";
	public static String QueryLearningPlanInfo = serverPath + "/mobile/queryLearningPlanInfo.do";
	public static String QueryLearningPlanDataInfo = serverPath + "/mobile/queryLearningPlanDataInfo.do";
	/**
	 * This statistics call, like StatisticalQueryString, lives under /admin/ rather than /mobile/.
	 */
	public static String UserBROWERNumber = serverPath + "/admin/getLogInfoTypeIdCount.do";
	public static String QueryCFInfo = serverPath + "/mobile/queryCFInfo.do";
	public static String QueryWRInfoJE = serverPath + "/mobile/queryWRInfoJE.do";
	/**
	 * These two endpoints use the /ios/ directory on the same serverPath host.
	 */
	public static String QueryyqEcharts = serverPath + "/ios/yqEcharts.do";
	public static String QuestionNaire = serverPath + "/ios/questionNaire.do";
	public static String SpeLoginName = "SPE_LOGIN_IDCARD_PLACEHOLDER";		//该账号不显示点赞

	// 学习通知
	public static String GetStudyNOticeInfor = serverPath + "/mobile/getZXZXX_XXFA.do";
	/**
	 * The study-notice calls share the XXFA path family. They differ in the suffix after it.
	 */
	public static String GetZXZXX_XXFA_ZXFY = serverPath + "/mobile/getZXZXX_XXFA_ZXFY.do";
	public static String GetZXZXX_XXFA_LXRY = serverPath + "/mobile/getZXZXX_XXFA_LXRY.do";
	public static String GetZXZXX_XXFA_CYRY = serverPath + "/mobile/getZXZXX_XXFA_CYRY.do";
	/**
	 * The update path spells its prefix ZXXZXX, unlike the ZXZXX of the get calls above, and that
	 * is the string that is sent.
	 */
	public static String updateZXXZXX_XXFA_CYRY = serverPath + "/mobile/updateZXXZXX_XXFA_CYRY.do";

	// 健康体检
	public static String GetAddresses = serverPath + "/mobile/getAddresses.do";
	/**
	 * The health-check endpoints are all built on serverPath during class initialization.
	 */
	public static String GetTJJGBasicInfo = serverPath + "/mobile/queryTJJGBasicInfo.do";
	public static String GetTJJGInfoByDWId = serverPath + "/mobile/queryTJJGInfoByDWId.do";
	public static String QueryTJJGInfoByPerson = serverPath + "/mobile/queryTJJGInfoByPerson.do";
	public static String GetTjjgTjlbMX = serverPath + "/mobile/queryTjjgTjlbMX.do";
	public static String QueryTJLBById = serverPath + "/mobile/queryTJLBById.do";
	public static String GetReportInfo = serverPath + "/mobile/queryReportInfo.do";
	public static String AddReportInfo = serverPath + "/mobile/addReportInfo.do";
	/**
	 * This update endpoint's path names both the ID card and the report ID as the keys it works
	 * by.
	 */
	public static String UpdateReportInfo = serverPath + "/mobile/updateReportInfoByIdCardAndReportId.do";
	public static String AddStationTrain = serverPath + "/mobile/addStationTrain.do";
	public static String GetZXXBInfo = serverPath + "/mobile/queryZXXByTJJGId.do";
	public static String updateZXXInfo = serverPath + "/mobile/updateZXXInfo.do";

	// 事件上报(关键字、线路、配置)
	public static String ADD_EVENT_SUBMIT = serverPath + "/mobile/addEventSubmit.do";
	/**
	 * The keyword endpoints come in two paths, one plain and one with a Parent suffix. Both are
	 * built from serverPath.
	 */
	public static String KEY_WORDS = serverPath + "/mobile/keyWords.do";
	public static String KEY_WORDS_PARENT = serverPath + "/mobile/keyWordsParent.do";
	public static String LINE_LIST = serverPath + "/mobile/lineList.do";
	public static String CONFIG_NAME = serverPath + "/mobile/configName.do";
	/**
	 * This calls Environment.getExternalStorageDirectory() while the class initializes. The first
	 * access to any field that is not inlined runs the call, while compile-time constants such as
	 * HomeInformation do not trigger initialization. The result ends in a slash, so a file name is
	 * appended directly. No directory is created here.
	 */
	public static String CAMERA_PHOTO = Environment.getExternalStorageDirectory().getAbsolutePath() + "/InformationSystem/photo/";	//拍照保存目录

	// 网页
	public static String ApartmentDinnerInfor = "http://203.0.113.10:9600/dingding";
	/**
	 * These page addresses are full literals on other hosts and ports. They are not final, so they
	 * can be reassigned without affecting anything built from serverPath.
	 */
	public static String MaterialInfor = "http://203.0.113.10:9802/LMDS/app/main.html";
	public static String MaterialInforMore = "http://portal.example/PAY_SALE/SHWZ/main.html";
	public static String QueryHelp = "http://203.0.113.10:9802/LMDS/shwz/bfjzwmzs.jpg";
	public static String HealthyEmployee = "http://203.0.113.10:9802/LMDS/shwz/jkzs.jpg";		//健康指数
	public static String QueryJCCWYSC = "http://203.0.113.10:9802/LMDS/jcsc/index.html";
	public static String QueryWMZS = "http://203.0.113.10:9802/LMDS/shwz/wmzs.html";
	/**
	 * Both Youth entries share a host and port that differ from the rest of this block.
	 */
	public static String QueryYouthZS = "http://203.0.113.10:9860/FriendsAPP/conuts/index.html";
	public static String YouthUrl = "http://203.0.113.10:9860/FriendsAPP/view/HappyTrain/loginPage.html";

	/**
	 * org.json JSONObject instances are mutable. Editing an element changes it for every holder of
	 * this shared list, and the list starts empty.
	 */
	public static ArrayList<JSONObject> jsonArrayInCart = new ArrayList<JSONObject>();		//购物车的商品(queryJFSC_GWC.do的各行)
}
