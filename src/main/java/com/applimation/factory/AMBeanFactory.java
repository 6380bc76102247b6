package com.applimation.factory;

import java.io.File;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.context.ServletContextAware;

/**
 * Hands out the beans of the application context by name. The context registers itself when it
 * creates this class as a bean (web application); engine threads, task programs and tests that
 * run without it get the same context file loaded from the class path on first use.
 */
public class AMBeanFactory implements ApplicationContextAware, ServletContextAware {

	private static Logger logger = Logger.getLogger(AMBeanFactory.class);

	/** Context file shared by the web application and stand-alone runs. */
	public static final String CONTEXT_FILE = "applicationContext.xml";

	/** Root folder of the web application, ending with a separator. */
	public static String mainPath = System.getProperty("user.dir") + File.separator;

	private static ApplicationContext context;

	public static Object get(String beanName) {
		return getContext().getBean(beanName);
	}

	/**
	 * Bean of the given name for a database platform. Every platform is served by the same
	 * beans, whose statements are looked up per platform by AMJdbcTemplate.
	 */
	public static Object get(String beanName, int platformId) {
		return get(beanName);
	}

	public static synchronized ApplicationContext getContext() {
		if (context == null) {
			logger.info("Loading " + CONTEXT_FILE + " from the class path");
			context = new ClassPathXmlApplicationContext(CONTEXT_FILE);
		}
		return context;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		synchronized (AMBeanFactory.class) {
			context = applicationContext;
		}
	}

	@Override
	public void setServletContext(ServletContext servletContext) {
		mainPath = servletContext.getRealPath("/") + File.separator;
	}
}
