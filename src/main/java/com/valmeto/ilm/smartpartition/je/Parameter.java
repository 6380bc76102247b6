package com.valmeto.ilm.smartpartition.je;

import com.valmeto.ilm.smartpartition.hibernate.HdmParameters;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * The Class Parameter.
 */
public class Parameter {

    /** The logger. */
    static Logger logger = Logger.getLogger(Parameter.class);
    
    /** The Constant PARAM_TYPE_JOB_TASK_RUN_ID. */
    private final int PARAM_TYPE_JOB_TASK_RUN_ID = 7;

    
    /**
     * Instantiates a new parameter.
     */
    public Parameter() {
	}
	
	/**
	 * Gets the value.
	 *
	 * @param parameterId the parameter id
	 * @param defaultValue the default value
	 * @return the value
	 * @throws Exception the exception
	 */
	public String getValue(Integer parameterId, String defaultValue) throws Exception {
		
		HdmParameters h = new com.valmeto.ilm.smartpartition.api.je.Parameter().select(parameterId);
		
		return getValue(h, defaultValue);
	}

	/**
	 * Gets the value.
	 *
	 * @param h the parameter
	 * @param defaultValue the default value
	 * @return the value
	 * @throws Exception the exception
	 */
	public String getValue(HdmParameters h, String defaultValue) throws Exception {
		
		// Value type 7 returns the current job task run id and ignores both defaults.
		if (h.getValueType() == PARAM_TYPE_JOB_TASK_RUN_ID) {
			return Utils.getCurJobTaskRunId().toString();
		}
		
		String paramDefaultValue = h.getDefaultValue() == null ? "" : h.getDefaultValue();
		String returnValue = null;
		
		// The caller's value wins unless it is null or empty. Otherwise the parameter's stored
		// default is used, or "" when that is null. Example: ("", stored null) gives "".
		if (defaultValue == null || defaultValue.length() <= 0) {
			returnValue = paramDefaultValue;
		}
		else {
			returnValue = defaultValue;
		}
		return returnValue;
	}
	
	/**
	 * Validate value.
	 *
	 * @param parameterId the parameter id
	 * @param value the value
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	public boolean validateValue(Integer parameterId, String value) throws Exception {
		HdmParameters h = new com.valmeto.ilm.smartpartition.api.je.Parameter().select(parameterId);
		
		String validationFlag = h.getValidationFlag();
		Integer validationType = h.getValidationType();
		boolean validatedFlag = false;
		
		
		String[] args = new String[1];
		args[0] = value;
		
		// Validation applies only when the flag is Y and the value is non-empty; otherwise the
		// value passes. The flag and the value must both be non-null.
		if (validationFlag.equalsIgnoreCase("Y") && (!value.isEmpty())) {

			// Type 1 needs the value among the command's rows, type 2 needs an equal function
			// result, and type 4 always passes. Type 3 and any other type leave false.
			if (validationType == 1) {
				validatedFlag = validateSQL(value, h.getValidationCommand());
			}
			else if (validationType == 2) {
				validatedFlag = validateProc(value, h.getValidationCommand(), args);
			}
			else if (validationType == 3) {
				
			}
			else if (validationType == 4) {
				validatedFlag = true;
			}
		}
		else {
			validatedFlag = true;
		}
		
		return validatedFlag;
	}
	
	/**
	 * Run sql.
	 *
	 * @param command the command
	 * @return the string
	 * @throws Exception the exception
	 */
	private String runSQL(String command) throws Exception {
		Session session = HibernateUtil.getSession();
		String returnValue = null;
		
		try {
			SQLQuery query = session.createSQLQuery(command);
			// Hibernate throws if the query returns more than one row. A null result throws here.
			returnValue = query.uniqueResult().toString();
		} 
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return returnValue;
	}
	
	/**
	 * Run java.
	 *
	 * @param jarArchive the jar archive
	 * @param javaClass the java class
	 * @param javaMethod the java method
	 * @param args the args
	 * @return the string
	 * @throws Exception the exception
	 */
	private String runJava(String jarArchive, String javaClass, String javaMethod, String[] args) throws Exception {
		Object returnValue = null;
		returnValue = new Utils().runJavaProgram(jarArchive, javaClass, javaMethod, args);
		
		return returnValue.toString();
	}
	
	/**
	 * Validate sql.
	 *
	 * @param value the value
	 * @param command the command
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	private boolean validateSQL(String value, String command) throws Exception {
		Session session = HibernateUtil.getSession();
		// The query runs in its own transaction, which is rolled back and the exception rethrown
		// on failure.
		Transaction tx = session.beginTransaction();
		boolean validatedFlag = false;
		Vector<String> v = new Vector<String>();
		
		try {
			SQLQuery query = session.createSQLQuery(command);
			List<?> list = query.list();

			//Iterate over all rows captured from the table
			Iterator<?> it = list.iterator();
			while (it.hasNext())
			{
				//Collect the allowed values
				v.add(it.next().toString());
			}
			// Matching is exact and case-sensitive on each row's toString, so a numeric column
			// must print exactly as the value is written.
			validatedFlag = v.contains(value);
		} 
		catch (Exception e) {
			e.printStackTrace();
			tx.rollback();
			throw e;
		}
		tx.commit();		
		return validatedFlag;
	}
	
	/**
	 * Validate proc.
	 *
	 * @param value the value
	 * @param command the command
	 * @param args the args
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	private boolean validateProc(String value, String command, String[] args) throws Exception {
		boolean validatedFlag = false;		
		String returnValue = null;

		returnValue = new Utils().runStoredFunc(command, args);
		// Exact, case-sensitive match. A null function result throws.
		if (returnValue.toString().compareTo(value) == 0) {
			validatedFlag = true;
		}		
		return validatedFlag;
	}
	
	/**
	 * Validate java.
	 *
	 * @param value the value
	 * @param jarArchive the jar archive
	 * @param javaClass the java class
	 * @param javaMethod the java method
	 * @param args the args
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	private boolean validateJava(String value, String jarArchive, String javaClass, String javaMethod, String[] args) throws Exception {
		boolean validatedFlag = false;		
		Vector<String> returnValues = null;

		returnValues = (Vector) new Utils().runJavaProgram(jarArchive, javaClass, javaMethod, args);
		if (returnValues != null && (!returnValues.isEmpty())) {
			for (int i = 0; i < returnValues.size(); i++) {
				if (returnValues.elementAt(i).compareTo(value) == 0) {
					validatedFlag = true;
					break;
				}
			}
		}		
		return validatedFlag;
	}
	
}
