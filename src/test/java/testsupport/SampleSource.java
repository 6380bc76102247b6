package testsupport;

import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.h2.tools.RunScript;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.factory.AMBeanFactory;

/**
 * The sample application schema of stubs/oracle, loaded into SID SAMPLE as user APPS and
 * registered once as a partition source, with smart partitioning enabled, through the program's
 * DataRepositoryDAO.
 */
public class SampleSource {

	public static final String SID = "SAMPLE";
	public static final String APPS_USER = "APPS";
	public static final String NAME = "Sample source";

	private static Integer repositoryId;

	/** Id of the registered sample source. */
	public static synchronized int repositoryId() throws Exception {
		if (repositoryId == null) {
			repositoryId = register(SID, NAME);
		}
		return repositoryId;
	}

	/**
	 * Id of a source of the sample schema on a SID of its own (for jobs that change the schema),
	 * loaded and registered under the name on first use.
	 */
	public static synchronized int register(String sid, String name) throws Exception {
		Connection connection = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + sid, APPS_USER, "apps");
		try {
			ResultSet tables = connection.getMetaData().getTables(null, APPS_USER, "ORDERS", null);
			if (!tables.next()) {
				RunScript.execute(connection, new FileReader("stubs/oracle/sample-source.sql"));
			}
		} finally {
			connection.close();
		}
		DataRepositoryDAO dataRepositoryDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
		for (DataRepositoryDefBean source : dataRepositoryDAO.getSourceOrTargetRepositoryList(1)) {
			if (name.equals(source.getRepositoryName())) {
				return source.getRepositoryId();
			}
		}
		DataRepositoryDefBean source = new DataRepositoryDefBean();
		source.setRepositoryName(name);
		source.setRepTypeId(1);
		source.setProductId(3);
		source.setPlatformId(1);
		source.setUserId(1);
		source.setRepositoryBeanList(dataRepositoryDAO.getDataRepositoryDefAttr(1, 1, 3));
		String[][] values = { { "HOST", "localhost" }, { "PORT", "1521" }, { "SID", sid },
				{ "APPS_USERNAME", APPS_USER }, { "APPS_PASSWORD", "apps" }, { "STAGING_USERNAME", "STAGING" },
				{ "STAGING_PASSWORD", "staging" }, { "PRODUCT_FAMILY_VERSION_ID", "1" },
				{ "STAGING_LOGIN", "STAGING" }, { "ENABLE_SMART_PARTITIONING", "Y" } };
		for (RepositoryAttributeBean attribute : source.getRepositoryBeanList()) {
			for (String[] value : values) {
				if (value[0].equals(attribute.getAttributeName())) {
					attribute.setAttributeValue(value[1]);
				}
			}
		}
		dataRepositoryDAO.insertDataRepositoryDefAttr(source);
		dataRepositoryDAO.insertDataRepositoryDefAttrValues(source);
		return source.getRepositoryId();
	}
}
