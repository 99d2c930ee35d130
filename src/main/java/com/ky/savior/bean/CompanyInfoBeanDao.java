/*
 * Maps CompanyInfoBean objects to rows of the COMPANY_INFO_BEAN table through greenDAO's
 * AbstractDao. Properties fixes each field's column index and name, createTable builds the columns
 * in that same order, bindValues writes an entity into 1-based statement parameters, and
 * readEntity reads 0-based cursor columns back from a given offset. All of these orderings must
 * stay in step, so a new column has to be added to every one of them at the same position. The id
 * column is the key: a null id lets the database assign one, and updateKeyAfterInsert writes the
 * assigned rowId back into the entity.
 */
package com.ky.savior.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMPANY_INFO_BEAN".
 */
public class CompanyInfoBeanDao extends AbstractDao<CompanyInfoBean, Long> {

    public static final String TABLENAME = "COMPANY_INFO_BEAN";

    /**
     * Properties of entity CompanyInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 is the cursor offset that readKey and readEntity use for the key, "_id" is the
         * column name, and true marks it as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CompanyCode = new Property(1, String.class, "companyCode", false, "COMPANY_CODE");
        public final static Property CompanyEmail = new Property(2, String.class, "companyEmail", false, "COMPANY_EMAIL");
        public final static Property CompanyUrl = new Property(3, String.class, "companyUrl", false, "COMPANY_URL");
        /**
         * TITLE_ICON and START_ICON hold primitive ints, so their columns are NOT NULL and are
         * read and bound without null checks.
         */
        public final static Property TitleIcon = new Property(4, int.class, "titleIcon", false, "TITLE_ICON");
        public final static Property StartIcon = new Property(5, int.class, "startIcon", false, "START_ICON");
        public final static Property StartTitle = new Property(6, String.class, "startTitle", false, "START_TITLE");
        public final static Property ActivityLink = new Property(7, String.class, "activityLink", false, "ACTIVITY_LINK");
    }


    public CompanyInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public CompanyInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing; with false, SQLite raises an error if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row for a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"COMPANY_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COMPANY_CODE\" TEXT," + // 1: companyCode
                "\"COMPANY_EMAIL\" TEXT," + // 2: companyEmail
                "\"COMPANY_URL\" TEXT," + // 3: companyUrl
                "\"TITLE_ICON\" INTEGER NOT NULL ," + // 4: titleIcon
                "\"START_ICON\" INTEGER NOT NULL ," + // 5: startIcon
                "\"START_TITLE\" TEXT," + // 6: startTitle
                "\"ACTIVITY_LINK\" TEXT);"); // 7: activityLink
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails with an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPANY_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CompanyInfoBean entity) {
        // A statement may be reused across entities, so old values are cleared first; any slot
        // skipped below for a null field is then bound as SQL NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which for an INTEGER PRIMARY KEY column makes
        // SQLite assign the next rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String companyCode = entity.getCompanyCode();
        if (companyCode != null) {
            stmt.bindString(2, companyCode);
        }

        String companyEmail = entity.getCompanyEmail();
        if (companyEmail != null) {
            stmt.bindString(3, companyEmail);
        }

        String companyUrl = entity.getCompanyUrl();
        if (companyUrl != null) {
            stmt.bindString(4, companyUrl);
        }
        // The int fields are always bound, so a bean that was never filled in stores 0 rather than
        // NULL.
        stmt.bindLong(5, entity.getTitleIcon());
        stmt.bindLong(6, entity.getStartIcon());

        String startTitle = entity.getStartTitle();
        if (startTitle != null) {
            stmt.bindString(7, startTitle);
        }

        String activityLink = entity.getActivityLink();
        if (activityLink != null) {
            stmt.bindString(8, activityLink);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CompanyInfoBean entity) {
        // Same binding as the DatabaseStatement overload but on Android's SQLiteStatement; both
        // overloads must use the same parameter positions.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String companyCode = entity.getCompanyCode();
        if (companyCode != null) {
            stmt.bindString(2, companyCode);
        }

        String companyEmail = entity.getCompanyEmail();
        if (companyEmail != null) {
            stmt.bindString(3, companyEmail);
        }

        String companyUrl = entity.getCompanyUrl();
        if (companyUrl != null) {
            stmt.bindString(4, companyUrl);
        }
        stmt.bindLong(5, entity.getTitleIcon());
        stmt.bindLong(6, entity.getStartIcon());

        String startTitle = entity.getStartTitle();
        if (startTitle != null) {
            stmt.bindString(7, startTitle);
        }

        String activityLink = entity.getActivityLink();
        if (activityLink != null) {
            stmt.bindString(8, activityLink);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, giving null when the row has no id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public CompanyInfoBean readEntity(Cursor cursor, int offset) {
        // The offset lets the entity start partway through a wider cursor row: with offset 3, id
        // is read from column 3 and activityLink from column 10.
        CompanyInfoBean entity = new CompanyInfoBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // companyCode
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // companyEmail
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // companyUrl
                cursor.getInt(offset + 4), // titleIcon
                cursor.getInt(offset + 5), // startIcon
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // startTitle
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // activityLink
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, CompanyInfoBean entity, int offset) {
        // Refills an existing instance instead of building a new one, applying the same null
        // handling and column positions as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCompanyCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompanyUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitleIcon(cursor.getInt(offset + 4));
        entity.setStartIcon(cursor.getInt(offset + 5));
        entity.setStartTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setActivityLink(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(CompanyInfoBean entity, long rowId) {
        // Storing the rowId returned by the insert lets later updates or deletes by key find this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(CompanyInfoBean entity) {
        // A null entity yields a null key here, whereas hasKey calls getId directly and so expects
        // a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(CompanyInfoBean entity) {
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
