package com.valmeto.ilm.smartpartition.utils;

import com.valmeto.ilm.smartpartition.api.request.RunReqParamValue;
import com.valmeto.ilm.smartpartition.api.request.RunRequest;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmModulePolicies;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunReqParamValues;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequests;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

public class RunRequestUtil {

    public static final String DEFAULT_PARTITION_ID = "0";

    /**
     * If a run request exists for the module policy, get the existing request,
     * otherwise insert it.
     *
     * @param runRequest
     * @return
     * @throws Exception
     */
    public static Integer addRequest(HdmRunRequests runRequest) throws Exception {
        Integer iRequest = 0;
        try {
            iRequest = new RunRequest().getRequestId(runRequest.getRequestName(), runRequest.getHdmModulePolicies().getModulePolicyId());
        } catch (NotExistsException ex) {
            iRequest = (Integer) runRequest.insert();
        }

        return iRequest;
    }

    /**
     * If a run request parameter exists for the request, update it, otherwise insert it.
     *
     * @param requestParam
     * @return
     * @throws Exception
     */

    public static Integer addRequestParameter(HdmRunReqParamValues requestParam) throws Exception
    {
        Integer iParam = 0;
        try {
            iParam = new RunReqParamValue().getRequestParamValueId(requestParam.getHdmRunRequests().getRequestId(), requestParam.getRequestParamValueName());
        	requestParam.setRequestParamValueId(iParam);
        	requestParam.update();
        }
        catch (NotExistsException ex) {
        	iParam = (Integer) requestParam.insert();
        }
        return iParam;
    }


    /**
     *
     * @param request
     * @param params
     */
    public static Integer addRequest(HdmRunRequests request, Vector<HdmRunReqParamValues> params) throws Exception {

        Integer requestId = addRequest(request);
        HdmRunRequests owner = requestId.equals(request.getRequestId()) ? request
                : new RunRequest().select(request.getRequestName(), request.getHdmModulePolicies().getModulePolicyId());
        Vector reqParamIds = new Vector();
        for (int i = 0; i < params.size(); i++) {
            HdmRunReqParamValues reqParam = (HdmRunReqParamValues) params.elementAt(i);
            reqParam.setHdmRunRequests(owner);
            Integer reqParamId = addRequestParameter(reqParam);
            reqParamIds.add(reqParamId);
        }

        return requestId;
    }

    public static void createDefaultRunRequest(HdmModulePolicies modulePolicy) throws Exception {
        String requestName = "DEFAULT";

        try {
            //If a default run request exists, only set its Partition ID
            HdmRunRequests runRequest = new RunRequest().select(requestName, modulePolicy.getModulePolicyId());
            //set the Partition ID
            runRequest.setPartitionId((Integer.valueOf(DEFAULT_PARTITION_ID)));
        } catch (NotExistsException ex) {
            //If it doesn't, create a new Run Request for the module policy
            new HdmRunRequests(requestName, requestName, Integer.valueOf(DEFAULT_PARTITION_ID), modulePolicy).insert();
        }
    }

    public static void createDefaultRunRequest(Session session, HdmModulePolicies modulePolicy, int iPartitionId) throws Exception {
        String requestName = "DEFAULT";

        try {
            //If a default run request exists, only set its Partition ID
            HdmRunRequests runRequest = new RunRequest().select(requestName, modulePolicy.getModulePolicyId());
            //set the Partition ID
            runRequest.setPartitionId(iPartitionId);
        } catch (NotExistsException ex) {
            //If it doesn't, create a new Run Request for the module policy
            new HdmRunRequests(requestName, requestName, Integer.valueOf(iPartitionId), modulePolicy).insert(session);
        }
    }

    public static Integer getMaxPartitionId(HdmModulePolicies modulePolicy) throws Exception {
        String hql = String.format("SELECT max(a.partitionId)   FROM HdmRunRequests a  where a.hdmModulePolicies = %d ", modulePolicy.getModulePolicyId());
        Session session = HibernateUtil.getSession();
        Query query = session.createQuery(hql);
        return ((Integer) query.uniqueResult());
    }
}
