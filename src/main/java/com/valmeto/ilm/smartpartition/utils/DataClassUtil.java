/*
 * Creates data class groups, data classes and the rows attached to a data class (tablespaces,
 * their datafiles, and mount points) through the Hibernate entities' insert and update methods.
 * Groups are looked up by name and created only if they are missing, while creating a data class
 * fails when the name is already taken. Each overload that takes an HdmDataClasses uses only its
 * name, description and group id to create the class. It then links every child row to the new
 * class, reloaded by its id, before inserting that row.
 */
package com.valmeto.ilm.smartpartition.utils;

import com.valmeto.ilm.smartpartition.api.dataclass.DataClass;
import com.valmeto.ilm.smartpartition.api.dataclass.DataClassGroup;
import com.valmeto.ilm.smartpartition.api.dataclass.DataClassTablespace;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassGroups;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassMountPoints;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClassTablespaces;
import com.valmeto.ilm.smartpartition.hibernate.HdmDataClasses;
import com.valmeto.ilm.smartpartition.hibernate.HdmTablespaceDatafiles;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class DataClassUtil extends HibernateUtil{
		
	/**
	 * If a group with this name exists, returns its id and calls update on a new entity built from
	 * the name and description. Otherwise inserts the group and returns the generated id. Any
	 * other exception is printed and swallowed: a failed lookup returns 0, and a failed update
	 * after a lookup that found id 7 returns 7.
	 */
	public static Integer addDataClassGroup(String dataClassGroupName, String description) throws Exception{
		Integer dataClassGroupId=0;
		try{
			dataClassGroupId = new DataClassGroup().select(dataClassGroupName).getDataClassGroupId();
			new HdmDataClassGroups(dataClassGroupName, description, null, null).update();
		}catch(NotExistsException ne){
			dataClassGroupId = (Integer)new HdmDataClassGroups(dataClassGroupName, description, null, null).insert();
		}catch(Exception e){
			e.printStackTrace();
		}
		return dataClassGroupId;
	}
	
	public static Integer addDataClass(String dataClassName, String description, String dataClassGroupName)  throws Exception{
		Integer id=0;
		// The group is found or created by name with a null description, and that null is also
		// what an existing group's update receives.
		Integer dataClassGroupId = addDataClassGroup(dataClassGroupName, null);
		id =  addDataClass(dataClassName, description, dataClassGroupId);
		return id;
	}
	
	
	/**
	 * Inserts only when no data class already has this name. Returns the new id, and throws when
	 * the name is taken or the lookup fails.
	 */
	public static Integer addDataClass(String dataClassName, String description, Integer dataClassGroupId)  throws Exception{
		Integer id=0;
		try {
			new DataClass().select(dataClassName);
			// This duplicate error is caught by the generic clause below and rethrown unchanged.
			throw new Exception("Data Class with name "+dataClassName+" already exists ");
		} catch (NotExistsException e) {
			// The group is loaded by id. An exception thrown by that load or by the insert,
			// including NotExistsException, leaves the method, because a catch clause does not
			// cover exceptions raised in a sibling catch.
			id = (Integer) new HdmDataClasses(new DataClassGroup().select(dataClassGroupId), dataClassName, description, null, null).insert();
		}
		catch(Exception e1){
			throw e1;
		}
		return id;
	}
	
	
	/**
	 * The group entity of h must be non-null, because its id is read here. h itself is not
	 * inserted; a new class is created from its fields. An empty vector creates only the data
	 * class.
	 */
	public static void addDataClass(HdmDataClasses h, Vector<HdmDataClassTablespaces> hp) throws Exception {
		Integer dataClassId = addDataClass(h.getDataClassName(), h.getDescription(), h.getHdmDataClassGroups().getDataClassGroupId());
		for(int i=0; i< hp.size(); i++){
			HdmDataClassTablespaces dataClassParam = hp.elementAt(i);
			// The class is reloaded once for each tablespace.
			dataClassParam.setHdmDataClasses(new DataClass().select(dataClassId));
			dataClassParam.insert();
		}
	}
	
	/**
	 * Tablespaces are processed in HashMap iteration order, which is unspecified. Each tablespace
	 * is inserted before its datafiles so that its generated id can be used to load it and link
	 * them.
	 */
	public static void addDataClass(HdmDataClasses h, HashMap<HdmDataClassTablespaces, Vector<HdmTablespaceDatafiles>> theMaps) throws Exception {
		
		Integer dataClassId = addDataClass(h.getDataClassName(), h.getDescription(), h.getHdmDataClassGroups().getDataClassGroupId());
		
		for(Map.Entry<HdmDataClassTablespaces, Vector<HdmTablespaceDatafiles>> pair : theMaps.entrySet()){
			HdmDataClassTablespaces dataClassTablespaces = pair.getKey();			
			Vector<HdmTablespaceDatafiles> tablespaceDatafiles = pair.getValue();
			dataClassTablespaces.setHdmDataClasses(new DataClass().select(dataClassId));
			Integer dataClassTablespaceId = (Integer) dataClassTablespaces.insert();
			for(int i=0; i<tablespaceDatafiles.size(); i++){
				HdmTablespaceDatafiles datafile = tablespaceDatafiles.elementAt(i);
				datafile.setHdmDataClassTablespaces(new DataClassTablespace().select(dataClassTablespaceId));
				datafile.insert();
			}
		}

	}
	
	/**
	 * Same as the map overload, followed by the mount points, which are linked to the same new
	 * class in vector order.
	 */
	public static void addDataClass(HdmDataClasses h, HashMap<HdmDataClassTablespaces, Vector<HdmTablespaceDatafiles>> theMaps, Vector<HdmDataClassMountPoints> mp) throws Exception {
		
		Integer dataClassId = null;
		
		dataClassId = addDataClass(h.getDataClassName(), h.getDescription(), h.getHdmDataClassGroups().getDataClassGroupId());
		
		for(Map.Entry<HdmDataClassTablespaces, Vector<HdmTablespaceDatafiles>> pair : theMaps.entrySet()){
			HdmDataClassTablespaces dataClassTablespaces = pair.getKey();			
			Vector<HdmTablespaceDatafiles> tablespaceDatafiles = pair.getValue();
			dataClassTablespaces.setHdmDataClasses(new DataClass().select(dataClassId));
			Integer dataClassTablespaceId = (Integer) dataClassTablespaces.insert();
			for(int i=0; i<tablespaceDatafiles.size(); i++){
				HdmTablespaceDatafiles datafile = tablespaceDatafiles.elementAt(i);
				datafile.setHdmDataClassTablespaces(new DataClassTablespace().select(dataClassTablespaceId));
				datafile.insert();
			}
		}
		
		for(int i=0; i< mp.size(); i++){
			HdmDataClassMountPoints dataClassMP = mp.elementAt(i);
			dataClassMP.setHdmDataClasses(new DataClass().select(dataClassId));
			dataClassMP.insert();
		}
		
	}

	/**
	 * Tablespaces from the vector are inserted first, then mount points, each linked to the newly
	 * created class.
	 */
	public static void addDataClass(HdmDataClasses h, Vector<HdmDataClassTablespaces> hp, Vector<HdmDataClassMountPoints> mp) throws Exception {
		Integer dataClassId = addDataClass(h.getDataClassName(), h.getDescription(), h.getHdmDataClassGroups().getDataClassGroupId());
		for(int i=0; i< hp.size(); i++){
			HdmDataClassTablespaces dataClassParam = hp.elementAt(i);
			dataClassParam.setHdmDataClasses(new DataClass().select(dataClassId));
			dataClassParam.insert();
		}
		
		for(int i=0; i< mp.size(); i++){
			HdmDataClassMountPoints dataClassMP = mp.elementAt(i);
			dataClassMP.setHdmDataClasses(new DataClass().select(dataClassId));
			dataClassMP.insert();
		}
	}
	
}
