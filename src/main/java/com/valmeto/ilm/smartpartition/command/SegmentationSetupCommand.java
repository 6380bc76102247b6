/*
 * Thin command layer over two DAOs taken by name from AMBeanFactory: most methods pass their
 * arguments straight to SegmentationSetupDAO, and getPolicyTypes goes to AccessPolicyDAO. Only two
 * methods add logic of their own. validateDuplicateSequenceNumber reloads a repository's access
 * policy implementations and rejects a sequence number held by another policy.
 * updateMemoryRelatedParameters derives capped suggestions for three memory parameters from one
 * input and writes each back through the DAO.
 */
package com.valmeto.ilm.smartpartition.command;

import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.smartpartition.bean.AccessPolicyType;
import com.valmeto.ilm.smartpartition.bean.LookupTypeBean;
import com.valmeto.ilm.smartpartition.bean.SegmentAccessPolicyImplBean;
import com.valmeto.ilm.smartpartition.bean.SegmentationParametersBean;
import com.valmeto.ilm.smartpartition.dao.AccessPolicyDAO;
import com.valmeto.ilm.smartpartition.dao.SegmentationSetupDAO;

import java.util.List;

public class SegmentationSetupCommand {

	/**
	 * Both DAOs are looked up by bean name as each command instance is created; the casts throw
	 * ClassCastException if the factory returns a bean of another type.
	 */
	SegmentationSetupDAO segmentationSetupDAO = (SegmentationSetupDAO) AMBeanFactory
			.get("segmentationSetupDAO");
	
	AccessPolicyDAO accessPolicyDAO = (AccessPolicyDAO) AMBeanFactory
			.get("accessPolicyDAO");

	/**
	 * The returned list is also what validateDuplicateSequenceNumber scans for sequence-number
	 * clashes.
	 */
	public List<SegmentAccessPolicyImplBean> getSegmentAccessPolicyImplemetations(
			int srcRepId) {
		return (segmentationSetupDAO.getSegmentAccessPolicyImplemetations(srcRepId));

	}

	public List<LookupTypeBean> getPerformanceParamType() {
		return segmentationSetupDAO.getPerformanceParamType();

	}

	public List<LookupTypeBean> getAccessParamValue() {
		return segmentationSetupDAO.getAccessParamValue();

	}

	public List<SegmentationParametersBean> getSegmentationParameters(int srcRepId) {
		return segmentationSetupDAO.getSegmentationParameters(srcRepId);
	}
	
	public List<AccessPolicyType> getPolicyTypes(int srcRepId)
	{
		return accessPolicyDAO.getAccessPolicyTypes(srcRepId);
		
	}
	
	public List<LookupTypeBean> getPolicyCategory()
	{
		return segmentationSetupDAO.getPolicyCategory();
		
	}
	
	public List<LookupTypeBean> getPolicyFunctionType()
	{
		return segmentationSetupDAO.getPolicyFunctionType();
		
	}

	public void addSegmentParameter(SegmentationParametersBean segmentationParametersBean,
			int userId, int srcRepId) {
		 segmentationSetupDAO.insertSegmentationParameters(segmentationParametersBean, userId, srcRepId);
	}

	public void updateSegmentParameter(
			SegmentationParametersBean segmentationParametersBean, int userId,
			int srcRepId) {
		segmentationSetupDAO.updateSegmentationParameters(segmentationParametersBean, userId, srcRepId);
	}
	
	public int getAccessPolicySequenceNumber(int repId){
		return segmentationSetupDAO.getAccessPolicySequenceNumber(repId);
	}
	
	public void addSegmentAccessPolicyImplementation(SegmentAccessPolicyImplBean segmentAccessPolicyImplBean,  int userId, int repId) throws Exception{
		
		segmentationSetupDAO.insertSegmentAccessPolicyImplementation(segmentAccessPolicyImplBean, userId, repId);
		
	}
	
	/**
	 * Returns true when no other implementation in the repository uses the new bean's sequence
	 * number. A match that has the same numeric policy id is skipped, so an edited policy may keep
	 * its own number, while a bean with a null or empty policy id fails on any match. Example: new
	 * id "7" with sequence 3 against an existing id 7 with sequence 3 gives true; against an
	 * existing id 9 with sequence 3 it gives false.
	 */
	public boolean validateDuplicateSequenceNumber(SegmentAccessPolicyImplBean newAccessPolicyImplBean, int srcRepId) throws Exception{
		
		try {
			boolean validationFlag = true;
			
			List<SegmentAccessPolicyImplBean> segmentAccessPolicyImplBeanList = getSegmentAccessPolicyImplemetations(srcRepId);
			
			for(SegmentAccessPolicyImplBean segmentAccessPolicyImplBean : segmentAccessPolicyImplBeanList){
				if(segmentAccessPolicyImplBean.getSequenceNumber() == newAccessPolicyImplBean.getSequenceNumber()){
					
					// Neither if has braces, so continue runs only when the new id is non-empty
					// and parses equal to the existing id; parseInt throws NumberFormatException
					// if the id on either side is not numeric.
					if(newAccessPolicyImplBean.getPolicyId() != null && !(newAccessPolicyImplBean.getPolicyId().equalsIgnoreCase("")))
						if(Integer.parseInt(newAccessPolicyImplBean.getPolicyId()) == Integer.parseInt(segmentAccessPolicyImplBean.getPolicyId()))
							continue;
					validationFlag = false;
					break;
				}
			}
			
			return validationFlag;
		} catch (Exception e) {
			// The exception is printed to standard error and rethrown unchanged, so callers still
			// see the failure.
			e.printStackTrace();
			throw e;
		}
	}
	
	public void updateSegmentAccessPolicyImplementation(SegmentAccessPolicyImplBean segmentAccessPolicyImplBean,  int userId, int repId) throws Exception{
		   
			segmentationSetupDAO.updateSegmentAccessPolicyImplementation(segmentAccessPolicyImplBean, userId, repId);
		
	}

	/**
	 * Only beans whose names match one of the three parameter names, ignoring case, get a new
	 * suggested value and are written back one at a time; all other parameters are left as stored.
	 */
	public void updateMemoryRelatedParameters(int memoryParameterValue, int repId,  int userId) {
		/**This function will update the memory related parameters - PGA_AGGREGATE_TARGET, SGA_MAX_SIZE and SGA_TARGET
		 * from the memoryParameterValue*/
		
		List<SegmentationParametersBean> segmentationParametersBeanList = getSegmentationParameters(repId);

		/**Parameter values are computed as*/
		/**Pga_Aggregate_Target will be suggested as 20% of the memory parameter value with a cap of 10240*/
		/**SGA_TARGET will be suggested as 50% of the memory parameter value with a cap of 51200*/
		/**SGA_MAX_SIZE will be suggested as 50% of the memory parameter value with a cap of 51200*/
		for(SegmentationParametersBean segmentationParametersBean: segmentationParametersBeanList){
			if(segmentationParametersBean.getName().equalsIgnoreCase("pga_aggregate_target")){
				
				// Math.round here yields a long, which is compared against the long cap. Example:
				// 40000 gives 8000, under 10240, stored as "8000"; 60000 gives 12000, over the
				// cap, stored as "10240".
				if(10240L < Math.round(0.20 * memoryParameterValue)) //20 percent of the memory parameter
					segmentationParametersBean.setSuggestedValue("10240");
				else
					segmentationParametersBean.setSuggestedValue(Math.round(0.20 * memoryParameterValue) + "");
				
				segmentationSetupDAO.updateSegmentationParameters(segmentationParametersBean, userId, repId);
					
			} else if(segmentationParametersBean.getName().equalsIgnoreCase("sga_max_size")){
				
				if(51200L < Math.round(0.50 * memoryParameterValue)) //50 percent of the memory parameter
					segmentationParametersBean.setSuggestedValue("51200");
				else
					segmentationParametersBean.setSuggestedValue(Math.round(0.50 * memoryParameterValue) + "");
				
				segmentationSetupDAO.updateSegmentationParameters(segmentationParametersBean, userId, repId);
				
			} else if(segmentationParametersBean.getName().equalsIgnoreCase("sga_target")){
				
				// Same rule and cap as sga_max_size, so both SGA parameters always receive the
				// same suggestion for one input.
				if(51200L < Math.round(0.50 * memoryParameterValue)) //50 percent of the memory parameter
					segmentationParametersBean.setSuggestedValue("51200");
				else
					segmentationParametersBean.setSuggestedValue(Math.round(0.50 * memoryParameterValue) + "");
				
					segmentationSetupDAO.updateSegmentationParameters(segmentationParametersBean, userId, repId);
			}

	  
		}
	}
	
	

}
