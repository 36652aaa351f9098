package zennenix.gboard;

/**
 * callback interface for cell clicks
 */
public interface CellListener {
  /**
   * are called when a cell is clicked
   *
   * @param side the side of the event
   * @param cell the clicked cell
   */
  public void onCell(int side, int cell);
}
