package com.applimation.domain.impl;

import java.io.Serializable;
import java.util.List;

/**
 * A job to schedule: either a definition (type D, defId is the definition id) or a standalone
 * program (type P, defId is the process id whose programs are run).
 */
public class ScheduleJobBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Type of a job that runs a definition. */
	private static final String TYPE_DEFINITION = "D";
	/** Type of a job that runs the programs of a process on their own. */
	private static final String TYPE_PROGRAM = "P";

	private int defId;
	/** The id joined to the time it was chosen, e.g. 42,1718000000000. */
	private String datedDefnId;
	private String defName;
	private String defDescription;
	private String product;
	private String type;
	private List<ProgramParamBean> params;
	private List<ProgramDetailsBean> programDetailsBean;

	public int getDefId() {
		return defId;
	}

	public void setDefId(int defId) {
		this.defId = defId;
	}

	public String getDatedDefnId() {
		return datedDefnId;
	}

	public void setDatedDefnId(String datedDefnId) {
		this.datedDefnId = datedDefnId;
	}

	public String getDefName() {
		return defName;
	}

	public void setDefName(String defName) {
		this.defName = defName;
	}

	public String getDefDescription() {
		return defDescription;
	}

	public void setDefDescription(String defDescription) {
		this.defDescription = defDescription;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<ProgramParamBean> getParams() {
		return params;
	}

	public void setParams(List<ProgramParamBean> params) {
		this.params = params;
	}

	public List<ProgramDetailsBean> getProgramDetailsBean() {
		return programDetailsBean;
	}

	public void setProgramDetailsBean(List<ProgramDetailsBean> programDetailsBean) {
		this.programDetailsBean = programDetailsBean;
	}

	public boolean isTypeDefinition() {
		return TYPE_DEFINITION.equalsIgnoreCase(type);
	}

	public boolean isTypeProgram() {
		return TYPE_PROGRAM.equalsIgnoreCase(type);
	}
}
