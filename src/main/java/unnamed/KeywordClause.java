/*
 * SQL argument that renders as its stored keyword followed by one space; appendTo writes neither
 * the column name nor the value.
 */
package unnamed;

import java.sql.SQLException;

public class KeywordClause extends SqlArgument {
    public final String keyword;

    public KeywordClause( String columnName, SqlFieldType sqlType, Object value, String sql ) throws SQLException {
        super( columnName, sqlType, value, true );
        this.keyword = sql;
    }

    @Override
    public void appendTo( StringBuilder sb ) {
        sb.append( keyword );
        sb.append( ' ' );
    }
}
