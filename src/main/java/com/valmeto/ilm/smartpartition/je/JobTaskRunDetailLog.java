/*
 * Writes one log row per execution of a job task run detail. insert snapshots the detail's exec
 * settings with status 1 and phase 1 and returns the new log, whose id the caller passes to
 * update. update reloads the log and copies a Result onto it, so runOneDetail calls it once before
 * running the program and once after.
 */
package com.valmeto.ilm.smartpartition.je;

import com.valmeto.ilm.smartpartition.hibernate.HdmJobRunLogs;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetailLogs;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetails;

/**
 * The Class JobTaskRunDetailLog. Inserts and updates the log entries of job task run details.
 */
public class JobTaskRunDetailLog {

    public JobTaskRunDetailLog() {
    }
    

    public HdmJobTaskRunDetailLogs insert(Integer jobTaskRunDetailId, 
            Integer threadId, 
            HdmJobRunLogs jobRunLog) throws Exception {
        
        Integer status = 1;
        Integer phase = 1;
        Integer jobRunLogId = jobRunLog.getJobRunLogId();
        
        HdmJobTaskRunDetails taskRunDetail = new com.valmeto.ilm.smartpartition.api.je.JobTaskRunDetail().select(jobTaskRunDetailId); 

        HdmJobTaskRunDetailLogs detailLog =  new HdmJobTaskRunDetailLogs(jobTaskRunDetailId,
                                            taskRunDetail.getExecType(),  
                                            taskRunDetail.getExecCommand(),
                                            taskRunDetail.getExecJarArchive(),
                                            taskRunDetail.getExecJavaClass(),
                                            taskRunDetail.getExecJavaMethod(),
                                            taskRunDetail.getExecJobName(),
                                            taskRunDetail.getParameterList(),
                                            jobRunLogId,
                                            threadId,
                                            status,
                                            phase);
        detailLog.insert();
        return detailLog;
    }

    public void update(Integer jobTaskRunDetailLogId, Result result) throws Exception {
        
        HdmJobTaskRunDetailLogs taskRunDetailLog = new com.valmeto.ilm.smartpartition.api.je.JobTaskRunDetailLog().select(jobTaskRunDetailLogId);


        taskRunDetailLog.setStatus(result.getStatus());
        
        taskRunDetailLog.setPhase(result.getPhase());
        
        //Error Message
        if (result.getErrorMessage() != null) {
            String outError = result.getErrorMessage();
            
            // Messages over 4000 characters are cut to their first 3999, so a 5000-character stack
            // becomes 3999 characters, while one of exactly 4000 is kept whole.
            taskRunDetailLog.setErrorMessage(outError.substring(0, (outError.length() > 4000 ? 3999 : outError.length())));
        }
        
        //Only set the start time if none is set yet
        if ((taskRunDetailLog.getStartTime() == null) && (result.getStartTime() != null)) {
            taskRunDetailLog.setStartTime(result.getStartTime());
        }
        
        // A null end time leaves the stored value, so the first update before the program runs
        // leaves the end unset.
        if (result.getEndTime() != null) {
            taskRunDetailLog.setEndTime(result.getEndTime());
        }
        taskRunDetailLog.update();
        
    }

}
