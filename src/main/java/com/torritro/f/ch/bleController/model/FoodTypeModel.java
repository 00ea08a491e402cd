/*
 * ORMLite maps this to a "food_type" row holding a database-generated int key and Chinese and
 * English name strings. Gson sees the same fields through @Expose. Public fields and their getters
 * and setters reach the same storage.
 */
package com.torritro.f.ch.bleController.model;

import com.google.gson.annotations.Expose;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Mapped to table "food_type"; the DatabaseField annotations take their column names from these
 * constants, so the two must change together.
 */
@DatabaseTable(tableName = "food_type")
public class FoodTypeModel {
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME_CN = "name_cn";
    public static final String COLUMN_NAME_EN = "name_en";
    /**
     * ORMLite assigns this key on create and writes it into the object, so set_id matters only for
     * addressing an existing row.
     */
    @Expose
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public int _id;
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_CN)
    public String name_cn;
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_EN)
    public String name_en;

    public String getName_cn() {
        return this.name_cn;
    }

    public String getName_en() {
        return this.name_en;
    }

    public int get_id() {
        return this._id;
    }

    public void setName_cn(String name) {
        this.name_cn = name;
    }

    public void setName_en(String name) {
        this.name_en = name;
    }

    public void set_id(int id) {
        this._id = id;
    }
}
