package fbut.util;

import zennenix.Game2;

/**
 * factory creating new Game2 objects
 */
public class ObjectFactory {

  /**
   * Each call returns a new Game2 instance typed as Object.
   */
  public Object create() {
    Game2 device = new Game2();
    return device; 
  }
}
