/*
 * Declares the index-based bind calls of a compiled statement, one per storage type, which
 * SimpleSqlQuery.bindValue uses for each argument.
 */
package app.db;

import java.io.Closeable;

/**
 * Basic sqlite3 statement
 */
public interface SqlProgram extends Closeable {

  void bindNull(int index);

  void bindLong(int index, long value);

  void bindDouble(int index, double value);

  void bindString(int index, String value);

  void bindBlob(int index, byte[] value);

}
