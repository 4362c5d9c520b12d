/*
 * Pair of operations each table definition supplies for creating and dropping its tables.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public abstract interface SchemaStep
{
  public abstract void createTable(SQLiteDatabase database);
  
  public abstract void dropTable(SQLiteDatabase database);
}
