package com.valmeto.ilm.smartpartition.api.je;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmParameters;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

public class Parameter extends HdmParameters {

	private AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	private DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");

	private static final String GET_ALL_PARAMETERID_HDMPARAMETERS = "AM#PARTITION#GET#PARAMETERID_HDMPARAMETERS";

	public Parameter() {
		super();
	}

	public Parameter(Session s) {
		super(s);
	}

	/**
	 * Build hibernate object representing table hdm_parameters looked up by parameter name
	 * 
	 * @param parameterName
	 * @return
	 */
	public HdmParameters select(String parameterName) throws Exception {

		// Makes two lookups: name to id, then id to row. Either step throws NotExistsException
		// when nothing is found.
		Integer jobParameterId = getParameterId(parameterName);
		
		return this.select(jobParameterId);
	}
	
	/**
	 * Build hibernate object representing table hdm_parameters filtered by 'parameter_id' column
	 * 
	 * @param parameterId
	 * @return
	 */
	public HdmParameters select(Integer parameterId) throws Exception {
		// Unlike the other lookups here, this uses the first matching row. Query errors are
		// printed and rethrown.
		HdmParameters h = null;
		try {
			String[] queryColumn = new String[1];
			queryColumn[0] = "parameterId";
			String[] queryValue = new String[1];
			queryValue[0] = Integer.toString(parameterId);
			List<?> list = this.select(queryColumn, queryValue);
			if (list.size() > 0) {
				h = (HdmParameters) (list.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		if (h == null) {
			throw new NotExistsException("ParameterId", Integer.toString(parameterId));
		} else {
			return h;
		}
	}

	/**
	 * Build list of hibernate objects representing table hdm_parameters.
	 * 
	 * @param v
	 * @return number or results
	 */
	public Integer selectAll(Vector<HdmParameters> v) throws Exception {
		List<?> list = this.select();
		for (int i = 0; i < list.size(); i++) {
			v.add((HdmParameters) (list.get(i)));
		}
		return list.size();
	}

	/**
	 * Build list of 'parameter_id' and 'parameter_name' columns from table hdm_parameters.
	 * 
	 * @param vId
	 * @param vName
	 * @return number or results
	 */
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName) throws Exception {
		String[] orderColumn = new String[1];
		orderColumn[0] = "parameterName";
		// With null filters every row is selected; only the ordering by name applies.
		List<?> list = this.select(null, null, orderColumn);
		for (int i = 0; i < list.size(); i++) {
			HdmParameters h = (HdmParameters) (list.get(i));
			vId.add(h.getParameterId());
			vName.add(h.getParameterName());
		}
		return list.size();
	}

	/**
	 * Build list of 'parameter_id' columns from table hdm_parameters.
	 * 
	 * @param vId
	 * @return number or results
	 */
	public Integer selectAllId(Vector<Integer> vId) throws Exception {
		List<?> list = this.select();
		for (int i = 0; i < list.size(); i++) {
			HdmParameters h = (HdmParameters) (list.get(i));
			vId.add(h.getParameterId());
		}
		return list.size();
	}
	
	/**
	 * The statement text is chosen by the platform of the source repository. A null result and an
	 * id of 0 both throw NotExistsException. Other errors are printed and rethrown.
	 */
	public Integer getParameterId(String parameterName) throws Exception {

		Integer parameterId = 0;
		try {
			Session session = HibernateUtil.getSession();
			int srcRepId = HibernateUtil.getSrcRepId();
			int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);

			String hqlStatement = jdbcTemplate.getStatement(GET_ALL_PARAMETERID_HDMPARAMETERS, srcPlatformId);
			Query query = session.createQuery(hqlStatement);
			// The name is bound as the statement's only positional parameter.
			query.setParameter(0, parameterName);

			parameterId = Integer.parseInt(query.uniqueResult().toString());

		} catch (NullPointerException e) {
			throw new NotExistsException("ParameterName", parameterName);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		if (parameterId == 0)
			throw new NotExistsException("ParameterName", parameterName);

		return parameterId;

	}
	
	public String getParameterName(Integer parameterId) throws Exception {

		// Starts empty so that "no row" and a row with an empty name both fail the check below. If
		// several rows match, the last name wins.
		String parameterName = new String();
		try {
			String[] queryColumn = new String[1];
			queryColumn[0] = "parameterId";
			String[] queryValue = new String[1];
			queryValue[0] = Integer.toString(parameterId);
			List<?> list = this.select(queryColumn, queryValue);
			for (int i = 0; i < list.size(); i++) {
				HdmParameters h = (HdmParameters) (list.get(i));
				parameterName = h.getParameterName();
			}
		} catch (NullPointerException e) {
			throw new NotExistsException("ParameterId", Integer.toString(parameterId));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (parameterName.equals(""))
			throw new NotExistsException("ParameterId", Integer.toString(parameterId));

		return parameterName;

	}
}
