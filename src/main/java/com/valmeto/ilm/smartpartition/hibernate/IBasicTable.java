/*
 * Contract for a record that persists itself: insert, update and delete act on the record, the
 * select overloads query by parallel arrays of field names, operators and values, and
 * toDataStrings renders its values as strings.
 */
package com.valmeto.ilm.smartpartition.hibernate;

import java.io.Serializable;
import java.util.List;

/**
 *
 * <p>Title: Application Modularization</p>
 * <p>Description: Basic Table implementation</p>
 * <p>Classname: IBasicTable</p>
 *
 */
public interface IBasicTable extends Cloneable {

    Serializable insert() throws Exception;

    void update() throws Exception;

    void delete() throws Exception;

    List<?> select(String[] fieldNames, String[] operators, String[] valuesStr, int startIndex,
            int endIndex) throws Exception;

    List<?> select(String[] fieldNames, String[] operators, String[] valuesStr) throws Exception;

    List<?> select(String[] fieldNames, String[] valuesStr) throws Exception;

    List<?> select() throws Exception;

    String[] toDataStrings();


}
