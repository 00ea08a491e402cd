/*
 * Gives ORMLite access to the food database file named by DBUtil, creating the food-type and food
 * tables only when they are absent, and turns them into one flat list for a scrolling category
 * view. getScrollList walks the food types in ascending id order. For each type it adds a header
 * row, then one item row per food whose type column equals that type's id. Display names come from
 * the Chinese columns when the default locale's language is "zh", and from the English columns
 * otherwise.
 */
package com.torritro.f.ch.bleController.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torritro.f.ch.bleController.model.FoodModel;
import com.torritro.f.ch.bleController.model.FoodTypeModel;
import com.torritro.f.ch.bleController.model.ScrollBean;
import com.torritro.f.ch.util.DBUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Opens the food storage-temperature database that DBUtil installs from res/raw/food_temper and
 * reads it through ORMLite.
 */
public class FoodDbHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Passed to the open helper; onUpgrade is empty, so raising this number changes no tables.
     */
    private static final int DATABASE_VERSION = 1;

    public FoodDbHelper(Context context) {
        super(context, DBUtil.DATABASE_FOOD_TEMPER_FILENAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists leaves existing tables and their rows alone; a SQLException
            // is only printed, so onCreate still returns normally.
            TableUtils.createTableIfNotExists(connectionSource, FoodTypeModel.class);
            TableUtils.createTableIfNotExists(connectionSource, FoodModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * The food list by category: a header row per food type, then its foods with their storage
     * range (low, up).
     */
    public List<ScrollBean> getScrollList() throws SQLException {
        // Compares the language only, so both zh_CN and zh_TW select the Chinese names.
        boolean chinese = Locale.getDefault().getLanguage().equals("zh");
        Dao<FoodTypeModel, Integer> typeDao = getDao(FoodTypeModel.class);
        Dao<FoodModel, Integer> foodDao = getDao(FoodModel.class);
        List<ScrollBean> list = new ArrayList<>();
        // Sorting by id keeps the category headers in the same order on every call.
        for (FoodTypeModel type : typeDao.queryBuilder().orderBy(FoodTypeModel.COLUMN_ID, true).query()) {
            list.add(new ScrollBean(true, chinese ? type.getName_cn() : type.getName_en()));
            // Issues one query per type; a food whose type matches no type row never appears.
            // Example: two types holding 3 and 2 foods give 7 rows (header, 3 items, header, 2
            // items).
            for (FoodModel food : foodDao.queryForEq(FoodModel.COLUMN_TYPE, type.get_id())) {
                list.add(new ScrollBean(new ScrollBean.ScrollItemBean(food.get_id(),
                        chinese ? food.getName_cn() : food.getName_en(),
                        String.valueOf(food.getType()), food.getLow(), food.getUp())));
            }
        }
        // Empty when the type table has no rows.
        return list;
    }
}
