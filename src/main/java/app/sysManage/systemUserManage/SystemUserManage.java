/*
 * Checks whether a login account is free and finds the highest id in the user table, both through
 * iBATIS.
 */
package app.sysManage.systemUserManage;

import app.pub.database.IbatisUtil;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.HashMap;

/**
 * 系统用户相关操作
 */
public class SystemUserManage {

	/**
	 * 登录帐号是否唯一：除id外没有用户使用该帐号
	 */
	public static boolean isUniqueUserAcct(SqlMapClient sqlMap, String userAcct, String id) throws Exception {
		HashMap where = new HashMap();
		where.put("userAcct", userAcct);
		where.put("id", id);
		// The statement receives both userAcct and id, and a count of 0 means unique; the count's
		// text must be numeric to parse.
		Object count = sqlMap.queryForObject("SystemManage.selectUserAcctCount", where);
		return Integer.parseInt(count.toString()) == 0;
	}

	/**
	 * 获取用户表的最大id
	 */
	public static int getMaxUserId(SqlMapClient sqlMap) throws Exception {
		// Delegates with the fixed table name user_info.
		return IbatisUtil.getMaxIdByTabName("user_info", sqlMap);
	}
}
