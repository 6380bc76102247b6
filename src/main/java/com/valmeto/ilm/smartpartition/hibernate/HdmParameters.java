/*
 * Holds one parameter definition in a bean with a getter and setter for each field. Beside an id,
 * name, description, integer value type, default value and encrypt flag, it keeps two parallel
 * groups of settings, one prefixed derived and one prefixed validation. Each group has a string
 * flag, an integer type, a command, a jar archive, a Java class, a Java method and a parameters
 * string. The no-argument and Session constructors set the inherited className (and session), and
 * the three value constructors fill subsets of the fields. Nothing is checked, so any field may be
 * null.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import org.hibernate.Session;

public class HdmParameters extends BasicTable {

	/**
	 * No constructor assigns the id; only setParameterId sets it, so a newly built instance has a
	 * null id.
	 */
	private Integer parameterId;
	private String parameterName;
	private String description;
	/**
	 * Boxed Integer, so it can be null, for example after the no-argument constructor.
	 */
	private Integer valueType;
	/**
	 * Kept as a String whatever valueType holds; nothing here converts or checks it against the
	 * type.
	 */
	private String defaultValue;
	/**
	 * First field of the derived group; the flag is a String rather than a boolean, and no code in
	 * this class reads it to decide whether the other derived fields apply.
	 */
	private String derivedFlag;
	private Integer derivedType;
	private String derivedCommand;
	private String derivedJarArchive;
	private String derivedJavaClass;
	private String derivedJavaMethod;
	/**
	 * The only derived field that no constructor assigns; setDerivedParameters is the sole way to
	 * fill it.
	 */
	private String derivedParameters;
	/**
	 * First field of the validation group, which mirrors the derived group field for field.
	 */
	private String validationFlag;
	private Integer validationType;
	private String validationCommand;
	private String validationJarArchive;
	private String validationJavaClass;
	private String validationJavaMethod;
	/**
	 * The full constructor fills this from its singular-named validationParameter argument.
	 */
	private String validationParameters;

	/**
	 * Stands apart from the two groups; every value constructor takes it and stores it as given.
	 */
	private String encryptFlag;

	/**
	 * Sets only className; session is not touched here, and all data fields stay null.
	 */
	public HdmParameters() {
		super();
		className = "HdmParameters";
	}

	/**
	 * Same as the no-argument constructor, but also stores the given Hibernate Session in the
	 * inherited session field.
	 */
	public HdmParameters(Session s) {
		super();
		className = "HdmParameters";

		session = s;
	}

	public HdmParameters(String parameterName, Integer valueType,
			String derivedFlag, String validationFlag, String encryptFlag) {
		// Minimal value constructor: name, value type and the three flags. All other fields stay
		// null, and className is not assigned here.
		super();

		this.parameterName = parameterName;
		this.valueType = valueType;
		this.derivedFlag = derivedFlag;
		this.validationFlag = validationFlag;
		this.encryptFlag = encryptFlag;
	}

	public HdmParameters(String parameterName, Integer valueType,
			String derivedFlag, String validationFlag, String encryptFlag,
			Integer derivedType, String derivedCommand) {
		// Extends the minimal constructor with derivedType and derivedCommand. The remaining
		// derived fields and every validation field except the flag stay null.
		super();

		this.parameterName = parameterName;
		this.valueType = valueType;
		this.derivedFlag = derivedFlag;
		this.validationFlag = validationFlag;
		this.encryptFlag = encryptFlag;
		this.derivedType = derivedType;
		this.derivedCommand = derivedCommand;
	}

	/**
	 * Initialization constructor.
	 * 
	 * @param parameterName
	 * @param valueType
	 * @param description
	 * @param defaultValue
	 * @param derivedFlag
	 * @param derivedType
	 * @param derivedCommand
	 * @param derivedJarArchive
	 * @param derivedJavaClass
	 * @param derivedJavaMethod
	 * @param validationFlag
	 * @param validationType
	 * @param validationCommand
	 * @param validationJarArchive
	 * @param validationJavaClass
	 * @param validationJavaMethod
	 * @param validationParameter
	 * @param encryptFlag
	 */
	public HdmParameters(String parameterName, Integer valueType,
			String description, String defaultValue, String derivedFlag,
			Integer derivedType, String derivedCommand,
			String derivedJarArchive, String derivedJavaClass,
			String derivedJavaMethod, String validationFlag,
			Integer validationType, String validationCommand,
			String validationJarArchive, String validationJavaClass,
			String validationJavaMethod, String validationParameter,
			String encryptFlag) {
		// Fills every field except parameterId and derivedParameters. The argument order differs
		// from the field order: valueType comes second, before description, and encryptFlag comes
		// last, so callers must match positions carefully.
		super();

		this.parameterName = parameterName;
		this.valueType = valueType;
		this.description = description;
		this.defaultValue = defaultValue;
		this.derivedFlag = derivedFlag;
		this.derivedType = derivedType;
		this.derivedCommand = derivedCommand;
		this.derivedJarArchive = derivedJarArchive;
		this.derivedJavaClass = derivedJavaClass;
		this.derivedJavaMethod = derivedJavaMethod;
		this.validationFlag = validationFlag;
		this.validationType = validationType;
		this.validationCommand = validationCommand;
		this.validationJarArchive = validationJarArchive;
		this.validationJavaClass = validationJavaClass;
		this.validationJavaMethod = validationJavaMethod;
		// The singular validationParameter argument is stored in the plural validationParameters
		// field.
		this.validationParameters = validationParameter;
		this.encryptFlag = encryptFlag;
	}

	public Integer getParameterId() {
		return this.parameterId;
	}

	public void setParameterId(Integer parameterId) {
		this.parameterId = parameterId;
	}

	public String getParameterName() {
		return this.parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDerivedFlag() {
		return this.derivedFlag;
	}

	public void setDerivedFlag(String derivedFlag) {
		this.derivedFlag = derivedFlag;
	}

	public Integer getDerivedType() {
		return this.derivedType;
	}

	public void setDerivedType(Integer derivedType) {
		this.derivedType = derivedType;
	}

	public String getDerivedCommand() {
		return this.derivedCommand;
	}

	public void setDerivedCommand(String derivedCommand) {
		this.derivedCommand = derivedCommand;
	}

	public String getDerivedJarArchive() {
		return this.derivedJarArchive;
	}

	public void setDerivedJarArchive(String derivedJarArchive) {
		this.derivedJarArchive = derivedJarArchive;
	}

	public String getDerivedJavaClass() {
		return this.derivedJavaClass;
	}

	public void setDerivedJavaClass(String derivedJavaClass) {
		this.derivedJavaClass = derivedJavaClass;
	}

	public String getDerivedJavaMethod() {
		return this.derivedJavaMethod;
	}

	public void setDerivedJavaMethod(String derivedJavaMethod) {
		this.derivedJavaMethod = derivedJavaMethod;
	}

	public String getDerivedParameters() {
		return this.derivedParameters;
	}

	public void setDerivedParameters(String derivedParameters) {
		this.derivedParameters = derivedParameters;
	}

	public String getValidationFlag() {
		return this.validationFlag;
	}

	public void setValidationFlag(String validationFlag) {
		this.validationFlag = validationFlag;
	}

	public Integer getValidationType() {
		return this.validationType;
	}

	public void setValidationType(Integer validationType) {
		this.validationType = validationType;
	}

	public String getValidationCommand() {
		return this.validationCommand;
	}

	public void setValidationCommand(String validationCommand) {
		this.validationCommand = validationCommand;
	}

	public String getValidationJarArchive() {
		return this.validationJarArchive;
	}

	public void setValidationJarArchive(String validationJarArchive) {
		this.validationJarArchive = validationJarArchive;
	}

	public String getValidationJavaClass() {
		return this.validationJavaClass;
	}

	public void setValidationJavaClass(String validationJavaClass) {
		this.validationJavaClass = validationJavaClass;
	}

	public String getValidationJavaMethod() {
		return this.validationJavaMethod;
	}

	public void setValidationJavaMethod(String validationJavaMethod) {
		this.validationJavaMethod = validationJavaMethod;
	}

	public String getValidationParameters() {
		return this.validationParameters;
	}

	public void setValidationParameters(String validationParameters) {
		this.validationParameters = validationParameters;
	}

	/**
	 * Returns the stored text unchanged, with no parsing by valueType.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Integer getValueType() {
		return valueType;
	}

	public void setValueType(Integer valueType) {
		this.valueType = valueType;
	}

	public String getEncryptFlag() {
		return encryptFlag;
	}

	public void setEncryptFlag(String encryptFlag) {
		this.encryptFlag = encryptFlag;
	}
}
