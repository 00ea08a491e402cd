/*
 * Holds one reusable print sender name as a row of the ORMLite "sender" table; ORMLite needs the
 * no-argument constructor to build the objects it reads back.
 */
package com.torritro.f.ch.bleLogger.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * A print sender name kept for reuse (ORMLite table "sender").
 */
@DatabaseTable(tableName = "sender")
public class Sender implements Serializable {

    /**
     * The database assigns this when the row is inserted, so a Sender built from a name alone
     * keeps the int default 0 until it is saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "name")
    private String name;

    public Sender() {
    }

    public Sender(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
