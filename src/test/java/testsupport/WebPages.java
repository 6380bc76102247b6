package testsupport;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

import net.sf.json.JSONObject;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

import com.applimation.command.SchedulerCommand;
import com.applimation.dao.JobDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.factory.AMBeanFactory;

/**
 * The web application's DispatcherServlet "ilm" with its own configuration (WEB-INF/ilm-servlet.xml)
 * over the application context,
 * called as a signed-in user: the session holds what stubs/signin puts there for user 1. The
 * servlet context's real path, where staging files are written for a while, is under target.
 */
public class WebPages {

	private static DispatcherServlet servlet;

	private final MockHttpSession session;

	public WebPages() throws ServletException {
		session = new MockHttpSession(context());
		UserLoginBean user = new UserLoginBean();
		user.setUserID(1);
		List<UserRoleBean> roles = new ArrayList<UserRoleBean>();
		roles.add(new UserRoleBean());
		session.setAttribute("userBeanObj", user);
		session.setAttribute("UserRoleBean", roles);
		session.setAttribute("APPLIMATION_USERID", 1);
	}

	private static synchronized MockServletContext context() throws ServletException {
		if (servlet == null) {
			MockServletContext context = new MockServletContext("target/test-webapp", new FileSystemResourceLoader());
			MockServletConfig config = new MockServletConfig(context, "ilm");
			XmlWebApplicationContext web = new XmlWebApplicationContext();
			web.setParent(AMBeanFactory.getContext());
			web.setConfigLocation("file:src/main/webapp/WEB-INF/ilm-servlet.xml");
			servlet = new DispatcherServlet(web);
			servlet.init(config);
		}
		return (MockServletContext) servlet.getServletContext();
	}

	/** The signed-in session the requests share. */
	public MockHttpSession session() {
		return session;
	}

	/** Sends a POST of the name/value pairs to the URL and returns the response. */
	public MockHttpServletResponse post(String url, Object... parameters) throws Exception {
		return send("POST", url, parameters);
	}

	/** Opens a form page (GET) and returns the response. */
	public MockHttpServletResponse get(String url, Object... parameters) throws Exception {
		return send("GET", url, parameters);
	}

	private MockHttpServletResponse send(String method, String url, Object... parameters) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(context(), method, url);
		request.setServletPath(url);
		request.setSession(session);
		for (int i = 0; i < parameters.length; i += 2) {
			request.addParameter((String) parameters[i], String.valueOf(parameters[i + 1]));
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	/** The JSON answer of a POST. */
	public JSONObject json(String url, Object... parameters) throws Exception {
		return JSONObject.fromObject(post(url, parameters).getContentAsString());
	}

	/**
	 * The definition a page left to schedule, scheduled now as the scheduling screen does; waits
	 * for its job to end and returns the job's id.
	 */
	public int runScheduled() throws Exception {
		SchedulerCommand command = new SchedulerCommand();
		command.setSchedulerDAO((SchedulerDAO) AMBeanFactory.get("schedulerDAO"));
		command.setApplimationUserId(1);
		command.addScheduleBean((ScheduleJobBean) session.getAttribute("SCHEDULE_JOB_BEAN"));
		int scheduleId = command.createSchedule();
		JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
		while (!jobDAO.isJobScheduled(scheduleId)) {
			Thread.sleep(200);
		}
		int jobId = jobDAO.getJobId(scheduleId);
		String status = "N";
		while ("R".equals(status) || "N".equals(status)) {
			Thread.sleep(200);
			status = jobDAO.getJobDetails(jobId).getStatusCode();
		}
		return jobId;
	}
}
