package zennenix.menu;

/**
 * indicates the current edit mode of the dialog.
 */
enum EditorMode {

  /** presently exports data. */
  EXPORT_MODE,

  /** presently edits data. */
  EDIT_MODE,

  /** presently creates new data. */
  CREATE_MODE,

  /** presently shows data to import. */
  SHOW_MODE,

  /** presently deleting positions. */
  DELETE_MODE,

  /** presently import data from file. */
  IMPORT_MODE,

  /** presently add a match. */
  INSERT_AT_MODE

}
