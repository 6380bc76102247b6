package com.valmeto.ilm.smartpartition.services;

import com.valmeto.ilm.smartpartition.api.dataclass.DataClassTablespace;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassTablespaces;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClasses;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.List;
import java.util.Vector;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;

/**
 * Turns the read-only option of data class tablespaces into ALTER TABLESPACE ... READ ONLY or READ
 * WRITE statements, generating one only when the current status differs.
 */
public class AlterTablespacePermission extends TablespaceUtils {

	/**
	 * Accumulates across every findSQL call on this instance, so each returned array also holds
	 * statements built by earlier calls.
	 */
	Vector<String> vOut = new Vector<String>();

	public AlterTablespacePermission(
			HdmDataClasses dataClassInstance) throws Exception {

		dataClassTablespacesVector.clear();
		dataClassTablespacesVector = new Vector<HdmDataClassTablespaces>(dataClassInstance.getHdmDataClassTablespaces());
		// Iterate through all data class tablespaces for the selected data class.
		for(int j=0;j<dataClassTablespacesVector.size();j++){

			// The check below reads the inherited hdmDataClassTablespaces field, not the loop
			// element itself.
			super.findTablespaceNameAndDatafilesForDataclass(dataClassTablespacesVector.elementAt(j));

			// A null option generates nothing for this tablespace.
			if(hdmDataClassTablespaces.getReadOnlyOption()!=null)
				findSQL(hdmDataClassTablespaces, hdmDataClassTablespaces.getReadOnlyOption());
		}
	}
	
 	public AlterTablespacePermission(String tablespaceName, int readOnlyOption) 
			throws Exception {
		
   		hdmDataClassTablespaces = 
   				(new DataClassTablespace().select(tablespaceName));
    
 		findSQL(hdmDataClassTablespaces, readOnlyOption);
	}
 	
	//
    // Builds the ALTER TABLESPACE statements for the chosen readOnlyOption.
    // If the option is RO (1 or 2), then
    //     It checks if the tablespace is not READ ONLY, and sets it to READ ONLY.
    // If the option is RW (3), then
    //     It checks if the tablespace is currently READ ONLY, and sets it to READ WRITE.
    // Otherwise nothing is generated.
	public String[] findSQL(HdmDataClassTablespaces hdmDataClassTablespaces, int readOnlyOption) throws Exception{

   		String splitPartition = " ";
   		String tablespaceName = hdmDataClassTablespaces.getTablespaceName(); 

   		try{
   			if (readOnlyOption== 1 || readOnlyOption==2) {
   				//	Check if already readonly
   				//	if yes - leave it alone
   				String checkTablespcae = "SELECT STATUS from DBA_TABLESPACES where tablespace_name= :tablespaceName";
   				// The name is upper-cased because DBA_TABLESPACES holds unquoted names in upper
   				// case.
   				String upperName = tablespaceName.toUpperCase();
   					SQLQuery query = HibernateUtil.getSession().createSQLQuery(checkTablespcae) ;
   					query.setParameter("tablespaceName", upperName);
   					String mode = null;
   					
   					try {
 					List<?> list = query.list();
 					mode = (String) list.get(0);
   					}
   					catch (Exception e) {
                        throw new Exception("Could not read status of tablespace " + upperName, e);
                    }
   					
   					//if not readonly - set to readonly 
   					if (! mode.equals("READ ONLY")){ 
   						// The name is concatenated into the DDL because a tablespace identifier
   						// cannot be a bind parameter.
   						splitPartition = tablespaceName;
   						String setReadOnlyClause 
   						= "ALTER TABLESPACE "+ splitPartition  + " READ ONLY" ;
   						vOut.add(setReadOnlyClause);
   						}
   					//if already readonly - nothing to do

   			}
   			//
   			else if (readOnlyOption == 3) {
   				
   				//	Check if already readonly - set to read/write
   				//	if not - leave it alone
   				String checkTablespcae = "SELECT STATUS from DBA_TABLESPACES where tablespace_name= :tablespaceName";
   				String upperName = tablespaceName.toUpperCase();
   					SQLQuery query = HibernateUtil.getSession().createSQLQuery(checkTablespcae) ;
   					query.setParameter("tablespaceName", upperName);
   					String mode = null;
   					
   					try {
 					List<?> list = query.list();
 					mode = (String) list.get(0); 
   					}
   					catch (Exception e) {
                        throw new Exception("Could not read status of tablespace " + upperName, e);
                    }
   					
   					//if readonly - set to READWRITE 
   					if (mode.equals("READ ONLY")){ 
   						splitPartition = tablespaceName;
   						String setReadOnlyClause 
   						= "ALTER TABLESPACE "+ splitPartition  + " READ WRITE" ;
   						vOut.add(setReadOnlyClause);
   						}
   					//if not readonly - nothing to do
   			}
   		}
   		catch (HibernateException e) {
   			// The cause is kept only as text in the message, not chained.
   			Exception ex = new Exception(e.getMessage()+"\n"+e.getCause());
   			throw ex;
   		}

   		// Returns a snapshot of everything accumulated so far, not just this call's statements.
   		return vOut.toArray(new String[vOut.size()]);
   	}
	
	public String[] getVOut() {
		
		return vOut.toArray(new String[vOut.size()]);
	}

}
