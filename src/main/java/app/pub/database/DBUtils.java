/*
 * Holds one lazily built iBATIS SqlMapClient for the whole process and ends per-thread
 * transactions. getSqlMap builds the client on its first call from the root path in Global and the
 * properties in InitSystemConfig.CONFIG, so both must be set before that call.
 */
package app.pub.database;

import app.pub.conf.InitSystemConfig;
import app.pub.global.Global;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.io.Reader;
import java.util.Properties;

/**
 * 数据库工具：整个应用共用一个SqlMapClient
 */
public class DBUtils {

	/**
	 * Null until the first getSqlMap call; the generator tests set it back to null to force a
	 * rebuild.
	 */
	private static SqlMapClient sqlMapClient = null;

	/**
	 * 获取SqlMapClient对象，首次调用时由应用根目录下的SqlMapConfig.xml创建
	 */
	public static synchronized SqlMapClient getSqlMap(Class caller) throws Exception {
		// Because the method is synchronized, concurrent first calls still build only one client.
		if (sqlMapClient == null) {
			String mapPath = Global.getAppRootPath() + "WEB-INF/config/ibatis";
			Properties props = new Properties();
			// CONFIG entries plus SqlMapPath serve as ${...} substitution values inside
			// SqlMapConfig.xml, for example ${SqlMapPath}/X.xml.
			props.putAll(InitSystemConfig.CONFIG);
			props.setProperty("SqlMapPath", mapPath);
			try (Reader reader = Resources.getUrlAsReader("file:///" + mapPath + "/SqlMapConfig.xml")) {
				sqlMapClient = SqlMapClientBuilder.buildSqlMapClient(reader, props);
			}
		}
		return sqlMapClient;
	}

	/**
	 * 结束当前线程的事务，未提交的内容回滚；可重复调用
	 */
	public static void closeSqlMap(SqlMapClient sqlMap, Class caller) {
		if (sqlMap == null) {
			return;
		}
		try {
			// Exceptions are printed, not thrown, so a caller using this in a finally block
			// continues.
			sqlMap.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
