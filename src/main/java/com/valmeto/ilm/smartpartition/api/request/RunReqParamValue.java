/*
 * Looks up parameter values stored for run requests through the inherited HdmRunReqParamValues
 * queries, either by value id or by the owning request id together with the value name. A lookup
 * by name first resolves the id through getRequestParamValueId and then selects that id, and
 * exists reuses the same resolution. List methods append to caller-supplied Vectors and return the
 * number of rows read.
 */
package com.valmeto.ilm.smartpartition.api.request;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunReqParamValues;

import java.util.List;
import java.util.Vector;

import org.hibernate.Session;

public class RunReqParamValue extends HdmRunReqParamValues {
	public RunReqParamValue(){
		
	}
	public RunReqParamValue(Session session){
		super(session);
	}

	public HdmRunReqParamValues select(Integer requestId,String requesttParamValueName) throws Exception {
		Integer requestParamValueId=getRequestParamValueId( requestId, requesttParamValueName);
		return select(requestParamValueId);
	}

	public HdmRunReqParamValues select(Integer requestParamValueId) throws Exception {
		HdmRunReqParamValues h = null;
		try {
			String[] queryColumn = new String[] { "requestParamValueId" };
			String[] queryValue = new String[] { Integer
					.toString(requestParamValueId) };

			// The last matching row wins. An empty result, or a query exception that is printed
			// and swallowed, leaves h null and raises NotExistsException.
			List<?> list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (HdmRunReqParamValues) list.get(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (h == null) {
			throw new  NotExistsException("SegmentParamValueId",Integer.toString(requestParamValueId));
		}
		return h;
	}

	public Integer  selectAll(Vector<HdmRunReqParamValues>v) throws Exception {
		List<?> list = select();
		for (int i = 0; i < list.size(); i++) {
			v.add((HdmRunReqParamValues)list.get(i));
		}
		return list.size();
	}
	public Integer  selectAllIdName(Vector<Integer>vId,Vector<String>vName) throws Exception {
		List<?> list = select();
		for (int i = 0; i < list.size(); i++) {
			HdmRunReqParamValues h=(HdmRunReqParamValues)list.get(i);
			vId.add(h.getRequestParamValueId()) ;
			vName.add(h.getRequestParamValueName());
		}
		return list.size();
	}
	public Integer  selectAllWithRequestId(Integer requestId,Vector<HdmRunReqParamValues>v) throws Exception {
		String[] queryColumn = new String[] { "hdmRunRequests" };
		String[] queryValue = new String[] { Integer.toString(requestId) };
		// Filters on the owning run request, passed as digits. No sort column is given, so rows
		// are appended in the order the query returns them.
		List<?> list = select(queryColumn, queryValue);
		for (int i = 0; i < list.size(); i++) {
			v.add((HdmRunReqParamValues)list.get(i));
		}
		return list.size();
	}
	public Integer  selectAllId(Vector<Integer>vId) throws Exception {
		List<?> list = select();
		for (int i = 0; i < list.size(); i++) {
			HdmRunReqParamValues h=(HdmRunReqParamValues)list.get(i);
			vId.add(h.getRequestParamValueId()) ;
		}
		return list.size();
	}
	
	public Integer getRequestParamValueId(Integer  requestId, String requestParamValueName)throws Exception 
	{
		Integer requestParamValueId = 0;
		try {
		String[] queryColumn = new String[] { "hdmRunRequests","requestParamValueName"  };
		// The request id is sent as digits and the name quoted, so request 12 with name x becomes
		// the values 12 and 'x'.
		String[] queryValue = new String[] {requestId.toString(),quote(requestParamValueName) };
		List<?> list = select(queryColumn, queryValue);
		// only the first match is used
		int i = 0;
		if (i < list.size()) {
			HdmRunReqParamValues h=(HdmRunReqParamValues)list.get(i);
			requestParamValueId= h.getRequestParamValueId();
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Zero doubles as not found, so a missing row, a failed query or a stored id of 0 all
		// throw here.
		if(requestParamValueId==0){
			throw new  NotExistsException("RequestId, RequestParamValueName=",requestId+","+requestParamValueName);
		}
		return requestParamValueId;
	}
	public boolean exists(HdmRunReqParamValues reqParam){
		try{
			// If the value has no run request, or no matching id is found, the exception is caught
			// and false is returned.
			if(getRequestParamValueId(reqParam.getHdmRunRequests().getRequestId(), reqParam.getRequestParamValueName())<=0){
				return false;
			}else{
				return true;
			}
		}catch(Exception e){
			return false;
		}
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	

}
