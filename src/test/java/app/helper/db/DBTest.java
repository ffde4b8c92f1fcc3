/*
 * Integration test of the DB controller against the test database. It creates a table with a
 * commented column, registers it as a menu module, and calls the controller. It then checks the
 * page name and that the column's type, length, comment and module name appear in the tableList
 * model.
 */
package app.helper.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.TestApp;
import app.pub.database.DBUtils;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.ModelAndView;

public class DBTest {

	@BeforeClass
	public static void start() throws Exception {
		TestApp.start();
	}

	@Test
	public void registeredTableIsListedWithItsColumns() throws Exception {
		// A unique name keeps repeated runs on the same database from colliding.
		String table = TestApp.unique("dict");
		SqlMapClient sqlMap = DBUtils.getSqlMap(getClass());
		HashMap where = new HashMap();
		where.put("createTabSql", "create table " + table + " (id int primary key, title varchar(40) comment '标题')");
		// The table is created with raw DDL through Util.createTab; the column comment given here
		// is what column_comment later returns.
		sqlMap.update("Util.createTab", where);
		where.put("tongJiSql", "insert into menu_info (menu_name, menu_ename, f_id, menu_table, menu_type) values ('字典模块', '"
				+ table + "', 1, '" + table + "', 1)");
		// menu_table ties the menu row to the new table, and the loop below requires every listed
		// column to carry such a link.
		sqlMap.update("Util.insertTongJiTab", where);

		// Called directly rather than through TestApp.call because the returned ModelAndView is
		// inspected.
		ModelAndView view = new DB().handleRequest(TestApp.request("GET"), new MockHttpServletResponse());
		assertEquals("/WEB-ROOT/app/helper/db/db.jsp", view.getViewName());
		Map title = null;
		// tableList is a list of column-map lists, one list per table.
		for (Object columns : (List) view.getModel().get("tableList")) {
			for (Object column : (List) columns) {
				Map c = (Map) column;
				assertTrue("only module tables: " + c, c.get("menu_table") != null);
				if ("title".equals(c.get("eName")) && table.equals(c.get("menu_table"))) {
					title = c;
				}
			}
		}
		assertEquals("varchar", title.get("colType"));
		// The length comes back as the text "40", not a number.
		assertEquals("40", title.get("colLength"));
		assertEquals("标题", title.get("column_comment"));
		assertEquals("字典模块", title.get("menu_name"));
	}
}
