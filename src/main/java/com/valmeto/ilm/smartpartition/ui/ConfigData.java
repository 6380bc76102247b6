/*
 * Holds a database connection setup: driver, connection-string prefix, host, port, database name,
 * credentials, Hibernate dialect, email info and a client-only setting. It also holds the user's
 * selections: tables, schemas, query rules, rule tables, default module tables, and a module given
 * by name, by id and by entity. Util.connectDB creates one, fills it through the setters and reads
 * it back to build the Hibernate connection. Apart from getSession, every method only stores or
 * returns a field.
 */
package com.valmeto.ilm.smartpartition.ui;

import com.valmeto.ilm.smartpartition.hibernate.HdmModuleTables;
import com.valmeto.ilm.smartpartition.hibernate.HdmModules;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

public class ConfigData 
{
	/**
	 * Starts false; nothing in this class changes it.
	 */
	public boolean configDone = false ;
	
	private String databaseSelected;
	private String driverName;
	private String connString;
	private String hostName;
    private String portNumber;
    private String dbName;
    private String username;
    private String password;
    private String dialect;
    private String emailInfo;
    private String clientOnly;
	
	private String []selectedUserName=null;
    private String []  selectedTableName=null;
    
	/**
	 * The lists start empty rather than null, so their getters return a usable list until a setter
	 * is passed null. Getters return the stored list itself and setters keep the caller's list, so
	 * a change made through either reference is seen by both.
	 */
	private List<String> queryRulesList = new ArrayList<String>();	
	private List<String> userSelectedTableList = new ArrayList<String>();
	private List<String> userSelectedSchemaList = new ArrayList<String>();	
	private List<String> intelligenceRuleTable = new ArrayList<String>();
	private List<HdmModuleTables> userDefaultSelectTableList = new ArrayList<HdmModuleTables>();
	private List<HdmModuleTables> userDefaultSelectSchemaList = new ArrayList<HdmModuleTables>();

	private String moduleName;
	
	/**
	 * The id and the module entity are stored separately; setting one does not update the other.
	 */
	private Integer selectedModuleId;
	private HdmModules selectedModule;
	
	public void setSelectedModuleId(Integer id){
		selectedModuleId = id;
	}
	
	public Integer getSelectedModuleId(){
		return selectedModuleId;
	}
	
	public void setSelectedModule(HdmModules module){
		selectedModule = module;
	}
	
	public HdmModules getSelectedModule(){
		return selectedModule;
	}
	
	/**
	 * The flag is ignored, and the constructor leaves every field at its initial value.
	 */
	public ConfigData(boolean noPreConf)
	{
			
	}
	
	public String getDatabaseSelected()
	{
		return databaseSelected;
	}
	
	public String getDriverName()
	{
		return driverName;
	}
	
	/**
	 * Returns the value stored by setConnString, not by a setter of matching name.
	 */
	public String getConnectionString()
	{
		return connString;
	}
	
	public String getHostName()
	{
		return hostName;
	}
	
	public String getPortNumber()
	{
		return portNumber;
	}
	
	public String getEmailInfo()
	{
		return emailInfo;
	}
	
	public String getClientOnly()
	{
		return clientOnly;
	}
	
	public String getDbName()
	{
		return dbName;
	}
	
	public String getUsername()
	{
		return username;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public String[] getSelectedUserName()
	{
		return selectedUserName;
	}
	
	public String[] getSelectedTableName()
	{
		return selectedTableName;
	}
	/**
	 * Delegates to HibernateUtil's own state, such as the state set by HibernateUtil.init in
	 * Util.connectDB. None of this object's connection fields are consulted.
	 */
	public Session getSession()
	{
		return HibernateUtil.getSession();
	}
	
	public String getDialect()
	{
		return dialect;
	}
	public void setDatabaseSelected(String database)
	{
		this.databaseSelected=database;
	}
	public void setDriverName(String value)
	{
		this.driverName=value;
	}
	/**
	 * Read back through getConnectionString.
	 */
	public void setConnString(String value)
	{
		this.connString=value;
	}
	
	/**
	 * Read back through getHostName.
	 */
	public void setHostname(String value)
	{
		this.hostName=value;
	}
	
	public void setPortNumber(String value)
	{
		this.portNumber=value;
	}
	public void setEmailInfo(String value)
	{
		this.emailInfo=value;
	}
	public void setClientOnly(String value)
	{
		this.clientOnly=value;
	}
	
	public void setDbName(String value)
	{
		this.dbName=value;
	}
	
	public void setUsername(String value)
	{
		this.username=value;
	}
	
	public void setPassword(String value)
	{
		this.password=value;
	}

	public void setDialect(String value)
	{
		this.dialect=value;
	}
	

	public List<String> getQueryRulesList() {
		return queryRulesList;
	}

	public void setQueryRulesList(List<String> queryRulesList) {
		this.queryRulesList = queryRulesList;
	}

	public List<String> getUserSelectedTableList() {
		return userSelectedTableList;
	}

	public void setUserSelectedTableList(List<String> userSelectedTableList) {
		this.userSelectedTableList = userSelectedTableList;
	}

	public List<String> getUserSelectedSchemaList() {
		return userSelectedSchemaList;
	}

	public void setUserSelectedSchemaList(List<String> userSelectedSchemaList) {
		this.userSelectedSchemaList = userSelectedSchemaList;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public List<String> getIntelligenceRuleTable() {
		return intelligenceRuleTable;
	}

	public void setIntelligenceRuleTable(List<String> intelligenceRuleTable) {
		this.intelligenceRuleTable = intelligenceRuleTable;
	}

	public List<HdmModuleTables> getUserDefaultSelectTableList() {
		return userDefaultSelectTableList;
	}

	public void setUserDefaultSelectTableList(
			List<HdmModuleTables> userDefaultSelectTableList) {
		this.userDefaultSelectTableList = userDefaultSelectTableList;
	}

	public List<HdmModuleTables> getUserDefaultSelectSchemaList() {
		return userDefaultSelectSchemaList;
	}

	public void setUserDefaultSelectSchemaList(
			List<HdmModuleTables> userDefaultSelectSchemaList) {
		this.userDefaultSelectSchemaList = userDefaultSelectSchemaList;
	}
	
}
