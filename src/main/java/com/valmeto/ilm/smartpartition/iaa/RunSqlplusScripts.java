/*
 * Keeps five connection settings, all replaced by the constructor's arguments, and hands them to
 * SetupDatabase so that main can run the scripts in a folder.
 */
package com.valmeto.ilm.smartpartition.iaa;

public  class RunSqlplusScripts{
	String userName="tdi2";
	String password="tdi2";
	String hostIP="localhost";
	String DBPortNumber="1521";
	String DBName="tdi";
	public RunSqlplusScripts(String userName, String password, String hostIp,
			String DBPortNumber, String DBName) {
	super();
	System.out.println("I am in RunSqlPlusScripts");
	this.userName = userName;
	this.password = password;
	this.hostIP = hostIp;
	this.DBPortNumber = DBPortNumber;
	this.DBName = DBName;
}
	/**
	 * An instance method, not a program entry point; failures are printed and then rethrown
	 * unchanged.
	 */
	public void main(String folderName) throws Exception {
		
		SetupDatabase setup = new SetupDatabase();
		setup.setDBInfo(userName, password, hostIP, DBPortNumber, DBName);
		try{
			setup.jdbcexecute(folderName);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
}
