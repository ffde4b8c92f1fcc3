/*
 * Abstract Spring MVC controller base. Subclasses supply handleRequest as the request entry, and
 * toFinish builds the returned ModelAndView from a view name and a model map, so Spring renders
 * that page with the map's entries.
 */
package app.pub.base;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * 控制器基类：子类的handleRequest是请求入口
 */
public abstract class BaseFormController implements Controller {

	/**
	 * 返回页面
	 *
	 * @param page  页面路径（应用根目录下）
	 * @param model 页面数据
	 * @return ModelAndView对象
	 */
	public ModelAndView toFinish(String page, Map model, HttpServletRequest request,
			HttpServletResponse response) {
		return new ModelAndView(page, model);
	}
}
