/*
 * Implements generic table access by looking up, on every call, the ORMLite DAO that the shared
 * DatabaseHelper keeps for the entity class, and passing each operation on to it. Failures from
 * the lookup or the query reach the caller as SQLException.
 */
package com.torritro.f.ch.bleLogger.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.torritro.f.ch.bleLogger.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * {@link BaseDao} over the ORMLite DAO that {@link DatabaseHelper} keeps for the class.
 */
public class BaseDaoImpl<T, ID> implements BaseDao<T, ID> {

    private final Context context;
    private final Class<T> clazz;

    public BaseDaoImpl(Context context, Class<T> clazz) {
        this.context = context;
        this.clazz = clazz;
    }

    /**
     * The cast is unchecked because getDao is keyed only by class, so the caller must pick an ID
     * type that matches the entity's id field.
     */
    @SuppressWarnings("unchecked")
    private Dao<T, ID> dao() throws SQLException {
        return (Dao<T, ID>) DatabaseHelper.getHelperInstance(context).getDao(clazz);
    }

    @Override
    public List<T> queryAll() throws SQLException {
        return dao().queryForAll();
    }

    @Override
    public List<T> query(String column, Object value) throws SQLException {
        return dao().queryForEq(column, value);
    }

    @Override
    public void save(T t) throws SQLException {
        // createOrUpdate inserts a row that does not exist yet and updates one that does, so save
        // covers both new and edited entities.
        dao().createOrUpdate(t);
    }

    @Override
    public void delete(T t) throws SQLException {
        dao().delete(t);
    }
}
