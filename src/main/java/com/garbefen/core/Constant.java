/*
 * Holds the shared names and codes the framework uses as request, response and context keys, type
 * tags, result codes, progress and message codes, and configuration property names. Every member
 * is a public static final field, so callers read the values directly and nothing is built at run
 * time. The persistence and container type keys are read through ContextProperties, which supplies
 * a fallback when they are absent.
 */
package com.garbefen.core;

public class Constant
{
	//Web Suites内部使用Request,Response的名字
	public static final String WS_RESULT = "wsresult";
	public static final String WS_ROUTE = "wsroute";
	public static final String WS_FORWARD = "wsforward";
	
	//Web Suites变量的类型定义
	public static final int WS_TYPE_NULL = 0;
	/**
	 * Each type tag is a distinct int from 0 to 9, so code that stores or compares a tag must use
	 * these exact values.
	 */
	public static final int WS_TYPE_INT = 1;
	public static final int WS_TYPE_STRING = 2;
	public static final int WS_TYPE_OBJECT = 3;
	public static final int WS_TYPE_LISTMAP = 4;
	public static final int WS_TYPE_MAPMAP = 5;
	public static final int WS_TYPE_MULLIST = 6;
	public static final int WS_TYPE_LISTOBJECT = 7;
	public static final int WS_TYPE_STREAM = 8;
	public static final int WS_TYPE_JSON = 9;
	
	/**
	 * Result codes are strings, not ints, so they must be compared with equals rather than ==.
	 */
	public static final String WS_ERROR_SUCCESS = "1";	//业务执行成功
	public static final String WS_ERROR_FAILURE = "0";	//业务执行失败
	public static final String WS_ERROR_KEY = "-1";		//业务执行异常
	
	//Web Suites内部使用链接对象的名字
	public static final String WS_BEX_NO = "bexno";				//业务编号
	public static final String WS_REAL_BEX_NO = "realbexno";	//业务编号
	public static final String WS_BEX_PROPERTY = "bexproperty";	//业务属性
	public static final String WS_BEX_PARAM = "bexparam";		//业务参数
	public static final String WS_XMLBEX = "xmlbex";
	
	public static final String WS_USER = "wsuser";
	public static final String ORIGIN_WS_USER = "originwsuser";
	public static final String WS_LOGIN_FLAG = "loginflag";		//登陆标识
	public static final String WS_NOOPR_TIMEOUT = "nooprateTimeout";	//客户端无操作超时
	
	public static final String WS_SP_LOGIN_INFO = "splogininfo";	//登陆信息
	public static final String WS_KCXP_LOGIN_INFO = "kcxplogininfo";//登陆信息
	public static final String WS_KCBP_LOGIN_INFO = "kcbplogininfo";//登陆信息
	public static final String WS_MYBATIS_LOGIN_INFO = "mybatislogininfo";//登陆信息
	
	public static final String WS_EJB_LOGIN_INFO = "ejblogininfo";//ejb登陆信息
	public static final String WS_SERVICE_LOGIN_INFO = "servicelogininfo";//service登陆信息
	public static final String WS_WEBSERVICE_LOGIN_INFO = "webServicelogininfo";//web service登陆信息
	public static final String WS_HTTP_LOGIN_INFO = "httplogininfo";//http登陆信息
	public static final String WS_SERVICE_TRANSACTION = "transaction";
	
	public static final String RESULT_MESSAGE = "errmsg";//返回错误信息的名字
	public static final String RESULT_PARAM = "rsName";
	//JSP页面配置文件使用常量
	public static final String RESULT_DEFAULT = "result";
	public static final String FORWARD_DEFAULT = "default";
	public static final String FORWARD_PARAM = "forward";
	
	//进度条类型
	public static final String PERCENT_TYPE_FILLDATA = "0";
	public static final String PERCENT_TYPE_PERCENT = "10";
	public static final String PERCENT_TYPE_MESSAGE = "20";
	public static final String PERCENT_AND_MESSAGE = "30";
	
	//输出信息的颜色与类型定义
	public static final int MSG_COLOR_ERR = 255;
	public static final int MSG_COLOR_WAR = 65535;
	public static final int MSG_COLOR_MSG = 0;
	/**
	 * Message codes put titles in the 100s and details in the 200s, adding 10 for a warning and 20
	 * for an error; for example a detail error is 200 + 20 = 220, and the percent code 230 follows
	 * them.
	 */
	public static final int MSG_CODE_TITLE = 100;
	public static final int MSG_CODE_TITLEWAR = 110;
	public static final int MSG_CODE_TITLEERR = 120;
	public static final int MSG_CODE_DETAIL = 200;
	public static final int MSG_CODE_DETAILWAR = 210;
	public static final int MSG_CODE_DETAILERR = 220;
	public static final int MSG_CODE_PERCENT = 230;
	
	//other
	public static final String SESSION_COOKIE_NAME = "JSESSIONID";//Session的cookie名称
	/**
	 * ContextProperties.getProperty returns "mybatis" for this key when no loaded properties file
	 * defines it.
	 */
	public static final String WS_PERSISTENCE_TYPE = "garbefen.persistence.type";//持久层选择
	/**
	 * WsContext reads this key on each bean lookup: "container" and "application" select
	 * SpringBeanConnector, while "web" and any other value select SpringContextHelper.
	 */
	public static final String WS_CONTAINER_TYPE = "garbefen.container.type";//容器选择 web,container,application
	public static final String WS_PAGE_ROW_COUNT_COLUMN = "row_count";//sql分页行号列的名字
	public static final String WS_INIT_LOAD_BEX_FILES = "garbefen.init.load.bexfiles";			//是否初启动加载业务文件
	public static final String WS_INIT_LOAD_IMPORT_EXCEL_FILES = "garbefen.init.load.importexcelfiles";//是否初启动加载Excel文件
	public static final String WS_INIT_LOAD_EXPORT_EXCEL_FILES = "garbefen.init.load.exportexcelfiles";//是否初启动加载Excel文件
	public static final String WS_INIT_LOAD_EXPORT_CSV_FILES = "garbefen.init.load.exportcsvfiles";	//是否初启动加载CSV文件
	public static final String WS_INIT_LOAD_IMPORT_CSV_FILES = "garbefen.init.load.importcsvfiles";	//是否初启动加载CSV文件
	
	public static final String KBPM = "kbpm";//kbpm服务地址关键字
	
	public static final int WS_WEBSERVICE_XFIRE_Client = 0;
	
	public static final int WS_WEBSERVICE_CXF_Client = 1;
	
	public static final String WS_KCXP_QUEUE = "queue";//队列标识
	public static final String WS_KCXP_WAITINTERVAL = "waitinterval";//等待间隔
	public static final String WS_HTTP_SERVER = "httpserver";//http服务地址	
}
