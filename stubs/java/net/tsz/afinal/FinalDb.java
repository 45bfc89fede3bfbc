// Stand-in for afinal's FinalDb: a small SQLite store, one table per class, a column per field, id the key.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {
	private Context mContext;
	private String mDbName;

	private FinalDb(Context context, String dbName) {
		mContext = context.getApplicationContext();
		mDbName = dbName;
	}

	/**
	 * isDebug is ignored; afinal's FinalDb logs each SQL statement when it is true.
	 */
	public static FinalDb create(Context context, String dbName, boolean isDebug) {
		return new FinalDb(context, dbName);
	}

	public void save(Object entity) {
		try (SQLiteDatabase db = open()) {
			db.insert(table(db, entity.getClass()), null, values(entity));
		}
	}

	public void update(Object entity, String strWhere) {
		try (SQLiteDatabase db = open()) {
			db.update(table(db, entity.getClass()), values(entity), strWhere, null);
		}
	}

	public void deleteAll(Class<?> clazz) {
		try (SQLiteDatabase db = open()) {
			db.delete(table(db, clazz), null, null);
		}
	}

	public <T> List<T> findAll(Class<T> clazz) {
		List<T> list = new ArrayList<>();
		try (SQLiteDatabase db = open(); Cursor cursor = db.query(table(db, clazz), null, null, null, null, null, "id")) {
			while (cursor.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field field : fields(clazz, true)) {
					String text = cursor.getString(cursor.getColumnIndex(field.getName()));
					if (text != null) {
						field.set(entity, parse(field.getType(), text));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	private SQLiteDatabase open() {
		return mContext.openOrCreateDatabase(mDbName, Context.MODE_PRIVATE, null);
	}

	private static String table(SQLiteDatabase db, Class<?> clazz) {
		// Tables are named by the simple class name and no annotations are read, whereas afinal
		// uses the full class name with dots turned into underscores unless @Table names it, and
		// honours @Id, @Property and @Transient.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + clazz.getSimpleName() + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : fields(clazz, false)) {
			Class<?> type = field.getType();
			sql.append(", ").append(field.getName()).append(type == float.class || type == double.class || type == Float.class || type == Double.class ? " REAL" : type == String.class ? " TEXT" : " INTEGER");
		}
		db.execSQL(sql.append(")").toString());
		return clazz.getSimpleName();
	}

	private static List<Field> fields(Class<?> clazz, boolean withId) {
		List<Field> list = new ArrayList<>();
		for (Field field : clazz.getDeclaredFields()) {
			Class<?> type = field.getType();
			if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || field.isSynthetic()
					|| !(type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class)
					|| (!withId && field.getName().equals("id"))) {
				continue;
			}
			field.setAccessible(true);
			list.add(field);
		}
		return list;
	}

	private static ContentValues values(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields(entity.getClass(), false)) {
				Object value = field.get(entity);
				if (value == null) {
					values.putNull(field.getName());
				} else if (value instanceof Boolean) {
					values.put(field.getName(), (Boolean) value ? 1 : 0);
				} else {
					values.put(field.getName(), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static Object parse(Class<?> type, String text) {
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(text);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(text);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(text);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(text);
		} else if (type == boolean.class || type == Boolean.class) {
			return text.equals("1");
		}
		return text;
	}
}
