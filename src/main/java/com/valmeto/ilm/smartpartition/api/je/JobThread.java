package com.valmeto.ilm.smartpartition.api.je;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmThreads;

import java.util.List;

import org.hibernate.Session;

public class JobThread extends HdmThreads {

	public JobThread(Session s) {
		super(s);
	}

	/**
	 * Build hibernate object representing table hdm_threads filtered by 'THREAD_ID' column
	 * 
	 * @param threadId
	 * @return
	 */
	public HdmThreads select(Integer threadId) throws Exception {
		// Query errors are printed and rethrown; a missing row throws
		// NotExistsException. If several rows match, the last one is returned.
		HdmThreads h = null;
		try {
			String[] queryColumn = new String[1];
			queryColumn[0] = "threadId";
			String[] queryValue = new String[1];
			queryValue[0] = Integer.toString(threadId);
			List<?> list = this.select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmThreads) (list.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		if (h == null) {
			throw new NotExistsException("ThreadId", Integer.toString(threadId));
		} else {
			return h;
		}
	}
}
