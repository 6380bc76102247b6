package com.applimation.archive.dao;

import java.util.List;

import com.applimation.archive.domain.impl.EntityBean;
import com.applimation.domain.impl.ProcessBean;
import com.applimation.domain.impl.ProcessStepBean;
import com.applimation.domain.impl.RepositoryAttributeBean;

/**
 * Definition lookups and changes made from the web pages: processes and their steps, the entities
 * offered for a source, the attributes a source repository asks for, deleting a definition.
 */
public interface ArchiveWebDefnDAO {

	/** Deletes the definition with its steps, attribute values and entities. */
	void deleteArchiveDefn(Integer defnId);

	/** Entities the user may choose for the source repository. */
	List<EntityBean> getEntityDetails(int repId, int userId);

	/** Product family version of the source repository. */
	int getPfvId(int srcRepId);

	/** The process with this id (a list with one element, empty when there is none). */
	List<ProcessBean> getProcessDetailsForProcessID(String processId);

	/** Steps of the process in step order. */
	List<ProcessStepBean> getProcessStepBean(int processId);

	/** Attributes a repository of this platform and repository type asks for, for the product. */
	List<RepositoryAttributeBean> getRepositoryAttrList(int platformId, int repTypeId, int productId);
}
