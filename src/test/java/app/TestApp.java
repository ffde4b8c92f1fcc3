package app;

import app.pub.conf.InitSystemConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.servlet.ServletContextEvent;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Starts the application once per test run on a copy of the app root whose config points at the
 * test database (diy_test, made fresh by init-db.sh --reset), and calls controllers as the
 * DispatcherServlet does.
 */
public final class TestApp {

	public static Path root;
	public static MockServletContext context;

	public static synchronized void start() throws Exception {
		if (root != null) {
			return;
		}
		Path source = new File("src/main/webapp").toPath();
		Path copy = Files.createTempDirectory("diy-app");
		try (Stream<Path> paths = Files.walk(source)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = copy.resolve(source.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		Path config = copy.resolve("WEB-INF/config/config.properties");
		String text = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
		text = text.replace("3306/diy", "3306/diy_test").replace("DATABASE_NAME=diy", "DATABASE_NAME=diy_test");
		Files.write(config, text.getBytes(StandardCharsets.UTF_8));
		context = new MockServletContext("file:" + copy, new FileSystemResourceLoader());
		new InitSystemConfig().contextInitialized(new ServletContextEvent(context));
		root = copy;
	}

	/** A name not used by an earlier run against the same database. */
	public static String unique(String prefix) {
		return prefix + Long.toString(System.nanoTime(), 36);
	}

	/** A request with the given name/value pairs as parameters. */
	public static MockHttpServletRequest request(String method, String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest(context, method, "/");
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		return request;
	}

	/** Runs the controller on the request and gives the text it wrote. */
	public static String call(Controller controller, MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		controller.handleRequest(request, response);
		return response.getContentAsString();
	}

	private TestApp() {
	}
}
