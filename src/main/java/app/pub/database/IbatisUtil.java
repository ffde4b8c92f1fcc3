/*
 * Wraps iBATIS queries for controllers. It offers a plain list query, a paged query returned as
 * JSON text together with the full match count, and a max-id lookup by table name.
 */
package app.pub.database;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

/**
 * iBATIS查询工具
 */
public class IbatisUtil {

	/**
	 * 查询全部记录
	 */
	public static List queryForList(SqlMapClient sqlMap, HttpServletRequest request,
			HttpServletResponse response, Map where, String id) throws Exception {
		return sqlMap.queryForList(id, where);
	}

	/**
	 * 分页查询，返回{"totalProperty":总数,"root":[记录]}；总数来自语句id+"Count"，
	 * 请求带有start和limit时按其分页
	 */
	public static String queryForPage(SqlMapClient sqlMap, HttpServletRequest request,
			HttpServletResponse response, Map where, String id) throws Exception {
		// The count statement must be named id + "Count"; for example, "X.selectList" needs
		// "X.selectListCount". Its result is written into the JSON as its text.
		Object total = sqlMap.queryForObject(id + "Count", where);
		String start = request.getParameter("start");
		String limit = request.getParameter("limit");
		List list;
		// Paging applies only when both parameters are non-empty, and non-numeric values throw
		// NumberFormatException. iBATIS skips start rows and returns at most limit rows, so
		// start=1 and limit=2 gives rows two and three.
		if (start != null && !start.equals("") && limit != null && !limit.equals("")) {
			list = sqlMap.queryForList(id, where, Integer.parseInt(start), Integer.parseInt(limit));
		} else {
			list = sqlMap.queryForList(id, where);
		}
		// totalProperty holds the count of all matches, not the size of this page.
		return "{\"totalProperty\":" + total + ",\"root\":" + JSONArray.fromObject(list).toString() + "}";
	}

	/**
	 * 获取表的最大id
	 */
	public static int getMaxIdByTabName(String tableName, SqlMapClient sqlMap) throws Exception {
		HashMap where = new HashMap();
		where.put("tableName", tableName);
		Object maxId = sqlMap.queryForObject("Util.getMaxIdByTabName", where);
		// The result's text is parsed, so the statement must return an integer value; a null
		// result throws NullPointerException.
		return Integer.parseInt(maxId.toString());
	}
}
