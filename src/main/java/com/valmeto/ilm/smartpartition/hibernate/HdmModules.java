/*
 * Maps one module to IAPX_HDM_MODULES. A module has a name, description, status and settings,
 * belongs to a policy group and a data class group, and holds sets of parameters, policies, rules,
 * tables, relations and shadow table maps. The named queries select modules by policy group id or
 * name, by data class group, by name within both groups, or by id. The class only holds state: the
 * constructors differ in which fields they fill, and only the five-argument one gives
 * globalIndexCompression a default.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;

/**
 * @hibernate.class table="IAPX_HDM_MODULES"
 * @hibernate.query name="getDataModules" query="from HdmModules"
 * @hibernate.query name="getAllDataModules" query="from HdmModules mr where mr.hdmPolicyGroups.policyGroupId = :policyGroupId order by mr.moduleName"
 * @hibernate.query name="findAllDataModules" query="from HdmModules mr where mr.hdmDataClassGroups.dataClassGroupId = :dataClassGroupId order by mr.moduleName"
 * @hibernate.query name="findModule" query="from HdmModules mr where mr.moduleName = :moduleName and mr.hdmDataClassGroups.dataClassGroupId = :dataClassGroupId and mr.hdmPolicyGroups.policyGroupId = :policyGroupId"
 * @hibernate.query name="findAllModules" query="from HdmModules mr where mr.hdmDataClassGroups.dataClassGroupId = :dataClassGroupId and mr.hdmPolicyGroups.policyGroupId = :policyGroupId order by mr.moduleName"
 * @hibernate.query name="findModuleById" query="from HdmModules mr where mr.moduleId = :moduleId"
 * @hibernate.query name="getModules" query="from HdmModules where hdmPolicyGroups.policyGroupName = :policyGroupName"
 */

public class HdmModules extends BasicTable 
{

	/**
	 * Key that findModuleById looks up. Module tables and table relations use it to find their
	 * module.
	 */
	private java.lang.Integer moduleId;
	private com.valmeto.ilm.smartpartition.hibernate.HdmDataClassGroups hdmDataClassGroups;
	private com.valmeto.ilm.smartpartition.hibernate.HdmPolicyGroups hdmPolicyGroups;
	private String moduleName;
	private String description;
	private Integer status;
	private Integer newSegmentCreationMethod;
	/**
	 * Mapped to a nullable column of at most 11 characters. The five-argument constructor sets it
	 * to NOCOMPRESS.
	 */
	private String globalIndexCompression;
	/**
	 * Each collection starts as an empty set, so its getter returns a non-null set until a caller
	 * replaces it.
	 */
	private Set parameters = new HashSet(0);
	private Set policies = new HashSet(0);
	private Set rules = new HashSet(0);
	private Set tables = new HashSet(0);
	private Set relations = new HashSet(0);
	private Set tdiModuleShadowTableMap = new HashSet(0);
	private com.valmeto.ilm.smartpartition.hibernate.TdiModuleVPDAttributes tdiModuleVPDAttributes;
	private com.valmeto.ilm.smartpartition.hibernate.HdmUiPartCriteria hdmUiPartCriteria;
	/**
	 * No constructor fills this, and its mapping declares the policy_dimensions column not-null.
	 * Callers set it through setPolicyDimensions before a row is written.
	 */
	private String policyDimensions;
	/**
	 * Default compression value assigned by the five-argument constructor.
	 */
	private static final String NO_COMPRESS = "NOCOMPRESS";
	
	public HdmModules( ) 
	{
		super();
		className = "HdmModules";
	}
	
	/* Used to create objects to be saved/updated */
	public HdmModules( Session s ) 
	{
		super();
		className = "HdmModules";
		session = s;
	}

	/**
	 * Sets only name and status. The groups, settings and compression stay null, and className is
	 * not set.
	 */
	public HdmModules(String moduleName, Integer status)
	{
		this.moduleName = moduleName;
		this.status = status;
	}
	
	/**
	 * Takes the policy group before the data class group, the reverse of the eleven-argument form.
	 * Defaults compression to NOCOMPRESS.
	 */
	public HdmModules(String moduleName, String description, Integer status, HdmPolicyGroups hdmPolicyGroups, HdmDataClassGroups hdmDataClassGroups)
	{
		this.moduleName = moduleName;
		this.description = description;
		this.status = status;
		this.hdmDataClassGroups = hdmDataClassGroups;
		this.hdmPolicyGroups = hdmPolicyGroups;
		this.globalIndexCompression = NO_COMPRESS;
	}
	
	/**
	 * Takes the data class group before the policy group. The passed sets are stored as given, and
	 * globalIndexCompression is left null.
	 */
	public HdmModules(String moduleName, String description, HdmDataClassGroups hdmDataClassGroups, 
			HdmPolicyGroups hdmPolicyGroups, Integer status, HdmTasks hdmTasks, Set parameters, 
			Set policies, Set rules, Set tables, Set relations)
	{
		this.moduleName = moduleName;
		this.hdmDataClassGroups = hdmDataClassGroups;
		this.hdmPolicyGroups = hdmPolicyGroups;
		this.description = description;
		this.status = status;
		this.parameters = parameters;
		this.policies = policies;
		this.rules = rules;
		this.tables = tables;
		this.relations = relations;
	}

	public Integer getModuleId() {
		return moduleId;
	}
	
	public void setModuleId(Integer moduleId) {
		this.moduleId = moduleId;
	}
	
	public com.valmeto.ilm.smartpartition.hibernate.HdmDataClassGroups getHdmDataClassGroups() {
		return this.hdmDataClassGroups;
	}

	public void setHdmDataClassGroups(com.valmeto.ilm.smartpartition.hibernate.HdmDataClassGroups hdmDataClassGroups) {
		this.hdmDataClassGroups = hdmDataClassGroups;
	}
	
	public com.valmeto.ilm.smartpartition.hibernate.HdmPolicyGroups getHdmPolicyGroups() {
		return this.hdmPolicyGroups;
	}

	public void setHdmPolicyGroups(com.valmeto.ilm.smartpartition.hibernate.HdmPolicyGroups hdmPolicyGroups) {
		this.hdmPolicyGroups = hdmPolicyGroups;
	}
	
	public String getModuleName() {
		return this.moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @hibernate.property column="policy_dimensions" not-null="true" unique="false"
	 */
	public String getPolicyDimensions() {
		return this.policyDimensions;
	}

	public void setPolicyDimensions(String policyDimensions) {
		this.policyDimensions = policyDimensions;
	}	
		
	/**
	 * @hibernate.property column="new_seg_cre_method" length="1" not-null="true" unique="false"
	 */ 
	public Integer getNewSegmentCreationMethod() {
		// Like policyDimensions, this is declared not-null in its mapping, but no constructor
		// fills it.
		return this.newSegmentCreationMethod;
	}
	
	public void setNewSegmentCreationMethod(Integer method) {
		this.newSegmentCreationMethod = method;
	}
	
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
	
	/**
	 * @hibernate.property column="global_index_compression" length="11" not-null="false" unique="false"
	 */ 
	public String getGlobalIndexCompression() {
		return this.globalIndexCompression;
	}
	
	public void setGlobalIndexCompression(String globalIndexCompression) {
		this.globalIndexCompression = globalIndexCompression;
	}
	
	public Set getParameters() {
		return parameters;
	}

	public void setParameters(Set parameters) {
		this.parameters = parameters;
	}
	
	public Set getPolicies() {
		return policies;
	}

	public void setPolicies(Set policies) {
		this.policies = policies;
	}
	
	public Set getRules() {
		return rules;
	}

	public void setRules(Set rules) {
		this.rules = rules;
	}
	
	public Set getTables() {
		return tables;
	}

	public void setTables(Set tables) {
		this.tables = tables;
	}
	
	public Set getRelations() {
		return relations;
	}

	public void setRelations(Set relations) {
		this.relations = relations;
	}

	/**
	 * @hibernate.set cascade="all" inverse="true" lazy="true"
	 * @hibernate.collection-key column="module_id"
	 * @hibernate.collection-one-to-many class="com.valmeto.ilm.smartpartition.hibernate.TdiModuleShadowTableMap"
	 */
	public Set getTdiModuleShadowTableMap() {
		// With inverse="true", the TdiModuleShadowTableMap side owns the module_id key, so adding
		// a map to this set alone does not set that column. Because of cascade="all", saving or
		// deleting the module still saves or deletes the members.
		return tdiModuleShadowTableMap;
	}

	public void setTdiModuleShadowTableMap(Set tdiModuleShadowTableMap) {
		this.tdiModuleShadowTableMap = tdiModuleShadowTableMap;
	}

	/**
	 * @hibernate.one-to-one class="com.valmeto.ilm.smartpartition.hibernate.TdiModuleVPDAttributes" constrained="false" cascade="all"
	 */
	public TdiModuleVPDAttributes getTdiModuleVPDAttributes() {
		// Mapped one-to-one with cascade all, so saving or deleting the module does the same to
		// these attributes.
		return tdiModuleVPDAttributes;
	}
	
	public void setHdmUiPartCriteria(com.valmeto.ilm.smartpartition.hibernate.HdmUiPartCriteria hdmUIPartitionCriteria){
		this.hdmUiPartCriteria = hdmUIPartitionCriteria;
	}

	/**
	 * No constructor fills this; it is set through setHdmUiPartCriteria.
	 */
	public com.valmeto.ilm.smartpartition.hibernate.HdmUiPartCriteria getHdmUiPartCriteria() {
		return hdmUiPartCriteria;
	}

	public void setTdiModuleVPDAttributes(TdiModuleVPDAttributes tdiModuleVPDAttributes) {
		this.tdiModuleVPDAttributes = tdiModuleVPDAttributes;
	}
}
