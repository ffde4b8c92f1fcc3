/*
 * Reads the logged-in user's id and type from the session, loads that user's menus through iBATIS,
 * and stores all menu numbers in Global.
 */
package app.pub.sysInfo;

import app.pub.global.Global;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登录用户及系统菜单信息
 */
public class SysInfo {

	/**
	 * 登录用户被授权的菜单，按菜单顺序
	 */
	public static List getLoginUserAllMenu(SqlMapClient sqlMap, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The session's user id is the only query parameter; without a login it is null.
		HashMap where = new HashMap();
		where.put("userId", getLoginUserId(request, response));
		return sqlMap.queryForList("SystemManage.selectUserMenuList", where);
	}

	/**
	 * 记录所有系统菜单编号
	 */
	public static void setAllSysMenuNo(SqlMapClient sqlMap) throws Exception {
		// Replaces the shared list, which every request sees from then on.
		Global.ALL_SYS_MENU_NO = sqlMap.queryForList("SystemManage.selectAllMenuId", null);
	}

	public static String getLoginUserId(HttpServletRequest request, HttpServletResponse response) {
		// getSession() creates a session when none exists, so this returns null instead of
		// failing; an attribute that is not a String throws ClassCastException.
		return (String) request.getSession().getAttribute("login_user_id");
	}

	public static String getLoginUserType(HttpServletRequest request, HttpServletResponse response) {
		return (String) request.getSession().getAttribute("login_user_type");
	}
}
