/*
 * Wraps an SQL string with optional positional arguments and binds them to a SqlProgram. bind
 * passes the arguments to bindArgs, which numbers them from 1 and hands each one to bindValue,
 * where the argument's runtime type picks the bind call.
 */
package app.db;

/**
 * A simple implementation of {@link SqlQuery} that has a java.lang.String sql and can bind
 * bindArgs of these datatypes:
 * <p>
 * null, byte[], java.lang.String, java.lang.Boolean, java.lang.Float, java.lang.Double,
 * java.lang.Long, java.lang.Integer, java.lang.Short and java.lang.Byte.
 *
 */
public final class SimpleSqlQuery implements SqlQuery {

  public SimpleSqlQuery(String sql) {
    this(sql, null);
  }

  public SimpleSqlQuery(String sql, Object[] args) {
    this.sql = sql;
    this.args = args;
  }

  public final String sql;
  public final Object[] args;

  @Override
  public String getSql() {
    return sql;
  }

  @Override
  public void bind(SqlProgram prog) {
    bindArgs(prog, args);
  }

  public static void bindArgs(SqlProgram prog, Object[] bindArgs) {
    // A null array binds nothing, as with the one-argument constructor.
    if (bindArgs == null) return;

    int i = 0;
    for (Object arg : bindArgs) {
      // Pre-increment makes the first argument index 1, matching SQLite's 1-based parameters.
      bindValue(prog, ++i, arg);
    }
  }

  public static void bindValue(SqlProgram prog, int ix, Object value) {
    if (value == null) {
      prog.bindNull(ix);
    } else if (value instanceof byte[]) {
      prog.bindBlob(ix, (byte[]) value);
    } else if (value instanceof Float) {
      // Float widens to double; Integer, Short and Byte below widen to long.
      prog.bindDouble(ix, (Float) value);
    } else if (value instanceof Double) {
      prog.bindDouble(ix, (Double) value);
    } else if (value instanceof Long) {
      prog.bindLong(ix, (Long) value);
    } else if (value instanceof Integer) {
      prog.bindLong(ix, (Integer) value);
    } else if (value instanceof Short) {
      prog.bindLong(ix, (Short) value);
    } else if (value instanceof Byte) {
      prog.bindLong(ix, (Byte) value);
    } else if (value instanceof String) {
      prog.bindString(ix, (String) value);
    } else if (value instanceof Boolean) {
      Boolean bool = (Boolean) value;
      // true is stored as 1 and false as 0.
      prog.bindLong(ix, bool ? 1L : 0L);
    } else {
      // Any other type, such as a Character, stops binding with this exception; arguments before
      // it are already bound.
      throw new IllegalArgumentException(
          "Cannot bind " + value + " at index " + ix
              + " Supported types: null, byte[], float, double, long, int, short, byte, string");
    }
  }
}
