/*
 * Turns a generate-module request into a scheduler job and waits for it. submitGenerateModuleJob
 * looks up a fixed process and creates a definition for it. Every later insert uses the definition
 * id. It then writes one definition parameter per program parameter and one definition step per
 * program, creates a schedule, and polls until that schedule has a job id. Parameter values come
 * from the program defaults, then from source-repository config values when the predefined-context
 * config flag is "Yes", and finally from the request for four named parameters. isJobCompleted
 * polls that job id until its status code is no longer "R".
 */
package com.valmeto.ilm.smartpartition.job.schedule.util;

import com.applimation.archive.dao.ArchiveWebDefnDAO;
import com.applimation.command.SchedulerCommand;
import com.applimation.dao.JobDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.ProcessBean;
import com.applimation.domain.impl.ProgramDefinitionParamsBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.domain.impl.ProgramDetailsBean;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.types.SchedulerNotificationType;
import com.applimation.types.SchedulerRepeatType;
import com.valmeto.ilm.smartpartition.bean.GenerateModuleBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationParametersBean;
import com.valmeto.ilm.smartpartition.dao.SegmentationGroupDAO;
import com.valmeto.ilm.smartpartition.dao.SegmentationSetupDAO;
import com.valmeto.ilm.smartpartition.dao.SmartPartitionMetadataDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;

/**
 * This class will submit job 
 *
 */
public class JobScheduler {

	/**
	 * Shared by both methods that log, and public, so other code can read or replace it.
	 */
	public Logger logger = Logger.getLogger(JobScheduler.class);
		
	/**
	 * Config parameter name that setDefaultValueForContextAttributes matches ignoring case.
	 */
	public final String VPD_PREDEFINED_CONTEXT	 = "vpd_predefined_context"; 
	/**
	 * To get default values for the parameter from tdi config under setup properties
	 */
	public List<ProgramParamBean> getDefaultParamValuesFromTdiAllConfigs(List<ProgramParamBean> params, 
			List<SegmentationParametersBean> lstTdiAllConfigsParam)
	{
		SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO)AMBeanFactory.get("smartPartitionMetadataDAO");	
		// Maps a program parameter name to the config parameter name whose value should become its
		// default.
		Map<String,String>programAndConfigParameterMap =  smartPartitionMetadataDAO.getProgramAndConfigParameterMap() ; 
		Map<String,String>configurationParameterMap = null ; 
		configurationParameterMap = new HashMap<String,String>();
		// If two config entries share a name, the later one overwrites the earlier in this map.
		for(SegmentationParametersBean tdiAllConfigParam:lstTdiAllConfigsParam)
		{
			configurationParameterMap.put(tdiAllConfigParam.getName(), tdiAllConfigParam.getValue());
		}
		
		// Changes the given beans in place and returns the same list. If a mapped config name has
		// no value here, both value and display become null. For example, if program param "A"
		// maps to config "B" and B is "7", A's value and display become "7".
		for(ProgramParamBean  programParamBean: params)
		{
			if(programAndConfigParameterMap.containsKey(programParamBean.getParamName()))
			{
				programParamBean.setParamValue(
						configurationParameterMap.get(programAndConfigParameterMap.get(programParamBean.getParamName())));
				programParamBean.setParamDisplayValue(
						configurationParameterMap.get(programAndConfigParameterMap.get(programParamBean.getParamName())));
			}
		}
		
		return params;
	}
	
	/**
	 * To get TDI all config parameters
	 */
	public List<SegmentationParametersBean> getTdiAllConfigParams(Integer srcRepId)
	{
		SegmentationSetupDAO segmentationSetupDAO = (SegmentationSetupDAO)AMBeanFactory.get("segmentationSetupDAO");
		// Returns the config name/value pairs for the given source repository, used as input to
		// setDefaultValueForContextAttributes.
		return  segmentationSetupDAO.getSegmentationParameters(srcRepId);
	}
	
	/**
	 * Set context attribute predifined and some default value based on the property vpd_predefined_context
	 */
	public void setDefaultValueForContextAttributes(List<ProgramParamBean> params, 
			List<SegmentationParametersBean> lstTdiAllConfigsParam)
	{
		//default value for context attribute predifined if property vpd_predefined_context is Yes
		String vpdPredifinedContext	= ""; 
		// Only the first matching entry counts; if none matches, the flag stays "" and no defaults
		// are applied.
		for(SegmentationParametersBean tdiAllConfigParam : lstTdiAllConfigsParam)
		{
			if(VPD_PREDEFINED_CONTEXT.equalsIgnoreCase(tdiAllConfigParam.getName())){
				vpdPredifinedContext = tdiAllConfigParam.getValue();
				break;
			}
		}
		if ("Yes".equalsIgnoreCase(vpdPredifinedContext)) {
			// The return value is ignored because the beans in params are changed in place.
			getDefaultParamValuesFromTdiAllConfigs(params,lstTdiAllConfigsParam);
		}
	}
	
	/**
	 * This method will submit a Generate Module Job
	 */
	public Integer submitGenerateModuleJob(GenerateModuleBean generateModuleBean,UserLoginBean userLoginBean) throws Exception{
		ScheduleJobBean scheduleJobBean = null;
		int defnID =0;
		Integer jobId = null;
		try{
			SegmentationGroupDAO segmentationGroupDAO = (SegmentationGroupDAO)AMBeanFactory.get("segmentationGroupDAO");
			// Literal process id, passed as a string to the process lookup.
			int generateModuleProcessId = 3000;
			ArchiveWebDefnDAO archiveWebDefnDAO = (ArchiveWebDefnDAO)AMBeanFactory.get("archiveWebDefnDAO");
			List<ProcessBean> processBeanList = archiveWebDefnDAO.getProcessDetailsForProcessID(generateModuleProcessId+"");

			// An empty lookup result throws here, which the outer catch logs, so the method
			// returns null.
			ProcessBean processBean = processBeanList.get(0);
			DefinitionBean definitionBean = new DefinitionBean();
			definitionBean.setProcessId(processBean.getProcessId());
			// Destination repository is fixed at 1; the source comes from the request.
			definitionBean.setDestinationRepositoryId(1);
			definitionBean.setSourceRepositoryId(generateModuleBean.getSourceRepId());
			definitionBean.setName(processBean.getProcessName());
			definitionBean.setDescription(processBean.getProcessDesc() + " " + "-" + " " +generateModuleBean.getNewModuleName());
			SchedulerDAO schedulerDAO = (SchedulerDAO)AMBeanFactory.get("schedulerDAO");
			// The id returned here links every later parameter, step and schedule record to this
			// definition.
			defnID= schedulerDAO.createDefinition(definitionBean, userLoginBean.getUserID());

			List<ProgramDetailsBean> programDetailsBeanList = schedulerDAO.getProgramDetails(processBean.getProcessId());

			//get params of all programs here
			List<ProgramParamBean> params  = new ArrayList<ProgramParamBean>();
			// Parameters of all programs are gathered into one flat list, in program order.
			for(ProgramDetailsBean programBean: programDetailsBeanList) {
				params.addAll(schedulerDAO.getProgramParamDetails(programBean.getProgramId()));
			}

			ProgramDefinitionParamsBean programDefinitionParamsBean = null;
			String paramName = null;
			// Config defaults are applied before the loop so that the four request-driven
			// parameters below still override them.
			setDefaultValueForContextAttributes(params,getTdiAllConfigParams(generateModuleBean.getSourceRepId()));
			for(ProgramParamBean p:params){
				programDefinitionParamsBean = new ProgramDefinitionParamsBean();
				programDefinitionParamsBean.setDefnId(defnID);
				programDefinitionParamsBean.setPgmDefnParamId(p.getProgramParamId());
				paramName = p.getParamName();
				// The first three names match ignoring case; "DeleteOrRenameOldSegGrp" must match
				// exactly.
				if("SourceRep".equalsIgnoreCase(paramName))
				{
					programDefinitionParamsBean.setPgmDefnParamValue(generateModuleBean.getSourceRepId()+"");
					// Setting the display value on p as well keeps the params list attached to the
					// schedule bean in step with the stored definition params.
					p.setParamDisplayValue(generateModuleBean.getSourceRepId()+"");
				}else if("NewSegmentationGroupName".equalsIgnoreCase(paramName))
				{
					programDefinitionParamsBean.setPgmDefnParamValue(generateModuleBean.getNewModuleName());
					p.setParamDisplayValue(generateModuleBean.getNewModuleName());
				}else if("DataClassName".equalsIgnoreCase(paramName))
				{
					programDefinitionParamsBean.setPgmDefnParamValue(generateModuleBean.getPolicyDimensionName());
					p.setParamDisplayValue(generateModuleBean.getPolicyDimensionName());
				}else if("DeleteOrRenameOldSegGrp".equals(paramName))
				{
					programDefinitionParamsBean.setPgmDefnParamValue(generateModuleBean.getDeleteOrRenameOldModule());
					p.setParamDisplayValue(generateModuleBean.getDeleteOrRenameOldModule());
				}
				else
				{
					// Other parameters keep the program value, which may be a config default set
					// above; their display value is left as it was.
					programDefinitionParamsBean.setPgmDefnParamValue(p.getParamValue());
				}
				programDefinitionParamsBean.setPgmDefnParamDisplay(p.getParamDisplayValue());
				schedulerDAO.createProgramDefinitionParams(programDefinitionParamsBean, userLoginBean.getUserID());
			}

			ProgramDefinitionStepsBean pgmDefnStepsBean = null;
			// One step per program, keeping the process step id and sequence, with every flag set
			// to "N" and no pre- or post-commands.
			for(ProgramDetailsBean pdb: programDetailsBeanList){
				pgmDefnStepsBean = new  ProgramDefinitionStepsBean(); 
				pgmDefnStepsBean.setDefnId(defnID);
				pgmDefnStepsBean.setProcessStepId(pdb.getProcessStepId());
				pgmDefnStepsBean.setProgramName(pdb.getProgramName());
				pgmDefnStepsBean.setDefnStepSeq(pdb.getProcessStepSequence());
				pgmDefnStepsBean.setDefnStepName(pdb.getProgramName());
				pgmDefnStepsBean.setPauseFlag("N");
				pgmDefnStepsBean.setSkipFlag("N");
				pgmDefnStepsBean.setNotifyFlag("N");
				pgmDefnStepsBean.setPreProcessCmd(null);
				pgmDefnStepsBean.setPostProcessCmd(null);
				pgmDefnStepsBean.setRowcountReportFlag("N");
				
				schedulerDAO.createDefinitionSteps(pgmDefnStepsBean, userLoginBean.getUserID());
			}
			scheduleJobBean = new ScheduleJobBean();
			scheduleJobBean.setDefId(defnID);
			// Dated id is the definition id, a comma and the current millis, for example 42 and
			// 1000 give "42,1000".
			scheduleJobBean.setDatedDefnId(""+defnID + "," + System.currentTimeMillis());
			scheduleJobBean.setDefName(processBean.getProcessName());
			scheduleJobBean.setDefDescription(processBean.getProcessDesc());
			scheduleJobBean.setProduct("INFORMIA_ARCHIVE");
			// Type "D", with defId set to the definition just built.
			scheduleJobBean.setType("D");			
			scheduleJobBean.setParams(params);
			SchedulerCommand schedulerCommand = new SchedulerCommand();
			schedulerCommand.addScheduleBean(scheduleJobBean);
			schedulerCommand.setSchedulerDAO(schedulerDAO);
			schedulerCommand.setApplimationUserId(userLoginBean.getUserID());
			schedulerCommand.setSchedulerNotificationType(SchedulerNotificationType.NONE);
			schedulerCommand.setSchedulerRepeatType(SchedulerRepeatType.NONE);
			// Returns the schedule id that the job-id lookup below waits on.
			int scheduleId =schedulerCommand.createSchedule();
			
			JobDAO jobDAO = (JobDAO)AMBeanFactory.get("jobDao");
			
			  // An empty result means no job row exists for the schedule yet, so it waits 3
			  // seconds and retries with no upper limit. Any other error is logged and ends the
			  // loop with jobId still null.
			  while(true) {
				  try {
					 jobId = jobDAO.getJobId(scheduleId);
					 break;
				  } catch (EmptyResultDataAccessException erdae) {
					  Thread.sleep(3000);
				  } catch (Exception e) {
					  logger.error("Exception occured while getting job id for schedule " + scheduleId, e);
					  break;
				  }
			  }
		}
		catch(Exception e ){
			// Only the message is logged. The method then returns whatever jobId holds, which is
			// null if the failure happened before the lookup succeeded.
			logger.error("Exception occured in insertjobdetails method " +e.getMessage());			
		}  
		return jobId; 
	}

	/**
	 * Sleeps 3 seconds before every check, so there is always at least one wait. It loops while
	 * the status is "R", ignoring case, then reads the status once more and returns that second
	 * read.
	 */
	public String isJobCompleted(Integer jobId) throws InterruptedException{		
		JobDAO jobDAO = (JobDAO)AMBeanFactory.get("jobDao");	
		logger.debug("**************************Generate module JobId:"+jobId);
		//check for job status every 3 seconds
		boolean isJobRunning = true;
		String status ="";
		do{
			isJobRunning = false;
			Thread.sleep(3000);
			status =jobDAO.getJobDetails(jobId).getStatusCode();
			if("R".equalsIgnoreCase(status)){
				isJobRunning = true;
			}
		}while(isJobRunning);
		
		status =jobDAO.getJobDetails(jobId).getStatusCode();
		// Written to standard output, not to the logger.
		System.out.println("****************Job Status"+status);
		return status;
	}
}
