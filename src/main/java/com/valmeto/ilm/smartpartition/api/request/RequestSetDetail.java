/*
 * Fetches request set detail rows, which link a request set to a run request, through the
 * inherited TdiRequestSetDetails queries. Rows can be found by detail id, by the set and request
 * pair, or as all rows for one set. Lookups that find nothing throw NotExistsException.
 */
package com.valmeto.ilm.smartpartition.api.request;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.TdiRequestSetDetails;

import java.util.List;
import java.util.Vector;

public class RequestSetDetail extends TdiRequestSetDetails {

	public TdiRequestSetDetails select(Integer requestSetDetailId) throws Exception {
		TdiRequestSetDetails h = null;
		try {
			String[] queryColumn = new String[] { "requestSetDetailId" };
			String[] queryValue = new String[] { Integer
					.toString(requestSetDetailId) };

			List<?> list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (TdiRequestSetDetails) list.get(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (h == null) {
			throw new  NotExistsException("SegmentSetDetailId",Integer.toString(requestSetDetailId));
		}
		return h;
	}

	
	public TdiRequestSetDetails select(Integer requestSetId,Integer requestId) throws Exception {
		TdiRequestSetDetails h = null;
		try {
			String[] queryColumn = new String[] { "tdiRequestSets","hdmRunRequests" };
			String[] queryValue = new String[] { Integer
					.toString(requestSetId),Integer
					.toString(requestId)};

			// The set id and request id filter together; if more than one row matches, the last is
			// returned.
			List<?> list = select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				h = (TdiRequestSetDetails) list.get(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (h == null) {
			throw new  NotExistsException("RequestSetId+requestId",Integer.toString(requestSetId)+"+"+Integer.toString(requestId));
		}
		return h;
	}

	public Integer getRequestDetailId(Integer requestId,Integer requestSetId) throws Exception{
		// Parameters arrive as request id then set id and are swapped into select's
		// set-then-request order.
		return select( requestSetId,requestId).getRequestSetDetailId();
	}
	public Integer  selectAllWithRequestSetId(Integer requestSetId,Vector<TdiRequestSetDetails>v) throws Exception {
		String[] queryColumn = new String[] { "tdiRequestSets" };
		String[] queryValue = new String[] { Integer.toString(requestSetId) };
		List<?> list = select(queryColumn, queryValue);
		for (int i = 0; i < list.size(); i++) {
			v.add((TdiRequestSetDetails)list.get(i));
		}
		// Returns v's size after appending, so if v already held 2 entries and 3 rows match, the
		// result is 5.
		return v.size();
	}
	
}
