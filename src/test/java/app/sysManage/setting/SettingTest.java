/*
 * Checks that submitting the settings form through Setting changes what getJsonStore returns and
 * the system name seen after a login, and that the approval flag decides whether a newly
 * registered account can log in. Each test sends flag-keyed POST requests through TestApp against
 * settings row id 1. After every test that row is reset with approval off, so one test's setting
 * cannot reach the next. TestApp.start runs once before any test.
 */
package app.sysManage.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.TestApp;
import app.login.LoginCMD;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class SettingTest {

	private final Setting setting = new Setting();

	@BeforeClass
	public static void start() throws Exception {
		TestApp.start();
	}

	@After
	public void approvalOff() throws Exception {
		// The approval test turns approval on; without this reset, registrations in later tests
		// would stay unable to log in.
		update("通用业务模块开发平台", "0");
	}

	/**
	 * Posts doUpdateSubmit for row id 1 with fixed values for every field except the name and the
	 * approval flag ("1" on, "0" off), and returns the reply text.
	 */
	private String update(String systemName, String isApprove) throws Exception {
		return TestApp.call(setting, TestApp.request("POST", "flag", "doUpdateSubmit", "id", "1",
				"systemName", systemName, "systemDesigner", "设计者", "loginPageStyleHidden", "1",
				"systemSkinHidden", "default", "systemSkinName", "默认", "topPanDisplayHidden", "1",
				"southPanDisplayHidden", "1", "menuRegionHidden", "west", "menuCollapseHidden", "1",
				"menuAnimateHidden", "1", "menuBackgroundHidden", "1", "isApproveHidden", isApprove));
	}

	@Test
	public void updatedSettingsAreReturned() throws Exception {
		assertEquals("{success:true,msg:'修改系统设置成功！'}", update("新系统名", "0"));
		String json = TestApp.call(setting, TestApp.request("POST", "flag", "getJsonStore"));
		assertTrue(json, json.startsWith("{\"totalProperty\":1,\"root\":[{"));
		assertTrue(json, json.contains("\"systemName\":\"新系统名\""));
		assertTrue(json, json.contains("\"systemDesigner\":\"设计者\""));
		// The login happens before Global.SYSTEM_NAME is read, so the test expects the new name to
		// reach that global by the end of a login.
		TestApp.call(new LoginCMD(), TestApp.request("POST", "flag", "doLogin", "username", "admin", "password", "admin123"));
		assertEquals("新系统名", app.pub.global.Global.SYSTEM_NAME);
	}

	@Test
	public void withApprovalOnANewAccountCannotLogInUntilItIsOff() throws Exception {
		LoginCMD login = new LoginCMD();
		update("通用业务模块开发平台", "1");
		String waiting = TestApp.unique("wait");
		TestApp.call(login, TestApp.request("POST", "flag", "doRegister", "userAcct", waiting, "userPass", "p",
				"userName", "w"));
		// With approval on, a freshly registered account gets the same failure reply as wrong
		// credentials.
		assertEquals("{success:false,msg:'用户名密码不正确！'}", TestApp.call(login,
				TestApp.request("POST", "flag", "doLogin", "username", waiting, "password", "p")));

		// Approval is switched off before a second, different account registers; the first account
		// is not retried.
		update("通用业务模块开发平台", "0");
		String free = TestApp.unique("free");
		TestApp.call(login, TestApp.request("POST", "flag", "doRegister", "userAcct", free, "userPass", "p",
				"userName", "f"));
		assertEquals("{success:true}", TestApp.call(login,
				TestApp.request("POST", "flag", "doLogin", "username", free, "password", "p")));
	}
}
