/*
 * Builds a Spring web context from the servlet configuration once, with the application context as
 * parent, and shares it across all instances. Each instance owns a session carrying user 1.
 * Requests built on that session go to the controller bean whose name is the request URI. A static
 * helper finds or creates a storage class, reading its id back with the same query.
 */
package testsupport;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

import com.applimation.domain.impl.UserLoginBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.partition.dao.IPartitionStorageClassDAO;
import com.valmeto.ilm.partition.domain.StorageClass;
import com.valmeto.ilm.partition.domain.StorageClassDetail;

/**
 * The DispatcherServlet context of the web application (WEB-INF/ilm-servlet.xml over the
 * application context), and requests to its controllers in a session signed in as user 1, as the
 * sign-in stand-in leaves it.
 */
public class PartitionWeb {

	/**
	 * Built on the first call to context() and then shared by every instance; the synchronized
	 * method keeps concurrent first calls from building it twice.
	 */
	private static XmlWebApplicationContext context;

	public final MockHttpSession session = new MockHttpSession();

	public PartitionWeb() {
		UserLoginBean user = new UserLoginBean();
		user.setUserID(1);
		session.setAttribute("userBeanObj", user);
		session.setAttribute("APPLIMATION_USERID", 1);
	}

	public static synchronized XmlWebApplicationContext context() {
		if (context == null) {
			XmlWebApplicationContext web = new XmlWebApplicationContext();
			web.setParent(AMBeanFactory.getContext());
			web.setServletContext(new MockServletContext("src/main/webapp", new FileSystemResourceLoader()));
			web.setConfigLocation("/WEB-INF/ilm-servlet.xml");
			web.refresh();
			// Assigned only after refresh succeeds, so a failed refresh leaves the field null and
			// the next call tries again.
			context = web;
		}
		return context;
	}

	/** A request of the session; params are name, value pairs. */
	public MockHttpServletRequest request(String method, String url, String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest(method, url);
		request.setSession(session);
		// Pairs are read two at a time; an odd count such as ("a", "1", "b") throws
		// ArrayIndexOutOfBoundsException at i = 2.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		return request;
	}

	/** Runs the request through the controller mapped on its URL. */
	public ModelAndView handle(HttpServletRequest request) throws Exception {
		// Controllers must be beans named by their URL path, such as "/sp/x.htm"; getBean throws
		// when no bean has that name, and the response is discarded.
		Controller controller = (Controller) context().getBean(request.getRequestURI());
		return controller.handleRequest(request, new MockHttpServletResponse());
	}

	public ModelAndView get(String url, String... params) throws Exception {
		return handle(request("GET", url, params));
	}

	public ModelAndView post(String url, String... params) throws Exception {
		return handle(request("POST", url, params));
	}

	/** Id of a storage class on the USERS tablespace of a source, created through the program's DAO when missing. */
	@SuppressWarnings("unchecked")
	public static int storageClassOf(int repId) throws Exception {
		AMJdbcTemplate home = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
		// When several classes match, the first row returned is used.
		List<Integer> ids = home.queryForList("SELECT STORAGE_CLASS_ID FROM XA_STORAGE_CLASS_REPS WHERE SOURCE_REP_ID = ? "
				+ "AND TABLESPACE_NAME = 'USERS'", Integer.class, repId);
		if (!ids.isEmpty()) {
			return ids.get(0);
		}
		StorageClass storageClass = new StorageClass();
		// The nanoTime suffix keeps names distinct between calls for the same source.
		storageClass.setName("SC_OF_" + repId + "_" + System.nanoTime());
		storageClass.setCreatedByUserId(1);
		StorageClassDetail users = new StorageClassDetail();
		users.setTableSpaceName("USERS");
		users.setMountPath("/u01/app/oracle/oradata/SAMPLE");
		Map<Integer, List<StorageClassDetail>> details = new HashMap<Integer, List<StorageClassDetail>>();
		details.put(repId, Arrays.asList(users));
		storageClass.setClassificationDetails(details);
		((IPartitionStorageClassDAO) AMBeanFactory.get("storageClassDAO")).createStorageClass(storageClass);
		// Reads the new id back by recursion, which ends only once createStorageClass has stored a
		// USERS row for repId.
		return storageClassOf(repId);
	}
}
