package com.valmeto.ilm.smartpartition.api.je;

import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetails;

import java.util.List;
import java.util.Vector;

public class JobTaskRunDetail extends HdmJobTaskRunDetails {

	public JobTaskRunDetail() {
		super();
	}

	/**
	 * Build hibernate object representing table hdm_job_task_run_details filtered by 'job_task_run_details_id' column
	 * 
	 * @param jobTaskRunDetailId
	 * @return
	 */
	public HdmJobTaskRunDetails select(Integer jobTaskRunDetailId) {
		// Returns null when nothing matches or the query fails; the failure is only printed. If
		// several rows match, the last one is kept.
		HdmJobTaskRunDetails h = null;
		try {
			String[] queryColumn = new String[1];
			queryColumn[0] = "jobTaskRunDetailId";
			String[] queryValue = new String[1];
			queryValue[0] = Integer.toString(jobTaskRunDetailId);
			List<?> list = this.select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmJobTaskRunDetails) (list.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return h;
	}

	/**
	 * Build list of hibernate objects representing table hdm_job_task_run_details filtered by 'job_task_run_id' column
	 * 
	 * @param jobTaskRunId
	 * @param v
	 * @return number or results
	 */
	public Integer selectAllWithJobTaskRunId(Integer jobTaskRunId, Vector<HdmJobTaskRunDetails> v) throws Exception {
		String[] queryColumn = new String[1];
		queryColumn[0] = "jobTaskRunId";
		String[] queryValue = new String[1];
		queryValue[0] = Integer.toString(jobTaskRunId);
		// Rows with the highest phase and status come first. The detail id breaks ties, so rows
		// with equal phase and status keep a fixed order.
		String[] orderColumn = new String[3];
		orderColumn[0] = "phase desc";
		orderColumn[1] = "status desc";
		orderColumn[2] = "jobTaskRunDetailId";
		List<?> list = this.select(queryColumn, queryValue, orderColumn);
		for (int i = 0; i < list.size(); i++) {
			HdmJobTaskRunDetails h = (HdmJobTaskRunDetails) (list.get(i));
			v.add(h);
		}
		return list.size();
	}
}
