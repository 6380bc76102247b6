/*
 * Stand-in for the sign-in of the program, which is not part of this back end: every request is
 * taken as coming from the user named by the setting ilm.user (ilm.properties or a system
 * property), read from the repository table AM_USERS. It puts into the session what the pages
 * read after a login: "userBeanObj" (UserLoginBean), "UserRoleBean" (a list of UserRoleBean) and
 * "APPLIMATION_USERID" (the user id).
 */
package standin.signin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import com.applimation.domain.impl.UserLoginBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;

public class SignInFilter implements Filter {

	private String userName;

	public void init(FilterConfig filterConfig) throws ServletException {
		Properties settings = new Properties();
		try {
			InputStream in = SignInFilter.class.getClassLoader().getResourceAsStream("ilm.properties");
			settings.load(in);
			in.close();
		} catch (IOException e) {
			throw new ServletException("Cannot read ilm.properties", e);
		}
		userName = System.getProperty("ilm.user", settings.getProperty("ilm.user"));
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpSession session = ((HttpServletRequest) request).getSession(true);
		if (session.getAttribute("userBeanObj") == null) {
			AMJdbcTemplate amJdbcTemplate = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
			int userId = amJdbcTemplate.queryForInt("SELECT AMUID FROM AM_USERS WHERE USER_NAME = ?", userName);
			UserLoginBean user = new UserLoginBean();
			user.setUserID(userId);
			List<UserRoleBean> roles = new ArrayList<UserRoleBean>();
			roles.add(new UserRoleBean());
			session.setAttribute("userBeanObj", user);
			session.setAttribute("UserRoleBean", roles);
			session.setAttribute("APPLIMATION_USERID", userId);
		}
		chain.doFilter(request, response);
	}

	public void destroy() {
	}
}
