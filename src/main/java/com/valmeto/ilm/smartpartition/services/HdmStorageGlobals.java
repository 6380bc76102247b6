/*
 * Process-wide holder for the settings of one storage operation: tablespace and data class names,
 * old and new datafile lists, a remove flag, and whether to run as a job. The instance is created
 * lazily with double-checked locking.
 */
package com.valmeto.ilm.smartpartition.services;

import java.util.Vector;

public class HdmStorageGlobals 
{
	/**
	 * volatile makes the fully constructed instance visible to threads that read it outside the
	 * lock.
	 */
	private static volatile HdmStorageGlobals _instance = null;
	
	private HdmStorageGlobals() {}
	
	public static HdmStorageGlobals getInstance()
	{
	   if (_instance == null) {
		  synchronized (HdmStorageGlobals.class)
		  {
		     if (_instance == null) {
		        _instance = new HdmStorageGlobals();
		     }
		  }
	   }
	   return _instance;
	 }
	
	/**
	 * Defaults to true; removeFlag defaults to false, and the other fields stay null until they
	 * are set.
	 */
	private boolean runAsJob = true;
	public boolean getRunAsJob() {return this.runAsJob;}
	public void setRunAsJob(boolean value) {this.runAsJob=value;}
	
	private String tablespaceName;
	public String getTablespaceName() {return this.tablespaceName;}
	public void setTablespaceName(String tablespaceName) {this.tablespaceName = tablespaceName;}
	
	private String dataClassName;
	public String getDataClassName() {return this.dataClassName;}
	public void setDataClassName(String dataClassName) {this.dataClassName = dataClassName;}
	
	private Vector<String> oldDataFiles;
	public Vector<String> getOldDataFiles() {return this.oldDataFiles;}
	/**
	 * Stores the caller's Vector reference, so later changes to that Vector show through the
	 * getter.
	 */
	public void setOldDataFiles(Vector<String> datafiles) {this.oldDataFiles = datafiles;}
	
	private Vector<String> newDataFiles;
	public Vector<String> getNewDataFiles() {return this.newDataFiles;}
	public void setNewDataFiles(Vector<String> datafiles) {this.newDataFiles = datafiles;}
	
	private boolean removeFlag;
	public boolean getRemoveFlag() {return this.removeFlag;}
	public void setRemoveFlag(boolean removeFlag) {this.removeFlag = removeFlag;}
}
