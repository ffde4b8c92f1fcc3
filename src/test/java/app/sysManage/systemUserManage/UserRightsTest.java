/*
 * Tests per-user menu and project rights. Rights are granted by doUpdate on UserMenuManage or
 * UserDataManage and read back through the checked flags in getUserMenu replies; for menus, they
 * are also read from the session list built at login. newUser registers an account through
 * LoginCMD and finds its id with the SystemManage.selectSysMemberList query. newUser also stores
 * the account name in the account field, and the login test reads that field. The project test
 * checks that granting one user leaves another user unchecked and that the shared project list in
 * Global gains no checked flags.
 */
package app.sysManage.systemUserManage;

import static org.junit.Assert.assertEquals;

import app.TestApp;
import app.login.LoginCMD;
import app.pub.database.DBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class UserRightsTest {

	private final UserMenuManage menus = new UserMenuManage();
	private final UserDataManage data = new UserDataManage();
	/**
	 * Overwritten by each newUser call, so after two calls in one test it names the second
	 * account.
	 */
	private String account;

	@BeforeClass
	public static void start() throws Exception {
		TestApp.start();
	}

	/** Registers a new account and gives its id. */
	private String newUser() throws Exception {
		account = TestApp.unique("u");
		TestApp.call(new LoginCMD(), TestApp.request("POST", "flag", "doRegister", "userAcct", account,
				"userPass", "p", "userName", "n"));
		HashMap where = new HashMap();
		where.put("userAcctEqual", account);
		List rows = DBUtils.getSqlMap(getClass()).queryForList("SystemManage.selectSysMemberList", where);
		// Takes the first row matching the account, which the registration just above must have
		// created.
		return ((HashMap) rows.get(0)).get("id").toString();
	}

	/** The ids of the checked nodes among the children of node (and their children). */
	private List<String> checkedMenus(String userID, String node) throws Exception {
		List<String> ids = new ArrayList<String>();
		// Each reply is a JSON array of the children of node, each carrying id, checked and leaf.
		JSONArray nodes = JSONArray.fromObject(TestApp.call(menus,
				TestApp.request("POST", "flag", "getUserMenu", "node", node, "userID", userID)));
		for (int i = 0; i < nodes.size(); i++) {
			JSONObject n = nodes.getJSONObject(i);
			if (n.getBoolean("checked")) {
				ids.add(n.getString("id"));
			}
			// Non-leaf nodes are queried again with their own id, so ids come out depth first,
			// each node's id before those of its descendants.
			if (!n.getBoolean("leaf")) {
				ids.addAll(checkedMenus(userID, n.getString("id")));
			}
		}
		return ids;
	}

	@Test
	public void grantedMenusAreCheckedAndListedAtLogin() throws Exception {
		String user = newUser();
		assertEquals("{success:true,msg:'授权用户菜单成功！'}", TestApp.call(menus,
				TestApp.request("POST", "flag", "doUpdate", "userMenuAl", "3,7", "userID", user)));
		// Starting from node "0" covers the whole tree; "[3, 7]" is List.toString of the ids in
		// walk order.
		assertEquals("[3, 7]", checkedMenus(user, "0").toString());

		MockHttpServletRequest login = TestApp.request("POST", "flag", "doLogin", "username", account, "password", "p");
		TestApp.call(new LoginCMD(), login);
		List<String> listed = new ArrayList<String>();
		// Login leaves the granted menus in the session attribute login_user_menu as maps keyed by
		// "id".
		for (Object menu : (List) login.getSession().getAttribute("login_user_menu")) {
			listed.add(((HashMap) menu).get("id").toString());
		}
		assertEquals("[3, 7]", listed.toString());
	}

	@Test
	public void savingNoMenusClearsThem() throws Exception {
		String user = newUser();
		TestApp.call(menus, TestApp.request("POST", "flag", "doUpdate", "userMenuAl", "2,3", "userID", user));
		// An empty userMenuAl replaces the earlier grant of 2 and 3 rather than being ignored.
		TestApp.call(menus, TestApp.request("POST", "flag", "doUpdate", "userMenuAl", "", "userID", user));
		assertEquals("[]", checkedMenus(user, "0").toString());
	}

	@Test
	public void grantedProjectIsCheckedForThatUserOnly() throws Exception {
		String user = newUser();
		String other = newUser();
		assertEquals("{success:true,msg:'授权用户数据权限成功！'}", TestApp.call(data,
				TestApp.request("POST", "flag", "doUpdate", "userDataAl", "2", "userID", user)));
		// With two projects listed, granting "2" marks only the second entry, giving
		// "[false,true]".
		assertEquals("[false,true]", checkedProjects(user));
		// The other account, registered in the same test, sees nothing checked, so the grant is
		// per user.
		assertEquals("[false,false]", checkedProjects(other));
		// the flags stay in the reply, out of the list that all requests share
		assertEquals(null, ((HashMap) app.pub.global.Global.PROJECTNAME_LIST.get(1)).get("checked"));
	}

	/**
	 * Collects each project's checked value in reply order and returns them as a JSON array
	 * string, for example "[false,true]".
	 */
	private String checkedProjects(String user) throws Exception {
		JSONArray projects = JSONArray.fromObject(TestApp.call(data,
				TestApp.request("POST", "flag", "getUserMenu", "userID", user)));
		List<Object> checked = new ArrayList<Object>();
		for (int i = 0; i < projects.size(); i++) {
			checked.add(projects.getJSONObject(i).get("checked"));
		}
		return JSONArray.fromObject(checked).toString();
	}
}
