package com.applimation.archive.dao;

import com.applimation.archive.domain.impl.EntityBean;
import com.applimation.domain.impl.DefinitionBean;

/**
 * Archive (partition) definitions as the engine and the report pages read them: a definition by
 * id, and the definition and entity a job runs for.
 */
public interface ArchiveDefnDAO {

	/**
	 * The definition with its process and its source repository (and that repository's platform).
	 * Null when no definition has this id.
	 */
	DefinitionBean getDefinitionDetails(int defnId);

	/**
	 * Id of the definition the job was created for; null when no job has this id.
	 */
	Integer getDefnId(int jobId);

	/**
	 * Id of the entity the job runs for (its ENTITY_ID job step parameter); 0 when the job has none.
	 */
	int getEntityId(int jobId);

	/**
	 * The entity a job of a definition runs for. Null when no entity has this id.
	 */
	EntityBean getEntityDetails(int entityId, int defnId, int jobId);
}
