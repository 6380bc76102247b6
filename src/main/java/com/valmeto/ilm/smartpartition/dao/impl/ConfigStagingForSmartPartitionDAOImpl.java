/*
 * Prepares a staging database for one source repository by writing stored API scripts to a temp
 * folder, creating a database link back to home, loading and running the install package, then
 * running the remaining scripts. createObjectsInStaging drives the sequence, and a per-source
 * status row on the home platform records progress as R, Y or N. checkCreateViewStatusForSource
 * reads or creates that row and decides whether the work is skipped. Every failure path sets N and
 * rethrows. Staging connection details come from repository attributes, with passwords passed
 * through the encryptor before use.
 */
package com.valmeto.ilm.smartpartition.dao.impl;

import com.applimation.constants.InformiaConstants;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.encrypt.Encryptor;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.util.DateUtil;
import com.valmeto.ilm.smartpartition.dao.ConfigStagingForSmartPartitionDAO;
import com.valmeto.ilm.smartpartition.iaa.SetupDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.LobRetrievalFailureException;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class ConfigStagingForSmartPartitionDAOImpl implements ConfigStagingForSmartPartitionDAO,InformiaConstants
{
	private static final Logger logger = Logger.getLogger(ConfigStagingForSmartPartitionDAOImpl.class);
	String atSign = "@";
	/**
	 * Statement keys, not SQL text; each is handed to amJdbcTemplate together with homePlatformId,
	 * and getStatement turns GET_METADATA_API into the query text used by
	 * getMetadataApiJDBCTemplate.
	 */
	final static String GET_METADATA_API = "PLATFORM#METADATA_API#SELECT";
	final static String GET_COUNT_SRC_STATUS = "AM#PARTITION#GET#COUNT_SRC_STATUS";
	final static String GET_SRC_VIEW_STATUS = "AM#PARTITION#GET#SRC_VIEW_STATUS";
	final static String UPDATE_SRC_VIEW_STATUS = "AM#PARTITION#UPDATE#SRC_VIEW_STATUS";
	final static String INSERT_SRC_VIEW_STATUS = "AM#PARTITION#INSERT#SRC_VIEW_STATUS";

	private AMJdbcTemplate amJdbcTemplate;
	/**
	 * Platform id passed with every keyed statement, so status rows and metadata lookups run
	 * against this platform; it defaults to 1 unless a setter changes it.
	 */
	private int homePlatformId = 1;
	/**
	 * Link name used by both the CREATE and the DROP, so the two statements always refer to the
	 * same link.
	 */
	public final String dbLinkName = "ILMHOME";
	/**
	 * Subfolder of the per-source temp folder; every script except the two xp_src_rep_install
	 * files is written here.
	 */
	public final String innerFolder = "phase2Scripts";
	/**
	 * Set by checkCreateViewStatusForSource: true when a status row already existed, false when
	 * one had to be inserted.
	 */
	public Boolean rowExists = true;
	
	/**
	 * @return the homePlatformId
	 */
	public int getHomePlatformId() {
		return homePlatformId;
	}

	/**
	 * @param homePlatformId
	 *            the homePlatformId to set
	 */
	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}


	/**
	 * @param amJdbcTemplate
	 *            the amJdbcTemplate to set
	 */
	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	/**
	 * @return the amJdbcTemplate
	 */
	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}
	
	/**
	 * Bound as the second argument of xp_src_rep_install.main to carry upgradeStageFlag (1 for
	 * upgrade, 0 otherwise); ONE is also the return value of createObjectsInStaging.
	 */
	static final int ONE = 1;
	static final int ZERO = 0;

	/**
	 * Returns ONE whenever it finishes without throwing, whether the staging work ran or was
	 * skipped. The steps run in a fixed order: write files, create the link, load the install
	 * files, execute the package, run the phase 2 scripts, then mark Y.
	 */
	@Override
	public int createObjectsInStaging(String pathForCreatedFiles,
			String srcName, int srcRepId, int userId, boolean upgradeStageFlag) throws Exception {
		
		// Example: pathForCreatedFiles "/data", srcRepId 5, srcName "SRC" gives "/data/tmp/5_SRC",
		// and the next line gives "/data/tmp/5_SRC/phase2Scripts" (with "/" as separator).
		String pathForSrcInstlFiles = pathForCreatedFiles + File.separator + "tmp" + File.separator + Integer.toString(srcRepId) + "_" + srcName;
		String pathForOtherFiles = pathForSrcInstlFiles + File.separator + innerFolder;
		
		File folder = null;
		
		Boolean isStagingConfigured = null;
		
		folder = new File(pathForSrcInstlFiles);
		// Both folders must exist before insertMetaAPIFromDBToFiles opens its FileWriters; mkdirs
		// on the inner path alone would also create the outer one.
		folder.mkdirs(); // create tmp directory to store file of src rep install package
		folder = new File(pathForOtherFiles);
		folder.mkdirs(); // create phase2Scripts folder inside tmp directory to store other API files
		
		// This call also writes: it inserts an R row when none exists, or switches a status other
		// than Y or R to R.
		isStagingConfigured = checkCreateViewStatusForSource(srcRepId, userId);
			
		// An upgrade reruns the whole setup even when the status is already Y or R; without one, Y
		// or R skips everything.
		if(isStagingConfigured && !upgradeStageFlag)
			logger.info("staging configured for this source");
		else
		{
			logger.info("staging not configured...configuring");
			// Failures while writing files have already set the status to N inside
			// insertMetaAPIFromDBToFiles, so this catch only logs and rethrows.
			try{
			// create all Metadata API from ILM_METADATA_API table to the file system
			insertMetaAPIFromDBToFiles(pathForSrcInstlFiles,srcRepId,upgradeStageFlag);
			}catch(Exception e){
				logger.error("failed to create temporary files");
				e.printStackTrace();
				throw e;
	  		}
			try{
			// creates DB link from staging to home platform
			createDBLinkFrmStageToHome(srcRepId);
	
			// create source repository install package from file system to staging server
			createSrcInstlPckgOnStaging(srcRepId, pathForSrcInstlFiles);
	
			// execute source repository install package to create core views and other code on the staging server
			executSrcInstlPckgOnStaging(srcRepId,upgradeStageFlag);
	
			// create additional code on source database which is not created using src rep install (ie for phase 2 of smart partitioning)
			sourceScriptsPhase2Job(srcRepId,pathForOtherFiles);
			updateCreateViewStatus(srcRepId, userId);
			
			}catch(Exception e){
				// Any failure in the staging steps sets the source's status to N before
				// rethrowing, so the next check returns false and a later call configures again.
				amJdbcTemplate.update(UPDATE_SRC_VIEW_STATUS, homePlatformId, new Object[] { "N", srcRepId});
				e.printStackTrace();
				throw e;
			}
			finally
			{
				// Deletes the whole per-source temp tree whether the staging steps succeeded or
				// failed.
				folder = new File(pathForSrcInstlFiles);
				removeFilesfromTempFolder(folder);
			}
		}
		
		return ONE;
	}
	
	/**
	 * Deletes depth first: files and subfolders inside go before the folder itself. File.delete
	 * reports failure only through its return value, so undeleted files are skipped silently and
	 * do not raise an exception.
	 */
	public static void removeFilesfromTempFolder(File folder) throws Exception{
		
		logger.debug("removing files from tmp folder...");
		try{
			File[] files = folder.listFiles();
		    if(files!=null) { //null if not a directory or on I/O error
		        for(File f: files) {
		            if(f.isDirectory()) {
		            	
		            	removeFilesfromTempFolder(f);
		            	
		            } else {
		                if (f.delete())
		                	logger.debug(f.getName() + " is deleted!");
		            }
		        }
		    }
		    // A folder that does not exist gives a null listing and a false delete, so the method
		    // returns without error.
		    folder.delete();
		    
		}catch (Exception e) {
			logger.error("error deleting files from tmp folder");
			e.printStackTrace();
			throw e;
  		}
	}

	/**
	 * Returns true only when a status row exists and holds Y or R, case-insensitive. Any other
	 * existing value is overwritten with R and false is returned. A missing row is inserted with
	 * R, created and updated dates set to now and both user columns set to userId, and false is
	 * returned.
	 */
	public boolean checkCreateViewStatusForSource(int srcRepId, int userId) {
		String status;
		boolean isCreateViewStatusForSourceRowInserted = false;
		Timestamp currentDate = DateUtil.getCurrentDate();
		isCreateViewStatusForSourceRowInserted = isCreateViewStatusForSourceRowInserted(srcRepId);
		if (isCreateViewStatusForSourceRowInserted) {
			rowExists = true;
			status = getStagingSourceViewStatus(srcRepId);
			// Both Y and R count as configured, so a source whose status is R is skipped unless
			// upgradeStageFlag is set.
			if (status.equalsIgnoreCase("Y")||(status.equalsIgnoreCase("R"))) {
				return true;
			} else {
				amJdbcTemplate.update(UPDATE_SRC_VIEW_STATUS, homePlatformId, new Object[] { "R", srcRepId});
				return false;
			}
		}
		rowExists = false;
		amJdbcTemplate.update(INSERT_SRC_VIEW_STATUS, homePlatformId, new Object[] { srcRepId, "R", currentDate, userId, currentDate, userId});
		return false;
	}

	@Override
	public String getStagingSourceViewStatus(int srcRepId) {
		String status = (String) amJdbcTemplate.queryForObject(
				GET_SRC_VIEW_STATUS, homePlatformId, new Object[] { srcRepId },
				new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						String val = null;
						val = rs.getString("CREATE_VIEW_STATUS");
						return val;
					}

				});
		return status;
	}

	@Override
	public boolean isCreateViewStatusForSourceRowInserted(int srcRepId) {
		int count;
		boolean isCreateViewStatusForSourceRowInserted = false;
		count = amJdbcTemplate.queryForInt(
				GET_COUNT_SRC_STATUS, homePlatformId, new Object[] { srcRepId });
		if (count != 0) {
			isCreateViewStatusForSourceRowInserted = true;
		}
		return isCreateViewStatusForSourceRowInserted;
	}

	/**
	 * Called only after every staging step has succeeded; it marks the source Y.
	 */
	public void updateCreateViewStatus(int srcRepId, int userId) throws Exception {
		
		try{
			amJdbcTemplate.update(UPDATE_SRC_VIEW_STATUS, homePlatformId, new Object[] { "Y", srcRepId});
		}catch (Exception e) {
			logger.error("error updating create view status for source");
			e.printStackTrace();
			throw e;
  		}
	}


	/**
	 * Reads the staging user, the decrypted staging password, HOST, PORT and SID from the source's
	 * repository attributes. It gives SetupDatabase those details, then hands it the phase2Scripts
	 * folder.
	 */
	public static void sourceScriptsPhase2Job(int srcRepId, String pathForOtherFiles) throws Exception {
		
		HashMap<String,String> attributeNameValues = new HashMap<String, String>();
		
		try{
			DataRepositoryDAO dataRepositoryDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
			Encryptor encryptor  = (Encryptor) AMBeanFactory.get("encryptor");
			
			attributeNameValues = dataRepositoryDAO.getRepositoryAttributeNameValue(srcRepId);
			SetupDatabase setUpDBObj = new SetupDatabase();
			String userName = attributeNameValues.get("STAGING_USERNAME");
			String password = encryptor.decrypt(attributeNameValues.get("STAGING_PASSWORD"));
			String host = attributeNameValues.get("HOST");
			String port= attributeNameValues.get("PORT");
			String sid = attributeNameValues.get("SID");
			setUpDBObj.setDBInfo(userName, password, host, port, sid);
			logger.debug("path for phase 2 scripts" + pathForOtherFiles);
			// Runs after executSrcInstlPckgOnStaging in createObjectsInStaging, so it operates on
			// a staging schema where the install package has already been executed.
			setUpDBObj.jdbcexecute(pathForOtherFiles);
			logger.debug("done phase2 scripts");
			
		} catch (Exception e) {
			logger.error("error creating phase2 scripts");
			e.printStackTrace();
			throw e;
			}
	}

	/**
	 * Uses the same attribute lookup as sourceScriptsPhase2Job, but passes the outer temp folder,
	 * where insertMetaAPIFromDBToFiles placed the xp_src_rep_install pks and pkb files.
	 */
	public void createSrcInstlPckgOnStaging(int srcRepId,String pathForSrcInstlFiles) throws Exception  {
		
		HashMap<String,String> attributeNameValues = new HashMap<String, String>();
		try{
			DataRepositoryDAO dataRepositoryDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
			Encryptor encryptor  = (Encryptor) AMBeanFactory.get("encryptor");
			attributeNameValues = dataRepositoryDAO.getRepositoryAttributeNameValue(srcRepId); 
	    	SetupDatabase setUpDBObj = new SetupDatabase();
	    	String userName = attributeNameValues.get("STAGING_USERNAME");
		    String password = encryptor.decrypt(attributeNameValues.get("STAGING_PASSWORD"));
		    String host = attributeNameValues.get("HOST");
		    String port= attributeNameValues.get("PORT");
		    String sid = attributeNameValues.get("SID");
		    logger.info("path for files " + pathForSrcInstlFiles);
		    setUpDBObj.setDBInfo(userName, password, host, port, sid);
		    setUpDBObj.jdbcexecute(pathForSrcInstlFiles);
		    logger.info("src Rep install packages created");
		    
		} catch (Exception e) {
			logger.error("error creating package on staging");
			e.printStackTrace();
			throw e;
			}
	}
	
	/**
	 * Opens a staging template for the source, calls xp_src_rep_install.main through an anonymous
	 * creator and callback, and always closes the template in finally.
	 */
	public void executSrcInstlPckgOnStaging(int srcRepId,final boolean upgradeStageFlag) throws Exception {
		
		JdbcTemplate stageJdbcTemplate = null;
		
		try
		{
			logger.info("starting to install package");
			stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);
			final String qString2 = "begin xp_src_rep_install.main(?, ?); end;";
			
			stageJdbcTemplate.execute(new CallableStatementCreator() {
				public CallableStatement createCallableStatement(Connection con) throws SQLException {
					CallableStatement cs=con.prepareCall(qString2);
					cs.setInt(1, srcRepId);
					// Example: upgradeStageFlag true binds 1, false binds 0.
					cs.setInt(2, upgradeStageFlag ? ONE : ZERO);
					return cs;
				}
			}, new CallableStatementCallback(){
				public Object doInCallableStatement(CallableStatement cs)
				throws SQLException {
					cs.execute();
					return null;
				}
			});
			logger.info("done package install");
		}catch (Exception e) {
			logger.error("error Executing package for creating views");
			e.printStackTrace();
			throw e;
  		}
		finally
		{
			JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
		}
	}
	
	/**
	 * Drops the link named dbLinkName on the source's staging database; errors propagate, but the
	 * template is closed first.
	 */
	public void dropDBLinkFrmStageToHome(int srcRepId) throws Exception{
		
		JdbcTemplate stageJdbcTemplate = null;
		try
		{
			stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);
			// Used only from the duplicate-name branch of createDBLinkFrmStageToHome.
			String dropSql = "DROP DATABASE LINK " + dbLinkName;
			stageJdbcTemplate.execute(dropSql);
		} 
		finally
		{
			JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
		}
	}
	
	/**
	 * Builds a CREATE DATABASE LINK statement on staging that connects to the home database. The
	 * user, password, host, port and service name for that statement are read from repository 0.
	 */
	public void createDBLinkFrmStageToHome(int srcRepId) throws Exception {
		
		HashMap<String,String> attributeNameValues = new HashMap<String, String>();
		JdbcTemplate stageJdbcTemplate = null;
		
		try
		{	logger.info("creating db link");
			
			DataRepositoryDAO dataRepositoryDAO = (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO");
			stageJdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForStaging(srcRepId);
			
		    Encryptor encryptor  = (Encryptor) AMBeanFactory.get("encryptor");
			
		    // Repository 0 supplies the home database's APPS credentials and address, while the
		    // staging template above is chosen by srcRepId.
		    attributeNameValues = dataRepositoryDAO.getRepositoryAttributeNameValue(0); //home connection details
		    
		    String username = attributeNameValues.get("APPS_USERNAME");
		    String password =  encryptor.decrypt(attributeNameValues.get("APPS_PASSWORD"));
		    String host = attributeNameValues.get("HOST");
		    String port= attributeNameValues.get("PORT");
		    String sid = attributeNameValues.get("SID");
		
		    // The password is wrapped in double quotes and the connect descriptor in single
		    // quotes. A value containing either quote character would break the statement's
		    // syntax.
		    String sql = "CREATE " +
					" DATABASE LINK " + dbLinkName +
					" CONNECT TO " + username +
					" IDENTIFIED BY \"" + password + "\"" +
					" USING '(DESCRIPTION = " +
					"(ADDRESS_LIST =" +
					" (ADDRESS = (COMMUNITY = tcp.world)" +
					"(PROTOCOL = TCP)(Host = " + host +")" +
					"(Port = " + port +")))" +
					" (CONNECT_DATA = (SERVICE_NAME = " + sid + ")))'";
			stageJdbcTemplate.execute(sql);
		
		    logger.info("DB Link created : " + dbLinkName);
		    
		} catch (BadSqlGrammarException be){
			// A duplicate-name error drops the existing link and then re-runs this whole method.
			// The nested call opens and closes its own template, while this call's finally closes
			// the outer one. Any other BadSqlGrammarException is rethrown unchanged.
			if(be.getSQLException().getMessage().contains("duplicate database link name")){
				try{
					logger.info("database link already exists..dropping link");
					dropDBLinkFrmStageToHome(srcRepId);
					logger.info("database link dropped");
					createDBLinkFrmStageToHome(srcRepId);
				}catch (Exception e) {
					logger.error("Error creating db Link");
					e.printStackTrace();
					throw e;
		  		}
			} else {
				throw be;
			}
		} catch (Exception e) {
		  	logger.info("error creating db Link");
		   	e.printStackTrace();
		   	throw e;
		} 
		finally
		{
			JdbcTemplateFactory.closeJdbcTemplate(stageJdbcTemplate);
		}
	}

	/**
	 * Returns the metadata labels to load, in the order files are written. Each label names one
	 * stored script through its third and fourth #-separated parts.
	 */
	public String[] fetchSmartPartitionAPI(boolean upgradeStageFlag) {
		String[] metaDataPartitionLabels = { "AM#PARTITION#TDI_AUDIT_TABLE#SQL",
				"AM#PARTITION#TDI_DATA_CLASSES#PKS",
				"AM#PARTITION#TDI_PERF_SETUP#PKS",
				"AM#PARTITION#TDI_FILE_COPY#PKS",
				"AM#PARTITION#TDI_AUDIT#PKS", "AM#PARTITION#TDI_ENV#PKS",
				"AM#PARTITION#TDI_REORG_INDEXES#PKB",
				"AM#PARTITION#TDI_OBFUSCATION#PKB",
				"AM#PARTITION#TDI_VPD_DB_POLICIES#PKS",
				"AM#PARTITION#TDI_UTILITIES#PKB",
				"AM#PARTITION#XP_SRC_REP_INSTALL#PKB",
				"AM#PARTITION#TDI_AL_TRIG_CONT_PKG#SQL",
				"AM#PARTITION#TDI_PERF_SETUP#PKB",
				"AM#PARTITION#TDI_VPD#PKS",
				"AM#PARTITION#TDI_AUDIT#PKB",
				"AM#PARTITION#TDI_ROW_COUNT_PKG#SQL",
				"AM#PARTITION#TDI_ENV#PKB",
				"AM#PARTITION#TDI_TS_MP_SETUP#PKS",
				"AM#PARTITION#TDI_FILE_COPY#PKB",
				"AM#PARTITION#TDI_REORG_INDEXES#PKS",
				"AM#PARTITION#TDI_LOGON_TRIGGER#SQL",
				"AM#PARTITION#TDI_OBFUSCATION#PKS",
				"AM#PARTITION#TDI_UTILITIES#PKS",
				"AM#PARTITION#TDI_FILE_TRANSFERS#SQL",
				"AM#PARTITION#TDI_ALL_CONFIGS_UTIL#PKS",
				"AM#PARTITION#TDI_IX_UTILS#PKS",
				"AM#PARTITION#XP_ROLLING_DEFAULT_PKG#PKS",
				"AM#PARTITION#HDM_CREATE_HOST_COMMAND#SQL",
				"AM#PARTITION#TDI_SEGMENT_SET#PKS",
				"AM#PARTITION#TDI_VPD_DEBUG_LOGS#SQL",
				"AM#PARTITION#TDI_REORG_MV#SQL", "AM#PARTITION#TDI_VIEWS#SQL",
				"AM#PARTITION#TDI_IX_UTILS#PKB",
				"AM#PARTITION#TDI_REORG_TABLES#PKB",
				"AM#PARTITION#XP_ROLLING_DEFAULT_PKG#PKB",
				"AM#PARTITION#TDI_SEGMENT_SET#PKB",
				"AM#PARTITION#TDI_VPD_DEBUG#PKB",
				"AM#PARTITION#TDI_PERF_SETUPS#SQL",
				"AM#PARTITION#TDI_REORG_TABLES#PKS",
				"AM#PARTITION#TDI_ROW_COUNT_PKG#PKS",
				"AM#PARTITION#TDI_SELECTION#PKS",
				"AM#PARTITION#TDI_SUBSETS#PKB",
				"AM#PARTITION#TDI_ROW_COUNT_PKG#PKB",
				"AM#PARTITION#TDI_SUBSETS#PKS",
				"AM#PARTITION#REORG_MV#SQL",
				"AM#PARTITION#TDI_SELECTION_TABLES#SQL",
				"AM#PARTITION#TDI_MODULE_TABLES_UTILS#PKS",
				"AM#PARTITION#XP_SRC_REP_INSTALL#PKS",
				"AM#PARTITION#TDI_VALIDATE_DATE_PARAM#SQL",
				"AM#PARTITION#TDI_AL_TRIG_CONT_PKG#PKB",
				"AM#PARTITION#TDI_SELECTION#PKB",
				"AM#PARTITION#TDI_VPD#PKB",
				"AM#PARTITION#TDI_PERF_UTIL#PKB",
				"AM#PARTITION#TDI_TS_MP_SETUP#PKB",
				"AM#PARTITION#TDI_VPD_PKG#PKB",
				"AM#PARTITION#TDI_MODULE_TABLES_UTILS#PKB",
				"AM#PARTITION#TDI_VPD_DEBUG#PKS",
				"AM#PARTITION#TDI_ALL_CONFIGS_UTIL#PKB",
				"AM#PARTITION#TDI_AL_TRIG_CONT_PKG#PKS",
				"AM#PARTITION#TDI_VPD_DB_POLICIES#PKB",
				"AM#PARTITION#TDI_VPD_PKG#PKS",
				"AM#PARTITION#TDI_DATA_CLASSES#PKB",
				"AM#PARTITION#TDI_PERF_UTIL#PKS"};

		// Same order as the first list, but some labels carry a fifth #UPG part and so select
		// different stored text. The file name uses only parts three and four, so both lists
		// produce the same file names.
		String[] metaDataPartitionLabelsUpg = { "AM#PARTITION#TDI_AUDIT_TABLE#SQL#UPG",
				"AM#PARTITION#TDI_DATA_CLASSES#PKS",
				"AM#PARTITION#TDI_PERF_SETUP#PKS",
				"AM#PARTITION#TDI_FILE_COPY#PKS",
				"AM#PARTITION#TDI_AUDIT#PKS", "AM#PARTITION#TDI_ENV#PKS",
				"AM#PARTITION#TDI_REORG_INDEXES#PKB",
				"AM#PARTITION#TDI_OBFUSCATION#PKB",
				"AM#PARTITION#TDI_VPD_DB_POLICIES#PKS",
				"AM#PARTITION#TDI_UTILITIES#PKB",
				"AM#PARTITION#XP_SRC_REP_INSTALL#PKB#UPG",
				"AM#PARTITION#TDI_AL_TRIG_CONT_PKG#SQL#UPG",
				"AM#PARTITION#TDI_PERF_SETUP#PKB",
				"AM#PARTITION#TDI_VPD#PKS",
				"AM#PARTITION#TDI_AUDIT#PKB",
				"AM#PARTITION#TDI_ROW_COUNT_PKG#SQL#UPG",
				"AM#PARTITION#TDI_ENV#PKB",
				"AM#PARTITION#TDI_TS_MP_SETUP#PKS",
				"AM#PARTITION#TDI_FILE_COPY#PKB",
				"AM#PARTITION#TDI_REORG_INDEXES#PKS",
				"AM#PARTITION#TDI_LOGON_TRIGGER#SQL#UPG",
				"AM#PARTITION#TDI_OBFUSCATION#PKS",
				"AM#PARTITION#TDI_UTILITIES#PKS",
				"AM#PARTITION#TDI_FILE_TRANSFERS#SQL#UPG",
				"AM#PARTITION#TDI_ALL_CONFIGS_UTIL#PKS",
				"AM#PARTITION#TDI_IX_UTILS#PKS",
				"AM#PARTITION#XP_ROLLING_DEFAULT_PKG#PKS",
				"AM#PARTITION#HDM_CREATE_HOST_COMMAND#SQL#UPG",
				"AM#PARTITION#TDI_SEGMENT_SET#PKS",
				"AM#PARTITION#TDI_VPD_DEBUG_LOGS#SQL#UPG",
				"AM#PARTITION#TDI_REORG_MV#SQL#UPG", "AM#PARTITION#TDI_VIEWS#SQL#UPG",
				"AM#PARTITION#TDI_IX_UTILS#PKB",
				"AM#PARTITION#TDI_REORG_TABLES#PKB",
				"AM#PARTITION#XP_ROLLING_DEFAULT_PKG#PKB",
				"AM#PARTITION#TDI_SEGMENT_SET#PKB",
				"AM#PARTITION#TDI_VPD_DEBUG#PKB",
				"AM#PARTITION#TDI_PERF_SETUPS#SQL#UPG",
				"AM#PARTITION#TDI_REORG_TABLES#PKS",
				"AM#PARTITION#TDI_ROW_COUNT_PKG#PKS",
				"AM#PARTITION#TDI_SELECTION#PKS",
				"AM#PARTITION#TDI_SUBSETS#PKB",
				"AM#PARTITION#TDI_ROW_COUNT_PKG#PKB",
				"AM#PARTITION#TDI_SUBSETS#PKS",
				"AM#PARTITION#REORG_MV#SQL#UPG",
				"AM#PARTITION#TDI_SELECTION_TABLES#SQL#UPG",
				"AM#PARTITION#TDI_MODULE_TABLES_UTILS#PKS",
				"AM#PARTITION#XP_SRC_REP_INSTALL#PKS#UPG",
				"AM#PARTITION#TDI_VALIDATE_DATE_PARAM#SQL#UPG",
				"AM#PARTITION#TDI_AL_TRIG_CONT_PKG#PKB",
				"AM#PARTITION#TDI_SELECTION#PKB",
				"AM#PARTITION#TDI_VPD#PKB",
				"AM#PARTITION#TDI_PERF_UTIL#PKB",
				"AM#PARTITION#TDI_TS_MP_SETUP#PKB",
				"AM#PARTITION#TDI_VPD_PKG#PKB",
				"AM#PARTITION#TDI_MODULE_TABLES_UTILS#PKB",
				"AM#PARTITION#TDI_VPD_DEBUG#PKS",
				"AM#PARTITION#TDI_ALL_CONFIGS_UTIL#PKB",
				"AM#PARTITION#TDI_AL_TRIG_CONT_PKG#PKS",
				"AM#PARTITION#TDI_VPD_DB_POLICIES#PKB",
				"AM#PARTITION#TDI_VPD_PKG#PKS",
				"AM#PARTITION#TDI_DATA_CLASSES#PKB",
				"AM#PARTITION#TDI_PERF_UTIL#PKS"};

		return upgradeStageFlag ? metaDataPartitionLabelsUpg : metaDataPartitionLabels;
	}
	
	
	/**
	 * Loops through the labels, reads each script's text, and writes it to a file named from the
	 * label. The first failure sets the status to N and stops the loop; files written before it
	 * stay on disk until the caller's cleanup.
	 */
	public void insertMetaAPIFromDBToFiles(String pathForSrcInstlFiles,int srcPlatformId,boolean upgradeStageFlag) throws Exception {
		String[] lstAPINames =  fetchSmartPartitionAPI(upgradeStageFlag);

		String destinationFolder="";
		File file = null;
		// The query text is resolved once and reused for every label in the loop.
		String apiTextFromApiSql = amJdbcTemplate.getStatement(GET_METADATA_API, homePlatformId);
		String apiText = null;
		for (String apiName : lstAPINames) {
			try{
			apiText = getMetadataApiJDBCTemplate(apiTextFromApiSql, apiName,srcPlatformId);
			// When the first lookup gives null or empty text, the lookup is repeated with platform
			// id 1. A null that remains fails at fw.write and goes through the catch below.
			if(apiText==null||(apiText.length()==0)) // check metadata, else get from home 
				apiText = getMetadataApiJDBCTemplate(apiTextFromApiSql, apiName,1);
			// Example: "AM#PARTITION#TDI_ENV#PKS" becomes "tdi_env.pks", and
			// "AM#PARTITION#TDI_VIEWS#SQL#UPG" becomes "tdi_views.sql".
			String fileNameToCreate = apiName.split("#")[2].toLowerCase()+"."+apiName.split("#")[3].toLowerCase();
				
			// Only the two install package files go in the outer folder, which
			// createSrcInstlPckgOnStaging loads. All other files go in phase2Scripts, which
			// sourceScriptsPhase2Job runs.
			if(fileNameToCreate.equalsIgnoreCase("xp_src_rep_install.pkb")||fileNameToCreate.equalsIgnoreCase("xp_src_rep_install.pks"))
				destinationFolder = pathForSrcInstlFiles;
			else
				destinationFolder = pathForSrcInstlFiles + File.separator + innerFolder;
			
			file = new File(destinationFolder + File.separator + fileNameToCreate);
			// FileWriter replaces any file of the same name, so a rerun overwrites earlier output.
			// Closing in finally releases the handle even when the write fails.
			FileWriter fw = new FileWriter(file);
			try {
				fw.write(apiText);
				fw.flush();
			} finally {
				fw.close();
			}
			apiText = null;
			
			}catch (Exception e) {
				amJdbcTemplate.update(UPDATE_SRC_VIEW_STATUS, homePlatformId, new Object[] { "N", srcPlatformId});
				e.printStackTrace();
				// The wrapper names the failing label; the original exception is appended to the
				// message text, not attached as the cause.
				throw new RuntimeException("Error creating  " + apiName + e);
	  		}
		}
	}

	/**
	 * This code fetches a single clob value and returns it as String
	 */
	private String getMetadataApiJDBCTemplate(String apiTextFromApiSql,
			String apiName,final int srcRepId) throws Exception {
		
		// Binds 3, apiName and 1 into the resolved metadata query and reads the API_TEXT CLOB from
		// the first row only; any further rows are ignored.
		String apiTextString = (String) amJdbcTemplate.query(apiTextFromApiSql, new Object[] {3,
				apiName, 1 },
				new ResultSetExtractor() {
					public Object extractData(ResultSet rs)
							throws SQLException, DataAccessException {
						// reads the API text saved in the clob and returns it as a string
						if (!rs.next()) {
							return null;
						}
						Clob apiTextClobObject = rs
								.getClob("API_TEXT");
						Reader readerStreamForClob = apiTextClobObject
								.getCharacterStream();
						BufferedReader clobBfReader = new BufferedReader(
								readerStreamForClob);
						String eachLine = null;
						StringBuilder apiText = new StringBuilder();
						try {
							while ((eachLine = clobBfReader.readLine()) != null) {
								// Reading line by line turns every line ending into "\n" and adds
								// one after the last line; for example "a\r\nb" becomes "a\nb\n".
								apiText.append(eachLine).append("\n");
							}
						} catch (IOException e) {
							// An I/O failure while reading or closing the CLOB sets srcRepId's
							// status to N. It is then rethrown as Spring's
							// LobRetrievalFailureException, keeping the IOException as its cause.
							amJdbcTemplate.update(UPDATE_SRC_VIEW_STATUS, homePlatformId, new Object[] { "N", srcRepId});
							e.printStackTrace();
							throw new LobRetrievalFailureException(e
									.getMessage(), e);
						} finally {
							try {
								if (clobBfReader != null) {
									clobBfReader.close();
								}
							} catch (IOException e) {
								amJdbcTemplate.update(UPDATE_SRC_VIEW_STATUS, homePlatformId, new Object[] { "N", srcRepId});
								throw new LobRetrievalFailureException(e
										.getMessage(), e);
							}
						}
						return apiText.toString();
					}

				});
		return apiTextString;
	}
}
