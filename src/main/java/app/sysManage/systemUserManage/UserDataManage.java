/*
 * Shows and replaces which projects a user holds data rights for. A GET renders the page with the
 * user id. A POST is routed by the flag parameter. "getUserMenu" writes a JSON array holding every
 * project in Global.PROJECTNAME_LIST, each marked checked when the user's rights rows name that
 * project. "doUpdate" deletes the user's data rows, inserts one row per submitted id and writes a
 * status object. handleRequest opens the sql map and transaction before any handler runs and
 * passes them down, so the delete and the inserts are committed together.
 */
package app.sysManage.systemUserManage;

import app.pub.base.BaseFormController;
import app.pub.database.DBUtils;
import app.pub.global.Global;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.springframework.web.servlet.ModelAndView;

/**
 * @see 用户-系统数据授权列表相关操作
 * 
 */
public class UserDataManage extends BaseFormController {

	/**
	 * Runs the GET or POST handler inside one transaction and commits only after the handler
	 * returns normally. On an exception the commit is skipped, the trace is printed and the
	 * exception is thrown on. The sql map is closed in every case.
	 */
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Stays null for methods other than GET and POST, so such requests still commit and return
		// null.
		ModelAndView modelAndView = null;
		SqlMapClient sqlMap = null;
		try {
			String method = request.getMethod();
			sqlMap = DBUtils.getSqlMap(this.getClass());
			sqlMap.startTransaction();
			// The method is lowercased before comparing, so "GET" and "get" both match.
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
			// The parameter is copied unchanged; if it is absent the model holds a null value
			// under "userID".
			resultMap.put("userID", request.getParameter("userID"));
			return toFinish(
					"/WEB-ROOT/app/sysManage/systemUserManage/userDataManage.jsp",
					resultMap, request, response);
		} catch (Exception e) {
			e.printStackTrace();
			// Only the message survives the rethrow; the original exception type and cause are
			// dropped.
			throw new Exception(e.getMessage());
		}
	}

	public ModelAndView doPost(SqlMapClient sqlMap, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map resultMap = new HashMap();
		try {
			response.setCharacterEncoding("utf-8");
			String flag = request.getParameter("flag");
			
			// Any other or missing flag falls through to the view with an empty model.
			if (flag != null && flag.equals("getUserMenu")) {
				response.getWriter().write(doGetUserMenu(sqlMap, request, response));
				// Returning null tells Spring the response body was already written here.
				return null;
			} else if (flag != null && flag.equals("doUpdate")) {
				doUpdate(sqlMap, request, response);
				return null;
			}		
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}
		return new ModelAndView("/WEB-ROOT/app/sysManage/systemUserManage/userDataManage.jsp",
				resultMap);
	}

	public String doGetUserMenu(SqlMapClient sqlMap,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String jsonStore = "";
		try {
			String userId = request.getParameter("userID");
		    
			Map<String,String> sqlParameter = new HashMap();
			sqlParameter.put("userId", userId);
			// Each returned row must carry a non-null projectName, because toString is called on
			// it below.
			List userData=sqlMap.queryForList("UserManage.getUserDataRights", sqlParameter);
			// The flags are written into copies of the shared Global list's maps, so that each
			// call sets all four keys on its own entries.
			List projectList=new ArrayList();
			for(Object project : Global.PROJECTNAME_LIST) projectList.add(new HashMap((HashMap)project));
			// The list is freshly built and never null, so an empty global list just yields "[]".
			if(projectList!=null&&projectList.size()>0){
			  for(int i=0;i<projectList.size();i++){
				  String nowProName=((HashMap)projectList.get(i)).get("projectName").toString();
				  boolean hasAuth=false;
				  // The scan compares by project name and stops at the first hit. For example,
				  // with projects A, B and C and one rights row for "A", only A is marked true.
				  for(int j=0;j<userData.size();j++){
					  String userProName=((HashMap)userData.get(j)).get("projectName").toString();
					  if(nowProName.equals(userProName)){
						  hasAuth=true;
						  break;
					  }
				  }
				  ((HashMap)projectList.get(i)).put("checked",hasAuth);
				  ((HashMap)projectList.get(i)).put("draggable", false);
				  ((HashMap)projectList.get(i)).put("leaf", true);
				  ((HashMap)projectList.get(i)).put("text",((HashMap)projectList.get(i)).get("projectName").toString());
		    }
	      }
			// JSON-lib serialises each map as an object, so every element carries the original
			// project keys plus checked, draggable, leaf and text.
			JSONArray json = JSONArray.fromObject(projectList);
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
			// A missing userDataAl parameter throws here. split drops trailing empties, so "3,,5"
			// gives ["3","","5"] and "" gives [""]. The length check therefore always passes, and
			// an empty submission clears all rights.
			String[] userDataAlList = request.getParameter("userDataAl").split(",");
			String userId = request.getParameter("userID");
			Map<String,Object> sqlParameter = new HashMap();
			sqlParameter.put("userId", userId);
			if (userDataAlList != null && userDataAlList.length > 0) {
				// Deleting first makes the submitted list replace the stored set rather than add
				// to it.
				sqlMap.update("UserManage.delete_user_data", sqlParameter);
				for (int i = 0; i < userDataAlList.length; i++) {
					if(!userDataAlList[i].equals("")){
						// The same map is reused, with menuId overwritten on each pass while
						// userId stays set.
						sqlParameter.put("menuId", userDataAlList[i]);
						sqlMap.update("UserManage.insert_user_data",sqlParameter);
					}
					
				}
			}
			pw.write("{success:true,msg:'授权用户数据权限成功！'}");
		} catch (Exception e) {
			e.printStackTrace();
			pw.write("{success:false,msg:'授权用户数据权限失败！'}");
			throw new Exception(e.getMessage());
		} finally {
			// Closing the writer ends the response body before handleRequest commits.
			if (pw != null)
				pw.close();
		}
	}
}
