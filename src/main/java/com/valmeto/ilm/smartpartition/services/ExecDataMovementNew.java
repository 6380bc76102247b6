/*
 * Builds the parameter string for a module's data movement: a comma-separated list of quoted
 * name=value entries, read from SQL rows for a run request. The public run methods look up the
 * module and store it and its name in HdmPartitionGlobals. They then hand off to one of three
 * private builders: a plain one keyed by request and module, a consecutive one that fills values
 * from a date range, and a split one that takes the lowest from-values and highest to-values over
 * several requests. The date range comes from checkContDateRange, which fills instance fields that
 * the consecutive builder reads, so it has to run first; once the flag field is non-empty, later
 * calls skip it.
 */
package com.valmeto.ilm.smartpartition.services;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.api.module.ModulePolicy;
import com.valmeto.ilm.smartpartition.api.request.RunRequest;
import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequestResults;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequests;
import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartCriteria;
import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartDimensions;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.je.Parameter;

import java.sql.CallableStatement;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class ExecDataMovementNew {
	
	/**
	 * Goes between entries and never before the first, so two rows give "A=1","B=2".
	 */
	private String parameterDelimeter = ",";
	
	/**
	 * Filled from the procedure outputs in checkContDateRange; they stay empty if that method
	 * skips the call.
	 */
	private String rangeStartDate = "";
	private String rangeEndDate = "";
	/**
	 * Holds the procedure's flag. While it is empty, runConsecutive and runConsecutiveSplit call
	 * checkContDateRange again; once it is set, the stored range is reused for all later calls on
	 * this instance.
	 */
	private String isConsecutive =  "";
	
	/**
	 * Both are fetched from the bean factory when the object is constructed.
	 */
	public AMJdbcTemplate jdbcTemplate =(AMJdbcTemplate)AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	public DataRepositoryDAO repDAO = (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO");
	
	/**
	 * Keys passed with the source platform id to jdbcTemplate.getStatement, which supplies the SQL
	 * text for that platform.
	 */
	public static final String GET_PROCESS_TDI = "AM#PARTITION#GET#PROCESS_TDI";	
	public static final String GET_PROCESS_TDI_CONSECUTIVE = "AM#PARTITION#GET#PROCESS_TDI_CONSECUTIVE";
	public static final String GET_PROCESS_TDI_CONSECUTIVE_SPLIT_MIN = "AM#PARTITION#GET#PROCESS_TDI_CONSECUTIVE_SPLIT_MIN";
	public static final String GET_PROCESS_TDI_CONSECUTIVE_SPLIT_MAX = "AM#PARTITION#GET#PROCESS_TDI_CONSECUTIVE_SPLIT_MAX";
	
	/**
	 * Resolves the policy by module and policy name, then the request by name within that policy,
	 * and delegates to the two-argument run.
	 */
	public String run(String moduleName, String policyName, String requestName) throws Exception 
	{
		ModulePolicy moduleMgr = new ModulePolicy();
		HdmModulePolicies modulePolicy = moduleMgr.select(moduleName, policyName);

		RunRequest reqMgr  =new RunRequest();
		HdmRunRequests request = reqMgr.select(requestName, modulePolicy.getModulePolicyId());
				
		return run(modulePolicy, request);
	}
	
	/**
	 * Records the policy's module in the shared globals before building, so code that reads
	 * HdmPartitionGlobals sees this module, and returns the parameter string for the request.
	 */
	public String run(HdmModulePolicies modulePolicy, HdmRunRequests request) throws Exception 
	{
		HdmModules module = modulePolicy.getHdmModules();
		
		//Place the definition into the globals
		HdmPartitionGlobals.getInstance().setModule(module);
		HdmPartitionGlobals.getInstance().setModuleName(module.getModuleName());
		
		/** Process TDI post process commands **/
		return processTDI(module.getModuleId(), request);			
	}
	
	private String processTDI(int moduleId, HdmRunRequests request) throws Exception
	{
		
		int srcRepId = HibernateUtil.getSrcRepId();
		// The source repository's platform id selects which variant of the statement is used.
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		String paramString = "";

		
		Session session = HibernateUtil.getSession();
		String sql = jdbcTemplate.getStatement(GET_PROCESS_TDI, srcPlatformId);
		
		SQLQuery query = session.createSQLQuery(sql);
		// Positional binds: index 0 is the request id and index 1 the module id, so the statement
		// text must use them in that order.
		query.setParameter(0, request.getRequestId());
		query.setParameter(1, moduleId);
	
		String paramValues = "";
		
		List<?> list = query.list();
		Iterator<?> it = list.iterator();
		
		  while(it.hasNext()) 
		  {
			  Object[]	o = (Object[]) it.next();
						
			  // Row columns used: 0 is the parameter id, 1 its name and 2 the value stored for the
			  // request.
			  Integer paramId = Integer.valueOf(o[0].toString());
			  String paramName = o[1].toString();
			  
			  String paramValue = "";
			  
			  // With no stored value, the parameter's value is looked up by id, with an empty
			  // string as the second argument.
			  if(o[2] != null)
			  {
				  paramValue = o[2].toString();
			  }
			  else
			  {
				  paramValue = new Parameter().getValue(paramId, "");
			  }

			  // The first entry is written without a delimiter and later ones are prefixed with
			  // it, giving "N1=V1","N2=V2". With no rows the result is an empty string.
			  if(paramValues.isEmpty())
			  {
				  paramValues = "\""+paramName+"="+paramValue+"\"";
			  }
			  else
			  {
				  paramValues = paramValues+parameterDelimeter + "\"" + paramName + "=" + paramValue + "\"";
			  }  
		  }
		
		paramString = paramString + paramValues;
				
		return paramString;
	}

	
	/**
	 * Works like run, but reads the parameters of the given default request and fills each value
	 * from the continuous date range instead of a stored value.
	 */
	public String runConsecutive(HdmModulePolicies modulePolicy, int defaultReqeustId) throws Exception 
	{
		HdmModules module = modulePolicy.getHdmModules();
		
		// The range is computed only while no flag is stored. The flag stays empty when the module
		// lacks a single type-1 dimension, so in that case the check repeats on every call.
		if(isConsecutive.isEmpty())
		{
			checkContDateRange(module);
		}
		
		//Place the definition into the globals
		HdmPartitionGlobals.getInstance().setModule(module);
		HdmPartitionGlobals.getInstance().setModuleName(module.getModuleName());
		
		/** Process TDI post process commands **/
		return processTDIConsecutive(module.getModuleId(), defaultReqeustId);			
	}
	
	/**
	 * Builds the string across several request results, taking the earliest from-value and the
	 * latest to-value per parameter.
	 */
	public String runConsecutiveSplit(HdmModulePolicies modulePolicy, Vector<HdmRunRequestResults> vRunRequests) throws Exception 
	{
		HdmModules module = modulePolicy.getHdmModules();
		
		if(isConsecutive.isEmpty())
		{
			checkContDateRange(module);
		}
		
		//Place the definition into the globals
		HdmPartitionGlobals.getInstance().setModule(module);
		HdmPartitionGlobals.getInstance().setModuleName(module.getModuleName());
		
		/** Process TDI post process commands **/
		return processTDIConsecutiveSplit(module.getModuleId(), vRunRequests);			
	}
	
	private String processTDIConsecutive(int moduleId, int defaultReqeustId) throws Exception
	{
		int srcRepId = HibernateUtil.getSrcRepId();
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		String paramString = "";
		
		//Run Consecutive TDI movement
		Session session = HibernateUtil.getSession();
		String sql = jdbcTemplate.getStatement(GET_PROCESS_TDI_CONSECUTIVE, srcPlatformId);
		
		SQLQuery query = session.createSQLQuery(sql);
		// Binds the default request id first and the module id second.
		query.setParameter(0, defaultReqeustId);
		query.setParameter(1, moduleId);
		
		String paramValues = "";
		
		List<?> list = query.list();
		Iterator<?> it = list.iterator();
		
		  while(it.hasNext()) 
		  {
			  Object[]	o = (Object[]) it.next();
			  
			  String paramName = o[1].toString();
			  // Column 4 picks the end of the range: "F", in any case, takes the range start, and
			  // any other value takes the range end.
			  String fromTo = o[4].toString();
			  
			  String paramValue = "";
			  if(fromTo.equalsIgnoreCase("F"))
			  {
				  paramValue = rangeStartDate;
			  }
			  else
			  {
				  paramValue = rangeEndDate;
			  }

			  if(paramValues.isEmpty())
			  {
				  paramValues = "\""+paramName+"="+paramValue+"\"";
			  }
			  else
			  {
				  paramValues = paramValues+parameterDelimeter + "\"" + paramName + "=" + paramValue + "\"";
			  }  
		  }
		paramString = paramString + paramValues;
		return paramString;
	}
	
	/**
	 * Precondition: the vector must be non-empty. Otherwise requestIds stays empty and the
	 * trailing-comma removal below calls substring(0, -1), which throws.
	 */
	private String processTDIConsecutiveSplit(int moduleId, Vector<HdmRunRequestResults> vRunRequests) throws Exception
	{
		String requestIds = "";
		
		for(int i=0;i<vRunRequests.size();i++)
		{
			HdmRunRequests request = vRunRequests.elementAt(i).getHdmRunRequests();
			// Each id is prepended along with a trailing comma, so ids 10 then 11 give "11,10,".
			requestIds = request.getRequestId()+","+requestIds;
		}
		
		// Drops that last comma, leaving "11,10" for the IN list.
		requestIds = requestIds.substring(0, requestIds.length() - 1);
		
		String paramString = "";

		// Per parameter, takes the smallest from_value among the listed requests for rows flagged
		// 'F'. The (+) markers are Oracle outer-join syntax, and the request ids and module id are
		// written into the text rather than bound.
		String minSql = "SELECT d.parameter_id, "
				+"a.module_parameter_name, "
				+" min(C.from_value) min_date, "
				+" a.parameter_sequence,  "
                +" d.value_type,  "
                +" a.module_id "
                +" FROM  "
                +" hdm_module_parameters a, "
                +" hdm_policy_group_parameter_map b, "
                +" hdm_run_req_param_values c, "
                +" hdm_parameters d "
                +" WHERE "
                +" a.parameter_id = d.parameter_id "
                +" AND    b.module_parameter_id(+) = a.module_parameter_id "
                +" AND    c.policy_group_parameter_id(+) = b.policy_group_parameter_id "
                +" AND    c.request_id IN (" + requestIds + ")"
                +" AND    a.module_id = " + moduleId
                +" and     b.from_to_flag='F' "
                +" group by d.parameter_id, "
                +" a.module_parameter_name, "
                +" a.parameter_sequence, "
                +" d.value_type , "
                +" a.module_id ";
		
		Session session = HibernateUtil.getSession();
		
		SQLQuery query = session.createSQLQuery(minSql);
	
		String paramValues = "";
		
		List<?> list = query.list();
		Iterator<?> it = list.iterator();
		
		  while(it.hasNext()) 
		  {
			  Object[]	o = (Object[]) it.next();
						
			  Integer paramId = Integer.valueOf(o[0].toString());
			  String paramName = o[1].toString();
			  
			  String paramValue = "";
			  
			  // A null aggregate falls back to the parameter's value from Parameter, as in
			  // processTDI.
			  if(o[2] != null)
			  {
				  paramValue = o[2].toString();
			  }
			  else
			  {
				  paramValue = new Parameter().getValue(paramId, "");
			  }

			  if(paramValues.isEmpty())
			  {
				  paramValues = "\""+paramName+"="+paramValue+"\"";
			  }
			  else
			  {
				  paramValues = paramValues+parameterDelimeter + "\"" + paramName + "=" + paramValue + "\"";
			  }  
		  }
		  
		  
		 
		  
		  // Mirrors the first query for rows whose flag is not 'F', taking the largest to_value.
		  String maxSql = "SELECT d.parameter_id, "
					+"a.module_parameter_name, "
					+" max(C.to_value) max_date, "
					+" a.parameter_sequence,  "
					+" d.value_type,  "
					+" a.module_id "
					+" FROM  "
					+" hdm_module_parameters a, "
					+" hdm_policy_group_parameter_map b, "
					+" hdm_run_req_param_values c, "
					+" hdm_parameters d "
					+" WHERE "
					+" a.parameter_id = d.parameter_id "
					+" AND    b.module_parameter_id(+) = a.module_parameter_id "
					+" AND    c.policy_group_parameter_id(+) = b.policy_group_parameter_id "
					+" AND    c.request_id IN (" + requestIds + ")"
					+" AND    a.module_id = " + moduleId
					+" and     b.from_to_flag!='F' "
					+" group by d.parameter_id, "
					+" a.module_parameter_name, "
					+" a.parameter_sequence, "
					+" d.value_type , "
					+" a.module_id ";
			
			SQLQuery maxQuery = session.createSQLQuery(maxSql);
			
			List<?> list1 = maxQuery.list();
			Iterator<?> it1 = list1.iterator();
			
			// Appends to the same string, so every from entry comes before every to entry.
			while(it1.hasNext()) 
			{
				Object[]	o = (Object[]) it1.next();
							
				Integer paramId = Integer.valueOf(o[0].toString());
				String paramName = o[1].toString();
				
				String paramValue = "";
				
				if(o[2] != null)
				{
					paramValue = o[2].toString();
				}
				else
				{
					paramValue = new Parameter().getValue(paramId, "");
				}

				if(paramValues.isEmpty())
				{
					paramValues = "\""+paramName+"="+paramValue+"\"";
				}
				else
				{
					paramValues = paramValues+parameterDelimeter + "\"" + paramName + "=" + paramValue + "\"";
				}  
			}
	
		paramString = paramString + paramValues;
				
		return paramString;
	}
	
	/**
	 * Returns true only when the module's criteria has exactly one dimension, that dimension's
	 * type is 1, and the procedure's flag is "Y" in any case; every other outcome returns false.
	 */
	public boolean checkContDateRange(HdmModules module) throws Exception
	{
		HdmUiPartCriteria policyDimension = module.getHdmUiPartCriteria();
		
		Vector<HdmUiPartDimensions> dimensions = new Vector<HdmUiPartDimensions>(policyDimension.getHdmUiPartDimensions());
		
		// Any other dimension setup returns false without touching the range fields.
		if(dimensions.size()==1 && (dimensions.elementAt(0).getDimensionType().intValue() == 1))
		{
			String proc = "tdi_continous_date_range";
			int dimensionId = dimensions.elementAt(0).getDimensionId();
			
			Session session = HibernateUtil.getSession();
			
			// JDBC escape syntax: the first placeholder is the input dimension id, and the other
			// three are string outputs.
			String procStoredProcedure = "{ call "+proc+"(?, ?, ?, ?) }";
			
			// Runs on the Hibernate session's own connection; the finally block closes the
			// statement even when execution fails.
			CallableStatement callStatement = session.connection().prepareCall(procStoredProcedure);
			try {
		
			callStatement.setInt(1, dimensionId);
			callStatement.registerOutParameter(2, java.sql.Types.VARCHAR);
			callStatement.registerOutParameter(3, java.sql.Types.VARCHAR);
			callStatement.registerOutParameter(4, java.sql.Types.VARCHAR);
			callStatement.execute();

			// Output 2 is the flag, 3 the range start and 4 the range end, stored for
			// processTDIConsecutive.
			isConsecutive = callStatement.getString(2);
			rangeStartDate = callStatement.getString(3);
						
			rangeEndDate = callStatement.getString(4);
			} finally {
				callStatement.close();
			}
			
			if(isConsecutive.equalsIgnoreCase("Y"))
			{
				return true;
			}
			else
			{
				return false;
			}
			
		}
		else
		{
			return false;
		}
	}
}
