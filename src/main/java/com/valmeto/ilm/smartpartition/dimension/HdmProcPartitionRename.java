/*
 * Deletes a module by name when it exists and has a status set. A missing module, or one with a
 * null status, is left alone, and other failures are printed and rethrown.
 */
package com.valmeto.ilm.smartpartition.dimension;

import com.valmeto.ilm.smartpartition.api.module.Module;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.utils.ModuleUtil;

public class HdmProcPartitionRename {

	public void run(String moduleName, String deleteOrRenameFlag)
			throws Exception {

		// Delegates with a null import file name.
		run(moduleName, deleteOrRenameFlag, null);
	}

	public void run(String moduleName, String deleteOrRenameFlag,
			String importFileName) throws Exception {
		try {
			HdmModules module = new Module().select(moduleName);
			if (module.getStatus() == null) {
				// do nothing
			} else {
				ModuleUtil.deleteModule(module);
			}
		} catch (NotExistsException e) {
			// do nothing
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
