/*
 * Serves the system settings page and keeps one settings row in step with shared global values.
 * handleRequest uses the flag parameter to return the row as paged JSON, update it from submitted
 * form fields, or show setting.jsp. It commits only on the two flagged branches. The static
 * helpers doGetSettingMap and initSysInfo run the same SystemManage.selectSettingList query for
 * other classes, and initSysInfo copies selected columns into static Global fields that every
 * request shares.
 */
package app.sysManage.setting;

import app.pub.base.BaseFormController;
import app.pub.database.DBUtils;
import app.pub.database.IbatisUtil;
import app.pub.global.Global;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 系统设置
 */
public class Setting extends BaseFormController {

	/**
	 * 处理请求
	 *
	 * @param request  HttpServletRequest对象
	 * @param response HttpServletResponse对象
	 * @return ModelAndView对象
	 * @throws Exception
	 */
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ModelAndView modelAndView = null;
		SqlMapClient sqlMap = null;
		try {
			// 获取SqlMapClient对象
			sqlMap = DBUtils.getSqlMap(this.getClass());
			sqlMap.startTransaction();
			String flag = request.getParameter("flag");
			if (flag != null && flag.equals("getJsonStore")) {
				// 获取数据
				modelAndView = this.doGetJsonStore(sqlMap, request, response);
			} else if (flag != null && flag.equals("doUpdateSubmit")) {
				// 更新数据
				modelAndView = this.doUpdateSubmit(sqlMap, request, response);
			} else {
				HashMap map = new HashMap();
				// This branch returns before the commit below, and the finally block still closes
				// the SqlMap.
				return this.toFinish("/WEB-ROOT/app/sysManage/setting/setting.jsp",
						map, request, response);
			}
			// 提交事务状态
			sqlMap.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// 关闭SqlMapClient对象
			if (sqlMap != null) {
				DBUtils.closeSqlMap(sqlMap, this.getClass());
			}
		}
		return modelAndView;
	}

	/**
	 * 获取所有数据
	 *
	 * @param sqlMap   数据映射客户端对象
	 * @param request  HttpServletRequest对象
	 * @param response HttpServletResponse对象
	 * @return 获取全部数据处理结果，ModelAndView对象
	 */
	public ModelAndView doGetJsonStore(SqlMapClient sqlMap,
									   HttpServletRequest request, HttpServletResponse response) throws Exception {
		PrintWriter pw = null;
		try {
			HashMap where = new HashMap();
			// queryForPage builds the JSON text from the request and the query, and that text is
			// written as the whole response; returning null tells Spring MVC that there is no view
			// to render.
			String json = IbatisUtil.queryForPage(sqlMap, request, response,
					where, "SystemManage.selectSettingList");
			response.setCharacterEncoding("utf-8");
			pw = response.getWriter();
			pw.write(json);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
		return null;
	}

	/**
	 * 获取系统设置的数据
	 * 描述：返回系统设置的数据
	 *
	 * @param sqlMap   数据映射客户端对象
	 * @param request  HttpServletRequest对象
	 * @param response HttpServletResponse对象
	 * @return 记录信息集合,HashMap对象
	 */
	public static HashMap doGetSettingMap(SqlMapClient sqlMap, HttpServletRequest request,
										  HttpServletResponse response) {
		HashMap settingMap = null;
		try {
			HashMap where = new HashMap();
			// Only the first row is used. If the query yields no row, get(0) throws, the exception
			// is printed and the method returns null, so callers must handle null.
			settingMap = (HashMap) IbatisUtil.queryForList(sqlMap,
					request, response, where, "SystemManage.selectSettingList").get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return settingMap;
	}

	/**
	 * 更新提交
	 * 描述：响应提交更新的请求，更新相应的数据
	 *
	 * @param sqlMap   数据映射客户端对象
	 * @param request  HttpServletRequest对象
	 * @param response HttpServletResponse对象
	 * @throws Exception
	 */
	public ModelAndView doUpdateSubmit(SqlMapClient sqlMap, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		PrintWriter pw = null;
		try {
			String id = request.getParameter("id");
			String systemName = request.getParameter("systemName");
			String systemDesigner = request.getParameter("systemDesigner");
			String loginPageStyleHidden = request.getParameter("loginPageStyleHidden");
			String systemSkinHidden = request.getParameter("systemSkinHidden");
			String systemSkinName = request.getParameter("systemSkinName");
			String topPanDisplay = request.getParameter("topPanDisplayHidden");
			String southPanDisplay = request.getParameter("southPanDisplayHidden");
			String menuRegion = request.getParameter("menuRegionHidden");
			String menuCollapse = request.getParameter("menuCollapseHidden");
			String menuAnimate = request.getParameter("menuAnimateHidden");
			String menuBackground = request.getParameter("menuBackgroundHidden");
			String isApprove = request.getParameter("isApproveHidden");
			response.setCharacterEncoding("utf-8");
			pw = response.getWriter();
			// Form fields whose names end in Hidden are stored under the shorter keys that the
			// update statement receives.
			HashMap where = new HashMap();
			where.put("id", id);
			where.put("systemName", systemName);
			where.put("systemDesigner", systemDesigner);
			// 登录页面样式
			where.put("loginPageStyle", loginPageStyleHidden);
			//系统皮肤样式
			where.put("systemSkin", systemSkinHidden);
			//系统皮肤名称
			where.put("systemSkinName", systemSkinName);
			where.put("topPanDisplay", topPanDisplay);
			where.put("southPanDisplay", southPanDisplay);
			where.put("menuRegion", menuRegion);
			where.put("menuCollapse", menuCollapse);
			where.put("menuAnimate", menuAnimate);
			where.put("menuBackground", menuBackground);
			//是否需要管理员审批
			where.put("isApprove", isApprove);
			// 修改系统设置
			System.out.println("where====" + where);
			sqlMap.update("SystemManage.updateSetting", where);
			// The commit comes before the success message, so success is reported only after the
			// update is committed.
			sqlMap.commitTransaction();
			pw.write("{success:true,msg:'修改系统设置成功！'}");
		} catch (Exception e) {
			pw.write("{success:false,msg:'修改系统设置失败！'}");
			e.printStackTrace();
			// The failure JSON is written before the throw. The new exception has no message and
			// makes handleRequest rethrow without reaching its own commit.
			throw new Exception();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
		return null;
	}

	/**
	 * 初始化系统信息
	 *
	 * @param sqlMap   数据映射客户端对象
	 * @param request  HttpServletRequest对象
	 * @param response HttpServletResponse对象
	 */
	public static void initSysInfo(SqlMapClient sqlMap, HttpServletRequest request,
								   HttpServletResponse response) {
		try {
			HashMap where = new HashMap();
			List list = IbatisUtil.queryForList(sqlMap,
					request, response, where, "SystemManage.selectSettingList");
			// The globals change only when exactly one settings row exists; otherwise, or after
			// any exception, they keep their previous values.
			if (list != null && list.size() == 1) {
				//系统名称
				Global.SYSTEM_NAME = Objects.toString(((HashMap) list.get(0)).get("systemName"), "");
				// 系统设计者
				Global.SYSTEM_DESIGNER = Objects.toString(((HashMap) list.get(0)).get("systemDesigner"), "");
				//登录页面样式
				Global.LOGINPAGE_STYLE = Objects.toString(((HashMap) list.get(0)).get("loginPageStyle"), "");
				//系统皮肤样式
				Global.SYSTEM_SKIN = Objects.toString(((HashMap) list.get(0)).get("systemSkin"), "");
				//是否需要管理员审批
				Global.IS_APPROVE = Objects.toString(((HashMap) list.get(0)).get("isApprove"), "");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
