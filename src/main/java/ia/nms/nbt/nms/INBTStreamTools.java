/*
 * Declares reading a compound handle from a file and writing one back.
 */
package ia.nms.nbt.nms;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public interface INBTStreamTools {
  public Object read(FileInputStream fileInputStream);
  public void write(Object compound, FileOutputStream fileOutputStream);
}
