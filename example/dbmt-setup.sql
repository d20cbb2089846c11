-- Sample database for the SolroNorDBMT run in README.md, the same values as SolroNorDBMTTest.
-- Run it as PostgreSQL's superuser: su postgres -c psql < example/dbmt-setup.sql
CREATE ROLE solronor LOGIN PASSWORD 'solronor';
CREATE DATABASE solronor OWNER solronor;
\c solronor
SET ROLE solronor;
CREATE TABLE t (s VARCHAR(20), i INTEGER, d DOUBLE PRECISION, l BIGINT, m DECIMAL(10,2), dt DATE, ts TIMESTAMP, b BOOLEAN, n VARCHAR(10));
INSERT INTO t VALUES ('North', 14, 120.5, 9000000000, 12.34, '2024-03-07', '2024-03-07 10:15:30', true, 'x'),
                     ('South', 9, 98.25, -7, 0.5, '1970-01-01', '1970-01-01 00:00:00', false, NULL);
CREATE TABLE u (name VARCHAR(10));
INSERT INTO u VALUES ('Ann');
