-- CHAR(15) rejects the match dates that the parsers write, e.g. "Jan 15, 2024 10:00" from .sgg files.
ALTER TABLE MATCHES ALTER COLUMN G_DATE VARCHAR(80);
