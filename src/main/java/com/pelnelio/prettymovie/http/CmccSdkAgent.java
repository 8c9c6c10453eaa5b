/*
 * Wraps the MvSdkJar SDK in a process-wide singleton. It issues login, authorization, order,
 * content and phone-number account requests, each carrying the shared channel id, app id, package
 * name and key. Every SDK reply arrives at one Handler, which switches on the reply code, updates
 * the login flag, parses JSON through CmccJsonParser, fills the two per-channel memory maps and
 * the database, then notifies every listener registered by key. doInit must run before any
 * request, because each request reads mContext, mKey and mPackageName. The channel list methods
 * first consult CacheTimeChecker flags and the database, and ask the SDK only when that cache is
 * missing, stale or empty.
 */
package com.pelnelio.prettymovie.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelnelio.prettymovie.info.CmccJsonParser;
import com.pelnelio.prettymovie.info.CmccMovieInfo;
import com.pelnelio.prettymovie.info.CmccOrderedProgramInfo;
import com.pelnelio.prettymovie.info.PageFieldValue;
import com.pelnelio.prettymovie.provider.shanlink.ShanlinkDatabaseUtils;
import com.pelnelio.prettymovie.utils.CacheTimeChecker;
import com.pelnelio.prettymovie.utils.MyLog;
import com.pelnelio.prettymovie.utils.Utils;
import com.cmcc.cmvsdk.main.MvSdkJar;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 中国移动SDK代理
 */
public class CmccSdkAgent {
	private static final String TAG = CmccSdkAgent.class.getSimpleName();
	
	/**
	 * Passed on every SDK request in this class, together with CMCC_APP_ID, the package name and
	 * the key, so all calls identify the same client.
	 */
	public static final String CMCC_APP_ID = "YOUR_CMCC_APP_ID";
	public static final String CMCC_CHANNEL_ID = "900000070000000";
	/**
	 * These two node ids choose which memory map and which CacheTimeChecker page a content list
	 * belongs to; doAuth only sends a request for these two roots.
	 */
	public static final String CMCC_NODE_ID_CHANNEL_5 = "40115253"; 	// 渠道5父栏目节点ID
	public static final String CMCC_NODE_ID_CHANNEL_15 = "40115238";	// 渠道15父栏目节点ID
	public static final String CMCC_PRODUCT_ID_WARNER = "50040019001";	// 华纳版权商品ID
	
	// Cmv接口回调消息码
	private static final int Eum_Cmv_ErrorCode_NeedDoLogin = 10;							//提示用户需要进行登录
	private static final int Eum_Cmv_ErrorCode_LoginSuccessed = 11;							//登录成功(移动用户)
	private static final int Eum_Cmv_ErrorCode_LoginFailed = 12;							//登录失败（移动用户）
	private static final int Eum_Cmv_ErrorCode_LoginInvalidJar = 13;						//登录计费JAR包无效
	private static final int Eum_Cmv_ErrorCode_NotCMCCNeedLogin = 15;						//不是CMCC用户需要登录
	private static final int Eum_Cmv_ErrorCode_AuthSuccessed = 21;							//鉴权成功
	private static final int Eum_Cmv_ErrorCode_AuthFailed = 22;								//鉴权失败
	private static final int Eum_Cmv_ErrorCode_AuthInvalidJar = 23;							//鉴权计费JAR包无效
	private static final int Eum_Cmv_ErrorCode_ReturnDownloadUrl = 24;						//返回下载地址
	private static final int Eum_Cmv_ErrorCode_OrderSuccessed = 31;							//订购成功
	private static final int Eum_Cmv_ErrorCode_OrderFailed = 32;							//订购失败
	private static final int Eum_Cmv_ErrorCode_CancelOrderDialog = 33;						//取消订购
	private static final int Eum_Cmv_ErrorCode_ReturnOrderedList = 41;						//订购关系查询---成功
	private static final int Eum_Cmv_ErrorCode_SearchOrderedList = 42;						//订购关系查询---失败
	private static final int Eum_Cmv_ErrorCode_GetContentListSuccessed = 61;					//获取内容列表成功
	private static final int Eum_Cmv_ErrorCode_GetContentListFailed = 62;						//获取内容列表失败
	private static final int Eum_Cmv_ErrorCode_GetContentListInvalidJar = 63;				//获取内容计费JAR包无效
	private static final int Eum_Cmv_ErrorCode_GetContentDetailSuccessed = 71;				//获取内容详情成功
	private static final int Eum_Cmv_ErrorCode_GetContentDetailFailed = 72;					//获取内容详情失败
	private static final int Eum_Cmv_ErrorCode_GetContentDetailInvalidJar = 73;				//获取内容详情计费JAR包无效
	private static final int Eum_Cmv_ErrorCode_GetLivingListSuccessed = 81;					//获取直播列表成功
	private static final int Eum_Cmv_ErrorCode_GetLivingListFailed = 82;					//获取直播列表失败
	private static final int Eum_Cmv_ErrorCode_PhoneNumberDynPwdGetSuccess = 100;			//获得手机号码动态密码成功
	private static final int Eum_Cmv_ErrorCode_PhoneNumberDynPwdError = 101;				//获得手机号码动态密码失败
	private static final int Eum_Cmv_ErrorCode_PhoneNumberRegisterSuccess = 110;			//手机号码注册成功
	private static final int Eum_Cmv_ErrorCode_PhoneNumberRegisterError = 111;				//手机号码注册失败
	private static final int Eum_Cmv_ErrorCode_PhoneNumberLoginSuccess = 120;				//手机号码登入成功
	private static final int Eum_Cmv_ErrorCode_PhoneNumberLoginError = 121;					//手机号码登入失败
	private static final int Eum_Cmv_ErrorCode_PhoneNumberLogoutSuccess = 130;				//手机号码登出成功
	private static final int Eum_Cmv_ErrorCode_PhoneNumberLogoutError = 131;				//手机号码登出失败
	private static final int Eum_Cmv_ErrorCode_RequestNORespond = 150;						//网络异常
	private static final int Eum_Cmv_ErrorCode_BeforeLoginSendEmailFailed = 151;			//发送邮箱失败
	private static final int Eum_Cmv_ErrorCode_KeyError = 915;								//Key值有错
	
	/**
	 * userType is set just before a login request so the matching success code can be filtered:
	 * code 11 notifies listeners only for USER_TYPE_CMCC and code 120 only for USER_TYPE_NOT_CMCC,
	 * while both still set bLogined.
	 */
	private static final int USER_TYPE_UNKNOWN = 0;
	private static final int USER_TYPE_CMCC = 1;
	private static final int USER_TYPE_NOT_CMCC = 2;
	
	private static CmccSdkAgent instance;
	/**
	 * Guards only the lazy creation in getInstance.
	 */
	private static Lock LOCK = new ReentrantLock();
	/**
	 * Set only by init and never reset, so it reports whether doInit has succeeded at least once.
	 */
	private boolean bInit = false;
	/**
	 * Becomes true on codes 11 and 120 and false on codes 10, 12, 13, 121 and 130; logined()
	 * exposes it.
	 */
	private boolean bLogined = false;	// 流程用标志
	/**
	 * These three stay null until doInit stores them, and every SDK call reads them.
	 */
	private Context mContext;
	private String mKey;
	private String mPackageName;
	
	// 用户类型
	private int userType = USER_TYPE_UNKNOWN;
	
	// 当前请求的栏目节点，内容列表回调时据此分配缓存
	private String currentRequestRootNodeId = "";

	// 中国移动SDK代理监听器
	public interface CmccSdkAgentListener {
		public void doCmccUserLoginSuccess();			// CMCC用户 登录成功
		public void doCmccUserLoginFailure();			// CMCC用户 登录失败
		public void doNotCmccUserGetCheckNumberSuccess();		// 非CMCC用户 获取校验码成功
		public void doNotCmccUserGetCheckNumberFailure();		// 非CMCC用户 获取校验码失败
		public void doNotCmccUserRegisterSuccess();		// 非CMCC用户 注册成功
		public void doNotCmccUserRegisterFailure();		// 非CMCC用户 注册失败
		public void doNotCmccUserLoginSuccess(); 		// 非CMCC用户 登录成功
		public void doNotCmccUserLoginFailure(); 		// 非CMCC用户 登录失败
		public void doNotCmccUserLogoutSuccess(); 		// 非CMCC用户 注销登录成功
		public void doNotCmccUserLogoutFailure(); 		// 非CMCC用户 注销登录失败
		public void doGetChannel5ContentListSuccess();	// 获取渠道5内容列表成功
		public void doGetChannel15ContentListSuccess();	// 获取渠道15内容列表成功
		public void doGetContentListFailure();			// 获取内容列表失败
		public void doGetContentDetailSuccess(CmccMovieInfo movieInfo);	// 获取内容详情成功
		public void doGetContentDetailFailure();		// 获取内容详情失败
		
		public void doRequestNORespond();				// 请求无回复（网络异常）
		public void doAuthSuccessProgramHaveOrder(String content);	// 鉴权成功-已订阅
		public void doAuthSuccessProgramNoOrder(String content);	// 鉴权成功-未订阅
		public void doAuthFailure();							// 鉴权失败
		public void doOrderSuccess();							// 订阅成功
		public void doOrderFailure();							// 订阅失败
		public void doCancelOrderDialog();						// 取消订阅弹窗
		public void doGetOrderedListSuccess(List<CmccOrderedProgramInfo> orderedList);	// 查询已订阅列表成功
		public void doGetOrderedListFailure();							// 查询已订阅列表失败
		
		public void doBeforeLoginSendEmailFailure();	// 登录前发送邮件失败
	}
	
	/**
	 * Keyed by caller-chosen strings; HashMap iteration gives no fixed notification order. A
	 * listener must not add or remove listeners inside a callback, because the handler is looping
	 * over values() at that time and a change would throw ConcurrentModificationException.
	 */
	private Map<String, CmccSdkAgentListener> mCmccSdkAgentListenerMap = new HashMap<String, CmccSdkAgentListener>();
	/**
	 * Throws on an empty key or a null listener. An existing key keeps its old listener and
	 * returns null; for a new key, put returns the absent previous value, which is also null, so
	 * haveCmccSdkAgentListener is the way to tell the two cases apart.
	 */
	public CmccSdkAgentListener addCmccSdkAgentListener(String key, CmccSdkAgentListener listener) {
		if (TextUtils.isEmpty(key) || null == listener) {
			throw new IllegalArgumentException("param key = " + key + ", param listener = " + listener);
		}
		return (mCmccSdkAgentListenerMap.containsKey(key))
				? null
				: mCmccSdkAgentListenerMap.put(key, listener);
	}
	/**
	 * Returns the removed listener, or null when the key was not registered.
	 */
	public CmccSdkAgentListener removeCmccSdkAgentListener(String key) {
		if (TextUtils.isEmpty(key)) {
			throw new IllegalArgumentException("param key = " + key);
		}
		return (mCmccSdkAgentListenerMap.containsKey(key))
				? mCmccSdkAgentListenerMap.remove(key)
				: null;
	}
	public boolean haveCmccSdkAgentListener(String key) {
		if (TextUtils.isEmpty(key)) {
			throw new IllegalArgumentException("param key = " + key);
		}
		return mCmccSdkAgentListenerMap.containsKey(key);
	}
	public void removeAllCmccSdkAgentListener() {
		mCmccSdkAgentListenerMap.clear();
	}	

	// 缓存每个栏目的内容列表
	private Map<String, CmccMovieInfo> mChannel5Map = new LinkedHashMap<String, CmccMovieInfo>();
	private Map<String, CmccMovieInfo> mChannel15Map = new LinkedHashMap<String, CmccMovieInfo>();
	public Map<String, CmccMovieInfo> getChannel5Map() { return mChannel5Map; }
	public Map<String, CmccMovieInfo> getChannel15Map() { return mChannel15Map; }
	
	// 中国移动回调消息处理器
	// 按回调码更新状态、缓存，并通知 mCmccSdkAgentListenerMap 中的监听器
	private Handler callbackHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int msgWhat = msg.what;
			MyLog.d(TAG, "callbackHandler msg.what = " + msg.what);
			switch (msgWhat) {
			case Eum_Cmv_ErrorCode_LoginSuccessed:
				bLogined = true;
				if (userType == USER_TYPE_CMCC) {
					for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
						listener.doCmccUserLoginSuccess();
					}
				}
				break;
				
			case Eum_Cmv_ErrorCode_LoginFailed:
				bLogined = false;
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doCmccUserLoginFailure();
				}
				break;
				
			// An invalid jar during login is reported to listeners the same way as an ordinary
			// login failure.
			case Eum_Cmv_ErrorCode_LoginInvalidJar:
				bLogined = false;
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doCmccUserLoginFailure();
				}
				break;
				
			// Logged only: no flag change and no listener call.
			case Eum_Cmv_ErrorCode_NotCMCCNeedLogin:
				MyLog.d(TAG, "callbackHandler msg: " + msgWhat + " msg: " + (String) msg.obj);
				break;
				
			// msg.obj carries the SDK text, which is forwarded unchanged as the content argument.
			case Eum_Cmv_ErrorCode_AuthSuccessed:
				MyLog.d(TAG, "callbackHandler msg: " + msgWhat + " msg: " + (String) msg.obj);
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doAuthSuccessProgramHaveOrder((String) msg.obj);
				}
				
				break;
			// Code 22 is delivered through doAuthSuccessProgramNoOrder with the SDK text;
			// doAuthFailure is reached only by code 23.
			case Eum_Cmv_ErrorCode_AuthFailed:
				MyLog.d(TAG, "callbackHandler msg: " + msgWhat + " msg: " + (String) msg.obj);
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doAuthSuccessProgramNoOrder((String) msg.obj);
				}
				break;
				
			case Eum_Cmv_ErrorCode_AuthInvalidJar:
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doAuthFailure();
				}
				break;
				
			// The download address is only logged.
			case Eum_Cmv_ErrorCode_ReturnDownloadUrl:
				String downloadUrl = (String)msg.obj;
				MyLog.d(TAG, "callbackHandler msg: " + msgWhat + " downloadUrl:  " + downloadUrl);
				break; 
			
			case Eum_Cmv_ErrorCode_OrderSuccessed:
				MyLog.d(TAG, "callbackHandler msg: " + msgWhat + " content:  " + msg.obj);
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doOrderSuccess();
				}
				break; 
				
			case Eum_Cmv_ErrorCode_OrderFailed:
				MyLog.d(TAG, "callbackHandler msg: " + msgWhat + " content:  " + msg.obj);
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doOrderFailure();
				}
				break; 
				
			case Eum_Cmv_ErrorCode_CancelOrderDialog:
				MyLog.d(TAG, "callbackHandler msg: " + msgWhat + " content:  " + msg.obj);
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doCancelOrderDialog();
				}
				break; 
				
			case Eum_Cmv_ErrorCode_ReturnOrderedList:
				String orderedList = (String)msg.obj;
				MyLog.d(TAG, "callbackHandler msg: " + msgWhat + " orderedList:  " + msg.obj);
				// Listeners receive whatever the parser returns for this text.
				List<CmccOrderedProgramInfo> orderedProgramInfoList = CmccJsonParser.parseOrderedProgramInfoList(orderedList);
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doGetOrderedListSuccess(orderedProgramInfoList);
				}
				break; 
				
			case Eum_Cmv_ErrorCode_SearchOrderedList:
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doGetOrderedListFailure();
				}
				break;
				
			// The reply carries no node id, so it is filed under currentRequestRootNodeId, the
			// node of the most recent doGetContentList; only one list request should be in flight
			// at a time. The data is saved before listeners are called, so a listener reading
			// getChannel5Map or getChannel15Map already sees it. Success is announced even if
			// parsing produced nothing, and no listener is called for a node other than the two
			// channels.
			case Eum_Cmv_ErrorCode_GetContentListSuccessed:
				String content = (String)msg.obj;
				MyLog.d(TAG, "GetContentListSuccessed msg = " + msg);
				MyLog.d(TAG, "content = " + content);
				saveContentListCacheData(content, currentRequestRootNodeId);
				if (currentRequestRootNodeId.equals(CMCC_NODE_ID_CHANNEL_5)) {
					for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
						listener.doGetChannel5ContentListSuccess();
					}
				} else if (currentRequestRootNodeId.equals(CMCC_NODE_ID_CHANNEL_15)) {
					for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
						listener.doGetChannel15ContentListSuccess();
					}
				}
				break;
				
			case Eum_Cmv_ErrorCode_GetContentListFailed:
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doGetContentListFailure();
				}
				break;
				
			// An invalid jar for the content list is treated like an ordinary list failure.
			case Eum_Cmv_ErrorCode_GetContentListInvalidJar:
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doGetContentListFailure();
				}
				break;
				
			// Listeners receive the parsed movie after it has been written to the memory map, when
			// its md5 was already there, and to the database.
			case Eum_Cmv_ErrorCode_GetContentDetailSuccessed:
				String contentDetail = (String)msg.obj;
				CmccMovieInfo movieInfo = saveContentDetailCacheData(contentDetail);
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doGetContentDetailSuccess(movieInfo);
				}
				break;
				
			case Eum_Cmv_ErrorCode_GetContentDetailFailed:
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doGetContentDetailFailure();
				}
				break;
				
			case Eum_Cmv_ErrorCode_GetContentDetailInvalidJar:
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doGetContentDetailFailure();
				}
				break;
				
				
			// The live list is logged only, and its failure code below is ignored.
			case Eum_Cmv_ErrorCode_GetLivingListSuccessed:
				String livingList = (String)msg.obj;
				MyLog.d(TAG, "callbackHandler msg: " + msgWhat + " livingList: " + livingList);
				break; 
				
			case Eum_Cmv_ErrorCode_GetLivingListFailed:
				
				break;
				
			case Eum_Cmv_ErrorCode_PhoneNumberDynPwdGetSuccess:
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doNotCmccUserGetCheckNumberSuccess();
				}
				break;
				
			case Eum_Cmv_ErrorCode_PhoneNumberDynPwdError:
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doNotCmccUserGetCheckNumberFailure();
				}
				break;
				
			case Eum_Cmv_ErrorCode_PhoneNumberRegisterSuccess:
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doNotCmccUserRegisterSuccess();
				}
				break;
				
			case Eum_Cmv_ErrorCode_PhoneNumberRegisterError:
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doNotCmccUserRegisterFailure();
				}
				break;
				
			case Eum_Cmv_ErrorCode_PhoneNumberLoginSuccess:
				bLogined = true;
				if (userType == USER_TYPE_NOT_CMCC) {
					for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
						listener.doNotCmccUserLoginSuccess();
					}
				}
				break;
				
			case Eum_Cmv_ErrorCode_PhoneNumberLoginError:
				bLogined = false;
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doNotCmccUserLoginFailure();
				}
				break;
				
			case Eum_Cmv_ErrorCode_PhoneNumberLogoutSuccess:
				bLogined = false;
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doNotCmccUserLogoutSuccess();
				}
				break;
				
			case Eum_Cmv_ErrorCode_PhoneNumberLogoutError:
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doNotCmccUserLogoutFailure();
				}
				break;
				
			// Only clears the login flag; no listener is told.
			case Eum_Cmv_ErrorCode_NeedDoLogin: 
				bLogined = false;
				break;
				
			case Eum_Cmv_ErrorCode_RequestNORespond:
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doRequestNORespond();
				}
				break;
			case Eum_Cmv_ErrorCode_BeforeLoginSendEmailFailed:
				for (CmccSdkAgentListener listener : mCmccSdkAgentListenerMap.values()) {
					listener.doBeforeLoginSendEmailFailure();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private CmccSdkAgent() { }
	/**
	 * Double-checked creation under LOCK, so concurrent first calls produce a single instance.
	 */
	public static CmccSdkAgent getInstance() {
		if (null == instance) {
			try {
				LOCK.lock();
				if (null == instance) {
					instance = new CmccSdkAgent();
				}
			} finally {
				LOCK.unlock();
			}
		}
		return instance;
	}
	
	public boolean inited() {
		return bInit;
	}
	
	public boolean logined() {
		return bLogined;
	}
	
	/**
	 * Returns true on success; bad arguments make init throw rather than return false.
	 */
	public boolean doInit(Context context, String key) {
		return init(context, key);
	}

	
	/**
	 * Rejects a null context, an empty key, or the literal text "null" in any case, so "NULL"
	 * throws too. Calling it again replaces the stored context and key.
	 */
	private boolean init(Context context, String key) {
		if (context == null || TextUtils.isEmpty(key) || key.equalsIgnoreCase("null")) {
			throw new IllegalArgumentException(
					"HttpChinaMobileSdkAgent init param exception: context = " + context + ", key = " + key);
		}
		mContext = context;
		mKey = key;
		mPackageName = mContext.getPackageName();
		
		bInit = true; 
		
		return true;
	}
	
	
	// CMCC用户登录
	public void doCmccUserLogin() {
		if (!bInit) {
			init(mContext, mKey);
		}
		userType = USER_TYPE_CMCC;
		MvSdkJar.doLogin(mContext, CMCC_CHANNEL_ID, CMCC_APP_ID, mPackageName, mKey, callbackHandler);
	}
	
	/**
	 * A null or empty rootNodeId falls back to nodeId, and a null nodeId then fails on equals.
	 * Roots other than the two channels send nothing, so no callback follows. The device phone
	 * number is read through Utils.getNativePhoneNumber, and the result comes back as code 21, 22
	 * or 23.
	 */
	public void doAuth(Context context, String rootNodeId, String nodeId, String contentId) {
		if (TextUtils.isEmpty(rootNodeId)) {
			rootNodeId = nodeId;
		}
		if (rootNodeId.equals(CMCC_NODE_ID_CHANNEL_5) || rootNodeId.equals(CMCC_NODE_ID_CHANNEL_15)) {
			MyLog.d(TAG, "rootNodeId = " + rootNodeId + ", context = " + context);
			MvSdkJar.doAuth(context, rootNodeId, nodeId, 
					contentId, "", 
					4, "3", 
					CMCC_CHANNEL_ID, CMCC_APP_ID, mPackageName, 
					1, mKey, Utils.getNativePhoneNumber(mContext), 
					"", callbackHandler);
		}
	}
	
	// 查询已订阅列表
	public void doGetOrderList() {
		// Result arrives as code 41, parsed into a list, or as code 42.
		MvSdkJar.doSearchOrderList(mContext, CMCC_CHANNEL_ID, CMCC_APP_ID, mPackageName, mKey, callbackHandler);
	}
	
	// 退订
	public void doCancel(String productID) {
		// The reply codes for cancellation are not among those handled here, so they fall to the
		// default branch.
		MvSdkJar.doCancel(mContext, CMCC_CHANNEL_ID, productID, CMCC_APP_ID, mPackageName, mKey, callbackHandler);
	}
	
	/*
	 * 	获取渠道内容列表，优先使用本地缓存。
	 * 	返回值：0.无可用缓存，已发起请求 1.使用本地缓存 2.缓存需更新，已发起请求
	 */
	public int doGetChannel5ContentList() {
		int flag = 1;
		boolean haveFirstPageCache = CacheTimeChecker.havePageFirstLocalCache(
				mContext, PageFieldValue.PAGE_CHANNEL_5_MOVIE_LIBRARY);
		if (haveFirstPageCache) {
			boolean needUpdate = CacheTimeChecker.isNeedUpdatePageLocalCache(mContext, PageFieldValue.PAGE_CHANNEL_5_MOVIE_LIBRARY);
			if (needUpdate) {
				// 做更新
				doGetContentList(CMCC_NODE_ID_CHANNEL_5, 1, 100);
				flag = 2;
			} else {
				// 数据库中无缓存时重新请求
				List<CmccMovieInfo> movieInfoList = getCacheDataListByNodeId(CMCC_NODE_ID_CHANNEL_5);
				if (null == movieInfoList || movieInfoList.size() <= 0) {
					doGetContentList(CMCC_NODE_ID_CHANNEL_5, 1, 100);
					flag = 0; 
				}
			}
		} else {
			doGetContentList(CMCC_NODE_ID_CHANNEL_5, 1, 100);
			flag = 0;
		}
		return flag;
	}
	
	/**
	 * Same decision path as doGetChannel5ContentList, applied to the channel 15 node, page and
	 * map.
	 */
	public int doGetChannel15ContentList() {
		// 0.无可用缓存，已发起请求 1.使用本地缓存 2.缓存需更新，已发起请求
		int flag = 1;	
		
		boolean haveFirstPageCache = CacheTimeChecker.havePageFirstLocalCache(mContext, PageFieldValue.PAGE_CHANNEL_15_MOVIE_LIBRARY);
		if (haveFirstPageCache) {
			boolean needUpdate = CacheTimeChecker.isNeedUpdatePageLocalCache(mContext, PageFieldValue.PAGE_CHANNEL_15_MOVIE_LIBRARY);
			if (needUpdate) {
				// 做更新
				doGetContentList(CMCC_NODE_ID_CHANNEL_15, 1, 100);
				flag = 2;
			} else {
				// 数据库中无缓存时重新请求
				List<CmccMovieInfo> movieInfoList = getCacheDataListByNodeId(CMCC_NODE_ID_CHANNEL_15);
				if (null == movieInfoList || movieInfoList.size() <= 0) {
					doGetContentList(CMCC_NODE_ID_CHANNEL_15, 1, 100);
					flag = 0; 
				}
			}
		} else {
			doGetContentList(CMCC_NODE_ID_CHANNEL_15, 1, 100);
			flag = 0;
		}
		return flag;
	}
	
	// 获取内容列表，结果由callbackHandler处理
	// Eum_Cmv_ErrorCode_GetContentListSuccessed-->saveContentListCacheData()
	private void doGetContentList(String rootNodeID, int pageIdx, int pageSize) {
		// Recorded before the SDK call because the success callback reads it to decide where the
		// list is cached and which listener method to call.
		currentRequestRootNodeId = rootNodeID;
		MvSdkJar.getContentList(
				mContext, 
				rootNodeID, 
				CMCC_CHANNEL_ID, CMCC_APP_ID, mPackageName, 
				pageIdx, pageSize, 
				mKey, 
				callbackHandler);
	}
	
	// 获取内容详情
	// Eum_Cmv_ErrorCode_GetContentDetailSuccessed-->saveContentDetailCacheData()
	public void doGetContentDetail(String nodeID, String contentID) {
		// The reply is handled as code 71, 72 or 73; a successful detail updates the memory cache
		// only when its md5 is already present in a channel map.
		MvSdkJar.getContentDetail(mContext, 
				nodeID, contentID, 
				CMCC_CHANNEL_ID, CMCC_APP_ID, mPackageName, 
				mKey, 
				callbackHandler);
	}
	
	// 非CMCC用户
	// 获取校验码
	public void doNotCmccUserGetCheckNumber(String phoneNumber) {
		// Success and failure arrive as codes 100 and 101.
		MvSdkJar.getCheckNumber(mContext, 
				CMCC_CHANNEL_ID, 
				phoneNumber, 
				CMCC_APP_ID, mPackageName, 1, mKey,  
				callbackHandler);
	}
	// 注册
	public void doNotCmccUserRegister(String phoneNumber, String password, String checkNumber) {
		// Result arrives as code 110 or 111.
		MvSdkJar.phoneNumberRegister(mContext, 
				CMCC_CHANNEL_ID, 
				phoneNumber, password, checkNumber, 
				CMCC_APP_ID, mPackageName, 1, mKey, 
				callbackHandler);
	}
	// 登录
	public void doNotCmccUserLogin(String phoneNumber, String password) {
		// Set before the request so that code 120 notifies listeners through
		// doNotCmccUserLoginSuccess.
		userType = USER_TYPE_NOT_CMCC;
		MvSdkJar.phoneNumberLogin(mContext, 
				CMCC_CHANNEL_ID, 
				phoneNumber, password, 
				CMCC_APP_ID, mPackageName, 1, mKey, 
				callbackHandler);
	}
	/**
	 * Result arrives as code 130, which also clears bLogined, or as code 131.
	 */
	public void doNotCmccUserLogout(String phoneNumber) {
		MvSdkJar.phoneNumberLogout(mContext, 
				CMCC_CHANNEL_ID, 
				CMCC_APP_ID, mPackageName, 1, mKey, 
				callbackHandler);
	}

	
	
	/**
	 * 解析内容列表，按栏目以唯一标志缓存到内存和数据库中，并更新缓存标志和更新时间
	 * @param content 内容列表JSON文本
	 * @param currentRootNodeId 请求的栏目节点ID
	 */
	private void saveContentListCacheData(String content, String currentRootNodeId) {
		// The requested node is handed to the parser, but each item is then sorted by its own
		// getRootNodeId. Items matching neither channel are logged and left out of both maps, yet
		// they are still saved to the database with the rest of the list.
		List<CmccMovieInfo> movieInfoList = CmccJsonParser.parseContentList(content, currentRootNodeId);	
		// A null or empty parse result leaves the maps, the database and both flags untouched. put
		// merges into the map, so entries from earlier replies stay until getCacheDataListByNodeId
		// replaces the map.
		if (null != movieInfoList && movieInfoList.size() > 0) {
			for (CmccMovieInfo movieInfo : movieInfoList) {
				if (movieInfo.getRootNodeId().equals(CMCC_NODE_ID_CHANNEL_5)) {
					MyLog.d(TAG, "mChannel5Map.put( " + movieInfo.getRootNodeId() + ")");
					mChannel5Map.put(movieInfo.getMd5(), movieInfo);
				} else if (movieInfo.getRootNodeId().equals(CMCC_NODE_ID_CHANNEL_15)) {
					MyLog.d(TAG, "mChannel15Map.put( " + movieInfo.getRootNodeId() + ")");
					mChannel15Map.put(movieInfo.getMd5(), movieInfo);
				} else {
					MyLog.d(TAG, "@@@ 未匹配到： rootNodeId = " + movieInfo.getRootNodeId() + 
							", channel 5 nodeId = " + CMCC_NODE_ID_CHANNEL_5 +
							", channel 15 nodeId = " + CMCC_NODE_ID_CHANNEL_15);
				}
			}
			
			// 保存到数据库
			ShanlinkDatabaseUtils.saveCmccMovieInfoList(mContext, movieInfoList, currentRootNodeId);
			// 更新缓存标志和更新时间
			if (currentRootNodeId.equals(CMCC_NODE_ID_CHANNEL_5)) {
				if (!CacheTimeChecker.havePageFirstLocalCache(mContext, PageFieldValue.PAGE_CHANNEL_5_MOVIE_LIBRARY)) {
					CacheTimeChecker.savePageFirstLocalCache(mContext, true, PageFieldValue.PAGE_CHANNEL_5_MOVIE_LIBRARY);
				}
				CacheTimeChecker.savePageLocalCacheUpdateTime(mContext, PageFieldValue.PAGE_CHANNEL_5_MOVIE_LIBRARY);
			} else if (currentRootNodeId.equals(CMCC_NODE_ID_CHANNEL_15)) {
				if (!CacheTimeChecker.havePageFirstLocalCache(mContext, PageFieldValue.PAGE_CHANNEL_15_MOVIE_LIBRARY)) {
					CacheTimeChecker.savePageFirstLocalCache(mContext, true, PageFieldValue.PAGE_CHANNEL_15_MOVIE_LIBRARY);
				}
				CacheTimeChecker.savePageLocalCacheUpdateTime(mContext, PageFieldValue.PAGE_CHANNEL_15_MOVIE_LIBRARY);
			}
		}
	}
	
	/**
	 * 解析内容详情，更新内存缓存中对应的条目并保存到数据库
	 * @param contentDetail 内容详情JSON文本
	 */
	private CmccMovieInfo saveContentDetailCacheData(String contentDetail) {
		// Channel 5 is checked before channel 15. A movie whose md5 is in neither map is not added
		// to memory, but it is always written to the database.
		CmccMovieInfo movieInfo = CmccJsonParser.parseContentDetail(contentDetail);
		
		// 缓存更新
		String md5 = movieInfo.getMd5();
		// An empty md5 skips the memory update, since no map entry can match it.
		if (!TextUtils.isEmpty(md5)) {
			if (mChannel5Map.containsKey(md5)) {
				mChannel5Map.put(md5, movieInfo);
			} else if (mChannel15Map.containsKey(md5)) {
				mChannel15Map.put(md5, movieInfo);
			}
		}
		
		ShanlinkDatabaseUtils.insertOrUpdateOneCmccMovieInfo(mContext, movieInfo);
		
		return movieInfo;
	}
	
	private List<CmccMovieInfo> getCacheDataListByNodeId(String nodeId) {
		// A non-empty database result replaces the channel's memory map rather than merging into
		// it, which drops entries that exist only in memory.
		List<CmccMovieInfo> movieInfoList = ShanlinkDatabaseUtils.getCmccMovieInfoList(mContext, nodeId);
		if (null != movieInfoList && movieInfoList.size() > 0) {
			if (nodeId.equals(CMCC_NODE_ID_CHANNEL_5)) {
				if (null != mChannel5Map && mChannel5Map.size() > 0) {
					mChannel5Map.clear();
				}
				
				for (CmccMovieInfo movieInfo : movieInfoList) {
					mChannel5Map.put(movieInfo.getMd5(), movieInfo);
				}
			} else if (nodeId.equals(CMCC_NODE_ID_CHANNEL_15)){
				if (null != mChannel15Map && mChannel15Map.size() > 0) {
					mChannel15Map.clear();
				}
				
				for (CmccMovieInfo movieInfo : movieInfoList) {
					mChannel15Map.put(movieInfo.getMd5(), movieInfo);
				}
			}
		} else {
			// 数据库无缓存，清除缓存标志
			if (nodeId.equals(CMCC_NODE_ID_CHANNEL_5)) {
				CacheTimeChecker.savePageFirstLocalCache(mContext, false, PageFieldValue.PAGE_CHANNEL_5_MOVIE_LIBRARY);
			} else if (nodeId.equals(CMCC_NODE_ID_CHANNEL_15)) {
				CacheTimeChecker.savePageFirstLocalCache(mContext, false, PageFieldValue.PAGE_CHANNEL_15_MOVIE_LIBRARY);
			}
		}
		// May be null or empty; callers treat both as no cache.
		return movieInfoList;
	}
}
