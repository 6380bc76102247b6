package com.valmeto.ilm.smartpartition.je;

import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRuns;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * The Class JobTaskRun. Rolls up the state of a job task run's details into the job task run.
 */
public class JobTaskRun {

    /** The logger. */
    static Logger logger = Logger.getLogger(JobTaskRun.class);
    

    public JobTaskRun() {
    }

    /**
     * Rolls the details up into the run: the highest detail status, a phase derived from the
     * lowest and highest detail phases, and the latest end time. The result is then stored on the
     * run.
     */
    public void rollupUpdate(HdmJobTaskRuns jobTaskRun) throws Exception {
        Integer status = 0;
        Integer phase = 0;
        Integer phaseMax = 0;
        Date elapseStartTime = null;
        Date elapseEndTime = null;

        Session session = HibernateUtil.getSession();
        
        try {
            String hql = "select max(status), min(phase), max(phase), min(elapseStartTime), max(elapseEndTime) "
                    + " from HdmJobTaskRunDetails "
                    + " where jobTaskRunId = " + jobTaskRun.getJobTaskRunId();
            Query query= session.createQuery(hql);
            
            //Get the results
            Iterator<?> it = query.iterate();
            
            //Roll up the details' status to set the JobTaskRun status..
            while(it.hasNext()) 
            {
                Object[] row = (Object[]) it.next();
                
                //Highest status of the details
                status = Integer.parseInt(row[0].toString());
                
                //Lowest and highest phase of the details
                phase = Integer.parseInt(row[1].toString());
                phaseMax = Integer.parseInt(row[2].toString());
                
                // If any detail's phase is above 7, the phase becomes 3 whatever the lowest phase
                // is. Example: lowest 6 and highest 8 give 3, which the check below turns into
                // status 10, phase 7.
                phase = (phaseMax > 7 ? 3 : phase);
                
                //Not finished: mark as failed
                if (phase < 6)
                {
                    status = 10;
                    phase = 7;
                }
                
                elapseStartTime = (Date) row[3];
                elapseEndTime = (Date) row[4];
            }
        } catch (NullPointerException ne) {
            // Aggregates over no matching rows come back as nulls, so toString throws here when
            // the run has no details. The run is then closed with status 1, phase 7 and an end
            // time of now.
            status = 1;
            phase = 7;
            elapseEndTime = Calendar.getInstance().getTime();
        }
        jobTaskRun.setStatus(status);
        jobTaskRun.setPhase(phase);
        jobTaskRun.setElapseEndTime(elapseEndTime);
        jobTaskRun.update();
    }
    
}
