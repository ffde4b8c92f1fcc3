/*
 * Handles the login page, sign-in and self-registration, choosing among them by the flag
 * parameter. handleRequest obtains a SqlMapClient, starts a transaction and passes it to doLogin,
 * doRegister or doJump. The first two write a small JSON result straight to the response and
 * commit on success, while doJump returns the login view. A successful login stores the account,
 * encoded password, id, type and menu list in the HTTP session and refreshes the shared system
 * settings through Setting.initSysInfo. All three handlers read the same settings query,
 * SystemManage.selectSettingList.
 */
package app.login;

import app.pub.base.BaseFormController;
import app.pub.conf.InitSystemConfig;
import app.pub.database.DBUtils;
import app.pub.database.IbatisUtil;
import app.pub.date.DateUtil;
import app.pub.security.simlpleCry.SimlpleCryp;
import app.pub.sysInfo.SysInfo;
import app.sysManage.setting.Setting;
import app.sysManage.systemUserManage.SystemUserManage;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.ModelAndView;

/**
 * 处理登陆请求
 */
public class LoginCMD extends BaseFormController {

	/**
	 * 处理请求
	 * 描述：验证用户登陆信息,跳转到主页
	 *
	 * @param request  HttpServletRequest对象
	 * @param response HttpServletResponse对象
	 * @return 响应处理结果，ModelAndView对象
	 * @throws Exception
	 */
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ModelAndView modelAndView = null;
		SqlMapClient sqlMap = null;
		try {
			String flag = request.getParameter("flag");
			// 获取SqlMapClient对象
			sqlMap = DBUtils.getSqlMap(this.getClass());
			sqlMap.startTransaction();
			if (flag != null && flag.equals("doLogin")) {
				// 系统登录
				this.doLogin(sqlMap, request, response);
			} else if (flag != null && flag.equals("doRegister")) {
				// 用户注册
				this.doRegister(sqlMap, request, response);
			} else {
				// 初始化
				return this.doJump(sqlMap, request, response);
			}
		} catch (Exception e) {
			// Exceptions are only printed here, so an error thrown out of doJump or the setup
			// yields a null ModelAndView rather than an error response.
			e.printStackTrace();
		} finally {
			// 关闭SqlMapClient对象
			if (sqlMap != null) {
				DBUtils.closeSqlMap(sqlMap, this.getClass());
			}
		}
		// doLogin and doRegister reach this return with null, which leaves the JSON they already
		// wrote as the whole response.
		return modelAndView;
	}

	/**
	 * 用户登录
	 * 描述：验证用户登陆信息，记录到会话中
	 *
	 * @param sqlMap   数据映射客户端对象
	 * @param request  HttpServletRequest对象
	 * @param response HttpServletResponse对象
	 */
	public void doLogin(SqlMapClient sqlMap, HttpServletRequest request,
						HttpServletResponse response) throws Exception {
		PrintWriter pw = null;
		try {
			response.setCharacterEncoding("utf-8");
			pw = response.getWriter();
			// 获取用户登陆帐号
			String userAcct = request.getParameter("username");
			String userPass = request.getParameter("password");
			// 结果集
			HashMap whereMap = new HashMap();
			whereMap.put("userAcctEqual", userAcct);
			// The password is encoded with the same key and routine that registration uses, so the
			// lookup compares encoded values, and the deleteFlagHidden and statusSearch entries
			// narrow the rows further.
			whereMap.put("userPassEqual", SimlpleCryp.encodeString(SimlpleCryp.desKey, userPass));
			whereMap.put("deleteFlagHidden", "0");
			whereMap.put("statusSearch", "1");
			List select_user_acct = sqlMap.queryForList(
					"SystemManage.selectSysMemberList", whereMap);
			// Exactly one matching row is required; both zero rows and more than one row give the
			// same failure message.
			if (select_user_acct == null || select_user_acct.size() != 1) {
				// 无此用户
				pw.write("{success:false,msg:'用户名密码不正确！'}");
			} else {
				// 存在这个用户，记录登陆信息
				HttpSession currentSession = request.getSession(false);
				// An existing session keeps its attributes but gets a new id; when there is none,
				// a fresh session is created.
				if (currentSession == null) {
					currentSession = request.getSession();
				} else {
					// 登录后更换会话编号
					request.changeSessionId();
				}
				// 设置最大会话时间，单位为秒
				currentSession.setMaxInactiveInterval(Integer.parseInt(InitSystemConfig.MAX_INACTIVE_TIME));
				// 设置Session属性
				currentSession.setAttribute("login_user_pass", whereMap.get("userPassEqual"));
				currentSession.setAttribute("login_user_acct", userAcct);
				currentSession.setAttribute("login_user_id", ((HashMap) select_user_acct.get(0)).get("id").toString());
				currentSession.setAttribute("login_user_type", ((HashMap) select_user_acct.get(0)).get("userType").toString());
				// 初始化系统用户菜单
				currentSession.setAttribute("login_user_menu", SysInfo.getLoginUserAllMenu(sqlMap, request, response));
				// 设置所有系统菜单编号
				SysInfo.setAllSysMenuNo(sqlMap);
				// 初始化系统信息
				Setting.initSysInfo(sqlMap, request, response);
				// 提交事务
				sqlMap.commitTransaction();
				pw.write("{success:true}");
			}
		} catch (Exception e) {
			e.printStackTrace();
			pw.write("{success:false,msg:'系统异常！'}");
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}

	/**
	 * 用户注册
	 *
	 * @param sqlMap   数据映射客户端对象
	 * @param request  HttpServletRequest对象
	 * @param response HttpServletResponse对象
	 * @throws Exception
	 */
	public synchronized void doRegister(SqlMapClient sqlMap, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Because the method is synchronized, registrations on this controller instance run one at
		// a time, so the uniqueness check, the max-id read and both inserts of one call do not
		// interleave with another call on the same instance.
		PrintWriter pw = null;
		try {
			response.setCharacterEncoding("utf-8");
			pw = response.getWriter();
			// 获取新用户的登陆帐号
			String userAcct = request.getParameter("userAcct");
			String userPass = request.getParameter("userPass");
			String userName = request.getParameter("userName");

			HashMap whereMap = new HashMap();
			// 普通用户
			whereMap.put("userAcct", userAcct);
			whereMap.put("userName", userName);
			whereMap.put("userPass", SimlpleCryp.encodeString(SimlpleCryp.desKey, userPass));
			whereMap.put("userType", 2);
			whereMap.put("userAge", null);
			whereMap.put("userSexHidden", null);
			whereMap.put("userPhone", null);
			whereMap.put("bumen", null);
			whereMap.put("zhiwei", null);
			whereMap.put("idcard", null);
			whereMap.put("userDetail", null);
			whereMap.put("userDoc", null);

			boolean isUnique = SystemUserManage.isUniqueUserAcct(sqlMap, userAcct, null);
			if (!isUnique) {
				pw.write("{success:false,msg:'登录帐号重复，请修改！'}");
				// The early return still runs finally, which closes the writer and the SqlMap
				// without committing.
				return;
			}
			// 获取当前用户表的最大id
			int maxUserId = SystemUserManage.getMaxUserId(sqlMap);
			// The new id is one above the current maximum: if the largest id is 41, the new user
			// gets 42. The same id goes into both the detail insert and the user insert.
			whereMap.put("id", maxUserId + 1);
			//记录注册时间
			whereMap.put("registerTime", DateUtil.parse(new Date(), "yyyy-MM-dd"));
			// 先将用户插入到用户详细信息表中
			sqlMap.insert("SystemManage.insertSysUserInfoDetail", whereMap);

			// deleteFlag is added after the detail insert, so only the user-table insert receives
			// it.
			whereMap.put("deleteFlag", 0);
			HashMap where = new HashMap();
			List list = IbatisUtil.queryForList(sqlMap,
					request, response, where,
					"SystemManage.selectSettingList");
			// Status follows the single settings row: isApprove 0 gives status 1 and isApprove 1
			// gives status 0. Any other value leaves status unset, and a missing or duplicated
			// settings row falls back to 1.
			if (list != null && list.size() == 1) {
				String isApprove = ((HashMap) list.get(0)).get("isApprove").toString();
				if (isApprove.equals("0")) {
					// 注册用户不需要管理员审批
					whereMap.put("status", 1);
				} else if (isApprove.equals("1")) {
					// 注册用户需要管理员审批
					whereMap.put("status", 0);
				}
			} else {
				whereMap.put("status", 1);
			}
			// 将用户插入到用户表中
			sqlMap.insert("SystemManage.insertSysUserInfo", whereMap);
			// Both inserts are committed together here; if either fails, the catch writes the
			// failure message and no commit is made.
			sqlMap.commitTransaction();
			pw.write("{success:true}");
		} catch (Exception e) {
			e.printStackTrace();
			pw.write("{success:false,msg:'注册新用户失败！'}");
		} finally {
			if (pw != null) {
				pw.close();
			}
			if (sqlMap != null) {
				DBUtils.closeSqlMap(sqlMap, this.getClass());
			}
		}
	}

	/**
	 * 页面路径选择
	 *
	 * @param sqlMap   数据映射客户端对象
	 * @param request  HttpServletRequest对象
	 * @param response HttpServletResponse对象
	 * @return 跳转处理结果，ModelAndView对象
	 * @throws Exception
	 */
	public ModelAndView doJump(SqlMapClient sqlMap, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HashMap map = new HashMap();
		String jumpPage = "";
		try {
			map.put("message", "");
			HashMap where = new HashMap();
			List list = IbatisUtil.queryForList(sqlMap, request, response, where, "SystemManage.selectSettingList");
			if (list != null && list.size() == 1) {
				// A null loginPageStyle becomes an empty string, which selects the default style1
				// page.
				String loginPageStyle = Objects.toString(((HashMap) list.get(0)).get("loginPageStyle"), "");
				if (loginPageStyle != null && !loginPageStyle.equals("")) {
					// The style value is spliced into the path, so loginPageStyle 3 gives
					// /WEB-ROOT/app/login/style3/login.html.
					jumpPage = "/WEB-ROOT/app/login/style" + loginPageStyle + "/login.html";
				} else {
					jumpPage = "/WEB-ROOT/app/login/style1/login.html";
				}
			} else {
				jumpPage = "/WEB-ROOT/app/login/style1/login.html";
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return new ModelAndView(jumpPage, map);
	}
}
