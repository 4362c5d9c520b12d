/*
 * Field-only record paired with the Genre table's name, _id and remote_id columns.
 */
package unnamed;

public final class Genre
{
  public String name;
  public long id;
  public String remoteId;
}
