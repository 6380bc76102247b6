/*
 * Looks up partition results by result id, by from and to values, by partition name, or all at
 * once. Module and policy ids are filtered as separate fields, not as a combined module policy id.
 * Each lookup passes parallel field and value arrays, with string values wrapped by quoted, to the
 * inherited select methods. Single-row lookups keep the last matching row and turn an empty or
 * failed query into NotExistsException. Bulk methods append to caller-supplied vectors and return
 * the number of rows fetched.
 */
package com.valmeto.ilm.smartpartition.api.request;

import com.valmeto.ilm.smartpartition.exception.NotExistsException;
import com.valmeto.ilm.smartpartition.hibernate.HdmRunRequestResults;

import java.util.List;
import java.util.Vector;

public class RunRequestResult extends HdmRunRequestResults
{

	public RunRequestResult()
	{
	}

	/**
	 * Query exceptions are printed and swallowed, so both a failure and no match end in
	 * NotExistsException.
	 */
	public HdmRunRequestResults select(Integer pResultId) throws Exception
	{
		HdmRunRequestResults tmpResult = null;
		try
		{
			String[] field = { "resultId" };
			String[] value = { Integer.toString(pResultId.intValue()) };
			List list = select(field, value);
			for (int i = 0; i < list.size(); i++)
			{
				tmpResult = (HdmRunRequestResults) list.get(i);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (tmpResult == null)
			throw new NotExistsException("ResultId", Integer.toString(pResultId.intValue()));

		return tmpResult;
	}

	/**
	 * All four conditions must match; both range ends are quoted as text, and when nothing matches
	 * the exception message shows them as 'from'+'to'.
	 */
	public HdmRunRequestResults selectWithFromToValues(String pFromValue, String pToValue, Integer pModuleId,
			Integer pPolicyId) throws Exception
	{
		HdmRunRequestResults tmpResult = null;
		try
		{
			String[] field =
			{ "fromValue", "toValue", "hdmModules", "hdmPolicies" };
			String[] value =
			{ quoted(pFromValue), quoted(pToValue), Integer.toString(pModuleId.intValue()),
					Integer.toString(pPolicyId.intValue()) };
			List list = select(field, value);
			for (int i = 0; i < list.size(); i++)
			{
				tmpResult = (HdmRunRequestResults) list.get(i);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (tmpResult == null)
			throw new NotExistsException("fromValue+ToValue", "'" + pFromValue + "'" + "+" + "'" + pToValue + "'");

		return tmpResult;
	}

	public Integer selectAll(Vector<HdmRunRequestResults> vResult) throws Exception
	{
		List list = select();
		for (int i = 0; i < list.size(); i++)
		{
			vResult.add((HdmRunRequestResults) list.get(i));
		}
		return Integer.valueOf(list.size());
	}

	/**
	 * Pairs each result id with its partition name at the same index in vId and vName.
	 */
	public Integer selectAllIdName(Vector<Integer> vId, Vector<String> vName) throws Exception
	{
		List list = select();
		for (int i = 0; i < list.size(); i++)
		{
			HdmRunRequestResults tmpResult = (HdmRunRequestResults) list.get(i);
			vId.add(tmpResult.getResultId());
			vName.add(tmpResult.getPartitionName());
		}
		return Integer.valueOf(list.size());
	}

	public Integer selectAllId(Vector<Integer> vId) throws Exception
	{
		List list = select();
		for (int i = 0; i < list.size(); i++)
		{
			HdmRunRequestResults tmpResult = (HdmRunRequestResults) list.get(i);
			vId.add(tmpResult.getResultId());
		}
		return Integer.valueOf(list.size());
	}

	/**
	 * Module and policy are separate filter fields here, and rows come ordered by partition value.
	 */
	public Integer selectAllWithModulePolicyId(Integer pModuleId, Integer pPolicyId,
			Vector<HdmRunRequestResults> vResult) throws Exception
	{
		String[] field =
		{ "hdmModules", "hdmPolicies" };
		String[] value =
		{ Integer.toString(pModuleId.intValue()), Integer.toString(pPolicyId.intValue()) };
		String[] orders =
		{ "partitionValue" };
		List list = select(field, value, orders);
		for (int i = 0; i < list.size(); i++)
		{
			vResult.add((HdmRunRequestResults) list.get(i));
		}
		return Integer.valueOf(list.size());
	}

	/**
	 * 0 marks not found, so an empty result or a swallowed query error throws NotExistsException
	 * naming the partition; with several matches the last row's id is returned.
	 */
	public Integer getPartitionId(String pPartitionName, Integer pModuleId, Integer pPolicyId) throws Exception
	{
		Integer retId = Integer.valueOf(0);
		try
		{
			String[] field =
			{ "partitionName", "hdmModules", "hdmPolicies" };
			String[] value =
			{ quoted(pPartitionName), Integer.toString(pModuleId.intValue()), Integer.toString(pPolicyId.intValue()) };
			List list = select(field, value);
			for (int i = 0; i < list.size(); i++)
			{
				HdmRunRequestResults tmpResult = (HdmRunRequestResults) list.get(i);
				retId = tmpResult.getResultId();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (retId.intValue() == 0)
		{
			throw new NotExistsException("partitionName", pPartitionName);
		}
		return retId;
	}

	/**
	 * null marks not found, so a row whose partition name is null is reported the same way as an
	 * absent row.
	 */
	public String getPartitionName(Integer pResultId) throws Exception
	{
		String retName = null;
		try
		{
			String[] field = { "resultId" };
			String[] value = { Integer.toString(pResultId.intValue()) };
			List list = select(field, value);
			for (int i = 0; i < list.size(); i++)
			{
				HdmRunRequestResults tmpResult = (HdmRunRequestResults) list.get(i);
				retName = tmpResult.getPartitionName();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (retName == null)
		{
			throw new NotExistsException("ResultId", Integer.toString(pResultId.intValue()));
		}
		return retName;
	}

	/**
	 * Same quoting as in RunRequest: single quotes around the value, inner quotes doubled, null
	 * rendered as 'null'.
	 */
	private static String quoted(String pValue)
	{
		return "'" + String.valueOf(pValue).replace("'", "''") + "'";
	}
}
