/*
 * Contract for turning the current row of ORMLite results into one object.
 */
package unnamed;

import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;

public interface SqlResultMapper<T> {
    T mapRow(DatabaseResults results) throws SQLException;
}
