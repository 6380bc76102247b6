/*
 * Reads and writes data classifications, the dimensions attached to each classification, and the
 * slices (dimension details) under each dimension. It does this by passing named statement keys
 * and the home platform id to an injected AMJdbcTemplate. Creation writes top-down: the
 * classification row, then each dimension under a freshly queried id, then that dimension's slices
 * through insertDimensionSlice. Copying reads a classification back through getDimensions and
 * getDimensionDetails into a bean tree and replays it through createDataClassification. Deletion
 * walks the same tree from slices upward. Slice validation instead calls a stored procedure on a
 * staging template built per source repository.
 */
package com.valmeto.ilm.smartpartition.dao.impl;

import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.util.DateUtil;
import com.valmeto.ilm.smartpartition.bean.AssociatedGroupBean;
import com.valmeto.ilm.smartpartition.bean.DataClassificationBean;
import com.valmeto.ilm.smartpartition.bean.DimensionBean;
import com.valmeto.ilm.smartpartition.bean.DimensionDetailBean;
import com.valmeto.ilm.smartpartition.dao.DataClassificationDAO;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.rowset.SqlRowSet;

public class DataClassificationDAOImpl implements DataClassificationDAO
{
	/**
	 * Set through the setter before any method runs; every query in the class goes through it.
	 */
	private AMJdbcTemplate amJdbcTemplate;
	/**
	 * Passed as the platform argument with every statement key; it holds 1 until setHomePlatformId
	 * replaces it.
	 */
	private int homePlatformId = 1;

	private String validationMsg = "";

	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate)
	{
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public AMJdbcTemplate getAmJdbcTemplate()
	{
		return this.amJdbcTemplate;
	}

	public void setHomePlatformId(int platformId)
	{
		this.homePlatformId = platformId;
	}

	public int getHomePlatformId()
	{
		return this.homePlatformId;
	}

	/**
	 * Returns one bean per row, carrying only id and name; the id column is read as a string and
	 * parsed, so a null or non-numeric DATA_CLASS_ID makes parseInt throw NumberFormatException.
	 */
	public List<DataClassificationBean> getDataClassifications(int reposId)
	{
		List<DataClassificationBean> dataClassificationList = null;

		dataClassificationList = amJdbcTemplate.query("AM#PARTITION#GET#DATA_CLASSIFICATIONS", homePlatformId, new Object[] { reposId }, new RowMapper()
		{
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException
			{
				DataClassificationBean dataClassificationBean;

				dataClassificationBean = new DataClassificationBean();
				dataClassificationBean.setClassificationId(Integer.parseInt(rs.getString("DATA_CLASS_ID")));
				dataClassificationBean.setName(rs.getString("DATA_CLASS_NAME"));
				return dataClassificationBean;
			}
		});

		return dataClassificationList;
	}

	/**
	 * Same mapping as getDataClassifications; only the statement key and its single argument, a
	 * source id, differ.
	 */
	public List<DataClassificationBean> getDataClassificationsWithSlices(int sourceID)
	{
		List<DataClassificationBean> dataClassificationList = null;

		dataClassificationList = amJdbcTemplate.query("AM#PARTITION#GET#DATA_CLASSIFICATIONS_WITH_SLICES", homePlatformId, new Object[] { sourceID }, new RowMapper()
		{
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException
			{
				DataClassificationBean dataClassificationBean;

				dataClassificationBean = new DataClassificationBean();
				dataClassificationBean.setClassificationId(Integer.parseInt(rs.getString("DATA_CLASS_ID")));
				dataClassificationBean.setName(rs.getString("DATA_CLASS_NAME"));
				return dataClassificationBean;
			}
		});

		return dataClassificationList;
	}

	/**
	 * Maps FORMULA_TYPE into the int storedProcedure field and FORMULA into storedProcedureName.
	 * The returned class dimension ids are what getDimensionDetails, deleteDataClassification and
	 * the copy methods use to reach each dimension's slices.
	 */
	public List<DimensionBean> getDimensions(int dataClassificationId)
	{
		List<DimensionBean> dimensionList = null;
		dimensionList = amJdbcTemplate.query("AM#PARTITION#GET#DIMENSIONS", homePlatformId, new Object[] { dataClassificationId }, new RowMapper()
		{
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException
			{
				DimensionBean dimensionBean;

				dimensionBean = new DimensionBean();
				dimensionBean.setClassDimensionId(Integer.parseInt(rs.getString("CLASS_DIMENSION_ID")));
				dimensionBean.setDimensionId(Integer.parseInt(rs.getString("DIMENSION_ID")));
				dimensionBean.setDimName(rs.getString("DIMENSION_NAME"));
				dimensionBean.setStoredProcedure(Integer.parseInt(rs.getString("FORMULA_TYPE")));
				dimensionBean.setStoredProcedureName(rs.getString("FORMULA"));
				dimensionBean.setDimensionType(rs.getString("DIMENSION_TYPE"));
				dimensionBean.setDataType(rs.getString("DATA_TYPE"));
				return dimensionBean;
			}
		});
		return dimensionList;
	}

	/**
	 * Always returns a non-null bean. With no matching row, only its defaults remain, and
	 * classDimensionId is not set either. With several rows, each pass overwrites the fields, so
	 * the last row wins.
	 */
	public DimensionBean getDimensionDetailsByClassDimId(Integer classDimensionId)
	{
		DimensionBean dimensionBean = null;
		SqlRowSet rs;
		rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#GET_DIMENSION_BY_CLASS_DIMENSION_ID", homePlatformId, new Object[] { classDimensionId });
		dimensionBean = new DimensionBean();
		while (rs.next())
		{
			dimensionBean.setClassDimensionId(classDimensionId);
			dimensionBean.setDimensionType(rs.getString("DIMENSION_TYPE"));
			dimensionBean.setDimName(rs.getString("DIMENSION_NAME"));
			dimensionBean.setDataType(rs.getString("DATA_TYPE"));
		}
		return dimensionBean;
	}

	/**
	 * Runs one detail query for the class dimension and then one status query per slice. For three
	 * slices that is four round trips in all. srcRepId only feeds the status query, so the slice
	 * list itself does not depend on it.
	 */
	public List<DimensionDetailBean> getDimensionDetails(int classDimensionID, int srcRepId)
	{
		SqlRowSet rs = null;
		String isImplemented = "";
		List<DimensionDetailBean> dimensionDetailsList = null;
		dimensionDetailsList = amJdbcTemplate.query("AM#PARTITION#GET#DIMENSION_DETAILS", homePlatformId, new Object[] { classDimensionID }, new RowMapper()
		{
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException
			{
				DimensionDetailBean dimensionDetailBean = new DimensionDetailBean();
				dimensionDetailBean.setDimensionDetailId(Integer.parseInt(rs.getString("DIMENSION_DETAIL_ID")));
				dimensionDetailBean.setDimensionDetailName(rs.getString("DIMENSION_DETAIL_NAME"));
				dimensionDetailBean.setSeqNum(Integer.parseInt(rs.getString("SEQUENCE")));
				dimensionDetailBean.setFromValue(rs.getString("FROM_VALUE"));
				dimensionDetailBean.setToValue(rs.getString("TO_VALUE"));
				return dimensionDetailBean;
			}
		});

		// Mark each slice as implemented or not for the given source repository
		for (DimensionDetailBean dim : dimensionDetailsList)
		{
			rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#GET#SLICE_IMPLEMENTED_STATUS", homePlatformId, new Object[] { dim.getDimensionDetailId(), (srcRepId) });

			// With no status row, the implemented flag is left as the bean had it. Only a count
			// above zero counts as implemented, so an IMPLEMENTED value of 0 or a negative value
			// both give false.
			if (rs.next())
			{
				if (rs.getInt("IMPLEMENTED") > 0)
				{
					dim.setImplemented(true);
				}
				else
				{
					dim.setImplemented(false);
				}
			}

		}

		return dimensionDetailsList;
	}

	/**
	 * Expects getDimensionsOfClassification to be non-null, since the for-each would throw on
	 * null. A null slice list on a dimension is allowed and skips that dimension's slices. The
	 * same timestamp and user id fill both the created and the updated audit columns.
	 */
	public void createDataClassification(DataClassificationBean dataClassificationBean, int userId) throws Exception
	{
		int classDimensionId;

		Timestamp currentDate = DateUtil.getCurrentDate();

		try
		{
			// The id is fetched first so the same value can be written into the classification row
			// and then into each of its dimension rows.
			int dataClassId = amJdbcTemplate.queryForInt("AM#PARTITION#GET#DATA_CLASSIFICATION_NEXT_ID", homePlatformId);
			amJdbcTemplate.update("AM#PARTITION#INSERT#DATA_CLASSIFICATION", homePlatformId, new Object[] { dataClassId,
					dataClassificationBean.getName(), dataClassificationBean.getSrcRepId(), currentDate, userId, currentDate, userId });

			// Dimension Insert for a classification
			for (DimensionBean dimensionBean : dataClassificationBean.getDimensionsOfClassification())
			{
				// Each dimension gets its own new id, and that id is handed to
				// insertDimensionSlice so its slices attach to it.
				classDimensionId = amJdbcTemplate.queryForInt("AM#PARTITION#GET#DATA_CLASS_DIMENSION_NEXT_ID", homePlatformId);

				amJdbcTemplate.update("AM#PARTITION#INSERT#DATA_CLASS_DIMENSION", homePlatformId, new Object[] {
						classDimensionId, dataClassId, dimensionBean.getDimensionId(), dimensionBean.getSequence(), dimensionBean.getStoredProcedure(),
						dimensionBean.getStoredProcedureName(), currentDate, userId, currentDate, userId });

				if (dimensionBean.getDimensionDetailList() != null)
				{
					for (DimensionDetailBean dimensionDetailBean : dimensionBean.getDimensionDetailList())
					{
						// The int sequence is turned into a string by concatenation, so seqNum 3
						// is stored through the parameter as "3".
						insertDimensionSlice(dimensionDetailBean.getSeqNum() + "", dimensionDetailBean.getDimensionDetailName(),
								dimensionDetailBean.getFromValue(), dimensionDetailBean.getToValue(), classDimensionId, userId);
					}
				}
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Touches only the classification row and its dimension rows; no slices are written here. The
	 * classification keeps its id, and the updated name and audit values are keyed by
	 * getClassificationId.
	 */
	public void updateDataClassification(DataClassificationBean dataClassificationBean, int userId) throws Exception
	{
		Timestamp currentDate = DateUtil.getCurrentDate();
		int classDimensionId;

		try
		{
			amJdbcTemplate.update("AM#PARTITION#UPDATE#DATA_CLASSIFICATION", homePlatformId, new Object[] {
					dataClassificationBean.getName(), currentDate, userId, currentDate, userId, dataClassificationBean.getClassificationId() });

			for (DimensionBean dimensionBean : dataClassificationBean.getDimensionsOfClassification())
			{
				// A null class dimension id marks a dimension that is not yet stored, so it is
				// inserted under a new id with the existing classification id. Any other value
				// updates that row in place.
				if (dimensionBean.getClassDimensionId() == null)
				{
					classDimensionId = amJdbcTemplate.queryForInt("AM#PARTITION#GET#DATA_CLASS_DIMENSION_NEXT_ID", homePlatformId);

					amJdbcTemplate.update("AM#PARTITION#INSERT#DATA_CLASS_DIMENSION", homePlatformId, new Object[] {
							classDimensionId, dataClassificationBean.getClassificationId(), dimensionBean.getDimensionId(), dimensionBean.getSequence(),
							dimensionBean.getStoredProcedure(), dimensionBean.getStoredProcedureName(), currentDate, userId, currentDate, userId });

				}
				else
				{
					// The update passes the dimension id, formula name and formula type, so
					// changing a dimension's sequence has no effect through this path.
					amJdbcTemplate.update("AM#PARTITION#UPDATE#DATA_CLASS_DIMENSION", homePlatformId, new Object[] {
							dimensionBean.getDimensionId(), dimensionBean.getStoredProcedureName(), dimensionBean.getStoredProcedure(), currentDate, userId,
							dimensionBean.getClassDimensionId() });
				}
			}
		}
		catch (Exception e)
		{

			throw (e);
		}
	}

	/**
	 * Reads the dimensions and then each dimension's slices back through this class, then deletes
	 * from the innermost level outward: slices, then the class dimension, then the classification
	 * row. srcRepId only reaches the implemented-status lookup and does not limit which slices are
	 * deleted. It returns true on success; any failure is printed and rethrown rather than
	 * returned as false.
	 */
	public boolean deleteDataClassification(int dataClassificationId, int srcRepId) throws Exception
	{
		try
		{
			List<DimensionBean> dataClassificationDimensionList = this.getDimensions(dataClassificationId);
			List<DimensionDetailBean> dimensionDetailList = null;

			for (DimensionBean dimensionBean : dataClassificationDimensionList)
			{
				// getClassDimensionId returns an Integer that is unboxed into the int parameter
				// here; getDimensions always sets it, so it is non-null on this path.
				dimensionDetailList = this.getDimensionDetails(dimensionBean.getClassDimensionId(), srcRepId);

				for (DimensionDetailBean dimensionDetailBean : dimensionDetailList)
				{
					amJdbcTemplate.update("AM#PARTITION#DELETE#DATA_CLASS_DIMENSION_DETAIL", homePlatformId,
							new Object[] { dimensionDetailBean.getDimensionDetailId() });
				}

				amJdbcTemplate.update("AM#PARTITION#DELETE#DATA_CLASS_DIMENSION", homePlatformId,
						new Object[] { dimensionBean.getClassDimensionId() });
			}

			// Delete the data classification
			amJdbcTemplate.update("AM#PARTITION#DELETE#DATA_CLASSIFICATION", homePlatformId,
					new Object[] { dataClassificationId });

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw (e);
		}

	}

	/**
	 * Returns the first mapped row. With no match, List.get(0) throws IndexOutOfBoundsException.
	 */
	public DataClassificationBean getDataClassificationBean(int dataClassificationId)
	{
		List<DataClassificationBean> dataClassificationList = null;

		dataClassificationList = amJdbcTemplate.query("AM#PARTITION#GET#DATA#CLASSIFICATION", homePlatformId, new Object[] { dataClassificationId }, new RowMapper()
		{
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException
			{
				DataClassificationBean dataClassificationBean;

				dataClassificationBean = new DataClassificationBean();
				dataClassificationBean.setClassificationId(Integer.parseInt(rs.getString("DATA_CLASS_ID")));
				dataClassificationBean.setName(rs.getString("DATA_CLASS_NAME"));
				dataClassificationBean.setSrcRepId(Integer.parseInt(rs.getString("SRC_REP_ID")));
				return dataClassificationBean;
			}
		});

		return dataClassificationList.get(0);
	}

	/**
	 * The source bean keeps its own classification id and srcRepId, and only the name is replaced.
	 * createDataClassification ignores the id and queries a new one, so the copy lands under a new
	 * id in the same source repository. Dimensions and their slices are read fresh and attached to
	 * the bean before it is written.
	 */
	public boolean copyDataClassification(int dataClassificationId, String dataClassificationName, int userId, int srcRepId) throws Exception
	{
		try
		{
			DataClassificationBean dataClassificationBean = this.getDataClassificationBean(dataClassificationId);

			dataClassificationBean.setName(dataClassificationName);

			List<DimensionBean> dataClassificationDimensionList = this.getDimensions(dataClassificationId);
			dataClassificationBean.setDimensionsOfClassification(dataClassificationDimensionList);

			List<DimensionDetailBean> dimensionDetailList = null;

			for (DimensionBean dimensionBean : dataClassificationDimensionList)
			{
				dimensionDetailList = getDimensionDetails(dimensionBean.getClassDimensionId(), srcRepId);
				dimensionBean.setDimensionDetailList(dimensionDetailList);
			}

			createDataClassification(dataClassificationBean, userId);

			return true;

		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw (e);
		}
	}

	/**
	 * Unlike copyDataClassification, it starts from a new bean without reading the source
	 * classification row. It then points the bean at destSrcRepId, so createDataClassification
	 * writes the copy under the destination repository.
	 */
	public boolean copyDataClassificationAcrossSource(int dataClassificationId, String dataClassificationName, int userId, int srcRepId, int destSrcRepId)
			throws Exception
	{
		try
		{
			DataClassificationBean dataClassificationBean = this.getDataClassificationBeanToCopy(dataClassificationId, dataClassificationName, srcRepId);
			dataClassificationBean.setSrcRepId(destSrcRepId);
			createDataClassification(dataClassificationBean, userId);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw (e);
		}
	}

	/**
	 * Builds an unsaved bean tree with no classification id or source repository set. The tree
	 * holds the given name, the source's dimensions and, for each dimension, its slices; srcRepId
	 * only sets each slice's implemented flag. Callers must set the repository before the bean is
	 * written.
	 */
	public DataClassificationBean getDataClassificationBeanToCopy(int dataClassificationId, String dataClassificationName, int srcRepId)
	{
		DataClassificationBean dataClassificationBean = new DataClassificationBean();

		dataClassificationBean.setName(dataClassificationName);

		List<DimensionBean> dataClassificationDimensionList = this.getDimensions(dataClassificationId);
		dataClassificationBean.setDimensionsOfClassification(dataClassificationDimensionList);

		List<DimensionDetailBean> dimensionDetailList = null;

		for (DimensionBean dimensionBean : dataClassificationDimensionList)
		{
			dimensionDetailList = getDimensionDetails(dimensionBean.getClassDimensionId(), srcRepId);
			dimensionBean.setDimensionDetailList(dimensionDetailList);
		}

		return dataClassificationBean;
	}

	/**
	 * For each class dimension, all its slices are removed by class dimension id first, then the
	 * dimension row itself. An empty list deletes nothing and still returns true.
	 */
	public boolean deleteDimensions(List<DimensionBean> dimensionBeanList) throws Exception
	{
			try
			{
				for (DimensionBean dimensionBean : dimensionBeanList)
				{
					
					amJdbcTemplate.update("AM#PARTITION#DELETE#DATA_CLASS_DIMENSION_DETAIL_FOR_CLASS_DIMENSION_ID", homePlatformId,
								new Object[] { dimensionBean.getClassDimensionId() });
					

					amJdbcTemplate.update("AM#PARTITION#DELETE#DATA_CLASS_DIMENSION", homePlatformId,
							new Object[] { dimensionBean.getClassDimensionId() });
				}

				return true;
			}
			catch (Exception e)
			{

				e.printStackTrace();
				throw (e);
			}
		}

	/**
	 * Returns the constant "1" whatever id is passed in; the argument is not read.
	 */
	public String getDimensionTypeListOrRange(String sDataClassfificationDimensionId) throws Exception
	{
		return "1";
	}

	/**
	 * Runs with an empty argument array. The ArrayList created first is replaced by the query
	 * result, so the list returned is whatever query produced.
	 */
	public List<DimensionBean> getAllDimensions() throws Exception
	{
		List<DimensionBean> dimensionBeanList = new ArrayList<DimensionBean>();

			dimensionBeanList = amJdbcTemplate.query("AM#PARTITION#GET#ALL_DIMENSIONS", homePlatformId, new Object[] {}, new RowMapper()
			{
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException
				{
					DimensionBean dimensionBean;
					dimensionBean = new DimensionBean();
					dimensionBean.setDimensionId(Integer.parseInt(rs.getString("DIMENSION_ID")));
					dimensionBean.setDimName(rs.getString("DIMENSION_NAME"));
					dimensionBean.setDataType(rs.getString("DATA_TYPE"));
					dimensionBean.setDimensionType(rs.getString("DIMENSION_TYPE"));
					return dimensionBean;
				}
			});

		return dimensionBeanList;

	}

	/**
	 * Genertates the Dimension Detail Id
	 * 
	 * @return Dimension Detail Id
	 * @throws Exception
	 */
	public int genertateDimensionDetailId() throws Exception
	{
		// Each call asks the database for a fresh id, so insertDimensionSlice uses one query per
		// slice.
		int dimensionDetailId = amJdbcTemplate.queryForInt("AM#PARTITION#GET#DATA_CLASS_DIMENSION_DETAILS_NEXT_ID",
				homePlatformId);
		return dimensionDetailId;
	}

	/**
	 * This method inserts the details for the dimension
	 * @param sequence
	 * @param name
	 * @param fromValue
	 * @param toValue
	 * @param classDimensionId
	 * @param userId
	 * @throws Exception
	 */
	public void insertDimensionSlice(String sequence, String name, String fromValue, String toValue, int classDimensionId,int userId) throws Exception
	{
		// Takes a new detail id and the current time, then writes the same timestamp and user id
		// into both audit column pairs.
		Timestamp currentDate = DateUtil.getCurrentDate();
			int dimensionDetailId = genertateDimensionDetailId();

			amJdbcTemplate.update("AM#PARTITION#INSERT#DATA_CLASS_DIMENSION_DETAILS", homePlatformId, new Object[] {
					dimensionDetailId, classDimensionId, name, sequence, fromValue, toValue, currentDate, userId, currentDate, userId });

	}

	/**
	 * This method updates the details for the dimension
	 * 
	 * @param sequence
	 * @param name
	 * @param fromValue
	 * @param toValue
	 * @param dimensionDetailId
	 * @param userId
	 */
	public void updateDimensionSlice(String sequence, String name, String fromValue, String toValue, int dimensionDetailId, int userId) throws Exception
	{
		Timestamp currentDate = DateUtil.getCurrentDate();
			// The statement expects name before sequence, the reverse of this method's parameter
			// order, with the detail id last as the key.
			amJdbcTemplate.update("AM#PARTITION#UPDATE#DATA_CLASS_DIMENSION_DETAILS", homePlatformId, new Object[] { name,
					sequence, fromValue, toValue, currentDate, userId, dimensionDetailId });
	}

	/**
	 * Deletes a dimension slice by its dimension detail id
	 * 
	 * @param dimensionDetailId
	 */

	public void deleteDimensionSlice(int dimensionDetailId) throws Exception
	{
		// Deleting
		amJdbcTemplate.update("AM#PARTITION#DELETE#DATA_CLASS_DIMENSION_DETAIL", homePlatformId,
				new Object[] { dimensionDetailId });
	}

	/**
	 * Maps each associated group's name, status and status timestamp; the status timestamp is read
	 * with getTimestamp, so a null column stays null.
	 */
	public List<AssociatedGroupBean> getSegmentGroups(int dataClassificationId, int srcRepId) throws Exception
	{

		List<AssociatedGroupBean> associatedGroupBeanList = null;
			associatedGroupBeanList = amJdbcTemplate.query("AM#PARTITION#GET#ASSOSIATED_SEGMENT_GROUPS", homePlatformId, new Object[] { dataClassificationId, srcRepId }, new RowMapper()
			{
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException
				{
					AssociatedGroupBean associatedGroupBean;
					associatedGroupBean = new AssociatedGroupBean();
					associatedGroupBean.setName(rs.getString("ENTITY_NAME"));
					associatedGroupBean.setStatus(rs.getString("STATUS"));
					associatedGroupBean.setStatusUpdateDate(rs.getTimestamp("STATUS_UPDATE_DATE"));
					return associatedGroupBean;
				}
			});
		return associatedGroupBeanList;
	}

	/**
	 * Returns the procedure's message when validation fails and an empty string when it passes.
	 * The staging template is opened for srcRepId and always closed in finally, on success or
	 * failure.
	 */
	public String validateDimensionSlice(int srcRepId, final int dimensionId) throws Exception {
		JdbcTemplate stageJdbcTemplate = null;
		final List<String> message = new ArrayList<String>();
		try
		{
			// This template is separate from amJdbcTemplate, so the procedure runs against the
			// staging store for the given source repository, not the home platform.
			stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId); 

			stageJdbcTemplate.execute(new CallableStatementCreator()
			{
				public CallableStatement createCallableStatement(Connection con) throws SQLException
				{
					String outputResult = "";
					// Parameter 1 is the input dimension id and parameters 2 to 5 are VARCHAR
					// outputs. Only 2 and 5 are read.
					CallableStatement cs = con.prepareCall("{ CALL  TDI_CONTINOUS_DATE_RANGE_NEW(?,?,?,?,?) }");

					cs.setInt(1, dimensionId);

					cs.registerOutParameter(2, Types.VARCHAR);
					cs.registerOutParameter(3, Types.VARCHAR);
					cs.registerOutParameter(4, Types.VARCHAR);
					cs.registerOutParameter(5, Types.VARCHAR);

					cs.execute();

					// Out parameter 2 is the result flag, out parameter 5 the message when it is not "Y"
					outputResult = cs.getObject(2).toString();
					// The flag is compared with "Y" ignoring case, so "y" also counts as a pass.
					// Any other value stores output 5 in the shared list, because an anonymous
					// class cannot assign to a local variable.
					if (!outputResult.equalsIgnoreCase("Y"))
						message.add(cs.getObject(5).toString());
					return cs;
				}
			}, new CallableStatementCallback()
			{
				// Spring calls this with the statement returned by the creator; it runs the
				// statement and returns null. The validation message has already been captured by
				// then.
				public Object doInCallableStatement(CallableStatement cs) throws SQLException
				{
					cs.execute();
					return null;
				}
			});

		}
		catch (Exception e) {
			// Rewraps any failure as a plain Exception. It drops every "@" from the message, so
			// "bad@value" becomes "badvalue", and falls back to toString when the message is null.
			throw new Exception(e.getMessage() == null ? e.toString() : e.getMessage().replaceAll("@", ""));
		}
		finally {
			if (stageJdbcTemplate != null) {
				JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
			}
		}
		// Only the first captured message is returned; the list holds at most one, since the
		// creator adds to it at most once.
		return message.size()>0?message.get(0):"";
	}

	/**
	 * Collects CLASS_DIMENSION_ID from every returned row in query order. getInt turns a SQL NULL
	 * into 0, and no rows give an empty list.
	 */
	public List<Integer> getTimeDimensionIdListForADataClassfication(int dataClassfificationId)
	{
		SqlRowSet rs = amJdbcTemplate.queryForRowSet("AM#PARTITION#GET_TIME_DIMENSION_ID", homePlatformId, new Object[] { dataClassfificationId });
		List<Integer> lstDimension = new ArrayList<Integer>();

		while (rs.next())
		{
			lstDimension.add(rs.getInt("CLASS_DIMENSION_ID"));
		}

		return lstDimension;
	}

	/**
	 * Get the max sequence number for the dimension details
	 * 
	 * @param classDimensionId
	 * @return max sequence number
	 */
	public Integer getMaxSequenceForDimensionDetail(int classDimensionId) throws Exception
	{
		try
		{
			// The single-value query is cast to Integer, and any exception is rethrown unchanged.
			return (Integer) amJdbcTemplate.queryForObject("AM#PARTITION#GET_MAX_SEQUENCE_FOR_SLICE", homePlatformId, new Object[]{classDimensionId}, Integer.class);
		}
		catch (Exception e)
		{
			throw(e);
		}
	}

	
	/**
	 * Get the slice names and sequences of a class dimension for validation
	 * 
	 * @param classDimensionId
	 * @param dimensionDetailId
	 * @return List of Dimension Detail Beans
	 */
	public List<DimensionDetailBean> getSliceDetailsForValidation(int classDimensionId, int dimensionDetailId) {
		// The list created first is replaced by the query result.
		List<DimensionDetailBean> dimensionDetailBeanList = new ArrayList<DimensionDetailBean>();
		dimensionDetailBeanList = amJdbcTemplate.query("AM#PARTITION#GET#DETAIL_NAME_SEQUENCE_FOR_SLICE", homePlatformId, new Object[] { classDimensionId,dimensionDetailId}, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				DimensionDetailBean dimensionDetailBean = new DimensionDetailBean();
				dimensionDetailBean.setDimensionDetailName(rs.getString("DIMENSION_DETAIL_NAME"));
				// SEQUENCE is read with getInt here, not parsed from a string as
				// getDimensionDetails does, so a NULL sequence maps to 0 instead of throwing.
				dimensionDetailBean.setSeqNum(rs.getInt("SEQUENCE"));
				return dimensionDetailBean;
			}
		});
		return dimensionDetailBeanList;
	}
}
