/*
 * Holds one job and the script generated for it. generatedScript fetches the script text for a job
 * id from the partition source DAO, and getJobBean(int) loads the job from the current-jobs DAO.
 * Each keeps what it loaded in a field that the plain getters then return. Both DAOs are looked up
 * by name from AMBeanFactory when the object is built, so the factory must be ready by then. The
 * remaining fields are plain values carried along with the object.
 */
package com.valmeto.ilm.partition.command;

import com.applimation.dao.CurrentJobsListWebDAO;
import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.ilm.partition.dao.IPartitionSourceDAO;

import java.util.List;

import org.apache.log4j.Logger;

public class ScriptCommand {
  
  public static Logger logger = Logger.getLogger(ScriptCommand.class);

  protected IPartitionSourceDAO sourceDAO =
    (IPartitionSourceDAO) AMBeanFactory.get("partitionSourceDAO");
   protected CurrentJobsListWebDAO currentJobsListDAO =
     (CurrentJobsListWebDAO) AMBeanFactory.get("currentJobsListWebDAO");

  private JobBean jobBean;
  private String script = "";

  private List<UserRoleBean> userRoleBean;
  private String submitType = "";
  private String fileName = "";
  private String filePath = "";

   public JobBean getJobBean() {
     return jobBean;
   }

   public void setJobBean(JobBean jobBean) {
     this.jobBean = jobBean;
   }

  public String getScript() {
    return script;
  }

  public void setScript(String script) {
    this.script = script;
  }

  /**
   * Overwrites the script field, so getScript afterwards returns this job's script rather than any
   * value set earlier.
   */
  public String generatedScript(int jobId) throws Exception {
    script =
      sourceDAO.viewGeneratedScript(jobId);

    return script;  
  }
  
  /**
   * Overload of the plain getter that reloads jobBean for the given id, replacing any bean set
   * before, and logs the loaded bean.
   */
  public JobBean getJobBean(int jobId) {
          jobBean = currentJobsListDAO.getJobBean(jobId);
          logger.info("ScriptCommand:"+jobBean);
          return jobBean;

    }
  
    public List<UserRoleBean> getUserRoleBean() {
      return userRoleBean;
    }

    public void setUserRoleBean(List<UserRoleBean> userRoleBean) {
      this.userRoleBean = userRoleBean;
    }

    public String getSubmitType() {
      return submitType;
    }

    public void setSubmitType(String submitType) {
      this.submitType = submitType;
    }

    public String getFileName() {
      return fileName;
    }

    public void setFileName(String fileName) {
      this.fileName = fileName;
    }

    public String getFilePath() {
      return filePath;
    }

    public void setFilePath(String filePath) {
      this.filePath = filePath;
    }

}
