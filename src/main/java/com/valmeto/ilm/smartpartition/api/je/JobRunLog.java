/*
 * Reads job run log records, either one by id or all logs of a run ordered by jobRunLogId,
 * appending them to a caller vector and returning its size, which includes any earlier entries. A
 * missing record, or one without an id, raises NotExistsException.
 */
package com.valmeto.ilm.smartpartition.api.je;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobRunLogs;

import java.util.List;
import java.util.Vector;

public class JobRunLog extends HdmJobRunLogs {
	public HdmJobRunLogs select(Integer jobRunLogId) throws Exception {
		HdmJobRunLogs h = null;
		try {
			String[] queryColumn = { "jobRunLogId" };
			String[] queryValue = { Integer.toString(jobRunLogId.intValue()) };

			List<?> list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmJobRunLogs) list.get(i);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (h == null || h.getJobRunLogId() == null) {
			throw new NotExistsException("JobRunLogId", Integer
					.toString(jobRunLogId.intValue()));
		}
		return h;
	}

	public Integer selectAllWithJobRunId(Integer jobRunId,
			Vector<HdmJobRunLogs> v) throws Exception {
		String[] queryColumn = { "jobRunId" };
		String[] queryValue = { Integer.toString(jobRunId.intValue()) };
		String[] orderColumn = { "jobRunLogId" };
		List<?> list = select(queryColumn, queryValue, orderColumn);
		for (int i = 0; i < list.size(); i++) {
			HdmJobRunLogs hh = (HdmJobRunLogs) list.get(i);
			v.add(hh);
		}
		return v.size();
	}

}
