/*
 * Builds a page that lists the column layout of the business tables in the configured schema.
 * handleRequest opens a SqlMap transaction and, unless flag is getJsonStore, calls getDbInfo and
 * passes the result to db.jsp under the key tableList. getDbInfo first reads the distinct table
 * names from information_schema.columns, leaving out a fixed set of tables. It then runs one
 * column query per table on the current connection of the same SqlMapClient, so both kinds of
 * query share one transaction.
 */
package app.helper.db;

import app.pub.base.BaseFormController;
import app.pub.database.DBUtils;
import app.pub.database.SqlTool;
import app.pub.global.Global;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * DB页面
 */
public class DB extends BaseFormController {

	public String data_right = "";//增改删
	public String export_excel = "";//导出成Excel

	/**
	 * 处理请求
	 *
	 * @param request  HttpServletRequest对
	 * @param response HttpServletResponse对象
	 * @return ModelAndView对象
	 * @throws Exception
	 */
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ModelAndView modelAndView = null;
		SqlMapClient sqlMap = null;
		try {
			sqlMap = DBUtils.getSqlMap(this.getClass());
			sqlMap.startTransaction();
			String flag = request.getParameter("flag");
			// The getJsonStore flag only commits the empty transaction and then returns a null
			// ModelAndView, so nothing is rendered for it.
			if (flag != null && flag.equals("getJsonStore")) {
				sqlMap.commitTransaction();
			} else {
				HashMap map = new HashMap();
				map.put("tableList", this.getDbInfo(sqlMap, request, response));
				return this.toFinish("/WEB-ROOT/app/helper/db/db.jsp", map,
						request, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is rethrown after logging, and the finally block still closes the
			// SqlMap before the error leaves the controller.
			throw e;
		} finally {
			if (sqlMap != null) {
				DBUtils.closeSqlMap(sqlMap, this.getClass());
			}
		}
		return modelAndView;
	}

	/**
	 * 获取表结构
	 * 描述：获取数据库中各业务表的字段信息
	 *
	 * @param sqlMap 数据映射客户端对象
	 * @return 各表字段信息的集合，ArrayList对象
	 */
	public ArrayList getDbInfo(SqlMapClient sqlMap, HttpServletRequest request,
							   HttpServletResponse response) throws Exception {
		List list = null;
		List tableList = null;
		try {
			ArrayList allTableList = new ArrayList();
			HashMap where = new HashMap();
			StringBuilder sql = new StringBuilder();

			sql.append("select distinct table_name from information_schema.columns ");
			sql.append(" where table_schema='").append(Global.DATABASE_NAME)
					.append("' and ");
			sql.append("table_name <> 'user_info_detail' and table_name <> 'menu_info' and table_name <> 'organize_info' ");
			sql.append(" and ");
			sql.append("table_name <> 'system_info' ");
			sql.append(" and ");
			sql.append("table_name <> 'table_tongji' and table_name <> 'table_guanlian' and table_name <> 'user_menu' and ");
			sql.append("table_name <> 'lanmuguanli' and table_name <> 'shouyehuandengpian' and table_name <> 'wenzhangguanli' ");

			where.put("exeSql", sql.toString());
			// Util.exeSql runs the assembled text as given, and each returned row is a HashMap,
			// which is why table_name is read back by key below.
			list = sqlMap.queryForList("Util.exeSql", where);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					String tableName = ((HashMap) list.get(i)).get("table_name").toString();
					sql = new StringBuilder();
					// colLength takes the text between the parentheses of column_type: for
					// varchar(50), '(' is at 8 and ')' at 11, so it reads from position 9 for
					// (11-8)-1 = 2 characters, giving 50.
					sql.append("select a.column_name as eName , a.data_type as colType , a.column_comment, SUBSTRING(a.column_type,INSTR(a.column_type,'(') + 1,( INSTR(a.column_type,')') - INSTR(a.column_type,'(') ) -1  ) as colLength,");
					sql.append("b.menu_name,b.menu_table ");
					sql.append("from information_schema.columns a ,menu_info b ");
					sql.append("where a.table_schema='").append(Global.DATABASE_NAME);
					sql.append("' ");
					sql.append(" and ");
					sql.append("a.table_name='").append(tableName);
					// The join to menu_info keeps only columns of a table that is some menu's
					// menu_table, and the menu_type filter drops menus of types 2, 3 and 4.
					sql.append("' and a.table_name=b.menu_table ");
					sql.append("and b.menu_type <> 2 and b.menu_type <> 3 and b.menu_type <> 4  ");
					tableList = SqlTool.getMultDoc(sql.toString(), sqlMap.getCurrentConnection());
					// allTableList gets one entry per table, in the order the table names were
					// returned.
					allTableList.add(tableList);
				}
				return allTableList;
			} else {
				return allTableList;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing table_name, is replaced by a generic exception, so
			// the original cause appears only in the printed stack trace.
			throw new Exception("获取表结构出错！");
		}
	}

}
