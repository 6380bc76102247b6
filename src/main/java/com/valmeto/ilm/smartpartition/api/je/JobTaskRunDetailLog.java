package com.valmeto.ilm.smartpartition.api.je;

import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetailLogs;

import java.util.List;
import java.util.Vector;

public class JobTaskRunDetailLog extends HdmJobTaskRunDetailLogs {

	public JobTaskRunDetailLog() {
		super();
	}

	/**
	 * Build hibernate object representing table hdm_job_task_run_detail_logs filtered by 'job_task_run_detail_log_id' column
	 * 
	 * @param jobTaskRunDetailLogId
	 * @return
	 */
	public HdmJobTaskRunDetailLogs select(Integer jobTaskRunDetailLogId) throws Exception {
		// No exceptions are caught here, so query failures reach the caller. A missing row yields
		// null rather than an exception, and the first match is used.
		HdmJobTaskRunDetailLogs h = null;
		String[] queryColumn = new String[1];
		queryColumn[0] = "jobTaskRunDetailLogId";
		String[] queryValue = new String[1];
		queryValue[0] = Integer.toString(jobTaskRunDetailLogId);
		List<?> list = this.select(queryColumn, queryValue);
		if (list.size() > 0) {
			h = (HdmJobTaskRunDetailLogs) (list.get(0));
		}
		return h;
	}

	/**
	 * Build list of hibernate objects representing table hdm_job_task_run_detail_logs filtered by 'job_task_run_details_id' column
	 * 
	 * @param jobTaskRunDetailId
	 * @param v
	 * @return number or results
	 */
	public Integer selectAllWithJobTaskRunDetailId(Integer jobTaskRunDetailId, Vector<HdmJobTaskRunDetailLogs> v) throws Exception {
		String[] queryColumn = new String[1];
		queryColumn[0] = "jobTaskRunDetailId";
		String[] queryValue = new String[1];
		queryValue[0] = Integer.toString(jobTaskRunDetailId);
		String[] orderColumn = new String[1];
		// Logs are appended to v in id order. The return counts only the rows added by this call.
		orderColumn[0] = "jobTaskRunDetailLogId";
		List<?> list = this.select(queryColumn, queryValue, orderColumn);
		for (int i = 0; i < list.size(); i++) {
			HdmJobTaskRunDetailLogs h = (HdmJobTaskRunDetailLogs) (list.get(i));
			v.add(h);
		}
		return list.size();
	}
}
