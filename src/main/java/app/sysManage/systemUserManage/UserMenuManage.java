/*
 * Shows and replaces which menus a user may use, as a tree loaded one level at a time. A GET
 * renders the page with the user id. A POST is routed by the flag parameter. "getUserMenu" returns
 * the children of the requested node as JSON, each marked as leaf or branch and as checked or not.
 * "doUpdate" deletes the user's menu rows and inserts one per submitted id. Every handler receives
 * the sql map and transaction opened by handleRequest, which commits only after the handler
 * returns.
 */
package app.sysManage.systemUserManage;

import app.pub.base.BaseFormController;
import app.pub.database.DBUtils;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.springframework.web.servlet.ModelAndView;

/**
 * @see 用户-系统菜单授权列表相关操作
 * 
 */
public class UserMenuManage extends BaseFormController {

	/**
	 * A single transaction wraps the handler and is committed only when the handler returns
	 * normally. On an exception the trace is printed and the exception is thrown on; the sql map
	 * is always closed.
	 */
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = null;
		SqlMapClient sqlMap = null;
		try {
			String method = request.getMethod();
			sqlMap = DBUtils.getSqlMap(this.getClass());
			sqlMap.startTransaction();
			// A lowercase comparison accepts any letter case, and other methods leave the result
			// null.
			if (method != null && method.toLowerCase().equals("get"))
				modelAndView = doGet(sqlMap, request, response);
			else if (method != null && method.toLowerCase().equals("post"))
				modelAndView = doPost(sqlMap, request, response);
			sqlMap.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.closeSqlMap(sqlMap, this.getClass());
		}
		return modelAndView;
	}

	public ModelAndView doGet(SqlMapClient sqlMap, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map resultMap;
		try {
			resultMap = new HashMap();
			// The user id is handed to the page as is, and a null stays null.
			resultMap.put("userID", request.getParameter("userID"));
			return toFinish(
					"/WEB-ROOT/app/sysManage/systemUserManage/userMenuManage.jsp",
					resultMap, request, response);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}
	}

	public ModelAndView doPost(SqlMapClient sqlMap, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map resultMap = new HashMap();
		try {
			response.setCharacterEncoding("utf-8");
			String flag = request.getParameter("flag");
			
			// An unknown or missing flag returns the page view with an empty model.
			if (flag != null && flag.equals("getUserMenu")) {
				response.getWriter().write(doGetUserMenu(sqlMap, request, response));
				return null;
			} else if (flag != null && flag.equals("doUpdate")) {
				doUpdate(sqlMap, request, response);
				return null;
			}		
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}
		return new ModelAndView("/WEB-ROOT/app/sysManage/systemUserManage/userMenuManage.jsp",
				resultMap);
	}

	public String doGetUserMenu(SqlMapClient sqlMap,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		List<?> resultList =null;
		String jsonStore = "";
		try {
			Map<String,String> sqlParameter = new HashMap();
			// The tree sends the id of the node being expanded; its children are selected via the
			// nowId key.
			String nowId = request.getParameter("node");
			String userID=request.getParameter("userID");
			sqlParameter.put("nowId", nowId);
			sqlParameter.put("userID", userID);
			resultList = sqlMap.queryForList("UserManage.select_all_menu",sqlParameter);
			for (int i = 0; i < resultList.size(); i++) {
				Map map = (Map) resultList.get(i);
				// leaf_count is compared as text: "0" marks a leaf, while any other value such as
				// "2" marks a branch that can be expanded.
				String leaf_count = map.get("leaf_count").toString();
				String menu_id = map.get("id").toString();
				if (leaf_count != null && !leaf_count.equals("0")) {
					map.put("leaf", false);
				} else
					map.put("leaf", true);
				map.put("draggable", false);
				// menu_id is overwritten per row while nowId and userID stay in the map, so the
				// auth query sees all three keys.
				sqlParameter.put("menu_id", menu_id);
				Object obj = sqlMap.queryForObject(
						"UserManage.select_user_menu_auth", sqlParameter);
				// The query returns a count, and any value above zero checks the node. For example
				// "1" gives true and "0" gives false.
				map.put("checked", Integer.parseInt(obj.toString()) > 0);
			}
			// The query rows themselves were modified in place and are serialised directly.
			JSONArray json = JSONArray.fromObject(resultList);
			jsonStore = json.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return jsonStore;
	}

	public void doUpdate(SqlMapClient sqlMap, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		PrintWriter pw = null;
		try {
			response.setCharacterEncoding("utf-8");
			pw = response.getWriter();
			// The string is split on commas with trailing empties dropped. An empty string still
			// yields one element, so the delete below runs and nothing is inserted.
			String[] userMenuAlList = request.getParameter("userMenuAl").split(",");
			String userId = request.getParameter("userID");
			Map<String,Object> sqlParameter = new HashMap();
			sqlParameter.put("userId", userId);
			if (userMenuAlList != null && userMenuAlList.length > 0) {
				// The delete runs before the inserts so that the submitted ids become the user's
				// full menu set.
				sqlMap.update("UserManage.delete_user_menu", sqlParameter);
				for (int i = 0; i < userMenuAlList.length; i++) {
					if(!userMenuAlList[i].equals("")){
						sqlParameter.put("menuId", userMenuAlList[i]);
						sqlMap.update("UserManage.insert_user_menu",sqlParameter);
					}
					
				}
			}
			// The reply is an object literal with unquoted keys, written before the outer commit.
			pw.write("{success:true,msg:'授权用户菜单成功！'}");
		} catch (Exception e) {
			e.printStackTrace();
			pw.write("{success:false,msg:'授权用户菜单失败！'}");
			throw new Exception(e.getMessage());
		} finally {
			if (pw != null)
				pw.close();
		}
	}
}
