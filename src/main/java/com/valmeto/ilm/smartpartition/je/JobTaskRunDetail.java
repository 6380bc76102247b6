/*
 * Applies execution progress to one job task run detail row while holding a no-wait row lock. Both
 * update methods load the row with a pessimistic lock, copy values onto it and hand it back to the
 * session. Any failure is swallowed, and the caller only sees the returned entity, or null when
 * the row could not be loaded or locked.
 */
package com.valmeto.ilm.smartpartition.je;

import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetails;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.hibernate.LockMode;
import org.hibernate.Session;

/**
 * The Class JobTaskRunDetail. Locks and updates a job task run detail.
 */
public class JobTaskRunDetail {

    /** The logger. */
    static Logger logger = Logger.getLogger(JobTaskRunDetail.class);
    

    public JobTaskRunDetail() {
    }
    
    public HdmJobTaskRunDetails update(Integer jobTaskRunDetailId, Result result) {
        
        Session session = HibernateUtil.getSession();
        HdmJobTaskRunDetails detail = null;
        
        try {
            // UPGRADE_NOWAIT makes the database fail at once if another session holds the row, so
            // the exception skips all writes and detail stays null.
            detail = (HdmJobTaskRunDetails) session.get(HdmJobTaskRunDetails.class, jobTaskRunDetailId, LockMode.UPGRADE_NOWAIT);

            detail.setStatus(result.getStatus());
            
            detail.setPhase(result.getPhase());
            
            //Only set the start time if none is set yet
            if ((result.getStartTime() != null) && (detail.getElapseStartTime() == null)) {
                detail.setElapseStartTime(result.getStartTime());
            }
            
            if (result.getEndTime() != null) {
                detail.setElapseEndTime(result.getEndTime());
            }
            session.update(detail);
        } 
        catch (Exception e) {
        }
        
        return detail;
    }

    /**
     * JobThread.findOneDetail passes its thread id as the phase, and runDetails later runs the
     * detail only when the phase equals that id.
     */
    public HdmJobTaskRunDetails update(Integer jobTaskRunDetailId, Integer phase) {
        
        Session session = HibernateUtil.getSession();
        HdmJobTaskRunDetails detail = null;
        
        try {
            detail = (HdmJobTaskRunDetails) session.get(HdmJobTaskRunDetails.class, jobTaskRunDetailId, LockMode.UPGRADE_NOWAIT);
            detail.setElapseStartTime(Calendar.getInstance().getTime());
            detail.setPhase(phase);
            session.update(detail);
        } 
        catch (Exception e) {
        }
        
        return detail;
    }

}
