/*
 * Drives the tasks of one job run, from resolving job parameter values to seeding task runs,
 * re-executing or resetting earlier failed work and running worker threads. findTasks must be
 * called first: it stores the job and run id and builds jobParamMap, which processSeedingTask
 * reads when it resolves each task parameter. runTasks then walks the job's tasks in order. For
 * each task it gets or creates a task run, and on a rerun passes that run through findReExecute
 * and findExecuteFailed. It runs the task only when canRunThisJobTask's status/phase queries allow
 * it, and it stops early on a pause-at-complete task or on status 10. The JobGlobals singleton's
 * current job task run id is overwritten at several steps, so it always holds the run being worked
 * on last.
 */
package com.valmeto.ilm.smartpartition.je;

import com.valmeto.ilm.smartpartition.api.je.JobParameter;
import com.valmeto.ilm.smartpartition.api.je.Task;
import com.valmeto.ilm.smartpartition.api.je.TaskDetail;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobParameters;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobRunLogs;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobRuns;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRunDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTaskRuns;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobTasks;
import com.valmeto.ilm.smartpartition.hibernate.HdmJobs;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HdmParameters;
import com.valmeto.ilm.smartpartition.hibernate.HdmTaskDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmTasks;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.SQLQuery;

/**
 * Runs the tasks of a job: seeding, re-execution and execution.
 * 
 */

public class JobTask
{

    static Logger             logger    = Logger.getLogger(JobTask.class);
    /**
     * One Parameter instance shared by every JobTask. Calls written as Parameter.getValue or
     * Parameter.validateValue go through this field, because in Java a variable name obscures a
     * type name of the same spelling.
     */
    private static Parameter  Parameter = new Parameter();
    //Make sure key insertion order
    private LinkedHashMap<Integer, String> jobParamMap = new LinkedHashMap<Integer, String>();
    private HdmModules        module;
    /**
     * Set by findTasks. processSeedingTask uses it with the job task id to find or create the job
     * task run.
     */
    private int               jobRunId;
    /**
     * Set by findTasks and dereferenced by runTasks, runSeedingTask, findReExecute and
     * findExecuteFailed, so findTasks has to run before any of them.
     */
    private HdmJobs job;
   
    /**
     * Holds no state until findTasks fills job, jobRunId and jobParamMap.
     */
    public JobTask()
    {
    }

    /*
     * Initiates parameters
     * 
     * 
     */
    public void findTasks(Integer jobRunId, HdmJobs job, String parameterList) throws Exception
    {
        // The outer handler only adds a log line carrying the run id before rethrowing. The inner
        // try at the next level rethrows unchanged.
        try{
        // Both fields are assigned before any parsing, so they are set even when resolving
        // parameter values throws.
        this.job = job;
        this.jobRunId = jobRunId;
        try
        {

            // Stays null for a null or blank list. In that case jobParamMap is left as it was, and
            // every job-mapped task parameter later falls to the not-in-map rule in
            // processSeedingTask.
            String[] job_parameters = null;

            // only a non-empty parameter list is split into job parameters
            if ((parameterList != null) && !parameterList.trim().isEmpty())
            {
                // String.split drops trailing empty pieces, so "a;b;" gives two values while
                // "a;;c" gives three, the middle one being empty.
                job_parameters = parameterList.split(";");
            }

            if (job_parameters != null)
            {
                // Copied into a Vector so that parameters can be paired with the split values by
                // position. Position i takes the i-th value, in the order job.getParameters()
                // iterates.
                Vector<HdmJobParameters> jobParameters = new Vector<HdmJobParameters>(job.getParameters()); 
                for (int i = 0; i < jobParameters.size(); i++)
                {
                    HdmJobParameters h = jobParameters.elementAt(i);
                    // The resolved default is computed first for every parameter and kept unless a
                    // usable passed value exists at the same position.
                    String param_value = Parameter.getValue(h.getHdmParameters(), h.getDefaultValue());
                    // Example: with three job parameters and the list "X;;Z", the first gets X,
                    // the second keeps its default because its piece is empty, and the third gets
                    // Z. A fourth parameter beyond the array length keeps its default.
                    if ((i < job_parameters.length) && (job_parameters[i] != null) && (job_parameters[i].length() > 0))
                    {
                        param_value = job_parameters[i];
                    }
                    // Keyed by job parameter id, which is how processSeedingTask looks values up.
                    // A repeated id would overwrite the earlier value.
                    jobParamMap.put(h.getJobParameterId(), param_value);
                }
            }

        }
        catch (Exception e)
        {
            throw (e);
        }

    }
    catch (Exception ex)
    {
        // Only the run id is added here; the exception itself is rethrown unchanged to the caller.
        logger.error("ERROR HERE IN FINDTASKS JobRunId = " + jobRunId);
        ex.printStackTrace();
        logger.error(ex.getMessage() + ex.getCause());
        throw ex;
    }
    
}

    /*
     * Go through job tasks and run them
     * 
     * 
     */
    public void runTasks(HdmJobRunLogs jobRunLog, HdmJobRuns jobRun, JobRun jobRunClass, boolean newRunFlag) throws Exception
    {
        /*
         * for each job task...
         * 
         * 
         */

        Vector<HdmJobTasks> jobTasks = new Vector<HdmJobTasks>(job.getTasks());
         

        // Assigned in both branches before the try, so the catch block below can always mark it as
        // failed.
        HdmJobTaskRuns taskrun; 
        // Ends both the task loop and the row loop once a task finishes with a pause, so later
        // tasks are not started in this call.
        boolean pauseAtComplete = false;

        // Tasks run strictly one after another, in the iteration order of job.getTasks(). Each
        // task blocks in scheduleOneTask until its threads finish.
        for (int i = 0; i < jobTasks.size() && pauseAtComplete != true; i++)
        {
            HdmJobTasks jobTask = jobTasks.elementAt(i);

            /*
             * Create a job task run for the task.
             */

            if (newRunFlag)
            {
                // For a new run, only creation and seeding happen. An existing run that already
                // has detail rows is returned by processSeedingTask untouched.
                taskrun = processSeedingTask(jobRunClass, jobTask);
            }
            else
            {
               
                // On a rerun the same lookup happens first. The resulting run then goes through
                // findReExecute and findExecuteFailed, which may rerun programs and reset statuses
                // before the runnability check below. Exceptions from these three calls propagate
                // without the status-10 marking done in the catch below.
                taskrun = processSeedingTask(jobRunClass, jobTask);
                findReExecute(taskrun);
                findExecuteFailed(taskrun);


            }

           


            try
            {  
 
                // Fetches the thread counts of the job task and of the task for this one run. nvl
                // turns missing counts into 0, so the parses below do not meet null.
                String s = "select jtr.job_Task_Run_Id, "
                        + "nvl(jt.thread_Count,0), "
                        + "       nvl(t.thread_Count,0), "
                        + "jtr.job_Task_Id, "
                        + "t.task_Id"
                        + " from  Hdm_Job_Task_Runs jtr, "
                        + "      Hdm_Job_Tasks jt, "
                        + "      Hdm_Tasks t "
                        + "where t.task_Id = jtr.task_Id "
                        + "  and jt.job_Task_Id = jtr.job_Task_Id "
                        + "  and jtr.job_task_Run_Id = " + taskrun.getJobTaskRunId();

                SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);

                List<?> qlist = query.list();

                Iterator<?> it = qlist.iterator();

                
                while (it.hasNext() && pauseAtComplete != true)
                {

                    Object[] row = (Object[]) it.next();
                    Integer jobTaskRunId = Integer.parseInt(row[0].toString());
                    Integer jobTaskThreadCount = Integer.parseInt(row[1].toString());
                    Integer taskThreadCount = Integer.parseInt(row[2].toString());

                    // The job task's count wins when positive, then the task's count when
                    // positive, else 1. For example, job task 0 and task 4 give 4; job task 2 and
                    // task 4 give 2; both 0 give 1. A negative job task count matches no branch
                    // and leaves 1.
                    int threadCount = 1;

                    if (jobTaskThreadCount == 0 && taskThreadCount > 0)
                    {
                        threadCount = taskThreadCount;                                               
                    }
                    else if (jobTaskThreadCount > 0)
                    {
                        threadCount = jobTaskThreadCount;
                    }
                    else if (jobTaskThreadCount == 0 && taskThreadCount == 0)
                    {
                        threadCount = 1;
                    }

                    // Publishes the run id globally before the run is checked and scheduled.
                    JobGlobals.getInstance().setJobTaskRunId(jobTaskRunId);
                   
                    // When the run is not runnable, nothing is scheduled and the loop moves on to
                    // the next task without error.
                    if (canRunThisJobTask(taskrun)) 
                    { 
                        // The pause flag is read before scheduling; a null flag keeps the current
                        // value. Only "Y", in any case, turns it on.
                        if (jobTask.getPauseAtComplete() != null)
                        pauseAtComplete = (jobTask.getPauseAtComplete().toString().compareToIgnoreCase("Y") == 0);
                        
                        // Returns only after every worker thread has joined and the run's totals
                        // have been rolled up.
                        scheduleOneTask(jobTask.getJobTaskName(), taskrun, threadCount, jobRun, jobRunLog);
                        jobRunClass.setCurJobTaskRun(taskrun);
                        
                        // A task whose run ends at status 1 or 3 with the pause flag set is stored
                        // at phase 6. A run ending at status 10 is turned into an exception here,
                        // which the catch below handles.
                        if ((taskrun.getStatus() == 1
                                || taskrun.getStatus() == 3)
                                && pauseAtComplete == true)
                        {   
                            taskrun.setPhase(6);
                            taskrun.update(); 
                        }
                        else 
                         if (taskrun.getStatus() == 10)
                         {
                             throw new Exception("Task \"" + taskrun.getTaskName() + "\" errored. Check task run details for error.");
                         }

                        // Recomputed from the stored phase, so a run already at phase 6 also stops
                        // the loop even when its task has no pause flag.
                        pauseAtComplete = (taskrun.getPhase().compareTo(6) == 0);
                    }
                        
                  } 
                } catch (Exception e)
    {
                // Any failure from the query or from scheduling marks the run status 10, phase 7
                // and rethrows. The remaining tasks of the job are not started.
                logger.error("ERROR HERE IN RUNTASKS ");
                logger.error(e.getMessage() + e.getCause());
                taskrun.setStatus(10);
                taskrun.setPhase(7);
                taskrun.update();
                e.printStackTrace();
                throw e;
    }
        }

    }

    /*
     * Schedule one job task
     * This will do all the housekeeping on JobTaskRuns and call child job
     * threads to do the actual work
     */
    private void scheduleOneTask(String jobTaskName, HdmJobTaskRuns jobTaskRun, int threadCount, HdmJobRuns jobRun,
            HdmJobRunLogs jobRunLog) throws Exception

    {  
        // The array is sized by the caller's thread count, which is at least 1 when it comes from
        // runTasks.
        int jobTaskRunId = jobTaskRun.getJobTaskRunId();
        JobThread[] thread = new JobThread[threadCount];
        JobThread currentJob = null;
                               
        // The start time is kept when resuming, so that elapsed time counts from the first start.
        // It is reset only when no start time exists yet or the run is at phase 5.
        if  ((jobTaskRun.getElapseStartTime() == null)
            || (jobTaskRun.getPhase() == 5))
        {
            jobTaskRun.setElapseStartTime(Calendar.getInstance().getTime());
        }
        
        // The end time is cleared and phase 3 is stored before any thread starts, so the run is
        // not left showing a finished time while it works.
        jobTaskRun.setElapseEndTime(null);
        jobTaskRun.setPhase(3);
        jobTaskRun.update();
        
        try
            {
            // Every thread is scheduled before any is joined, so all of them run in parallel. Each
            // gets the same task name and run id, with names Thread0, Thread1 and so on.
            for (int i = 0; i < threadCount; i++)
            {
                currentJob = new JobThread("Thread" + i, jobTaskName, jobTaskRunId, jobRun, jobRunLog);
                thread[i] = currentJob;
                thread[i].schedule();
            }

            // Wait for the threads to finish ...

            for (int k = 0; k < threadCount; k++)
            {
                thread[k].join();
            }

            } catch (InterruptedException e)
            {
                // Only an interrupted join is handled. Each thread created so far is cancelled,
                // empty slots are skipped, and the exception is rethrown, so the rollup below is
                // not reached.
                for (int k = 0; k < threadCount; k++)
                {
                    if (null != thread[k])
                    {
                        thread[k].cancel();
                    }
                }

                e.printStackTrace();
                throw e;

            }   
 
            // Runs only after every join has returned, so the rollup sees the final state left by
            // all the threads.
            new JobTaskRun().rollupUpdate(jobTaskRun);
        }

    /*
     * @purpose: Utility to convert an array into a string using a separator.
     */
    private static String arrayToString(String[] a, String separator)
    {
        // Joins the pieces with the separator and no trailing one, e.g. {"10","","abc"} with ";"
        // gives "10;;abc", and an empty array gives "". Splitting back with split(";") restores
        // the pieces except trailing empty ones.
        StringBuffer result = new StringBuffer();
        if (a.length > 0)
        {
            result.append(a[0]);
            for (int i = 1; i < a.length; i++)
            {
                result.append(separator);
                result.append(a[i]);
            }
        }
        return result.toString();
    }

   /*
    *  Create and initiated task run for JobTask
    */
    private HdmJobTaskRuns processSeedingTask(JobRun jobRunClass, HdmJobTasks h) throws Exception
    
    {
         Double taskSequence = h.getTaskSequence();
          
         Integer jobTaskId = h.getJobTaskId();
         Integer jobTaskThreadCount = h.getThreadCount();       
         // Looks up the run already recorded for this job run and job task, which lets reruns
         // reuse it instead of inserting a duplicate.
         HdmJobTaskRuns jtr = new com.valmeto.ilm.smartpartition.api.je.JobTaskRun()
                 .select(Integer.valueOf(jobRunId), jobTaskId);
        

         // Stays empty unless the run exists with an id, and an empty vector is what triggers
         // seeding below.
         Vector<HdmJobTaskRunDetails> vTaskRunDetails = new Vector<HdmJobTaskRunDetails>();
         
         if (jtr != null && jtr.getJobTaskRunId() != null)
         {
                  new com.valmeto.ilm.smartpartition.api.je.JobTaskRunDetail().selectAllWithJobTaskRunId
                  (
                  jtr.getJobTaskRunId(), vTaskRunDetails);
         }
          
        // Parameters are resolved and seeding runs when no run exists or when the existing run has
        // no detail rows. A run that already has details is returned unchanged.
        if (jtr == null || jtr.getJobTaskRunId() == null || vTaskRunDetails.isEmpty()) {
         HdmTasks t = h.getHdmTasks();
 
         String taskName = h.getJobTaskName();
        
         Integer taskType = t.getTaskType();
         String command = t.getSeedingCommand();
         String jarArchive = t.getSeedingJarArchive();
         String javaClass = t.getSeedingJavaClass();
         String javaMethod = t.getSeedingJavaMethod(); 
         Integer taskId = t.getTaskId();

        List<String> params_list = new ArrayList<String>();
        
        // Left null in the inserted row; the resolved list is written by the update further down.
        String argsString = null;

       
            // seeding job task run does not exist, create a new one
            if ((jtr == null) || (null == jtr.getJobTaskRunId()))
            {
                // Created only when no usable run was found. A run that exists but has no details
                // is reused and reseeded instead.
                jtr = 
                    new HdmJobTaskRuns(jobTaskId, Integer.valueOf(jobRunId), taskId, 
                       taskName, taskType, taskSequence, jobTaskThreadCount,
                       command, jarArchive, javaClass, javaMethod, 
                       Integer.valueOf(1), 
                       Integer.valueOf(1), 
                       argsString);
                jtr.insert();
            }
 
            // Published globally before the parameter query and the seeding program run.
            Integer jobTaskRunId = jtr.getJobTaskRunId();

            JobGlobals.getInstance().setJobTaskRunId(jobTaskRunId);
  
            /* This query will find the parameter values for each parameter */
            /* If a job parameter was passed, then that value is used. */

            String s = " select tp.parameter_id, " 
                + "        decode(jp.job_Parameter_id, null, jtp.default_Value, tp.default_Value), "
                + "        nvl(jp.job_Parameter_Id,-1), "  // job parameter id
                + "        jp.default_Value, "
                + "        tp.parameter_sequence"
                + "    from Hdm_Job_Parameters jp, "
                + "        Hdm_Task_Parameters tp, "
                + "        Hdm_Job_Task_Parameters jtp "
                + "        where tp.task_Parameter_Id = jtp.task_Parameter_Id "
                + "    and jtp.job_Parameter_Id = jp.job_Parameter_Id(+) "
                + "    and jtp.job_task_id = " + jobTaskId
                + "    and tp.task_Id = " + taskId
                + " union "
                + " select tp.parameter_id, " 
                + "        tp.default_Value, "
                + "        -1, " // job parameter id
                + "        null, " //default job parameter value
                + "        tp.parameter_sequence "
                + "   from Hdm_Task_Parameters tp "
                + " where not exists (select 1    "
                + "        from hdm_job_task_parameters jtp "
                + "       where jtp.task_parameter_id = tp.task_parameter_id "
                + "         and jtp.job_task_id = " + jobTaskId
                + " ) "
                + "    and tp.task_Id = " + taskId
                + " order by 5";
            
            // The query's first branch covers task parameters mapped for this job task. Its value
            // column is the job-task default when no job parameter joined, else the task default,
            // with -1 for no job parameter. The second branch adds unmapped task parameters with
            // -1. Order by column 5 sorts on parameter_sequence, which fixes each value's position
            // in the list.
            SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
            
            List<?> qlist = query.list();
            
            Iterator<?> it = qlist.iterator();
               
          
            while (it.hasNext())
            {
                Object[] row = (Object[]) it.next();
               
                // Each row yields exactly one value, so the list length equals the number of rows
                // returned.
                Integer parameterId = Integer.parseInt(row[0].toString());
                String taskParamDefault = null;
                
                if (row[1] != null) 
                 taskParamDefault = row[1].toString();
                
                String jobParamDefault = null;
                
                if (row[3] != null) 
                 jobParamDefault = row[3].toString();
                 
                
                Integer jobParamId = null;
                
                String paramValue = null;
                
                if (row[2] != null) 
                { 
                    // Any id other than -1 names a job parameter whose value must come from
                    // findTasks' map or from defaults.
                    if (Integer.parseInt(row[2].toString()) != -1)
                    //We have a job parameter
                    {
                      
                     
                     jobParamId = Integer.parseInt(row[2].toString());
                     HdmJobParameters jobParameter = new JobParameter().select(jobParamId);
                     HdmParameters parameter = jobParameter.getHdmParameters();


                  
                     // An id missing from the map, for instance because findTasks got a blank
                     // list, yields "" when the parameter exists and is flagged N. Otherwise it
                     // aborts with the parameter's name.
                     if (jobParamMap.get(jobParamId) == null) 
                     {    
                        if (parameter != null && jobParameter.getRequiredFlag().compareToIgnoreCase("N") == 0)
                        paramValue = "";
                     else throw new Exception(jobParameter.getJobParameterName() + " does not have the input value. ");
                     }
                     else 
                     {
                       // An empty passed value counts as not passed. The value then comes from
                       // Parameter.getValue with the job parameter's own default.
                       String jobParamPassedValue = jobParamMap.get(jobParamId).toString();
                     
                       if (jobParamPassedValue != null && jobParamPassedValue.length() > 0)
                        paramValue = jobParamPassedValue; //pass the value
                        else paramValue = Parameter.getValue(parameterId, jobParamDefault);
                     
                     }
                    }
                    else 
                     // No job parameter. Just get default parameter value
                     paramValue = Parameter.getValue(parameterId, taskParamDefault);
                }
                else 
                   // No job parameter. Just get default parameter value
                    paramValue = Parameter.getValue(parameterId, taskParamDefault);
                   
               
                
                // Every resolved value, including "" for an optional parameter, must pass
                // validation. The first failure aborts seeding with the value in the message.
                if (!Parameter.validateValue(parameterId,paramValue) )
                {
                throw new Exception("ParameterValue = " + paramValue + " is not valid");
                }
               
               
                params_list.add(paramValue);
             
            }
          
            String[] args = params_list.toArray(new String[0]);
 
            // The values are stored in sequence order, e.g. "10;;abc". runSeedingTask and the
            // detail rows split this string on ";" to recover the arguments.
            argsString = arrayToString(args, ";");
 
            jtr.setParameterList(argsString);
            jtr.update();
            
            // Set on the JobRun before the seeding program runs, so the current run is already
            // known there.
            jobRunClass.setCurJobTaskRun(jtr);
            
            //run the seeding task
            runSeedingTask(jobRunClass, jtr, t);
           
        }   
        
        
        // Returns either the untouched existing run or the one just resolved and seeded.
        return jtr;
    }

    private void runSeedingTask(JobRun jobRunClass, HdmJobTaskRuns jt, HdmTasks t) throws Exception
    {
       
         Integer taskType = t.getTaskType();
         
         String seedingFlag = t.getSeedingFlag();
         String persistentFlag = t.getPersistentFlag();
         String reseedFlag = t.getReseedFlag();
        
         Vector<HdmTaskDetails> taskDetails = new Vector<HdmTaskDetails>();
         
         String jobName = job.getJobName();
          
        // A task with seeding, reseed and persistent flags all Y is not seeded again once its run
        // has status 1 or 3 and phase 5, 6 or 7.
        if (seedingFlag.equals("Y") &&
            reseedFlag.equals("Y") &&
            persistentFlag.equals("Y") &&
           (jt.getStatus() == 1 || jt.getStatus() == 3 ) &&
            (jt.getPhase() == 7 || jt.getPhase() == 5 || jt.getPhase() == 6)) 
        {
            // Returns without changing the run.
            return;
        }
        else
        if (seedingFlag.equals("Y") &&
            !persistentFlag.equals("Y") &&
            (jt.getStatus() == 1 || jt.getStatus() == 3 ) &&
            (jt.getPhase() == 7 || jt.getPhase() == 5 || jt.getPhase() == 6)) 
        {
            // A seeding task whose persistent flag is not Y is likewise skipped at status 1 or 3
            // with phase 5, 6 or 7, whatever its reseed flag.
            return;
        }
        else
        {
         String command = t.getSeedingCommand();
         String jarArchive = t.getSeedingJarArchive();
         String javaClass = t.getSeedingJavaClass();
         String javaMethod = t.getSeedingJavaMethod(); 

         String taskName = jt.getTaskName(); 
         Integer jobTaskRunId = jt.getJobTaskRunId(); 
         
         // A null list becomes "" and then null args. For example, "a;b" gives the two arguments a
         // and b.
         String argsString = (jt.getParameterList() == null) ? "": jt.getParameterList();
         String[] args = (argsString.length() > 0) ? argsString.split(";") : null;


        // The result starts at status 1, phase 4, so it keeps those values unless Program.run
        // changes them.
        Result result = new Result();
         // With seeding on, the seeding command runs directly. With seeding off, only detail rows
         // are created, for the worker threads to pick up later.
         if (seedingFlag.equals("Y"))
         {
            
            result.setStatus(1);
            result.setPhase(4);
            
              try
              {
                  // Phase 4 and the start time are stored before the program runs, so the run
                  // shows as seeding while it works.
                  jt.setPhase(4);
                  jt.setElapseStartTime(Calendar.getInstance().getTime());
                  jt.update();
                  new Program(jobTaskRunId).run(result, taskType, command, jarArchive, javaClass, javaMethod,
                  jobName, taskName,  null, args, null);
                
                  // Status 10 from the program is copied to the run together with its phase and an
                  // end time, then turned into an exception.
                  if (result.getStatus() == 10)
                  {
                      jt.setStatus(result.getStatus());
                      jt.setPhase(result.getPhase());
                      jt.setElapseEndTime(Calendar.getInstance().getTime());
                      jt.update();
                      throw new Exception("Seeding Task :  " + taskName + " failed with error = " + result.getErrorMessage()); 
                     
                  }
                  else
                  {
                     // On any other status the program's status is kept, while the phase is forced
                     // to 5.
                     jt.setStatus(result.getStatus());
                     jt.setPhase(5);
                     jt.setElapseEndTime(Calendar.getInstance().getTime());
                     jt.update();
                  }
              }
              catch (Exception e)
              {
                   // Every exception here, including the one thrown above for status 10, is
                   // rethrown as a new Exception that carries only the original message.
                   e.printStackTrace();
                   throw new Exception("Seeding Task :  " + taskName + " failed with error = " + e.getMessage()); 
                 
              }
         }
         else
         {
            try
            {
                // One detail row is inserted per task detail. Each copies that detail's exec
                // settings and priority and shares the run's joined parameter string.
                Vector<HdmTaskDetails> taskDetail = new Vector<HdmTaskDetails>(t.getDetails());

                HdmTaskDetails d = new HdmTaskDetails();

                for (int k = 0; k < taskDetail.size(); k++)
                {
                    d = taskDetail.elementAt(k);

                    new HdmJobTaskRunDetails(jobTaskRunId, d.getTaskDetailId(),
                        d.getExecType(),
                        d.getCommand(), d.getJarArchive(),
                        d.getJavaClass(), d.getJavaMethod(),
                        d.getJobName(), d.getPriority(), Integer.valueOf(1),
                        Integer.valueOf(1), argsString, null, null).insert();
                }
            }
            catch (SQLException e)
            {
                // Only SQLException is caught, and it is rethrown as is.
                e.printStackTrace();
                throw e;
            }

          
            
           
         }
        }
    }

    private void findReExecute(HdmJobTaskRuns jobTaskRun) throws Exception
    {
        Integer jobTaskRunId = jobTaskRun.getJobTaskRunId();

        String jobName = job.getJobName();
        String taskName =  jobTaskRun.getTaskName();

        try
        {    
          
             // HQL over the mapped entities. It returns this run when its task is persistent, or
             // when its task is reseed-only and the run is not at status 1 or 3 with phase 7.
             // Otherwise nothing happens here.
             String s =   "select t.taskId"
            + ", tr.jobTaskRunId"
            + ", t.reseedFlag"
            + ", tr.status"
            + ", t.seedingFlag"
            + ",        tr.taskType"
            + ", tr.execCommand"
            + ", tr.execJarArchive"
            + ",        tr.execJavaClass"
            + ", tr.execJavaMethod"
            + ", tr.parameterList"
            + "   from HdmJobTaskRuns tr, "
                     + "       HdmTasks t "
                     + " where tr.jobTaskRunId = " + jobTaskRunId
                     + "   and tr.taskId = t.taskId "
                     + "   and ( t.persistentFlag = 'Y' "
                     + "     or (   (t.reseedFlag = 'Y'"
                     + " and t.persistentFlag = 'N') "
    
                    + "        and not ("
                    + "tr.status = " + 1
                    + " and tr.phase = " + 7 + " )"
                    + "        and not ("
                    + "tr.status = " + 3
                    + " and tr.phase = " + 7 + " ))) "       
                    + "  order by tr.taskSequence"
                    
                    ;
         
        // Built with createQuery rather than createSQLQuery, since the statement uses entity and
        // property names.
        Query query = HibernateUtil.getSession().createQuery(s);
       
 
        Iterator<?> it = query.iterate();

         
        while (it.hasNext())
        {
            
           
            Object[] row = (Object[]) it.next();
          
            Integer taskId = Integer.parseInt(row[0].toString());
            String reseedFlag = row[2].toString();
            Integer status = Integer.parseInt(row[3].toString());
            String seedingFlag = row[4].toString();
            Result result = new Result();
      
            result.setStatus(1);
            result.setPhase(1);
      
            int updatePhase = 0;
            int updateStatus = 0;
          
            // The target values are fixed from the status read before any rerun. For example,
            // status 10 on a seeding task gives status 3 and phase 5, and status 1 on a
            // non-seeding task gives status 1 and phase 7.
            if (seedingFlag.equals("Y"))
            updatePhase = 5;
            else 
            updatePhase = 7;
           
              
            if (status == 10)
            updateStatus = 3;
            else 
            updateStatus = 1;
                     
            // With reseed on, every detail row of the run is marked status 3, phase 7, and the
            // run's stored exec settings and parameter list are run again.
            if (reseedFlag.equals("Y"))
            {
                //This is check point for job re-run 
                String[] updateField = {"status", "phase"};
                String[] updateValue = {Integer.toString(3),Integer.toString(7)};
                String[] queryField = {"jobTaskRunId"};
                String[] queryValue = { Integer.toString(jobTaskRunId)};
                
                com.valmeto.ilm.smartpartition.api.je.JobTaskRunDetail j = new com.valmeto.ilm.smartpartition.api.je.JobTaskRunDetail();
                j.update(updateField, updateValue, queryField, queryValue);
                
                JobGlobals.getInstance().setJobTaskRunId(jobTaskRunId);
                
                String execCommand = null;
                String execJarArchive = null;
                String execJavaClass = null;
                String execJavaMethod = null;
                String paramList = null;
                
                try
              {
                  Integer taskType = Integer.parseInt(row[5].toString());
                  
                  if (row[6] != null) execCommand = row[6].toString();
                  
                  if (row[7] != null) execJarArchive = row[7].toString();
                       
                  if (row[8] != null) execJavaClass = row[8].toString();

                  if (row[9] != null) execJavaMethod = row[9].toString();

                  if (row[10] != null) paramList = row[10].toString(); 
                  
                  String[] args = null;
                  
                  // The stored list is split without an emptiness check, so an empty stored list
                  // still yields one empty argument.
                  if (paramList != null) args = paramList.split(";");
                  
                  new Program(jobTaskRunId).run(result, taskType, execCommand, execJarArchive, execJavaClass, execJavaMethod,
                  jobName, taskName, null, args, null);
                
                  // A failed rerun stores status 10 and an end time on the in-memory run and saves
                  // it.
                  if (result.getStatus() == 10)
                  {
                      jobTaskRun.setStatus(result.getStatus());
                      jobTaskRun.setPhase(result.getPhase());
                      jobTaskRun.setElapseEndTime(Calendar.getInstance().getTime());
                      jobTaskRun.update();
                  }
              }
              catch (Exception e)
              {
                  HdmUtil.getErrorStackShort(e, logger);
                 throw e;
              }
                
              
            }
            else
            {      
                   
                   // Without reseed, only the run's detail rows at status 10 are touched.
                   String[] queryField = { "jobTaskRunId", "status" };
                   String[] queryValue = { Integer.toString(jobTaskRunId), 
                       Integer.toString(10) };
                   
                   HdmJobTaskRunDetails taskRunDetail = new HdmJobTaskRunDetails();
                   
                   List<?> list = taskRunDetail.select(queryField, queryValue);
                
               for (int i = 0; i < list.size(); i++)
                    {
                        HdmJobTaskRunDetails h = (HdmJobTaskRunDetails) list.get(i);

                        // Each such detail gets the phase computed above, and a status of 10
                        // becomes 3.
                        h.setPhase(updatePhase);

                        if (h.getStatus() == 10) h.setStatus(3);

                        h.update();

                        // For a non-seeding task, a new detail row at the constant values 1, 1 is
                        // inserted from the task detail. This happens only when that detail
                        // belongs to this same task, and the new row reuses the old row's
                        // parameter list.
                        if (seedingFlag.equals("N"))
                        {

                            HdmTaskDetails d = new TaskDetail().select(h.getTaskDetailId());

                            if (d.getHdmTasks().getTaskId().intValue() == taskId.intValue())
                            {
                                new HdmJobTaskRunDetails(jobTaskRunId, d.getTaskDetailId(), d.getExecType(),
                                        d
                                        .getCommand(), d.getJarArchive(),
                                        d.getJavaClass(), d.getJavaMethod(),
                                        d.getJobName(), d.getPriority(), Integer.valueOf(1),
                                        Integer.valueOf(1), h.getParameterList(), null, null).insert();
                            }
                        }
                    }
            }
        
            // This bulk update on the run id runs after either branch. It writes the status and
            // phase computed before the rerun, which replaces anything the rerun stored on the
            // same row.
            String[] updateField = {"status", "phase"};
            String[] updateValue = {Integer.toString(updateStatus), Integer.toString(updatePhase)};
            String[] queryField = {"jobTaskRunId"};
            String[] queryValue = {Integer.toString(jobTaskRunId)};
                
            com.valmeto.ilm.smartpartition.api.je.JobTaskRun j = new com.valmeto.ilm.smartpartition.api.je.JobTaskRun();
            j.update(updateField, updateValue, queryField, queryValue);
         }
        
        } catch (SQLException ex)
        {
            // Only SQLException gets a short stack logged here before being rethrown. Other
            // exceptions pass through unlogged.
            HdmUtil.getErrorStackShort(ex, logger);
            throw ex;
        }  
   }

   private void findExecuteFailed(HdmJobTaskRuns jobTaskRun) throws Exception
    {
        //PERSISTENT_FLAG = "N" && RESEED_FLAG = "N"
        

         Integer jobTaskRunId = jobTaskRun.getJobTaskRunId();
       
         String jobName = job.getJobName();
         String taskName = jobTaskRun.getTaskName();
     
         // The first branch matches this run when its task is neither persistent nor reseed and
         // the run is at status 10, phase 7. The second branch matches such a task with a detail
         // of exec type 5 when the run is at status 1, phase 6. Ordering uses column 9, the task
         // sequence.
         String s = "select t.task_Id, "
            + "tr.job_Task_Run_Id" 
            + ", tr.task_Type"
            + ", tr.exec_Command"
            + ", tr.exec_Jar_Archive"
            + ", tr.exec_Java_Class"
            + ", tr.exec_Java_Method"
            + ",  tr.parameter_List"
            + ", tr.task_Sequence"
            + "  from Hdm_Job_Task_Runs tr, "
            + "       Hdm_Tasks t "
            + " where tr.job_Task_Run_Id = " + jobTaskRunId
            + "   and tr.task_Id = t.task_Id "
            + "   and t.persistent_Flag = 'N' "
            + "   and t.reseed_Flag = 'N' "
            + "   and (tr.status = " + 10 +
            " and tr.phase = " + 7 + " ) "            
            + "union "
            + "select t.task_Id, " 
            + "tr.job_Task_Run_Id, tr." 
            + "task_Type," 
            + " tr.exec_Command," 
            + " tr.exec_Jar_Archive," 
            + " tr.exec_Java_Class," 
            + " tr.exec_Java_Method, " 
            + " tr.parameter_List," 
            + " tr.task_Sequence" 
            + "  from Hdm_Job_Task_Runs tr, " 
            + " (select t.task_Id "
            + " from hdm_Tasks t, " 
            + "      hdm_Task_Details td "
            + " where t.task_Id = td.task_Id " 
            + "  and td.exec_Type = " + 5 
            + "  and t.persistent_Flag = 'N' "
            + "  and t.reseed_Flag = 'N' "
            + "   group by t.task_Id ) t "
            + " where tr.job_Task_Run_Id = " + jobTaskRunId
            + "   and tr.task_Id = t.task_Id "
            + "   and (tr.status = " 
            + 1 + " and " 
            + "tr.phase = " 
            + 6 + " )"
            + "  order by 9";
 
            try
            {
                SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
       
                List<?> rows = query.list();
       
                Iterator<?> it = rows.iterator(); 
          
                while (it.hasNext())
                {
                    Object[] row = (Object[]) it.next();
                                 
                    Integer taskId = Integer.parseInt(row[0].toString());
       
                    // The detail rows are read once per matching row, and both the rerun decision
                    // and the reset loop work on this snapshot.
                    Vector<HdmJobTaskRunDetails> list = new Vector<HdmJobTaskRunDetails>(); 
                    new com.valmeto.ilm.smartpartition.api.je.JobTaskRunDetail().selectAllWithJobTaskRunId
                    (jobTaskRunId, list);
       
                    HdmTasks task = new Task().select(taskId);
                    // The stored exec settings are run again only for a seeding task whose run has
                    // no detail rows at all.
                    if (list.size() == 0 && task.getSeedingFlag().equals("Y"))
                    {
                        Result result = new Result();
                        result.setStatus(1);
                        result.setPhase(1);
      
                        String execCommand = null;
                        String execJarArchive = null;
                        String execJavaClass = null;
                        String execJavaMethod = null;
                        String paramList = null;
                
                        try
                        {
                          Integer taskType = Integer.parseInt(row[2].toString());
                        
                          if (row[3] != null) execCommand = row[3].toString();
                          if (row[4] != null) execJarArchive = row[4].toString();
                          if (row[5] != null) execJavaClass = row[5].toString();
                          if (row[6] != null) execJavaMethod = row[6].toString();
                          if (row[7] != null) paramList = row[7].toString();
    
                          String[] args = null;
                
                          // The stored list is split as is, so a stored empty string gives one
                          // empty argument.
                          if (paramList != null) args = paramList.split(";");
    
                          new Program(jobTaskRunId).run(result, taskType, execCommand, execJarArchive, execJavaClass, execJavaMethod,
                          jobName, taskName, null, args, null);
                        
                          // A failed rerun stores status 10, its phase and an end time on the run.
                          if (result.getStatus() == 10)
                          {
                              jobTaskRun.setStatus(result.getStatus());
                              jobTaskRun.setPhase(result.getPhase());
                              jobTaskRun.setElapseEndTime(Calendar.getInstance().getTime());
                              jobTaskRun.update();
                          }    
                     
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            throw e; 
                        }
                    }
                
                    for (int i = 0; i < list.size(); i++)
                    {
                        HdmJobTaskRunDetails h =  list.get(i);
                   
                        int status = h.getStatus();
                        int phase = h.getPhase();
                   
                        // Only details at status 10 with phase 7, or at status 1 with phase 6, are
                        // reset. Others keep their values.
                        if ((status == 10 && phase == 7) 
                                || (status == 1 && phase == 6))
                        { 
                            // A detail with no task detail id is reset in place to status 1, phase
                            // 1, because there is no task detail to copy a new row from.
                            if (h.getTaskDetailId() == null)
                               
                            {
                                
                                h.setPhase(1);
                                h.setStatus(1);
                                h.update();
                            }
                            else 
                            {
                                
                             // Otherwise the old row is marked status 3, phase 7. A new row is
                             // added only when the task detail belongs to this task, and it
                             // carries over the old row's parameter list.
                             h.setPhase(7);
                             h.setStatus(3);
                             h.update();
                            
                             
                             HdmTaskDetails d = new TaskDetail().select(h.getTaskDetailId());
                         
                             if (d.getHdmTasks().getTaskId().intValue() == taskId.intValue())
                             {
                                new HdmJobTaskRunDetails(jobTaskRunId, d.getTaskDetailId(), d.getExecType(), d
                                    .getCommand(), d.getJarArchive(),
                                    d.getJavaClass(), d.getJavaMethod(),
                                    d.getJobName(), d.getPriority(), 
                                    Integer.valueOf(1),
                                    Integer.valueOf(1), 
                                    h.getParameterList(), null, null).insert();
                                    
                             }   
                            }
                        }
                    }
                    
                    // The run is set to status 1, phase 1 after every matching row, whatever the
                    // rerun above stored. This is a state that canRunThisJobTask's first count
                    // accepts.
                    String[] updateField = {"status", "phase"};
                    String[] updateValue = {Integer.toString(1), Integer.toString(1)};
                    String[] queryField = {"jobTaskRunId"};
                    String[] queryValue = {Integer.toString(jobTaskRunId)};
                    
                    HdmJobTaskRuns j = new com.valmeto.ilm.smartpartition.api.je.JobTaskRun();
                    j.update(updateField, updateValue, queryField, queryValue);
                }
                
            } catch (SQLException ex)
            {
                // Log and rethrow exception.
                HdmUtil.getErrorStackShort(ex, logger);
                throw ex;
            }
        
           
    } 
  

    private boolean canRunThisJobTask(HdmJobTaskRuns jobTaskRun) throws Exception
    {
        // Counts this run only when it is at status 1 or 3 and phase 1 or 5. The joins also
        // require matching job task and task rows.
        String s = "select count(*) from  Hdm_Job_Task_Runs jtr, "
            + "      Hdm_Job_Tasks jt, "
            + "      Hdm_Tasks t "
            + "where t.task_Id = jtr.task_Id "
            + "  and jt.job_Task_Id = jtr.job_Task_Id "
            + "  and (jtr.status = 1"
            + "   or jtr.status = 3) "
            + " and (jtr.phase = 1"
            + "   or jtr.phase = 5) "
            + " and jtr.job_task_Run_Id = " + jobTaskRun.getJobTaskRunId();
        
        // count(*) returns a single number, which uniqueResult yields and which is parsed through
        // its string form.
        SQLQuery query = HibernateUtil.getSession().createSQLQuery(s);
        int count = Integer.parseInt(query.uniqueResult().toString()); 
      
        if (count > 0) return true;
        
        // Otherwise runnable when this task run's task is non-persistent, non-reseed and has a
        // detail of exec type 5.
        s = "select count(*) from  Hdm_Job_Task_Runs jtr, "
            + "      Hdm_Job_Tasks jt, " 
            + " (select t.task_Id " 
            + " from hdm_Tasks t, "
            + "      hdm_Task_Details td "
            + " where t.task_Id = td.task_Id " 
            + "  and td.exec_Type = 5"
            + "  and t.persistent_Flag = 'N' "
            + "  and t.reseed_Flag = 'N' "
            + "   group by t.task_Id ) t "
            + "where t.task_Id = jtr.task_Id "
            + "  and jt.job_Task_Id = jtr.job_Task_Id "
            + "  and jtr.job_task_Run_Id = " + jobTaskRun.getJobTaskRunId();
        
        query = HibernateUtil.getSession().createSQLQuery(s);
        count = Integer.parseInt(query.uniqueResult().toString());
        
        // This second count does not look at status or phase. Such a task is runnable even at
        // status 10, phase 7, while a persistent task's run at that state gets 0 from both counts
        // and is skipped by runTasks.
        if (count > 0) return true;
        
        return false;
    }
}
