/*
 * Runs the scripts in a folder through RunSqlplusScripts, using the staging login of a source
 * repository. execute resolves the job's definition, and connectDB fills the host, port, SID,
 * login and decrypted password fields from the attributes of the repository named by the SourceRep
 * argument. getFolderName reads the ScriptFolderFullName argument, and both results go into
 * RunSqlplusScripts. The connection values are instance fields: connectDB must run before
 * RunSqlplusScripts is built, and a value from an earlier call stays in place when a repository
 * lacks that attribute.
 */
package com.valmeto.ilm.partition.services.impl;

import com.applimation.archive.constants.InformiaArchiveConstants;
import com.applimation.archive.dao.ArchiveDefnDAO;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DbDataRepositoryBean;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.encrypt.Encryptor;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.JdbcTemplateFactory;
import com.applimation.services.Service;
import com.valmeto.ilm.smartpartition.iaa.RunSqlplusScripts;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public class ExecuteSqlplusServiceImpl implements Service, InformiaArchiveConstants {

	private DbDataRepositoryBean homeBean;
	private Integer defnId = 0;
	
	String dbHostName = null;
	String dbPortNumber = null;
	String dbSID = null;
	String dbUsername = null;
	String dbPassword = null;

	public void execute(Integer jobId, Integer jobStepId, Map<String, Object> args) throws Exception  {
		
		System.out.println("I am in ExecuteSqlPlus");
		String inputDirectory = null;
		ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO) AMBeanFactory.get("archiveDefnDAO");
		defnId = archiveDefnDAO.getDefnId(jobId);
		DefinitionBean defnBean = archiveDefnDAO.getDefinitionDetails(defnId);
		connectDB(defnBean, args);
		inputDirectory =  getFolderName(args);
		new RunSqlplusScripts(dbUsername, dbPassword, dbHostName, dbPortNumber, dbSID).main(inputDirectory);
		System.out.println("I am out of ExecuteSQlplus");
	}
	
	public void connectDB(DefinitionBean defnBean, Map<String, Object> args) throws Exception {
		DataRepositoryDAO dataRepDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
		Encryptor encryptor = (Encryptor) AMBeanFactory.get("encryptor");
		List<RepositoryAttributeBean> sourceRepMap = dataRepDAO.getRepositoryAttributes(getSourceRep(args));
		Iterator<RepositoryAttributeBean> iterator = sourceRepMap.iterator();
		// Attribute names are matched case-insensitively, and a repeated attribute overwrites the
		// earlier value.
		while(iterator.hasNext()){
			RepositoryAttributeBean arg = iterator.next();
			if("HOST".equalsIgnoreCase(arg.getAttributeName())) {
				dbHostName = arg.getAttributeValue();
			}
			if("PORT".equalsIgnoreCase(arg.getAttributeName())) {
				dbPortNumber = arg.getAttributeValue();
			}
			if("SID".equalsIgnoreCase(arg.getAttributeName())) {
				dbSID = arg.getAttributeValue();
			}
			if("STAGING_LOGIN".equalsIgnoreCase(arg.getAttributeName())) {
				dbUsername = arg.getAttributeValue();
			}
			if("STAGING_PASSWORD".equalsIgnoreCase(arg.getAttributeName())) {
				// Only the password is decrypted; the other attributes are used as stored.
				dbPassword = encryptor.decrypt(arg.getAttributeValue());
			}
		}
		System.out.println("dbHostName:" + dbHostName );
		System.out.println("dbPortNumber:" + dbPortNumber );
		System.out.println("dbSID:" + dbSID );
		System.out.println("dbUsername:" + dbUsername );
		// The password is printed as a mask when set, or as null otherwise.
		System.out.println("dbPassword:" + (dbPassword != null ? "******" : null) );
		
	}

	public int getSourceRep(Map<String, Object> args) {
		
		int sourceRepId = 0;
		
		// Keys are matched case-insensitively, so "sourcerep" also counts, and the last match
		// wins. An absent key gives 0, and a non-numeric value throws NumberFormatException.
		for(Map.Entry<String, Object> arg : args.entrySet()) {			
			if (arg.getKey().equalsIgnoreCase("SourceRep")) {
				sourceRepId = Integer.valueOf((arg.getValue()).toString());
			}
		}
		
		return sourceRepId;
	
	}
	
public String getFolderName(Map<String, Object> args) {
		
		String value = "";
		
		// An absent key leaves the result as the empty string.
		for(Map.Entry<String, Object> arg : args.entrySet()) {
			if (arg.getKey().equalsIgnoreCase("ScriptFolderFullName")) {
				value = String.valueOf((arg.getValue()).toString());
			}
		}
		
		return value;
	
	}
	

	public void setAMHome(DbDataRepositoryBean homeBean) {
		
		this.homeBean = homeBean;
		
	}
	
	
	/**
	 * jobId is not used; the factory receives repId with the fixed arguments 1 and false.
	 */
	public static JdbcTemplate getJdbcTemplateForApps(int repId, int jobId) throws Exception {
		
		JdbcTemplate jdbcTemplate = JdbcTemplateFactory.getJdbcTemplateForApps(repId, 1, false);
	
		return jdbcTemplate;
		
	}
	 

}
