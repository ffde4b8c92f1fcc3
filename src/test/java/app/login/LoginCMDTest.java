/*
 * Tests LoginCMD through TestApp. It covers successful and failed logins, the session contents
 * after login, registration followed by login, duplicate registration, and the plain login page.
 * Each request chooses its action with the flag parameter, and replies are JSON-like text compared
 * exactly.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.TestApp;
import app.pub.global.Global;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

public class LoginCMDTest {

	/**
	 * One controller instance serves every test, as it would in the servlet.
	 */
	private final LoginCMD login = new LoginCMD();

	@BeforeClass
	public static void start() throws Exception {
		TestApp.start();
	}

	@Test
	public void adminLogsInAndGetsHisMenusAndTheSettings() throws Exception {
		MockHttpServletRequest request = TestApp.request("POST", "flag", "doLogin", "username", "admin",
				"password", "admin123");
		// Records the session id before login so the test can check that it changes.
		String before = request.getSession().getId();
		assertEquals("{success:true}", TestApp.call(login, request));
		// A new session id after login means the id held before login does not reach the logged-in
		// session.
		assertNotEquals(before, request.getSession().getId());
		// The session holds the password in some form other than the typed text.
		assertNotEquals("admin123", request.getSession().getAttribute("login_user_pass"));
		assertEquals("admin", request.getSession().getAttribute("login_user_acct"));
		// Id and type are stored as the string "1", matching the String casts in SysInfo.
		assertEquals("1", request.getSession().getAttribute("login_user_id"));
		assertEquals("1", request.getSession().getAttribute("login_user_type"));
		List menus = (List) request.getSession().getAttribute("login_user_menu");
		// Menus arrive in order: the first is the system management menu and the second points to
		// the generator page.
		assertEquals("系统管理", ((java.util.Map) menus.get(0)).get("menu_name"));
		assertEquals("/WEB-ROOT/app/sysManage/diy.do", ((java.util.Map) menus.get(1)).get("menu_todo"));
		assertNotNull(Global.SYSTEM_NAME);
		assertEquals("1", Global.LOGINPAGE_STYLE);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		String reply = TestApp.call(login, TestApp.request("POST", "flag", "doLogin", "username", "admin",
				"password", "wrong"));
		assertEquals("{success:false,msg:'用户名密码不正确！'}", reply);
	}

	@Test
	public void registeredAccountCanLogIn() throws Exception {
		// A unique account keeps this run from meeting an account left by an earlier run.
		String account = TestApp.unique("reg");
		String reply = TestApp.call(login, TestApp.request("POST", "flag", "doRegister", "userAcct", account,
				"userPass", "pw1", "userName", "新用户"));
		assertEquals("{success:true}", reply);
		reply = TestApp.call(login, TestApp.request("POST", "flag", "doLogin", "username", account, "password", "pw1"));
		assertEquals("{success:true}", reply);
	}

	@Test
	public void sameAccountCannotRegisterTwice() throws Exception {
		String account = TestApp.unique("twice");
		// The reply to the first registration is not checked; only the refusal of the second is.
		TestApp.call(login, TestApp.request("POST", "flag", "doRegister", "userAcct", account, "userPass", "a",
				"userName", "a"));
		String reply = TestApp.call(login, TestApp.request("POST", "flag", "doRegister", "userAcct", account,
				"userPass", "b", "userName", "b"));
		assertEquals("{success:false,msg:'登录帐号重复，请修改！'}", reply);
	}

	@Test
	public void plainRequestShowsTheLoginPageOfTheSetStyle() throws Exception {
		ModelAndView view = login.handleRequest(TestApp.request("GET"), new org.springframework.mock.web.MockHttpServletResponse());
		// A request without a flag returns the style1 login page, whose folder name matches the
		// LOGINPAGE_STYLE value "1" asserted above.
		assertEquals("/WEB-ROOT/app/login/style1/login.html", view.getViewName());
		assertTrue(view.getModel().containsKey("message"));
	}
}
