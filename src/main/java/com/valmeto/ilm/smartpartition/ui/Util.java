/*
 * Opens and closes the Hibernate connection used by the partition tools. connectDB fills a
 * ConfigData with fixed Oracle settings and the given host, port, SID and credentials, then calls
 * HibernateUtil.init with the repository and definition ids and sets HdmUtil's email info.
 * disConnectDB shuts Hibernate down.
 */
package com.valmeto.ilm.smartpartition.ui;

import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;

public class Util
{
	
	public static void connectDB(String dbHostName, String dbPortNumber, String dbSID, String dbUsername, String dbPassword, int srcRepId, int defnId) throws Exception {
		
		ConfigData configData = new ConfigData(false);
		
		configData.setHostname(dbHostName);
		configData.setPortNumber(dbPortNumber);
		configData.setDbName(dbSID);
		configData.setUsername(dbUsername);
		configData.setPassword(dbPassword);
		configData.setDialect("org.hibernate.dialect.Oracle9iDialect");
		configData.setDriverName("oracle.jdbc.driver.OracleDriver");
		configData.setConnString("jdbc:oracle:thin:");
		configData.setDatabaseSelected("Oracle");
				
		// The driver name was set just above, so this branch is always taken here.
		if(configData.getDriverName() != null && configData.getDriverName().length() > 0){
			
			// For host db1, port 1521 and SID ORCL this gives "jdbc:oracle:thin:@db1:1521/ORCL".
			String connectionString = configData.getConnectionString()+"@"+configData.getHostName()+":"+configData.getPortNumber()+"/"+configData.getDbName();

			String dbDialect = configData.getDialect();
			
			try{
				HibernateUtil.init(dbDialect, configData.getDriverName(), connectionString, configData.getUsername(), configData.getPassword(), srcRepId, defnId);
			}catch (Exception e) {
				throw e;
			}
			// Email info is never set on this fresh ConfigData, so the else branch runs and the
			// email info becomes an empty string.
			if (configData.getEmailInfo()!=null && !configData.getEmailInfo().isEmpty())
			{
				HdmUtil.getInstance();
				HdmUtil.setEmailInfo(configData.getEmailInfo());
			}
			else
			{
				HdmUtil.getInstance();
				HdmUtil.setEmailInfo("");
			}
				
		}

	}

	public static void disConnectDB() {
		
		HibernateUtil.shutdown();			
		
	}

}
