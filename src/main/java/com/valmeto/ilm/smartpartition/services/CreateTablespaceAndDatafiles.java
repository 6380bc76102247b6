/*
 * Builds tablespace DDL strings in Oracle syntax from data-class tablespace records and their
 * datafile definitions, and collects them in vOut. The constructors load each record into the
 * inherited TablespaceUtils state and then call findSQL. findSQL works out datafile paths through
 * calculateDataFileName, checks with TablespaceExist whether the tablespace is already there, and
 * emits either a CREATE TABLESPACE for the first file or ALTER TABLESPACE ADD DATAFILE for files
 * not yet present. vOut and the mount-point counter are per instance, so statements and
 * round-robin placement carry over across every record one instance handles. dataFilesProcessed is
 * static and shared by all instances.
 */
package com.valmeto.ilm.smartpartition.services;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.api.dataclass.DataClassTablespace;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassTablespaces;
import com.valmeto.ilm.smartpartition.hibernate.HdmTablespaceDatafiles;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;
import com.valmeto.ilm.smartpartition.utils.HdmUtil;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.cfg.Configuration;
import org.hibernate.classic.Session;


public class CreateTablespaceAndDatafiles extends TablespaceUtils {
	int calculateMountPoint=0;//To calculate the mountpoints for datafiles in a round-robin method.
	/**
	 * Collects generated statements in order of generation; findSQL appends and never clears, so
	 * each call returns everything produced so far by this instance.
	 */
	Vector<String> vOut = new Vector<String>();
	/**
	 * Static and shared by every instance: receives the first datafile path of each CREATE
	 * TABLESPACE built, and is emptied when findSQL hits a HibernateException.
	 */
	public static Vector<String> dataFilesProcessed = new Vector<String>();
	String dataClassName;
	/**
	 * Template for constructed file names; %tablespace and %sequence are replaced in
	 * calculateDataFileName.
	 */
	private static String DEFAULT_CONSTRUCTED_NAME = "%tablespace_%sequence.dbf";
	public AMJdbcTemplate jdbcTemplate = (AMJdbcTemplate) AMBeanFactory.get(AMJdbcTemplate.BEAN_NAME);
	public DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
	/**
	 * Key passed to jdbcTemplate.getStatement together with a platform id to obtain the
	 * tablespace-count query.
	 */
	public static final String GET_COUNT_TABLESPACE_UPPER = "AM#PARTITION#GET#COUNT_TABLESPACE_UPPER";

	
	/**
	 * Handles every data-class tablespace of a module: the record list replaces the inherited
	 * vector, and each record is loaded into inherited state and run through findSQL with recreate
	 * off, so vOut ends up holding the statements of all of them.
	 */
	public CreateTablespaceAndDatafiles(Integer moduleId, int createTSOnly) throws Exception {
		dataClassTablespacesVector.clear();
		dataClassTablespacesVector = new Vector<HdmDataClassTablespaces>(new DataClassTablespace().selectAllWithModuleId(moduleId));
		for(int j=0; j<dataClassTablespacesVector.size();j++){
			super.findTablespaceNameAndDatafilesForDataclass(dataClassTablespacesVector.elementAt(j));
			findSQL(false,createTSOnly);
		}
	}
	/**
	 * Handles a single record; reCreateTablespace is passed through, so a CREATE is produced even
	 * when the tablespace already exists, and nothing when it does not.
	 */
	public CreateTablespaceAndDatafiles(HdmDataClassTablespaces hdmDataClassTablespaces, boolean reCreateTablespace, int createTSOnly) throws Exception{
		dataClassTablespacesVector.clear();
		dataClassTablespacesVector.add(hdmDataClassTablespaces);
		super.findTablespaceNameAndDatafilesForDataclass(hdmDataClassTablespaces);
		findSQL(reCreateTablespace,createTSOnly);
	}
	/**
	 * createTSOrDFOption selects the output: -1 gives only the CREATE statement, 1 gives only ADD
	 * DATAFILE statements, and 0 gives both; any other value produces nothing. The return value is
	 * the whole of vOut, not just this call's statements.
	 */
	public String[] findSQL(boolean reCreateTablespace, int createTSOrDFOption) throws Exception{

		String tablespaceName = hdmDataClassTablespaces.getTablespaceName();			
		int count = TablespaceExist(tablespaceName);
		
		// A recreate request for a tablespace that does not exist adds nothing and returns null.
		if(reCreateTablespace && count==0)
			return null;

		// These checks also guarantee a non-empty mount-point list, so the modulo in
		// calculateDataFileName never divides by zero when reached from here.
		if (dataClassTablespacesVector.size() != 0 && tablespaceDatafilesVector.size() == 0){
			Exception ex = new Exception("DataFile not found. "+"Please define at least one Datafile for tablespace \""+tablespaceName+"\"");
			throw ex;
		}
		if (dataClassTablespacesVector.size() != 0 && dataClassMountPoints.size() == 0){
			Exception ex = new Exception("MountPoint not found. "+"Please define at least one MountPoint for the data class of tablespace \""+tablespaceName+"\"");
			throw ex;
		}
	
		Vector<String> datafilepathVector = new Vector<String>();
		
		try {
			for (int k=0;k<tablespaceDatafilesVector.size();k++){

				datafilepathVector.clear();

				// One definition can expand to several paths when names are constructed with a
				// number of files.
				datafilepathVector = calculateDataFileName(tablespaceDatafilesVector.elementAt(k));


				for(int i=0;i<datafilepathVector.size();i++){
					// Only the first path of the first definition can start the tablespace, and
					// only when it is absent or being recreated. If this branch is skipped, that
					// first path falls through to the ADD DATAFILE test like every other path.
					if (k==0 && i==0 && (count==0 || reCreateTablespace) && (createTSOrDFOption==-1 || createTSOrDFOption==0)){
						dataFilesProcessed.add((datafilepathVector.get(i)).toString());
						//CREATE TABLESPACE
						
						StringBuffer queryString = new StringBuffer(("create tablespace " + quoteIdentifier(tablespaceName) + " datafile " + quoteLiteral(datafilepathVector.elementAt(i)) + " ").toString());
					
	
						//Add SIZE and UOM
						if(tablespaceDatafilesVector.elementAt(k).getBytes()!=null){

							Integer size = tablespaceDatafilesVector.elementAt(k).getBytes();
							String unit = keyword(tablespaceDatafilesVector.elementAt(k).getSizeUom());
							String autoExtend = keyword(tablespaceDatafilesVector.elementAt(k).getAutoextensible());
							// Example: bytes 100, size unit M and autoextensible ON give " SIZE
							// 100M AUTOEXTEND ON ". Units pass through keyword, which rejects
							// anything but letters.
							queryString.append(" SIZE " + size+unit + " AUTOEXTEND " + autoExtend +" ");
						}
						
						//AUTOEXTEND NEXT
						if(tablespaceDatafilesVector.elementAt(k).getAutoExtendIncrementBy()!=null && tablespaceDatafilesVector.elementAt(k).getAutoExtendIncrementByUom()!=null && ("ON".equalsIgnoreCase(tablespaceDatafilesVector.elementAt(k).getAutoextensible()) )){
							
							Integer size = tablespaceDatafilesVector.elementAt(k).getAutoExtendIncrementBy();
							String unit = keyword(tablespaceDatafilesVector.elementAt(k).getAutoExtendIncrementByUom());
							// NEXT and MAXSIZE are only added when autoextend is ON, ignoring
							// case; the constant-first equalsIgnoreCase also copes with a null
							// flag.
							queryString.append(" NEXT "+size+unit+" ");
						}
	
						
						//Add MAXSIZE and UOM
						if(tablespaceDatafilesVector.elementAt(k).getMaxBytes()!=null && tablespaceDatafilesVector.elementAt(k).getMaxSizeUom()!=null && ("ON".equalsIgnoreCase(tablespaceDatafilesVector.elementAt(k).getAutoextensible()) )){

								Integer size = tablespaceDatafilesVector.elementAt(k).getMaxBytes();
								String unit = keyword(tablespaceDatafilesVector.elementAt(k).getMaxSizeUom());
								queryString.append(" MAXSIZE "+size+unit+" ");
						}
						
	
						//Add MINIMUM EXTENT
						if (hdmDataClassTablespaces.getMinExtlen() != null){
							// The extent length is always written in kilobytes.
							queryString.append(" MINIMUM EXTENT " + hdmDataClassTablespaces.getMinExtlen()+ "k "); 
						}
						
						//Add LOGGING OR NOLOGGING
						if (hdmDataClassTablespaces.getLogging() != null && (hdmDataClassTablespaces.getLogging().compareToIgnoreCase("LOGGING")==0 || hdmDataClassTablespaces.getLogging().compareToIgnoreCase("NOLOGGING")==0)){
							// Only LOGGING or NOLOGGING in any case is accepted, and it is
							// appended exactly as stored; other values are dropped.
							queryString.append(hdmDataClassTablespaces.getLogging()+ " ");
						}	
						
						//Add FORCE LOGGING
						if(hdmDataClassTablespaces.getForceLogging()!=null && (hdmDataClassTablespaces.getForceLogging().compareToIgnoreCase("YES")==0)){
							queryString.append(" FORCE LOGGING ");
						}
			
						//Add BLOCKSIZE
						if (hdmDataClassTablespaces.getBlockSize() != null){
							Integer autoExtendsize= hdmDataClassTablespaces.getBlockSize();
							// Block size is written in kilobytes, for example 8 becomes "
							// BLOCKSIZE 8k ".
							queryString.append(" BLOCKSIZE "+autoExtendsize+"k ");
						}
						
						//Add SEGEMENT SPACE MANAGEMEMT
						if (hdmDataClassTablespaces.getSegmentSpaceManagement() != null && ((hdmDataClassTablespaces.getSegmentSpaceManagement().compareToIgnoreCase("AUTO")==0 || hdmDataClassTablespaces.getSegmentSpaceManagement().compareToIgnoreCase("MANUAL")==0))){
							queryString.append(" SEGMENT SPACE MANAGEMENT " + hdmDataClassTablespaces.getSegmentSpaceManagement() + " ");
						}
	
						//Add EXTENT MANAGEMENT
						StringBuffer extManagement = new StringBuffer("");
						if (hdmDataClassTablespaces.getExtentManagement() != null)  //now check all the options
						{ 
							// LOCAL is emitted only with an allocation type and no storage values.
							// AUTOALLOCATE needs nothing else, while UNIFORM also needs a uniform
							// size, written in megabytes. Any other combination leaves extent
							// management out.
							if (hdmDataClassTablespaces.getExtentManagement().equalsIgnoreCase("local")) 
							{
								//local management only applies when an allocation type is set
								//and none of the storage clause values are given
								if (hdmDataClassTablespaces.getAllocationType() != null &&
										hdmDataClassTablespaces.getMinExtents() == null &&
										hdmDataClassTablespaces.getInitialExtent() == null &&
										hdmDataClassTablespaces.getNextExtent() == null &&
										hdmDataClassTablespaces.getMaxExtents() == null &&
										hdmDataClassTablespaces.getPctIncrease() == null  )
								{
								if (hdmDataClassTablespaces.getAllocationType().compareToIgnoreCase("AUTOALLOCATE")==0){
									extManagement.append(" EXTENT MANAGEMENT  LOCAL AUTOALLOCATE ");
								}
								else if(hdmDataClassTablespaces.getAllocationType().compareToIgnoreCase("uniform")==0 && hdmDataClassTablespaces.getUniformSize()!=null) {
									extManagement.append(" EXTENT MANAGEMENT  LOCAL uniform SIZE " + hdmDataClassTablespaces.getUniformSize()+ "M ");
								}
								} 
							}
							else if (hdmDataClassTablespaces.getExtentManagement().equalsIgnoreCase("dictionary")) 
							{
								extManagement.append("  EXTENT MANAGEMENT DICTIONARY ");
							}
						}
						//Add DEFAULT TAB COMPRESSION and STORAGE
						StringBuffer defaultTabCompress = new StringBuffer("");
						if (hdmDataClassTablespaces.getDefTabCompression()!=null && (((hdmDataClassTablespaces.getDefTabCompression().compareToIgnoreCase("compress")== 0)|| (hdmDataClassTablespaces.getDefTabCompression().compareToIgnoreCase("nocompress")==0))))
						{ 
							defaultTabCompress.append(" DEFAULT " + hdmDataClassTablespaces.getDefTabCompression() + " ");
						}

						/**initialStorageString is kept unchanged and compared with targetStorageString to see if any storage value was filled in.**/
						String initialStorageString = new String("storage (initial next minextents maxextents pctincrease)");
						String targetStorageString = new String("storage (initial next minextents maxextents pctincrease)");
					
						// minextents has to be handled first, because "minextents" contains "next"
						// and the replace for next further down would otherwise also hit it.
						if (hdmDataClassTablespaces.getMinExtents() != null){
							targetStorageString= targetStorageString.replace("minextents", " MINEXTENTS " + hdmDataClassTablespaces.getMinExtents());	
						}
						else targetStorageString= targetStorageString.replace("minextents ", "");	
						if (hdmDataClassTablespaces.getInitialExtent() != null){
							// Example with only initial set to 64: the steps give "storage (
							// INITIAL 64k pctincrease)", and removing pctincrease then leaves
							// "storage ( INITIAL 64k )".
							targetStorageString= targetStorageString.replace("initial", " INITIAL " + hdmDataClassTablespaces.getInitialExtent()+ "k");	
						}
						else targetStorageString= targetStorageString.replace("initial ", "");	
						if (hdmDataClassTablespaces.getNextExtent() != null){
							targetStorageString= targetStorageString.replace("next", " NEXT " + hdmDataClassTablespaces.getNextExtent() + "k");	
						}
						else targetStorageString= targetStorageString.replace("next ", "");	
						if (hdmDataClassTablespaces.getMaxExtents()!=null){
							targetStorageString= targetStorageString.replace("maxextents", " MAXEXTENTS " + hdmDataClassTablespaces.getMaxExtents());	
						}
						else targetStorageString= targetStorageString.replace("maxextents ", "");	
						if (hdmDataClassTablespaces.getPctIncrease() != null){
							targetStorageString= targetStorageString.replace("pctincrease", " PCTINCREASE " + hdmDataClassTablespaces.getPctIncrease());	
						}
						else targetStorageString= targetStorageString.replace("pctincrease", "");	
						if (targetStorageString.equalsIgnoreCase("storage ()")) targetStorageString="";
						
						
						// With a compression setting, the storage clause follows it, as in "
						// DEFAULT compress storage ( INITIAL 64k )". Without one, a non-empty
						// storage clause gets its own "default " prefix.
						if ((defaultTabCompress.length()>1)  //defaultTabCompress has to have a string, above and beyond the blank space...
								)
							{
							if (!initialStorageString.equals(targetStorageString))
							defaultTabCompress.append(targetStorageString);
							}	
						else
							{
							if (targetStorageString.length()>1)
								defaultTabCompress.append("default " + targetStorageString);
							}
						
						// Extent management always comes before the DEFAULT compression and
						// storage part.
						queryString.append(extManagement);
						if (defaultTabCompress.length()>1)
							queryString.append(defaultTabCompress);

						vOut.add(queryString.toString());	
						
					}
					else if((createTSOrDFOption==0 || createTSOrDFOption==1) && HdmUtil.DataFileExist(tablespaceName,datafilepathVector.elementAt(i))==0 ) {
						/* 
						 * ALTER statement for adding datafile to existing tablespace will be created here
						 * 
						*/
						StringBuffer queryString = new StringBuffer(("alter tablespace " + quoteIdentifier(tablespaceName) + " add datafile " + quoteLiteral(datafilepathVector.elementAt(i)) + " ").toString());						
						// ADD DATAFILE uses only the datafile's own size and autoextend settings;
						// the tablespace-level clauses apply to CREATE only.
						HdmTablespaceDatafiles tempDatafile = tablespaceDatafilesVector.elementAt(k);
						//Add SIZE and UOM
						if(tempDatafile.getBytes()!=null){

							Integer size = tempDatafile.getBytes();
							queryString.append(" SIZE " + size+keyword(tempDatafile.getSizeUom()) + " ");
						}
						//Add AUTOEXTEND
						if(tempDatafile.getAutoextensible()!=null && ((tempDatafile.getAutoextensible()).compareToIgnoreCase("on")==0 || (tempDatafile.getAutoextensible()).compareToIgnoreCase("off")==0))
						{
							// The autoextend flag is only added when it is on or off in any case,
							// and it is written as stored.
							queryString.append(" autoextend " + tempDatafile.getAutoextensible()+ " ");
						}
						
						//Add autoextend NEXT
						if(tempDatafile.getAutoExtendIncrementBy()!=null && tempDatafile.getAutoExtendIncrementByUom()!=null && ("ON".equalsIgnoreCase(tempDatafile.getAutoextensible()) )){
							
							Integer size = tempDatafile.getAutoExtendIncrementBy();
							String unit = keyword(tempDatafile.getAutoExtendIncrementByUom());
							queryString.append(" NEXT "+size+unit+" ");
						}
	
						//Add MAXSIZE
						if(tempDatafile.getMaxBytes()!=null && tempDatafile.getMaxSizeUom()!=null && ("ON".equalsIgnoreCase(tempDatafile.getAutoextensible()) )){

								Integer size = tempDatafile.getMaxBytes();
								String unit = keyword(tempDatafile.getMaxSizeUom());
								queryString.append(" MAXSIZE "+size+unit+" ");
						}
						vOut.add(queryString.toString());
					
					}
				}
			}
		} catch (HibernateException e) {
			dataFilesProcessed.clear();
			// Rethrown as a plain Exception carrying the message and the cause.
			Exception ex = new Exception(e.getMessage() + "\n" +e.getCause());
			throw ex;
		}
		return vOut.toArray(new String[vOut.size()]);
	}
	private static String quoteLiteral(String value){
		// Wraps the value in single quotes and doubles any quote inside, so a'b becomes 'a''b'; a
		// null becomes the text null.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	private static String quoteIdentifier(String name) throws Exception{
		// A double quote in the name is rejected outright, because it would end the quoted
		// identifier early.
		if (name.indexOf('"') >= 0)
			throw new Exception("Invalid tablespace name \"" + name + "\"");
		// Upper-cases and double-quotes the name, so sales_ts becomes "SALES_TS"; the check that
		// tablespace names use must match this upper-casing.
		return "\"" + name.toUpperCase() + "\"";
	}
	private static String keyword(String value) throws Exception{
		// Null passes through unchanged; otherwise the value must be letters only, so "M" is
		// accepted and "M " or "1M" throws.
		if (value != null && !value.matches("[A-Za-z]*"))
			throw new Exception("Invalid value \"" + value + "\"");
		return value;
	}
	private Vector<String> calculateDataFileName(HdmTablespaceDatafiles tablespaceDatafiles){
		// calculateMountPoint is an instance counter, so placement continues round-robin across
		// calls instead of starting again at the first mount point.
		int numberOfMountPoint = dataClassMountPoints.size();
		Vector<String> datafileNameVector= new Vector<String>();
		try {
			
			
				HdmTablespaceDatafiles tempDatafile = tablespaceDatafiles;
				String dataFileName = tempDatafile.getDatafileName();
				// A name containing the platform separator counts as a full path and is used as
				// given, without using up a mount point.
				if (dataFileName.contains(Character.toString(HdmUtil.findFileSeparator()))){
					//User has provided the dataFileName with full path.
					datafileNameVector.add(dataFileName);
					
				}
				else {
					//Place the datafile on the next mountpoint, with the given or a constructed name
					if (hdmDataClassTablespaces.getConstructNameFlag().equals("N")){
						// Unconstructed names go on the next mount point, and the counter moves on
						// by one per file.
						datafileNameVector.add(dataClassMountPoints.elementAt(calculateMountPoint%numberOfMountPoint).getMountPointName()+HdmUtil.findFileSeparator()+tempDatafile.getCompleteFileName());
						calculateMountPoint++;					
					}
					else if(hdmDataClassTablespaces.getConstructNameFlag().equals("Y")){
						String prefix = DEFAULT_CONSTRUCTED_NAME;
						Configuration conf = HibernateUtil.getConfiguration();
						String url=conf.getProperty("hibernate.connection.url");
						// The database name is taken as the text after the last colon in the
						// connection URL.
						String dbname=	url.substring(url.lastIndexOf(":") + 1);
						String tablespaceName = hdmDataClassTablespaces.getTablespaceName();
						String[] dynamicName = null;
						if(hdmDataClassTablespaces.getIncrementBy()!=null
								&& hdmDataClassTablespaces.getIncrementBy().intValue()>0){
							if (hdmDataClassTablespaces.getNumberOfFiles()
									.intValue()>0) {
								int numberoffiles = hdmDataClassTablespaces.getNumberOfFiles().intValue();
								dynamicName = new String[numberoffiles];
								for (int i = 0; i < numberoffiles; i++) {
									prefix = DEFAULT_CONSTRUCTED_NAME;
									prefix=prefix.replaceFirst("%dbname", dbname);
									// quoteReplacement keeps any $ or backslash in the tablespace
									// name literal in replaceFirst.
									prefix=prefix.replaceFirst("%tablespace", Matcher.quoteReplacement(tablespaceName));
									// Sequences are multiples of incrementBy. Example with
									// incrementBy 5, 3 files, mount points /u01 and /u02, counter
									// at 0 and separator "/": /u01/DATA_TS_5.dbf,
									// /u02/DATA_TS_10.dbf, /u01/DATA_TS_15.dbf.
									prefix=prefix.replaceFirst("%sequence", Integer.valueOf((hdmDataClassTablespaces.getIncrementBy().intValue())*(i+1)).toString());
									dynamicName[i]=dataClassMountPoints.elementAt(calculateMountPoint%numberOfMountPoint).getMountPointName()+HdmUtil.findFileSeparator()+prefix;
									datafileNameVector.add(dynamicName[i]);
									calculateMountPoint++;
									
								}
							}
						}
						else {
							prefix=prefix.replaceFirst("%dbname", dbname);
							prefix=prefix.replaceFirst("%tablespace", Matcher.quoteReplacement(tablespaceName));
							// Without a positive increment a single file is built with an empty
							// sequence, so DATA_TS gives DATA_TS_.dbf.
							prefix=prefix.replaceFirst("%sequence", "");
							datafileNameVector.add(dataClassMountPoints.elementAt(calculateMountPoint%numberOfMountPoint).getMountPointName()+HdmUtil.findFileSeparator()+prefix);
							calculateMountPoint++;
						}
	
				
					}
					
				}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null name or a null flag, is printed and rethrown wrapped
			// in RuntimeException. A flag other than N or Y returns an empty vector, and then no
			// statement is built for that definition.
			throw new RuntimeException(e);
		}
		
		return datafileNameVector;
	}
	public int TablespaceExist(String tablespaceName){

		int srcRepId = HibernateUtil.getSrcRepId();
		// The count query is fetched for the platform of the source repository, so its SQL depends
		// on that platform.
		int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);
		
		int count=0;
		String querystatement = jdbcTemplate.getStatement(GET_COUNT_TABLESPACE_UPPER,srcPlatformId);

		
		Session session = HibernateUtil.getSessionFactory().getCurrentSession();
		session.beginTransaction();
		SQLQuery query = session.createSQLQuery(querystatement);
	    // The name is bound as the first positional parameter exactly as passed; no case change
	    // happens here.
	    query.setParameter(0, tablespaceName);
	    List list;
	    try {
			list  = query.list();
			Iterator iter=list.iterator();
			// The count is read from the first row. Any failure is raised to the caller rather
			// than reported as "tablespace does not exist".
			BigDecimal counttablespace = (BigDecimal)iter.next();
			// An empty result makes iter.next throw, and that is wrapped in a RuntimeException
			// like any other error.
			count = counttablespace.intValue();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return count;
	}
	public String[] getVOut(){
		// Returns a snapshot array; later additions to vOut do not show up in it.
		return vOut.toArray(new String[vOut.size()]);
	}
	public Vector<String> getVOutVector(){
		// Returns the live vector, so changes made by the caller affect later findSQL results.
		return vOut;
	}
}
