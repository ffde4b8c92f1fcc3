/*
 * Process-wide static settings shared by all requests. They hold the app root path and database
 * name from startup configuration, the code-template file paths, and lists loaded from the
 * database.
 */
package app.pub.global;

import java.util.List;

/**
 * 系统全局变量
 */
public class Global {

	/** 应用根目录，以/结尾 */
	private static String appRootPath = "";

	/**
	 * Set from config.properties by InitSystemConfig; it becomes null if the key is missing.
	 */
	public static String DATABASE_NAME = "";
	/**
	 * Not assigned in the startup code; the login test expects SYSTEM_NAME to be non-null and
	 * LOGINPAGE_STYLE to be "1" after a login.
	 */
	public static String SYSTEM_NAME = "";
	public static String SYSTEM_DESIGNER = "";
	public static String LOGINPAGE_STYLE = "";
	public static String SYSTEM_SKIN = "";
	public static String IS_APPROVE = "";
	/** 项目列表，每项含id和projectName */
	public static List PROJECTNAME_LIST = null;
	/** 所有系统菜单编号 */
	public static List ALL_SYS_MENU_NO = null;

	// 代码生成模板
	public static String JAVA_CODE_TEMP = "";
	/**
	 * These paths are filled by InitSystemConfig and stay "" until it runs.
	 */
	public static String WEB_CODE_TEMP_JSP = "";
	public static String WEB_CODE_TEMP_JS = "";
	public static String WEB_CODE_TEMP_ADDJS = "";
	public static String WEB_CODE_TEMP_UPDATEJS = "";
	public static String CONFIG_CODE_IBATIS = "";
	public static String CONFIG_CODE_SPRING = "";
	public static String CONFIG_CODE_IBATIS_SQLMAPCONFIG = "";

	/**
	 * Returns "" before startup, so any path built from it is then relative to the working folder.
	 */
	public static String getAppRootPath() {
		return appRootPath;
	}

	public static void setAppRootPath(String path) {
		appRootPath = path;
	}
}
