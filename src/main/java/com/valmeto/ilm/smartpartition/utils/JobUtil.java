package com.valmeto.ilm.smartpartition.utils;

import com.valmeto.ilm.smartpartition.hibernate.HdmTaskDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmTaskParameters;
import com.valmeto.ilm.smartpartition.hibernate.HdmTasks;

import java.util.Vector;

public class JobUtil {

	/**
	 * Inserts the task, then its parameters and its details, each tied to the inserted task.
	 *
	 * @param task the task to insert
	 * @param taskParameters parameters of the task, may be empty
	 * @param taskDetails details of the task, may be empty
	 * @return the id of the inserted task
	 * @throws Exception if an insert fails
	 */
	public static Integer addTask(HdmTasks task, Vector<HdmTaskParameters> taskParameters,
			Vector<HdmTaskDetails> taskDetails) throws Exception {
		Integer taskId = (Integer) task.insert();
		for (int i = 0; i < taskParameters.size(); i++) {
			HdmTaskParameters taskParam = taskParameters.elementAt(i);
			taskParam.setHdmTasks(task);
			taskParam.insert();
		}
		for (int i = 0; i < taskDetails.size(); i++) {
			HdmTaskDetails taskDetail = taskDetails.elementAt(i);
			taskDetail.setHdmTasks(task);
			taskDetail.insert();
		}
		return taskId;
	}
}
