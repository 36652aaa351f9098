-- Block-wise number sequences (zennenix.jdbc.Sequencer); V1_2 binds the Sequencer to it.
CREATE TABLE SEQUENCER (
  SEQ_NAME  VARCHAR(40) NOT NULL,
  SEQ_COUNT INTEGER,
  PRIMARY KEY (SEQ_NAME)
);
