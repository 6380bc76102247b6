/*
 * Saves one UI partition criteria record together with its dimensions and each dimension's detail
 * rows. The criteria is inserted first, then each dimension is linked to it and inserted, then
 * that dimension's details are linked to the dimension and inserted, so every parent exists before
 * its children.
 */
package com.valmeto.ilm.smartpartition.utils;

import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartCriteria;
import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartDimensionDetails;
import com.valmeto.ilm.smartpartition.hibernate.HdmUiPartDimensions;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class UiPartUtil {

	/**
	 * Takes in an object of HdmUiPartCriteria and HashMap<HdmUiPartDimensions,Vector<HdmUiPartDimensionDetails>> and inserts
	 * the records into the respective tables.
	 *
	 * @param uiCriteria
	 * @param dimensionMap
	 * @return
	 * @throws Exception 
	 */
	public static int addUiPart(HdmUiPartCriteria uiCriteria,
			HashMap<HdmUiPartDimensions, Vector<HdmUiPartDimensionDetails>> dimensionMap) throws Exception  {
		Vector<HdmUiPartDimensions> vDimensions = new Vector<HdmUiPartDimensions>();
		// The returned value is this insert's generated key, cast to Integer; an empty map still
		// inserts the criteria and returns its id.
		Integer id = (Integer) uiCriteria.insert();
		for (Map.Entry<HdmUiPartDimensions, Vector<HdmUiPartDimensionDetails>> pair : dimensionMap
				.entrySet()) {
			HdmUiPartDimensions dimension = (HdmUiPartDimensions) pair.getKey();
			Vector<HdmUiPartDimensionDetails> dimensionDetails = (Vector<HdmUiPartDimensionDetails>) pair
					.getValue();

			dimension.setHdmUiPartCriteria(uiCriteria);
			dimension.insert();

			vDimensions.add(dimension);

			for (int ii = 0; ii < dimensionDetails.size(); ii++) {
				HdmUiPartDimensionDetails dimensionDetail = dimensionDetails
						.elementAt(ii);
				// The detail is linked to the dimension only after that dimension's insert, so
				// each child refers to a stored parent.
				dimensionDetail.setHdmUiPartDimensions(dimension);
				dimensionDetail.insert();

			}
		}

		return id;
	}
}
