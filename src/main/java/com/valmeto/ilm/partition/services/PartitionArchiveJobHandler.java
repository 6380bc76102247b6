/*
 * Builds and stores job records for a partition archive definition. createJob makes one job per
 * entity in the definition and turns each program definition step into ordered job steps. A step
 * can be wrapped by pre- and post-steps that run an OS command program. Step parameter values come
 * from fixed internal values, a few special cases, the source repository's attributes or the
 * program's defaults, in that order of priority. Helper queries read entities, program parameters
 * and repository attributes through the inherited JDBC template. The other public methods decide
 * whether a job may be terminated and find a job's entity from its ENTITY_ID step parameter.
 */
package com.valmeto.ilm.partition.services;

import com.applimation.archive.dao.ArchiveDefnDAO;
import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityBean;
import com.applimation.dao.JobDAO;
import com.applimation.dao.ProgramDefinitionDAO;
import com.applimation.dao.impl.JobDAOImpl;
import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.JobStepParamsBean;
import com.applimation.domain.impl.JobStepsBean;
import com.applimation.domain.impl.ProgramBean;
import com.applimation.domain.impl.ProgramDefinitionBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.services.jobhandler.JobHandler;
import com.applimation.util.DateUtil;
import com.applimation.util.StringUtil;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.partition.dao.IPartitionProjectsDAO;
import com.valmeto.ilm.smartpartition.bean.StepTaskBean;
import com.valmeto.ilm.smartpartition.dao.SmartPartitionMetadataDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * Relies on the inherited getAmJdbcTemplate, getJobDao and homePlatformId from JobHandler for all
 * database access.
 */
public class PartitionArchiveJobHandler extends JobHandler{

	
	private static Logger logger = Logger.getLogger(PartitionArchiveJobHandler.class);
	
	/**
	 * These keys, unlike the inline SQL in getEntityDetails and getParamsForProgram, are passed as
	 * the first argument to template calls that also take the platform id.
	 */
	static final String PROGRAM_PARAM_ID_SELECT = "ARCHIVE#JOB_HANDLER#PROGRAM_PARAM_ID#SELECT";
	static final String QUERY_CALL_OS_PROG_DETAILS =	"ARCHIVE#JOB_HANDLER#CALL_OS_PROGRAM#SELECT";
	static final String OS_EXEC_PROG_NAME = "CALL_OS_PROGRAM";
	
	static final String SELECT_ENTITIES_STMT =  "ARCHIVE#JOBHANDLER#ENTITIES#SELECT";
	
	static final String GET_XP_ENTITY_DETAILS = "ARCHIVE#SEGMENTATION_GROUP#SELECT";

	static final String[] INTERNAL_PARAMETERS_LIST = {"SourceRep","SegmentationGroupName"};
	
	/**
	 * Static, so every handler instance writes to this one map; addParameterToMap refills it on
	 * each createJob call before it is copied into that call's own map.
	 */
	static Map<String,String> hardCodedParams = new HashMap<String,String>();
	
	/**
	 * Captured once when the handler instance is built, so every timestamped value in that
	 * instance's jobs shares it; with 12345 the log file becomes ./logs/Audit_report_12345.txt and
	 * the descriptions before12345 and after12345.
	 */
	long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
	/**
	 * Resolved during construction, using homePlatformId as it stands when field initializers run.
	 */
	ProgramDefinitionDAO pgmDefinitionDAO =	(ProgramDefinitionDAO) AMBeanFactory.get("programDefinitionDAO", homePlatformId);

	final String GET_SRC_REP_ATTRS_STMT =	"ARCHIVE#SRC_REP_ATTRIBUTES#SELECT";
	ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO) AMBeanFactory.get("archiveDefnDAO", homePlatformId);
	
	
	/**
	 * Maps each row into a RepositoryAttributeBean and binds the definition id to both query
	 * arguments; createJob matches these attribute names against program parameter names to supply
	 * values.
	 */
	protected List<RepositoryAttributeBean> getSourceRepositoryAttributes(final int definitionId){
		List<RepositoryAttributeBean> sourceRepositoryAttributes = 
				getAmJdbcTemplate().query(GET_SRC_REP_ATTRS_STMT, homePlatformId,
						new Object[]{new Integer(definitionId),new Integer(definitionId)},
						new RowMapper() {
							@Override
							public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
								RepositoryAttributeBean repositoryAttributeBean = new RepositoryAttributeBean();
							      repositoryAttributeBean.setAttributeId(rs.getInt("ATTR_ID"));
							      repositoryAttributeBean.setAttributeValueId(rs.getInt("ATTR_VALUE_ID"));
							      repositoryAttributeBean.setAttributeName(rs.getString("ATTR_NAME"));
							      repositoryAttributeBean.setAttributeValue(rs.getString("ATTR_VALUE"));
							      repositoryAttributeBean.setAttributeDataType(rs.getString("ATTR_DATA_TYPE"));
								return repositoryAttributeBean;
							}
				});
		
		return sourceRepositoryAttributes;
	}
	
	/**
	 * queryForObject expects exactly one row, so a missing or duplicated entity id makes Spring
	 * throw; the entity id is set from the argument, not read from the row.
	 */
	public EntityBean getEntityDetails(final int entityId)
	{
		EntityBean entity = (EntityBean) getAmJdbcTemplate().queryForObject("SELECT ENTITY_NAME, ENTITY_DESC, DRIVING_META_TABLE_ID,  META_APPLICATION_ID FROM XP_ENTITIES WHERE ENTITY_ID = ?",
				new Object[]{entityId}, new RowMapper() {

					@Override
					public Object mapRow(ResultSet rset, int arg1)throws SQLException 
					{
						EntityBean entity = new EntityBean();
						entity.setEntityId(entityId);
						entity.setEntityDesc(rset.getString("ENTITY_DESC"));
						entity.setMetaApplicationId(rset.getInt("META_APPLICATION_ID"));
						entity.setEntityName(rset.getString("ENTITY_NAME"));
						entity.setDrivingTableId(rset.getString("DRIVING_META_TABLE_ID"));

						return entity;
					}
		});
		return entity;
	}

	/**
	 * Only the parameter id, name and default value are copied into each bean; a program with no
	 * parameter rows gives an empty list, so its tasks add no parameters.
	 */
	public List<ProgramParamBean> getParamsForProgram(int programId)
	{
		List<ProgramParamBean> lstProgramParamBean = new ArrayList<ProgramParamBean>();
		SqlRowSet rs = getAmJdbcTemplate().queryForRowSet("SELECT PROGRAM_PARAM_ID, PROGRAM_ID, PARAM_ORDER, PARAM_NAME,  PARAM_DESC,DEFAULT_VALUE FROM AM_PROGRAM_PARAMS WHERE PROGRAM_ID = ?",
				new Object[]{programId});
		ProgramParamBean programParamBean = null;
		while(rs.next())
		{
			programParamBean = new ProgramParamBean();
			programParamBean.setProgramParamId(rs.getInt("PROGRAM_PARAM_ID"));
			programParamBean.setParamName(rs.getString("PARAM_NAME"));
			programParamBean.setDefaultValue(rs.getString("DEFAULT_VALUE"));
			lstProgramParamBean.add(programParamBean);
		}
		return lstProgramParamBean;
	}
	
	//gets the entities that are involved in this definition
	private List<Integer> getEntities(int defnId)
	{
		// Returns one Integer per row; an empty result means createJob builds no jobs at all.
		List<Integer> defnEntities = (List<Integer>) getAmJdbcTemplate().queryForList(SELECT_ENTITIES_STMT,
				getHomePlatformId(), new Object[] { defnId }, Integer.class);

		return defnEntities;
	}
	
	/**
	 * Overwrites the same keys on each call, so the map always carries the current instance's
	 * timestamp; the argument is not read.
	 */
	private void addParameterToMap(int processId)
	{
		hardCodedParams.put("LogFileFullName","./logs/Audit_report_" + currentTimeInMillis + ".txt");
		hardCodedParams.put("DescriptionOne","before" + currentTimeInMillis);
		hardCodedParams.put("DescriptionTwo","after" + currentTimeInMillis);
		hardCodedParams.put("AuditRunOption-Before","before" + currentTimeInMillis);
		hardCodedParams.put("AuditRunOption-After","after" + currentTimeInMillis);
		hardCodedParams.put("LoggingOption","NOLOGGING");
		hardCodedParams.put("CompileInvalidObjects","Yes");
		hardCodedParams.put("IncludeInvalidObjects","Yes");
		hardCodedParams.put("SegmentName","");
		hardCodedParams.put("ExcludeTablesFromSchemaStats","No");
		hardCodedParams.put("CheckAccessPolicyFlag","Yes");
		hardCodedParams.put("ReSegmentFlag", "No");
		
	}


	/**
	 * Builds every entity's job in memory and inserts them together at the end, returning what
	 * insertJob returns. If the definition is not runnable the exception is thrown before
	 * insertJob, so none of the jobs built so far are stored.
	 */
	public int[] createJob(int defnId,int scheduleId, int amUserId) throws Exception
	{
		logger.debug("creating Job for : "+defnId + ", schedule Id :"+scheduleId +" user id : "+amUserId);
		((JobDAOImpl)getJobDao()).getHomePlatformId();
		JobStepsBean osJobStepBean = getOsUtilityProgram();
		List<JobBean> lstJobBean = new ArrayList<JobBean>();
		JobDAO jobDAO = getJobDao();
		Map<String,String> internalParams = new HashMap<String,String>();
		ProgramDefinitionBean pgmDefBean = new ProgramDefinitionBean();
		pgmDefBean = pgmDefinitionDAO.getProgramDefinition(defnId);
		
		ArchiveMetadataDAO archiveDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
		SmartPartitionMetadataDAO smartPartitionMetadataDAO = (SmartPartitionMetadataDAO) AMBeanFactory.get("smartPartitionMetadataDAO");
		IPartitionProjectsDAO projectDAO = (IPartitionProjectsDAO) AMBeanFactory.get("partitionProjectsDAO");

		List<Integer> entities = getEntities(defnId);
		List<RepositoryAttributeBean> lstRepositoryAttributeBean = getSourceRepositoryAttributes(defnId);
		
		pgmDefBean.getProcessId();
		addParameterToMap(pgmDefBean.getProcessId());
		// Fixed values are copied first; SourceRep and SegmentationGroupName are then overwritten
		// for each entity, so a program parameter with one of these names gets the current
		// entity's values.
		internalParams.putAll(hardCodedParams);
		for(Integer entityId : entities)
		{
			logger.debug("entity Id : " + entityId);
			EntityBean entity = getEntityDetails(entityId);
			
			JobBean jobBean = new JobBean(); 
			
			internalParams.put("SourceRep", pgmDefBean.getSrcRepId()+"");
			internalParams.put("SegmentationGroupName",entity.getEntityName());
			jobBean.setCreatedBy(0);
			jobBean.setDefinitionId(defnId);
			jobBean.setName(entity.getEntityName() + "_" + pgmDefBean.getDefnName());
			jobBean.setScheduleId(scheduleId);
			jobBean.setStartDate(DateUtil.getCurrentDate());
			jobBean.setCreatedBy(amUserId);
			String jobStatus = "N";
			// Checked once per entity, inside the loop, before that entity's steps are built.
			if(!jobDAO.isDefnRunnable(defnId))
				throw new Exception("Terminate/Resume the other job(s) for this deinition");
			jobBean.setStatusCode(jobStatus);

			List<ProgramDefinitionStepsBean> lstPgmDefStepsBean = pgmDefBean.getLstProgramDefnSteps();
			logger.debug("program steps : " + lstPgmDefStepsBean.size());
			List<JobStepsBean> lstJobStepsBean = new ArrayList<JobStepsBean>();
			// These three trackers set job step sequence numbers when pre/post steps shift later
			// steps: the last non-skipped definition sequence, the last job sequence used, and the
			// next free logical sequence. All start at -1 to mark the first step.
			int prevDefnStepSeq = -1;
			int prevJobStepSeq = -1;
			int logicalNextStepSeq = -1;
			List<JobStepParamsBean> lstStepParamsForTasks = new ArrayList<JobStepParamsBean>();
			JobStepParamsBean stepTaskParamBean = new JobStepParamsBean();
			int totalparams = 0;
			for(ProgramDefinitionStepsBean pgmDefStepsBean : lstPgmDefStepsBean)
			{
				// Tasks are looked up by this step's definition sequence and the definition's
				// process id.
				List<StepTaskBean> lstStepTaskBean = smartPartitionMetadataDAO.getTasksForStep(pgmDefStepsBean.getDefnStepSeq(),pgmDefBean.getProcessId());
				 int paramCounter = 0,programCounter =0;
				// Reset for each definition step, so the parameters gathered from this step's
				// tasks are attached only to this step's main job step.
				lstStepParamsForTasks = new ArrayList<JobStepParamsBean>();

				 
				 for(StepTaskBean task : lstStepTaskBean)
					 {
					 					
						List<ProgramParamBean> lstProgramParamBean = getParamsForProgram(task.getProgramId());
						logger.debug("getting params list for program id " + task.getProgramId() + "  name  " + task.getProgramName() + "  task name " + task.getTaskName());
						logger.debug("total params are " + lstProgramParamBean.size());
					     // Adds up across all steps and all entities, and is only logged.
					     totalparams += lstProgramParamBean.size();
						for(ProgramParamBean params : lstProgramParamBean)
						{
							// Priority: a name present in the internal map wins, then the audit
							// Description case, then a matching repository attribute, then the
							// program default.
							if(internalParams.containsKey(params.getParamName()))
							{
								stepTaskParamBean = new JobStepParamsBean();
								//special treatment for compile param
								if("CompileInvalidObjects".equalsIgnoreCase(params.getParamName()))
								{
									stepTaskParamBean.setName(params.getParamName());
									// The value depends on this step's program name, not on the
									// map's "Yes": only a step whose program is itself
									// CompileInvalidObjects (any case) gets Yes, and every other
									// program gets No.
									if("CompileInvalidObjects".equalsIgnoreCase(pgmDefStepsBean.getProgramName()))
									{
										stepTaskParamBean.setValue("Yes");
										stepTaskParamBean.setDisplayValue("Yes");
									}
									else
									{
										stepTaskParamBean.setValue("No");
										stepTaskParamBean.setDisplayValue("No");
									}

									stepTaskParamBean.setProgramParamId(params.getProgramParamId());
								}
								else
								{
									stepTaskParamBean.setName(params.getParamName());
									stepTaskParamBean.setValue(internalParams.get(params.getParamName()));
									stepTaskParamBean.setDisplayValue(internalParams.get(params.getParamName()));
									stepTaskParamBean.setProgramParamId(params.getProgramParamId());
								}
								lstStepParamsForTasks.add(stepTaskParamBean);
								logger.debug("added internal param  : " + paramCounter++ + "  " + stepTaskParamBean.getName());

								

							}
							else if("Description".equalsIgnoreCase(params.getParamName()) && "auditInsert".equalsIgnoreCase(pgmDefStepsBean.getProgramName()))
							{
								//special logic for treatment of description parameter

								stepTaskParamBean = new JobStepParamsBean();
									 stepTaskParamBean.setName(params.getParamName());
									 stepTaskParamBean.setProgramParamId(params.getProgramParamId());
									 // Only for an auditInsert step whose description contains
									 // before or after (any case); if it contains neither, the
									 // Description parameter is not added at all.
									 if(pgmDefStepsBean.getProgramDesc()!=null && pgmDefStepsBean.getProgramDesc().toLowerCase().contains("before"))
									 {
										 stepTaskParamBean.setValue("before" + currentTimeInMillis);
										 stepTaskParamBean.setDisplayValue("before" + currentTimeInMillis);
										 lstStepParamsForTasks.add(stepTaskParamBean);
									 }
									 else if(pgmDefStepsBean.getProgramDesc()!=null && pgmDefStepsBean.getProgramDesc().toLowerCase().contains("after"))
									 {
										 stepTaskParamBean.setValue("after" + currentTimeInMillis);
										 stepTaskParamBean.setDisplayValue("after" + currentTimeInMillis);
										 lstStepParamsForTasks.add(stepTaskParamBean);
									 }
								
								
							}
					
							

							else 
							{
								//let us see if params is coming from repository or not

								boolean repositoryParam = false;
								// Exact, case-sensitive name match and the first match wins; the
								// value is also written back into the program parameter bean.
								for(RepositoryAttributeBean repAttrBean : lstRepositoryAttributeBean)
								{
									if(repAttrBean.getAttributeName().equals(params.getParamName()))
									{
										params.setParamValue(repAttrBean.getAttributeValue());
										
										stepTaskParamBean = new JobStepParamsBean();

										stepTaskParamBean.setName(repAttrBean.getAttributeName());
										stepTaskParamBean.setValue(repAttrBean.getAttributeValue());
										stepTaskParamBean.setDisplayValue(repAttrBean.getAttributeValue());
										stepTaskParamBean.setProgramParamId(params.getProgramParamId());
										lstStepParamsForTasks.add(stepTaskParamBean);
										logger.debug("added user param  : " + paramCounter++ + "   " + stepTaskParamBean.getName());
										repositoryParam = true;
										break;
									}
								}
								
								//if it dnt match any of them, we will take the default value
								if(!repositoryParam)
								{
									// Fallback when no repository attribute matches; the value is
									// the program's default as stored, which may be null.
									stepTaskParamBean = new JobStepParamsBean();
									stepTaskParamBean.setName(params.getParamName());
									stepTaskParamBean.setValue(params.getDefaultValue());
									stepTaskParamBean.setDisplayValue(params.getDefaultValue());
									stepTaskParamBean.setProgramParamId(params.getProgramParamId());
									lstStepParamsForTasks.add(stepTaskParamBean);
								}
							}
															

						}
					 }	
				logger.debug("mapping done for  all the parameter values");
				logger.debug("total params are " + totalparams);
				logger.debug(" count of params mapped " + paramCounter);

				//processing for all the tasks of a step wioll be over by now
				//parameter values are set for all the tasks accordingly
				 String skipFlag = pgmDefStepsBean.getSkipFlag();
				 logger.debug("In the job Handler :"+skipFlag);
					 //if pre/post process command is not empty then they have became new job

					JobStepsBean jobStepsBean = new JobStepsBean();
					int stepSeq = pgmDefStepsBean.getDefnStepSeq();
					pgmDefStepsBean.getProcessStepId();
					
					// Example with definition sequences 1,2 where step 1 has a pre-command: step 1
					// sets logical to 1, the pre-step takes 1 and the main step 2, and logical
					// ends at 3. For step 2, prevDefn 1 differs from both prevJob 2 and its own
					// sequence 2, so it takes logical 3. A repeated definition sequence after a
					// shift reuses prevJob, so both main steps share one sequence.
					if(prevDefnStepSeq == -1)
					{
						logicalNextStepSeq = stepSeq;
					}
					else
					{
						if(prevDefnStepSeq == prevJobStepSeq)
						{
							// we had not skipped the last step
						}
						else if(prevDefnStepSeq == stepSeq)
						{
							stepSeq = prevJobStepSeq;
						}
						else// we had skipped the last step in the defn steps.. so lets take the logical next step
						{
							stepSeq = logicalNextStepSeq;
						}
					}
					// Only "N" in any case produces the pre-step and main step; any other flag,
					// including null, adds neither, but the post-command check below still runs.
					if("N".equalsIgnoreCase(skipFlag))
					{
					
					// Updated only for steps that are not skipped, so a skipped step leaves the
					// previous value in place for the next comparison.
					prevDefnStepSeq = pgmDefStepsBean.getDefnStepSeq();
					

					if(!StringUtil.isEmpty(pgmDefStepsBean.getPreProcessCmd()))
					{
						// Built from the OS command template; the first and only parameter of the
						// template takes the pre-process command as its value.
						JobStepsBean preJobStep = osJobStepBean.clone();
						preJobStep.setCreatedBy(amUserId);
						preJobStep.setStepName("Pre-" + pgmDefStepsBean.getDefnStepName());
						preJobStep.setNotifyFlag("Y".equals(pgmDefStepsBean.getNotifyFlag()));
						preJobStep.setPauseFlag("Y".equals(pgmDefStepsBean.getPauseFlag()));
						preJobStep.setStatusCode(jobStatus);
						preJobStep.setStepSeq(stepSeq);
						((JobStepParamsBean) preJobStep.getJobStepParams().get(0)).setValue(pgmDefStepsBean.getPreProcessCmd());
						lstJobStepsBean.add(preJobStep);
						// The pre-step takes the current sequence, so the main step and the
						// logical counter both move up by one.
						stepSeq++;
						logicalNextStepSeq++;
					}

					ProgramBean progBean = new ProgramBean();
					progBean.setProgramId(pgmDefStepsBean.getProgramId()); 
					progBean.setProgramName(pgmDefStepsBean.getProgramName()); 
					progBean.setProgramCmd(pgmDefStepsBean.getProgramCmd()); 
					
					
					jobStepsBean.setProgram(progBean); 
					jobStepsBean.setStepSeq(stepSeq); 
					// Records the last job sequence used, which the next definition step compares
					// against.
					prevJobStepSeq = stepSeq;
					jobStepsBean.setStepName(pgmDefStepsBean.getProgramDesc());
					jobStepsBean.setCreatedBy(amUserId);
					if("Y".equalsIgnoreCase(pgmDefStepsBean.getPauseFlag()))
						jobStepsBean.setPauseFlag(true);
					else
						jobStepsBean.setPauseFlag(false);
					if("Y".equalsIgnoreCase(pgmDefStepsBean.getNotifyFlag()))
						jobStepsBean.setNotifyFlag(true);
					else
						jobStepsBean.setNotifyFlag(false); 
					jobStepsBean.setStatusCode(jobStatus);
					List<JobStepParamsBean> stepParams = new ArrayList<JobStepParamsBean>();
					
					// DEFINITION_ID and ENTITY_ID come first in the step's parameters, followed by
					// the task parameters gathered above.
					JobStepParamsBean defnIdParam = new JobStepParamsBean(); 
					 
					defnIdParam.setName("DEFINITION_ID");
					defnIdParam.setValue(String.valueOf(defnId));
					defnIdParam.setDisplayValue(pgmDefBean.getDefnName());
					stepParams.add(defnIdParam);
					// ENTITY_ID, the entity of this job, is read by every partition step.
					JobStepParamsBean entityIdParam = new JobStepParamsBean();
					entityIdParam.setName("ENTITY_ID");
					entityIdParam.setValue(String.valueOf(entityId));
					entityIdParam.setDisplayValue(entity.getEntityName());
					stepParams.add(entityIdParam);
					
					for(JobStepParamsBean stepParam: stepParams)
					{
						// Looks up each fixed parameter against this step's program; when the
						// program has no such parameter the lookup yields -1 and the id is left
						// unset.
						int programParamId = getProgramParamId(jobStepsBean.getProgram().getProgramId(), stepParam.getName());
						if(programParamId != -1)
							stepParam.setProgramParamId(programParamId);
					}
					
					stepParams.addAll(lstStepParamsForTasks);
					jobStepsBean.setJobStepParams(stepParams);					
					lstJobStepsBean.add(jobStepsBean);
					
				 }
				// This check sits outside the skip-flag block, so a skipped definition step can
				// still add a post-step. The post-step takes the sequence after the main step, for
				// example 3 after a main step at 2, and becomes prevJobStepSeq.
				if(!StringUtil.isEmpty(pgmDefStepsBean.getPostProcessCmd()))
				{
					JobStepsBean postJobStep = osJobStepBean.clone();
					postJobStep.setCreatedBy(amUserId);
					postJobStep.setStepName("Post-" + pgmDefStepsBean.getDefnStepName());
					postJobStep.setNotifyFlag("Y".equals(pgmDefStepsBean.getNotifyFlag()));
					postJobStep.setPauseFlag("Y".equals(pgmDefStepsBean.getPauseFlag()));
					postJobStep.setStatusCode(jobStatus);
					
					stepSeq++;
					logicalNextStepSeq++;
					
					postJobStep.setStepSeq(stepSeq);
					prevJobStepSeq = stepSeq;
					((JobStepParamsBean) postJobStep.getJobStepParams().get(0)).setValue(pgmDefStepsBean.getPostProcessCmd());
					lstJobStepsBean.add(postJobStep);
				}
				 // Advances once per definition step whether or not it was skipped, in addition to
				 // any advances for pre- and post-steps.
				 logicalNextStepSeq++;
				 
			}
			jobBean.setSteps(lstJobStepsBean); 
			lstJobBean.add(jobBean); 
		}

		
		return jobDAO.insertJob(lstJobBean);
	}
	
	/**
	 * Returns -1 when the query raises any DataAccessException, which includes finding no row for
	 * the program and name; createJob treats -1 as not found.
	 */
	private int getProgramParamId(int programId, String paramName)
	{
		int programParamId = -1;
		
		try
		{
			programParamId = getAmJdbcTemplate().queryForInt(PROGRAM_PARAM_ID_SELECT
						, getHomePlatformId(), new Object[]{programId,paramName});
		}
		catch(DataAccessException e)
		{
			programParamId = -1;
		}
		
		return programParamId;
	}
	
	
	public boolean terminateJob(int jobId) throws Exception {
		
		ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
		ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO) AMBeanFactory.get("archiveDefnDAO");
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		
		
		archiveMetadataDAO.getEntityIdForArchiveJob(jobId);
		
	       
		archiveDefnDAO.getDefnId(jobId);

		boolean terminate = false;

		return terminate;
	}
	
	
	/**
	 * Jobs whose status is C or T (any case) are refused; for any other status the answer comes
	 * from isTerminatable.
	 */
	public boolean isTerminateAllowed(int jobId)throws Exception
	{
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		logger.debug("in partition job handler job:"+jobId+ " status:"+engineDAO.getJobStatus(Integer.valueOf(jobId)));
		if(engineDAO.getJobStatus(jobId).equalsIgnoreCase("C") || engineDAO.getJobStatus(jobId).equalsIgnoreCase("T"))
			return false;
		else
			return isTerminatable(jobId);
	}
	
	/**
	 * Scans the job's steps in order, loading each step's parameters, and returns the first
	 * non-zero ENTITY_ID found. It returns 0 if no step has one, and Integer.parseInt throws if a
	 * value is not numeric.
	 */
	public int getEntityIdForSmartPartitonJob(int jobId)
	{
		JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
		JobBean jobBean = jobDAO.getJob(jobId);
		JobStepsBean jobStep=null;
		List<JobStepParamsBean> stepParams = null;
		int entityId=0;
		for(int i=0;i<jobBean.getSteps().size();i++)
		{
		 jobStep = (JobStepsBean) jobBean.getSteps().get(i);
		 stepParams = jobDAO.getJobStepParams(jobStep.getJobStepId());
		 for(JobStepParamsBean paramBean:stepParams)
		 {
			 if(("ENTITY_ID").equalsIgnoreCase(paramBean.getName()))
			 {
				 entityId = Integer.parseInt(paramBean.getValue());
				 break;
			 }
		 }
		 // A step whose ENTITY_ID parses to 0 does not end the search; later steps are still
		 // checked.
		 if(entityId!=0)
			return entityId; 
		}
		return entityId;
	}
	
	/**
	 * Returns true once the lookups complete. Any exception from them is logged and false is
	 * returned; the matched step id is only logged.
	 */
	private boolean isTerminatable(int jobId)
	{
		boolean terminate=false;
		try
		{
			logger.debug("Entering whether isTerminatable");
			ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO) AMBeanFactory.get("archiveDefnDAO");
			archiveDefnDAO.getDefnId(jobId);
			JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
			List<JobStepsBean> jobSteps = jobDAO.getJobSteps(jobId);		
			Integer jobStepId=0;
			for(JobStepsBean step:jobSteps)
			{
				if(step.getProgram().getProgramId()==2750)	{
					jobStepId = step.getJobStepId();
				  }
			} logger.debug("jobstep id in isterminatable:"+jobStepId);
			terminate=true;
		}
		catch(Exception e)
		{
			
			logger.error(e);
		}
		return terminate;
	}
	
	/**
	 * Builds a template step for the OS command program from a single row looked up by program
	 * name; queryForObject throws unless exactly one row matches. The one parameter has a name and
	 * id but no value, which createJob fills with the pre- or post-process command.
	 */
	private JobStepsBean getOsUtilityProgram()
	{
		JobStepsBean osJobStepBean = (JobStepsBean) getAmJdbcTemplate().queryForObject(QUERY_CALL_OS_PROG_DETAILS, 
				getHomePlatformId(), new Object[]{OS_EXEC_PROG_NAME}, new RowMapper() {
			
			@Override
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				ProgramBean progBean = new ProgramBean();
				progBean.setProgramId(rs.getInt("PROGRAM_ID"));
				progBean.setProgramName(OS_EXEC_PROG_NAME);
				progBean.setProgramCmd(rs.getString("PROGRAM_CMD"));
				
				JobStepsBean bean = new JobStepsBean();
				bean.setProgram(progBean);
				JobStepParamsBean paramsBean = new JobStepParamsBean();
				paramsBean.setName(rs.getString("PARAM_NAME"));
				paramsBean.setProgramParamId(rs.getInt("PROGRAM_PARAM_ID"));
				
				List<JobStepParamsBean> paramsList = new ArrayList<JobStepParamsBean>();
				paramsList.add(paramsBean);
				
				bean.setJobStepParams(paramsList);
				
				return bean;
			}
		});
				
		return osJobStepBean;
	}
	
}
