package com.valmeto.ilm.smartpartition.hibernate;

import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IEngineDAO;
import com.valmeto.ilm.smartpartition.api.module.Lookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * <p>
 * Title: Application Modularization
 * </p>
 * <p>
 * Description: Helper class for Hibernate
 * </p>
 * <p>
 * Classname: HibernateUtil
 * </p>
 */
public class HibernateUtil {

	private static Map<Integer, SessionFactory> sourceRepositoryIdSessionFactoryMap = Collections.synchronizedMap(new HashMap<Integer, SessionFactory>());
	private static Map<Integer, Configuration> sourceRepositoryIdConfigurationMap = Collections.synchronizedMap(new HashMap<Integer, Configuration>());
	private static Map<Long, Integer> threadIdDefintionIdMap = Collections.synchronizedMap(new HashMap<Long, Integer>());
	private static Map<Long, Integer> threadIdSourceRepositoryIdMap = Collections.synchronizedMap(new HashMap<Long, Integer>());
	/**
	 * A session is appended on every init and getSession call without a duplicate check, so
	 * shutdown may see the same session more than once.
	 */
	private static Map<Long, List<Session>> threadIdSessionMap = Collections.synchronizedMap(new HashMap<Long, List<Session>>());

    private static HashMap<String, String> statusLookupMaps = new HashMap<String, String>();
    private static HashMap<String, String> phaseLookupMaps = new HashMap<String, String>();
	private static HashMap<String, String> statusCodeLookupMaps = new HashMap<String, String>();
	private static HashMap<String, String> phaseCodeLookupMaps = new HashMap<String, String>();
	private static HashMap<String, String> execTypeLookupMaps = new HashMap<String, String>();
	private static HashMap<String, String> execTypeCodeLookupMaps = new HashMap<String, String>();

	private static final Logger logger = Logger.getLogger(HibernateUtil.class);

	/**
	 * Method gives the session factory for the source repository id of the thread
	 * from which it is being called.
	 * 
	 * @return SessionFactory
	 */
	public static SessionFactory getSessionFactory() {
		
		logger.debug("Inside getSessionFactory method of Hibernate Util which is being run by thread ("+ getCurrentThreadId() + ")");
		return (SessionFactory) sourceRepositoryIdSessionFactoryMap
				.get(threadIdSourceRepositoryIdMap.get(getCurrentThreadId()));
	}

	/**
	 * This method does a shutdown of the session factory corresponding to a Thread
	 */
	public static void shutdown() {
		logger.debug("Inside shutdown method of Hibernate Util which is being run by thread ("+ getCurrentThreadId() + ")");
		// Sessions are closed before the factory. A failed close is logged and skipped so the
		// remaining sessions still get closed.
		if(threadIdSessionMap.containsKey(getCurrentThreadId())){
			List<Session> sessionList = threadIdSessionMap.get(getCurrentThreadId());
			logger.debug("There are currently "+sessionList.size()+" sessions for the thread id:"+getCurrentThreadId());
			for(Session session:sessionList){
				try{
					if(session.isOpen()) session.close();
				}catch(Exception exception){
					logger.debug(exception.getMessage());
				}
			}
			threadIdSessionMap.remove(getCurrentThreadId());
		}

		// A thread where init never ran, or whose session a failed program has shut down already,
		// has no ids for getDefinitionId and getSrcRepId to unbox and no factory to close.
		if (!threadIdSourceRepositoryIdMap.containsKey(getCurrentThreadId()))
			return;
		IEngineDAO engineDAO = (IEngineDAO) AMBeanFactory.get("engineDAO");
		try {
			// Close the session factory only when no other job uses the same source repository

			if (! engineDAO.havingOtherJobOnSameSrcRepId(getDefinitionId(), getSrcRepId())) {
				if (getSessionFactory() != null
						&& (!getSessionFactory().isClosed())) {
					getSessionFactory().close();
				}
				// The mappings are removed even if the factory was already closed, so the next
				// init for this id builds a new one.
				sourceRepositoryIdSessionFactoryMap.remove(getSrcRepId());
				sourceRepositoryIdConfigurationMap.remove(getSrcRepId());
			}
		} catch (Throwable ex) {
			// Any failure here, including from the DAO check, is rethrown as an
			// ExceptionInInitializerError, which is an Error, so callers catching only Exception
			// will not see it.
			throw new ExceptionInInitializerError(ex);
		}
		// The thread's ids are removed only after the close check, because getDefinitionId and
		// getSrcRepId read them there.
		if(threadIdSourceRepositoryIdMap.containsKey(getCurrentThreadId())){
			threadIdSourceRepositoryIdMap.remove(getCurrentThreadId());
		}
		if(threadIdDefintionIdMap.containsKey(getCurrentThreadId())){
			threadIdDefintionIdMap.remove(getCurrentThreadId());
		}
	}

	/**
	 * This method registers the source repository id and definition id for the
	 * current thread and returns a session, building a new SessionFactory if none
	 * exists yet for the source repository id.
	 * 
	 * @param dbDialect
	 * @param dbDriver
	 * @param dbUrl
	 * @param dbUsername
	 * @param dbPassword
	 * @param srcRepositoryId
	 * @param definitionId
	 * @return Hibernate Session
	 * @throws Exception 
	 */
	public static synchronized Session init(String dbDialect, String dbDriver, String dbUrl,
			String dbUsername, String dbPassword, int srcRepositoryId ,int definitionId) throws Exception {

		Session session= null;
		// Each init call registers the thread before the factory lookup and overwrites any ids it
		// registered earlier.
		threadIdDefintionIdMap.put(getCurrentThreadId(),definitionId);
		threadIdSourceRepositoryIdMap.put(getCurrentThreadId(),srcRepositoryId);
		// An existing factory is reused whatever connection arguments are passed, so they only
		// take effect when the first init for this id builds the factory.
		if (sourceRepositoryIdSessionFactoryMap.containsKey(srcRepositoryId)) {
			session = (Session) ((SessionFactory) sourceRepositoryIdSessionFactoryMap
					.get(srcRepositoryId)).getCurrentSession();
		} else {
			session = init(dbDialect, dbDriver, dbUrl, dbUsername,
					dbPassword, srcRepositoryId);
		}
		addSessionToThreadIdSessionMap(session);
		return session;
	}
	
	/**
	 * This method initializes the hibernate session by building a MAP between
	 * the source repository id and a newly created SessionFactory.
	 * 
	 * @param dbDialect
	 * @param dbDriver
	 * @param dbUrl
	 * @param dbUsername
	 * @param dbPassword
	 * @param srcRepositoryId
	 * @return Hibernate Session
	 * @throws Exception 
	 */
	public static Session init(String dbDialect, String dbDriver, String dbUrl,
			String dbUsername, String dbPassword, int srcRepositoryId) throws Exception {

		Configuration conf = new Configuration()
				.configure("hibernate.cfg.xml");
		conf.setProperty("hibernate.dialect", dbDialect)
				.setProperty("hibernate.connection.driver_class", dbDriver)
				.setProperty("hibernate.connection.url", dbUrl).setProperty(
						"hibernate.connection.username", dbUsername).setProperty(
						"hibernate.connection.password", dbPassword).setProperty(
						"hibernate.hbm2ddl.auto", "create-update");

		SessionFactory sessionFactory = conf.buildSessionFactory();
		logger.debug("Inside Hibernate util's init method for source id :"+srcRepositoryId+" which is being run by thread ("+ getCurrentThreadId() + ")");
		// When called directly, this replaces any factory already mapped for the id.
		sourceRepositoryIdSessionFactoryMap.put(srcRepositoryId, sessionFactory);
		sourceRepositoryIdConfigurationMap.put(srcRepositoryId, conf);

		// To load all possible status, phase, execution lookups
    	buildLookupMap(statusLookupMaps, statusCodeLookupMaps, "STATUS");
    	// These maps are refilled each time a factory is built, but buildLookupMap never replaces
    	// a key, so the first value loaded for a key stays.
    	buildLookupMap(phaseLookupMaps, phaseCodeLookupMaps, "PHASE");
    	buildLookupMap(execTypeLookupMaps, execTypeCodeLookupMaps, "TASK_EXEC_TYPE");
		
		
		// Unlike getSession, this does not begin a transaction on the returned session.
		return sessionFactory.getCurrentSession();
	}

	/**
	 * Retrieves the current session from the session factory corresponding to a
	 * thread and begins a transaction on it.
	 * 
	 * @return Hibernate Session
	 */
	public static Session getSession() {
		logger.debug("Inside getSession method of Hibernate Util which is being run by ("+ getCurrentThreadId() + ")");
		// This throws NullPointerException if the thread has no registered id or shutdown has
		// removed its factory.
		Session session = sourceRepositoryIdSessionFactoryMap.get(
				threadIdSourceRepositoryIdMap.get(getCurrentThreadId()))
				.getCurrentSession();
		// Each call begins a transaction on the thread's current session.
		session.beginTransaction();
		addSessionToThreadIdSessionMap(session);
		return session;
	}
	
	/**
	 * Gives srcRepId for the thread from which it is being called.
	 * The srcRepId is set in the init method.
	 * 
	 * @return int
	 */
	public static int getSrcRepId() {

		logger.debug("Inside Hibernate util's getSrcRepId method for source id :"+threadIdSourceRepositoryIdMap.get(getCurrentThreadId())+" to thread id:"+getCurrentThreadId());
		// Unboxing throws NullPointerException if init has not run on this thread or shutdown has
		// already cleared it.
		return threadIdSourceRepositoryIdMap.get(getCurrentThreadId());
	}
	
	/**
	 * Gives definition Id for the thread from which it is being called.
	 * The definition Id is set in the init method.
	 * 
	 * @return int
	 */
	public static int getDefinitionId() {

		logger.debug("Inside Hibernate util's getDefinitionId method for definition id :"+threadIdDefintionIdMap.get(getCurrentThreadId())+" to thread id:"+getCurrentThreadId());
		return threadIdDefintionIdMap.get(getCurrentThreadId());
	}

	/**
	 * Gives hibernate configuration corresponding to a thread.
	 * 
	 * @return Configuration
	 */
	public static Configuration getConfiguration() {
		logger.debug("Inside getConfiguration method of Hibernate Util  is being run by ("+ getCurrentThreadId() + ")");
		return (Configuration) sourceRepositoryIdConfigurationMap
				.get(threadIdSourceRepositoryIdMap.get(getCurrentThreadId()));
	}

    /**
	 * Returns the status lookup meaning corresponding to the lookupCode.
	 */
	public static String getStatus(String lookupCode) {
		// Returns null for an unknown code, or before any init has loaded the lookups.
		return (String) statusLookupMaps.get(lookupCode);
	}
	
	/**
	 * Returns the phase lookup meaning corresponding to the lookupCode.
	 */
	public static String getPhase(String lookupCode) {
		return (String) phaseLookupMaps.get(lookupCode);
	}

    public static String getExecType(String lookupCode) {
        return (String) execTypeLookupMaps.get(lookupCode);
    }
    
	/**
	 * Returns the status lookup code corresponding to the lookupMeaning.
	 */
	public static Integer getStatusCode(String lookupMeaning) {
        return Integer.valueOf(statusCodeLookupMaps.get(lookupMeaning));
    }
	
	/**
	 * Returns the phase lookup code corresponding to the lookupMeaning.
	 */
	public static Integer getPhaseCode(String lookupMeaning) {
        return Integer.valueOf(phaseCodeLookupMaps.get(lookupMeaning));
    }
	
    /**
	 * Returns the execution type lookup code corresponding to the lookupMeaning.
	 */
    public static String getExecTypeCode(String lookupMeaning) {
        return (String) execTypeCodeLookupMaps.get(lookupMeaning);
    }
	
	/**
	 * Builds the code-to-meaning and meaning-to-code maps for a lookup type.
	 */

	private static void buildLookupMap(HashMap<String, String> map,HashMap<String, String> mapCode, String lookupType) throws Exception {

		Vector<String> vCodes = new Vector<String>();
		Vector<String> vMeanings = new Vector<String>();

		Lookup lookup = new Lookup();
		lookup.selectAllWithType(lookupType, vCodes, vMeanings);

		// vCodes and vMeanings are read as parallel lists. If a code or a meaning repeats, only
		// its first pairing is kept, so the two maps need not be inverses.
		for (int i = 0; i < vCodes.size(); i++) {
			if (!map.containsKey(vCodes.elementAt(i)))
				map.put(vCodes.elementAt(i), vMeanings.elementAt(i));
			if (!mapCode.containsKey(vMeanings.elementAt(i)))
				mapCode.put(vMeanings.elementAt(i), vCodes.elementAt(i));
		}

	}

	/**
	 * Retrieves the database password set on the configuration in init.
	 * @return String
	 */
	public static String getDbPassword(){
		// getConfiguration returns null for a thread without a registered repository, so this then
		// throws NullPointerException.
		return getConfiguration().getProperty("hibernate.connection.password");
	}
	
	/**
	 * Retrieves the database username set on the configuration in init.
	 * @return String
	 */
	public static String getDbUsername(){
		return getConfiguration().getProperty("hibernate.connection.username");
	}
	
	
	
	/**
	 * Method gives the current thread id
	 * @return long
	 */
	private static long getCurrentThreadId(){
		// Every per-thread map is keyed by this id. Ids can be reused once a thread ends, so an
		// entry left uncleared applies to a later thread with the same id.
		return Thread.currentThread().getId();
	}
	
	/**
	 * Method used to add a Session object to a Map along with a thread id key. This is being used to facilitate clean closing of all hibernate sessions.
	 * @param session
	 */
	public static void addSessionToThreadIdSessionMap(Session session){
		List<Session> sessionList = null;
		
		if(threadIdSessionMap.containsKey(getCurrentThreadId())){
			sessionList = threadIdSessionMap.get(getCurrentThreadId());
		}else{
			sessionList = new ArrayList<Session>();
		}
		sessionList.add(session);
		threadIdSessionMap.put(getCurrentThreadId(),sessionList);
	}

}
