package zennenix.cube;

/**
 * index to expected token
 * for XgmeTable
 */

enum ParseState {
       START,
       HEADER,
       /**
        * VERSION is never set by the XgmeTable parser.
        */
       VERSION, POST_CRAWFORD, PRE_CRAWFORD,
       
       READY;
   }
