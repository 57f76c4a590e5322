-- Schema and seed data of the webappl database (H2 in MODE=PostgreSQL; no foreign keys).
-- The build runs it each time: missing tables are created and an empty table gets its seed rows,
-- so a database already there keeps its data.

CREATE TABLE IF NOT EXISTS web_srv (id INT PRIMARY KEY, srv_name VARCHAR(50) NOT NULL,
  srv_descr VARCHAR(255), page INT NOT NULL);
CREATE TABLE IF NOT EXISTS web_srvfield (field_id INT PRIMARY KEY, srv_id INT NOT NULL,
  field_name VARCHAR(50) NOT NULL, field_descr VARCHAR(255), checked VARCHAR(1) NOT NULL);
CREATE TABLE IF NOT EXISTS web_users (id INT PRIMARY KEY, name VARCHAR(100),
  login VARCHAR(50) NOT NULL, passwd VARCHAR(50));
CREATE TABLE IF NOT EXISTS web_groups (id INT PRIMARY KEY, name VARCHAR(100) NOT NULL,
  descr VARCHAR(255));
CREATE TABLE IF NOT EXISTS web_user_group (id INT PRIMARY KEY, user_id INT NOT NULL,
  group_id INT NOT NULL);
CREATE TABLE IF NOT EXISTS web_srv_user (id INT PRIMARY KEY, srv_id INT NOT NULL, type INT NOT NULL,
  user_id INT NOT NULL);
CREATE TABLE IF NOT EXISTS web_test (field1 INT PRIMARY KEY, field2 VARCHAR(50), field3 TIMESTAMP,
  field4 DECIMAL(10, 2), field5 VARCHAR(100));

-- the services are the data grids, each named after its screen
INSERT INTO web_srv SELECT * FROM (VALUES
  (1, 'test', 'Test data', 10),
  (2, 'users', 'Users', 10),
  (3, 'groups', 'Groups', 10)) WHERE NOT EXISTS (SELECT 1 FROM web_srv);

INSERT INTO web_srvfield SELECT * FROM (VALUES
  (1, 1, 'field1', 'Number', 'Y'),
  (2, 1, 'field2', 'Name', 'Y'),
  (3, 1, 'field3', 'Date', 'Y'),
  (4, 1, 'field4', 'Amount', 'Y'),
  (5, 1, 'field5', 'Comment', 'Y'),
  (6, 2, 'id', 'Id', 'Y'),
  (7, 2, 'name', 'Name', 'Y'),
  (8, 2, 'login', 'Login', 'Y'),
  (9, 3, 'id', 'Id', 'Y'),
  (10, 3, 'name', 'Name', 'Y'),
  (11, 3, 'descr', 'Description', 'Y')) WHERE NOT EXISTS (SELECT 1 FROM web_srvfield);

INSERT INTO web_users SELECT * FROM (VALUES
  (1, 'Administrator', 'admin', 'admin'),
  (2, 'John Smith', 'john', 'john')) WHERE NOT EXISTS (SELECT 1 FROM web_users);

INSERT INTO web_groups SELECT * FROM (VALUES
  (1, 'operators', 'Operators of the test data')) WHERE NOT EXISTS (SELECT 1 FROM web_groups);

INSERT INTO web_user_group SELECT * FROM (VALUES
  (1, 2, 1)) WHERE NOT EXISTS (SELECT 1 FROM web_user_group);

-- type 1: a user's own service, type 2: a group's service
INSERT INTO web_srv_user SELECT * FROM (VALUES
  (1, 1, 1, 1),
  (2, 2, 1, 1),
  (3, 3, 1, 1),
  (4, 1, 2, 1)) WHERE NOT EXISTS (SELECT 1 FROM web_srv_user);

INSERT INTO web_test SELECT X, 'Row ' || X, DATEADD('DAY', X, TIMESTAMP '2026-01-01 09:30:00'),
  X * 12.5, 'Test record number ' || X FROM SYSTEM_RANGE(1, 25)
  WHERE NOT EXISTS (SELECT 1 FROM web_test);
