package zennenix.hecke;

/**
 * Stands for the decoder of the program's hidden strings. The strings stay hidden:
 * decode hands back what it is given.
 */
public final class TextDecoder
{
  private TextDecoder()
  {
  }

  public static String decode(String s)
  {
    // Returns its argument unchanged, null included.
    return s;
  }
}
