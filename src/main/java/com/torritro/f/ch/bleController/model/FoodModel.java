/*
 * ORMLite maps this to a "food" row with a database-generated int key, Chinese and English name
 * strings, an int type and the strings low and up. Gson sees the same fields through @Expose. The
 * fields are public and also have getters and setters, so code can read or write them either way
 * with the same effect.
 */
package com.torritro.f.ch.bleController.model;

import com.google.gson.annotations.Expose;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Mapped to table "food" through DatabaseTable/DatabaseField; the DatabaseField annotations use the COLUMN_
 * constants, so renaming a constant renames the stored column.
 */
@DatabaseTable(tableName = "food")
public class FoodModel {
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_LOW = "low";
    public static final String COLUMN_NAME_CN = "name_cn";
    public static final String COLUMN_NAME_EN = "name_en";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_UP = "up";
    /**
     * With generatedId, ORMLite fills this key when the row is created and writes it back into the
     * object. A new object's value is therefore ignored on insert, and set_id is needed only to
     * point an object at a row that already exists.
     */
    @Expose
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public int _id;
    @Expose
    @DatabaseField(columnName = COLUMN_LOW)
    public String low;
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_CN)
    public String name_cn;
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_EN)
    public String name_en;
    @Expose
    @DatabaseField(columnName = COLUMN_TYPE)
    public int type;
    @Expose
    @DatabaseField(columnName = COLUMN_UP)
    public String up;

    public String getLow() {
        return this.low;
    }

    public String getName_cn() {
        return this.name_cn;
    }

    public String getName_en() {
        return this.name_en;
    }

    public int getType() {
        return this.type;
    }

    public String getUp() {
        return this.up;
    }

    public int get_id() {
        return this._id;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public void setName_cn(String name) {
        this.name_cn = name;
    }

    public void setName_en(String name) {
        this.name_en = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public void set_id(int id) {
        this._id = id;
    }
}
