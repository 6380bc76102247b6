package com.valmeto.ilm.smartpartition.api.je;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmTaskDetails;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * A TaskDetail is a subset of a task.
 */
public class TaskDetail extends HdmTaskDetails
{
    private static final String GET_ALL_TASKDETAILID_HDMTASKDETAILS = "AM#PARTITION#GET#TASKDETAILID_HDMTASKDETAILS";

    private AMJdbcTemplate jdbcTemplate = ((AMJdbcTemplate) AMBeanFactory
            .get(AMJdbcTemplate.BEAN_NAME));
    private DataRepositoryDAO repDAO = 
                    (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");

    /**
     * constructor
     */
    public TaskDetail()
    {
    }

    /**
     * select and get one task detail item from task entry by task detail name
     * and task Id
     * 
     * @param taskDetailName
     *            task detail name
     * @param taskId
     *            task id
     * @return task detail object
     * @exception Exception
     */
    public HdmTaskDetails select(String taskDetailName, Integer taskId)
        throws Exception
    {
        Integer taskDetailId = getTaskDetailId(taskDetailName, taskId);
        return select(taskDetailId);
    }

    /**
     * select and get task detail item object from task entry by task detail id
     * 
     * @param taskDetailId
     *            select criteria
     * @return task detail object
     * @exception Exception
     */
    public HdmTaskDetails select(Integer taskDetailId) throws Exception
    {
        HdmTaskDetails h = null;
        int i = 0;
        try
        {
            String queryColumn[] = { "taskDetailId" };
            String queryValue[] = { Integer.toString(taskDetailId.intValue())};
            List<?> results = select(queryColumn, queryValue);
            for (i = 0; i < results.size(); i++)
            {
                h = (HdmTaskDetails) results.get(i);
            }

        } catch (Exception ex)
        {
            ex.printStackTrace();
            throw ex;
        }

        if (h == null)
        {
            throw new NotExistsException("TaskDetailId", Integer
                    .toString(taskDetailId.intValue()));
        }
        return h;
    }

    /**
     * get each detail task id from task entry
     * 
     * @param taskDetailName
     *            task detail name
     * @param taskId
     *            task id
     * @return task detail Id
     * @exception Exception
     */
    public Integer getTaskDetailId(String taskDetailName,
        Integer taskId) throws Exception
    {
        Integer taskDetailId = 0;

        try
        {
            Session session = HibernateUtil.getSession();

            int srcRepId = HibernateUtil.getSrcRepId();
            int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);

            String hqlStatement = jdbcTemplate.getStatement(
                GET_ALL_TASKDETAILID_HDMTASKDETAILS, srcPlatformId);
            
            Query query = session.createQuery(hqlStatement);
            query.setParameter(0, taskDetailName);
            query.setParameter(1, taskId);
            taskDetailId = Integer.parseInt(query.uniqueResult().toString());
        } 
        catch (NullPointerException npe)
        {
            throw new NotExistsException("taskDetailName", taskDetailName);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw ex;
        }

        if (taskDetailId.intValue() == 0)
        {
            throw new NotExistsException("TaskDetailName", taskDetailName);
        }

        return taskDetailId;
    }

}
