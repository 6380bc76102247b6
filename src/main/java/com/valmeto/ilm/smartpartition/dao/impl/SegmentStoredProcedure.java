/*
 * Wraps a database stored procedure, called on the given JdbcTemplate, that takes a name and a
 * from/to value pair and returns a new name and a new from/to pair, all as VARCHAR. Parameters are
 * declared and compiled in the constructor. Callers pass a map keyed by the input names and read
 * results from the returned map by the out names.
 */
package com.valmeto.ilm.smartpartition.dao.impl;

import java.sql.Types;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.StoredProcedure;

public class SegmentStoredProcedure extends StoredProcedure {

	public SegmentStoredProcedure(JdbcTemplate stageJdbcTemplate,
			String procedureName) {
		super(stageJdbcTemplate, procedureName);

		// Calls it as a procedure, not as a function with a return value.
		setFunction(false);

        // Declaration order must match the procedure's parameter positions.
        declareParameter(new SqlParameter("name", Types.VARCHAR));
        declareParameter(new SqlParameter("from_value", Types.VARCHAR));
        declareParameter(new SqlParameter("to_value", Types.VARCHAR));
        declareParameter(new SqlOutParameter("new_name", Types.VARCHAR));
        declareParameter(new SqlOutParameter("new_from_value", Types.VARCHAR));
        declareParameter(new SqlOutParameter("new_to_value", Types.VARCHAR));

		compile();

	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<String, Object> execute(Map inputs) {

		Map out = super.execute(inputs);
		return out;
	}

}
