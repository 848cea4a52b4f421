package com.dorvitor.depositcalculator.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Utility that build SQL for different cases.
 * Warning! By default the right table columns are listed AFTER the left table columns while table join.
 */
public class QueryUtils {

    private static final Pattern sLimitPattern = Pattern.compile("\\s*\\d+\\s*(,\\s*\\d+\\s*)?");
    //TODO create object Join in order to have an expected count of joins per instance of QueryUtils
    private String mLeftTableName;
    private String[] mLeftTableProjection;
    private String mRightTableName;
    private String[] mRightTableProjection;
    private String mLeftJoinColumn;
    private String mRightJoinColumn;
    /**
     * False puts the left table's columns before the right table's in a join.
     */
    private boolean mAddAfterRight = false;

    private StringBuilder mSelection;
    private List<String> mSelectionArgs;
    private StringBuilder mOrderBy = new StringBuilder();
    private StringBuilder mGroupBy = new StringBuilder();
    private String mLimit;
    private String mOffset;
    private String mHaving;
    private boolean mDistinct = false;
    /**
     * While null, projections are used exactly as given.
     */
    private Map<String, String> mProjectionMap = null;

    /**
     * Starts with an empty selection and a growable args list, so addSelection can append at once.
     */
    public QueryUtils() {
        setSelection(null);
        setSelectionArgs(null);
    }

    public QueryUtils(String selection, String[] selectionArgs) {
        setSelection(selection);
        setSelectionArgs(selectionArgs);
    }

    /**
     * Replaces current value of selection.<br>
     * <b>Method resets the previously added values</b>
     */
    public QueryUtils setSelection(String selection) {
        // Null and "" both give an empty selection, so the first added term gets no leading " AND
        // ".
        mSelection = new StringBuilder(TextUtils.isEmpty(selection) ? "" : selection);
        return this;
    }

    /**
     * Replaces current values of selection args.<br>
     * <b>Method resets the previously added values</b>
     */
    public QueryUtils setSelectionArgs(String[] selectionArgs) {
        // Copied into an ArrayList because Arrays.asList has a fixed size and addSelection appends
        // to it.
        mSelectionArgs = (selectionArgs != null) ? new ArrayList<>(Arrays.asList(selectionArgs)) : new ArrayList<>();
        return this;
    }

    /**
     * Adds selection that going to be interpreted as "{@link BaseColumns#_ID BaseColumns._ID} = 25"
     *
     * @param column    the name of column in lhs of "=" statement
     * @param arg      the string value for rhs of "=" statement
     * @return current instance of {@link QueryUtils}
     */
    public QueryUtils addSelection(String column, String arg) {
        // Terms are always joined with AND. An OR has to sit inside a single addSelection(String
        // line) term with its own parentheses.
        if (mSelection.length() != 0) {
            mSelection.append(" AND ");
        }
        // The placeholder and its arg are added together, so placeholders and args stay in the
        // same order.
        mSelection.append(column).append("=?");
        mSelectionArgs.add(arg);

        return this;
    }

    /**
     * Adds several selections that going to be interpreted as "{@link BaseColumns#_ID _ID} = 25 AND currency_id = 3"
     *
     * @param selectionsMap Key is a left hand side of "=" statement, value is the argument.
     *                      Note that current implementation ignore Map keys orders
     * @return current instance of {@link QueryUtils}
     */
    public QueryUtils addSelection(Map<String, String> selectionsMap) {
        // Terms follow the map's iteration order. Args still match their placeholders because each
        // call adds both.
        for (Map.Entry<String, String> entry : selectionsMap.entrySet()) {
            addSelection(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /**
     * Consider to use instead of {@link QueryUtils#addSelection(String, String)} adds selection
     * to a new line instead  of "=?" as in  {@link QueryUtils#addSelection(String, String)}
     *
     * @param line
     * @return current instance of {@link QueryUtils}
     */
    public QueryUtils addSelection(String line) {
        if (mSelection.length() != 0) {
            mSelection.append(" AND ");
        }
        // No arg is added here, so any "?" in the line needs an arg already in the matching
        // position.
        mSelection.append(line);
        return this;
    }

    /**
     * @return Modifiable selection string
     */
    public String getSelection() {
        return mSelection.toString();
    }

    /**
     * @return Selection args as array
     */
    public String[] getSelectionArgs() {
        // A new array is built on every call.
        return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    /**
     * Sets the left table name, see {@link QueryUtils#setLeftTable(String, String[])}
     */
    public QueryUtils setTableName(String name) {

        mLeftTableName = name;
        return this;
    }

    /**
     * Sets the left table projection, see {@link QueryUtils#setLeftTable(String, String[])}
     */
    public QueryUtils setTableProjection(String[] projection) {

        mLeftTableProjection = projection;
        return this;
    }

    /**
     * Sets a table that accord the naming conventions of "left" and "right" table (perhaps it uses only for Join)
     * @see QueryUtils#buildQueryString()
     *
     * @param name table name
     * @param projection table projection
     * @return current instance of {@link QueryUtils}
     */
    public QueryUtils setLeftTable(String name, String[] projection) {

        setLeftTable(name, projection, false);
        return this;
    }

    /**
     * Sets a table that accord the naming conventions of "left" and "right" table (perhaps it uses only for Join)
     * @see QueryUtils#buildQueryString()
     *
     * @param name table name
     * @param projection table projection
     * @param addAfterRight if you need to put left table columns in projection AFTER right table ones
     * @return current instance of {@link QueryUtils}
     */
    public QueryUtils setLeftTable(String name, String[] projection, boolean addAfterRight) {

        mLeftTableName = name;
        mLeftTableProjection = projection;
        mAddAfterRight = addAfterRight;
        return this;
    }

    /**
     * Sets a table that accord the naming conventions of "left" and "right" table (perhaps it uses only for Join)
     * @see QueryUtils#buildQueryString()
     *
     * @param name table name
     * @param projection table projection
     * @return current instance of {@link QueryUtils}
     */
    public QueryUtils setRightTable(String name, String[] projection) {

        mRightTableName = name;
        mRightTableProjection = projection;
        return this;
    }

    /**
     * Sets Joining fields for typical "LEFT JOIN" statement
     * @see QueryUtils#buildQueryString()
     *
     * @param leftJoinColumn Column name of the left table in "ON" statement
     * @param rightJoinColumn Column name of the right table in "ON" statement
     *
     * @throws IllegalStateException if at least one of the tables name is empty
     *
     * @return current instance of {@link QueryUtils}
     */
    public QueryUtils setJoinOn(String leftJoinColumn, String rightJoinColumn) {

        // Both table names must be set before the join columns, so setLeftTable and setRightTable
        // come first.
        if (TextUtils.isEmpty(mLeftTableName)) {
            throw new IllegalStateException("You can't set JOIN ON clause while left table name is empty.");
        } else if (TextUtils.isEmpty(mRightTableName)) {
            throw new IllegalStateException("You can't set JOIN ON clause while right table name is empty.");
        }

        mLeftJoinColumn = leftJoinColumn;
        mRightJoinColumn = rightJoinColumn;
        return this;
    }

    /**
     *
     * @param orderBy order by term, appended as is (e.g. "repeats_on ASC")
     * @return current instance of {@link QueryUtils}
     */
    public QueryUtils addOrderBy(String orderBy) {
        if (mOrderBy.length() > 0) {
            mOrderBy.append(", ");
        }
        mOrderBy.append(orderBy);
        return this;
    }

    /**
     * Adds order by clause with prefix table name. Nothing is added if table or column is empty.
     * Order option ASC or DESC arguments is applying in same place.
     *
     * @param table name of the table to prevent collisions between the same named columns on a join
     * @param column name of the column for order by
     * @param isAscending whether the order by option is ASC or DESC. Not applied if column contains such option
     */
    public QueryUtils addOrderBy(String table, String column, boolean isAscending) {
        if (TextUtils.isEmpty(table) || TextUtils.isEmpty(column)) return this;

        if (mOrderBy.length() > 0) {
            mOrderBy.append(", ");
        }
        // The check is case-sensitive: only upper-case ASC or DESC count. Such a column is
        // appended without a table prefix, and isAscending is ignored.
        if (column.contains("ASC") || column.contains("DESC")) {
            mOrderBy.append(column);
        } else {
            mOrderBy.append(table).append('.').append(column).append(isAscending ? " ASC" : " DESC");
        }
        return this;
    }

    public QueryUtils addGroupBy(String column) {
        // Uses the left table current at call time. If none is set yet, nothing is added.
        return addGroupBy(mLeftTableName, column);
    }

    public QueryUtils addGroupBy(String table, String column) {
        if (TextUtils.isEmpty(table) || TextUtils.isEmpty(column)) return this;
        if (mGroupBy.length() > 0) {
            mGroupBy.append(", ");
        }
        mGroupBy.append(table).append(".").append(column);
        return this;
    }

    public QueryUtils setLimit(int limit) {
        return setLimit(String.valueOf(limit));
    }

    public QueryUtils setLimit(String limit) {
        // The value is inserted into the SQL text as given, not bound as an argument.
        mLimit = limit;
        return this;
    }

    public QueryUtils setOffset(int offset) {
        return setOffset(String.valueOf(offset));
    }

    public QueryUtils setOffset(String offset) {
        mOffset = offset;
        return this;
    }

    public QueryUtils setHaving(String having) {
        mHaving = having;
        return this;
    }

    public QueryUtils setDistinct(boolean flag) {
        mDistinct = flag;
        return this;
    }

    public QueryUtils setProjectionMap(Map<String, String> map) {
        mProjectionMap = map;
        return this;
    }

    /**
     * @param db the query recipient
     * @return the Cursor over the result set
     *
     * @throws android.database.sqlite.SQLiteException if the query contained SQL that isn't valid for
     * {@link android.database.sqlite.SQLiteDatabase#rawQuery(String, String[])}
     * @throws IllegalStateException, if the table name is missing
     */
    public Cursor query(SQLiteDatabase db) {
        // Selection args are bound to the "?" placeholders by position.
        return db.rawQuery(buildQueryString(), getSelectionArgs());
    }

    /**
     * @param db the delete recipient
     * @return the count of  the deleted rows
     */
    public int delete(SQLiteDatabase db) {
        // Delete and update use only the left table and the selection. Joins, projection, order
        // and limit are ignored.
        return db.delete(mLeftTableName, mSelection.toString(), mSelectionArgs.toArray(new String[mSelectionArgs.size()]));
    }

    /**
     * @param db the update recipient
     * @return the count of  the updated rows
     */
    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(mLeftTableName, values, mSelection.toString(), mSelectionArgs.toArray(new String[mSelectionArgs.size()]));
    }

    /**
     * TODO we could introduce replacing on LEFT JOIN (as default value), RIGHT JOIN and other join types.
     *
     * @return Builded SQL string by applying previously set parameters:
     * - Projection (with join if needed)
     * - Selection
     * - GroupBy, Having
     * - OrderBy
     * - Limit, Offset
     *
     * Supported join of 2 tables only.
     *
     * @throws IllegalStateException
     */
    public String buildQueryString() {
        // A join is built only when the right table, both join columns and a non-empty right
        // projection are all set. Otherwise the query reads the left table alone.
        boolean isJoinsOn = !TextUtils.isEmpty(mRightTableName) && !TextUtils.isEmpty(mRightJoinColumn) &&
                !TextUtils.isEmpty(mLeftJoinColumn) && mRightTableProjection != null &&
                mRightTableProjection.length != 0;
        // TODO we should check that user not messed up with what table should be called "left"
        if (TextUtils.isEmpty(mLeftTableName)) {
            throw new IllegalStateException(isJoinsOn ? "Left table name is not properly initialized." :
                    "Table name is not properly initialized.");
        } else if (isJoinsOn && TextUtils.isEmpty(mRightTableName)) {
            throw new IllegalStateException("Right table name is not properly initialized.");
        } else if (TextUtils.isEmpty(mGroupBy) && !TextUtils.isEmpty(mHaving)) {
            throw new IllegalArgumentException("HAVING clauses are only permitted when using a groupBy clause");
        }

        StringBuilder sql = new StringBuilder(100);

        sql.append("SELECT ");
        if (mDistinct) {
            sql.append("DISTINCT ");
        }

        final String[] leftProjection = computeProjection(mLeftTableProjection);
        final String[] rightProjection = computeProjection(mRightTableProjection);

        // === COLUMNS ===
        // The separator goes in only when both sides of a join give columns.
        final boolean bothProjections = leftProjection != null && leftProjection.length > 0
                && rightProjection != null && rightProjection.length > 0;
        if (isJoinsOn) {
            // With addAfterRight the output reads "SELECT r.x , l.a FROM l LEFT JOIN r ON
            // l.id=r.lid".
            if (mAddAfterRight) {
                appendColumns(sql, mRightTableName, rightProjection);
                if (bothProjections) sql.append(", ");
                appendColumns(sql, mLeftTableName, leftProjection);
            } else {
                appendColumns(sql, mLeftTableName, leftProjection);
                if (bothProjections) sql.append(", ");
                appendColumns(sql, mRightTableName, rightProjection);
            }
        } else {
            // Without a join, an empty or null projection becomes "*".
            appendColumns(sql, leftProjection);
        }

        // === FROM ===
        sql.append("FROM ").append(mLeftTableName);
        if (isJoinsOn) {
            sql.append(" LEFT JOIN ")
                    .append(mRightTableName)
                    .append(" ON ")
                    .append(mLeftTableName).append(".").append(mLeftJoinColumn)
                    .append("=")
                    .append(mRightTableName).append(".").append(mRightJoinColumn)
            ;
        }

        // For example, table "deposits", addSelection("_id", "5"), addOrderBy("name ASC") and
        // setLimit(10) give "SELECT * FROM deposits WHERE _id=? ORDER BY name ASC LIMIT 10".
        appendClause(sql, " WHERE ", this.getSelection());
        appendClause(sql, " GROUP BY ", mGroupBy.toString());
        appendClause(sql, " HAVING ", mHaving);
        // Clauses are appended in the order SQL requires. An empty one is left out together with
        // its keyword.
        appendClause(sql, " ORDER BY ", mOrderBy.toString());

        // LIMIT; SQLite takes OFFSET only after a LIMIT, and -1 there means no limit.
        appendClause(sql, " LIMIT ", TextUtils.isEmpty(mLimit) && !TextUtils.isEmpty(mOffset) ? "-1" : mLimit);
        appendClause(sql, " OFFSET ", mOffset);

        return sql.toString();
    }

    private void appendColumns(StringBuilder s, String[] columns) {
        if (columns == null || columns.length == 0) {
            s.append("* ");
            return;
        }
        int n = columns.length;
        for (int i = 0; i < n; i++) {
            String column = columns[i];
            if (column != null) {
                if (i > 0) {
                    s.append(", ");
                }
                s.append(column);
            }
        }
        // The trailing space keeps the column list apart from the "FROM" that follows.
        s.append(' ');
    }

    private void appendColumns(StringBuilder s, final String table, String[] columns) {
        if (columns == null || columns.length == 0) {
            // A join side with no columns contributes nothing to the column list.
            return;
        }
        int n = columns.length;
        for (int i = 0; i < n; i++) {
            String column = columns[i];
            if (column != null) {
                if (i > 0) {
                    s.append(", ");
                }
                // The table prefix keeps same-named columns of the two tables apart, for example
                // "deposits._id".
                s.append(table).append(".").append(column);
            }
        }
        s.append(' ');
    }

    private void appendClause(StringBuilder s, String name, String clause) {
        if (!TextUtils.isEmpty(clause)) {
            s.append(name).append(clause);
        }
    }

    /**
     * @param projectionIn column names projection
     *<p/>
     * (1) If the projection is not empty and projection map is set, replaces every column by the mapped
     *     one; unmapped columns must be renamed ones (contain " AS "), otherwise
     *     {@link IllegalArgumentException} is thrown.
     * (2) If the projection is empty and projection map is set, returns all mapped columns except
     *     {@link android.provider.BaseColumns#_COUNT BaseColumns._COUNT}.
     * (3) Otherwise returns the projection as is (or null if empty).
     * */
    private String[] computeProjection(String[] projectionIn) {
        // This runs separately for the left and the right projection, both against the same
        // projection map.
        if (projectionIn != null && projectionIn.length > 0) {
            if (mProjectionMap != null) {
                String[] projection = new String[projectionIn.length];
                int length = projectionIn.length;

                for (int i = 0; i < length; i++) {
                    String userColumn = projectionIn[i];
                    String column = mProjectionMap.get(userColumn);

                    if (column != null) {
                        projection[i] = column;
                        continue;
                    }

                    // Only " AS " or " as " with spaces on both sides count, so a mixed case such
                    // as " As " is rejected.
                    final boolean isRenamedColumn =
                            userColumn.contains(" AS ") || userColumn.contains(" as ");
                    if (!isRenamedColumn) {
                        throw new IllegalArgumentException("Invalid column "
                                + projectionIn[i]);
                    }
                    projection[i] = userColumn;
                }
                return projection;
            } else {
                return projectionIn;
            }
        } else {
            Map<String, String> projectionMap = mProjectionMap;
            if (projectionMap != null) {
                final Set<Map.Entry<String, String>> entrySet = projectionMap.entrySet();
                final int entrySetSize = entrySet.size();
                String[] projection = new String[entrySetSize];
                final Iterator<Map.Entry<String, String>> entryIter = entrySet.iterator();
                int i = 0;
                while (entryIter.hasNext()) {
                    final Map.Entry<String, String> entry = entryIter.next();
                    // _COUNT is skipped, which leaves the last array slot null. For example, three
                    // entries including _count give three slots with the last one null.
                    if (entry.getKey().equals(BaseColumns._COUNT)) {
                        continue;
                    }
                    projection[i++] = entry.getValue();
                }
                return projection;
            }
        }
        // Null yields "*" for a single table and no columns for a join side.
        return null;
    }
}
