CREATE TABLE IF NOT EXISTS users (
  email TEXT PRIMARY KEY,
  password TEXT NOT NULL,
  enabled BOOLEAN NOT NULL DEFAULT 1,
  name TEXT,
  created_time TEXT DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS test_cycles (
  id INTEGER PRIMARY KEY,
  suite TEXT NOT NULL,
  module TEXT NOT NULL,
  environment TEXT NOT NULL,
  comments TEXT,
  execution_time INTEGER DEFAULT (CAST(strftime('%s', 'now') AS INTEGER) * 1000)
);

CREATE TABLE IF NOT EXISTS case_results (
  class TEXT NOT NULL,
  method TEXT NOT NULL,
  test_cycle_id INTEGER NOT NULL,
  status INTEGER,
  test_ids TEXT,
  title TEXT,
  sub_module TEXT,
  duration INTEGER,
  description TEXT,
  records TEXT,
  clue TEXT,
  logs TEXT,
  screenshot_base64 TEXT
);

CREATE VIEW IF NOT EXISTS test_cycle_results AS
SELECT c.id AS test_cycle_id, c.suite, c.module, c.environment, c.comments, c.execution_time,
  SUM(r.duration) AS total_duration,
  COUNT(r.class) AS total_cases,
  SUM(CASE WHEN r.status = 1 THEN 1 ELSE 0 END) AS passed_cases,
  SUM(CASE WHEN r.status = 20 THEN 1 ELSE 0 END) AS failed_cases,
  SUM(CASE WHEN r.status = 30 THEN 1 ELSE 0 END) AS skipped_cases
FROM test_cycles c LEFT JOIN case_results r ON r.test_cycle_id = c.id
GROUP BY c.id;
