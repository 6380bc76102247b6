package testsupport;

import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.smartpartition.dao.ConfigStagingForSmartPartitionDAO;
import com.valmeto.ilm.smartpartition.ui.Util;

/**
 * The sample source with its staging configured, opened for the smart-partition engine the way
 * ExecuteCmdDAO.connectDB opens it: ui.Util.connectDB as the staging login.
 */
public class EngineSource {

	public static final String STAGING_LOGIN = "STAGING";

	private static boolean configured;

	/** Registers the sample source and configures its staging once; returns its id. */
	public static synchronized int configure() throws Exception {
		int srcId = SampleSource.repositoryId();
		if (!configured) {
			ConfigStagingForSmartPartitionDAO dao = (ConfigStagingForSmartPartitionDAO) AMBeanFactory.get("configStagingForSmartPartitionDAO");
			dao.createObjectsInStaging(AMBeanFactory.mainPath + "target", SampleSource.NAME, srcId, 1, false);
			configured = true;
		}
		return srcId;
	}

	/** Opens the engine's Hibernate session on the sample source's staging schema for this thread. */
	public static int connect(int definitionId) throws Exception {
		int srcId = configure();
		Util.connectDB("localhost", "1521", SampleSource.SID, STAGING_LOGIN, "staging", srcId, definitionId);
		return srcId;
	}
}
