/*
 * Integration tests of the Diy module generator. addModules creates, through the controller, a
 * top-level menu and three modules under it: a link source, a full-option module linking to it,
 * and an attachment module. Tests check the resulting tables, menus, link rows, generated files
 * and configuration entries. startGenerated compiles the generated Java and makes DBUtils reread
 * the rewritten SqlMapConfig.xml, so the new controllers can be driven through add, search,
 * update, link, Excel export, data rights and delete. Other tests cover paging, field detail, link
 * lists, name clashes, regeneration and deletion.
 */
package app.sysManage.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.TestApp;
import app.pub.database.DBUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The generator on a copy of the app root (TestApp) and the test database. */
public class DiyTest {

	private static final Diy diy = new Diy();
	/**
	 * Unique names set once in addModules: the top-level menu, its id, the link source module, the
	 * full-option module and the attachment module.
	 */
	private static String top;
	private static String topId;
	private static String source;
	private static String module;
	private static String attach;

	/**
	 * Matches any #name# template marker; one left in a generated file means a template slot was
	 * not filled. \d covers numbered markers, and ne\d? matches #ne#, #ne1# and similar.
	 */
	private static final String PLACEHOLDERS = "#(Pakeage|ClassName|DoAddSubmitFunc|DoUpdateSubmitFunc|ReturnPage|"
			+ "doGetJsonStore_\\d|dataRightTemp1?|excelTemp\\d|doAdd_1(_1)?|doAdd_2|doUpdate_1(_1)?|doUpdate_2|"
			+ "doDeleOrUnDele_1|namespace|selecteListField|tablename|selecteListTemp|inserField\\d|setField|"
			+ "pageTempJsp_\\d|GuanLianZiDuanStore|replace_\\w+|FileUpload|operationItem|editInit|needExcelExport|"
			+ "url|FuJianCheck|FuJianPar|ne\\d?)#";

	/**
	 * Builds one field-design JSON object. A link given as "table.column" becomes guanlian "1"
	 * with guanlianbiao and guanlianziduan, so field("ref","来源","50","varchar","0","src1.name")
	 * yields guanlianbiao src1 and guanlianziduan name. The length goes into column_type and
	 * required goes into bitian.
	 */
	static String field(String name, String comment, String length, String type, String required, String link) {
		// Without a link, both link names are empty strings.
		String[] linked = link == null ? new String[] { "", "" } : link.split("\\.");
		return "{\"Field\":\"" + name + "\",\"columnComment\":\"" + comment + "\",\"column_type\":\"" + length
				+ "\",\"data_type\":\"" + type + "\",\"tongji\":\"0\",\"guanlian\":\"" + (link == null ? "0" : "1")
				+ "\",\"guanlianbiao\":\"" + linked[0] + "\",\"guanlianziduan\":\"" + linked[1] + "\",\"bitian\":\""
				+ required + "\",\"zhidu\":\"0\",\"morenzhi\":\"\"}";
	}

	/** doAddSubmit (or another flag) with a module's design: view, shenpi, dataRight, excel, fuJian. */
	static String design(String flag, String fid, String ename, String json, String options, String... extra)
			throws Exception {
		// Splits the option string into single characters for view menu, approval, data right,
		// Excel and attachment; "00201" means data right 2 and attachment 1. A string shorter than
		// five characters throws ArrayIndexOutOfBoundsException.
		String[] o = options.split("");
		String[] base = { "flag", flag, "funcFid", fid, "funcName", "模块" + ename, "funcEname", ename,
				"funcIndex", "1", "viewMenuHidden", o[0], "shenPiHidden", o[1], "dataRightHidden", o[2],
				"exportExcelHidden", o[3], "fuJianHidden", o[4], "detail", "", "funcTable", ename, "from", "add",
				"json", json };
		// A LinkedHashMap lets extra pairs replace base pairs of the same name while keeping the
		// order; takenNamesAreRefused uses this to override funcName.
		java.util.Map<String, String> params = new java.util.LinkedHashMap<String, String>();
		for (String[] pairs : new String[][] { base, extra }) {
			for (int i = 0; i < pairs.length; i += 2) {
				params.put(pairs[i], pairs[i + 1]);
			}
		}
		List<String> all = new java.util.ArrayList<String>();
		// Flattens the map back into name/value pairs for TestApp.request.
		params.forEach((name, value) -> { all.add(name); all.add(value); });
		return TestApp.call(diy, TestApp.request("POST", all.toArray(new String[0])));
	}

	/**
	 * Runs any SQL through the Util.exeSql statement. Each row is a map, so toString gives forms
	 * such as {column_name=id} that the assertions compare.
	 */
	static List rows(String sql) throws Exception {
		HashMap where = new HashMap();
		where.put("exeSql", sql);
		return DBUtils.getSqlMap(DiyTest.class).queryForList("Util.exeSql", where);
	}

	/**
	 * Takes the first menu row of type 1 or 4; with no match, get(0) throws
	 * IndexOutOfBoundsException.
	 */
	static String idOf(String ename) throws Exception {
		return ((HashMap) rows("select id from menu_info where menu_ename='" + ename + "' and menu_type in (1, 4)")
				.get(0)).get("id").toString();
	}

	/**
	 * Upper-cases only the first character, so "mod1x" becomes "Mod1x".
	 */
	static String className(String ename) {
		return Character.toUpperCase(ename.charAt(0)) + ename.substring(1);
	}

	/** A new start after a build: the generated Java compiled, the SqlMapClient built again from the rewritten config. */
	static ClassLoader startGenerated() throws Exception {
		// Compiles first, so a compile failure stops the test before the client is reset.
		Path classes = compileGenerated();
		// Reflection clears the private static client so the next getSqlMap rebuilds it from a
		// SqlMapConfig.xml that now lists the generated maps.
		java.lang.reflect.Field client = DBUtils.class.getDeclaredField("sqlMapClient");
		client.setAccessible(true);
		client.set(null, null);
		// The test's class loader is the parent, so generated classes resolve the application and
		// library classes from the test classpath.
		return new java.net.URLClassLoader(new java.net.URL[] { classes.toUri().toURL() }, DiyTest.class.getClassLoader());
	}

	/**
	 * Loads app.<top>.<ename>.<ClassName> and creates it through its no-argument constructor.
	 */
	static org.springframework.web.servlet.mvc.Controller controller(ClassLoader loader, String ename) throws Exception {
		return (org.springframework.web.servlet.mvc.Controller) loader.loadClass("app." + top + "." + ename + "."
				+ className(ename)).getDeclaredConstructor().newInstance();
	}

	/**
	 * Paths are relative to the copied app root, where the generator writes.
	 */
	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(TestApp.root.resolve(path)), StandardCharsets.UTF_8);
	}

	@BeforeClass
	public static void addModules() throws Exception {
		TestApp.start();
		top = TestApp.unique("top");
		// The top-level menu has parent "0" and no fields.
		assertEquals("{success:true,msg:'新增操作成功！'}", design("doAddSubmit", "0", top, "[]", "00000"));
		topId = idOf(top);
		source = TestApp.unique("src");
		assertEquals("{success:true,msg:'新增操作成功！'}", design("doAddSubmit", topId, source,
				"[" + field("name", "名称", "50", "varchar", "1", null) + "]", "00000"));
		module = TestApp.unique("mod");
		// Options "11110" enable the view menu, approval, data right 1 and Excel export, but no
		// attachment; ref links to the source's name column.
		assertEquals("{success:true,msg:'新增操作成功！'}", design("doAddSubmit", topId, module, "["
				+ field("day", "日期", "20", "date", "0", null) + "," + field("title", "标题", "100", "varchar", "1", null)
				+ "," + field("ref", "来源", "50", "varchar", "0", source + ".name") + "]", "11110"));
		attach = TestApp.unique("att");
		// Options "00201" set data right 2 and enable attachments.
		assertEquals("{success:true,msg:'新增操作成功！'}", design("doAddSubmit", topId, attach,
				"[" + field("title", "标题", "50", "varchar", "1", null) + "]", "00201"));
	}

	@Test
	public void addedModuleHasItsTableMenusCodeAndConfig() throws Exception {
		// The generated table puts id first and adds operatorId, itime, detail and deleteFlag
		// after the designed fields.
		List columns = rows("select column_name from information_schema.columns where table_schema='diy_test' and table_name='"
				+ module + "' order by ordinal_position");
		assertEquals("[{column_name=id}, {column_name=day}, {column_name=title}, {column_name=ref}, {column_name=operatorId}, "
				+ "{column_name=itime}, {column_name=detail}, {column_name=deleteFlag}]", columns.toString());
		List menus = rows("select id, menu_type, menu_todo from menu_info where menu_ename='" + module + "' order by menu_type");
		// Options "11110" yield three menu rows; ordered by menu_type, the first is the one whose
		// address carries ?m=.
		assertEquals(3, menus.size());
		assertEquals("/WEB-ROOT/app/" + top + "/" + module + ".do?m=" + module, ((HashMap) menus.get(0)).get("menu_todo"));
		for (Object menu : menus) {
			// Each of the three menus is granted to user 1.
			assertEquals(1, rows("select 1 from user_menu where user_id=1 and menu_id=" + ((HashMap) menu).get("id")).size());
		}
		// One table_tongji row exists per designed field, three here.
		assertEquals(3, rows("select 1 from table_tongji where table_name='" + module + "'").size());
		// Only the ref field is stored as a link, pointing at the source's name column.
		assertEquals("[{guanlianbiao=" + source + ", guanlianziduan=name}]", rows("select guanlianbiao, guanlianziduan from "
				+ "table_guanlian where table_name='" + module + "' and guanlian='1'").toString());

		String cls = className(module);
		String[] files = { "src/app/" + top + "/" + module + "/" + cls + ".java",
				"WEB-ROOT/app/" + top + "/" + module + "/" + module + ".jsp", "WEB-ROOT/app/" + top + "/" + module + "/" + module + ".js",
				"WEB-ROOT/app/" + top + "/" + module + "/add.js", "WEB-ROOT/app/" + top + "/" + module + "/update.js",
				"WEB-INF/config/ibatis/" + cls + ".xml" };
		// Checks six generated files, the Java class, JSP, list JS, add JS, update JS and iBATIS
		// map, for template markers left unfilled.
		for (String file : files) {
			assertFalse(file, java.util.regex.Pattern.compile(PLACEHOLDERS).matcher(read(file)).find());
		}
		// The Spring config maps the module's .do address to a bean whose id is the upper-cased
		// module name, and names the generated class.
		assertTrue(read("WEB-INF/config/spring/spring-bean-4-velocity.xml").contains("<prop key=\"/WEB-ROOT/app/" + top
				+ "/" + module + ".do\">" + module.toUpperCase() + "</prop>"));
		assertTrue(read("WEB-INF/config/spring/spring-bean-4-velocity.xml").contains("class=\"app." + top + "." + module + "." + cls + "\""));
		// The new map is registered with the ${SqlMapPath} placeholder, which DBUtils fills in
		// when it builds the client.
		assertTrue(read("WEB-INF/config/ibatis/SqlMapConfig.xml").contains("<sqlMap url=\"file:///${SqlMapPath}/" + cls + ".xml\" />"));
		// The #ne# marker must not remain in the generated SqlMapConfig.xml.
		assertFalse(read("WEB-INF/config/ibatis/SqlMapConfig.xml").contains("#ne#"));
	}

	/** Compiles the generated Java under the top-level module into a new folder. */
	static Path compileGenerated() throws Exception {
		// Each call compiles into a fresh folder.
		Path out = Files.createTempDirectory("diy-classes");
		// The compiler sees the same classpath as the test JVM, so generated code compiles against
		// the application and its libraries.
		List<String> args = new java.util.ArrayList<String>(Arrays.asList("-d", out.toString(), "-encoding", "UTF-8",
				"-nowarn", "-cp", System.getProperty("java.class.path")));
		// Every generated module under this run's top-level folder is compiled together.
		try (java.util.stream.Stream<Path> paths = Files.walk(TestApp.root.resolve("src/app/" + top))) {
			paths.filter(p -> p.toString().endsWith(".java")).forEach(p -> args.add(p.toString()));
		}
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// run returns 0 on success; getSystemJavaCompiler returns null when no compiler is
		// available, and the next call then throws.
		assertEquals(0, javac.run(null, null, null, args.toArray(new String[0])));
		return out;
	}

	@Test
	public void generatedModuleWorksOnceBuiltAndStarted() throws Exception {
		ClassLoader loader = startGenerated();
		org.springframework.web.servlet.mvc.Controller controller = controller(loader, module);
		// The source module's controller is needed so the linked value exists before the record
		// that refers to it.
		org.springframework.web.servlet.mvc.Controller linked = controller(loader, source);

		// The reply is plain text compared exactly.
		assertEquals("{success:true,msg:'新增成功！'}", call(linked, "flag", "doAddSubmit", "name", "甲方"));
		// refHidd carries the linked value for the ref field.
		assertEquals("{success:true,msg:'新增成功！'}", call(controller, "flag", "doAddSubmit", "day", "2026-12-01",
				"title", "第一条", "refHidd", "甲方", "detail", "备注"));
		// Searching by a part of the title finds exactly the one record, with ref filled from the
		// link.
		String list = call(controller, "flag", "getJsonStore", "titleSearch", "第一");
		assertTrue(list, list.startsWith("{\"totalProperty\":1,") && list.contains("\"ref\":\"甲方\""));
		// A search text containing a single quote must still return a valid empty page.
		assertTrue(call(controller, "flag", "getJsonStore", "titleSearch", "it's").startsWith("{\"totalProperty\":0,"));
		// The new record's id is read from the first row of the page.
		String id = net.sf.json.JSONObject.fromObject(list).getJSONArray("root").getJSONObject(0).getString("id");
		assertEquals("{success:true,msg:'修改成功！'}", call(controller, "flag", "doUpdateSubmit", "id", id,
				"day", "2026-12-02", "title", "改过", "refHidd", "甲方", "detail", ""));
		assertTrue(call(controller, "flag", "getJsonStore").contains("\"title\":\"改过\""));
		// doGuanLian lists the values of the linked column in the same paged JSON form.
		assertEquals("{\"totalProperty\":1,\"root\":[{\"name\":\"甲方\"}]}", call(controller, "flag", "doGuanLian",
				"guanLianBiao", source, "guanLianZiDuan", "name"));

		MockHttpServletResponse excel = new MockHttpServletResponse();
		MockHttpServletRequest request = TestApp.request("GET", "flag", "exportExcel");
		// Runs as user 1 so the data-right filter keeps this user's record.
		request.getSession().setAttribute("login_user_id", "1");
		controller.handleRequest(request, excel);
		assertEquals("application/vnd.ms-excel", excel.getContentType());
		jxl.Sheet sheet = jxl.Workbook.getWorkbook(new java.io.ByteArrayInputStream(excel.getContentAsByteArray())).getSheet(0);
		// jxl indexes cells by column then row, both from 0, so column 2, row 3 holds the title
		// header and row 4 holds the updated value.
		assertEquals("标题", sheet.getCell(2, 3).getContents());
		assertEquals("改过", sheet.getCell(2, 4).getContents());

		// data right 1: another user sees none of these records
		MockHttpServletRequest other = TestApp.request("POST", "flag", "getJsonStore");
		// With data right 1, user 2 sees none of user 1's records.
		other.getSession().setAttribute("login_user_id", "2");
		assertTrue(TestApp.call(controller, other).startsWith("{\"totalProperty\":0,"));

		assertEquals("{success:true,msg:'删除成功！'}", call(controller, "flag", "doDeleOrUnDele", "id", id));
		// After the delete, the list counts no records.
		assertTrue(call(controller, "flag", "getJsonStore").startsWith("{\"totalProperty\":0,"));
	}

	@Test
	public void generatedAttachmentModuleKeepsTheFileAndTheFormsText() throws Exception {
		// The attachment module's controller is loaded from a freshly compiled build.
		org.springframework.web.servlet.mvc.Controller controller = controller(startGenerated(), attach);

		// The multipart body uses CRLF line ends and boundary "b", with two text parts and one
		// file part.
		String body = "--b\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n中文标题\r\n"
				+ "--b\r\nContent-Disposition: form-data; name=\"detail\"\r\n\r\n备注\r\n"
				+ "--b\r\nContent-Disposition: form-data; name=\"fuJian\"; filename=\"a.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nfile text\r\n--b--\r\n";
		MockHttpServletRequest request = TestApp.request("POST", "flag", "doAddSubmit");
		// The boundary in the content type must match the --b markers in the body.
		request.setContentType("multipart/form-data; boundary=b");
		request.setContent(body.getBytes(StandardCharsets.UTF_8));
		request.getSession().setAttribute("login_user_id", "1");
		// Ext reads a file form's reply from a hidden iframe: only an HTML reply reaches it unchanged
		MockHttpServletResponse response = new MockHttpServletResponse();
		controller.handleRequest(request, response);
		assertEquals("text/html;charset=utf-8", response.getContentType());
		// The body is still the JSON-like reply even though the type is HTML.
		assertEquals("{success:true,msg:'新增成功！'}", response.getContentAsString());

		net.sf.json.JSONObject row = net.sf.json.JSONObject.fromObject(call(controller, "flag", "getJsonStore"))
				.getJSONArray("root").getJSONObject(0);
		// The Chinese text must survive multipart parsing, so the parts are decoded as UTF-8.
		assertEquals("中文标题", row.getString("title"));
		assertEquals("备注", row.getString("detail"));
		// fuJian holds a path with a leading slash; dropping it resolves the stored file against
		// the copied root, where it must contain the uploaded text.
		assertEquals("file text", read(row.getString("fuJian").substring(1)));
	}

	/** A call by the administrator. */
	static String call(org.springframework.web.servlet.mvc.Controller controller, String... params) throws Exception {
		// Sets both the user id and the user type to "1".
		MockHttpServletRequest request = TestApp.request("POST", params);
		request.getSession().setAttribute("login_user_id", "1");
		request.getSession().setAttribute("login_user_type", "1");
		return TestApp.call(controller, request);
	}

	@Test
	public void moduleListIsPagedWithTheWholeCount() throws Exception {
		// start=1 and limit=2 skip one row and return two.
		net.sf.json.JSONObject page = net.sf.json.JSONObject.fromObject(TestApp.call(diy,
				TestApp.request("POST", "flag", "getJsonStore", "start", "1", "limit", "2")));
		assertEquals(2, page.getJSONArray("root").size());
		// The generator's own menu entry comes first on this page.
		assertEquals("diy", page.getJSONArray("root").getJSONObject(0).getString("menu_ename"));
		// totalProperty counts every menu row, not only the page.
		assertEquals(rows("select id from menu_info").size(), page.getInt("totalProperty"));
	}

	@Test
	public void detailReturnsTheFieldDesign() throws Exception {
		String json = TestApp.call(diy, TestApp.request("POST", "flag", "getDetailJsonStore", "funcTable", module));
		// The count is 3 because the module has three designed fields.
		assertTrue(json, json.startsWith("{\"totalProperty\":3,"));
		assertTrue(json, json.contains("\"Field\":\"ref\""));
		assertTrue(json, json.contains("\"guanlianbiao\":\"" + source + "\""));
		assertTrue(json, json.contains("\"data_type\":\"date\""));
	}

	@Test
	public void linkListsGiveTheModulesTablesAndTheirColumns() throws Exception {
		String tables = TestApp.call(diy, TestApp.request("POST", "flag", "getGuanLianBiaoJson"));
		// Either key order in the returned object is accepted.
		assertTrue(tables, tables.contains("{\"menu_table\":\"" + source + "\",\"menu_name\":\"模块" + source + "\"}")
				|| tables.contains("{\"menu_name\":\"模块" + source + "\",\"menu_table\":\"" + source + "\"}"));
		String columns = TestApp.call(diy, TestApp.request("POST", "flag", "getGuanLianZiDuanJson", "guanLianBiao", source));
		// Columns of the linked table come with their names and comments.
		assertTrue(columns, columns.contains("\"column_name\":\"name\""));
		assertTrue(columns, columns.contains("\"column_comment\":\"名称\""));
	}

	@Test
	public void takenNamesAreRefused() throws Exception {
		// A new English name combined with an existing Chinese name is refused; the next call
		// tries the reverse.
		String reply = design("doAddSubmit", topId, TestApp.unique("dup"), "[]", "00000", "funcName", "模块" + module);
		assertEquals("{success:false,msg:'功能中文名称重复，请重新输入！'}", reply);
		reply = design("doAddSubmit", topId, module, "[]", "00000", "funcName", TestApp.unique("名称"));
		assertEquals("{success:false,msg:'功能英文名称重复，请重新输入！'}", reply);
	}

	@Test
	public void updateRegeneratesTheModuleFromTheChangedDesign() throws Exception {
		String name = TestApp.unique("upd");
		// Created with one field and data right 1, without attachment.
		design("doAddSubmit", topId, name, "[" + field("a", "甲", "10", "varchar", "0", null) + "]", "00100");
		// The changed design adds field b with length 30 and switches to "00201", which enables
		// attachments; id, fid, menu_table and menu_ename identify the existing module.
		String reply = design("doUpdateSubmit", topId, name, "[" + field("a", "甲", "10", "varchar", "0", null) + ","
				+ field("b", "乙", "30", "varchar", "0", null) + "]", "00201", "id", idOf(name), "fid", topId,
				"menu_table", name, "menu_ename", name);
		assertEquals("{success:true,msg:'编辑操作成功！'}", reply);
		// The existing table gains column b with length 30.
		assertEquals(1, rows("select 1 from information_schema.columns where table_schema='diy_test' and table_name='"
				+ name + "' and column_name='b' and character_maximum_length=30").size());
		// Enabling attachments adds a fuJian column.
		assertEquals(1, rows("select 1 from information_schema.columns where table_schema='diy_test' and table_name='"
				+ name + "' and column_name='fuJian'").size());
		// The update keeps a single menu row instead of adding another.
		assertEquals(1, rows("select 1 from menu_info where menu_ename='" + name + "'").size());
		String cls = className(name);
		// The regenerated Java now uses the attachment-aware update.
		assertTrue(read("src/app/" + top + "/" + name + "/" + cls + ".java").contains("doUpdateWithAttach(sqlMap, request, response);"));
	}

	@Test
	public void deleteRemovesFilesConfigTableMenusAndRows() throws Exception {
		String name = TestApp.unique("del");
		// Options "10000" give the module a view menu to remove.
		design("doAddSubmit", topId, name, "[" + field("a", "甲", "10", "varchar", "0", null) + "]", "10000");
		String cls = className(name);

		// view_menu=1 removes the browse menu only
		assertEquals("{success:true,msg:'删除功能成功！'}", TestApp.call(diy, TestApp.request("POST", "flag",
				"doDeleOrUnDele", "view_menu", "1", "menu_ename", name)));
		// Only the view_menu flag changes; the module itself stays.
		assertEquals("[{view_menu=0}]", rows("select view_menu from menu_info where menu_ename='" + name + "'").toString());

		// A full delete identifies the module by id, parent, table and English name.
		assertEquals("{success:true,msg:'删除功能成功！'}", TestApp.call(diy, TestApp.request("POST", "flag",
				"doDeleOrUnDele", "id", idOf(name), "fid", topId, "menu_table", name, "menu_ename", name, "view_menu", "0")));
		// The delete removes the generated Java and web folders, the iBATIS map, the Spring
		// entries, the table, the menu row and the link rows.
		assertFalse(new File(TestApp.root.toFile(), "src/app/" + top + "/" + name).exists());
		assertFalse(new File(TestApp.root.toFile(), "WEB-ROOT/app/" + top + "/" + name).exists());
		assertFalse(new File(TestApp.root.toFile(), "WEB-INF/config/ibatis/" + cls + ".xml").exists());
		assertFalse(read("WEB-INF/config/spring/spring-bean-4-velocity.xml").contains(name));
		// The SqlMapConfig template loses the class's entry but keeps its #ne# marker.
		assertFalse(read("WEB-INF/config/codeTemp/config/ibatis/SqlMapConfig.txt").contains(cls));
		assertTrue(read("WEB-INF/config/codeTemp/config/ibatis/SqlMapConfig.txt").contains("#ne#"));
		assertEquals(0, rows("select 1 from information_schema.tables where table_schema='diy_test' and table_name='" + name + "'").size());
		assertEquals(0, rows("select 1 from menu_info where menu_ename='" + name + "'").size());
		assertEquals(0, rows("select 1 from table_guanlian where table_name='" + name + "'").size());
	}

	@Test
	public void deleteKeepsTheEntriesOfAModuleWhoseNameContainsTheDeletedOne() throws Exception {
		String name = TestApp.unique("part");
		// The longer name starts with the deleted one, so removal by plain text matching would
		// also hit it.
		String longer = name + "x";
		for (String ename : new String[] { name, longer }) {
			design("doAddSubmit", topId, ename, "[" + field("a", "甲", "10", "varchar", "0", null) + "]", "00000");
		}
		assertEquals("{success:true,msg:'删除功能成功！'}", TestApp.call(diy, TestApp.request("POST", "flag",
				"doDeleOrUnDele", "id", idOf(name), "fid", topId, "menu_table", name, "menu_ename", name, "view_menu", "0")));
		String spring = read("WEB-INF/config/spring/spring-bean-4-velocity.xml");
		// Both the URL mapping and the bean of the longer module must remain.
		assertTrue(spring.contains(">" + longer.toUpperCase() + "</prop>") && spring.contains("<bean id=\"" + longer.toUpperCase() + "\""));
		// The longer module's map must still be registered.
		assertTrue(read("WEB-INF/config/ibatis/SqlMapConfig.xml").contains("/" + className(longer) + ".xml"));
	}
}
