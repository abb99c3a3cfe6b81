/*
 * Expansion methods, each with an integer code that its constructor records in a shared map.
 */
package ZHD.Coordlib.struct;

import java.io.Serializable;
import java.util.HashMap;

public enum ExpandMethod implements Serializable{
  unknow(-1),
  expand(0),
  translation(1),
  morph(2);

  private int intValue;
  private static HashMap<Integer, ExpandMethod> mappings;

  /**
   * Built lazily because constants are constructed before static initializers run.
   */
  private static synchronized HashMap<Integer, ExpandMethod> getMappings()
  {
    if (mappings == null)
      mappings = new HashMap<Integer, ExpandMethod>();
    return mappings;
  }

  ExpandMethod(int value)
  {
    this.intValue = value;
    getMappings().put(value, this);
  }
}
