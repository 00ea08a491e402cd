package com.torritro.f.ch.bleLogger.db.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Table access for one entity class of the logger database.
 */
public interface BaseDao<T, ID> {

    List<T> queryAll() throws SQLException;

    /** Rows whose {@code column} equals {@code value}. */
    List<T> query(String column, Object value) throws SQLException;

    void save(T t) throws SQLException;

    void delete(T t) throws SQLException;
}
