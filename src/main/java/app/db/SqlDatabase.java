/*
 * Declares the database operations the app codes against: raw and SqlQuery-based queries, with an
 * optional cancellation signal, execution of SQL with or without bound arguments, compiled
 * statements, transaction control, attached-database and path lookups, and closing.
 */
package app.db;

import android.database.Cursor;
import android.database.SQLException;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface SqlDatabase extends Closeable {

  Cursor rawQuery(String sql);

  Cursor query(SqlQuery query);

  Cursor queryWithSignal(SqlQuery query, CancellationSignal cancellationSignal);

  void execSqlWithArgs(String sql, Object[] bindArgs) throws SQLException;

  void execSql(String relevant) throws SQLException;

  SqlStatement compileStatement(String sql);

  boolean inTransaction();

  void beginTransaction();

  void endTransaction();

  List<Pair<String, String>> getAttachedDbs();

  boolean isOpen();

  String getPath();

  void closeDatabase();

}
