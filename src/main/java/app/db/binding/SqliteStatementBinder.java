/*
 * Adapts an Android SQLiteProgram to the app's SqlProgram interface, forwarding each bind call
 * with the same index and value, and close, to the wrapped program. Code written against
 * SqlProgram can thus bind arguments to a compiled SQLite statement, whose bind indices start at
 * 1.
 */
package app.db.binding;

import android.database.sqlite.SQLiteProgram;

import app.db.SqlProgram;

public class SqliteStatementBinder implements SqlProgram {
    public final SQLiteProgram program;

    public SqliteStatementBinder(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void bindLong(int index, long value) {
        this.program.bindLong(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.program.bindBlob(index, value);
    }

    @Override
    public void bindNull(int index) {
        this.program.bindNull(index);
    }

    @Override
    public void close() {
        this.program.close();
    }

    @Override
    public void bindString(int index, String value) {
        this.program.bindString(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        this.program.bindDouble(index, value);
    }
}
