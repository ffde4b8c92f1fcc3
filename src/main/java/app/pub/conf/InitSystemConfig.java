/*
 * Servlet context listener that prepares global state at startup. It finds the application root,
 * loads WEB-INF/config/config.properties into CONFIG, and copies selected settings and the
 * code-template file paths into Global. It then asks DBUtils for the shared SqlMapClient to load
 * the project list. The order matters: Global's root path and CONFIG must be set before
 * DBUtils.getSqlMap, because that call reads both when it first builds the client. Any failure is
 * rethrown as IllegalStateException.
 */
package app.pub.conf;

import app.pub.database.DBUtils;
import app.pub.global.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 系统启动时初始化配置（web.xml中注册）
 */
public class InitSystemConfig implements ServletContextListener {

	/** 配置文件，位于应用根目录下 */
	public static final String CONFIG_FILE = "WEB-INF/config/config.properties";
	/** 会话最大空闲时间，单位为秒 */
	public static String MAX_INACTIVE_TIME = "1800";
	/** 配置文件内容 */
	public static Properties CONFIG = new Properties();

	public void contextInitialized(ServletContextEvent event) {
		try {
			// Backslashes become slashes and a "/" is appended, so a Windows root "C:\app" becomes
			// "C:/app/" and later concatenations such as root + CONFIG_FILE form valid paths.
			String root = new File(event.getServletContext().getRealPath("/")).getAbsolutePath()
					.replaceAll("\\\\", "/") + "/";
			Global.setAppRootPath(root);
			Properties config = new Properties();
			// The file is loaded into a fresh Properties and assigned to CONFIG only after the
			// load succeeds, so a missing or unreadable file leaves CONFIG as it was.
			try (InputStream in = new FileInputStream(root + CONFIG_FILE)) {
				config.load(in);
			}
			CONFIG = config;
			// getProperty returns null when the key is absent, so DATABASE_NAME then becomes null
			// rather than keeping "".
			Global.DATABASE_NAME = config.getProperty("DATABASE_NAME");
			// The default of 1800 seconds is kept when the key is absent.
			MAX_INACTIVE_TIME = config.getProperty("MAX_INACTIVE_TIME", MAX_INACTIVE_TIME);

			// Every template path below is built from this folder under the root.
			String temp = root + "WEB-INF/config/codeTemp/";
			Global.JAVA_CODE_TEMP = temp + "java/JavaCodeTemp.txt";
			Global.WEB_CODE_TEMP_JSP = temp + "web/JspCodeTemp.txt";
			Global.WEB_CODE_TEMP_JS = temp + "web/JsCodeTemp.txt";
			Global.WEB_CODE_TEMP_ADDJS = temp + "web/AddJsCodeTemp.txt";
			Global.WEB_CODE_TEMP_UPDATEJS = temp + "web/UpdateJsCodeTemp.txt";
			Global.CONFIG_CODE_IBATIS = temp + "config/ibatis/IbatisCodeTemp.txt";
			Global.CONFIG_CODE_SPRING = temp + "config/spring/spring-bean-4-velocity.txt";
			Global.CONFIG_CODE_IBATIS_SQLMAPCONFIG = temp + "config/ibatis/SqlMapConfig.txt";

			// 加载项目列表
			Global.PROJECTNAME_LIST = DBUtils.getSqlMap(this.getClass()).queryForList("SystemManage.selectProjectList", null);
		} catch (Exception e) {
			// Any failure, including a failed database query, leaves contextInitialized with its
			// cause attached.
			throw new IllegalStateException("系统初始化失败！", e);
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
	}
}
