package com.valmeto.ilm.smartpartition.api.je;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.factory.AMBeanFactory;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmTaskParameters;
import com.valmeto.ilm.smartpartition.hibernate.HdmTasks;
import com.valmeto.ilm.smartpartition.hibernate.HibernateUtil;

import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Each task detail item consists of several TaskParameters, which normally
 * correspond to columns of a table in repository TaskEntry table
 */
public class TaskParameter extends HdmTaskParameters
{
    private static final String GET_ALL_TASKPARAMETERID_HDMTASKPARAMETERS = 
        "AM#PARTITION#GET#TASKPARAMETERID_HDMTASKPARAMETERS";

    private AMJdbcTemplate jdbcTemplate = ((AMJdbcTemplate) AMBeanFactory
            .get(AMJdbcTemplate.BEAN_NAME));
    private DataRepositoryDAO repDAO = 
                    (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");

    /**
     * constructor
     */
    public TaskParameter()
    {
    }

    public TaskParameter(org.hibernate.Session s)
    {
        this.session = s;
    }

    /**
     * select and get item from task parameter entry by task parameter name and
     * task Id
     * 
     * @param taskParameterName
     *            task parameter name
     * @param taskId
     *            task ID
     * @return task parameter item object
     * @exception Exception
     */
    public HdmTaskParameters select(String taskParameterName, Integer taskId)
        throws Exception
    {
        Integer taskParameterId = getTaskParameterId(taskParameterName, taskId);
        return select(taskParameterId);
    }

    /**
     * select and get task parameter item object from task parameter entry by
     * task parameter id
     * 
     * @param taskParameterId
     *            task parameter ID
     * @return task parameter object
     * @exception Exception
     */
    public HdmTaskParameters select(Integer taskParameterId) throws Exception
    {
        HdmTaskParameters h = null;
        int i = 0;
        try
        {
            String queryColumn[] = { "taskParameterId" };
            String queryValue[] = { Integer.toString(taskParameterId.intValue())};
            List<?> results = select(queryColumn, queryValue);
            for (i = 0; i < results.size(); i++)
            {
                h = (HdmTaskParameters) results.get(i);
            }

        } catch (Exception ex)
        {
            ex.printStackTrace();
            throw ex;
        }

        if (h == null)
        {
            throw new NotExistsException("TaskParameterId", Integer
                    .toString(taskParameterId.intValue()));
        }
        return h;
    }

    /**
     * select and get all items from task parameter entry
     * 
     * @param v
     *            vector of task parameter objects which will be retrieved
     * @return number of items retrieved
     * @exception Exception
     */
    public Integer selectAll(Vector<HdmTaskParameters> v) throws Exception
    {
        List<?> results = select();
        for (int i = 0; i < results.size(); i++)
        {
            v.add((HdmTaskParameters) results.get(i));
        }
        return results.size();
    }

    /**
     * select and get all task parameter id/name from task parameter entry
     * 
     * @param vId
     *            vector of task parameter IDs which will be retrieved;
     * @param vName
     *            vector of task parameter Names which will be retrieved;
     * @return number of items retrieved
     * @exception Exception
     */
    public Integer selectAllIdName(Vector<Integer> vId,
        Vector<String> vName) throws Exception
    {
        List<?> results = select();

        HdmTaskParameters h = null;
        for (int i = 0; i < results.size(); i++)
        {
            h = (HdmTaskParameters) results.get(i);
            vId.add(h.getTaskParameterId());
            vName.add(h.getTaskParameterName());
        }

        return results.size();
    }

    /**
     * get the highest parameter sequence among the parameters of a task
     * 
     * @param task
     *            task
     * @return the max parameter sequence of the task, 0 if it has none
     * @exception Exception
     */

    public Integer selectMaxSequenceWithTask(HdmTasks task)
        throws Exception
    {
        Vector<HdmTaskParameters> vTP = selectAllWithTask(task);
        Integer maxSeq = Integer.valueOf(0);
        for (int i = 0; i < vTP.size(); i++)
        {
            Integer seq = ((HdmTaskParameters) (vTP.get(i)))
                    .getParameterSequence();
            if (maxSeq.intValue() < seq.intValue())
            {
                maxSeq = seq;
            }
        }
        return maxSeq;
    }

    /**
     * check if there is 'TaskParameter' item for 'Parameter' item
     * 
     * @param parameterId
     *            parameter unique ID
     * @return if there is 'TaskParameter' item for 'Parameter' item
     * @exception Exception
     */
    public boolean existWithParameterId(Integer parameterId) throws Exception
    {
        String[] queryColumn = { "hdmParameters" };
        String[] queryValue = { Integer.toString(parameterId.intValue()) };
        List<?> results = select(queryColumn, queryValue);
        if (results.size() > 0)
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * select and get all task parameter ID from task parameter entry
     * 
     * @param vId
     *            vector of Parameter IDs which will be retrieved;
     * @return number of items retrieved
     * @exception Exception
     */
    public Integer selectAllId(Vector<Integer> vId) throws Exception
    {
        List<?> results = select();

        HdmTaskParameters h = null;
        for (int i = 0; i < results.size(); i++)
        {
            h = (HdmTaskParameters) results.get(i);
            vId.add(h.getTaskParameterId());
        }

        return results.size();
    }

    /**
     * get all task parameter objects of a specified task
     * 
     * @param task
     *            task
     * @return vector of the task's parameter objects
     * @exception Exception
     */
    public Vector<HdmTaskParameters> selectAllWithTask(HdmTasks task)
        throws Exception
    {
        return new Vector<HdmTaskParameters>(task.getParameters());
    }

    /**
     * select and get all task parameter id/name from task parameter entry with
     * specified task
     * 
     * @param taskId
     *            task id
     * @param vId
     *            vector of task parameter IDs which will be retrieved;
     * @param vName
     *            vector of task parameter Names which will be retrieved;
     * @return if select is successful
     * @exception Exception
     */

    public boolean selectAllIdNameWithTaskId(Integer taskId,
        Vector<Integer> vId, Vector<String> vName) throws Exception
    {
        try
        {

            String queryColumn[] = { "hdmTasks" };
            String queryValue[] = { Integer.toString(taskId.intValue())};

            String orderColumn[] = { "parameterSequence" };

            List<?> results = select(queryColumn, queryValue, orderColumn);

            for (int i = 0; i < results.size(); i++)
            {
                HdmTaskParameters h = (HdmTaskParameters) results.get(i);
                vId.add(h.getTaskParameterId());
                vName.add(h.getTaskParameterName());
            }

            return true;
        } catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * select and get id/name of the not derived task parameters of a
     * specified task
     * 
     * @param taskId
     *            task Id
     * @param vId
     *            vector of task parameter IDs which will be retrieved;
     * @param vName
     *            vector of task parameter Names which will be retrieved;
     * @return if select is successful
     * @exception Exception
     */

    public boolean selectNotDerivedIdNameWithTaskId(Integer taskId,
        Vector<Integer> vId, Vector<String> vName) throws Exception
    {
        try
        {

            String queryColumn[] = { "hdmTasks" };
            String queryValue[] = { Integer.toString(taskId.intValue())};

            String orderColumn[] = { "parameterSequence" };

            List<?> results = select(queryColumn, queryValue, orderColumn);

            for (int i = 0; i < results.size(); i++)
            {
                HdmTaskParameters h = (HdmTaskParameters) results.get(i);
                
                if (((h.getHdmParameters().getDerivedFlag().toUpperCase())
                        .compareTo("N")) == 0)
                {
                    vId.add(h.getTaskParameterId());
                    vName.add(h.getTaskParameterName());
                }
            }

            return true;
        } catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * get task parameter Id from task parameter entry
     * 
     * @param taskParameterName
     *            task parameter Name
     * @param taskId
     *            task id
     * @return task parameter Id
     * @exception Exception
     */
    public Integer getTaskParameterId(String taskParameterName,
        Integer taskId) throws Exception
    {
        Integer taskParameterId = 0;
        try
        {
            Session session = HibernateUtil.getSession();

            int srcRepId = HibernateUtil.getSrcRepId();
            int srcPlatformId = repDAO.getPlatformIdOfRepository(srcRepId);

            String hqlStatement = jdbcTemplate.getStatement( 
                GET_ALL_TASKPARAMETERID_HDMTASKPARAMETERS, srcPlatformId );
            
            Query query = session.createQuery(hqlStatement);
            query.setParameter(0, taskParameterName);
            query.setParameter(1, taskId);
            taskParameterId = Integer.parseInt(query.uniqueResult().toString());
            
        } 
        catch (NullPointerException npe)
        {
            throw new NotExistsException("TaskParameterName", taskParameterName);
        } 
        catch (Exception e)
        {
            e.printStackTrace();
            throw new NotExistsException("TaskParameterName", taskParameterName);
        }
        if (taskParameterId.intValue() == 0)
        {
            throw new NotExistsException("TaskParameterName", taskParameterName);
        }

        return taskParameterId;
    }

    /**
     * get task parameter name from task parameter entry
     * 
     * @param taskParameterId
     *            task parameter id
     * @return task parameter name
     * @exception Exception
     */
    public String getTaskParameterName(Integer taskParameterId)
        throws Exception
    {
        String taskParameterName = "";
        try
        {
            String[] queryColumn = { "taskParameterId" };
            String[] queryValue = { Integer.toString(taskParameterId.intValue())};
            List<?> results = select(queryColumn, queryValue);
            for (int i = 0; i < results.size(); i++)
            {
                HdmTaskParameters h = (HdmTaskParameters) results.get(i);
                taskParameterName = h.getTaskParameterName();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if (taskParameterName.equals(""))
        {
            throw new NotExistsException("TaskParameterId", Integer
                    .toString(taskParameterId.intValue()));
        }
        return taskParameterName;
    }

}
